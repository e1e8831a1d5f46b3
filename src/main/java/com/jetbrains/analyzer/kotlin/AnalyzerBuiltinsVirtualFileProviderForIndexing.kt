/*
 * Looks up Kotlin builtins resource URLs in the analyzer's own jar file system, for indexing
 * builtins.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.analyzer.api.AnalyzerFileSystems
import java.net.URL
import org.jetbrains.kotlin.analysis.decompiler.psi.BuiltinsVirtualFileProviderBaseImpl

class AnalyzerBuiltinsVirtualFileProviderForIndexing(val fileSystems: AnalyzerFileSystems) :
    BuiltinsVirtualFileProviderBaseImpl() {
    override fun findVirtualFile(url: URL): VirtualFile? {
        val path = VfsUtilCore.convertFromUrl(url)
        return fileSystems.jarFileSystem.findFileByPath(path.substring(path.indexOf("://") + 3))
    }
}
