// Stand-in for this host package.
package com.intellij.psi.impl.compiled

class ClassFileDecompiler

class ClassFileStubBuilder
