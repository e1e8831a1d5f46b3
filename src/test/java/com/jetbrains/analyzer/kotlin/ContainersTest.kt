package com.jetbrains.analyzer.kotlin

import com.intellij.core.CoreJavaDirectoryService
import com.intellij.lang.LanguageParserDefinitions
import com.intellij.lang.folding.LanguageFolding
import com.intellij.openapi.fileTypes.BinaryFileTypeDecompilers
import com.intellij.psi.FileTypeFileViewProviders
import com.intellij.psi.PsiElementFinder
import com.intellij.psi.impl.PsiTreeChangePreprocessor
import com.intellij.psi.stubs.BinaryFileStubBuilders
import com.intellij.psi.util.PsiModificationTracker
import com.jetbrains.analyzer.api.AnalyzerFileSystems
import org.jetbrains.kotlin.analysis.api.platform.KotlinAnalysisInWriteActionListener
import org.jetbrains.kotlin.analysis.api.platform.modification.KotlinModificationEvent
import org.jetbrains.kotlin.analysis.api.platform.projectStructure.KotlinCompilerPluginsProvider
import org.jetbrains.kotlin.analysis.api.platform.projectStructure.KotlinCompilerPluginsProvider.CompilerPluginType
import org.jetbrains.kotlin.analysis.api.platform.projectStructure.KotlinProjectStructureProvider
import org.jetbrains.kotlin.analysis.api.projectStructure.KaLibraryModule
import org.jetbrains.kotlin.analysis.decompiler.psi.BuiltinsVirtualFileProvider
import org.jetbrains.kotlin.analysis.decompiler.psi.KotlinBuiltInFileType
import org.jetbrains.kotlin.analysis.low.level.api.fir.caches.cleanable.NoOpValueReferenceCleaner
import org.jetbrains.kotlin.analysis.low.level.api.fir.file.structure.LLFirDeclarationModificationTopics
import org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache.LLFirSessionCache
import org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache.LLFirSessionCacheStorage
import org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache.LLFirSessionInvalidationTopics
import org.jetbrains.kotlin.extensions.ExtensionPointDescriptor
import org.jetbrains.kotlin.idea.KotlinLanguage
import org.jetbrains.kotlin.idea.base.fir.projectStructure.provider.K2IDEProjectStructureProvider
import org.jetbrains.kotlin.idea.base.fir.projectStructure.provider.K2IDEProjectStructureProviderCache
import org.jetbrains.kotlin.idea.base.platforms.LibraryEffectiveKindProvider
import org.jetbrains.kotlin.idea.navigation.KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ContainersTest {
    private fun name(instance: Any?) = instance?.javaClass?.simpleName

    @Test
    fun `the plug-in is one instance whose descriptors register their classes`() {
        assertSame(getKotlinPlugin(), getKotlinPlugin())
        val host = Host()
        assertEquals(
            listOf("AnalyzerJvmDirectoryServiceImpl", "AnalyzerKotlinAnalysisApiBasedDeclarationNavigationPolicyImpl", "AnalyzerLibraryEffectiveKindProvider"),
            listOf(
                host.application.getService(CoreJavaDirectoryService::class.java),
                host.application.getService(KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl::class.java),
                host.project.getService(LibraryEffectiveKindProvider::class.java),
            ).map(::name),
        )
        assertEquals(2, host.extensions<Any>("com.intellij.renamePsiElementProcessor").size)
    }

    @Test
    fun `the application container registers Kotlin file support and a builtins provider`() {
        val host = Host()
        host.applicationBuilder.initKotlinApplicationContainer(AnalyzerFileSystems())
        assertEquals(
            listOf("KotlinParserDefinition", "KotlinFoldingBuilder", "ClassFileDecompiler", "ClassFileViewProviderFactory", "ClassFileStubBuilder"),
            listOf(
                LanguageParserDefinitions.INSTANCE.explicitExtensions[KotlinLanguage.INSTANCE],
                LanguageFolding.INSTANCE.explicitExtensions[KotlinLanguage.INSTANCE],
                BinaryFileTypeDecompilers.getInstance().explicitExtensions[KotlinBuiltInFileType],
                FileTypeFileViewProviders.INSTANCE.explicitExtensions[KotlinBuiltInFileType],
                BinaryFileStubBuilders.INSTANCE.explicitExtensions[KotlinBuiltInFileType],
            ).map(::name),
        )
        assertEquals("AnalyzerBuiltinsVirtualFileProviderForIndexing", name(host.application.getService(BuiltinsVirtualFileProvider::class.java)))
        host.applicationBuilder.initKotlinApplicationContainer(null)
        assertEquals("IdeBuiltInsVirtualFileProviderImpl", name(host.application.getService(BuiltinsVirtualFileProvider::class.java)))
    }

    @Test
    fun `the project container registers the element finder only where its point is`() {
        val host = Host()
        val area = host.project.extensionArea
        host.projectBuilder.initKotlinProjectContainer(host.project)
        assertNull(area.getExtensionPointIfRegistered<PsiElementFinder>(PsiElementFinder.EP.name))
        val structureProvider = host.project.getService(KotlinProjectStructureProvider::class.java)
        assertSame(host.project, (structureProvider as K2IDEProjectStructureProvider).project)

        area.registerExtensionPoint(PsiElementFinder.EP.name)
        host.projectBuilder.initKotlinProjectContainer(host.project)
        assertEquals(listOf("JavaElementFinder"), area.getExtensionPoint<Any>(PsiElementFinder.EP.name).extensions.map(::name))
    }

    @Test
    fun `compiler plug-ins are answered per module from the cache`() {
        val host = Host()
        val caches = createKotlinWorkspaceModelCaches(host.project)
        host.projectBuilder.initKotlinWorkspaceModelCaches(host.project, caches)
        val module = KaLibraryModule("a")
        caches.compilerPluginsCache.plugins[module] = mapOf(CompilerPluginType.SERIALIZATION to listOf("extension"))
        val provider = host.project.getService(KotlinCompilerPluginsProvider::class.java)
        val strings = ExtensionPointDescriptor("strings", String::class.java)

        assertEquals(listOf("extension"), provider.getRegisteredExtensions(module, strings))
        assertTrue(provider.isPluginOfTypeRegistered(module, CompilerPluginType.SERIALIZATION))
        assertFalse(provider.isPluginOfTypeRegistered(module, CompilerPluginType.ASSIGNMENT))
        assertEquals(listOf<String>(), provider.getRegisteredExtensions(KaLibraryModule("b"), strings))
        assertSame(caches.projectStructureProviderCache, host.project.getService(K2IDEProjectStructureProviderCache::class.java))
    }

    @Test
    fun `session services subscribe their listeners only when writable`() {
        val storage = LLFirSessionCacheStorage.createEmpty { NoOpValueReferenceCleaner() }
        val topics = listOf(
            KotlinAnalysisInWriteActionListener.TOPIC, KotlinModificationEvent.TOPIC, PsiModificationTracker.TOPIC,
            LLFirDeclarationModificationTopics.IN_BLOCK_MODIFICATION, LLFirSessionInvalidationTopics.SESSION_INVALIDATION,
        )
        val readOnly = Host()
        readOnly.projectBuilder.registerLLFirSessionServices(readOnly.project, storage, writable = false)
        assertSame(storage, readOnly.project.getService(LLFirSessionCache::class.java).storage)
        assertTrue(topics.all { readOnly.project.messageBus.subscribers(it).isEmpty() })

        val writable = Host()
        writable.projectBuilder.registerLLFirSessionServices(writable.project, storage, writable = true)
        assertEquals(
            listOf(
                "StateResetAnalysisInWriteActionListener", "LLKotlinModificationEventListener", "LLPsiModificationTrackerListener",
                "LLFirInBlockModificationListenerForCodeFragments", "Listener", "SessionInvalidationListener",
            ),
            topics.flatMap { writable.project.messageBus.subscribers(it) }.map(::name),
        )
        assertEquals(1, writable.project.extensionArea.getExtensionPoint<Any>(PsiTreeChangePreprocessor.EP.getName()).extensions.size)
    }
}
