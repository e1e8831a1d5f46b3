/*
 * Builds an application and a project holding the Kotlin plug-in, adds one library named example
 * whose only root is the source directory in the first argument, then asks the navigation policy
 * about each further argument and prints what it finds. The order matters: plug-in descriptors,
 * then the application container, then the project container with its workspace caches and session
 * services, and only then the library.
 */
package com.jetbrains.analyzer.example

import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.*
import com.intellij.platform.workspace.jps.entities.*
import com.intellij.psi.PsiElementFinder
import com.jetbrains.analyzer.api.AnalyzerFileSystems
import com.jetbrains.analyzer.bootstrap.AnalyzerContainerBuilder
import com.jetbrains.analyzer.kotlin.*
import java.nio.file.Path
import org.jetbrains.kotlin.analysis.api.projectStructure.*
import org.jetbrains.kotlin.analysis.low.level.api.fir.caches.cleanable.NoOpValueReferenceCleaner
import org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache.LLFirSessionCacheStorage
import org.jetbrains.kotlin.idea.navigation.KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl
import org.jetbrains.kotlin.idea.navigation.KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl.Scope
import org.jetbrains.kotlin.name.*
import org.jetbrains.kotlin.psi.*

/**
 * The start: does the host's part, then looks up each argument after the library's source root, a
 * class id such as `com/example/Outer.Inner`, in those sources.
 */
fun main(args: Array<String>) {
    val application = Application()
    val project = Project()
    // Must come before initKotlinProjectContainer, which adds JavaElementFinder only when this
    // point is already registered.
    project.extensionArea.registerExtensionPoint(PsiElementFinder.EP.name)
    getKotlinPlugin().registerIn(application)
    getKotlinPlugin().registerIn(project)
    AnalyzerContainerBuilder(application).initKotlinApplicationContainer(AnalyzerFileSystems())
    with(AnalyzerContainerBuilder(project)) {
        initKotlinProjectContainer(project)
        initKotlinWorkspaceModelCaches(project, createKotlinWorkspaceModelCaches(project))
        registerLLFirSessionServices(project, LLFirSessionCacheStorage.createEmpty { NoOpValueReferenceCleaner() }, writable = true)
    }
    // The first argument must be present, or args[0] throws; a relative path is made absolute
    // against the working directory before it becomes a file URI.
    val sourceRoot = VirtualFileUrl(Path.of(args[0]).toAbsolutePath().toUri().toString())
    project.workspaceModel.addLibrary(LibraryEntity("example", listOf(LibraryRoot(sourceRoot, LibraryRootTypeId.SOURCES)), null))

    val policy = application.getService(KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl::class.java)
    // Only the library's sources are searched; declarations under a compiled root are found only
    // when the library module itself is the scope.
    val scope = Scope(listOf(KaLibrarySourceModule(KaLibraryModule("example"))))
    for (arg in args.drop(1)) {
        val classId = ClassId.fromString(arg)
        val name = classId.relativeClassName.asString()
        // A top-level callable is navigated to from its compiled declaration.
        val callables = if (!classId.relativeClassName.isOneSegmentFQN()) emptySequence() else {
            // For the argument com/example/greet this parses a file greet.kt holding fun greet(),
            // whose single declaration is what the callable lookup takes.
            val compiled = KtFile(project, VirtualFile(Path.of("$name.kt")), "fun $name()").declarations.single()
            policy.getTopLevelCallablesByName(compiled as KtCallableDeclaration, CallableId(classId.packageFqName, Name(name)), project, scope)
        }
        // Results keep this order: classes, then type aliases, then top-level callables.
        val hits = policy.getClassesByClassId(classId, project, scope) + policy.getTypeAliasesByClassId(classId, project, scope) + callables
        val found = hits.map { "$arg: ${it::class.simpleName} ${it.name} in ${it.containingKtFile.virtualFile.path}" }.toList()
        // When nothing matches, one line "arg: not found" is printed instead.
        println(found.ifEmpty { listOf("$arg: not found") }.joinToString("\n"))
    }
}
