// Stand-in for this host package.
package org.jetbrains.kotlin.idea.fir.extensions

import com.intellij.openapi.project.Project
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.kotlin.analysis.api.platform.projectStructure.KotlinCompilerPluginsProvider.CompilerPluginType
import org.jetbrains.kotlin.analysis.api.projectStructure.KaModule
import org.jetbrains.kotlin.extensions.ExtensionPointDescriptor

class KtCompilerPluginsCache(val project: Project) {
    /** Per module, the extensions of each compiler plug-in type that the host registered for it. */
    val plugins = ConcurrentHashMap<KaModule, Map<CompilerPluginType, List<Any>>>()

    fun <T : Any> getRegisteredExtensions(module: KaModule, extensionType: ExtensionPointDescriptor<T>) =
        plugins[module].orEmpty().values.flatten().filterIsInstance(extensionType.extensionClass)

    fun isPluginOfTypeRegistered(module: KaModule, pluginType: CompilerPluginType) = pluginType in plugins[module].orEmpty()

    companion object {
        fun new(project: Project, trackChanges: Boolean) = KtCompilerPluginsCache(project)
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
