/*
 * Lists the directories of a package by querying the analyzer directory index with the package's
 * qualified name as the key, limited to the given scope. Each distinct directory is passed to the
 * consumer.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PackageDirectoryProvider
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiPackage
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processor
import com.intellij.util.indexing.FileBasedIndex
import com.jetbrains.analyzer.index.ANALYZER_DIRECTORY_INDEX_NAME
import java.util.HashSet

class AnalyzerJvmPackageDirectoryProvider : PackageDirectoryProvider {
    override fun processPackageDirectories(
        psiPackage: PsiPackage,
        scope: GlobalSearchScope,
        consumer: Processor<in PsiDirectory>,
        includeLibrarySources: Boolean
    ): Boolean {
        val queriedPackage = psiPackage.qualifiedName
        val project = psiPackage.project
        // Keeps the same directory from reaching the consumer twice if the index lists it more
        // than once.
        val seen = HashSet<VirtualFile>()
        val psiManager = PsiManager.getInstance(project)
        // Returns true when every directory was processed or the index had none. A file for which
        // findDirectory yields null is passed over.
        return FileBasedIndex.getInstance().getContainingFiles(ANALYZER_DIRECTORY_INDEX_NAME, queriedPackage, scope)
            .all { file ->
                val added = seen.add(file)
                // Already seen files are skipped; processing stops only when the consumer returns false
                !added || (psiManager.findDirectory(file)?.let(consumer::process) ?: true)
            }
    }
}
