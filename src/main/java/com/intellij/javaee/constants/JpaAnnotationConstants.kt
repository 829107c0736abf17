/*
 * Holds three JPA annotation names as JavaeeClass values, each matching both its javax and its
 * jakarta form.
 */
package com.intellij.javaee.constants

import com.intellij.javaee.utils.JavaeeClass

object JpaAnnotationConstants {
  @JvmField val ENTITY_ANNO = JavaeeClass.create("javax.persistence.Entity")
  @JvmField val MANY_TO_MANY_ANNO = JavaeeClass.create("javax.persistence.ManyToMany")
  @JvmField val ONE_TO_MANY_ANNO = JavaeeClass.create("javax.persistence.OneToMany")
}
