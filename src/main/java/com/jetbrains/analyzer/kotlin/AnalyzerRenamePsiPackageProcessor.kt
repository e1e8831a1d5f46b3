/*
 * Renames packages without a dialog. Dialog creation throws AnalyzerUIUnsupportedException, and
 * the rename itself goes to the platform package processor once the new name is checked.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.refactoring.listeners.RefactoringElementListener
import com.intellij.refactoring.rename.RenameDialog
import com.intellij.refactoring.rename.RenamePsiPackageProcessor
import com.intellij.usageView.UsageInfo
import com.jetbrains.analyzer.util.AnalyzerUIUnsupportedException

class AnalyzerRenamePsiPackageProcessor : RenamePsiPackageProcessor() {
    override fun createRenameDialog(
        project: Project,
        element: PsiElement,
        nameSuggestionContext: PsiElement?,
        editor: Editor?
    ): RenameDialog {
        throw AnalyzerUIUnsupportedException()
    }

    override fun renameElement(
        element: PsiElement,
        newName: String,
        usages: Array<UsageInfo>,
        listener: RefactoringElementListener?
    ) {
        // The new name must be a single segment: "util" passes, but "util.sub" fails with
        // IllegalArgumentException before super is called, so nothing is changed.
        require(!newName.contains(".")) { "Renaming a package to a nested package is not supported" }
        super.renameElement(element, newName, usages, listener)
    }
}
