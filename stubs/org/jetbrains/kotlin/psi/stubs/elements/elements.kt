// Stand-in for this host package.
package org.jetbrains.kotlin.psi.stubs.elements

class KtFileElementType private constructor() {
    companion object {
        val INSTANCE = KtFileElementType()
    }
}
