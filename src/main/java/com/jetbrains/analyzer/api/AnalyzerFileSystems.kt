package com.jetbrains.analyzer.api

import com.jetbrains.analyzer.filesystem.AnalyzerJarFileSystem

/**
 * The file systems that the analyzer reads files through.
 */
class AnalyzerFileSystems {
    val jarFileSystem = AnalyzerJarFileSystem()
}
