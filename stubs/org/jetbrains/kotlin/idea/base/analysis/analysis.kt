// Stand-in for this host package.
package org.jetbrains.kotlin.idea.base.analysis

import com.intellij.openapi.project.Project
import org.jetbrains.kotlin.idea.base.projectStructure.RootKindMatcher

class RootKindMatcherImpl(val project: Project) : RootKindMatcher
