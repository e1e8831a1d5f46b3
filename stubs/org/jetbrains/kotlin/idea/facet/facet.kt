// Stand-in for this host package.
package org.jetbrains.kotlin.idea.facet

import com.intellij.openapi.project.Project
import org.jetbrains.kotlin.config.KotlinFacetSettingsProvider

class KotlinFacetSettingsProviderImpl(val project: Project) : KotlinFacetSettingsProvider
