// Stand-in for the Kotlin plug-in's syntax tree: each element composes its text from its children's.
// Types and symbols are the ones the tree is built with; nothing is resolved.
package org.jetbrains.kotlin.psi

import com.intellij.openapi.module.Module
import com.intellij.psi.LeafPsiElement
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import org.jetbrains.kotlin.analysis.api.KaType
import org.jetbrains.kotlin.analysis.api.symbols.KaClassSymbol
import org.jetbrains.kotlin.analysis.api.symbols.KaConstructorSymbol
import org.jetbrains.kotlin.lexer.KtKeywordToken

open class KtElement(text: String, vararg children: PsiElement?) : PsiElement(text, *children)

interface KtValVarKeywordOwner {
  val valOrVarKeyword: PsiElement?
}

abstract class KtCallableDeclaration(
  val annotationEntries: List<KtAnnotationEntry>,
  keyword: KtKeywordToken?,
  name: String,
  val typeReference: KtTypeReference?,
  val returnType: KaType,
  val valOrVarKeyword: PsiElement? = keyword?.let { LeafPsiElement(it, it.value) },
  val nameIdentifier: PsiElement = PsiElement(name),
) : KtElement(
  (annotationEntries + listOfNotNull(valOrVarKeyword, nameIdentifier)).joinToString(" ") { it.text } +
    typeReference?.let { ": " + it.text }.orEmpty(),
  *annotationEntries.toTypedArray(), valOrVarKeyword, nameIdentifier, typeReference,
)

/**
 * Without a type reference, a returnType must be passed or the default throws, whereas the
 * compiler would infer it.
 */
class KtProperty(annotationEntries: List<KtAnnotationEntry>, keyword: KtKeywordToken?, name: String,
                 typeReference: KtTypeReference?, returnType: KaType = typeReference!!.type) :
  KtCallableDeclaration(annotationEntries, keyword, name, typeReference, returnType), KtValVarKeywordOwner

class KtParameter(annotationEntries: List<KtAnnotationEntry>, keyword: KtKeywordToken?, name: String,
                  typeReference: KtTypeReference?, returnType: KaType = typeReference!!.type) :
  KtCallableDeclaration(annotationEntries, keyword, name, typeReference, returnType), KtValVarKeywordOwner

class KtAnnotationEntry(val typeReference: KtTypeReference?, val valueArguments: List<PsiElement> = listOf()) :
  KtElement("@" + typeReference?.text + valueArguments.joinToString(", ", "(", ")") { it.text }.takeIf { valueArguments.isNotEmpty() }.orEmpty(),
            typeReference, *valueArguments.toTypedArray())

class KtTypeReference(text: String, val type: KaType, val typeElement: KtElement = KtUserType(text)) : KtElement(text, typeElement)

class KtUserType(text: String, val referenceExpression: PsiElement? = PsiElement(text.substringBefore('<'))) :
  KtElement(text, referenceExpression)

class KtParameterList(val parameters: List<KtParameter>) :
  KtElement(parameters.joinToString(", ", "(", ")") { it.text }, *parameters.toTypedArray())

/** A primary constructor is written without its keyword, a secondary one with it. */
class KtConstructor(keyword: String, val valueParameterList: KtParameterList) : KtElement(keyword + valueParameterList.text, valueParameterList)

class KtClass(
  val annotationEntries: List<KtAnnotationEntry>,
  name: String,
  val primaryConstructor: KtConstructor?,
  declarations: List<KtElement> = listOf(),
) : KtElement(
  (annotationEntries.map { it.text } + "class $name${primaryConstructor?.text.orEmpty()}").joinToString("\n") +
    declarations.joinToString("\n  ", " {\n  ", "\n}") { it.text }.takeIf { declarations.isNotEmpty() }.orEmpty(),
  *annotationEntries.toTypedArray(), primaryConstructor, *declarations.toTypedArray(),
) {
  val secondaryConstructors = declarations.filterIsInstance<KtConstructor>()

  /** A class that declares no constructor has the implicit one without parameters. */
  val symbol = KaClassSymbol(null, constructors = (listOfNotNull(primaryConstructor) + secondaryConstructors)
    .map { KaConstructorSymbol(it.valueParameterList.parameters) }.ifEmpty { listOf(KaConstructorSymbol(listOf())) })
}

class KtFile(module: Module?, val declarations: List<KtElement>) :
  PsiFile(declarations.joinToString("\n\n") { it.text } + "\n", module, *declarations.toTypedArray())

open class KtVisitorVoid : PsiElementVisitor() {
  open fun visitProperty(property: KtProperty) {}

  open fun visitParameter(parameter: KtParameter) {}

  // The IDE's KtVisitorVoid is reached through each element's accept. Here visitElement dispatches
  // by type, so an override that skips super loses visitProperty and visitParameter.
  override fun visitElement(element: PsiElement) {
    when (element) {
      is KtProperty -> visitProperty(element)
      is KtParameter -> visitParameter(element)
    }
  }
}
