// Stand-in for this host package.
package com.intellij.psi.impl

import com.intellij.openapi.extensions.ExtensionPointName

/**
 * Declares no treeChanged method here, unlike the platform interface.
 */
interface PsiTreeChangePreprocessor {
    companion object {
        val EP = ExtensionPointName<PsiTreeChangePreprocessor>("com.intellij.psi.treeChangePreprocessor")
    }
}
