/*
 * Finds Kotlin declarations for navigation by scanning the library roots of the scope's modules
 * file by file. The three public overrides all go through getKtFilesInPackage, which yields every
 * Kotlin file whose declared package matches. Each override then filters that file's top-level
 * declarations by name, and the class and type alias lookups pass nested names to
 * findClassLikeDeclaration. Results are lazy sequences, so files are only loaded as the caller
 * pulls elements, and stopping early stops the scan.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.findPsiFile
import com.intellij.openapi.vfs.isFile
import com.intellij.platform.backend.workspace.virtualFile
import com.intellij.platform.backend.workspace.workspaceModel
import com.intellij.platform.workspace.jps.entities.LibraryRootTypeId
import org.jetbrains.kotlin.analysis.api.projectStructure.KaLibraryModule
import org.jetbrains.kotlin.analysis.api.projectStructure.KaLibrarySourceModule
import org.jetbrains.kotlin.idea.base.projectStructure.getSymbolicId
import org.jetbrains.kotlin.idea.navigation.KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl
import org.jetbrains.kotlin.name.CallableId
import org.jetbrains.kotlin.name.ClassId
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.name.isOneSegmentFQN
import org.jetbrains.kotlin.psi.KtAnnotated
import org.jetbrains.kotlin.psi.KtCallableDeclaration
import org.jetbrains.kotlin.psi.KtClassLikeDeclaration
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.kotlin.psi.KtDeclarationContainer
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtTypeAlias
import java.util.ArrayDeque

class AnalyzerKotlinAnalysisApiBasedDeclarationNavigationPolicyImpl: KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl() {
    override fun getTopLevelCallablesByName(
        declaration: KtCallableDeclaration,
        callableId: CallableId,
        project: Project,
        scope: Scope,
    ): Sequence<KtCallableDeclaration> = sequence {
        // Only direct children of the file are checked, so a callable declared inside a class
        // never matches; every overload with the name is yielded, possibly several per file.
        for (ktFile in getKtFilesInPackage(scope, callableId.packageName, project)) {
            for (decl in ktFile.declarations) {
                if (decl is KtCallableDeclaration && decl.nameAsName == callableId.callableName) {
                    yield(decl)
                }
            }
        }
    }

    override fun getClassesByClassId(classId: ClassId, project: Project, scope: Scope): Sequence<KtClassOrObject> {
        val relativeClassName = classId.relativeClassName
        return sequence {
            for (ktFile in getKtFilesInPackage(scope, classId.packageFqName, project)) {
                // The continue skips files with no match, so at most one class is yielded per
                // file, while the same class found under several library roots appears once per
                // root.
                yield(findClassLikeDeclaration<KtClassOrObject>(ktFile, relativeClassName) ?: continue)
            }
        }
    }

    override fun getTypeAliasesByClassId(
        classId: ClassId,
        project: Project,
        scope: Scope,
    ): Sequence<KtTypeAlias> {
        val relativeClassName = classId.relativeClassName
        return sequence {
            for (ktFile in getKtFilesInPackage(scope, classId.packageFqName, project)) {
                // Same per-file lookup as for classes, but only a type alias is accepted as the
                // final match.
                yield(findClassLikeDeclaration<KtTypeAlias>(ktFile, relativeClassName) ?: continue)
            }
        }
    }

    private inline fun <reified K : KtClassLikeDeclaration> findClassLikeDeclaration(
        file: KtFile,
        relativeClassName: FqName,
    ): K? {
        // A single name such as Foo needs no nesting, so the kind K is checked directly inside the
        // search.
        if (relativeClassName.isOneSegmentFQN()) {
            return file.declarations.firstOrNull { it is K && it.name == relativeClassName.asString() } as K?
        }
        // For Outer.Inner the walk goes file, then Outer, then Inner, each step taking the first
        // class-like declaration with that segment's name whatever its kind; the kind is checked
        // only at the end, so a match of the wrong kind gives null.
        var current: KtAnnotated = file
        for (segment in relativeClassName.pathSegments()) {
            // Throws IllegalStateException if an intermediate match, such as a type alias, holds
            // no declarations.
            check(current is KtDeclarationContainer)
            val name = segment.asString()
            current = current
                .declarations
                .firstOrNull { it is KtClassLikeDeclaration && it.name == name }
                ?: return null
        }
        return current as? K
    }

    // Walks the library roots of the scope's modules breadth-first and yields Kotlin files of the given package.
    private fun getKtFilesInPackage(scope: Scope, packageName: FqName, project: Project): Sequence<KtFile> {
        // Read once when the function is called, not when the sequence is iterated, so workspace
        // changes made afterwards are not seen by a sequence already returned.
        val storage = project.workspaceModel.currentSnapshot

        return sequence {
            for (module in scope.modules) {
                // Only library binaries and library sources are searched; other module kinds are
                // skipped here, so the error branch below is not reached.
                val symbolicId = when (module) {
                    is KaLibraryModule -> module.getSymbolicId()
                    is KaLibrarySourceModule -> module.binaryLibrary.getSymbolicId()
                    else -> continue
                }

                // Binary modules read compiled roots and source modules read source roots, so each
                // module sees only its own half of the library.
                val rootType = when (module) {
                    is KaLibraryModule -> LibraryRootTypeId.COMPILED
                    is KaLibrarySourceModule -> LibraryRootTypeId.SOURCES
                    else -> error("Unexpected ${module::class}")
                }

                val entity = symbolicId.resolve(storage) ?: continue
                for (root in entity.roots) {
                    if (root.type != rootType) continue
                    // Roots whose URL has no virtual file are skipped.
                    val rootVirtualFile = root.url.virtualFile ?: continue

                    val visitingFilesQueue = ArrayDeque<VirtualFile>()
                    visitingFilesQueue.offer(rootVirtualFile)

                    while (visitingFilesQueue.isNotEmpty()) {
                        val file = visitingFilesQueue.poll() ?: break
                        when {
                            // The package comes from each file's package directive, not its
                            // directory, so every .kt file under the root is loaded as PSI before
                            // the check.
                            file.isFile && file.extension == "kt" -> {
                                val ktFile = file.findPsiFile(project) as? KtFile ?: continue
                                if (ktFile.packageFqName == packageName) {
                                    yield(ktFile)
                                }
                            }
                            // Children go to the back of the queue, giving a breadth-first order;
                            // entries that are neither .kt files nor directories are ignored.
                            file.isDirectory -> visitingFilesQueue.addAll(file.children)
                        }
                    }
                }
            }
        }
    }
}
