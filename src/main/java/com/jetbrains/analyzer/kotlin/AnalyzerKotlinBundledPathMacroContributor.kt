/*
 * Contributes no project-wide path macros: an empty map is returned for any project file path.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.components.impl.ProjectWidePathMacroContributor

class AnalyzerKotlinBundledPathMacroContributor: ProjectWidePathMacroContributor {
    override fun getProjectPathMacros(projectFilePath: String) = mapOf<String, String>()
}
