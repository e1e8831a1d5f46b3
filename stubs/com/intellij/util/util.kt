// Stand-in for this host package.
package com.intellij.util

fun interface Processor<T> {
    fun process(t: T): Boolean
}
