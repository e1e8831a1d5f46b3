/*
 * Bundles the two Kotlin caches tied to the workspace model, creates them for a project and
 * registers them in an analyzer container. Creation and registration are separate functions, so
 * one set of caches can be built first and handed in later.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.project.Project
import com.jetbrains.analyzer.bootstrap.AnalyzerContainerBuilder
import org.jetbrains.kotlin.analysis.api.platform.projectStructure.KotlinCompilerPluginsProvider
import org.jetbrains.kotlin.idea.base.fir.projectStructure.provider.K2IDEProjectStructureProviderCache
import org.jetbrains.kotlin.idea.fir.extensions.KtCompilerPluginsCache

data class KotlinWorkspaceModelCaches(
    val compilerPluginsCache: KtCompilerPluginsCache,
    val projectStructureProviderCache: K2IDEProjectStructureProviderCache,
)

fun createKotlinWorkspaceModelCaches(project: Project): KotlinWorkspaceModelCaches =
    KotlinWorkspaceModelCaches(
        KtCompilerPluginsCache.new(project, true),
        K2IDEProjectStructureProviderCache(project, null),
    )

fun AnalyzerContainerBuilder.initKotlinWorkspaceModelCaches(
    project: Project,
    caches: KotlinWorkspaceModelCaches,
) {
    /**
     * The compiler plugins cache is wrapped in an analyzer provider, while the project structure
     * cache is registered as it is.
     */
    service(KotlinCompilerPluginsProvider::class.java, AnalyzerKotlinCompilerPluginsProvider(caches.compilerPluginsCache, project))
    service(K2IDEProjectStructureProviderCache::class.java, caches.projectStructureProviderCache)
}
