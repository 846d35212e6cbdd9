package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A history store in the repository that keeps the last history written for each user in the
 * process-wide {@link UserHistoryCache}: a later load reads the cached bytes instead of the
 * repository file, as long as the file is still the one written (same metadata entity key).
 */
class HistoryStoreMetadataCachingImpl extends HistoryStoreMetadataImpl
{
	HistoryStoreMetadataCachingImpl()
	{
		super();
	}

	@Override
	protected InputStream getInputStream(SessionScopeManager userSession)
	{
		if (userSession == null)
		{
			return null;
		}
		try
		{
			CitationUrl url = getHistFileUrl(userSession);
			if (url != null)
			{
				UserHistoryCache.Holder holder = UserHistoryCache.instance().getHolder(url.toUrlStr());
				if (holder != null && holder.getUpdateTime() != 0)
				{
					CitationFileInterface file = getFile(userSession, false);
					if (file != null && holder.getInfoServiceEntityKey() != null
						&& holder.getInfoServiceEntityKey().equals(file.getMetadataEntityKey()))
					{
						return holder.getInputStream();
					}
					UserHistoryCache.instance().removeHolder(url.toUrlStr());
				}
			}
		}
		catch (Exception e)
		{
			userSession.getLog(this).log(Log.INFO, "Ignoring the cached user history: ", e);
		}
		return super.getInputStream(userSession);
	}

	@Override
	OutputStream getOutputStream(SessionScopeManager userSession)
	{
		OutputStream os = super.getOutputStream(userSession);
		if (os == null)
		{
			return null;
		}
		try
		{
			CitationUrl url = getHistFileUrl(userSession);
			CitationFileInterface file = getFile(userSession, false);
			if (url != null && file != null)
			{
				UserHistoryCache.Holder holder = new UserHistoryCache.Holder(os, url.toUrlStr(), url,
					file.getMetadataEntityKey());
				UserHistoryCache.instance().setHolder(holder);
				return holder.getOutputStream();
			}
		}
		catch (Exception e)
		{
			userSession.getLog(this).log(Log.INFO, "Not caching the user history: ", e);
		}
		return os;
	}
}
