// Stand-in for this host package.
package org.jetbrains.kotlin.idea.navigation

import com.intellij.openapi.project.Project
import org.jetbrains.kotlin.analysis.api.projectStructure.KaModule
import org.jetbrains.kotlin.name.CallableId
import org.jetbrains.kotlin.name.ClassId
import org.jetbrains.kotlin.psi.KtCallableDeclaration
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.kotlin.psi.KtTypeAlias

abstract class KotlinAnalysisApiBasedDeclarationNavigationPolicyImpl {
    class Scope(val modules: List<KaModule>)

    abstract fun getTopLevelCallablesByName(
        declaration: KtCallableDeclaration,
        callableId: CallableId,
        project: Project,
        scope: Scope,
    ): Sequence<KtCallableDeclaration>

    abstract fun getClassesByClassId(classId: ClassId, project: Project, scope: Scope): Sequence<KtClassOrObject>

    abstract fun getTypeAliasesByClassId(classId: ClassId, project: Project, scope: Scope): Sequence<KtTypeAlias>
}
