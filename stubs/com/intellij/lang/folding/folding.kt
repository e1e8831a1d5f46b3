// Stand-in for this host package.
package com.intellij.lang.folding

import com.intellij.lang.Language
import com.intellij.openapi.util.KeyedExtensionCollector

interface FoldingBuilder

class LanguageFolding : KeyedExtensionCollector<Language, FoldingBuilder>() {
    companion object {
        val INSTANCE = LanguageFolding()
    }
}
