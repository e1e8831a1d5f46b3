// Stand-in for this host package.
package com.intellij.openapi.module

class Module(val name: String)
