// Stand-in for this host package.
package com.intellij.lang

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.KeyedExtensionCollector
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

open class Language(val fileExtension: String)

interface ParserDefinition {
    /**
     * Takes a project and a file here; the platform method takes a file view provider.
     */
    fun createFile(project: Project, file: VirtualFile): PsiFile
}

object LanguageParserDefinitions : KeyedExtensionCollector<Language, ParserDefinition>() {
    val INSTANCE = this
}
