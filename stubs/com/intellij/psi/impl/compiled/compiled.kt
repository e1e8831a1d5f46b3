// Stand-in for this host package.
package com.intellij.psi.impl.compiled

import com.intellij.openapi.fileTypes.BinaryFileDecompiler
import com.intellij.psi.stubs.BinaryFileStubBuilder

class ClassFileDecompiler : BinaryFileDecompiler

class ClassFileStubBuilder : BinaryFileStubBuilder
