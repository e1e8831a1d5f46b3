/*
 * A library's effective kind is its own declared kind when that is a Kotlin library kind, and null
 * otherwise. A workspace-model library entity is first mapped to its library bridge.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.impl.libraries.LibraryEx
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.roots.libraries.PersistentLibraryKind
import com.intellij.platform.backend.workspace.workspaceModel
import com.intellij.platform.workspace.jps.entities.LibraryEntity
import com.intellij.workspaceModel.ide.legacyBridge.findLibraryBridge
import org.jetbrains.kotlin.idea.base.platforms.KotlinLibraryKind
import org.jetbrains.kotlin.idea.base.platforms.LibraryEffectiveKindProvider

class AnalyzerLibraryEffectiveKindProvider(private val project: Project): LibraryEffectiveKindProvider {
    override fun getEffectiveKind(library: Library): PersistentLibraryKind<*>? {
        // Expects a LibraryEx; any other Library implementation fails the cast.
        val kind = (library as LibraryEx).kind
        return if (kind is KotlinLibraryKind) kind else null
    }

    override fun getEffectiveKind(library: LibraryEntity): PersistentLibraryKind<*>? {
        // Looks only in the current snapshot; an entity with no bridge there has no kind.
        val libraryBridge = library.findLibraryBridge(project.workspaceModel.currentSnapshot) ?: return null
        return getEffectiveKind(libraryBridge)
    }
}
