// Stand-in for this host package.
package com.intellij.lang.folding

import com.intellij.lang.Language
import com.intellij.openapi.util.KeyedExtensionCollector

object LanguageFolding : KeyedExtensionCollector<Language, Any>() {
    val INSTANCE = this
}
