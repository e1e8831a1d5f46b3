// Stand-in for this host package.
package com.intellij.workspaceModel.ide.legacyBridge

import com.intellij.openapi.roots.impl.libraries.LibraryEx
import com.intellij.platform.workspace.jps.entities.EntityStorage
import com.intellij.platform.workspace.jps.entities.LibraryEntity

class LibraryBridge(val entity: LibraryEntity) : LibraryEx {
    override val kind get() = entity.kind
}

/** Null when the snapshot does not hold this library. */
fun LibraryEntity.findLibraryBridge(snapshot: EntityStorage): LibraryBridge? =
    if (this in snapshot.libraries) LibraryBridge(this) else null
