// Stand-in for this host package.
package org.jetbrains.kotlin.idea.base.projectStructure

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.virtualFile
import com.intellij.platform.backend.workspace.workspaceModel
import com.intellij.platform.workspace.jps.entities.LibraryId
import com.intellij.platform.workspace.jps.entities.LibraryRootTypeId
import org.jetbrains.kotlin.analysis.api.projectStructure.KaLibraryModule
import org.jetbrains.kotlin.analysis.api.projectStructure.KaLibrarySourceModule
import org.jetbrains.kotlin.analysis.api.projectStructure.KaModule

interface RootKindMatcher

fun KaLibraryModule.getSymbolicId() = LibraryId(libraryName)

/** The modules of the libraries whose roots hold this file: its sources for a source root. */
fun VirtualFile.getAssociatedKaModules(project: Project): List<KaModule> =
    project.workspaceModel.currentSnapshot.libraries.flatMap { library ->
        library.roots.filter { root -> root.url.virtualFile?.let { path.startsWith(it.path) } == true }.map { root ->
            val module = KaLibraryModule(library.name)
            if (root.type == LibraryRootTypeId.SOURCES) KaLibrarySourceModule(module) else module
        }
    }
