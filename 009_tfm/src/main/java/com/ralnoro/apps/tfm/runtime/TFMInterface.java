/*
 * Contract for a class that computes a double from an Operand.
 */
package com.ralnoro.apps.tfm.runtime;

import com.ralnoro.apps.tfm.matrix.Operand;

public interface TFMInterface
  {

    public double execute(Operand operand);
  }
