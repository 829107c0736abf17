// Stand-in for the Kotlin analysis API's class symbols.
package org.jetbrains.kotlin.analysis.api.symbols

import org.jetbrains.kotlin.name.ClassId

/**
 * The analysis API's enum also has object, interface and enum kinds.
 */
enum class KaClassKind { CLASS, ANNOTATION_CLASS }

class KaConstructorSymbol(val valueParameters: List<Any>)

class KaScope(val constructors: List<KaConstructorSymbol>)

class KaClassSymbol(val classId: ClassId?, val classKind: KaClassKind = KaClassKind.CLASS, constructors: List<KaConstructorSymbol> = listOf()) {
  val importableFqName get() = classId?.asSingleFqName()
  val combinedMemberScope = KaScope(constructors)
}
