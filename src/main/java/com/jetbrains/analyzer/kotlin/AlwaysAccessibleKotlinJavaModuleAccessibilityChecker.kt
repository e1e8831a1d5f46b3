package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.kotlin.analysis.api.platform.java.KotlinJavaModuleAccessibilityChecker
import org.jetbrains.kotlin.analysis.api.platform.java.KotlinJavaModuleAccessibilityError
import org.jetbrains.kotlin.name.FqName

/** Treats every reference to a class file as a valid access, ignoring Java module accessibility rules. */
class AlwaysAccessibleKotlinJavaModuleAccessibilityChecker : KotlinJavaModuleAccessibilityChecker {

    /** Analyzer does not support Java 9 modules, so no accessibility error is ever reported. */
    override fun checkAccessibility(
        useSiteFile: VirtualFile?,
        referencedFile: VirtualFile,
        referencedPackage: FqName?
    ): KotlinJavaModuleAccessibilityError? {
        // Returning null means no error, so every use site, including a null one, may reference
        // any class file in any package.
        return null
    }
}
