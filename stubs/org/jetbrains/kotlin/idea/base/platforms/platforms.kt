// Stand-in for this host package.
package org.jetbrains.kotlin.idea.base.platforms

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.roots.libraries.PersistentLibraryKind
import com.intellij.platform.workspace.jps.entities.LibraryEntity

abstract class KotlinLibraryKind(kindId: String) : PersistentLibraryKind<Any?>(kindId)

interface LibraryEffectiveKindProvider {
    fun getEffectiveKind(library: Library): PersistentLibraryKind<*>?

    fun getEffectiveKind(library: LibraryEntity): PersistentLibraryKind<*>?
}

interface StableModuleNameProvider {
    fun getStableModuleName(module: Module): String
}
