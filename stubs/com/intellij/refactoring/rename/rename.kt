// Stand-in for this host package; the dialogs, UI, are not rebuilt.
package com.intellij.refactoring.rename

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiPackage
import com.intellij.refactoring.listeners.RefactoringElementListener
import com.intellij.usageView.UsageInfo

interface RenameRefactoringDialog

class RenameDialog : RenameRefactoringDialog

object PsiElementRenameHandler {
    fun getRenameErrorMessage(project: Project, editor: Editor?, element: PsiElement): String? =
        if (element.name.isNullOrEmpty()) "An element with no name cannot be renamed" else null
}

abstract class RenamePsiElementProcessor {
    abstract fun createRenameDialog(
        project: Project,
        element: PsiElement,
        nameSuggestionContext: PsiElement?,
        editor: Editor?
    ): RenameDialog
}

abstract class RenamePsiPackageProcessor : RenamePsiElementProcessor() {
    /**
     * Only the qualified name changes here and usages are ignored, whereas IntelliJ also updates
     * references and directories.
     */
    open fun renameElement(element: PsiElement, newName: String, usages: Array<UsageInfo>, listener: RefactoringElementListener?) {
        val psiPackage = element as PsiPackage
        val parent = psiPackage.qualifiedName.substringBeforeLast('.', "")
        psiPackage.qualifiedName = if (parent.isEmpty()) newName else "$parent.$newName"
        listener?.elementRenamed(psiPackage)
    }
}
