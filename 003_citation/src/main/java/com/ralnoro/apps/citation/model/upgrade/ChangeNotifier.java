/*
 * Worker threads record the outcome of each report here. A changed report's URL goes into a list,
 * and observed, unchanged and error counts go into counters. The list is synchronized and the
 * counters are atomic, so many visitors can report at once without more locking. toString builds
 * the end-of-run summary with the changed URLs sorted.
 */
package com.ralnoro.apps.citation.model.upgrade;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class ChangeNotifier  {
	/**
	 * The synchronized wrapper lets concurrent changed calls add safely; the capacity of 500 only
	 * presizes the backing array.
	 */
	private List<CitationUrl> _urls = Collections.synchronizedList(
										new ArrayList<CitationUrl>(500));
	/**
	 * When true, the summary adds a banner saying that no changes were actually written.
	 */
	private boolean _suppressedChangeMode;
	// stats
	private AtomicInteger _observations;
	private AtomicInteger _errors;
	private AtomicInteger _unchanged;
	
	ChangeNotifier(boolean suppressedChangeMode) {
		_observations = new AtomicInteger();
		_errors = new AtomicInteger();
		_unchanged = new AtomicInteger();
		_suppressedChangeMode = suppressedChangeMode;
	}
	
	public void changed(CitationUrl urlChanged) {
		_urls.add(urlChanged);
	}
		
	/**
	 * Show the changed URLs in ABC order.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder(20000);
		// Copying to an array takes a snapshot to sort, so the shared list is never reordered; the
		// sort relies on the natural ordering of CitationUrl.
		CitationUrl[] urls = _urls.toArray(new CitationUrl[0]);
		final int len = urls.length;
		sb.append("\n\nExamined ").append(_observations.get()).append(" reports...");
		sb.append("\n").append(_errors.get()).append(" errors were detected.");
		sb.append("\n").append(_unchanged.get()).append(" reports required no change.");
		sb.append("\nThe following ").append(len).append(" reports have been upgraded:");
		if (_suppressedChangeMode) {
			sb.append("\n*\n* CHANGE SUPPRESSED MODE, these files would have been examined, but no change was made\n*");
		}
		Arrays.sort(urls);		
		for (int i=0; i < len; i++) {
			// Entries are numbered from 1, so three URLs print as 1., 2. and 3.
			sb.append("\n\t").append(i+1).append(". ").append(urls[i]);
		}
		return sb.toString();
	}
	
	void incrementObservations() {
		_observations.incrementAndGet();
	}
	
	void incrementErrors() {
		_errors.incrementAndGet();
	}
	
	void incrementUnchanged() {
		_unchanged.incrementAndGet();
	}
}
