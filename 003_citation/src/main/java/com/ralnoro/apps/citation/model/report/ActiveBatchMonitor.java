/*
 * Keeps one process-wide set of batch report URLs that are being tracked, shared through a single
 * eagerly created instance. Callers add and remove URLs, test membership, or ask whether any
 * tracked URL lies below a given URL. Every access to the set locks on the set itself.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Thread safe in-memory list of all batch reports that are not yet completed/deleted.
 *
 */
final class ActiveBatchMonitor {

    /**
     * The synchronized wrapper locks on itself, so the explicit blocks below share one monitor
     * with the wrapper's own methods.
     */
    private Set/* <CitationUrl> */_reports =
        Collections.synchronizedSet(new HashSet());

    /**
     * Eagerly created singleton instance.
     */
    private static final ActiveBatchMonitor _INSTANCE = new ActiveBatchMonitor();

    final static ActiveBatchMonitor getInstance() {
        return _INSTANCE;
    }

    private ActiveBatchMonitor() {
        // private constructor only for singleton access
    }

    void add(CitationUrl url) {
        synchronized (_reports) {
            _reports.add(url);
        }
    }

    final boolean isMonitored(CitationUrl url) {
        synchronized (_reports) {
            return _reports.contains(url);
        }
    }

    /**
     * Returns false without locking when url.maybeIsReport() holds or when nothing is tracked.
     * Otherwise it returns true as soon as any tracked URL reports isDescendentOf(url).
     */
    final boolean isMonitoredChildOf(CitationUrl url) {
        if (url.maybeIsReport()) {
            return false;
        }

        // make local reference to limit synch'd code block
        Set localCopy = null;
        synchronized (_reports) {
            if (_reports.isEmpty()) {
                return false;
            }

            // The walk runs over this copy, so add and remove are not blocked while the descendant
            // checks run. A URL added after the copy is made is not seen by this call.
            localCopy = new HashSet(_reports);
        }

        Iterator walker = localCopy.iterator();
        while (walker.hasNext()) {
            CitationUrl monitored = (CitationUrl) walker.next();
            if (monitored.isDescendentOf(url)) {
                return true;
            }
        }

        return false;
    }

    final void remove(CitationUrl url) {
        synchronized (_reports) {
            _reports.remove(url);
        }
    }

    public String toString() {
        StringBuffer out = new StringBuffer(100 + 100 * _reports.size());
        out.append("Active batch reports\n");
        if (_reports.size() == 0) {
            out.append("  none\n");
        } else {
            List list = null;
            synchronized (_reports) {
                list = new ArrayList(_reports);
            }

            // Sorting needs the elements to be Comparable, and it gives a stable listing order for
            // the snapshot.
            Collections.sort(list);

            Iterator walker = list.iterator();
            while (walker.hasNext()) {
                out.append("  ").append(walker.next()).append("\n");
            }
        }

        return out.toString();
    }

}
