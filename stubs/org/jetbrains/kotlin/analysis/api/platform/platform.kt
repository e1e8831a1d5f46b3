// Stand-in for this host package.
package org.jetbrains.kotlin.analysis.api.platform

import com.intellij.util.messages.Topic

interface KotlinAnalysisInWriteActionListener {
    companion object {
        val TOPIC = Topic("analysis in write action", KotlinAnalysisInWriteActionListener::class.java)
    }
}
