/*
 * Supplies image bytes, streams, names, types and browser URLs for images addressed by SBIP URL
 * strings during report rendering. Each call parses the URL string. Relative-form URLs go to an
 * inner loader, which fetches the report given to initialize and reads the image from that
 * report's cache item. Any other URL goes to the shared image cache manager. Relative loads only
 * work after initialize has been called with a report URL; otherwise they log and return null or
 * empty bytes. Browser URLs can be switched off for good with suppressHttpUrl.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageCacheMgr;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.render.ImageLoaderInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** 'Relative' loaded images only keep the URL of the report they were
  * initialized with, and look the report up again on each load,
  * which can lead to an exception later if the report goes away
  * or is changed while it is displayed.
  */
public class SBIPImageLoader
implements ImageLoaderInterface
{
  /**
   * One shared zero-length array is returned for every failed relative byte load.
   */
  private static final byte[] EMPTY_BYTES = new byte[0];

  public static SBIPImageLoader createRelativeImageLoader
    (final SessionScopeManager session,
     final CitationUrl reportUrl)
  {
    // Both values are required because the report URL is turned into a string and re-parsed by
    // initialize.
    if ((session == null) || (reportUrl == null))
      throw new IllegalArgumentException("CODE BUG: parameter passed");

    SBIPImageLoader rval = new SBIPImageLoader(session);
    rval.initialize(session.getSessionContext(), reportUrl.toUrlStr());
    return rval;
  }

  SessionScopeManager _session;
  /**
   * Stays null until initialize gets a non-empty URL string, and relative loads fail while it is
   * null.
   */
  CitationUrl _reportUrlOrNull;
  private RelativeLoader _relativeLoader;
  private boolean _suppressHttpUrl;

  public SBIPImageLoader
    (final SessionScopeManager session)
  { // Initialized after creation (via initialize() method) based on need
    _session = session;
  }

  public static String getSupportedProtocol()
    { return "SBIP"; }

  private ImageCacheMgr getImageCacheMgr() {
    return BaseRepository.getImageCacheMgr();
  }
  private BannerImageUrlCache getBannerImageUrlCache() {
    return BaseRepository.getBannerImageUrlCache();
  }

  /**
   * Only checks the argument; it sets no report URL, so relative loads through a loader set up
   * this way fail.
   */
  public void initialize(final SessionContextInterface sessionContextInterface) {
    if (sessionContextInterface == null)
      throw new IllegalArgumentException("non-null session required");
  }

  /** optionalSbipUrlStr is only needed for relative loading.
    * @throws IllegalArgumentException if optionalSbipUrlStr is poorly formed or no session
    */
  public void initialize
    (final SessionContextInterface session,
     final String optionalSbipUrlStr)
  throws IllegalArgumentException
  {
    if (session == null)
      throw new IllegalArgumentException("non-null session required");

    // A null or empty string leaves the report URL as it was. A parsed URL is converted in place
    // using this loader's own session, not the argument.
    if (CommonUtils.isNotEmpty(optionalSbipUrlStr)) {
      try {
        _reportUrlOrNull = new CitationUrl(optionalSbipUrlStr);
        _reportUrlOrNull.convertTo92(_session);
      }
      catch (CitationRepositoryException e) {
        IllegalArgumentException iae =
          new IllegalArgumentException
          ("SBIP URL poorly formed (" + optionalSbipUrlStr + ")");
        // The parse failure is chained as the cause so callers can see why the URL was rejected.
        iae.initCause(e);
        throw iae;
      }
    }
  }

  private RelativeLoader getRelativeLoader() {
    if (_relativeLoader == null)
      _relativeLoader = new RelativeLoader();
    return _relativeLoader;
  }

  /** Load file into memory.
    * Relative loads return a non-null zero length array of bytes on error.
    */
  public byte[] get(final String sbipUrlStr) {
    byte[] rval;
    // An unparseable URL counts as non-relative and is passed to the cache manager.
    if (needRelativeLoader(sbipUrlStr))
      rval = getRelativeLoader().get(sbipUrlStr);
    else
      rval = getImageCacheMgr().getImageBytes(_session, sbipUrlStr);
    return rval;
  }
  public String getImageName(final String sbipUrlStr) {
    // "logo.png" gives "logo". A name with no dot, or only a leading dot such as ".png", keeps
    // "unknown" because the dot index must be above 0.
    String rval = "unknown";
    try {
      String fName = new CitationUrl(sbipUrlStr).getFileName();
      int indexDot = fName.lastIndexOf('.');
      if (indexDot > 0)
        rval = fName.substring(0, indexDot);
    } catch (Exception e) {
      getLog().log(Log.WARN, "SBIPImageLoader.getImageName() ignoring exception", e);
    }
    getLog().log(Log.DEBUG, "getImageName(", sbipUrlStr, ") returning (", rval, ")");
    return rval;
  }
  /** Image type is a hint as to all the possible formats an image may try 
    * to load. Our suffix is as good a guess as any.
    */
  public String getImageType(final String sbipUrlStr) {
    // "logo.png" gives "png" and "logo." gives "". A leading dot still counts here, so ".png"
    // gives "png", and a name with no dot keeps "gif".
    String rval = "gif"; //guess
    try {
      String fName = new CitationUrl(sbipUrlStr).getFileName();
      int indexDot = fName.lastIndexOf('.');
      if (indexDot > -1)
        rval = fName.substring(indexDot+1);
    } catch (Exception e) {
      getLog().log(Log.WARN, "SBIPImageLoader.getImageType() ignoring exception", e);
    }
    getLog().log(Log.DEBUG, "getImageType(", sbipUrlStr, ") returning (", rval, ")");
    return rval;
  }
  /** null returned if unable to determine; exception not thrown */
  public String getHttpUrl(final String sbipUrlStr) {
    // Once set, this flag cannot be cleared, so every later call returns null.
    if (_suppressHttpUrl)
      return null;
    String rval;
    try {
      CitationUrl url = getCitationUrlForImage(sbipUrlStr);
      // Relative-form images have no browser URL.
      if (url.isRelativeForm())
        rval = null;
      else
        rval = ImageCacheMgr.instance().getImageUrlForBrowser(_session, url);
    } catch (Exception e) {
      rval = null;
      getLog().log(Log.WARN, e);
    }
    // An empty string from the cache manager is reported as null, like any other unknown result.
    if ("".equals(rval)) //treat empty as unknown
      rval = null;
    return rval;
  }

  public void suppressHttpUrl() {
    _suppressHttpUrl = true;
  }

  public InputStream getInputStream(final String sbipUrlStr) {
    InputStream rval;
    // The relative path may return null when loading fails. The other path reads the whole image
    // into memory through get and wraps the bytes.
    if (needRelativeLoader(sbipUrlStr))
      rval = getRelativeLoader().getInputStream(sbipUrlStr);
    else {
      byte[] cheatingBytes = get(sbipUrlStr);
      rval = new ByteArrayInputStream(cheatingBytes);
    }
    return rval;
  }

  public CitationUrl getCitationUrlForImage
    (final String sbipUrlStr)
    throws IllegalArgumentException
  {
    CitationUrl rval = null;
    try {
      rval = new CitationUrl(sbipUrlStr);
      String reposName = rval.getRepositoryName();
      CitationRepositoryInterface repos = AdapterFactory.getRepository(_session);
      
      // If a cached banner URL equals the parsed one, that cached instance is returned in its
      // place; otherwise the freshly parsed URL is returned.
      CitationUrl[] urls = getBannerImageUrlCache().get(reposName, repos);

      for (int i=0; i < urls.length; ++i) {
        if (rval.equals(urls[i])) {
          rval = urls[i];// make sure return exactly the same sbip url data
          break;
        }
      }
    } catch (Exception e) {
      getLog().log(Log.WARN, new LogL10N("wrs.model.repository.adapter.excCouldNotAccessRepository.txt"), e);
      // Only a parse failure is rethrown. Repository or banner-cache failures after parsing are
      // logged, and the parsed URL is still returned.
      if (rval == null) {
        IllegalArgumentException  iae = new IllegalArgumentException
          (new LogL10N("wrs.model.repository.adapter.cannotCreateUrlFrom.fmt.txt", sbipUrlStr).toString());
        iae.initCause(e);
        throw iae;
      }
    }
    return rval;
  }

  private Log getLog() {
    return _session.getLog(this);
  }

  private boolean needRelativeLoader(final String sbipUrlStr)
  {
    boolean rval = false;
    try {
      CitationUrl url = new CitationUrl(sbipUrlStr);
      // Any parse failure makes this false.
      rval = url.isRelativeForm();
    }
    catch (CitationRepositoryException e) {}
    return rval;
  }

  //*****************************************
  private class RelativeLoader
  {
    /**
     * Any exception while opening or copying the stream yields EMPTY_BYTES, not an exception.
     */
    public byte[] get(final String relativeSbipUrlStr) {
      byte[] rval;
      InputStream in = null;
      try {
        in = getInputStream(relativeSbipUrlStr);
        ByteArrayOutputStream out = new ByteArrayOutputStream(5000);
        CommonUtils.copyAndCloseOutput(in, out); //throws exception if error
        rval = out.toByteArray();
      }
      catch (Exception e) {
        rval = EMPTY_BYTES;
      }
      finally {
        // The input is closed here whether or not the copy succeeded, and close errors are
        // ignored.
        if (in != null) {
          try { in.close(); } catch (IOException e) {}
        }
      }
      return rval;
    }

    public InputStream getInputStream(final String relativeSbipUrlStr) {
      InputStream rval;
      try {
        // The report is fetched from the repository on every call. Any failure, including an
        // uninitialized report URL, is logged and returned as null.
        CitationFileInterface mainReport = getReport();
        CacheItemInterface cacheItem;
        cacheItem = mainReport.getCacheItem(new CitationUrl(relativeSbipUrlStr), false);
        rval = cacheItem.getInputStream();
      }
      catch (Exception e) {
        getLog().log(Log.WARN, e);
        rval = null; //could not load
      }
      return rval;
    }

    private CitationFileInterface getReport()
    throws IllegalStateException, CitationRepositoryException
    {
      // In practice this exception is caught and logged by getInputStream above.
      if (_reportUrlOrNull == null)
        throw new IllegalStateException
          ("CODE BUG: ImageLoader not initialized properly for 'relative' file load.");
      CitationRepositoryInterface repos = AdapterFactory.getRepository(_session);
      CitationFileInterface rval = repos.getFile(_reportUrlOrNull);
      return rval;
    } //EOF getReport
  }
} //EOF
