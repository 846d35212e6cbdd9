package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.StructureNode;
import com.ralnoro.apps.tfm.matrix.Operand;

import java.util.ArrayList;

public class OCFUtil
{
    public static double getOCF(Operand currentOperand, double value, int freq)
     {
      double ret=0.0;

      // Get the elements that we need for the process 
      Structure structure = null;
      String accountNodeID = null;
      StructureNode node;
      String d;
      String timeNodeID = null;
      String firstNodeID = null;
      String nodeID2;
      ArrayList nodeIDs = null;
      double val;

      

      // Get the needed elements from the Operand instance
      structure      = currentOperand.getStructure();
      long id       = currentOperand.getCurrentId();


      // Get the account node and get the OCF for the account, the ocf could be C(Constant), O(Open), F(Flow)
      accountNodeID  = currentOperand.getCurrentDimName(id,"ACCOUNT");
      node           = structure.getNodeFromNodeID("ACCOUNT",accountNodeID);
      d              = node.getAccountOCFType();

      // Constant values need no aggregation
      if(d.equals("C"))
       {
        return value;
       }

      // Get the time used for the operand
      timeNodeID     = currentOperand.getCurrentDimName(id,"TIME");

      

      // Get the first time node of the period of frequency "freq" containing the current time
      firstNodeID    = structure.getTimeDimensionFirstNodeID(timeNodeID,freq);

      

      // If value is opening value get the value
      if(d.equals("O"))
       {
        id       = currentOperand.getCurrentId();
        id       = currentOperand.changeDim(id,"TIME",firstNodeID);
        ret       = currentOperand.getValue(id);
       }
      else
       {
        // If value is a flow value do the sum aggregation

        // Get the range of time nodes from the first node up to the current time node
        nodeIDs = (ArrayList)structure.getNodeIDRange("TIME",firstNodeID,timeNodeID);

        // For every element get the value
        for(int j=0;j<nodeIDs.size();j++)
         {
          id       = currentOperand.getCurrentId();
          nodeID2  = (String)nodeIDs.get(j);

          // change the dimension
          id       = currentOperand.changeDim(id,"TIME",nodeID2);
          // Get the value
          val      = currentOperand.getValue(id);

          ret += val;
         }
       }

      return ret;
     }
}
