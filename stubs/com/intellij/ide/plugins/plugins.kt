// Stand-in for this host package: plug-in descriptors and the host's part of loading them.
package com.intellij.ide.plugins

import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.project.Project
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Element
import org.w3c.dom.NodeList

class PluginModuleDescriptor(val moduleName: String, val descriptorXml: String)

class PluginMainDescriptor(val pluginId: String, val contentModules: List<PluginModuleDescriptor>) {
    /** Registers the services of the container's level; into the application, also the extensions. */
    fun registerIn(container: ComponentManager) {
        val services = if (container is Project) "projectService" else "applicationService"
        for (module in contentModules) {
            val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(module.descriptorXml.byteInputStream())
            val elements = XPathFactory.newInstance().newXPath().evaluate("//extensions/*", document, XPathConstants.NODESET) as NodeList
            for (element in (0 until elements.length).map { elements.item(it) as Element }) {
                fun classOf(attribute: String) = Class.forName(element.getAttribute(attribute))
                when (element.tagName) {
                    services -> container.registerService(classOf("serviceInterface"), classOf("serviceImplementation"))
                    "applicationService", "projectService" -> {}
                    else -> if (container !is Project) {
                        val namespace = (element.parentNode as Element).getAttribute("defaultExtensionNs")
                        // Each extension is made at once here, whereas the IntelliJ Platform
                        // creates extensions only when their extension point is first asked for
                        // them.
                        container.extensionArea.getExtensionPoint<Any>("$namespace.${element.tagName}")
                            .registerExtension(container.instantiate(classOf("implementation")))
                    }
                }
            }
        }
    }
}
