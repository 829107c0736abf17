/*
 * Reports Kotlin properties and parameters in JPA modules that carry a ManyToMany or OneToMany
 * annotation and whose type is a read-only collection with a known mutable counterpart. The
 * visitor passes each property and parameter to the base class's visitTargetElement. That call
 * chains three steps: the cheap PSI check in isApplicableByPsi, symbol resolution in
 * prepareContext, then getApplicableRanges and createProblemDescriptor. Those last two build a
 * warning that offers ChangeToMutableCollectionFix.
 */
package com.intellij.jpa.kotlin.inspections

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.javaee.constants.JpaAnnotationConstants
import com.intellij.jpa.kotlin.JpaKotlinBundle
import com.intellij.jpa.util.JpaUtil
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.kotlin.analysis.api.KaSession
import org.jetbrains.kotlin.analysis.api.symbols.KaClassKind
import org.jetbrains.kotlin.idea.base.psi.textRangeIn
import org.jetbrains.kotlin.idea.codeinsight.api.applicable.inspections.KotlinApplicableInspectionBase
import org.jetbrains.kotlin.idea.codeinsight.utils.MutableCollectionsConversionUtils
import org.jetbrains.kotlin.idea.quickfix.collections.ChangeToMutableCollectionFix
import org.jetbrains.kotlin.name.ClassId
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.psi.KtCallableDeclaration
import org.jetbrains.kotlin.psi.KtParameter
import org.jetbrains.kotlin.psi.KtProperty
import org.jetbrains.kotlin.psi.KtUserType
import org.jetbrains.kotlin.psi.KtValVarKeywordOwner
import org.jetbrains.kotlin.psi.KtVisitorVoid

internal class ImmutableCollectionLikePropertyInspection<T> :
  KotlinApplicableInspectionBase<T, ImmutableCollectionLikePropertyInspection.Context>() where T : KtCallableDeclaration, T : KtValVarKeywordOwner {
  data class Context(val immutableCollectionClassId: ClassId, val annotationFqName: FqName)

  override fun isAvailableForFile(file: PsiFile): Boolean {
    /**
     * The inspection is off for files outside any module and for modules without JPA; the elvis
     * turns a missing module into false.
     */
    return super.isAvailableForFile(file) && ModuleUtilCore.findModuleForPsiElement(file)?.let { JpaUtil.isJpaAvailable(it) } ?: false
  }

  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean) = object : KtVisitorVoid() {
    @Suppress("UNCHECKED_CAST")
    override fun visitProperty(property: KtProperty) {
      super.visitProperty(property)
      // KtProperty and KtParameter both implement KtCallableDeclaration and KtValVarKeywordOwner,
      // so this cast and the one for parameters satisfy T's bounds.
      visitTargetElement(property as T)
    }

    @Suppress("UNCHECKED_CAST")
    override fun visitParameter(parameter: KtParameter) {
      super.visitParameter(parameter)
      visitTargetElement(parameter as T)
    }

    private fun visitTargetElement(element: T) {
      this@ImmutableCollectionLikePropertyInspection.visitTargetElement(element, holder, isOnTheFly)
    }
  }

  /**
   * Declarations with no annotations are dropped before prepareContext, which needs type
   * resolution.
   */
  override fun isApplicableByPsi(element: T) =
    super.isApplicableByPsi(element) && element.annotationEntries.isNotEmpty()

  override fun KaSession.prepareContext(element: T): Context? {
    // A null result means no problem is reported, either because the type does not resolve to a
    // class or because no toMutable conversion is known for it.
    val immutableCollectionClassId =
      element.returnType.expandedSymbol?.classId
        ?.takeIf { MutableCollectionsConversionUtils.toMutableCollectionCallableName(it) != null } ?: return null
    val annotationFqName =
      element.annotationEntries.asSequence()
        .mapNotNull { it.typeReference }
        .map { it.type }
        .mapNotNull { it.expandedSymbol }
        .filter { it.classKind == KaClassKind.ANNOTATION_CLASS }
        .mapNotNull { it.classId?.asSingleFqName() }
        .firstOrNull {
          val fqn = it.asString()
          JpaAnnotationConstants.MANY_TO_MANY_ANNO.isFqn(fqn) || JpaAnnotationConstants.ONE_TO_MANY_ANNO.isFqn(fqn)
        } ?: return null
    return Context(immutableCollectionClassId, annotationFqName)
  }

  override fun getApplicableRanges(element: T): List<TextRange> {
    val typeReference = element.typeReference
    // With no written type, the name is highlighted. For `val books: List<Book>`, only `List` is
    // highlighted, and any other type form is highlighted whole.
    val associatedElement: PsiElement? = if (typeReference == null) {
      element.nameIdentifier
    }
    else {
      when (val typeElement = typeReference.typeElement) {
        is KtUserType -> typeElement.referenceExpression
        else -> typeReference
      }
    }

    // Ranges are relative to the declaration; a missing name identifier yields an empty list.
    return listOfNotNull(associatedElement).map { it.textRangeIn(element) }
  }

  override fun InspectionManager.createProblemDescriptor(element: T, context: Context, rangeInElement: TextRange?, onTheFly: Boolean) =
    with(context) {
      createProblemDescriptor(
        element,
        rangeInElement,
        JpaKotlinBundle.message("jpa.kotlin.immutable.collection.like.property.inspection.problem.descriptor",
                            annotationFqName.asString()),
        ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
        onTheFly,
        LocalQuickFix.from(ChangeToMutableCollectionFix(element, immutableCollectionClassId))!!,
      )
    }
}
