// Stand-in for the Kotlin compiler's registrar of compiler-plugin extensions.
package org.jetbrains.kotlin.fir.extensions

abstract class FirExtensionRegistrarAdapter
