package com.jetbrains.analyzer.index

import com.intellij.util.indexing.ID

/**
 * Maps a directory to the qualified name of its package.
 */
val ANALYZER_DIRECTORY_INDEX_NAME: ID<String, Unit> = ID("analyzer.directory")
