/*
 * Checks dimension names and values against a shared Structure and times compile steps. Every
 * lookup upper-cases the names it is given first. SetStructure must run before any other lookup,
 * because it is the only place that assigns both the structure and the logger. Any error is logged
 * through resource-bundle messages, and the caller gets null or false back.
 */
package com.ralnoro.apps.tfm.compiler;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.StructureNode;
import com.ralnoro.text.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Category;

public class StructUtil {

  public static final String RB_KEY = "Compile.";

  /**
   * Logger for semantic errors. It is assigned only by SetStructure.
   */
  static Category cat;
  static Structure structure = null;
  static long startTime;
  static long elapsedTime;

  /**
   * Returns the node IDs from dimValue1 to dimValue2 in the given dimension. It returns null if
   * either end is missing or the two ends sit on different levels.
   */
  public static String[] GetPartialDimArray(String dimName, String dimValue1, String dimValue2) {

    String[] names = null;
    com.ralnoro.text.Message m = null;
    String s = null;

    String uDimName = dimName.toUpperCase();

    String uDimValue1 = dimValue1.toUpperCase();
    String uDimValue2 = dimValue2.toUpperCase();

    StructureNode startNode = structure.getNodeFromNodeID(uDimName, uDimValue1);
    if (startNode == null) {
      m = new com.ralnoro.text.Message(RB.getResources(), RB_KEY + "semantic.range7.txt", uDimValue1);
      s = m.toString();
      cat.error(s);
      return null;
    }

    StructureNode endNode = structure.getNodeFromNodeID(uDimName, uDimValue2);
    if (endNode == null) {
      m = new com.ralnoro.text.Message(RB.getResources(), RB_KEY + "semantic.range7.txt", uDimValue2);
      s = m.toString();
      cat.error(s);
      return null;
    }

    int level1 = startNode.getLevel();
    int level2 = endNode.getLevel();

    // Both ends of a range must be on the same hierarchy level. For example, a level 2 start and a
    // level 3 end log range5 and give null.
    if (level1 != level2) {
      m = new com.ralnoro.text.Message(RB.getResources(), RB_KEY + "semantic.range5.txt", uDimValue1, new Integer(level1).toString(),
        new Integer(level2).toString(), uDimValue2);
      s = m.toString();
      cat.error(s);
      return null;
    }

    // Copies the untyped list into a String array, so each element must be a String.
    ArrayList list = (ArrayList) structure.getNodeIDRange(uDimName, uDimValue1, uDimValue2);

    int size = list.size();
    names = new String[size];
    for (int i = 0 ; i < size ; i++) {
      names[i] = (String) list.get(i);
    }

    return names;
  }

  public static void SetStructure(Structure pStructure) {
    structure = pStructure;
    cat = Category.getInstance("Compile");
  }

  public static boolean ValidDimName(String dimName) {

    boolean bool = structure.isDimensionName(dimName.toUpperCase());
    return bool;
  }

  public static boolean ValidDimValue(String dimName, String dimValue) {

    String uDimName = dimName.toUpperCase();
    String uDimValue = dimValue.toUpperCase();

    StructureNode node = structure.getNodeFromNodeID(uDimName, uDimValue);
    return (node != null);
  }

  /**
   * The elapsed time is read as an offset from the epoch in GMT, so no zone shift gets in. For
   * example, 3723004 becomes "01:02:03.004 (3723004ms)".
   */
  public static String format(long elapsedTime) {
    SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss.SSS");
    tf.setTimeZone(TimeZone.getTimeZone("GMT"));
    String longTimeStr = tf.format(new Date(elapsedTime));
    String shortTimeStr = new StringBuffer().append(elapsedTime).append("ms").toString();

    return new StringBuffer().append(longTimeStr).append(" (").append(shortTimeStr).append(")").toString();
  }

  static void startTimer() {
    startTime = System.currentTimeMillis();
  }

  static String stopTimer() {
    elapsedTime = System.currentTimeMillis() - startTime;
    // Restarting at once lets successive calls measure back-to-back intervals.
    startTimer();

    return format(elapsedTime);
  }

}
