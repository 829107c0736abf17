// Stand-in for the IDE's inspection API: a tool builds a visitor, which registers problems in a holder.
package com.intellij.codeInspection

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile

abstract class LocalInspectionTool {
  open fun isAvailableForFile(file: PsiFile) = true

  abstract fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor
}

/**
 * The IDE's holder takes its manager, file and on-the-fly flag in its constructor; this one takes
 * none.
 */
class ProblemsHolder {
  val manager = InspectionManager()
  val results = mutableListOf<ProblemDescriptor>()

  fun registerProblem(problem: ProblemDescriptor) {
    results += problem
  }
}

class InspectionManager {
  fun createProblemDescriptor(psiElement: PsiElement, rangeInElement: TextRange?, descriptionTemplate: String,
                              highlightType: ProblemHighlightType, onTheFly: Boolean, vararg fixes: LocalQuickFix) =
    ProblemDescriptor(psiElement, rangeInElement, descriptionTemplate, highlightType, onTheFly, *fixes)
}

class ProblemDescriptor(val psiElement: PsiElement, val textRangeInElement: TextRange?, val descriptionTemplate: String,
                        val highlightType: ProblemHighlightType, val onTheFly: Boolean, vararg val fixes: LocalQuickFix)

enum class ProblemHighlightType { GENERIC_ERROR_OR_WARNING }

open class LocalQuickFix(val familyName: String) {
  companion object {
    fun from(fix: LocalQuickFix): LocalQuickFix? = fix
  }
}
