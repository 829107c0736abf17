// Stand-in for the IDE's PSI utilities: the token type of a leaf.
package com.intellij.psi.util

import com.intellij.psi.LeafPsiElement
import com.intellij.psi.PsiElement

/**
 * Gives null for any non-leaf element, unlike the IDE, which gives every element's node type.
 */
val PsiElement?.elementType: Any? get() = (this as? LeafPsiElement)?.elementType
