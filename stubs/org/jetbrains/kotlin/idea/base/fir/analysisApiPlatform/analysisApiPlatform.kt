// Stand-in for this host package.
package org.jetbrains.kotlin.idea.base.fir.analysisApiPlatform

import com.intellij.openapi.project.Project
import com.intellij.psi.impl.PsiTreeChangePreprocessor
import org.jetbrains.kotlin.analysis.api.platform.KotlinAnalysisInWriteActionListener

class FirIdeOutOfBlockModificationService(val project: Project) {
    class OutOfBlockTreeChangePreprocessor(val project: Project) : PsiTreeChangePreprocessor

    class StateResetAnalysisInWriteActionListener(val project: Project) : KotlinAnalysisInWriteActionListener
}
