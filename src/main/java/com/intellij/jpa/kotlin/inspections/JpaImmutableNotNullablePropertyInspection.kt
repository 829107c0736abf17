/*
 * Flags `val` properties and `val` parameters that carry the javax.validation `@NotNull`
 * annotation, or a `@NotNull.List` with arguments, in files whose module has JPA available. The
 * problem is highlighted on the `val` keyword, and a quick fix turns it into `var`. The visitor
 * passes every property and parameter to the base class's `visitTargetElement`, which relies on
 * `isApplicableByPsi`, `prepareContext`, `getApplicableRanges` and `createProblemDescriptor`
 * below. The PSI check needs no resolution; the annotation types are resolved only in
 * `prepareContext`.
 */
package com.intellij.jpa.kotlin.inspections

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.javaee.utils.JavaeeClass
import com.intellij.jpa.kotlin.JpaKotlinBundle
import com.intellij.jpa.util.JpaUtil
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.util.elementType
import org.jetbrains.kotlin.analysis.api.KaSession
import org.jetbrains.kotlin.analysis.api.symbols.KaClassKind
import org.jetbrains.kotlin.idea.base.psi.textRangeIn
import org.jetbrains.kotlin.idea.codeinsight.api.applicable.inspections.KotlinApplicableInspectionBase
import org.jetbrains.kotlin.idea.codeinsights.impl.base.quickFix.ChangeVariableMutabilityFix
import org.jetbrains.kotlin.lexer.KtTokens
import org.jetbrains.kotlin.psi.KtCallableDeclaration
import org.jetbrains.kotlin.psi.KtParameter
import org.jetbrains.kotlin.psi.KtProperty
import org.jetbrains.kotlin.psi.KtValVarKeywordOwner
import org.jetbrains.kotlin.psi.KtVisitorVoid

private const val NotNullFqn: String = "javax.validation.constraints.NotNull"
/**
 * Compared against each annotation's resolved class in `prepareContext`, and also passed as the
 * argument to the problem message.
 */
private val NotNull: JavaeeClass = JavaeeClass.create(NotNullFqn)
private val NotNullList: JavaeeClass = JavaeeClass.create("$NotNullFqn.List")

class JpaImmutableNotNullablePropertyInspection<T : KtCallableDeclaration> :
    KotlinApplicableInspectionBase<T, Unit>()
        where T : KtValVarKeywordOwner {

    // If no module can be found for the file, the safe call yields null, the comparison with true
    // fails, and the inspection stays off.
    override fun isAvailableForFile(file: PsiFile): Boolean {
        return super.isAvailableForFile(file) &&
            ModuleUtilCore.findModuleForPsiElement(file)?.let { JpaUtil.isJpaAvailable(it) } == true
    }

    override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): KtVisitorVoid {
        return object : KtVisitorVoid() {

            override fun visitProperty(property: KtProperty) {
                super.visitProperty(property)
                // T is erased at runtime, so this cast performs no check; every property reaches
                // `visitTargetElement`.
                @Suppress("UNCHECKED_CAST")
                visitTargetElement(property as T)
            }

            override fun visitParameter(parameter: KtParameter) {
                super.visitParameter(parameter)
                @Suppress("UNCHECKED_CAST")
                visitTargetElement(parameter as T)
            }

            private fun visitTargetElement(element: T) {
                this@JpaImmutableNotNullablePropertyInspection.visitTargetElement(element, holder, isOnTheFly)
            }
        }
    }

    // Only `val` declarations with at least one annotation pass, so `var` declarations and
    // unannotated ones never reach the resolving step.
    override fun isApplicableByPsi(element: T): Boolean {
        return super.isApplicableByPsi(element)
            && element.valOrVarKeyword.elementType == KtTokens.VAL_KEYWORD
            && element.annotationEntries.isNotEmpty()
    }

    override fun getApplicableRanges(element: T): List<TextRange> {
        // The range is measured relative to the element itself, so `val` at offset 4 of the
        // declaration yields 4..7; with no keyword the list is empty.
        return listOfNotNull(element.valOrVarKeyword).map { it.textRangeIn(element) }
    }

    // Unit here only marks the element as applicable, while null means no problem is reported.
    override fun KaSession.prepareContext(element: T): Unit? {
        // Applicable as soon as one annotation resolves to @NotNull, or to @NotNull.List with arguments
        return element.annotationEntries.asSequence()
            .firstOrNull { annotationEntry ->
                val javaeeClass = annotationEntry.typeReference?.type?.expandedSymbol
                    ?.takeIf { it.classKind == KaClassKind.ANNOTATION_CLASS }
                    ?.classId?.asFqNameString()?.let(JavaeeClass::create)
                // An unresolved type or a non-annotation class gives null, which falls to `else`.
                // For example, an empty `@NotNull.List()` also gives false.
                when (javaeeClass) {
                    NotNull -> true
                    NotNullList -> annotationEntry.valueArguments.isNotEmpty()
                    else -> false
                }
            }
            ?.let { Unit }
    }

    override fun InspectionManager.createProblemDescriptor(
        element: T,
        context: Unit,
        rangeInElement: TextRange?,
        onTheFly: Boolean,
    ): ProblemDescriptor {
        // `makeVar = true` makes the fix replace `val` with `var`.
        return createProblemDescriptor(
            /* psiElement = */ element,
            /* rangeInElement = */ rangeInElement,
            /* descriptionTemplate = */ JpaKotlinBundle.message(
                "jpa.kotlin.immutable.not.nullable.property.inspection.problem.descriptor",
                NotNull,
            ),
            /* highlightType = */ ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
            /* onTheFly = */ onTheFly,
            /* ...fixes = */ LocalQuickFix.from(ChangeVariableMutabilityFix(element, makeVar = true))!!
        )
    }
}
