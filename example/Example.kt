// The IDE's part, in short: creates the inspections that META-INF/plugin.xml registers and runs them on a file
// built in the stand-in tree.
package example

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import org.jetbrains.kotlin.analysis.api.KaType
import org.jetbrains.kotlin.analysis.api.symbols.KaClassKind
import org.jetbrains.kotlin.analysis.api.symbols.KaClassSymbol
import org.jetbrains.kotlin.idea.configuration.inspections.AbstractKotlinCompilerPluginInspection
import org.jetbrains.kotlin.lexer.KtTokens
import org.jetbrains.kotlin.name.ClassId
import org.jetbrains.kotlin.psi.KtAnnotationEntry
import org.jetbrains.kotlin.psi.KtClass
import org.jetbrains.kotlin.psi.KtConstructor
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtParameter
import org.jetbrains.kotlin.psi.KtParameterList
import org.jetbrains.kotlin.psi.KtProperty
import org.jetbrains.kotlin.psi.KtTypeReference
import org.w3c.dom.Element
import javax.xml.parsers.DocumentBuilderFactory

/** One line a problem: the inspection's short name, the highlighted text, the message and the fix names. */
fun inspect(file: PsiFile): List<String> {
  // plugin.xml is read from the classpath root through LocalInspectionTool's class loader; if it
  // is missing the stream is null and parse throws IllegalArgumentException.
  val plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
    .parse(LocalInspectionTool::class.java.getResourceAsStream("/META-INF/plugin.xml"))
  val registered = plugin.getElementsByTagName("localInspection")
  // Registrations are handled in document order, so each tool's lines follow the previous tool's
  // lines.
  return (0 until registered.length).map { registered.item(it) as Element }.flatMap { registration ->
    val tool = Class.forName(registration.getAttribute("implementationClass")).getDeclaredConstructor().newInstance() as LocalInspectionTool
    // A tool that is not available for this file never has its visitor built and adds no lines.
    if (!tool.isAvailableForFile(file)) return@flatMap listOf()
    // A fresh holder per tool keeps the problems apart, so each line carries the short name of the
    // tool that found it.
    val holder = ProblemsHolder()
    // The walk starts at the file itself, so a visitor that reacts only to the KtFile node still
    // fires.
    walk(file, tool.buildVisitor(holder, false))
    holder.results.map { problem ->
      val range = problem.textRangeInElement
      val highlighted = if (range == null) "<file>" else problem.psiElement.text.substring(range.startOffset, range.endOffset)
      "${registration.getAttribute("shortName")}: '$highlighted' ${problem.descriptionTemplate} " +
        problem.fixes.joinToString(", ", "[", "]") { it.familyName }
    }
  }
}

/**
 * Pre-order: each element comes before its children, and children come in list order. The
 * recursion is as deep as the tree.
 */
private fun walk(element: PsiElement, visitor: PsiElementVisitor) {
  element.accept(visitor)
  element.children.forEach { walk(it, visitor) }
}

fun type(fqn: String, kind: KaClassKind = KaClassKind.CLASS) = KaType(KaClassSymbol(ClassId(fqn), kind))

/**
 * The text and the fqn are independent, so "List<Tag>" may carry kotlin.collections.List; only the
 * text appears in the tree.
 */
fun typeReference(text: String, fqn: String) = KtTypeReference(text, type(fqn))

/** An annotation written with its short name. */
fun annotation(fqn: String, vararg arguments: String) = KtAnnotationEntry(
  KtTypeReference(fqn.substringAfterLast('.'), type(fqn, KaClassKind.ANNOTATION_CLASS)),
  arguments.map { PsiElement(it) },
)

fun constructor(vararg parameters: KtParameter, keyword: String = "") = KtConstructor(keyword, KtParameterList(parameters.toList()))

/** An `@Entity` whose only constructor has parameters, with a `@NotNull val` and an `@OneToMany val` of a `List`. */
fun exampleFile(module: Module = Module(listOf("javax.persistence.Entity"))) = KtFile(module, listOf(KtClass(
  listOf(annotation("javax.persistence.Entity")), "Post",
  constructor(KtParameter(listOf(annotation("jakarta.validation.constraints.NotNull")), KtTokens.VAL_KEYWORD, "title",
                          typeReference("String", "kotlin.String"))),
  listOf(KtProperty(listOf(annotation("javax.persistence.OneToMany")), KtTokens.VAL_KEYWORD, "tags",
                    typeReference("List<Tag>", "kotlin.collections.List"))),
)))

fun main() {
  // Without a jpa configurator the compiler-plugin problem is not reported. The list is global,
  // and this call never clears it.
  AbstractKotlinCompilerPluginInspection.projectConfigurators += "jpa"
  val file = exampleFile()
  println(file.text)
  inspect(file).forEach(::println)
}
