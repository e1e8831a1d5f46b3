// Stand-in for this host package.
package com.intellij.psi.stubs

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.util.KeyedExtensionCollector

interface BinaryFileStubBuilder

class BinaryFileStubBuilders : KeyedExtensionCollector<FileType, BinaryFileStubBuilder>() {
    companion object {
        val INSTANCE = BinaryFileStubBuilders()
    }
}
