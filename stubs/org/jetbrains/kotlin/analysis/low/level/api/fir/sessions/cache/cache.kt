// Stand-in for this host package.
package org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache

import com.intellij.openapi.project.Project
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.util.messages.Topic
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.kotlin.analysis.api.platform.modification.KotlinModificationEvent
import org.jetbrains.kotlin.analysis.api.platform.modification.KotlinModificationEventListener
import org.jetbrains.kotlin.analysis.api.platform.modification.KotlinModuleStateModificationEvent
import org.jetbrains.kotlin.analysis.api.projectStructure.KaModule
import org.jetbrains.kotlin.analysis.low.level.api.fir.caches.cleanable.ValueReferenceCleaner

class LLFirSessionCacheStorage private constructor(val cleaner: ValueReferenceCleaner) {
    val sessions: MutableMap<KaModule, Any> = ConcurrentHashMap()

    fun createCopy() = LLFirSessionCacheStorage(cleaner).also { it.sessions += sessions }

    companion object {
        fun createEmpty(createCleaner: () -> ValueReferenceCleaner) = LLFirSessionCacheStorage(createCleaner())
    }
}

class LLFirSessionCache(val project: Project, val storage: LLFirSessionCacheStorage)

/** Drops the session of the module that an event names. */
class LLFirSessionCacheStorageInvalidator(val project: Project, val storage: LLFirSessionCacheStorage) {
    /**
     * Only module state events act here, and only the named module's session goes, whereas the
     * Analysis API also drops the sessions that depend on it and handles other events.
     */
    fun invalidate(event: KotlinModificationEvent) {
        if (event is KotlinModuleStateModificationEvent) storage.sessions.remove(event.module)
    }
}

interface LLFirSessionInvalidationListener

object LLFirSessionInvalidationTopics {
    val SESSION_INVALIDATION = Topic("session invalidation", LLFirSessionInvalidationListener::class.java)
}

class LLFirSessionInvalidationService(val project: Project) {
    class LLKotlinModificationEventListener(val project: Project) : KotlinModificationEventListener

    class LLPsiModificationTrackerListener(val project: Project) : PsiModificationTracker.Listener
}
