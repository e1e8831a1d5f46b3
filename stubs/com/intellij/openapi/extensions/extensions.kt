// Stand-in for this host package.
package com.intellij.openapi.extensions

class ExtensionPointName<T>(val name: String)
