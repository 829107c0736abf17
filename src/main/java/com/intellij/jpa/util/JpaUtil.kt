package com.intellij.jpa.util

import com.intellij.javaee.constants.JpaAnnotationConstants
import com.intellij.openapi.module.Module

/**
 * Only the Entity class is looked for on the classpath.
 */
object JpaUtil {
  /**
   * True when the module's classpath holds the persistence API, under its javax or jakarta name.
   */
  @JvmStatic
  fun isJpaAvailable(module: Module): Boolean = module.classpath.any(JpaAnnotationConstants.ENTITY_ANNO::isFqn)
}
