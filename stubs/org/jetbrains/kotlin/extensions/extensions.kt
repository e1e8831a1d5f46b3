// Stand-in for this host package.
package org.jetbrains.kotlin.extensions

class ExtensionPointDescriptor<T : Any>(val name: String, val extensionClass: Class<T>)
