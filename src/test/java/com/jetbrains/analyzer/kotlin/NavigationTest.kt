package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.workspaceModel
import com.intellij.platform.workspace.jps.entities.LibraryEntity
import com.intellij.platform.workspace.jps.entities.LibraryRootTypeId
import com.jetbrains.analyzer.api.AnalyzerFileSystems
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText
import org.jetbrains.kotlin.analysis.api.projectStructure.KaLibraryModule
import org.jetbrains.kotlin.analysis.api.projectStructure.KaLibrarySourceModule
import org.jetbrains.kotlin.idea.navigation.KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl
import org.jetbrains.kotlin.idea.navigation.KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl.Scope
import org.jetbrains.kotlin.name.CallableId
import org.jetbrains.kotlin.name.ClassId
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.name.Name
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtNamedFunction
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class NavigationTest {
    @Test
    fun `library sources are searched by class id, nested class id, type alias and callable name`(@TempDir dir: Path) {
        val sources = dir.resolve("src/a").createDirectories()
        sources.resolve("A.kt").writeText(
            "package a\n\nclass Outer {\n    class Inner\n    fun local() {\n        class Hidden\n    }\n}\n\n" +
                "typealias Alias = Outer\n\nfun greet() = 1\nfun greet(name: String) = name\n",
        )
        sources.resolve("B.kt").writeText("package b\n\nclass Outer\nfun greet() = 2\n")
        dir.resolve("classes").createDirectories().resolve("C.kt").writeText("package a\n\nclass Compiled\n")
        val host = Host()
        host.applicationBuilder.initKotlinApplicationContainer(AnalyzerFileSystems())
        host.project.workspaceModel.addLibrary(
            LibraryEntity("lib", listOf(root(dir.resolve("src"), LibraryRootTypeId.SOURCES), root(dir.resolve("classes"), LibraryRootTypeId.COMPILED)), null),
        )
        val policy = host.application.getService(KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl::class.java)
        val library = KaLibraryModule("lib")
        val sourcesScope = Scope(listOf(KaLibrarySourceModule(library)))
        fun classes(id: String, scope: Scope = sourcesScope) =
            names(policy.getClassesByClassId(ClassId.fromString(id), host.project, scope) + policy.getTypeAliasesByClassId(ClassId.fromString(id), host.project, scope))

        assertEquals(listOf("A.kt Outer"), classes("a/Outer"))
        assertEquals(listOf("A.kt Inner"), classes("a/Outer.Inner"))
        assertEquals(listOf("A.kt Alias"), classes("a/Alias"))
        assertEquals(listOf<String>(), classes("a/Outer.Hidden"))
        assertEquals(listOf<String>(), classes("a/Compiled"))
        assertEquals(listOf("C.kt Compiled"), classes("a/Compiled", Scope(listOf(library))))
        val compiled = KtFile(host.project, VirtualFile(Path.of("greet.kt")), "fun greet()").declarations.single() as KtNamedFunction
        val callables = policy.getTopLevelCallablesByName(compiled, CallableId(FqName("a"), Name("greet")), host.project, sourcesScope)
        assertEquals(listOf("A.kt greet", "A.kt greet"), names(callables))
    }

    private fun names(declarations: Sequence<KtDeclaration>) = declarations.map { "${it.containingKtFile.name} ${it.name}" }.toList()
}
