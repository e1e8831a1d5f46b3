package com.jetbrains.analyzer.filesystem

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.analyzer.api.FileUrl
import java.net.URI
import java.nio.file.Path

/**
 * The file that a [FileUrl] names; [parent] is given where the caller already has it.
 */
class FileUrlVirtualFile(val fileUrl: FileUrl, val parent: VirtualFile?) : VirtualFile(Path.of(URI(fileUrl.url)))
