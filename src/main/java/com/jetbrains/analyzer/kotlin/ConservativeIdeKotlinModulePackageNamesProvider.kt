package com.jetbrains.analyzer.kotlin

import org.jetbrains.kotlin.analysis.api.projectStructure.KaBuiltinsModule
import org.jetbrains.kotlin.analysis.api.projectStructure.KaModule
import org.jetbrains.kotlin.idea.base.analysisApiPlatform.KotlinModulePackageNamesProvider
import org.jetbrains.kotlin.name.StandardClassIds

/**
 * Reports the standard builtins packages for the builtins module; for any other module the package names
 * are left uncomputed.
 */
class ConservativeIdeKotlinModulePackageNamesProvider : KotlinModulePackageNamesProvider {
    override fun computePackageNames(module: KaModule): Set<String>? {
        // Returning null, rather than an empty set, leaves package names uncomputed instead of
        // declaring that the module has no packages.
        return when (module) {
            is KaBuiltinsModule -> StandardClassIds.builtInsPackages.mapTo(mutableSetOf()) {
                it.asString()
            }
            else -> null
        }
    }
}
