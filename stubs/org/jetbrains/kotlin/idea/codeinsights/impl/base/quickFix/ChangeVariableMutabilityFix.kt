// Stand-in for the Kotlin plug-in's quick fix; applying it is the IDE's.
package org.jetbrains.kotlin.idea.codeinsights.impl.base.quickFix

import com.intellij.codeInspection.LocalQuickFix
import org.jetbrains.kotlin.psi.KtValVarKeywordOwner

class ChangeVariableMutabilityFix(val owner: KtValVarKeywordOwner, makeVar: Boolean) :
  LocalQuickFix(if (makeVar) "Change to var" else "Change to val")
