package com.jetbrains.analyzer.kotlin

import com.intellij.core.CoreJavaDirectoryService
import com.intellij.lang.LanguageParserDefinitions
import com.intellij.lang.folding.LanguageFolding
import com.intellij.openapi.fileTypes.BinaryFileTypeDecompilers
import com.intellij.psi.FileTypeFileViewProviders
import com.intellij.psi.PsiElementFinder
import com.intellij.psi.impl.PsiTreeChangePreprocessor
import com.intellij.psi.impl.compiled.ClassFileDecompiler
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
import org.jetbrains.kotlin.asJava.finder.JavaElementFinder
import org.jetbrains.kotlin.extensions.ExtensionPointDescriptor
import org.jetbrains.kotlin.idea.KotlinFoldingBuilder
import org.jetbrains.kotlin.idea.KotlinLanguage
import org.jetbrains.kotlin.idea.base.analysis.builtins.IdeBuiltInsVirtualFileProviderImpl
import org.jetbrains.kotlin.idea.base.fir.projectStructure.provider.K2IDEProjectStructureProvider
import org.jetbrains.kotlin.idea.base.fir.projectStructure.provider.K2IDEProjectStructureProviderCache
import org.jetbrains.kotlin.idea.base.platforms.LibraryEffectiveKindProvider
import org.jetbrains.kotlin.idea.navigation.KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl
import org.jetbrains.kotlin.parsing.KotlinParserDefinition
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ContainersTest {
    @Test
    fun `the plug-in is one instance whose descriptors register their classes`() {
        assertSame(getKotlinPlugin(), getKotlinPlugin())
        val host = Host()
        assertInstanceOf(AnalyzerJvmDirectoryServiceImpl::class.java, host.application.getService(CoreJavaDirectoryService::class.java))
        assertInstanceOf(
            AnalyzerKotlinAnalysisApiBasedDeclarationNavigationPolicyImpl::class.java,
            host.application.getService(KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl::class.java),
        )
        assertInstanceOf(AnalyzerLibraryEffectiveKindProvider::class.java, host.project.getService(LibraryEffectiveKindProvider::class.java))
        assertEquals(2, host.extensions<Any>("com.intellij.renamePsiElementProcessor").size)
    }

    @Test
    fun `the application container registers Kotlin file support and a builtins provider`() {
        val host = Host()
        host.applicationBuilder.initKotlinApplicationContainer(AnalyzerFileSystems())
        assertInstanceOf(KotlinParserDefinition::class.java, LanguageParserDefinitions.INSTANCE.explicitExtensions[KotlinLanguage.INSTANCE])
        assertInstanceOf(KotlinFoldingBuilder::class.java, LanguageFolding.INSTANCE.explicitExtensions[KotlinLanguage.INSTANCE])
        assertInstanceOf(ClassFileDecompiler::class.java, BinaryFileTypeDecompilers.getInstance().explicitExtensions[KotlinBuiltInFileType])
        assertNotNull(FileTypeFileViewProviders.INSTANCE.explicitExtensions[KotlinBuiltInFileType])
        assertNotNull(BinaryFileStubBuilders.INSTANCE.explicitExtensions[KotlinBuiltInFileType])
        val provider = host.application.getService(BuiltinsVirtualFileProvider::class.java)
        assertInstanceOf(AnalyzerBuiltinsVirtualFileProviderForIndexing::class.java, provider)

        host.applicationBuilder.initKotlinApplicationContainer(null)
        assertInstanceOf(IdeBuiltInsVirtualFileProviderImpl::class.java, host.application.getService(BuiltinsVirtualFileProvider::class.java))
    }

    @Test
    fun `the project container registers the element finder only where its point is`() {
        val host = Host()
        host.projectBuilder.initKotlinProjectContainer(host.project)
        assertNull(host.project.extensionArea.getExtensionPointIfRegistered<PsiElementFinder>(PsiElementFinder.EP.name))
        val structureProvider = host.project.getService(KotlinProjectStructureProvider::class.java) as K2IDEProjectStructureProvider
        assertSame(host.project, structureProvider.project)

        host.project.extensionArea.registerExtensionPoint(PsiElementFinder.EP.name)
        host.projectBuilder.initKotlinProjectContainer(host.project)
        val finders = host.project.extensionArea.getExtensionPoint<PsiElementFinder>(PsiElementFinder.EP.name).extensions
        assertEquals(listOf(JavaElementFinder::class.java), finders.map { it.javaClass })
    }

    @Test
    fun `compiler plug-ins are answered per module from the cache`() {
        val host = Host()
        val caches = createKotlinWorkspaceModelCaches(host.project)
        host.projectBuilder.initKotlinWorkspaceModelCaches(host.project, caches)
        val withPlugin = KaLibraryModule("a")
        caches.compilerPluginsCache.registerPlugin(withPlugin, CompilerPluginType.SERIALIZATION, listOf("extension"))
        val provider = host.project.getService(KotlinCompilerPluginsProvider::class.java)
        val type = ExtensionPointDescriptor("strings", String::class.java)

        assertEquals(listOf("extension"), provider.getRegisteredExtensions(withPlugin, type))
        assertTrue(provider.isPluginOfTypeRegistered(withPlugin, CompilerPluginType.SERIALIZATION))
        assertFalse(provider.isPluginOfTypeRegistered(withPlugin, CompilerPluginType.ASSIGNMENT))
        assertEquals(emptyList<String>(), provider.getRegisteredExtensions(KaLibraryModule("b"), type))
        assertSame(caches.projectStructureProviderCache, host.project.getService(K2IDEProjectStructureProviderCache::class.java))
    }

    @Test
    fun `session services subscribe their listeners only when writable`() {
        val readOnly = Host()
        val storage = LLFirSessionCacheStorage.createEmpty { NoOpValueReferenceCleaner() }
        readOnly.projectBuilder.registerLLFirSessionServices(readOnly.project, storage, writable = false)
        assertSame(storage, readOnly.project.getService(LLFirSessionCache::class.java).storage)
        assertTrue(readOnly.project.messageBus.subscribers(KotlinModificationEvent.TOPIC).isEmpty())

        val writable = Host()
        writable.projectBuilder.registerLLFirSessionServices(writable.project, storage, writable = true)
        val bus = writable.project.messageBus
        val subscribed = listOf(
            KotlinAnalysisInWriteActionListener.TOPIC, KotlinModificationEvent.TOPIC, PsiModificationTracker.TOPIC,
            LLFirDeclarationModificationTopics.IN_BLOCK_MODIFICATION, LLFirSessionInvalidationTopics.SESSION_INVALIDATION,
        ).map { topic -> bus.subscribers(topic).map { it.javaClass.simpleName } }
        assertEquals(
            listOf(
                listOf("StateResetAnalysisInWriteActionListener"), listOf("LLKotlinModificationEventListener"),
                listOf("LLPsiModificationTrackerListener"), listOf("LLFirInBlockModificationListenerForCodeFragments", "Listener"),
                listOf("SessionInvalidationListener"),
            ),
            subscribed,
        )
        assertEquals(1, writable.project.extensionArea.getExtensionPoint<Any>(PsiTreeChangePreprocessor.EP.getName()).extensions.size)
    }
}
