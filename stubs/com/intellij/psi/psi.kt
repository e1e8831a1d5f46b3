// Stand-in for this host package: elements, files, directories, packages and their services.
package com.intellij.psi

import com.intellij.lang.LanguageParserDefinitions
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.KeyedExtensionCollector
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processor
import java.util.concurrent.ConcurrentHashMap

open class PsiElement(val project: Project) {
    open val name: String? get() = null
}

open class PsiFileSystemItem(project: Project, val virtualFile: VirtualFile) : PsiElement(project) {
    override val name: String? get() = virtualFile.name
}

open class PsiFile(project: Project, virtualFile: VirtualFile) : PsiFileSystemItem(project, virtualFile)

class PsiDirectory(project: Project, virtualFile: VirtualFile) : PsiFileSystemItem(project, virtualFile)

class PsiPackage(project: Project, var qualifiedName: String) : PsiElement(project) {
    override val name: String? get() = qualifiedName.substringAfterLast('.')
}

class PsiClass(val containingDirectory: PsiDirectory, override val name: String, val kind: String) :
    PsiElement(containingDirectory.project)

class PsiManager(private val project: Project) {
    /**
     * Each call makes a new PsiDirectory here, whereas IntelliJ hands back a cached instance for
     * the same file.
     */
    fun findDirectory(file: VirtualFile): PsiDirectory? = if (file.isDirectory) PsiDirectory(project, file) else null

    /** Parsed by the parser definition of the language that the file's extension names. */
    fun findFile(file: VirtualFile): PsiFile? = LanguageParserDefinitions.INSTANCE.explicitExtensions.entries
        .find { it.key.fileExtension == file.extension }?.value?.createFile(project, file)

    companion object {
        fun getInstance(project: Project): PsiManager = project.getService(PsiManager::class.java)
    }
}

class JavaPsiFacade(private val project: Project) {
    private val packages = ConcurrentHashMap<String, PsiPackage>()

    /**
     * Any name yields a package here, whereas IntelliJ gives null when no such package exists.
     */
    fun findPackage(qualifiedName: String): PsiPackage? = packages.computeIfAbsent(qualifiedName) { PsiPackage(project, it) }

    companion object {
        fun getInstance(project: Project): JavaPsiFacade = project.getService(JavaPsiFacade::class.java)
    }
}

abstract class PsiElementFinder {
    companion object {
        val EP = ExtensionPointName<PsiElementFinder>("com.intellij.java.elementFinder")
    }
}

interface PackageDirectoryProvider {
    fun processPackageDirectories(
        psiPackage: PsiPackage,
        scope: GlobalSearchScope,
        consumer: Processor<in PsiDirectory>,
        includeLibrarySources: Boolean
    ): Boolean
}

class ClassFileViewProviderFactory

object FileTypeFileViewProviders : KeyedExtensionCollector<FileType, Any>() {
    val INSTANCE = this
}
