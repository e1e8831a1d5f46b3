// Stand-in for this host package.
package com.intellij.openapi.components.impl

interface ProjectWidePathMacroContributor {
    fun getProjectPathMacros(projectFilePath: String): Map<String, String>
}
