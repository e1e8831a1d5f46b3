// Stand-in for this host package.
package org.jetbrains.kotlin.analysis.api.projectStructure

/**
 * Empty here, unlike the Analysis API module.
 */
interface KaModule

data class KaLibraryModule(val libraryName: String) : KaModule

data class KaLibrarySourceModule(val binaryLibrary: KaLibraryModule) : KaModule

class KaBuiltinsModule : KaModule
