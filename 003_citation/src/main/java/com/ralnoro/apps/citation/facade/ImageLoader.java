/*
 * Provides one shared instance that copies class-path resources into a configurable directory and
 * returns their file paths. getImageUrl resolves a name inside the directory set by
 * setDirectoryPath, which is "." by default. When the file is missing or overwrite is requested,
 * createFile copies the resource of the same name there. The returned canonical path has each
 * backslash doubled.
 */
package com.ralnoro.apps.citation.facade;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.StringTokenizer;

public class ImageLoader
{
    private ImageLoader()
    {
    }

    private static final ImageLoader _instance = new ImageLoader();

    static public ImageLoader getInstance()
    {
        return _instance;
    }

    public void setDirectoryPath(String path)
    {
        // A blank or whitespace-only path is only logged, and the previous directory stays in
        // effect.
        if (CommonUtils.isEmptyOrWhiteSpace(path))
        {
            SessionScopeManager.getLogWOSession(this).log(Log.INFO, "attempted to set path to an empty string; ignored");
        }
        else
        {
            _directoryPath = path.trim();
            SessionScopeManager.getLogWOSession(this).log(Log.DEBUG, "set path to \"", _directoryPath, "\"");
        }
    }

    public String getDirectoryPath()
    {
        return _directoryPath;
    }

    public String getImageUrl(String fileName) throws IOException
    {
        return getImageUrl(fileName, false);
    }

    public String getImageUrl(String fileName, boolean overwrite) throws IOException
    {
        File file = new File(_directoryPath + File.separator + fileName);

        if (overwrite || !file.exists())
        {
            createFile(fileName, file);
        }

        // escape each backslash of the canonical path
        String path = file.getCanonicalPath();
        // Example: C:\img\logo.gif yields C:\\img\\logo.gif. A run of backslashes collapses into
        // one doubled separator, and a path without backslashes comes back unchanged.
        StringTokenizer st = new StringTokenizer(path, "\\");
        StringBuffer stringBuffer = new StringBuffer();

        while (st.hasMoreTokens())
        {
            stringBuffer.append(st.nextToken());
            if (st.hasMoreTokens())
            {
                stringBuffer.append("\\\\");
            }
        }
        return stringBuffer.toString();
    }

    // //////////////////////////////////////////
    // Implementation
    // //////////////////////////////////////////

    private String _directoryPath = ".";
    private ClassLoader _loader = getClass().getClassLoader();

    private void createFile(final String resourceName, File file) throws IOException
    {
        // The file name is looked up as a resource through the class loader that loaded
        // ImageLoader, and a missing resource is reported as FileNotFoundException.
        InputStream is = _loader.getResourceAsStream(resourceName);
        if (is == null)
            throw new FileNotFoundException(L10N.getL10N((Locale) null).processFormat("wrs.facade.nosuchresource.fmt.txt", resourceName));

        // Creates any missing directories named in the file name before the output is opened.
        file.getParentFile().mkdirs();

        OutputStream os;
        try
        {
            os = new FileOutputStream(file);
        }
        catch (IOException exc)
        {
            // Closes the input before rethrowing, so the resource stream is not left open when the
            // target file cannot be created.
            is.close();
            throw exc;
        }

        try
        {
            byte[] buffer = new byte[5000];
            while (true)
            {
                int amtRead = is.read(buffer);
                // read returns -1 at the end of the stream; returning here still runs the finally
                // block that closes both streams.
                if (amtRead < 1)
                    return;
                os.write(buffer, 0, amtRead);
            }
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException exc)
            {
                // A failure to close the input is only logged, so the output is still closed;
                // errors closing the output propagate.
                SessionScopeManager.getLogWOSession(this).log(Log.WARN, exc);
            }
            os.close();
        }
    }

}
