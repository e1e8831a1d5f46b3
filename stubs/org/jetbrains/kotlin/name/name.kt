// Stand-in for this host package.
package org.jetbrains.kotlin.name

/**
 * Lacks the compiler Name's special names and Name.identifier factory; any string is taken as is.
 */
data class Name(val identifier: String) {
    fun asString() = identifier
}

data class FqName(private val fqName: String) {
    fun asString() = fqName

    fun pathSegments(): List<Name> = if (fqName.isEmpty()) emptyList() else fqName.split('.').map(::Name)
}

fun FqName.isOneSegmentFQN(): Boolean = asString().isNotEmpty() && '.' !in asString()

data class ClassId(val packageFqName: FqName, val relativeClassName: FqName) {
    companion object {
        fun fromString(string: String) =
            ClassId(FqName(string.substringBeforeLast('/', "").replace('/', '.')), FqName(string.substringAfterLast('/')))
    }
}

data class CallableId(val packageName: FqName, val callableName: Name)

object StandardClassIds {
    /** The packages of the builtins files in kotlin-stdlib. */
    val builtInsPackages = listOf("kotlin", "kotlin.annotation", "kotlin.collections", "kotlin.concurrent.atomics",
        "kotlin.coroutines", "kotlin.internal", "kotlin.ranges", "kotlin.reflect").map(::FqName).toSet()
}
