// Stand-in for this host package: index data as the host's indexing put it.
package com.intellij.util.indexing

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import java.util.concurrent.CopyOnWriteArrayList

class ID<K, V>(val name: String)

/** An entry each time a file was indexed; a file indexed twice, under two roots say, is listed twice. */
class FileBasedIndex {
    private class Entry(val id: ID<*, *>, val file: VirtualFile, val data: Map<*, *>)

    private val entries = CopyOnWriteArrayList<Entry>()

    fun <K, V> putFileData(id: ID<K, V>, file: VirtualFile, data: Map<K, V>) = entries.add(Entry(id, file, data))

    /** The data of the file's latest entry. */
    @Suppress("UNCHECKED_CAST")
    fun <K, V> getFileData(id: ID<K, V>, file: VirtualFile, project: Project) =
        (entries.lastOrNull { it.id == id && it.file == file }?.data ?: emptyMap<K, V>()) as Map<K, V>

    fun <K, V> getContainingFiles(id: ID<K, V>, key: K, scope: GlobalSearchScope) =
        entries.filter { it.id == id && key in it.data.keys && scope.contains(it.file) }.map { it.file }

    companion object {
        private val instance = FileBasedIndex()

        fun getInstance() = instance
    }
}
