// Stand-in for this host package.
package com.intellij.openapi.util

import java.util.concurrent.ConcurrentHashMap

open class KeyedExtensionCollector<K : Any, T : Any> {
    val explicitExtensions: MutableMap<K, T> = ConcurrentHashMap()

    fun addExplicitExtension(key: K, extension: T) {
        // A second extension for the same key replaces the first here, whereas IntelliJ keeps
        // every extension added for a key.
        explicitExtensions[key] = extension
    }
}

abstract class Pass<T>
