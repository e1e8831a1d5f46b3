/*
 * Uses a module's plain name as its stable name, with no further mapping.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.openapi.module.Module
import org.jetbrains.kotlin.idea.base.platforms.StableModuleNameProvider

class AnalyzerStableModuleNameProvider : StableModuleNameProvider {
    override fun getStableModuleName(module: Module): String = module.name
}
