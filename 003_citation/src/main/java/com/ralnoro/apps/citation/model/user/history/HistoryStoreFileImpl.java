/*
 * Supplies HistoryStoreStreamBase with streams over one history file per session, resolved through
 * TempFileManager under the name from getHistFileName. Reading returns null whenever the file is
 * missing, unreadable or cannot be resolved, and load treats that as "use defaults". Writing
 * creates the file if needed and reopens it from the start, so each store replaces the previous
 * content.
 */
package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * History store that keeps the serialized user information in a file provided by TempFileManager for the session.
 */
class HistoryStoreFileImpl extends HistoryStoreStreamBase
{
	
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.user.history.HistoryStoreStreamBase#getInputStream(com.ralnoro.apps.citation.model.user.SessionScopeManager)
	 */
	@Override
	InputStream getInputStream(SessionScopeManager scopeManager)
	{
		// A null session yields no stream rather than an error, unlike getOutputStream.
		if (null == scopeManager)
		{
			return null;
		}
        try
		{      
		    File fullHistFile = TempFileManager.createFile(scopeManager, getHistFileName());
            if (fullHistFile.exists() && fullHistFile.canRead())
            {
                return new FileInputStream(fullHistFile);
            }
		}
		catch (Exception ex)
		{
			// Any failure is printed and falls through to the null return below.
			ex.printStackTrace();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.user.history.HistoryStoreStreamBase#getOutputStream(com.ralnoro.apps.citation.model.user.SessionScopeManager)
	 */
	@Override
	OutputStream getOutputStream(SessionScopeManager scopeManager)
	{
		if (scopeManager == null)
		{
			throw new IllegalArgumentException("File based history must have session to store");
		}
        try
        {
            File fullHistFile = TempFileManager.createFile(scopeManager, getHistFileName());
            if (!fullHistFile.exists())
            {
                fullHistFile.createNewFile();
            }
            if (fullHistFile.canWrite())
            {
                // FileOutputStream without append truncates the file, so a shorter save leaves no
                // stale tail from an earlier one.
                return new FileOutputStream(fullHistFile);
            }
            return null;

        }
        catch (IOException e)
        {
            return null;
        }
	}


}
