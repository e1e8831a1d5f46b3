// Stand-in for this host package: logging through java.util.logging.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

class Logger(private val delegate: java.util.logging.Logger) {
    fun error(t: Throwable) = delegate.log(Level.SEVERE, t.toString(), t)
}

fun fileLogger(): Logger =
    Logger(java.util.logging.Logger.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).callerClass.name))
