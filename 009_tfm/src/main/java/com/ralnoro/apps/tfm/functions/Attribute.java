/*
 * Looks up one attribute of the node an operand currently has for a named dimension, and returns
 * it as a string. The dimension name is upper-cased, the operand's current node ID for it is
 * fetched, and the node comes from the operand's Structure. The requested attribute type, matched
 * without regard to case, then picks one StructureNode getter. Failures are logged and answered
 * with a blank: a single space when no node ID is found, and an empty string when the attribute
 * type is unknown.
 */
package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.StructureNode;
import com.ralnoro.apps.tfm.matrix.Operand;
import com.ralnoro.text.Message;

import org.apache.log4j.Category;

public class Attribute
{

    public static final String RB_KEY = "Attribute.";

    /**
     * Logger that receives both failure messages.
     */
    static Category cat = Category.getInstance("Attribute");

    public static String attribute(Operand o, String dimName, String attrType)
    {
        Message m = null;
        String s = "";
        String ret = " ";

        // tfm ignores case
        dimName = dimName.toUpperCase(); // typically ACCOUNT
        long id = o.getId();

        // get the node id that's associated with dimName
        String nodeID = o.getCurrentDimName(id, dimName);
        // An empty ID ends the lookup before the Structure is consulted. The single space returned
        // here becomes empty when Bwvar trims it.
        if (nodeID.equals(""))
        {
            m = new Message(RB.getResources(), "Attribute.badname.txt",
                nodeID);
            s = m.toString();
            cat.error(s);
            return ret;
        }

        Structure structure = o.getStructure();
        StructureNode node = structure.getNodeFromNodeID(dimName, nodeID);

        // Checks run in order and the first match returns, so "descr" and "DESCR" both give the
        // description.
        if (attrType.equalsIgnoreCase("ACCTTYPE"))
            return node.getAccountType();
        if (attrType.equalsIgnoreCase("CALCTYPE"))
            return node.getCalculationType();
        if (attrType.equalsIgnoreCase("CATFRML"))
            return node.getNameFormulaEntry();
        if (attrType.equalsIgnoreCase("CDI"))
            return node.getCreditDebitIndicator();
        if (attrType.equalsIgnoreCase("DATE"))
            return node.getLastUpdatedDate();
        if (attrType.equalsIgnoreCase("DESCR"))
            return node.getDescription();
        if (attrType.equalsIgnoreCase("DISPSIGN"))
            return node.getDisplaySign();
        if (attrType.equalsIgnoreCase("FUNCURR"))
            return node.getLocalCurrency();
        // LEVEL, NMAPPED and SIGN are converted to decimal strings; a level of 3 returns "3".
        if (attrType.equalsIgnoreCase("LEVEL"))
            return (new Integer(node.getLevel())).toString();
        if (attrType.equalsIgnoreCase("MAPTO"))
            return node.getCommonNodeID();
        if (attrType.equalsIgnoreCase("NMAPPED"))
            return (new Integer(node.getCommonNodeIDCount())).toString();
        if (attrType.equalsIgnoreCase("NODE_ID"))
            return node.getNodeID();
        if (attrType.equalsIgnoreCase("RETIRE"))
            return node.getRetirementDate();
        if (attrType.equalsIgnoreCase("SHRTDESC"))
            return node.getShortDescription();
        if (attrType.equalsIgnoreCase("SIGN"))
            return (new Integer(node.getAddOrSubtract())).toString();
        if (attrType.equalsIgnoreCase("START"))
            return node.getStartDate();
        if (attrType.equalsIgnoreCase("TYPE"))
            return node.getDimensionType();
        if (attrType.equalsIgnoreCase("USERID"))
            return node.getLastUpdatedUserID();
        // Reached only when no attribute type matched. The message names both the type and the
        // node ID.
        m = new Message(RB.getResources(), "Attribute.badtype.txt", attrType,
            nodeID);
        s = m.toString();
        cat.error(s);
        return "";
    }
}
