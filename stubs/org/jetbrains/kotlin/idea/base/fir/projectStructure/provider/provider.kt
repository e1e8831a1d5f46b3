// Stand-in for this host package.
package org.jetbrains.kotlin.idea.base.fir.projectStructure.provider

import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.jps.entities.EntityStorage
import org.jetbrains.kotlin.analysis.api.platform.projectStructure.KotlinProjectStructureProvider

class K2IDEProjectStructureProvider(val project: Project) : KotlinProjectStructureProvider

class K2IDEProjectStructureProviderCache(val project: Project, val snapshot: EntityStorage?)
