// Stand-in for this host package.
package org.jetbrains.kotlin.parsing

import com.intellij.lang.ParserDefinition
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlin.io.path.readText
import org.jetbrains.kotlin.psi.KtFile

class KotlinParserDefinition : ParserDefinition {
    /**
     * Reads disk text directly, not through a FileViewProvider.
     */
    override fun createFile(project: Project, file: VirtualFile) = KtFile(project, file, file.path.readText())
}
