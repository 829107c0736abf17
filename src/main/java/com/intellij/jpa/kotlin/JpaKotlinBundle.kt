/*
 * Looks up localized strings in the messages.JpaKotlinBundle resource bundle, either resolved at
 * once through message or deferred through messagePointer, whose Supplier produces the text when
 * it is asked for.
 */
package com.intellij.jpa.kotlin

import com.intellij.DynamicBundle
import org.jetbrains.annotations.PropertyKey
import java.util.function.Supplier

object JpaKotlinBundle {
  private const val BUNDLE = "messages.JpaKotlinBundle"

  private val bundle = DynamicBundle(JpaKotlinBundle::class.java, BUNDLE)

  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String {
    return bundle.getMessage(key, *params)
  }

  @JvmStatic
  fun messagePointer(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): Supplier<String> {
    return bundle.getLazyMessage(key, *params)
  }
}
