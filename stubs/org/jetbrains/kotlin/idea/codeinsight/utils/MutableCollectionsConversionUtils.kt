// Stand-in for the Kotlin plug-in's collection utilities: the call that turns a read-only collection mutable.
package org.jetbrains.kotlin.idea.codeinsight.utils

import org.jetbrains.kotlin.name.ClassId

object MutableCollectionsConversionUtils {
  fun toMutableCollectionCallableName(classId: ClassId): String? =
    listOf("List", "Set", "Map").find { classId.asFqNameString() == "kotlin.collections.$it" }?.let { "toMutable$it" }
}
