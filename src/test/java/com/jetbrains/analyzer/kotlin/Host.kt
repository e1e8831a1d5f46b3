package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.VirtualFileUrl
import com.intellij.platform.workspace.jps.entities.LibraryRoot
import com.intellij.platform.workspace.jps.entities.LibraryRootTypeId
import com.jetbrains.analyzer.bootstrap.AnalyzerContainerBuilder
import java.nio.file.Path

/** An application and a project with the Kotlin plug-in loaded into both, as the start joins them. */
class Host {
    val application = Application()
    val project = Project()
    val applicationBuilder = AnalyzerContainerBuilder(application)
    val projectBuilder = AnalyzerContainerBuilder(project)

    init {
        getKotlinPlugin().registerIn(application)
        getKotlinPlugin().registerIn(project)
    }

    fun <T : Any> extensions(pointName: String): List<T> = application.extensionArea.getExtensionPoint<T>(pointName).extensions
}

fun root(path: Path, type: LibraryRootTypeId) = LibraryRoot(VirtualFileUrl(path.toUri().toString()), type)
