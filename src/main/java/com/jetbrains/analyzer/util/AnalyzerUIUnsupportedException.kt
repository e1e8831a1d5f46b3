package com.jetbrains.analyzer.util

/**
 * Thrown where the platform would show UI, which the analyzer does not have.
 */
class AnalyzerUIUnsupportedException : UnsupportedOperationException("The analyzer has no UI")
