// Stand-in for this host package.
package com.intellij.openapi.fileTypes

import com.intellij.openapi.util.KeyedExtensionCollector

interface FileType

object BinaryFileTypeDecompilers : KeyedExtensionCollector<FileType, Any>() {
    fun getInstance() = this
}
