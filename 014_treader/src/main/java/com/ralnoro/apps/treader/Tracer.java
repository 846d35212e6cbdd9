/*
 * Prints a message only when its flag bits overlap those set through setFlags.
 */
package com.ralnoro.apps.treader;

public class Tracer {

  private static int flags = 0;

  static void setFlags(int f) {

    flags = f;
  }

 public static void output(String s, int f) {

    if ((f & flags) != 0) {
      System.out.println(s);
    }
  }
}
