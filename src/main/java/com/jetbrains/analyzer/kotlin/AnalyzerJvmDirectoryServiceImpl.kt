/*
 * Finds the Java package of a directory from the analyzer's own directory index, and forwards
 * every other directory service operation unchanged to a private JavaDirectoryServiceImpl.
 * getPackage reads the index data stored for the directory, takes its single key as a qualified
 * package name and resolves it through JavaPsiFacade. The creation, check and source-root methods
 * never touch the index.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.core.CoreJavaDirectoryService
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiPackage
import com.intellij.psi.impl.file.JavaDirectoryServiceImpl
import com.intellij.util.indexing.FileBasedIndex
import com.jetbrains.analyzer.index.ANALYZER_DIRECTORY_INDEX_NAME

class AnalyzerJvmDirectoryServiceImpl : CoreJavaDirectoryService() {
    /**
     * One instance per service, used by every override except getPackage.
     */
    private val delegate = JavaDirectoryServiceImpl()

    override fun getPackage(dir: PsiDirectory): PsiPackage? {
        val virtualFile = dir.virtualFile
        val project = dir.project
        // Only the keys of the directory's index data are used, each read as a qualified package
        // name. With exactly one key, such as "com.example", that name is looked up. With no key,
        // or with two or more, singleOrNull gives null and the method returns null without asking
        // the facade.
        val qualifiedName = FileBasedIndex.getInstance()
            .getFileData(ANALYZER_DIRECTORY_INDEX_NAME, virtualFile, project)
            .keys
            .singleOrNull() ?: return null
        // Can still be null when the facade finds no package for the indexed name.
        return JavaPsiFacade.getInstance(project).findPackage(qualifiedName)
    }

    override fun getPackageInSources(dir: PsiDirectory): PsiPackage? {
        return delegate.getPackageInSources(dir)
    }

    override fun createClass(dir: PsiDirectory, name: String): PsiClass {
        return delegate.createClass(dir, name)
    }

    override fun createClass(dir: PsiDirectory, name: String, templateName: String): PsiClass {
        return delegate.createClass(dir, name, templateName)
    }

    override fun createClass(
        dir: PsiDirectory,
        name: String,
        templateName: String,
        askForUndefinedVariables: Boolean
    ): PsiClass? {
        return delegate.createClass(dir, name, templateName, askForUndefinedVariables)
    }

    override fun createClass(
        dir: PsiDirectory,
        name: String,
        templateName: String,
        askForUndefinedVariables: Boolean,
        additionalProperties: MutableMap<String, String>
    ): PsiClass? {
        return delegate.createClass(dir, name, templateName, askForUndefinedVariables, additionalProperties)
    }

    override fun createInterface(dir: PsiDirectory, name: String): PsiClass {
        return delegate.createInterface(dir, name)
    }

    override fun createEnum(dir: PsiDirectory, name: String): PsiClass {
        return delegate.createEnum(dir, name)
    }

    override fun createRecord(dir: PsiDirectory, name: String): PsiClass {
        return delegate.createRecord(dir, name)
    }

    override fun createAnnotationType(dir: PsiDirectory, name: String): PsiClass {
        return delegate.createAnnotationType(dir, name)
    }

    override fun checkCreateClass(dir: PsiDirectory, name: String) {
        delegate.checkCreateClass(dir, name)
    }

    override fun isSourceRoot(dir: PsiDirectory): Boolean {
        return delegate.isSourceRoot(dir)
    }

}
