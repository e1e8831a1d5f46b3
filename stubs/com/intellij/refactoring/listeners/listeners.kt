// Stand-in for this host package.
package com.intellij.refactoring.listeners

import com.intellij.psi.PsiElement

interface RefactoringElementListener {
    fun elementRenamed(newElement: PsiElement)
}
