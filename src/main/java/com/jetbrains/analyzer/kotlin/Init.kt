package com.jetbrains.analyzer.kotlin

import com.intellij.ide.plugins.PluginMainDescriptor
import com.intellij.lang.LanguageParserDefinitions
import com.intellij.lang.folding.LanguageFolding
import com.intellij.openapi.fileTypes.BinaryFileTypeDecompilers
import com.intellij.openapi.project.Project
import com.intellij.psi.ClassFileViewProviderFactory
import com.intellij.psi.FileTypeFileViewProviders
import com.intellij.psi.PsiElementFinder
import com.intellij.psi.impl.compiled.ClassFileDecompiler
import com.intellij.psi.impl.compiled.ClassFileStubBuilder
import com.intellij.psi.stubs.BinaryFileStubBuilders
import com.jetbrains.analyzer.api.AnalyzerFileSystems
import com.jetbrains.analyzer.bootstrap.AnalyzerContainerBuilder
import com.jetbrains.analyzer.plugins.makePlugin
import org.jetbrains.kotlin.analysis.api.platform.java.KotlinJavaModuleAccessibilityChecker
import org.jetbrains.kotlin.analysis.api.platform.projectStructure.KotlinProjectStructureProvider
import org.jetbrains.kotlin.analysis.decompiler.psi.BuiltinsVirtualFileProvider
import org.jetbrains.kotlin.analysis.decompiler.psi.KotlinBuiltInFileType
import org.jetbrains.kotlin.asJava.finder.JavaElementFinder
import org.jetbrains.kotlin.config.KotlinFacetSettingsProvider
import org.jetbrains.kotlin.idea.KotlinFoldingBuilder
import org.jetbrains.kotlin.idea.KotlinLanguage
import org.jetbrains.kotlin.idea.base.analysis.RootKindMatcherImpl
import org.jetbrains.kotlin.idea.base.analysis.builtins.IdeBuiltInsVirtualFileProviderImpl
import org.jetbrains.kotlin.idea.base.analysisApiPlatform.KotlinModulePackageNamesProvider
import org.jetbrains.kotlin.idea.base.fir.projectStructure.provider.K2IDEProjectStructureProvider
import org.jetbrains.kotlin.idea.base.projectStructure.RootKindMatcher
import org.jetbrains.kotlin.idea.facet.KotlinFacetSettingsProviderImpl
import org.jetbrains.kotlin.parsing.KotlinParserDefinition
import org.jetbrains.kotlin.psi.stubs.elements.KtFileElementType

/**
 * Created once, when this file's top-level values are initialized. Keys are extension descriptor
 * ids and values are XML resource paths; some of those paths are absolute and some have no leading
 * slash.
 */
private val kotlinPlugin = makePlugin(
    pluginId = "org.jetbrains.ls.plugin.kotlin",
    extensionDescriptors = mapOf(
        "language-server.analyzer.kotlin" to "/META-INF/analyzer/analyzer-kotlin.xml",
        "analyzer/analyzer-kotlin/rename" to "/META-INF/analyzer/analyzer-kotlin-rename.xml",
        "intellij.kotlin.indices" to "/META-INF/indices.xml",
        "intellij.kotlin.base.analysis.platform" to "/intellij.kotlin.base.analysis.platform.xml",
        "kotlin.analysis.api.fir" to "/META-INF/analysis-api/analysis-api-fir.xml",
        "intellij.kotlin.searching" to "intellij.kotlin.searching.xml",
        "intellij.kotlin.codeInsight.inspections" to "intellij.kotlin.codeInsight.inspections.xml",
        "intellij.kotlin.codeInsight.base" to "intellij.kotlin.codeInsight.base.xml",
        "intellij.kotlin.base.codeInsight.minimal" to "intellij.kotlin.base.codeInsight.minimal.xml",
    ),
)

fun getKotlinPlugin(): PluginMainDescriptor =
    kotlinPlugin

/**
 * Registers project-level services, each keyed by the interface class passed first.
 */
fun AnalyzerContainerBuilder.initKotlinProjectContainer(project: Project) {
    service(KotlinModulePackageNamesProvider::class.java, ConservativeIdeKotlinModulePackageNamesProvider())

    service(KotlinJavaModuleAccessibilityChecker::class.java, AlwaysAccessibleKotlinJavaModuleAccessibilityChecker())

    // If the PsiElementFinder extension point is not registered in this project, the safe call
    // skips the Java element finder instead of failing.
    val ep = project.extensionArea.getExtensionPointIfRegistered<PsiElementFinder>(PsiElementFinder.EP.name)
    ep?.registerExtension(JavaElementFinder(project))

    service(RootKindMatcher::class.java, RootKindMatcherImpl(project))
    service(KotlinFacetSettingsProvider::class.java, KotlinFacetSettingsProviderImpl(project))
    // Given as a class rather than an instance, unlike the other registrations in this function.
    service(KotlinProjectStructureProvider::class.java, K2IDEProjectStructureProvider::class.java)
}

fun AnalyzerContainerBuilder.initKotlinApplicationContainer(analyzerFileSystemsForIndexing: AnalyzerFileSystems?) {
    // touch the file element type so that it is initialized before the extensions below
    KtFileElementType.INSTANCE
    // Explicit extensions bind the parser and the folding builder directly to KotlinLanguage,
    // without extension declarations.
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(KotlinLanguage.INSTANCE, KotlinParserDefinition())
    LanguageFolding.INSTANCE.addExplicitExtension(KotlinLanguage.INSTANCE, KotlinFoldingBuilder())
    BinaryFileTypeDecompilers.getInstance()
        .addExplicitExtension(KotlinBuiltInFileType, ClassFileDecompiler())
    FileTypeFileViewProviders.INSTANCE.addExplicitExtension(KotlinBuiltInFileType, ClassFileViewProviderFactory())
    BinaryFileStubBuilders.INSTANCE.addExplicitExtension(KotlinBuiltInFileType, ClassFileStubBuilder())

    // With file systems for indexing, built-ins come from the analyzer provider built on them.
    // With null, the IDE's default provider is used.
    if (analyzerFileSystemsForIndexing != null) {
        service(BuiltinsVirtualFileProvider::class.java, AnalyzerBuiltinsVirtualFileProviderForIndexing(analyzerFileSystemsForIndexing))
    } else {
        service(BuiltinsVirtualFileProvider::class.java, IdeBuiltInsVirtualFileProviderImpl())
    }
}
