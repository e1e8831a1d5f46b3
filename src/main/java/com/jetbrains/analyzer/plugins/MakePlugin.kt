package com.jetbrains.analyzer.plugins

import com.intellij.ide.plugins.PluginMainDescriptor
import com.intellij.ide.plugins.PluginModuleDescriptor

/**
 * Builds a plug-in from its modules: each module name maps to its descriptor resource, looked up
 * from the class path root.
 */
fun makePlugin(pluginId: String, extensionDescriptors: Map<String, String>): PluginMainDescriptor =
    PluginMainDescriptor(pluginId, extensionDescriptors.map { (moduleName, path) ->
        val resource = PluginMainDescriptor::class.java.classLoader.getResource(path.removePrefix("/"))
            ?: error("No descriptor $path for module $moduleName")
        PluginModuleDescriptor(moduleName, resource.readText())
    })
