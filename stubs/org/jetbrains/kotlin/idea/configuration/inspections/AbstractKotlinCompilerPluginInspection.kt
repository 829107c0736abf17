// Stand-in for the Kotlin plug-in's compiler-plugin inspection: reports a file whose module needs the plugin.
package org.jetbrains.kotlin.idea.configuration.inspections

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import org.jetbrains.kotlin.fir.extensions.FirExtensionRegistrarAdapter
import org.jetbrains.kotlin.psi.KtFile

abstract class AbstractKotlinCompilerPluginInspection(private val pluginId: String) : LocalInspectionTool() {
  abstract fun getDescriptionTemplate(): String

  abstract fun getFamilyName(): String

  abstract fun isAvailableForFileInModule(ktFile: KtFile, module: Module): Boolean

  abstract fun isCompilerPluginRequired(file: KtFile): Boolean

  fun compilerPluginProjectConfigurators() = projectConfigurators.filter { it == pluginId }

  fun hasCompilerPluginExtension(file: KtFile, predicate: (FirExtensionRegistrarAdapter) -> Boolean) =
    file.module?.registrars.orEmpty().any(predicate)

  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean) = object : PsiElementVisitor() {
    override fun visitElement(element: PsiElement) {
      val file = element as? KtFile ?: return
      val module = file.module ?: return
      if (isAvailableForFileInModule(file, module) && isCompilerPluginRequired(file)) {
        holder.registerProblem(holder.manager.createProblemDescriptor(file, null, getDescriptionTemplate(),
          ProblemHighlightType.GENERIC_ERROR_OR_WARNING, isOnTheFly, LocalQuickFix(getFamilyName())))
      }
    }
  }

  companion object {
    /** The plugin ids of the registered project configurators: the IDE registers one a build system. */
    val projectConfigurators = mutableListOf<String>()
  }
}
