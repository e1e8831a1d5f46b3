/*
 * Resolves paths of the form jar!/entry to files by opening each jar as a zip file system, caching
 * it by jar path so that later lookups reuse the open jar.
 */
package com.jetbrains.analyzer.filesystem

import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.FileSystem
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

/**
 * Finds jar entries by paths of the form `/path/to/file.jar!/entry`; each jar is opened once.
 */
class AnalyzerJarFileSystem {
    private val jars = ConcurrentHashMap<Path, FileSystem>()

    fun findFileByPath(path: String): VirtualFile? {
        val jarPath = Path.of(path.substringBefore(JAR_SEPARATOR))
        if (!Files.isRegularFile(jarPath)) return null
        val jar = jars.computeIfAbsent(jarPath) { FileSystems.newFileSystem(it) }
        // Without a separator the entry is the jar root "/"; x.jar!/kotlin/a.kt gives
        // /kotlin/a.kt.
        val entry = jar.getPath("/" + path.substringAfter(JAR_SEPARATOR, ""))
        return if (Files.exists(entry)) VirtualFile(entry) else null
    }
}

private const val JAR_SEPARATOR = "!/"
