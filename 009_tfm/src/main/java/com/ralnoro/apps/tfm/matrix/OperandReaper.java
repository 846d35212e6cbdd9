/*
 * Has no fields and an empty finalizer; Operand keeps one instance in a field.
 */
package com.ralnoro.apps.tfm.matrix;

final class OperandReaper {
  protected void finalize() throws Throwable {
  }
}
