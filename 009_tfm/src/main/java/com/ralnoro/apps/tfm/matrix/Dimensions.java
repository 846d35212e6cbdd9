package com.ralnoro.apps.tfm.matrix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Maps between a cube cell id and the values of its dimensions. The id is a mixed-radix number
 * over the value positions of each dimension, the last dimension varying fastest (the order in
 * which CreateId numbers the cells).
 */
public class Dimensions implements Serializable {

  private String[] dimNames = new String[0];
  private String[][] dimValues = new String[0][];
  private long[] radix = new long[0];

  /**
   * @param dimNameList the dimension names in cube order
   * @param dimValuesMap for each name, the List of its values in order
   */
  public void setup(List dimNameList, Map dimValuesMap) {
    int n = dimNameList.size();
    dimNames = new String[n];
    dimValues = new String[n][];
    for (int i = 0; i < n; i++) {
      dimNames[i] = (String) dimNameList.get(i);
      List values = (List) dimValuesMap.get(dimNames[i]);
      dimValues[i] = values == null ? new String[0] : (String[]) values.toArray(new String[values.size()]);
    }
    radix = new long[n];
    long r = 1;
    for (int i = n - 1; i >= 0; i--) {
      radix[i] = r;
      r *= Math.max(dimValues[i].length, 1);
    }
  }

  public String[] getDimNames() {
    return dimNames;
  }

  public String[][] getDimValues() {
    return dimValues;
  }

  /** The position of the dimension, or -1. */
  public int getNameIndex(String name) {
    for (int i = 0; i < dimNames.length; i++)
      if (dimNames[i].equalsIgnoreCase(name))
        return i;
    return -1;
  }

  private static int valueIndex(String[] values, String value) {
    if (value == null)
      return -1;
    for (int i = 0; i < values.length; i++)
      if (values[i].equals(value))
        return i;
    String v = value.trim().toUpperCase();
    for (int i = 0; i < values.length; i++)
      if (values[i].equals(v))
        return i;
    return -1;
  }

  /** The id of the cell with these values (one a dimension, in order), or -1 if one is unknown. */
  public long normalize(String[] values) {
    long id = 0;
    for (int i = 0; i < dimNames.length; i++) {
      int idx = valueIndex(dimValues[i], values[i]);
      if (idx < 0)
        return -1L;
      id += idx * radix[i];
    }
    return id;
  }

  /** The dimension values of a cell id. */
  public String[] denormalize(long id) {
    String[] values = new String[dimNames.length];
    for (int i = 0; i < dimNames.length; i++) {
      int idx = (int) ((id / radix[i]) % Math.max(dimValues[i].length, 1));
      values[i] = dimValues[i].length == 0 ? null : dimValues[i][idx];
    }
    return values;
  }

  /** The id of the cell that differs from id only in dimension name, which has value; -1 if unknown. */
  public long changeDim(long id, String name, String value) {
    int nameIndex = getNameIndex(name);
    if (nameIndex < 0)
      return -1L;
    String[] values = denormalize(id);
    values[nameIndex] = value;
    return normalize(values);
  }

  /** "NAME=value" for each dimension, separated by blanks. */
  public String idToString(long id) {
    if (id < 0)
      return String.valueOf(id);
    String[] values = denormalize(id);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < dimNames.length; i++) {
      if (i > 0)
        sb.append(' ');
      sb.append(dimNames[i]).append('=').append(values[i]);
    }
    return sb.toString();
  }

  /** A list of lists (rows) as a String[][]. */
  public static String[][] twoD(ArrayList rows) {
    String[][] a = new String[rows.size()][];
    for (int i = 0; i < a.length; i++)
      a[i] = oneD((ArrayList) rows.get(i));
    return a;
  }

  /** A list of strings as a String[]. */
  public static String[] oneD(ArrayList list) {
    String[] a = new String[list.size()];
    for (int i = 0; i < a.length; i++)
      a[i] = (String) list.get(i);
    return a;
  }

  /** The distinct dimension names of (name, value) pairs, in order of first appearance. */
  public static String[] dimNames(String[][] pairs) {
    ArrayList names = new ArrayList();
    for (int i = 0; i < pairs.length; i++)
      if (!names.contains(pairs[i][0]))
        names.add(pairs[i][0]);
    return oneD(names);
  }

  /** The values of each dimension of (name, value) pairs, dimensions as in dimNames. */
  public static String[][] dimValues(String[][] pairs) {
    String[] names = dimNames(pairs);
    String[][] values = new String[names.length][];
    for (int n = 0; n < names.length; n++) {
      ArrayList v = new ArrayList();
      for (int i = 0; i < pairs.length; i++)
        if (pairs[i][0].equals(names[n]))
          v.add(pairs[i][1]);
      values[n] = oneD(v);
    }
    return values;
  }
}
