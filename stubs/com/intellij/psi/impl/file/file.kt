// Stand-in for this host package.
package com.intellij.psi.impl.file

import com.intellij.core.CoreJavaDirectoryService

class JavaDirectoryServiceImpl : CoreJavaDirectoryService()
