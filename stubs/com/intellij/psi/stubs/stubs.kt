// Stand-in for this host package.
package com.intellij.psi.stubs

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.util.KeyedExtensionCollector

object BinaryFileStubBuilders : KeyedExtensionCollector<FileType, Any>() {
    val INSTANCE = this
}
