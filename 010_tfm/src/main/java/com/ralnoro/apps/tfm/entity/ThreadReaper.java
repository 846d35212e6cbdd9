package com.ralnoro.apps.tfm.entity;

/**
 * Finalizable companion object held by PersistBase.
 */
final class ThreadReaper {
  /**
   * Empty; collecting this object does nothing beyond the call.
   */
  protected void finalize() throws Throwable {
  }
}
