// Stand-in for this host package: containers of services and extensions.
package com.intellij.openapi.components

import com.intellij.util.messages.MessageBus
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** A service never registered is its own class, made on first request. */
open class ComponentManager {
    val extensionArea = ExtensionsArea()
    val messageBus = MessageBus()
    private val services = ConcurrentHashMap<Class<*>, Lazy<Any>>()

    fun registerService(serviceInterface: Class<*>, instance: Any) = services.put(serviceInterface, lazyOf(instance))

    fun registerService(serviceInterface: Class<*>, implementation: Class<*>) =
        services.put(serviceInterface, lazy { instantiate(implementation) })

    /**
     * Any class is made here, whereas IntelliJ gives null for a class that is neither registered
     * nor marked as a light service.
     */
    fun <T : Any> getService(serviceClass: Class<T>): T =
        serviceClass.cast(services.computeIfAbsent(serviceClass) { lazy { instantiate(serviceClass) } }.value)

    fun instantiate(implementation: Class<*>): Any = implementation.constructors.single()
        .let { if (it.parameterCount == 0) it.newInstance() else it.newInstance(this) }
}

class ExtensionsArea {
    private val points = ConcurrentHashMap<String, ExtensionPoint<Any>>()

    /**
     * getExtensionPoint also goes through this, so an unknown name gets a fresh empty point,
     * whereas IntelliJ throws for an extension point never registered.
     */
    fun registerExtensionPoint(name: String) = points.computeIfAbsent(name) { ExtensionPoint() }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getExtensionPointIfRegistered(name: String) = points[name] as ExtensionPoint<T>?

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getExtensionPoint(name: String) = registerExtensionPoint(name) as ExtensionPoint<T>
}

class ExtensionPoint<T : Any> {
    val extensions: MutableList<T> = CopyOnWriteArrayList()

    fun registerExtension(extension: T) = extensions.add(extension)
}
