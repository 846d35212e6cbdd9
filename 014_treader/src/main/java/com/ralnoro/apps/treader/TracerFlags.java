/*
 * Bit masks for Tracer.output; both constants use the lowest bit.
 */
package com.ralnoro.apps.treader;

class TracerFlags {

  static final int help = 0x1;
  static final int all = 0x1;
}
