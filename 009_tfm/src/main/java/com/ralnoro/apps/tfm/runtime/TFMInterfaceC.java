/*
 * Same shape as TFMInterface, but the evaluation yields a String.
 */
package com.ralnoro.apps.tfm.runtime;

import com.ralnoro.apps.tfm.matrix.Operand;

public interface TFMInterfaceC
  {

    public String executeC(Operand operand);
  }
