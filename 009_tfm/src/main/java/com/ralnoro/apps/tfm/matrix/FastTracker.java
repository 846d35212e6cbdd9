package com.ralnoro.apps.tfm.matrix;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * In-memory record of the ids whose values changed since the last clear. Once tracked ids are
 * set, only changes to those ids are recorded.
 */
public class FastTracker {

  private Set trackedIds;
  private Set deltas = new LinkedHashSet();

  public void setTrackedIds(long[] ids) {
    trackedIds = new HashSet();
    for (int i = 0; i < ids.length; i++)
      trackedIds.add(new Long(ids[i]));
  }

  public void track(long id) {
    Long key = new Long(id);
    if (trackedIds == null || trackedIds.contains(key))
      deltas.add(key);
  }

  public long[] getDeltas() {
    long[] ids = new long[deltas.size()];
    int i = 0;
    for (java.util.Iterator it = deltas.iterator(); it.hasNext();)
      ids[i++] = ((Long) it.next()).longValue();
    return ids;
  }

  public void clear() {
    deltas.clear();
  }
}
