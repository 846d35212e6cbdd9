package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.matrix.Operand;

public class Qtd
{
  public static double qtd(Operand currentOperand, double value)
  {
    // Call the OCF util method with the quarter frequency level
    double ret = OCFUtil.getOCF(currentOperand, value, 2);
    return ret;
  }
}
