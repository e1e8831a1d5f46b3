package com.jetbrains.analyzer.api

/**
 * A file's URL as the analyzer passes it around, for example `file:///src/A.kt`.
 */
data class FileUrl(val url: String)
