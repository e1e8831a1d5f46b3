// Stand-in for this host package: plug-in descriptors and the host's part of loading them.
package com.intellij.ide.plugins

import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.project.Project
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

class PluginModuleDescriptor(val moduleName: String, val descriptorXml: String)

class PluginMainDescriptor(val pluginId: String, val contentModules: List<PluginModuleDescriptor>) {
    /**
     * Registers what the modules' `<extensions>` declare: into a project, its `projectService`s; into
     * the application, its `applicationService`s and the other elements as extensions of the point
     * `defaultExtensionNs.tag`.
     */
    fun registerIn(container: ComponentManager) {
        val services = if (container is Project) "projectService" else "applicationService"
        for (module in contentModules) {
            val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(module.descriptorXml.byteInputStream())
            val extensionsElements = document.getElementsByTagName("extensions")
            for (i in 0 until extensionsElements.length) {
                val extensions = extensionsElements.item(i) as Element
                for (j in 0 until extensions.childNodes.length) {
                    val element = extensions.childNodes.item(j) as? Element ?: continue
                    fun classOf(attribute: String) = Class.forName(element.getAttribute(attribute))
                    when (element.tagName) {
                        services -> container.registerService(classOf("serviceInterface"), classOf("serviceImplementation"))
                        "applicationService", "projectService" -> {}
                        else -> if (container !is Project) {
                            container.extensionArea.getExtensionPoint<Any>(extensions.getAttribute("defaultExtensionNs") + "." + element.tagName)
                                .registerExtension(container.instantiate(classOf("implementation")))
                        }
                    }
                }
            }
        }
    }
}
