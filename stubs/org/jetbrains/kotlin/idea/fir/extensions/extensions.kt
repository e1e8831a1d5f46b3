// Stand-in for this host package.
package org.jetbrains.kotlin.idea.fir.extensions

import com.intellij.openapi.project.Project
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.kotlin.analysis.api.platform.projectStructure.KotlinCompilerPluginsProvider.CompilerPluginType
import org.jetbrains.kotlin.analysis.api.projectStructure.KaModule
import org.jetbrains.kotlin.extensions.ExtensionPointDescriptor

/** Per module, the compiler plug-ins that the host registered: their types and extensions. */
class KtCompilerPluginsCache private constructor(val project: Project, val trackChanges: Boolean) {
    private val pluginTypes = ConcurrentHashMap<KaModule, Set<CompilerPluginType>>()
    private val extensions = ConcurrentHashMap<KaModule, List<Any>>()

    fun registerPlugin(module: KaModule, pluginType: CompilerPluginType, pluginExtensions: List<Any>) {
        pluginTypes.merge(module, setOf(pluginType), Set<CompilerPluginType>::plus)
        extensions.merge(module, pluginExtensions, List<Any>::plus)
    }

    fun <T : Any> getRegisteredExtensions(module: KaModule, extensionType: ExtensionPointDescriptor<T>) =
        extensions[module].orEmpty().filterIsInstance(extensionType.extensionClass)

    fun isPluginOfTypeRegistered(module: KaModule, pluginType: CompilerPluginType) = pluginType in pluginTypes[module].orEmpty()

    companion object {
        fun new(project: Project, trackChanges: Boolean) = KtCompilerPluginsCache(project, trackChanges)
    }
}

/** The compiler plug-ins that come with the Kotlin plug-in, each a jar in its `kotlinc/lib`. */
enum class KotlinK2BundledCompilerPlugins(val artifactId: String) {
    SERIALIZATION("kotlin-serialization-compiler-plugin"),
    NO_ARG("kotlin-noarg-compiler-plugin");

    val bundledJarLocation: Path get() = Path.of("kotlinc", "lib", getDefaultJarName(this))
}

fun getDefaultJarName(plugin: KotlinK2BundledCompilerPlugins) = "${plugin.artifactId}.jar"

interface KotlinBundledFirCompilerPluginProvider {
    fun provideBundledPluginJar(project: Project, userSuppliedPluginJar: Path): Path?
}
