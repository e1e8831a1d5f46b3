// Stand-in for this host package.
package org.jetbrains.kotlin.analysis.decompiler.psi

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.VirtualFile
import java.net.URL

abstract class BuiltinsVirtualFileProvider

abstract class BuiltinsVirtualFileProviderBaseImpl : BuiltinsVirtualFileProvider() {
    abstract fun findVirtualFile(url: URL): VirtualFile?
}

object KotlinBuiltInFileType : FileType
