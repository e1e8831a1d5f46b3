/*
 * Checks the Kotlin plug-in wiring on hosts built in memory: Host loads the plug-in descriptors
 * into a new application and project, and each test runs the initializers it needs before it
 * checks what was registered or how a registered service answers. ContainersTest covers the
 * initializers, LibraryFilesTest adds libraries, index data and files under a temporary directory,
 * and ExtensionsTest runs initKotlinProjectContainer first and then checks single services and
 * extensions. JUnit makes a new test instance per method, so each test gets its own Host, although
 * registries reached through static instances are shared.
 */
package com.jetbrains.analyzer.kotlin

import com.intellij.core.CoreJavaDirectoryService
import com.intellij.lang.LanguageParserDefinitions
import com.intellij.lang.folding.LanguageFolding
import com.intellij.openapi.application.Application
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileTypes.BinaryFileTypeDecompilers
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.libraries.PersistentLibraryKind
import com.intellij.openapi.util.Pass
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.*
import com.intellij.platform.workspace.jps.entities.*
import com.intellij.psi.*
import com.intellij.psi.impl.PsiTreeChangePreprocessor
import com.intellij.psi.stubs.BinaryFileStubBuilders
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.workspaceModel.ide.legacyBridge.LibraryBridge
import com.jetbrains.analyzer.api.*
import com.jetbrains.analyzer.bootstrap.AnalyzerContainerBuilder
import com.jetbrains.analyzer.index.ANALYZER_DIRECTORY_INDEX_NAME
import com.jetbrains.analyzer.util.AnalyzerUIUnsupportedException
import java.net.URL
import java.nio.file.FileSystems
import java.nio.file.Path
import kotlin.io.path.*
import org.jetbrains.kotlin.analysis.api.platform.KotlinAnalysisInWriteActionListener
import org.jetbrains.kotlin.analysis.api.platform.java.KotlinJavaModuleAccessibilityChecker
import org.jetbrains.kotlin.analysis.api.platform.modification.KotlinModificationEvent
import org.jetbrains.kotlin.analysis.api.platform.projectStructure.*
import org.jetbrains.kotlin.analysis.api.platform.projectStructure.KotlinCompilerPluginsProvider.CompilerPluginType
import org.jetbrains.kotlin.analysis.api.projectStructure.*
import org.jetbrains.kotlin.analysis.decompiler.psi.*
import org.jetbrains.kotlin.analysis.low.level.api.fir.caches.cleanable.NoOpValueReferenceCleaner
import org.jetbrains.kotlin.analysis.low.level.api.fir.file.structure.LLFirDeclarationModificationTopics
import org.jetbrains.kotlin.analysis.low.level.api.fir.sessions.cache.*
import org.jetbrains.kotlin.extensions.ExtensionPointDescriptor
import org.jetbrains.kotlin.idea.KotlinLanguage
import org.jetbrains.kotlin.idea.base.analysisApiPlatform.KotlinModulePackageNamesProvider
import org.jetbrains.kotlin.idea.base.fir.projectStructure.provider.*
import org.jetbrains.kotlin.idea.base.platforms.*
import org.jetbrains.kotlin.idea.fir.extensions.*
import org.jetbrains.kotlin.idea.navigation.KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl
import org.jetbrains.kotlin.idea.navigation.KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl.Scope
import org.jetbrains.kotlin.name.*
import org.jetbrains.kotlin.psi.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** An application and a project with the Kotlin plug-in loaded into both, as the start joins them. */
class Host {
    val application = Application()
    val project = Project()
    val applicationBuilder = AnalyzerContainerBuilder(application)
    val projectBuilder = AnalyzerContainerBuilder(project)

    /**
     * Only the descriptors are registered here. No initializer runs, so each test picks the ones
     * it calls.
     */
    init {
        getKotlinPlugin().registerIn(application)
        getKotlinPlugin().registerIn(project)
    }

    /**
     * Reads from the application's extension area only, never the project's.
     */
    fun <T : Any> extensions(pointName: String): List<T> = application.extensionArea.getExtensionPoint<T>(pointName).extensions
}

class ContainersTest {
    /**
     * Turns each instance into its class's simple name and keeps null as null, so a list of
     * registrations can be compared with a list of strings.
     */
    private fun names(vararg instances: Any?) = instances.map { it?.javaClass?.simpleName }

    @Test
    fun `the plug-in is one instance whose descriptors register their classes`() {
        // getKotlinPlugin must hand back one shared descriptor, so registering into both
        // containers reads the same descriptor.
        assertSame(getKotlinPlugin(), getKotlinPlugin())
        val host = Host()
        // These three services come from the descriptor XML alone, before any initializer has run.
        assertEquals(
            listOf("AnalyzerJvmDirectoryServiceImpl", "AnalyzerKotlinAnalysisApiBasedDeclarationNavigationPolicyImpl", "AnalyzerLibraryEffectiveKindProvider"),
            names(
                host.application.getService(CoreJavaDirectoryService::class.java),
                host.application.getService(KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl::class.java),
                host.project.getService(LibraryEffectiveKindProvider::class.java),
            ),
        )
        // The descriptors give two rename processors. ExtensionsTest picks
        // AnalyzerRenameKotlinFunctionProcessor and AnalyzerRenamePsiPackageProcessor from this
        // point.
        assertEquals(2, host.extensions<Any>("com.intellij.renamePsiElementProcessor").size)
    }

    @Test
    fun `the application container registers Kotlin file support and a builtins provider`() {
        val host = Host()
        host.applicationBuilder.initKotlinApplicationContainer(AnalyzerFileSystems())
        // The explicit extensions added by initKotlinApplicationContainer, in the order it adds
        // them: two per language and three per builtins file type.
        assertEquals(
            listOf("KotlinParserDefinition", "KotlinFoldingBuilder", "ClassFileDecompiler", "ClassFileViewProviderFactory", "ClassFileStubBuilder"),
            names(
                LanguageParserDefinitions.INSTANCE.explicitExtensions[KotlinLanguage.INSTANCE],
                LanguageFolding.INSTANCE.explicitExtensions[KotlinLanguage.INSTANCE],
                BinaryFileTypeDecompilers.getInstance().explicitExtensions[KotlinBuiltInFileType],
                FileTypeFileViewProviders.INSTANCE.explicitExtensions[KotlinBuiltInFileType],
                BinaryFileStubBuilders.INSTANCE.explicitExtensions[KotlinBuiltInFileType],
            ),
        )
        // Read before the second call, because calling again with null registers
        // IdeBuiltInsVirtualFileProviderImpl in its place and the getService call after it must
        // return that.
        val builtins = host.application.getService(BuiltinsVirtualFileProvider::class.java)
        host.applicationBuilder.initKotlinApplicationContainer(null)
        assertEquals(
            listOf("AnalyzerBuiltinsVirtualFileProviderForIndexing", "IdeBuiltInsVirtualFileProviderImpl"),
            names(builtins, host.application.getService(BuiltinsVirtualFileProvider::class.java)),
        )
    }

    @Test
    fun `the project container registers the element finder only where its point is`() {
        val host = Host()
        val area = host.project.extensionArea
        host.projectBuilder.initKotlinProjectContainer(host.project)
        // Unlike the example start, Host registers no PsiElementFinder point, so the first call
        // skips JavaElementFinder and the point stays absent.
        assertNull(area.getExtensionPointIfRegistered<PsiElementFinder>(PsiElementFinder.EP.name))
        // K2IDEProjectStructureProvider is registered by class, so the container must build it
        // with this project passed to its constructor.
        assertSame(host.project, (host.project.getService(KotlinProjectStructureProvider::class.java) as K2IDEProjectStructureProvider).project)

        area.registerExtensionPoint(PsiElementFinder.EP.name)
        host.projectBuilder.initKotlinProjectContainer(host.project)
        // Once the point exists, a second call adds exactly one JavaElementFinder.
        assertEquals(listOf("JavaElementFinder"), names(*area.getExtensionPoint<Any>(PsiElementFinder.EP.name).extensions.toTypedArray()))
    }

    @Test
    fun `compiler plug-ins are answered per module from the cache`() {
        val host = Host()
        val caches = createKotlinWorkspaceModelCaches(host.project)
        host.projectBuilder.initKotlinWorkspaceModelCaches(host.project, caches)
        val module = KaLibraryModule("a")
        // Filled after registration, so the provider must read this same cache object and not a
        // copy taken when it was registered.
        caches.compilerPluginsCache.plugins[module] = mapOf(CompilerPluginType.SERIALIZATION to listOf("extension"))
        val provider = host.project.getService(KotlinCompilerPluginsProvider::class.java)
        val strings = ExtensionPointDescriptor("strings", String::class.java)

        // For module a, the SERIALIZATION entry's list is what the provider returns for the
        // descriptor.
        assertEquals(listOf("extension"), provider.getRegisteredExtensions(module, strings))
        assertTrue(provider.isPluginOfTypeRegistered(module, CompilerPluginType.SERIALIZATION))
        // Module b has no entry in the cache, so no plug-in type counts as registered for it.
        assertFalse(provider.isPluginOfTypeRegistered(KaLibraryModule("b"), CompilerPluginType.SERIALIZATION))
        // The project structure provider cache held by caches is also the project's service, the
        // same object.
        assertSame(caches.projectStructureProviderCache, host.project.getService(K2IDEProjectStructureProviderCache::class.java))
    }

    @Test
    fun `session services subscribe their listeners only when writable`() {
        val storage = LLFirSessionCacheStorage.createEmpty { NoOpValueReferenceCleaner() }
        val topics = listOf(
            KotlinAnalysisInWriteActionListener.TOPIC, KotlinModificationEvent.TOPIC, PsiModificationTracker.TOPIC,
            LLFirDeclarationModificationTopics.IN_BLOCK_MODIFICATION, LLFirSessionInvalidationTopics.SESSION_INVALIDATION,
        )
        val readOnly = Host()
        readOnly.projectBuilder.registerLLFirSessionServices(readOnly.project, storage, writable = false)
        assertSame(storage, readOnly.project.getService(LLFirSessionCache::class.java).storage)
        // With writable = false the session cache is still registered with the given storage, but
        // none of the five topics gets a subscriber.
        assertTrue(topics.all { readOnly.project.messageBus.subscribers(it).isEmpty() })

        val writable = Host()
        writable.projectBuilder.registerLLFirSessionServices(writable.project, storage, writable = true)
        // Writable registration subscribes six listeners over the five topics, listed in topic
        // order because flatMap keeps it.
        assertEquals(
            listOf(
                "StateResetAnalysisInWriteActionListener", "LLKotlinModificationEventListener", "LLPsiModificationTrackerListener",
                "LLFirInBlockModificationListenerForCodeFragments", "Listener", "SessionInvalidationListener",
            ),
            names(*topics.flatMap { writable.project.messageBus.subscribers(it) }.toTypedArray()),
        )
        // Writable registration also adds exactly one PsiTreeChangePreprocessor extension to the
        // project.
        assertEquals(1, writable.project.extensionArea.getExtensionPoint<Any>(PsiTreeChangePreprocessor.EP.name).extensions.size)
    }
}

class LibraryFilesTest {
    @TempDir
    lateinit var dir: Path
    private val host = Host()
    private val project = host.project
    private val index = FileBasedIndex.getInstance()

    /**
     * The root URL is the file URI of a child of the temporary directory. The directory itself is
     * created only where directory() is called.
     */
    private fun root(name: String, type: LibraryRootTypeId) = LibraryRoot(VirtualFileUrl(dir.resolve(name).toUri().toString()), type)

    /**
     * Creates the directory and any missing parents, then wraps it as a VirtualFile.
     */
    private fun directory(name: String) = VirtualFile(dir.resolve(name).createDirectories())

    @Test
    fun `library sources are searched by class id, nested class id, type alias and callable name`() {
        // Package a holds a function and a class both named Outer, a member function and a nested
        // class both named Inner, a local class, a type alias and two greet overloads. Package b
        // repeats Outer and greet so that the package is checked as well as the name.
        directory("src/a").path.resolve("A.kt").writeText(
            "package a\n\nfun Outer() = 0\nclass Outer {\n    fun Inner() = 0\n    class Inner\n    fun f() {\n        class Local\n    }\n}\n\ntypealias Alias = Outer\n\nfun greet() = 1\nfun greet(n: Int) = n\n",
        )
        directory("src/b").path.resolve("B.kt").writeText("package b\n\nclass Outer\nfun greet() = 2\n")
        // Kotlin source placed under the compiled root, so the test can tell which scope searches
        // which root.
        directory("classes").path.resolve("C.kt").writeText("package a\n\nclass Compiled\n")
        host.applicationBuilder.initKotlinApplicationContainer(AnalyzerFileSystems())
        project.workspaceModel.addLibrary(LibraryEntity("lib", listOf(root("src", LibraryRootTypeId.SOURCES), root("classes", LibraryRootTypeId.COMPILED)), null))
        val policy = host.application.getService(KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl::class.java)
        val sources = Scope(listOf(KaLibrarySourceModule(KaLibraryModule("lib"))))
        fun names(declarations: Sequence<KtDeclaration>) = declarations.map { "${it.containingKtFile.name} ${it.name}" }.toList()
        fun classes(id: String, scope: Scope = sources) = ClassId.fromString(id)
            .let { names(policy.getClassesByClassId(it, project, scope) + policy.getTypeAliasesByClassId(it, project, scope)) }

        // Each class id gives exactly one declaration: the functions named Outer and Inner are not
        // classes, and b's Outer lies in another package.
        assertEquals(listOf("A.kt Outer", "A.kt Inner", "A.kt Alias"), classes("a/Outer") + classes("a/Outer.Inner") + classes("a/Alias"))
        // A local class is not found by its class id, and Compiled lies under the compiled root,
        // outside the sources scope.
        assertEquals(listOf<String>(), classes("a/Outer.Local") + classes("a/Compiled"))
        // With the library module itself as the scope, the compiled root is searched and Compiled
        // is found.
        assertEquals(listOf("C.kt Compiled"), classes("a/Compiled", Scope(listOf(KaLibraryModule("lib")))))
        // The callable lookup takes a compiled declaration; here it is a parsed fun greet() in a
        // file outside the library.
        val compiled = KtFile(project, VirtualFile(Path.of("greet.kt")), "fun greet()").declarations.single() as KtNamedFunction
        // Both greet overloads in package a match on name alone, and b's greet is left out by its
        // package.
        assertEquals(listOf("A.kt greet", "A.kt greet"), names(policy.getTopLevelCallablesByName(compiled, CallableId(FqName("a"), Name("greet")), project, sources)))
    }

    @Test
    fun `builtins are found in a jar through the analyzer's jar file system`() {
        val jar = dir.resolve("stdlib.jar")
        // Makes stdlib.jar with one empty entry, kotlin/a.kotlin_builtins. The use block closes
        // the zip file system, so the jar is written before the provider opens it.
        FileSystems.newFileSystem(jar, mapOf("create" to "true")).use { it.getPath("/kotlin").createDirectories().resolve("a.kotlin_builtins").writeText("") }
        host.applicationBuilder.initKotlinApplicationContainer(AnalyzerFileSystems())
        val provider = host.application.getService(BuiltinsVirtualFileProvider::class.java) as AnalyzerBuiltinsVirtualFileProviderForIndexing

        // The entry named after "!/" in the jar URL resolves to a file inside stdlib.jar; an entry
        // that does not exist gives null.
        assertEquals("a.kotlin_builtins", provider.findVirtualFile(URL("jar:${jar.toUri()}!/kotlin/a.kotlin_builtins"))?.name)
        assertNull(provider.findVirtualFile(URL("jar:${jar.toUri()}!/kotlin/b.kotlin_builtins")))
    }

    @Test
    fun `a directory's package is its one key in the analyzer directory index`() {
        val service = host.application.getService(CoreJavaDirectoryService::class.java)
        val (one, two, none) = listOf("one", "two", "none").map { PsiDirectory(project, directory(it)) }
        index.putFileData(ANALYZER_DIRECTORY_INDEX_NAME, one.virtualFile, mapOf("a.b" to Unit))
        index.putFileData(ANALYZER_DIRECTORY_INDEX_NAME, two.virtualFile, mapOf("a.b" to Unit, "a.c" to Unit))

        // Directory one has one key, two has two and none has no data, so only a directory with
        // exactly one key gets a package.
        assertEquals(listOf("a.b", null, null), listOf(one, two, none).map { service.getPackage(it)?.qualifiedName })
        // The class that is made reports the directory passed in as its containing directory.
        assertSame(one, service.createClass(one, "A")?.containingDirectory)
    }

    @Test
    fun `each package directory is handed on once until the consumer stops`() {
        val provider = host.extensions<PackageDirectoryProvider>("com.intellij.packageDirectoryProvider").single()
        // p1 is indexed twice and the last item is a plain file, all under package p.
        val files = listOf("p1", "p2", "p1").map(::directory) + VirtualFile(dir.resolve("file").createFile())
        files.forEach { index.putFileData(ANALYZER_DIRECTORY_INDEX_NAME, it, mapOf("p" to Unit)) }
        val psiPackage = JavaPsiFacade.getInstance(project).findPackage("p")!!
        val seen = mutableListOf<String?>()

        // Every consumer call returns true, so the walk finishes and returns true, handing on p1
        // and p2 once each and never the plain file.
        assertTrue(provider.processPackageDirectories(psiPackage, { true }, { seen.add(it.name) }, false))
        // seen.add always returns true, so the consumer answers false at the first directory, p1,
        // and the walk stops there and returns false.
        assertFalse(provider.processPackageDirectories(psiPackage, { true }, { !seen.add(it.name) }, false))
        assertEquals(listOf("p1", "p2", "p1"), seen)
    }

    @Test
    fun `invalidation drops the sessions of the files' modules from a copy`() {
        listOf("a", "b").forEach { project.workspaceModel.addLibrary(LibraryEntity(it, listOf(root(it, LibraryRootTypeId.COMPILED)), null)) }
        val modules = listOf(KaLibraryModule("a"), KaLibraryModule("b"))
        val storage = LLFirSessionCacheStorage.createEmpty { NoOpValueReferenceCleaner() }
        // Each module maps to itself as its session value, which is enough to compare keys.
        modules.forEach { storage.sessions[it] = it }
        val file = FileUrl(directory("a").path.resolve("A.kt").createFile().toUri().toString())

        // The same file listed twice still drops only module a, whose compiled root holds the
        // file.
        assertEquals(setOf(modules[1]), storage.invalidate(listOf(file, file), project).sessions.keys)
        // invalidate returns a new storage and leaves this one with both sessions.
        assertEquals(modules.toSet(), storage.sessions.keys)
        // A string that is not a URL gives a copy with no sessions at all, not one that keeps
        // them.
        assertTrue(storage.invalidate(listOf(FileUrl("not a url")), project).sessions.isEmpty())
    }
}

class ExtensionsTest {
    /**
     * initKotlinProjectContainer runs once per test instance, before any test reads project
     * services.
     */
    private val host = Host().apply { projectBuilder.initKotlinProjectContainer(project) }
    private val project = host.project
    private val renameProcessors = host.extensions<Any>("com.intellij.renamePsiElementProcessor")

    @Test
    fun `Java modules are always accessible and builtins packages are known for builtins only`() {
        val checker = project.getService(KotlinJavaModuleAccessibilityChecker::class.java)
        val file = VirtualFile(Path.of("A.class"))
        // Both a null file and a real one give null, matching the checker in
        // initKotlinProjectContainer that treats every Java module as accessible.
        assertEquals(listOf(null, null), listOf(null, file).map { checker.checkAccessibility(it, file, null) })
        val packageNames = project.getService(KotlinModulePackageNamesProvider::class.java)
        // The builtins module gets a concrete set of names that includes kotlin.collections, while
        // a library module gets null.
        assertTrue("kotlin.collections" in packageNames.computePackageNames(KaBuiltinsModule())!!)
        assertNull(packageNames.computePackageNames(KaLibraryModule("lib")))
    }

    @Test
    fun `a bundled compiler plug-in jar is found by name under the unexpanded macro only`() {
        val provider = host.extensions<KotlinBundledFirCompilerPluginProvider>("org.jetbrains.kotlin.bundledFirCompilerPluginProvider").single()
        val plugin = KotlinK2BundledCompilerPlugins.NO_ARG
        val found = listOf("\$KOTLIN_BUNDLED$/lib/${getDefaultJarName(plugin)}", "lib/${getDefaultJarName(plugin)}", "\$KOTLIN_BUNDLED$/lib/other.jar")
            .map { provider.provideBundledPluginJar(project, Path.of(it)) }
        // Only a path that starts with the unexpanded $KOTLIN_BUNDLED$ macro and ends in the
        // plug-in's default jar name maps to its bundled jar. A bare lib path or another jar name
        // gives null.
        assertEquals(listOf(plugin.bundledJarLocation, null, null), found)
    }

    @Test
    fun `only Kotlin library kinds are effective, found through the workspace snapshot`() {
        val provider = project.getService(LibraryEffectiveKindProvider::class.java)
        val kotlinKind = object : KotlinLibraryKind("kotlin") {}
        val kotlin = LibraryEntity("kotlin", listOf(), kotlinKind)
        project.workspaceModel.addLibrary(kotlin)
        // The kind is read from the library as found in the workspace model: the entity added
        // above gives back its Kotlin kind.
        assertSame(kotlinKind, provider.getEffectiveKind(kotlin))
        assertNull(provider.getEffectiveKind(LibraryBridge(LibraryEntity("java", listOf(), object : PersistentLibraryKind<Unit>("java") {}))))
        // A Java kind gives null even through a LibraryBridge, and an entity never added gives
        // null although its kind is a Kotlin one.
        assertNull(provider.getEffectiveKind(LibraryEntity("missing", listOf(), kotlinKind)))
    }

    @Test
    fun `a Kotlin function is renamed without UI`() {
        val processor = renameProcessors.filterIsInstance<AnalyzerRenameKotlinFunctionProcessor>().single()
        val function = KtFile(project, VirtualFile(Path.of("f.kt")), "fun f()").declarations.single() as KtNamedFunction
        // canRename accepts the Kotlin function and refuses a plain PsiElement.
        assertEquals(listOf(true, false), listOf(function, PsiElement(project)).map { processor.canRename(project, null, it) })
        // The result equals the list that was given, with the duplicate kept.
        assertEquals(listOf(function, function), processor.selectSuperMethods(function, listOf(function, function)))
        val dialogs = listOf(
            { processor.substituteElementToRename(function, object : Editor {}, object : Pass<PsiElement>() {}) },
            { processor.createRenameDialog(project, function, null, null) },
            { processor.createDialog(project, function, null, null) },
        )
        // In the platform each of these calls would open a dialog or ask the user; here each must
        // throw AnalyzerUIUnsupportedException.
        dialogs.forEach { assertThrows(AnalyzerUIUnsupportedException::class.java) { it() } }
    }

    @Test
    fun `a package is renamed only to a plain name`() {
        val processor = renameProcessors.filterIsInstance<AnalyzerRenamePsiPackageProcessor>().single()
        val psiPackage = PsiPackage(project, "a.b")
        processor.renameElement(psiPackage, "c", arrayOf(), null)
        // Renaming a.b to c replaces the last segment, giving a.c. A dotted new name throws
        // IllegalArgumentException and leaves a.c unchanged.
        assertThrows(IllegalArgumentException::class.java) { processor.renameElement(psiPackage, "d.e", arrayOf(), null) }
        assertEquals("a.c", psiPackage.qualifiedName)
    }

    @Test
    fun `the stable module name is the module's name and there are no path macros`() {
        // The stable name is the module's own name, m, as given.
        assertEquals("m", project.getService(StableModuleNameProvider::class.java).getStableModuleName(Module("m")))
        val contributor = host.extensions<AnalyzerKotlinBundledPathMacroContributor>("com.intellij.projectPathMacroContributor").single()
        // The path macro contributor returns an empty map for project path p.
        assertEquals(mapOf<String, String>(), contributor.getProjectPathMacros("p"))
    }
}
