// Stand-in for this host package.
package com.intellij.psi.util

import com.intellij.util.messages.Topic

interface PsiModificationTracker {
    interface Listener

    companion object {
        val TOPIC = Topic("PSI modification", Listener::class.java)
    }
}
