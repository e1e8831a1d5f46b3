// Stand-in for this host package.
package org.jetbrains.kotlin.analysis.low.level.api.fir.file.structure

import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic

interface LLFirInBlockModificationListener

object LLFirDeclarationModificationTopics {
    val IN_BLOCK_MODIFICATION = Topic("in-block modification", LLFirInBlockModificationListener::class.java)
}

/**
 * Holds only a project here; the real service handles declaration changes.
 */
class LLFirDeclarationModificationService(val project: Project)

class LLFirInBlockModificationTracker {
    class Listener(val project: Project) : LLFirInBlockModificationListener
}

class LLFirInBlockModificationListenerForCodeFragments(val project: Project) : LLFirInBlockModificationListener
