package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Generator of ImageProcessorInterfaces 
 */
public final class ImageProcessorFactory
{
   /** 
   * Private constructor.  Class is not meant to be instantiated.
   */
  private ImageProcessorFactory()
  {
    super();
  }

  public static final ImageProcessorInterface getImgProcessor(SessionScopeManager sessionScopeManager)
  {
    // Every call builds a new SBIPImageProcessor bound to the given session; nothing is cached.
    return new SBIPImageProcessor(sessionScopeManager);
  }
}
