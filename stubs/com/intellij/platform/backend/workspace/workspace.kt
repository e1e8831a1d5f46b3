// Stand-in for this host package.
package com.intellij.platform.backend.workspace

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.workspace.jps.entities.EntityStorage
import com.intellij.platform.workspace.jps.entities.LibraryEntity
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path

class WorkspaceModel {
    var currentSnapshot = EntityStorage(emptyList())
        private set

    fun addLibrary(library: LibraryEntity) {
        currentSnapshot = EntityStorage(currentSnapshot.libraries + library)
    }
}

val Project.workspaceModel: WorkspaceModel get() = getService(WorkspaceModel::class.java)

class VirtualFileUrl(val url: String)

/** The file at this `file:` URL, or null where there is none. */
val VirtualFileUrl.virtualFile: VirtualFile? get() = Path.of(URI(url)).takeIf(Files::exists)?.let(::VirtualFile)
