// Stand-in for this host package.
package org.jetbrains.kotlin.psi.stubs.elements

object KtFileElementType {
    val INSTANCE = this
}
