// Stand-in for the Kotlin plug-in's PSI utilities.
package org.jetbrains.kotlin.idea.base.psi

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

fun PsiElement.textRangeIn(other: PsiElement) = TextRange(textOffset, textOffset + text.length).shiftLeft(other.textOffset)
