// Stand-in for this host package.
package com.intellij.openapi.roots.libraries

interface Library

abstract class PersistentLibraryKind<P>(val kindId: String)
