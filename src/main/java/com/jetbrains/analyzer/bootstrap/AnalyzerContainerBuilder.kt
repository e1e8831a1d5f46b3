package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.components.ComponentManager
import com.intellij.util.messages.Topic

/**
 * Registers services, extensions and listeners into one host container, the application's or a
 * project's.
 */
class AnalyzerContainerBuilder(val container: ComponentManager) {
    fun <T : Any> service(serviceInterface: Class<T>, instance: T) =
        container.registerService(serviceInterface, instance)

    /**
     * The implementation is created on first request, with the project when its constructor takes one.
     */
    fun <T : Any> service(serviceInterface: Class<T>, implementation: Class<out T>) =
        container.registerService(serviceInterface, implementation)

    fun extensionPoint(name: String, extension: Any) =
        container.extensionArea.getExtensionPoint<Any>(name).registerExtension(extension)

    fun <L : Any> subscribe(topic: Topic<L>, listener: L) =
        container.messageBus.subscribe(topic, listener)
}
