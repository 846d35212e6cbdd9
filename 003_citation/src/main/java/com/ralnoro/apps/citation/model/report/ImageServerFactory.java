package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Generate the correct kind of ImageServerInterface, i.e.
 * one that is based off a file-system based directory,
 * or one that's hosted in a web server.
 */
public final class ImageServerFactory
{
	/** 
	* Private constructor.  Class is not meant to be instantiated.
	*/
	private ImageServerFactory()
	{
		super();
	}
	
	/**
	 * Create an ImageServer in the default location, using the provided session
	 *
	 * @param sessionScopeManager
	 */
	public static ImageServerInterface createImageServer(SessionScopeManager sessionScopeManager)
	{
		// This server writes into ".", the process working directory.
		return new FileBasedImageServer(sessionScopeManager);
	}
	
	/**
	 * Create an ImageServer off a directory.
	 *
   * @param sessionScopeManager the manager tracking the current webreport session. 
	 * @param dirPath directory path where images will be written to.
	 */
  public static ImageServerInterface createImageServer(SessionScopeManager sessionScopeManager, String dirPath)
	{
		// The argument order differs from the constructor's. A null or empty dirPath throws
		// NullPointerException.
		return new FileBasedImageServer(dirPath, sessionScopeManager);
	}
  	
	/**
	  * Creates a copy of the provided image server
     * @param imageServerTemplate image server to copy
	  * @return copy of imageServerTemplate
	  */
	static ImageServerInterface copyFromTemplate(ImageServerInterface imageServerTemplate)
	{
	  // The copy is made by the template itself, so it has the same concrete type as the template.
	  return imageServerTemplate.copyMyself();
	}
  
  /**
   * Create an ImageServer tied to the WebReport HTML session, using its default
   * filename syntax
   *
   * @param manager
   *           the scope manager for the session that owns the web report
   */
  public static ImageServerInterface createWebImageServer(SessionScopeManager manager)
  {
    // No existing image list is supplied.
    return createWebImageServer(manager,null);
  }
  
  /**
   * Create an ImageServer tied to the WebReport HTML session, using its default
   * filename syntax, and to an existing image list
   *
   * @param sessionScopeManager
   *            the scope manager for the session that owns the web report
   * @param imgList
   *            the list of images the image server is using; may be null.
   */
  static ImageServerInterface createWebImageServer(SessionScopeManager sessionScopeManager, ImageLongevityInterface imgList)
  {
    // Each call creates a new server; imgList may be null.
    return new WebBasedImageServer(imgList, sessionScopeManager,true); 
  }
}
