// Stand-in for this host package: libraries of the workspace model.
package com.intellij.platform.workspace.jps.entities

import com.intellij.openapi.roots.libraries.PersistentLibraryKind
import com.intellij.platform.backend.workspace.VirtualFileUrl

enum class LibraryRootTypeId { COMPILED, SOURCES }

class LibraryRoot(val url: VirtualFileUrl, val type: LibraryRootTypeId)

class LibraryEntity(val name: String, val roots: List<LibraryRoot>, val kind: PersistentLibraryKind<*>?)

data class LibraryId(val name: String) {
    /**
     * Matches by name alone; the platform's LibraryId also carries the library table.
     */
    fun resolve(snapshot: EntityStorage): LibraryEntity? = snapshot.libraries.find { it.name == name }
}

class EntityStorage(val libraries: List<LibraryEntity>)
