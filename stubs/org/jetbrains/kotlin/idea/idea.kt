// Stand-in for this host package.
package org.jetbrains.kotlin.idea

import com.intellij.lang.Language
import com.intellij.lang.folding.FoldingBuilder

class KotlinLanguage private constructor() : Language("kotlin", "kt") {
    companion object {
        val INSTANCE = KotlinLanguage()
    }
}

class KotlinFoldingBuilder : FoldingBuilder
