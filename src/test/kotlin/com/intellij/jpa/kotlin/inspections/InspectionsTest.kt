/*
 * Runs the registered inspections through example.inspect on small hand-built trees and checks
 * either whole problem lines or only their highlighted texts. The configurator list is global and
 * one test empties it, so the @Before resets it to jpa before every test. file() uses a jakarta
 * classpath and exampleFile a javax one, so both API names are exercised.
 */
package com.intellij.jpa.kotlin.inspections

import com.intellij.openapi.module.Module
import example.annotation
import example.constructor
import example.exampleFile
import example.inspect
import example.type
import example.typeReference
import org.jetbrains.kotlin.idea.configuration.inspections.AbstractKotlinCompilerPluginInspection.Companion.projectConfigurators
import org.jetbrains.kotlin.lexer.KtTokens.VAL_KEYWORD
import org.jetbrains.kotlin.lexer.KtTokens.VAR_KEYWORD
import org.jetbrains.kotlin.noarg.fir.FirNoArgExtensionRegistrar
import org.jetbrains.kotlin.psi.KtClass
import org.jetbrains.kotlin.psi.KtElement
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtParameter
import org.jetbrains.kotlin.psi.KtProperty
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/**
 * Each short name must equal a shortName attribute in plugin.xml, because problems() matches lines
 * by that prefix.
 */
private const val COLLECTION = "ImmutableCollectionLikeProperty"
private const val NOT_NULL = "JpaImmutableNotNullableProperty"
private const val COMPILER_PLUGIN = "KotlinJpaCompilerPlugin"
private const val ENTITY = "javax.persistence.Entity"

class InspectionsTest {
  @Before
  fun registerJpaConfigurator() {
    // Clearing first undoes the emptying in the compiler-plugin configurator test and keeps
    // entries from being duplicated across tests.
    projectConfigurators.clear()
    projectConfigurators += "jpa"
  }

  private fun file(vararg declarations: KtElement) = KtFile(Module(listOf("jakarta.persistence.Entity")), declarations.toList())

  private fun problems(shortName: String, file: KtFile) = inspect(file).filter { it.startsWith("$shortName:") }

  /**
   * Takes the text between the first two apostrophes, so "X: 'val' Read-only ..." gives val.
   */
  private fun highlighted(shortName: String, file: KtFile) = problems(shortName, file).map { it.substringAfter("'").substringBefore("'") }

  /**
   * This is a getter, so each use builds a new reference. Building a tree sets each child's
   * parent, so a shared reference would be reparented to the last tree built.
   */
  private val string get() = typeReference("String", "kotlin.String")

  @Test
  fun collectionIsReportedOnTypeName() {
    // Only List is highlighted, not its type argument.
    assertEquals(listOf("$COLLECTION: 'List' Read-only collection in a javax.persistence.OneToMany relationship [Change type to MutableList]"),
                 problems(COLLECTION, exampleFile()))
  }

  @Test
  fun collectionNeedsRelationshipAndReadOnlyType() {
    val file = file(
      KtProperty(listOf(annotation("javax.persistence.OneToMany")), VAL_KEYWORD, "a", typeReference("MutableList<T>", "kotlin.collections.MutableList")),
      KtProperty(listOf(annotation("javax.persistence.ManyToOne")), VAL_KEYWORD, "b", typeReference("List<T>", "kotlin.collections.List")),
      KtClass(listOf(), "C", constructor(KtParameter(listOf(annotation("jakarta.persistence.ManyToMany")), VAL_KEYWORD, "c",
                                                     typeReference("Set<T>", "kotlin.collections.Set")))),
      KtProperty(listOf(annotation("javax.persistence.OneToMany")), VAL_KEYWORD, "d", null, type("kotlin.collections.List")),
    )
    // a is already mutable and b's ManyToOne is ignored. c highlights Set, and d, which has no
    // type reference, highlights its name.
    assertEquals(listOf("Set", "d"), highlighted(COLLECTION, file))
  }

  /** All three inspections are off in a module without the persistence API. */
  @Test
  fun nothingIsReportedWithoutPersistenceApi() {
    assertEquals(listOf<String>(), inspect(exampleFile(Module(listOf()))))
  }

  @Test
  fun notNullIsReportedOnVal() {
    assertEquals(listOf("$NOT_NULL: 'val' Read-only property annotated with javax.validation.constraints.NotNull [Change to var]"),
                 problems(NOT_NULL, exampleFile()))
  }

  @Test
  fun notNullNeedsValAndListArguments() {
    val notNull = "javax.validation.constraints.NotNull"
    // The cases are var a, an argument-less List b, a List c holding NotNull() and a keywordless
    // parameter d; exactly one val is reported.
    val file = file(
      KtProperty(listOf(annotation(notNull)), VAR_KEYWORD, "a", string),
      KtProperty(listOf(annotation("$notNull.List")), VAL_KEYWORD, "b", string),
      KtProperty(listOf(annotation("$notNull.List", "NotNull()")), VAL_KEYWORD, "c", string),
      KtClass(listOf(), "D", constructor(KtParameter(listOf(annotation(notNull)), null, "d", string))),
    )
    assertEquals(listOf("val"), highlighted(NOT_NULL, file))
  }

  @Test
  fun compilerPluginIsReportedOnFile() {
    assertEquals(listOf("$COMPILER_PLUGIN: '<file>' Entity has no constructor without parameters and the Kotlin JPA compiler " +
                        "plugin is not configured [Configure the Kotlin JPA compiler plugin]"),
                 problems(COMPILER_PLUGIN, exampleFile()))
  }

  @Test
  fun compilerPluginNeedsEntityWithoutNoArgConstructor() {
    val secondaryNoArg = KtClass(listOf(annotation(ENTITY)), "A", constructor(KtParameter(listOf(), VAL_KEYWORD, "a", string)),
                                 listOf(constructor(keyword = "constructor")))
    val noConstructor = KtClass(listOf(annotation(ENTITY)), "B", null)
    // A secondary constructor() and a class with no declared constructor both give the class a
    // no-argument constructor, so neither is reported.
    assertEquals(listOf<String>(), highlighted(COMPILER_PLUGIN, file(secondaryNoArg)) + highlighted(COMPILER_PLUGIN, file(noConstructor)))
    val mappedSuperclass = KtClass(listOf(annotation("jakarta.persistence.MappedSuperclass")), "C",
                                   constructor(KtParameter(listOf(), VAL_KEYWORD, "c", string)))
    // A jakarta MappedSuperclass with only a parameterized constructor is reported like an entity.
    assertEquals(listOf("<file>"), highlighted(COMPILER_PLUGIN, file(mappedSuperclass)))
  }

  @Test
  fun compilerPluginNeedsConfiguratorAndNoNoArgRegistrar() {
    // A module whose registrars include the no-arg registrar counts as configured, so nothing is
    // reported.
    assertEquals(listOf<String>(), problems(COMPILER_PLUGIN, exampleFile(Module(listOf(ENTITY), listOf(FirNoArgExtensionRegistrar())))))
    // Without any configurator, nothing is reported either.
    projectConfigurators.clear()
    assertEquals(listOf<String>(), problems(COMPILER_PLUGIN, exampleFile()))
  }
}
