// Stand-in for this host package.
package com.intellij.usageView

import com.intellij.psi.PsiElement

class UsageInfo(val element: PsiElement)
