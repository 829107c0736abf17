// Stand-in for the no-arg compiler plugin's registrar.
package org.jetbrains.kotlin.noarg.fir

import org.jetbrains.kotlin.fir.extensions.FirExtensionRegistrarAdapter

class FirNoArgExtensionRegistrar : FirExtensionRegistrarAdapter()
