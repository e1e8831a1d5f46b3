// Stand-in for this host package.
package com.intellij.openapi.fileTypes

import com.intellij.openapi.util.KeyedExtensionCollector

interface FileType

interface BinaryFileDecompiler

class BinaryFileTypeDecompilers : KeyedExtensionCollector<FileType, BinaryFileDecompiler>() {
    companion object {
        private val instance = BinaryFileTypeDecompilers()

        fun getInstance() = instance
    }
}
