/*
 * Image server for export output: it passes a longevity hint of 2 and a true flag to
 * WebBasedImageServer, names images by relative file name, and forces relative image URLs.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

	final class ExportImageServer extends WebBasedImageServer
	{
		ExportImageServer(SessionScopeManager ssm)
		{
			super(new ImageLongevityInterface()
			{
				public int getLongevityHint()
				{
					return 2;
				}
			}, ssm, true);
		}

		public final String makeUrl(String uniqueID, String extension)
		{
			// For example, "abc" and "png" give a buffer presized to 3+1+3=7 and the result
			// "abc.png".
			StringBuffer temp = new StringBuffer(uniqueID.length() + 1 +
				extension.length());
			temp.append(uniqueID).append(".").append(extension);
			return temp.toString();
		}

		public final boolean forceRelativeImageURLs()
		{
			return true;
		}
	}
