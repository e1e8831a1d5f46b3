// Stand-in for this host package.
package com.intellij.openapi.util

import java.util.concurrent.ConcurrentHashMap

/** Extensions by key, each added explicitly. */
open class KeyedExtensionCollector<K : Any, T : Any> {
    val explicitExtensions: MutableMap<K, T> = ConcurrentHashMap()

    fun addExplicitExtension(key: K, extension: T) {
        explicitExtensions[key] = extension
    }
}

abstract class Pass<T>
