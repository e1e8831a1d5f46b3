// Stand-in for this host package.
package com.intellij.openapi.roots.impl.libraries

import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.roots.libraries.PersistentLibraryKind

interface LibraryEx : Library {
    val kind: PersistentLibraryKind<*>?
}
