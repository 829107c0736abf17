/*
 * Flags Kotlin files with JPA entity or mapped-superclass classes that have no parameterless
 * constructor, for projects where the no-arg compiler plugin is not set up.
 * isAvailableForFileInModule first gates on JPA being available, a project configurator existing
 * and no FirNoArgExtensionRegistrar being registered for the file. isCompilerPluginRequired then
 * checks constructors through the PSI, and only then resolves annotations and constructors with
 * the Kotlin Analysis API.
 */
package com.intellij.jpa.kotlin.inspections

import com.intellij.jpa.kotlin.JpaKotlinBundle
import com.intellij.jpa.util.JpaUtil
import com.intellij.openapi.module.Module
import org.jetbrains.kotlin.analysis.api.KaSession
import org.jetbrains.kotlin.analysis.api.analyze
import org.jetbrains.kotlin.analysis.api.symbols.KaClassSymbol
import org.jetbrains.kotlin.fir.extensions.FirExtensionRegistrarAdapter
import org.jetbrains.kotlin.idea.configuration.inspections.AbstractKotlinCompilerPluginInspection
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.noarg.fir.FirNoArgExtensionRegistrar
import org.jetbrains.kotlin.psi.KtAnnotationEntry
import org.jetbrains.kotlin.psi.KtClass
import org.jetbrains.kotlin.psi.KtFile

class KotlinJpaCompilerPluginInspection : AbstractKotlinCompilerPluginInspection("jpa") {

    override fun getDescriptionTemplate(): String {
        return JpaKotlinBundle.message("jpa.kotlin.no.kotlin.jpa.compiler.plugin.inspection.problem.descriptor")
    }

    override fun getFamilyName(): String {
        return JpaKotlinBundle.message("jpa.kotlin.no.kotlin.jpa.compiler.plugin.inspection.problem.quick.fix")
    }

    /**
     * All three conditions must hold, so a file that already has the no-arg FIR registrar is never
     * inspected.
     */
    override fun isAvailableForFileInModule(ktFile: KtFile, module: Module): Boolean {
        return JpaUtil.isJpaAvailable(module)
               && compilerPluginProjectConfigurators().isNotEmpty()
               && !hasCompilerPluginExtension(ktFile) { registrarAdapter: FirExtensionRegistrarAdapter ->
            registrarAdapter is FirNoArgExtensionRegistrar
        }
    }

    /**
     * Only top-level classes are visited, not nested ones. For example, an annotated `class A(val
     * id: Long)` is reported, while `class B()` or a class declaring `constructor()` is skipped
     * whatever its annotations are.
     */
    override fun isCompilerPluginRequired(file: KtFile): Boolean {
        return file.declarations.filterIsInstance<KtClass>().any { clazz ->
            val primaryCtorNoArg = clazz.primaryConstructor?.valueParameterList?.parameters?.isEmpty() == true
            if (primaryCtorNoArg) return@any false
            val secondaryCtorNoArg = clazz.secondaryConstructors.any { it.valueParameterList?.parameters?.isEmpty() == true }
            if (secondaryCtorNoArg) return@any false

            clazz.annotationEntries.any { isApplicable(clazz, it) }
        }
    }

    /**
     * Returns false when the annotation is not JPA or the class does not resolve to a
     * KaClassSymbol. A constructor whose parameters all have defaults still has parameters, so it
     * does not count as no-arg.
     */
    private fun isApplicable(ktClass: KtClass, element: KtAnnotationEntry): Boolean {
        analyze(element) {
            if (!isJpaAnnotation(element)) return false
        }
        val noArgCtorExist = analyze(ktClass) {
            val classOrObjectSymbol = ktClass.symbol as? KaClassSymbol ?: return false
            classOrObjectSymbol.combinedMemberScope.constructors.any { it.valueParameters.isEmpty() }
        }
        return !noArgCtorExist
    }

    private fun KaSession.isJpaAnnotation(entry: KtAnnotationEntry) = isRequiredAnnotation(
        entry,
        FqName("javax.persistence.Entity"), FqName("jakarta.persistence.Entity"),
        FqName("javax.persistence.MappedSuperclass"), FqName("jakarta.persistence.MappedSuperclass"),
    )

    private fun KaSession.isRequiredAnnotation(entry: KtAnnotationEntry, vararg fqNames: FqName) =
        fqNames.any { fqName ->
            val shortName = fqName.shortName().asString()
            // Both the source text and the resolved name must match, so `@E` through `typealias E
            // = Entity` fails the suffix test and is not matched.
            entry.typeReference?.text?.endsWith(shortName) == true
            && entry.typeReference?.type?.expandedSymbol?.importableFqName == fqName
        }
}
