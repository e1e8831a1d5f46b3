// Stand-in for this host package.
package org.jetbrains.kotlin.idea.refactoring.rename

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pass
import com.intellij.psi.PsiElement
import com.intellij.refactoring.rename.RenamePsiElementProcessor
import com.intellij.refactoring.rename.RenameRefactoringDialog
import org.jetbrains.kotlin.psi.KtNamedFunction

/**
 * Declares these members abstract with no bodies, whereas the Kotlin IDE plugin's class of this
 * name implements them.
 */
abstract class RenameKotlinFunctionProcessor : RenamePsiElementProcessor() {
    abstract fun substituteElementToRename(element: PsiElement, editor: Editor, renameCallback: Pass<in PsiElement>)

    abstract fun createDialog(
        project: Project,
        element: PsiElement,
        nameSuggestionContext: PsiElement?,
        editor: Editor?
    ): RenameRefactoringDialog?

    abstract fun canRename(project: Project, editor: Editor?, element: PsiElement): Boolean

    abstract fun selectSuperMethods(declaration: KtNamedFunction, deepestSuperMethods: List<PsiElement>): List<PsiElement>
}
