// Stand-in for the IDE's syntax tree: built from texts and children; a child's offset is found in its parent's
// text, after the child before it.
package com.intellij.psi

import com.intellij.openapi.module.Module

open class PsiElement(val text: String, vararg children: PsiElement?) {
  val children = children.filterNotNull()
  var parent: PsiElement? = null
  private var startOffsetInParent = 0
  val textOffset: Int get() = (parent?.textOffset ?: 0) + startOffsetInParent
  val containingFile: PsiFile get() = this as? PsiFile ?: parent!!.containingFile

  init {
    var from = 0
    for (child in this.children) {
      child.parent = this
      // The offset is found by text search, unlike real PSI, and is -1 when the text is absent.
      child.startOffsetInParent = text.indexOf(child.text, from)
      from = child.startOffsetInParent + child.text.length
    }
  }

  fun accept(visitor: PsiElementVisitor) = visitor.visitElement(this)
}

class LeafPsiElement(val elementType: Any, text: String) : PsiElement(text)

open class PsiFile(text: String, val module: Module?, vararg children: PsiElement) : PsiElement(text, *children)

open class PsiElementVisitor {
  open fun visitElement(element: PsiElement) {}
}
