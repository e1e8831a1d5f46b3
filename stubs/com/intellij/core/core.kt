// Stand-in for this host package: classes are made in memory; source roots are not known here.
package com.intellij.core

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiPackage

open class CoreJavaDirectoryService {
    /**
     * Always null here; the platform's service works out the directory's package.
     */
    open fun getPackage(dir: PsiDirectory): PsiPackage? = null
    open fun getPackageInSources(dir: PsiDirectory): PsiPackage? = null
    open fun createClass(dir: PsiDirectory, name: String) = createClass(dir, name, "Class")
    /**
     * Builds a class in memory here; the platform's core service throws instead.
     */
    open fun createClass(dir: PsiDirectory, name: String, templateName: String) = PsiClass(dir, name, templateName)
    open fun createClass(dir: PsiDirectory, name: String, templateName: String, askForUndefinedVariables: Boolean): PsiClass? =
        createClass(dir, name, templateName)
    open fun createClass(
        dir: PsiDirectory, name: String, templateName: String, askForUndefinedVariables: Boolean, additionalProperties: MutableMap<String, String>
    ): PsiClass? = createClass(dir, name, templateName)
    open fun createInterface(dir: PsiDirectory, name: String) = createClass(dir, name, "Interface")
    open fun createEnum(dir: PsiDirectory, name: String) = createClass(dir, name, "Enum")
    open fun createRecord(dir: PsiDirectory, name: String) = createClass(dir, name, "Record")
    open fun createAnnotationType(dir: PsiDirectory, name: String) = createClass(dir, name, "AnnotationType")
    open fun checkCreateClass(dir: PsiDirectory, name: String) = require(name.isNotEmpty()) { "A class needs a name" }
    open fun isSourceRoot(dir: PsiDirectory) = false
}
