// Stand-in for this host package.
package com.intellij.openapi.application

import com.intellij.openapi.components.ComponentManager

class Application : ComponentManager()

private val writeLock = Any()

/**
 * Write actions only exclude one another here; the platform's write action also excludes read
 * actions.
 */
fun <T> runWriteAction(action: () -> T): T = synchronized(writeLock) { action() }
