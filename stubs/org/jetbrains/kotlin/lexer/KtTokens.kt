// Stand-in for the Kotlin lexer's keyword tokens.
package org.jetbrains.kotlin.lexer

class KtKeywordToken(val value: String)

object KtTokens {
  val VAL_KEYWORD = KtKeywordToken("val")
  val VAR_KEYWORD = KtKeywordToken("var")
}
