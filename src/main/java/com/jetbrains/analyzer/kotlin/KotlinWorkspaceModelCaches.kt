package com.jetbrains.analyzer.kotlin

import org.jetbrains.kotlin.idea.base.fir.projectStructure.provider.K2IDEProjectStructureProviderCache
import org.jetbrains.kotlin.idea.fir.extensions.KtCompilerPluginsCache

/**
 * Pairs the two caches so they are built and registered as one unit.
 */
data class KotlinWorkspaceModelCaches(
    val compilerPluginsCache: KtCompilerPluginsCache,
    val projectStructureProviderCache: K2IDEProjectStructureProviderCache,
)
