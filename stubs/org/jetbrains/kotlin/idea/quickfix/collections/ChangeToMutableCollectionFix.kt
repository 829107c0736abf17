// Stand-in for the Kotlin plug-in's quick fix; applying it is the IDE's.
package org.jetbrains.kotlin.idea.quickfix.collections

import com.intellij.codeInspection.LocalQuickFix
import org.jetbrains.kotlin.name.ClassId
import org.jetbrains.kotlin.psi.KtCallableDeclaration

class ChangeToMutableCollectionFix(val declaration: KtCallableDeclaration, classId: ClassId) :
  LocalQuickFix("Change type to Mutable" + classId.asSingleFqName().shortName().asString())
