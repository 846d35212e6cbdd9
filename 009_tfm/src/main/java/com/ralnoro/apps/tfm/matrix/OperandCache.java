/*
 * Keeps Operand objects in a map stored under a fixed key in the context's hashtable, keyed by the
 * bucket table name plus ":true" or ":false". contains and releaseOperand check or remove both
 * keys for a table, and the map is created the first time it is needed.
 */
package com.ralnoro.apps.tfm.matrix;

import com.ralnoro.apps.tfm.TFMContext;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class OperandCache {

  static final String KEY="OperandCache";

  public static boolean contains(TFMContext context, String bucketTable) {
    Map map = getMap(context);
    String keyTrue = new StringBuffer(String.valueOf(bucketTable)).append(":").append(true).toString();
    String keyFalse = new StringBuffer(String.valueOf(bucketTable)).append(":").append(false).toString();
    Operand opTrue = (Operand) map.get(keyTrue);
    Operand opFalse = (Operand) map.get(keyFalse);
    return (opTrue != null || opFalse != null);
  }

  /**
   * Creates and stores the map on the first call for a context, so later calls share it.
   */
  static Map getMap(TFMContext context) {
    Hashtable htOuter = context.getHashtable();
    Map map = (Map) htOuter.get(KEY);
    if (map == null) {
      map = new HashMap();
      htOuter.put(KEY, map);
    }
    return map;
  }


  public static void releaseOperand(TFMContext context, String bucketTable) throws SQLException, RemoteException {
    Map map = getMap(context);
    String keyTrue = new StringBuffer(String.valueOf(bucketTable)).append(":").append(true).toString();
    String keyFalse = new StringBuffer(String.valueOf(bucketTable)).append(":").append(false).toString();
    map.remove(keyTrue);
    map.remove(keyFalse);
  }
}
