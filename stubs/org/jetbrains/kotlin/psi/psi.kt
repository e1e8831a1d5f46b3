// Stand-in for this host package: Kotlin files read by a small line-and-brace scanner.
package org.jetbrains.kotlin.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.name.Name

interface KtAnnotated

interface KtDeclarationContainer {
    val declarations: List<KtDeclaration>
}

abstract class KtDeclaration(override val name: String, val containingKtFile: KtFile) :
    PsiElement(containingKtFile.project), KtAnnotated {
    val nameAsName: Name? get() = Name(name)
}

abstract class KtClassLikeDeclaration(name: String, file: KtFile) : KtDeclaration(name, file)

class KtClassOrObject(name: String, file: KtFile) : KtClassLikeDeclaration(name, file), KtDeclarationContainer {
    override val declarations = mutableListOf<KtDeclaration>()
}

class KtTypeAlias(name: String, file: KtFile) : KtClassLikeDeclaration(name, file)

abstract class KtCallableDeclaration(name: String, file: KtFile) : KtDeclaration(name, file)

class KtNamedFunction(name: String, file: KtFile) : KtCallableDeclaration(name, file)

class KtProperty(name: String, file: KtFile) : KtCallableDeclaration(name, file)

/**
 * A Kotlin file: its package and declarations. A declaration counts where it starts a line at the
 * depth of the file's or a class's body; a class body opens with a `{` on the class's line.
 */
class KtFile(project: Project, virtualFile: VirtualFile, text: String) :
    PsiFile(project, virtualFile), KtAnnotated, KtDeclarationContainer {
    var packageFqName = FqName("")
        private set
    override val declarations = mutableListOf<KtDeclaration>()

    init {
        // Each open body: where its declarations go and the brace depth inside it.
        val bodies = ArrayDeque(listOf(declarations to 0))
        var depth = 0
        for (line in text.lineSequence()) {
            val code = line.substringBefore("//")
            PACKAGE.find(code)?.let { packageFqName = FqName(it.groupValues[1]) }
            val match = DECLARATION.find(code)
            if (match != null && depth == bodies.last().second) {
                val (keyword, name) = match.destructured
                val declaration = when (keyword) {
                    "fun" -> KtNamedFunction(name, this)
                    "val", "var" -> KtProperty(name, this)
                    "typealias" -> KtTypeAlias(name, this)
                    else -> KtClassOrObject(name, this)
                }
                bodies.last().first += declaration
                if (declaration is KtClassOrObject && '{' in code.substring(match.range.last)) {
                    bodies.addLast(declaration.declarations to depth + 1)
                }
            }
            depth += code.count { it == '{' } - code.count { it == '}' }
            while (depth < bodies.last().second) bodies.removeLast()
        }
    }
}

private val PACKAGE = Regex("""^\s*package\s+([\w.]+)""")
private val DECLARATION =
    Regex("""^\s*(?:[\w@]+\s+)*?(class|interface|object|fun|val|var|typealias)\s+(?:<[^>]*>\s*)?(?:[\w<>?, ]+\.)?(\w+)""")
