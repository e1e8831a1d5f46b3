// Stand-in for this host package.
package org.jetbrains.kotlin.asJava.finder

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElementFinder

class JavaElementFinder(val project: Project) : PsiElementFinder()
