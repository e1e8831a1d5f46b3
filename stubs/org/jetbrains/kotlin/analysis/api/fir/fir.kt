// Stand-in for this host package.
package org.jetbrains.kotlin.analysis.api.fir

import com.intellij.openapi.project.Project
import org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache.LLFirSessionInvalidationListener

class KaFirSessionProvider {
    class SessionInvalidationListener(val project: Project) : LLFirSessionInvalidationListener
}
