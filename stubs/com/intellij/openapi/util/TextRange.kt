// Stand-in for the IDE's text range.
package com.intellij.openapi.util

/**
 * No check that startOffset is at least zero and not above endOffset, unlike the IDE's TextRange.
 */
data class TextRange(val startOffset: Int, val endOffset: Int) {
  fun shiftLeft(delta: Int) = TextRange(startOffset - delta, endOffset - delta)
}
