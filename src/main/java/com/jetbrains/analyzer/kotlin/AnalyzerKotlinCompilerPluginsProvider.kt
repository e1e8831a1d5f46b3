/*
 * Answers the Kotlin analysis platform's compiler plugin queries by forwarding each one, with the
 * module and type unchanged, to the supplied KtCompilerPluginsCache.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.project.Project
import org.jetbrains.kotlin.analysis.api.platform.projectStructure.KotlinCompilerPluginsProvider
import org.jetbrains.kotlin.analysis.api.projectStructure.KaModule
import org.jetbrains.kotlin.extensions.ExtensionPointDescriptor
import org.jetbrains.kotlin.idea.fir.extensions.KtCompilerPluginsCache

class AnalyzerKotlinCompilerPluginsProvider(
    val pluginsCache: KtCompilerPluginsCache,
    val project: Project
) : KotlinCompilerPluginsProvider {
    /**
     * The list of extensions for a module comes entirely from the cache; nothing is added or
     * filtered here.
     */
    override fun <T : Any> getRegisteredExtensions(
        module: KaModule,
        extensionType: ExtensionPointDescriptor<T>
    ): List<T> {
        return pluginsCache.getRegisteredExtensions(module, extensionType)
    }

    override fun isPluginOfTypeRegistered(
        module: KaModule,
        pluginType: KotlinCompilerPluginsProvider.CompilerPluginType
    ): Boolean {
        return pluginsCache.isPluginOfTypeRegistered(module, pluginType)
    }
}
