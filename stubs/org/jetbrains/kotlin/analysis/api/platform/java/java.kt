// Stand-in for this host package.
package org.jetbrains.kotlin.analysis.api.platform.java

import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.kotlin.name.FqName

interface KotlinJavaModuleAccessibilityChecker {
    fun checkAccessibility(useSiteFile: VirtualFile?, referencedFile: VirtualFile, referencedPackage: FqName?): KotlinJavaModuleAccessibilityError?
}

class KotlinJavaModuleAccessibilityError
