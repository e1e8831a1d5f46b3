/*
 * Registers the low-level FIR session cache in an analyzer container and, for writable containers,
 * the services, extension point and listeners that track code modifications and invalidate
 * sessions. The write path creates several listeners reflectively from class names, passing the
 * project as the only constructor argument, and subscribes each one to its topic. invalidate
 * returns a new storage: under a write action it copies the receiver and applies a module removal
 * event to the copy for every module linked to the given files. If that fails, it logs the error
 * and returns an empty storage instead.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.openapi.project.Project
import com.intellij.psi.impl.PsiTreeChangePreprocessor
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.util.messages.Topic
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerContainerBuilder
import com.jetbrains.analyzer.filesystem.FileUrlVirtualFile
import org.jetbrains.kotlin.analysis.api.platform.KotlinAnalysisInWriteActionListener
import org.jetbrains.kotlin.analysis.api.platform.modification.KotlinModificationEvent
import org.jetbrains.kotlin.analysis.api.platform.modification.KotlinModuleStateModificationEvent
import org.jetbrains.kotlin.analysis.api.platform.modification.KotlinModuleStateModificationKind
import org.jetbrains.kotlin.analysis.low.level.api.fir.caches.cleanable.NoOpValueReferenceCleaner
import org.jetbrains.kotlin.analysis.low.level.api.fir.file.structure.LLFirDeclarationModificationService
import org.jetbrains.kotlin.analysis.low.level.api.fir.file.structure.LLFirDeclarationModificationTopics
import org.jetbrains.kotlin.analysis.low.level.api.fir.file.structure.LLFirInBlockModificationTracker
import org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache.LLFirSessionCache
import org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache.LLFirSessionCacheStorage
import org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache.LLFirSessionCacheStorageInvalidator
import org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache.LLFirSessionInvalidationService
import org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache.LLFirSessionInvalidationTopics
import org.jetbrains.kotlin.idea.base.fir.analysisApiPlatform.FirIdeOutOfBlockModificationService
import org.jetbrains.kotlin.idea.base.projectStructure.getAssociatedKaModules

private val LOG: Logger = fileLogger()

/**
 * The session cache is always backed by the caller's storage, so whoever supplies that storage
 * decides which cached sessions the container starts with.
 */
fun AnalyzerContainerBuilder.registerLLFirSessionServices(project: Project, storage: LLFirSessionCacheStorage, writable: Boolean) {
    service(LLFirSessionCache::class.java, LLFirSessionCache(project, storage))
    // Only writable containers get modification tracking; read-only ones register the cache alone.
    if (writable) {
        registerLLFirSessionServicesForWrites(project)
    }
}

private fun AnalyzerContainerBuilder.registerLLFirSessionServicesForWrites(project: Project) {
    // Instantiates the listener class by name with the project and subscribes it to the topic.
    fun <T : Any> subscribe(topic: Topic<T>, className: String) {
        // Class.forName throws if the class cannot be loaded. single() throws unless the class has
        // exactly one public constructor, and that constructor must accept the Project.
        val constructor = Class.forName(className).constructors.single()
        // The cast is unchecked because T is erased, so a listener of the wrong type is not caught
        // here.
        val instance = constructor.newInstance(project) as T
        // The qualified receiver reaches the builder's subscribe instead of this local helper of
        // the same name.
        this@registerLLFirSessionServicesForWrites.subscribe(topic, instance)
    }

    // The preprocessor is added through the PSI tree-change extension point so that it sees tree
    // edits, alongside the out-of-block service registered next.
    extensionPoint(PsiTreeChangePreprocessor.EP.name, FirIdeOutOfBlockModificationService.OutOfBlockTreeChangePreprocessor(project))
    service(FirIdeOutOfBlockModificationService::class.java, FirIdeOutOfBlockModificationService(project))
    subscribe(KotlinAnalysisInWriteActionListener.TOPIC, "org.jetbrains.kotlin.idea.base.fir.analysisApiPlatform.FirIdeOutOfBlockModificationService\$StateResetAnalysisInWriteActionListener")
    service(LLFirSessionInvalidationService::class.java, LLFirSessionInvalidationService(project))
    service(LLFirDeclarationModificationService::class.java, LLFirDeclarationModificationService(project))
    service(LLFirInBlockModificationTracker::class.java, LLFirInBlockModificationTracker())
    subscribe(KotlinModificationEvent.TOPIC, "org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache.LLFirSessionInvalidationService\$LLKotlinModificationEventListener")
    subscribe(PsiModificationTracker.TOPIC, "org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache.LLFirSessionInvalidationService\$LLPsiModificationTrackerListener")
    // Two listeners share the in-block topic, so both receive every in-block modification.
    subscribe(LLFirDeclarationModificationTopics.IN_BLOCK_MODIFICATION, "org.jetbrains.kotlin.analysis.low.level.api.fir.file.structure.LLFirInBlockModificationListenerForCodeFragments")
    subscribe(LLFirDeclarationModificationTopics.IN_BLOCK_MODIFICATION, "org.jetbrains.kotlin.analysis.low.level.api.fir.file.structure.LLFirInBlockModificationTracker\$Listener")
    subscribe(LLFirSessionInvalidationTopics.SESSION_INVALIDATION, "org.jetbrains.kotlin.analysis.api.fir.KaFirSessionProvider\$SessionInvalidationListener")
}

fun LLFirSessionCacheStorage.invalidate(files: List<FileUrl>, project: Project): LLFirSessionCacheStorage =
    runCatching {
        runWriteAction {
            // The LinkedHashSet removes duplicates, so a module shared by several files gets one
            // event, in first-seen order. For example, three files in two modules produce two
            // events. An empty list produces an unchanged copy.
            val kaModules = files.flatMapTo(LinkedHashSet()) { fileUrl ->
                FileUrlVirtualFile(fileUrl, null).getAssociatedKaModules(project)
            }
            // Events are applied to the copy rather than the receiver.
            val copy = createCopy()
            for (kaModule in kaModules) {
                // Each module is treated as removed, which drops its sessions from the copy.
                val event = KotlinModuleStateModificationEvent(kaModule, KotlinModuleStateModificationKind.REMOVAL)
                LLFirSessionCacheStorageInvalidator(project, copy).invalidate(event)
            }
            copy
        }
    }.getOrElse { e ->
        LOG.error(e)
        // On any failure the result holds no cached sessions, so later analysis must rebuild them
        // all.
        LLFirSessionCacheStorage.createEmpty { NoOpValueReferenceCleaner() }
    }
