// Stand-in for this host package.
package com.intellij.psi.search

import com.intellij.openapi.vfs.VirtualFile

fun interface GlobalSearchScope {
    fun contains(file: VirtualFile): Boolean
}
