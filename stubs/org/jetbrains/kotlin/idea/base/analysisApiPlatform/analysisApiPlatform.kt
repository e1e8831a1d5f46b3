// Stand-in for this host package.
package org.jetbrains.kotlin.idea.base.analysisApiPlatform

import org.jetbrains.kotlin.analysis.api.projectStructure.KaModule

interface KotlinModulePackageNamesProvider {
    fun computePackageNames(module: KaModule): Set<String>?
}
