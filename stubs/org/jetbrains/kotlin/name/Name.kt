// Stand-in for the Kotlin compiler's names.
package org.jetbrains.kotlin.name

data class Name(private val name: String) {
  fun asString() = name
}

data class FqName(private val fqName: String) {
  fun asString() = fqName

  fun shortName() = Name(fqName.substringAfterLast('.'))
}

/**
 * The compiler's ClassId keeps the package and the class name apart; this one keeps a single
 * string.
 */
data class ClassId(private val fqName: String) {
  fun asSingleFqName() = FqName(fqName)

  fun asFqNameString() = fqName
}
