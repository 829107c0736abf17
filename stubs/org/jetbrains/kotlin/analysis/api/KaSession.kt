// Stand-in for the Kotlin analysis API: a session gives the types and symbols the tree was built with.
package org.jetbrains.kotlin.analysis.api

import org.jetbrains.kotlin.analysis.api.symbols.KaClassSymbol
import org.jetbrains.kotlin.psi.KtElement

object KaSession

class KaType(val expandedSymbol: KaClassSymbol?)

inline fun <R> analyze(@Suppress("UNUSED_PARAMETER") element: KtElement, action: KaSession.() -> R): R = KaSession.action()
