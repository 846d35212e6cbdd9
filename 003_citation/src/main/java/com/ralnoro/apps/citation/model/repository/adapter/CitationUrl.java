package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Natural order is String.compareTo on the type-stripped URLs, with ties broken by the subtype
 * code; Serializable leaves the two transient caches null, and they are rebuilt on their next use.
 */
public final class CitationUrl implements Comparable, Serializable
{
   private static final long serialVersionUID = 2L; 

   /**
    * Orders CitationUrl objects by their type-stripped strings with the locale's string
    * comparator; unlike compareTo it ignores the subtype code, and any argument that is not a
    * CitationUrl fails the cast.
    */
   public static final class CaseInsensitiveLocaleURLComparator implements Comparator
   {
      private Comparator _delegate;

      public CaseInsensitiveLocaleURLComparator(final Locale locale)
      {
         super();
         // The locale comparator is looked up once here and reused for every compare call.
         _delegate = L10N.getL10N(locale).getStringComparator();      
      }

      public int compare(final Object a, final Object b)
      {  
         final CitationUrl citationURL1 = (CitationUrl) a;
         final CitationUrl citationURL2 = (CitationUrl) b;
         final String str1 = citationURL1.toUrlStrWOPathUrlType();
         final String str2 = citationURL2.toUrlStrWOPathUrlType();
         return _delegate.compare(str1, str2);
      }
   }

   private static final String SBIP_SLASH_SLASH = "SBIP://";
   /**
    * The prefix length is cut off the front before the rest is split on '/' in getComponents and
    * sized in toPathFromComponentsSkippingSome.
    */
   private final static int SBIP_SLASH_SLASH_LEN =  SBIP_SLASH_SLASH.length();
   private static final String[] EMPTY_STRING_ARRAY = new String[0];
   private static final String TYPE_STORED_PROCESS = "(StoredProcess)";
   private static final String TYPE_INFO_MAP       = "(InformationMap)";
   private static final String TYPE_CUBE           = "(Cube)";
   private static final String TYPE_TABLE          = "(Table)";
   private static final String TYPE_DATA_EXPLORATION = "(DataExploration)";
   private static final String TYPE_METADATA       = "(Metadata)";
   private static final String TYPE_TRANSFORMATION = "(Transformation)";
   private static final String TYPE_FOLDER_ONLY    = "Folder";
   private static final String TYPE_FOLDER         = "(Folder)";
   private static final String TYPE_REPORT_ONLY    = "Report";
   private static final String TYPE_REPORT         = "(Report)";
   /** Type of a cache item of a report (ReportCacheHelper.toCacheUrl). */
   private static final String TYPE_REPORT_CACHE_ITEM = "(ReportCI)";

   private static final String[] KNOWN_PATHURL_TYPES = {
      TYPE_REPORT_ONLY, TYPE_FOLDER_ONLY, 
      "InformationMap", "StoredProcess", "DataExploration", "Transformation", "Metadata", "Table", "Cube", "Application",
      "ReportCI"
   };

   private static final Set KNOWN_EXTENSIONS;
   static
   {
      // The extensions are lowercased with Locale.US, and isKnownExtension lowercases its argument
      // the same way, so lookups ignore case whatever the default locale is.
      final Set workingSet = new HashSet();
      final String[] exts = ReportDescription.KNOWN_EXTENSIONS;
      for (int i = 0; i < exts.length; i++)
         workingSet.add(exts[i].toLowerCase(Locale.US));
      KNOWN_EXTENSIONS = workingSet;
   }
   /**
    * Read once at class loading, default true; when set, getFileNameForDisplay shows the localized
    * root-folder label instead of a repository name.
    */
   private static final boolean OVERRIDE_SASFOLDERS_NAME = PropertyHelper.getPropertyAsBool("wrs.url.substituteSASFolders", true);
   /**
    * Read once at class loading with default true; it is not final and has package access, so
    * other classes in this package can change it at run time.
    */
   static boolean THROW_S0450047 = PropertyHelper.getPropertyAsBool("wrs.url.throw_S0450047", true);

   // text subTypeCode values ...
   public static final int SUBTYPE_NORMAL    = 0;  // regular citation
   public static final int SUBTYPE_THUMBNAIL = 1;  // info tip thumbnail Image
   public static final int SUBTYPE_OTHER     = 2;  // available for other subtypes, add them here, above 2
   
   /**
    * Copied by copy and by getParent, so derived urls are not converted a second time.
    */
   private boolean    _is9_2Converted;  // true once convertTo92 has processed this url
   private PathUrl    _urlObj;          // base object containing URL (as passed in the constructor)
   /**
    * Written by initFromString, by init from a PathUrl, by setTypeFolder/setTypeReport and by
    * convertTo92; whenever it changes, _urlWOTypeString must be reset, or the stripped form goes
    * stale.
    */
   private String     _urlString;       // normalized full URL (eg WITH "(Folder)")
   /**
    * Lazy cache for toUrlStrWOPathUrlType; it is transient, so after deserialization it starts as
    * null and is rebuilt on first use.
    */
   private transient String _urlWOTypeString;  // normalized URL without (....)
   private String _description;
   /**
    * Takes part in equals, hashCode and both orderings, so the same location with two subtype
    * codes counts as two distinct urls.
    */
   private int        _subTypeCode = SUBTYPE_NORMAL;

   /**
    * Lazy cache for getComponents; it is transient and rebuilt from _urlString on the first call
    * after it is null.
    */
   private transient String[] __components;

   /**
    * The flags come in pairs: the CHECKED bit records that a test has run and the following bit
    * holds its answer, so each suffix scan runs at most once until clearTypeFlags resets
    * everything to zero.
    */
   private final static int IS_FOLDER_CHECKED = 1;
   private final static int IS_FOLDER         = 2;
   private final static int IS_STORED_PROCESS_CHECKED = 4;
   private final static int IS_STORED_PROCESS         = 8;
   private final static int IS_INFO_MAP_CHECKED = 16;
   private final static int IS_INFO_MAP         = 32;
   private final static int IS_DATA_EXPLORATION_CHECKED = 64;
   private final static int IS_DATA_EXPLORATION         = 128;
   private final static int IS_PDF_CHECKED = 256;
   private final static int IS_PDF         = 512;
   private final static int IS_CUBE_CHECKED = 1024;
   private final static int IS_CUBE         = 2048;
   private final static int IS_TABLE_CHECKED = 4096;
   private final static int IS_TABLE         = 8192;
   private final static int IS_UNTYPED_CHECKED = 16384;
   private final static int IS_UNTYPED         = 32768;

   private int _typeFlags;

   /*
    * Prefix of the relative url form.
    */
   private static final String RELATIVE_PREFIX = "SBIP://./";
   /**
    * Suffix appended by convertToReportForm after any three-letter known extension has been
    * removed.
    */
   private static final String REPORT_EXTENTION_AND_TYPE = ".srx(Report)";

   public CitationUrl(String url) throws CitationRepositoryException
   {
      init(url);
   }

   public CitationUrl(Object o) throws CitationRepositoryException
   {
      init(o);
   }

   public CitationUrl(CitationUrl url)
   {
      copy(url);
   }

   public CitationUrl(ReportDescription rd, SessionScopeManager sm) throws CitationRepositoryException
   {
      initFromReportDescription(rd, sm);
   }

   public CitationUrl(final CitationUrl baseURL, final String fileOrFolderName) throws CitationRepositoryException
   {
      // subtype not supported in this constructor
      String concatStr = joinElements(baseURL, fileOrFolderName);
      getLog().log(Log.DEBUG,
                   "Constructor 4 (", baseURL, ", ", fileOrFolderName, "), attempting ", concatStr);
      init(concatStr);
   }

   public CitationUrl(final String baseURL, final String fileOrFolderName) throws CitationRepositoryException
   {
      // Parsing the base first removes any known trailing type before the join.
      this(new CitationUrl(baseURL), fileOrFolderName);
   }

   /**
    * @return true once convertTo92 has processed this url.
    */
   public boolean is92Converted()
   {
      return _is9_2Converted;
   }

   /**
    * Rewrites this url through the platform server if it needs converting.
    * Relative urls are left as they are.
    * @return true if conversion did indeed take place, later calls to this will return false and
    * be very fast.
    */
   public boolean convertTo92(SessionScopeManager sm) throws CitationRepositoryException
   {
      // Each url is processed once: after the first call the flag is set, whether or not anything
      // changed. Relative forms are marked as done without contacting the server.
      if (_is9_2Converted)
         return false;
      if (isRelativeForm()) {
         _is9_2Converted = true;
         return false;
      }
      boolean converted = false;
      try
      {
         // The platform server is asked to rewrite the current PathUrl; receiving a different
         // object back is taken to mean a conversion happened, and the same instance means nothing
         // changed.
         PathUrl pathUrl = toPathUrl();
         PathUrl convertedUrl = PathUrl.newPathUrlFromExistingUrl(
               Server.getServer(sm).getPlatformServerInterface(),
               pathUrl);
         if (pathUrl != convertedUrl)
         {
            converted = true;
            // Both caches are cleared because _urlString is about to be replaced and they would
            // otherwise describe the old string.
            __components = null;
            _urlWOTypeString = null;

            try
            {
               // keep the original last segment on top of the converted prefix
               final String workingStr = _urlString;
               int workingSlashIndex = workingStr.lastIndexOf('/');
               final String converedStr = convertedUrl.toString();
               int convertedSlashIndex = converedStr.lastIndexOf('/');
               if (workingSlashIndex > 0 && convertedSlashIndex > 0)
               {
                  _urlString = converedStr.substring(0, convertedSlashIndex) + workingStr.substring(workingSlashIndex);
               }
            }
            catch (RuntimeException e)
            {
               // With _urlString null, the init call below takes the converted PathUrl's own
               // string.
               _urlString = null; // rebuilt from the converted url by init
            }

            // Stores the converted PathUrl and clears the type flags; a non-null spliced
            // _urlString is kept as it is.
            init(convertedUrl);
         }
         _is9_2Converted = true;
         return converted;
      }
      catch (CitationRepositoryException e)
      {
         // Repository exceptions pass through unchanged; any other failure, including one from the
         // server lookup, is wrapped as INTERNAL_ERROR with the url string as its message.
         throw e;
      }
      catch (Exception e)
      {
         throw new CitationRepositoryException(CitationRepositoryException.INTERNAL_ERROR, e, 
                                               _urlString);
      }
   }

   public static CitationUrl createRelativeUrl(final String path, final String name) throws CitationRepositoryException
   {
      final StringBuilder sb = new StringBuilder(RELATIVE_PREFIX.length() + path.length() + name.length() + 1);
      sb.append(RELATIVE_PREFIX).append(path)
        .append('/').append(name);
      return new CitationUrl(sb.toString());
   }

   public static CitationUrl convertToReportForm(CitationUrl sourceUrl) throws CitationRepositoryException
   {
      final String urlStr = sourceUrl.toUrlStrWOPathUrlType();
      final String name = sourceUrl.getFileName();
      String fileOnlyUrlStr = urlStr;

      // because there are urls that are like .agr(Report) or .rgfw(Report)
      // so verify that this is really an extention and not just part of the name 
      // and then strip it off
      final String extractedExtension = sourceUrl.getFileNameExtensionOnly();
      if ((extractedExtension.length() == 3) && (!(name.equals(extractedExtension))))
         fileOnlyUrlStr = urlStr.substring(0, urlStr.length() - 1 - 3); //strip off the extention

      final StringBuilder newUrl = new StringBuilder(fileOnlyUrlStr.length() + REPORT_EXTENTION_AND_TYPE.length());
      newUrl.append(fileOnlyUrlStr).append(REPORT_EXTENTION_AND_TYPE);
      String newUrlStr = newUrl.toString();
      return new CitationUrl(newUrlStr);
   }

   /**
    * True only for non-null strings with the prefix that also survive full construction; every
    * construction failure is swallowed and reported as false.
    */
   static boolean isUrlLike(String url)
   {
      boolean isLike = false;
      if ((url != null) && url.startsWith(SBIP_SLASH_SLASH))
      {
         try
         {
            new CitationUrl(url);
            isLike = true;
         }
         catch (Exception e)
         {
         }
      }
      return isLike;
   }

   private static String joinElements(final CitationUrl baseURL, final String fileOrFolderName) throws CitationRepositoryException
   {
      return CommonUtils.joinWOneForwardSlash(baseURL.toUrlStrWOPathUrlType(), fileOrFolderName);
   }

   // Path urls can accept / or \ for the folder separators
   // (trailing type must be fully correct)
   public CitationUrl(SessionScopeManager mgr, String path) throws CitationRepositoryException
   {
      String pathWithForwardSlashes = path.replace('\\', '/');
      String pathUrlStr = toPathUrlStr(mgr, pathWithForwardSlashes);
      init(pathUrlStr);
   }

   private void clearTypeFlags()
   {
      _typeFlags = 0;
   }

   /**
    * Clearing the flags first means no cached type answer from a previous string survives.
    * CitationRepositoryException is rethrown unchanged, and any other exception is wrapped as
    * OPERATION_FAILED with a localized message.
    */
   private void init(Object o) throws CitationRepositoryException
   {
      if (o == null)
         throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER,
                                               "Illegal null to CitationUrl");

      clearTypeFlags();
      try
      {
         if (o instanceof String)
         {
            String urlStr = (String) o;
            initFromString(urlStr);
         }
         else if (o instanceof PathUrl)
         {
            _urlObj = (PathUrl) o;
            // _urlString is already set when the call comes from initFromString, so the caller's
            // spelling is kept; it is null only on the convertTo92 fallback path, where the
            // PathUrl's own string is used.
            if (_urlString == null)
            {
               _urlString = _urlObj.toString();
               _urlWOTypeString = null; // cached form may be stale
            }

            if (getComponentsLength() == 1)
            {
               String prevUrlStr = toUrlStrWOPathUrlType();

               final StringBuilder sb = new StringBuilder(prevUrlStr.length() + 1 + TYPE_FOLDER.length());
               sb.append(prevUrlStr);
               if (!prevUrlStr.endsWith("/"))
                  sb.append('/');
               sb.append(TYPE_FOLDER);
               _urlString = sb.toString();
            }
            getLog().log(Log.DEBUG, "   init from pathurl: ", _urlString);
         }
         else if (o instanceof CitationUrl)
         {
            CitationUrl citationUrl = (CitationUrl) o;
            copy(citationUrl);
         }
         else if (o instanceof ReportDescription)
         {
            // A ReportDescription alone cannot be resolved; the two-argument constructor with a
            // SessionScopeManager handles it.
            throw new CitationRepositoryException(CitationRepositoryException.INTERNAL_ERROR, "CODE ERROR - you are attempting to construct a CitationUrl using only a ReportDescription.  Wrong constructor called! A SessionScopeManager is needed too.");
         }
         else
         {
            throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "Unexpected input (" + o + ") of class (" + o.getClass() + ")");
         }
      }
      catch (CitationRepositoryException e)
      {
         throw e;
      }
      catch (Exception e)
      {
         throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
                                               e, l10n().getString("wrs.model.repository.adapter.unexpectedFailure.txt"));
      }
   }

   /**
    * The component array is cloned and the PathUrl is rebuilt from the source's string, so later
    * changes to either object's cached state do not reach the other.
    */
   private void copy(CitationUrl citationUrl)
   {
      if (citationUrl.__components != null)
         __components = citationUrl.__components.clone();
      _description = citationUrl._description;
      _is9_2Converted = citationUrl._is9_2Converted;
      _typeFlags = citationUrl._typeFlags;
      _subTypeCode = citationUrl._subTypeCode;
      if (citationUrl._urlObj != null)
         _urlObj = new PathUrl(citationUrl.toUrlStr());
      _urlString = citationUrl._urlString;
      _urlWOTypeString = citationUrl._urlWOTypeString;
   }

   private void initFromString(String url) throws CitationRepositoryException
   {
      // The string is stored before getComponents runs, because that method parses _urlString.
      _urlString = url;
      _urlWOTypeString = null;
      try
      {
         String[] comps = getComponents();
         if (comps.length < 1)
            throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER,
                  l10n().processFormat("wrs.model.repository.adapter.urlNeedsRepos.txt",
                                                  url));

         if (comps.length == 1)
         {
            url = stripFolder(url);
            url += "/";
         }

         init(new PathUrl(url));
      }
      catch (CitationRepositoryException e)
      {
         throw e;
      }
      catch (RuntimeException e)
      {
         throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, e, 
                                               l10n().processFormat("wrs.model.repository.adapter.urlUnsupportedType.fmt.txt", url));
      }
   }

   public static String stripFolder(String urlStr)
   {
      try
      {
         if (urlStr.endsWith("/"))
            urlStr = urlStr.substring(0, urlStr.length() - 1);

         if (urlStr.endsWith(TYPE_FOLDER))
            urlStr = urlStr.substring(0, urlStr.length() - TYPE_FOLDER.length());
      }
      catch (RuntimeException eatMe) {}
      return urlStr;
   }

   private void initFromReportDescription(ReportDescription rd, SessionScopeManager sm) throws CitationRepositoryException
   {
      getLog().log(Log.DEBUG, "initFromReportDescription(): ", rd);
      // A url already stored in the description takes precedence. Otherwise the directory path and
      // real file name are joined, resolved through the server, and written back into the
      // description, so later constructions from the same description take the first branch.
      if (!CommonUtils.isEmpty(rd.getUrl()))
         init(rd.getUrl());
      else
      {
         if (CommonUtils.isEmpty(rd.getRealFileName()))
            throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER,
                                                  "no report name specified [" + rd + "]");

         String dirPath = rd.getDirectoryPath();
         if (CommonUtils.isEmpty(dirPath))
            throw new CitationRepositoryException(CitationRepositoryException.INTERNAL_ERROR,
                                                  "CODE BUG, empty directory no longer supported");

         String pathUrlStr = CommonUtils.joinWOneForwardSlash(dirPath, rd.getRealFileName());
         pathUrlStr = toPathUrlStr(sm, pathUrlStr);
         init(pathUrlStr);
         rd.setUrl(pathUrlStr, true);
      }
      // The description is applied last; an empty description on a non-folder falls back to the
      // file name without its extension.
      String description = rd.getDescription();
      setDescription(description);
   }

   private static String toPathUrlStr(SessionScopeManager sm, String absolutePath) throws CitationRepositoryException
   {
      // Strings that already carry the prefix are returned without any server call; resolution
      // failures are wrapped as OPERATION_FAILED with the path as the message.
      if (absolutePath.startsWith(SBIP_SLASH_SLASH))
         return absolutePath;
      Server server = Server.getServer(sm);
      PathUrl pathurl = null;
      try
      {
         pathurl = PathUrl.newPathUrlFromAbsolutePath(server.getPlatformServerInterface(), 
                                                      absolutePath);
      }
      catch (Exception e)
      {
         throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
                                               e, absolutePath);
      }
      return pathurl.toString();
   }

   public boolean isPathUrl()
   {
      return true;
   }

   /**
    * Returns early if the url already ends in "(Folder)". Otherwise it appends "(Folder)" unless
    * the PathUrl already reports the Folder type, ignores any parse failure, and then forces the
    * folder bits on, so isFolder returns true even if the string was left unchanged.
    */
   public void setTypeFolder()
   {
      if (isFolder())
         return;

      clearTypeFlags();

      PathUrl pathUrl = toPathUrl();
      if (!TYPE_FOLDER_ONLY.equals(pathUrl.getType()))
      {
         try
         {
            init(_urlString + TYPE_FOLDER);
         }
         catch (CitationException e)
         {
                         //noop
         }
      }

      _typeFlags |= IS_FOLDER_CHECKED | IS_FOLDER;
   }

   public boolean isFolder()
   {
      // The suffix is checked once, and the result is kept in the flag pair; the other cached
      // is... tests follow the same pattern with their own bits.
      if ((_typeFlags & IS_FOLDER_CHECKED) != IS_FOLDER_CHECKED)
      {
         if (_urlString.endsWith(TYPE_FOLDER))
            _typeFlags |= (IS_FOLDER_CHECKED | IS_FOLDER);
         else
            _typeFlags |= IS_FOLDER_CHECKED;
      }

      return (_typeFlags & IS_FOLDER) == IS_FOLDER;
   }

   public boolean isTopFolder()
   {
      // Zero or one component means the url names a repository root; a parse failure, such as a
      // missing prefix, yields false.
      boolean isTopFolder = true;
      try
      {
         isTopFolder = getComponents().length <= 1;
      }
      catch (Exception e)
      {
         isTopFolder = false;
      }
      return isTopFolder;
   }

   /** True for the URL of a cache item of a report, e.g. an e-mailed copy. */
   public boolean isReportCache()
   {
      return _urlString.endsWith(TYPE_REPORT_CACHE_ITEM);
   }

   public boolean isStoredProcess()
   {
      if ((_typeFlags & IS_STORED_PROCESS_CHECKED) != IS_STORED_PROCESS_CHECKED)
      {
         if (_urlString.endsWith(TYPE_STORED_PROCESS))
            _typeFlags |= (IS_STORED_PROCESS_CHECKED | IS_STORED_PROCESS);
         else
            _typeFlags |= IS_STORED_PROCESS_CHECKED;
      }

      return (_typeFlags & IS_STORED_PROCESS) == IS_STORED_PROCESS;
   }

   /**
    * returns true if this item is an information Map or is of a type that can be converted to an InformationMap.
    * @return boolean is this a InformationMap or is a type that can be converted to an InformationMap.
    */
   public boolean isInformationMapOrConvertableToInformationMap()
   {
      // Each of the three tests fills its own cached flag pair on first use.
      return (isInformationMap() || isCube() || isTable());
   }

   public boolean isInformationMap()
   {
      if ((_typeFlags & IS_INFO_MAP_CHECKED) != IS_INFO_MAP_CHECKED)
      {
         if (_urlString.endsWith(TYPE_INFO_MAP))
            _typeFlags |= (IS_INFO_MAP_CHECKED | IS_INFO_MAP);
         else
            _typeFlags |= IS_INFO_MAP_CHECKED;
      }

      return (_typeFlags & IS_INFO_MAP) == IS_INFO_MAP;
   }

   public boolean isCube()
   {
      if ((_typeFlags & IS_CUBE_CHECKED) != IS_CUBE_CHECKED)
      {
         if (_urlString.endsWith(TYPE_CUBE))
            _typeFlags |= (IS_CUBE_CHECKED | IS_CUBE);
         else
            _typeFlags |= IS_CUBE_CHECKED;
      }

      return (_typeFlags & IS_CUBE) == IS_CUBE;
   }

   public boolean isTable()
   {
      if ((_typeFlags & IS_TABLE_CHECKED) != IS_TABLE_CHECKED)
      {
         if (_urlString.endsWith(TYPE_TABLE))
            _typeFlags |= (IS_TABLE_CHECKED | IS_TABLE);
         else
            _typeFlags |= IS_TABLE_CHECKED;
      }

      return (_typeFlags & IS_TABLE) == IS_TABLE;
   }

   public boolean isUntyped()
   {
      if ((_typeFlags & IS_UNTYPED_CHECKED) != IS_UNTYPED_CHECKED)
      {
         // Untyped means getType yields an empty string, which covers both a url with no
         // parentheses and a trailing "(x)" that is not a known type.
         if (CommonUtils.isEmpty(getType()))
            _typeFlags |= (IS_UNTYPED_CHECKED | IS_UNTYPED);
         else
            _typeFlags |= IS_UNTYPED_CHECKED;
      }

      return (_typeFlags & IS_UNTYPED) == IS_UNTYPED;
   }

   public boolean isPDF()
   {
      if ((_typeFlags & IS_PDF_CHECKED) != IS_PDF_CHECKED)
      {
         boolean isPdf;
         try
         {
            // The decision is delegated to ReportDescription.isPDF on the last component; any
            // failure counts as not PDF, and the answer is cached like the other tests.
            isPdf = ReportDescription.isPDF(this.getFileName());
         }
         catch (Exception e)
         {
            isPdf = false;
         }
         if (isPdf)
            _typeFlags |= (IS_PDF_CHECKED | IS_PDF);
         else
            _typeFlags |= IS_PDF_CHECKED;
      }

      return (_typeFlags & IS_PDF) == IS_PDF;
   }

   public boolean isDataExploration()
   {
      if ((_typeFlags & IS_DATA_EXPLORATION_CHECKED) != IS_DATA_EXPLORATION_CHECKED)
      {
         // A "(Metadata)" suffix counts as data exploration too; isBurst also accepts it, so a url
         // can answer true to both.
         boolean b = _urlString.endsWith(TYPE_DATA_EXPLORATION) || _urlString.endsWith(TYPE_METADATA);

         if (b)
            _typeFlags |= (IS_DATA_EXPLORATION_CHECKED | IS_DATA_EXPLORATION);
         else
            _typeFlags |= IS_DATA_EXPLORATION_CHECKED;
      }

      return (_typeFlags & IS_DATA_EXPLORATION) == IS_DATA_EXPLORATION;
   }


   public boolean isBurst()
   {
      return _urlString.endsWith(TYPE_METADATA) || _urlString.endsWith(TYPE_TRANSFORMATION);
   }

   /**
    * Not cached; true for a "(Report)" suffix or a bare ".srx" ending, so "b.srx(Folder)" is not
    * treated as a report.
    */
   public boolean maybeIsReport()
   {
      String url = toUrlStr();
      boolean isReport = url.endsWith(TYPE_REPORT);
      if (!isReport)
         isReport = url.endsWith(".srx");
      return isReport;
   }

   public void setTypeReport()
   {
      if (maybeIsReport())
         return;

      clearTypeFlags();

      PathUrl pathUrl = toPathUrl();
      try
      {
         if (!TYPE_REPORT_ONLY.equals(pathUrl.getType()))
         {
            init(_urlString + TYPE_REPORT);
         }
      }
      catch (CitationException e)
      {
         //noop
      }
   }

   public String toUrlStr()
   {
      return _urlString;
   }

   /**
    * Useful when attempting to do some string compares ignoring certain trailing types
    */
   public String toUrlStrWOPathUrlType()
   {
      // Computed once and cached, so every path that changes _urlString must reset this cache to
      // null.
      if (_urlWOTypeString == null)
         _urlWOTypeString = removeTrailingTypeInParens(_urlString);
      return _urlWOTypeString;
   }

   private String getType()
   {
      String type = "";
      try
      {
         String uwt = toUrlStr();
         String w = toUrlStrWOPathUrlType();
         if (!uwt.equals(w))
         {
            type = uwt.substring(w.length() + 1, uwt.length() - 1);
         }
      }
      catch (RuntimeException e)
      {
         ;
      }
      return type;
   }

   public String toStrOneWayPresentableForm()
   {
      String oneWayPresentableText;
      try
      {
         String repository = getSASFoldersText();
         String filename = getFileNameWOExtension();
         String[] pathElems = getPathElements();

         int j = pathElems.length - 1;
         StringBuilder sb = new StringBuilder();
         sb.append(repository);

         for (int i = 0; i < j; i++)
         {
            sb.append('/').append(pathElems[i]);
         }

         sb.append('/').append(filename);
         oneWayPresentableText = sb.toString();
      }
      catch (Exception e)
      {
         oneWayPresentableText = toString();
      }
      return oneWayPresentableText;
   }

   private static String removeTrailingTypeInParens(String url)
   {
      String result = url;
      if (result.endsWith("/"))
         result = result.substring(0, result.length() - 1);
      if (result.endsWith(")"))
      {
         int openingParensPos = result.lastIndexOf('(');      // Assuming type has no nested parens!
         if (openingParensPos >= 0)
         {
            String type = result.substring(openingParensPos + 1, result.length() - 1);
            if (isKnownSpecialType(type))  // only remove known special type pieces of urlStr
               result = result.substring(0, openingParensPos);
         }
         if (result.endsWith("/"))
            result = result.substring(0, result.length() - 1);
      }
      return result;
   }

   private static boolean isKnownSpecialType(final String inTypeString)
   {
      // This is a linear, exact and case-sensitive search over the short list.
      boolean found = false;
      final int size = KNOWN_PATHURL_TYPES.length;
      for (int i = 0 ; i < size ; i++)
      {
         if (KNOWN_PATHURL_TYPES[i].equals(inTypeString))
         {
            found = true;
            break;
         }
      }
      return found;
   }

   public String getRepositoryName()
   {
      // Read from the PathUrl, not from the parsed components.
      return _urlObj.getRepository();
   }

   public CitationUrl getParent() throws CitationRepositoryException
   {
      try
      {
         if (getComponents().length == 1)
            throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND,
                                                  l10n().getString("wrs.model.repository.adapter.noParentUrl.txt"));

         String urlStr = toUrlStr();
         String parentStr = urlStr.substring(0, urlStr.lastIndexOf('/'));
         String withTypeStr = parentStr + TYPE_FOLDER;
         CitationUrl citationUrl = new CitationUrl(withTypeStr);
         // The parent inherits the conversion state, so convertTo92 does not contact the server
         // for it again.
         citationUrl._is9_2Converted = _is9_2Converted;
         return citationUrl;
      }
      catch (RuntimeException e)
      {
         throw new CitationRepositoryException(CitationRepositoryException.UNKNOWN_REASON, e, 
                                               l10n().processFormat("wrs.model.repository.adapter.unknownParentURL.fmt.txt",
                                                                               toUrlStr()));
      }
   }

   public String[] getComponents() throws CitationRepositoryException
   {

      if (__components == null)
      {
         verifyStartsWithSBIP(_urlString);

         String relativeUrl = removeTrailingTypeInParens(_urlString.substring(SBIP_SLASH_SLASH_LEN));
         StringTokenizer StringTokenizer = new StringTokenizer(relativeUrl, "/");
         List list = new ArrayList();
         while (StringTokenizer.hasMoreTokens())
            list.add(StringTokenizer.nextToken());
         __components = (String[]) list.toArray(new String[list.size()]);
      }

      return __components;
   }

   public int getComponentsLength()
   {
      // Returns 0 instead of throwing when the string cannot be split, for example when the prefix
      // is missing.
      int ret = 0;
      try
      {
         ret = getComponents().length;
      }
      catch (CitationRepositoryException e)
      {
         ;// noop
      }
      return ret;
   }

   private void verifyStartsWithSBIP(String url) throws CitationRepositoryException
   {
      // A string starting with '/' gets a message saying it is an absolute path that must be
      // converted; any other missing prefix gets a generic message.
      if (!url.startsWith(SBIP_SLASH_SLASH))
      {
         String masg;
         if (url.startsWith("/"))
            masg = l10n().processFormat("wrs.model.repository.adapter.absoluteURLMustConvert.fmt.txt", url);
         else
            masg = l10n().processFormat("wrs.model.repository.adapter.urlWithoutSBIP.fmt.txt", url);

         throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, masg);
      }
   }

   public String getDirPath() throws CitationRepositoryException
   {
      try
      {
         String[] originalPathElements = getPathElements();
         final StringBuilder sb = new StringBuilder(75);
         for (int i = 0, j = originalPathElements.length - 2; i <= j; i++)
         {
            sb.append('/').append(originalPathElements[i]);
         }
         return (sb.toString());
      }
      catch (RuntimeException e)
      {
         throw new CitationRepositoryException(CitationRepositoryException.UNKNOWN_REASON, e, 
                                               l10n().processFormat("wrs.model.repository.adapter.cannotDetermineDir.fmt.txt",
                                                                               this.toUrlStr()));
      }
   }

   public String getParentName()
   {
      String name;
      try
      {
         final String[] originalPathElements = getComponents();
         // Returns the second-to-last component; with fewer than two components the index is -1,
         // and the caught exception yields "".
         name = originalPathElements[originalPathElements.length - 2];
      }
      catch (Exception e)
      {
         name = "";
      }
      return name;
   }

   public String getFileName() throws CitationRepositoryException
   {
      try
      {
         final String[] originalPathElements = getComponents();
         // For a repository-only url this is the repository name; an empty component list raises
         // an index exception, which is wrapped as UNKNOWN_REASON.
         return originalPathElements[originalPathElements.length - 1];
      }
      catch (RuntimeException e)
      {
         throw new CitationRepositoryException(CitationRepositoryException.UNKNOWN_REASON, e,
                                               l10n().processFormat("wrs.model.repository.adapter.cannotDetermineFile.fmt.txt",
                                                                               this.toUrlStr()));
      }
   }

   public String getFileNameForDisplay() throws CitationRepositoryException
   {
      String name;
      // A repository root shows the localized root-folder label when the class-level switch allows
      // it; every other url shows its last component.
      if ((getComponents().length == 1) && OVERRIDE_SASFOLDERS_NAME)
         name = getSASFoldersText();
      else
         name = getFileName();
      return name;
   }

   private String getSASFoldersText()
   {
      String name = l10n().getString("wrs.model.repository.SASFolders.txt");
      // Falls back to a fixed English label when no localized text is available.
      if (CommonUtils.isEmpty(name))
         name = "SAS Folders";
      return name;
   }

   public String[] getPathElements() throws CitationRepositoryException
   {
      String[] originalPathElements = getComponents();
      String[] withoutRepository;
      // Drops the repository: ["R", "a", "b"] gives ["a", "b"]. A url with one component or none
      // gets the shared empty array.
      int withoutRepLength = originalPathElements.length - 1;
      if (withoutRepLength > 0)
      {
         withoutRepository = new String[withoutRepLength];
         System.arraycopy(originalPathElements, 1, withoutRepository, 0, withoutRepLength);
      }
      else
      {  // just repository & file name in path
         withoutRepository = EMPTY_STRING_ARRAY;
      }

      return (withoutRepository);
   }

   /**
    *
    * @param andSelf true to include this url itself as the last entry
    * @return the ancestor urls, outermost first
    */
   public CitationUrl[] getAncestors(boolean andSelf) throws CitationRepositoryException
   {
      String[] components = getComponents();
      int slen = components.length - 1;
      if (andSelf)
         slen++;
      CitationUrl[] RG;
      if (slen > 0)
      {
         RG = new CitationUrl[slen];
         StringBuilder sb = new StringBuilder();
         // don't keep putting in " SBIP://" over and over

         sb.append(SBIP_SLASH_SLASH);
         for (int i = 0; i < slen; i++)
         {
            if (i > 0) // don't start path with '/'
               sb.append('/');
            sb.append(components[i]); // keep building up name
            RG[i] = new CitationUrl(sb.toString());
         }
      }
      else
         RG = new CitationUrl[0];
      return RG;
   }

   public String getAbsolutePath() throws CitationRepositoryException
   {
      return toPathFromComponentsSkippingSome(1); // may throw
   }

   public String toPathAsOMRStyle() throws CitationRepositoryException
   {
      return toPathFromComponentsSkippingSome(1);
   }

   private String toPathFromComponentsSkippingSome(int skipThis) throws CitationRepositoryException
   {
      String[] components = getComponents();
      // The capacity is only an estimate and is clamped at zero so the builder never gets a
      // negative size.
      StringBuilder strBuf = new StringBuilder(Math.max(0, _urlString.length() - SBIP_SLASH_SLASH_LEN));
      int len = components.length;
      for (int i = skipThis; i < len; i++)
         strBuf.append('/').append(components[i]);

      return strBuf.toString();
   }

   public PathUrl toPathUrl()
   {
      return _urlObj;
   }

   public String getFileNameWOExtension()
   {
      // Returns "unknown" if the file name cannot be found, and strips only a known extension:
      // "my.name" stays whole unless "name" is a known extension.
      String fileName = "unknown";
      try
      {
         fileName = getFileName();
         int pos = fileName.lastIndexOf('.');
         if ((pos != -1) && isKnownExtension(fileName.substring(pos + 1)))
            fileName = fileName.substring(0, pos);
      } catch (Exception eatMe)          {   }
      return fileName;
   }

   /**
    * @param fileNameExtension the extension to check, without the '.'
    * @return true if this is a known extension
    */
   private boolean isKnownExtension(final String fileNameExtension)
   {
      boolean isKnown = false;
      try
      {
         // The lookup lowercases with Locale.US to match the set built at class loading; a null
         // argument yields false.
         isKnown = KNOWN_EXTENSIONS.contains(fileNameExtension.toLowerCase(Locale.US));
      }
      catch (RuntimeException e)
      {
         ;
      }
      return isKnown;
   }

   /**
    * returns the derived extension of this CitationURL without the '.' position in the URL.
    * If not found an empty string is returned
    * We attempt to discover if the part after the dot is really in the list of known file
    * extensions, so we do not return a non extension (which could be valid foo.name).
    * @return the known extension, or an empty string
    */
   public String getFileNameExtensionOnly()
   {
      // The extension is returned in its original case; "" means there is no dot or the text after
      // the last dot is not a known extension.
      String ext = "";
      try
      {
         String fileName = getFileName();
         int pos = fileName.lastIndexOf('.');
         if (pos >= 0)
         {
            String possibleExt = fileName.substring(pos + 1);
            if (isKnownExtension(possibleExt))
               ext = possibleExt;
         }
      }
      catch (Exception eatMe) { };

      return ext;
   }

   public String getFileNameSuitableForHtmlDisplay()
   {
      return CommonUtils.htmlEncodeUrl(getFileNameWOExtension());
   }

   public String getDescription(SessionScopeManager sm)
   {
      // Looks up the entry in the repository only while no description is held; failures are
      // ignored. Folders may stay empty after the file-name fallback, so for them the lookup runs
      // again on every call.
      if (CommonUtils.isEmpty(_description))
      {
         try
         {
            CitationEntryInterface root = AdapterFactory.getRepository(sm).getEntry(this);
            if (root.isFile())
               _description = ((CitationFileInterface) root).getReportDescription().getDescription();
            else if (root.isDirectory())
               _description = ((CitationDirectoryInterface) root).getDescription();
         }
         catch (Exception e)
         {
            //noop
         }
         setDescriptionBasedOnFileNameIfCurrentlyEmpty();
      }

      return _description;
   }

   public void setDescription(String description)
   {
      _description = description;
      setDescriptionBasedOnFileNameIfCurrentlyEmpty();
   }

   private void setDescriptionBasedOnFileNameIfCurrentlyEmpty()
   {
      // Folders never get the file-name fallback, so their description can stay empty.
      if (CommonUtils.isEmpty(_description) && !isFolder())
         _description = getFileNameWOExtension();
   }

   public String toString()
   {
      return toUrlStr();
   }

   public String verboseToString()
   {
      StringBuilder result = new StringBuilder(400);
      // Reads several parts of the PathUrl, so this needs a url that has been fully initialized.
      result.append("CitationUrl: toString(").append(_urlObj)
         .append("), underlying type(").append("PathUrl")
         .append("), repository (").append(_urlObj.getRepository())
         .append("), path(").append(_urlObj.getPath())
         .append("), name(").append(_urlObj.getName())
         .append("), type(").append(_urlObj.getType()).append(").");
      return result.toString();
   }

   public void setSubTypeCode(int subTypeCode)
   {
      _subTypeCode = subTypeCode;
   }

   public int getSubTypeCode()
   {
      return _subTypeCode;
   }

   public boolean equals(Object o)
   {
      if (this == o)
         return true;
      boolean equals = false;
      if ((o != null) && (getClass() == o.getClass()))
      {
           CitationUrl that = ((CitationUrl) o);
         equals =  (getComponentsLength() == that.getComponentsLength())
            && (toUrlStrWOPathUrlType().equalsIgnoreCase(that.toUrlStrWOPathUrlType()))
            && (getSubTypeCode() == that.getSubTypeCode());
 
         
      }
      return equals;
   }

   public int hashCode()
   {
      // The hash uses the same stripped string and subtype code as equals, so equal urls hash
      // alike.
      int hashCode = caseInsensitiveHash(toUrlStrWOPathUrlType()) + getSubTypeCode();

      return hashCode;
   }

   private static int caseInsensitiveHash(final String s)
   {
      int h = 0;
      for (int i = 0; i < s.length(); i++)
         h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
      return h;
   }

   public boolean equalsMe(String aCitationURLString)
   {
      // A leading '/' means the argument is compared exactly with getAbsolutePath. Otherwise the
      // raw strings are compared first, and the argument is parsed for a full equals check only
      // when either string ends in ')'. Without parentheses, a case difference alone gives false.
      if (CommonUtils.isEmpty(aCitationURLString))
         return false;

      boolean equals = false;
      if(aCitationURLString.startsWith("/"))
      {
         try
         {
            equals = aCitationURLString.equals(getAbsolutePath());
         }
         catch (CitationRepositoryException e)
         {
            //noop
         }
      }
      else
      {
         String thatStr = this.toString();
         if( thatStr.equals(aCitationURLString)) // easy check
            equals = true;
         else if(aCitationURLString.endsWith(")") || thatStr.endsWith(")")) // do complicated check and reallocate citationURL
         {
            try
            {
               equals = this.equals(new CitationUrl(aCitationURLString));
            }
            catch (Exception eatMe)
            {
            }
         }
      }

      return equals;
   }

   /**
    * Uses case-sensitive String order on the stripped forms, then the subtype difference, so two
    * urls that are equal here may still compare as different.
    */
   public int compareTo(Object obj)
   {
      CitationUrl citationURL2 = (CitationUrl) obj;

      int res;

      res = toUrlStrWOPathUrlType().compareTo(citationURL2.toUrlStrWOPathUrlType());
      if (0 == res)
         res = getSubTypeCode() - citationURL2.getSubTypeCode();
      return res;
   }

   public boolean isDescendentOf(CitationUrl citationUrl)
   {
      boolean b = false;
      try
      {
         String thatPrefix = citationUrl.toUrlStrWOPathUrlType();
         // This is a case-sensitive prefix test on the type-stripped strings, ending at a '/'
         // boundary, so a url also counts as a descendant of itself.
         final String thisStr = toUrlStrWOPathUrlType();
         b = thisStr.equals(thatPrefix) || thisStr.startsWith(thatPrefix + "/");
      }
      catch (RuntimeException e)
      {
         ;
      }

      return b;
   }

   public CitationUrl toUrl2Level() throws CitationRepositoryException
   {
      String[] comps = getComponents();
      CitationUrl citationURL;

      if (comps.length < 2)
      {
         if (comps.length == 1)
            citationURL = new CitationUrl("SBIP://" + comps[0]);
         else
            citationURL = null;
      }
      else
      {
         int len = comps[0].length() + comps[1].length() + SBIP_SLASH_SLASH_LEN + 1;
         StringBuilder sb = new StringBuilder(len);
         sb.append(SBIP_SLASH_SLASH);
         sb.append(comps[0]);
         sb.append('/').append(comps[1]);
         citationURL = new CitationUrl(sb.toString());
      }
      return citationURL;
   }

   private static Log getLog()
   {
      // Both helpers work without a session: logging is fetched per class, and localization uses a
      // null manager.
      return ( SessionScopeManager.getLogWOSession(CitationUrl.class));
   }

   private static L10N l10n()
   {
      return (L10N.getL10N((SessionScopeManager) null));
   }

   public boolean isRelativeForm()
   {
      return toUrlStr().startsWith(RELATIVE_PREFIX);
   }

} // end CitationURL
