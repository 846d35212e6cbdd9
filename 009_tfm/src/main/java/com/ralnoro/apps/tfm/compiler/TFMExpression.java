/*
 * Holds a pair of expressions plus a link to the next pair, forming a singly linked list.
 */
package com.ralnoro.apps.tfm.compiler;

import sun.tools.tree.Expression;

class TFMExpression {

  public TFMExpression next;
  public Expression e1, e2;

  public TFMExpression(Expression v1, Expression v2) {
    e1 = v1;
    e2 = v2;
  }
}
