// Stand-in for this host package.
package org.jetbrains.kotlin.analysis.api.platform.modification

import com.intellij.util.messages.Topic
import org.jetbrains.kotlin.analysis.api.projectStructure.KaModule

/**
 * Declares no onModification method here, unlike the Analysis API listener.
 */
interface KotlinModificationEventListener

abstract class KotlinModificationEvent {
    companion object {
        val TOPIC = Topic("Kotlin modification", KotlinModificationEventListener::class.java)
    }
}

enum class KotlinModuleStateModificationKind { UPDATE, REMOVAL }

class KotlinModuleStateModificationEvent(val module: KaModule, val modificationKind: KotlinModuleStateModificationKind) :
    KotlinModificationEvent()
