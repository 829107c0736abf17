// Stand-in for the IDE's message bundle: reads a properties bundle and formats its messages.
package com.intellij

import java.text.MessageFormat
import java.util.ResourceBundle
import java.util.function.Supplier

open class DynamicBundle(private val pathClass: Class<*>, private val bundleName: String) {
  fun getMessage(key: String, vararg params: Any): String =
    MessageFormat.format(ResourceBundle.getBundle(bundleName, java.util.Locale.ROOT, pathClass.classLoader).getString(key), *params)

  fun getLazyMessage(key: String, vararg params: Any) = Supplier { getMessage(key, *params) }
}
