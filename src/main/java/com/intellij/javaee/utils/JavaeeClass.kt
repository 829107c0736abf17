package com.intellij.javaee.utils

/**
 * One Java EE class under both of its names: `javax.` and, since Jakarta EE 9, `jakarta.`.
 */
class JavaeeClass private constructor(private val javaxFqn: String) {
  /**
   * For example, javax.persistence.Entity gives jakarta.persistence.Entity.
   */
  private val jakartaFqn = "jakarta" + javaxFqn.removePrefix("javax")

  fun isFqn(fqn: String): Boolean = fqn == javaxFqn || fqn == jakartaFqn

  /**
   * Comparing javax names is enough, because create maps both spellings to the same one.
   */
  override fun equals(other: Any?) = other is JavaeeClass && other.javaxFqn == javaxFqn

  override fun hashCode() = javaxFqn.hashCode()

  override fun toString() = javaxFqn

  companion object {
    @JvmStatic
    fun create(fqn: String) = JavaeeClass("javax" + fqn.removePrefix("jakarta").removePrefix("javax"))
  }
}
