/*
 * Holds an export's output folder and the PageResult of each page, in the order added.
 */
package com.ralnoro.apps.citation.model.report;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

	final class ExportResults
	{
		private File _folder;
		private List _pages;

		ExportResults(File folder)
		{
			_folder = folder;
			_pages = new ArrayList();
		}

		final File getLocation()
		{
			return _folder;
		}

		final List getPages()
		{
			// A read-only view, so results added later still appear in it.
			return Collections.unmodifiableList(_pages);
		}

		final void addPageResult(PageResult result)
		{
			_pages.add(result);
		}
	}
