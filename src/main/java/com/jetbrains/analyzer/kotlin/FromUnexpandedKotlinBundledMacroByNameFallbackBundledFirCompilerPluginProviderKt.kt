package com.jetbrains.analyzer.kotlin

import java.nio.file.Path

/**
 * The first dollar is escaped, so the path element stays literal macro text.
 */
val KOTLIN_BUNDLED_MACRO_PREFIX: Path = Path.of("\$KOTLIN_BUNDLED$")
