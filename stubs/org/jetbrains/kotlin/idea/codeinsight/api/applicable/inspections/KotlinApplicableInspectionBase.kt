// Stand-in for the Kotlin plug-in's applicable inspection: checks the tree, then ranges, then analysis.
package org.jetbrains.kotlin.idea.codeinsight.api.applicable.inspections

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.util.TextRange
import org.jetbrains.kotlin.analysis.api.KaSession
import org.jetbrains.kotlin.analysis.api.analyze
import org.jetbrains.kotlin.psi.KtElement

abstract class KotlinApplicableInspectionBase<E : KtElement, C : Any> : LocalInspectionTool() {
  open fun isApplicableByPsi(element: E) = true

  abstract fun getApplicableRanges(element: E): List<TextRange>

  abstract fun KaSession.prepareContext(element: E): C?

  abstract fun InspectionManager.createProblemDescriptor(element: E, context: C, rangeInElement: TextRange?, onTheFly: Boolean): ProblemDescriptor

  fun visitTargetElement(element: E, holder: ProblemsHolder, isOnTheFly: Boolean) {
    if (!isApplicableByPsi(element)) return
    val ranges = getApplicableRanges(element).ifEmpty { return }
    // This analyze ignores the element and runs in one shared session, whereas the analysis API
    // analyzes within the element's module.
    val context = analyze(element) { prepareContext(element) } ?: return
    ranges.forEach { holder.registerProblem(holder.manager.createProblemDescriptor(element, context, it, isOnTheFly)) }
  }
}
