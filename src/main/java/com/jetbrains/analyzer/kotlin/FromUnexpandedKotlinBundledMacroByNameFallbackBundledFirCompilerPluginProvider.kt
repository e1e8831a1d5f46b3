/*
 * Maps plugin jar paths of the form $KOTLIN_BUNDLED$/<jar> to the location of the bundled K2
 * compiler plugin whose default jar name equals the last path element, returning null when nothing
 * matches.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.project.Project
import java.nio.file.Path
import kotlin.io.path.name
import org.jetbrains.kotlin.idea.fir.extensions.KotlinBundledFirCompilerPluginProvider
import org.jetbrains.kotlin.idea.fir.extensions.KotlinK2BundledCompilerPlugins
import org.jetbrains.kotlin.idea.fir.extensions.getDefaultJarName

class FromUnexpandedKotlinBundledMacroByNameFallbackBundledFirCompilerPluginProvider : KotlinBundledFirCompilerPluginProvider {
    override fun provideBundledPluginJar(project: Project, userSuppliedPluginJar: Path): Path? {
        // Path.startsWith compares whole name elements, so a first element such as
        // $KOTLIN_BUNDLED$x does not pass.
        if (!userSuppliedPluginJar.startsWith(KOTLIN_BUNDLED_MACRO_PREFIX))
            return null
        val name = userSuppliedPluginJar.name
        return KotlinK2BundledCompilerPlugins.entries.find { getDefaultJarName(it) == name }?.bundledJarLocation
    }
}

val KOTLIN_BUNDLED_MACRO_PREFIX: Path = Path.of("\$KOTLIN_BUNDLED$")
