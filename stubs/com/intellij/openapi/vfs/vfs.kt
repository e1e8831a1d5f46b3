// Stand-in for this host package: files over java.nio paths, folders and jar entries alike.
package com.intellij.openapi.vfs

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.name

open class VirtualFile(val path: Path) {
    val name: String get() = path.fileName?.name.orEmpty()
    val extension: String? get() = name.substringAfterLast('.', "").ifEmpty { null }
    val isDirectory: Boolean get() = Files.isDirectory(path)
    val children: List<VirtualFile>
        get() = if (isDirectory) Files.list(path).use { paths -> paths.sorted().map(::VirtualFile).toList() } else emptyList()

    override fun equals(other: Any?) = other is VirtualFile && other.path == path
    override fun hashCode() = path.hashCode()
}

val VirtualFile.isFile: Boolean get() = Files.isRegularFile(path)

fun VirtualFile.findPsiFile(project: Project): PsiFile? = PsiManager.getInstance(project).findFile(this)

object VfsUtilCore {
    /** `protocol://path`, without the inner `file:` of a jar URL. */
    fun convertFromUrl(url: URL): String = "${url.protocol}://${url.path.removePrefix("file:")}"
}
