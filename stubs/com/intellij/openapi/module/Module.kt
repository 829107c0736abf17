// Stand-in for the IDE's modules: the classes on a module's classpath and its active compiler-plugin registrars.
package com.intellij.openapi.module

import com.intellij.psi.PsiElement
import org.jetbrains.kotlin.fir.extensions.FirExtensionRegistrarAdapter

class Module(val classpath: List<String>, val registrars: List<FirExtensionRegistrarAdapter> = listOf())

object ModuleUtilCore {
  fun findModuleForPsiElement(element: PsiElement) = element.containingFile.module
}
