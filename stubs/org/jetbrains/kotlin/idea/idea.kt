// Stand-in for this host package.
package org.jetbrains.kotlin.idea

import com.intellij.lang.Language

object KotlinLanguage : Language("kt") {
    val INSTANCE = this
}

class KotlinFoldingBuilder
