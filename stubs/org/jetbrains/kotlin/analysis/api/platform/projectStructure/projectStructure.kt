// Stand-in for this host package.
package org.jetbrains.kotlin.analysis.api.platform.projectStructure

import org.jetbrains.kotlin.analysis.api.projectStructure.KaModule
import org.jetbrains.kotlin.extensions.ExtensionPointDescriptor

/**
 * Empty here; the Analysis API provider maps PSI elements to modules.
 */
interface KotlinProjectStructureProvider

interface KotlinCompilerPluginsProvider {
    enum class CompilerPluginType { ASSIGNMENT, SERIALIZATION }

    fun <T : Any> getRegisteredExtensions(module: KaModule, extensionType: ExtensionPointDescriptor<T>): List<T>

    fun isPluginOfTypeRegistered(module: KaModule, pluginType: CompilerPluginType): Boolean
}
