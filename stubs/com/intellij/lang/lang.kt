// Stand-in for this host package.
package com.intellij.lang

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.KeyedExtensionCollector
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

/** A language and the extension of its files. */
open class Language(val id: String, val fileExtension: String)

interface ParserDefinition {
    fun createFile(project: Project, file: VirtualFile): PsiFile
}

class LanguageParserDefinitions : KeyedExtensionCollector<Language, ParserDefinition>() {
    companion object {
        val INSTANCE = LanguageParserDefinitions()
    }
}
