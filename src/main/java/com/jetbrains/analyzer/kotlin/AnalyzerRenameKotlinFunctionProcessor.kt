/*
 * Runs Kotlin function renaming without a user interface. The steps that would show a dialog or
 * ask the user to choose an element throw AnalyzerUIUnsupportedException. The rename check and the
 * super-method choice are answered directly.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pass
import com.intellij.psi.PsiElement
import com.intellij.refactoring.rename.PsiElementRenameHandler
import com.intellij.refactoring.rename.RenameDialog
import com.intellij.refactoring.rename.RenameRefactoringDialog
import com.jetbrains.analyzer.util.AnalyzerUIUnsupportedException
import org.jetbrains.kotlin.idea.refactoring.rename.RenameKotlinFunctionProcessor
import org.jetbrains.kotlin.psi.KtNamedFunction

class AnalyzerRenameKotlinFunctionProcessor : RenameKotlinFunctionProcessor() {
    override fun substituteElementToRename(
        element: PsiElement,
        editor: Editor,
        renameCallback: Pass<in PsiElement>
    ) {
        throw AnalyzerUIUnsupportedException()
    }

    override fun createRenameDialog(
        project: Project,
        element: PsiElement,
        nameSuggestionContext: PsiElement?,
        editor: Editor?
    ): RenameDialog {
        throw AnalyzerUIUnsupportedException()
    }

    override fun createDialog(
        project: Project,
        element: PsiElement,
        nameSuggestionContext: PsiElement?,
        editor: Editor?
    ): RenameRefactoringDialog? {
        throw AnalyzerUIUnsupportedException()
    }

    override fun canRename(project: Project, editor: Editor?, element: PsiElement): Boolean {
        // Renaming is allowed exactly when the platform rename handler reports no error message
        // for this element.
        return PsiElementRenameHandler.getRenameErrorMessage(project, editor, element) == null
    }

    override fun selectSuperMethods(
        declaration: KtNamedFunction,
        deepestSuperMethods: List<PsiElement>
    ): List<PsiElement> {
        // Takes the deepest super methods as given, without asking which ones to rename, so none
        // of them is dropped from the result.
        return deepestSuperMethods
    }
}
