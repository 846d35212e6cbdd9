package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Save the images to a directory.
 */
final class FileBasedImageServer extends BaseImageServer
{
	private String _directoryPath;
      private static final String _DEFAULT_DIR_PATH = ".";
 
	/**
	 * Create an ImageServer in the default location, using the provided session
	 * 
	 * @param sessionScopeManager
	 */
	FileBasedImageServer(SessionScopeManager sessionScopeManager)
	{
		// Uses ".", which java.io.File resolves against the process working directory each time a
		// file is created.
		this(_DEFAULT_DIR_PATH, sessionScopeManager);
	}

	/**
	 * Create an ImageServer directly off a directory
	 * 
	 * @param dirPath
      *            the path to the directory where the images should be served.
      * @param sessionScopeManager
      *           manages resources in the webreport session
	 * @throws NullPointerException
      *            if {@code dirPath} is {@code null} or empty.
	 */
	FileBasedImageServer(String dirPath, SessionScopeManager sessionScopeManager) throws NullPointerException
	{
		super(sessionScopeManager);
		// An empty path is rejected the same way as null, so _directoryPath is never null or
		// empty.
		if (CommonUtils.isEmpty(dirPath)) throw new NullPointerException();
		_directoryPath = dirPath;
	}

	/**
	 * Set the longevity of each image URL to match the longevity of pageResult
	 * instance
	 * @param imageList
      *            the object that will be holding for the new image
	 * @param sessionScopeManager
	 */
	public final void setImageLongevity(ImageLongevityInterface imageList, SessionScopeManager sessionScopeManager, String myUrl, boolean isDHTMLImage)
	{
		// no-op for this class
	}

	/**
	 * Opens the output stream for an image file in the image directory.
	 * The file is registered for deletion.
	 *
	 * @param imageFileName
	 *            the name of the file to write
	 * @return an OutputStream to write the image to
	 * @throws IOException 
	 */
	@Override
	protected OutputStream doOpenOutputStream(String imageFileName) throws IOException
	{
		// The file name is resolved relative to the image directory.
		File file = new File(_directoryPath, imageFileName);
		// Registering before the stream is opened means the file is queued for deletion even if
		// opening it fails.
		FileCleanup.getInstance().registerFileForDeletion(file);
		// The caller owns the returned stream and must close it.
		FileOutputStream f = new FileOutputStream(file);  
		return f;
	}

  	/**
  	 * Return the directory this image server is putting files in
  	 * @return The directory that the images are saved to
  	 */
  	public final File getDirectory()
  	{
  		return new File(_directoryPath);
  	}

	/**
	 * Builds the URL of an image file in the image directory.
	 *
	 * @param basename
	 *            the basename of the image file
	 * @param extension
	 *            the extension type of the image file
	 */
	public final String makeUrl(String basename, String extension) throws IOException
	{
		return createURL(basename, extension).toString();
	}

	/**
	 * Creates a FILE URL for the canonical path of the image file.
	 *
	 * @param base the basename of the image file
	 * @param extension
	 *            the extension type of the image file
	 */
	private URL createURL(String base, String extension) 
		throws MalformedURLException, IOException
	{
		// Capacity is sized exactly for base + "." + extension; for example, "img1" and "png" give
		// 8 characters, "img1.png".
		StringBuffer builder = new StringBuffer(base.length()+1+extension.length());
		builder.append(base).append(".").append(extension);
		// The canonical path resolves "." and similar segments and may throw IOException.
		// Backslashes become forward slashes so that a Windows path forms a URL path.
		return new URL("FILE", null, 
			new File(new File(_directoryPath),builder.toString()).
			getCanonicalPath().replace('\\','/')
		);
	}
  	
  	/**
  	 * Does nothing.
  	 *
  	 * @see com.ralnoro.apps.citation.model.report.ImageServerInterface#closeDirectory()
  	 */
    public void closeDirectory()
    {
      //no op for this class
    }

    /**
     * This implementation returns {@code false}.
     * @see ImageServerInterface#forceRelativeImageURLs()
     */
    public boolean forceRelativeImageURLs()
    {
      return false;
    }
    
    public ImageServerInterface copyMyself()
    {
      // The copy shares the same directory and session manager, so images from both servers land
      // in the same directory.
      return new FileBasedImageServer(_directoryPath,getSessionScopeManager());
    }
}
