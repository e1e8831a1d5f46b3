// Stand-in for this host package.
package org.jetbrains.kotlin.idea.base.analysis.builtins

import org.jetbrains.kotlin.analysis.decompiler.psi.BuiltinsVirtualFileProvider

class IdeBuiltInsVirtualFileProviderImpl : BuiltinsVirtualFileProvider()
