package com.ralnoro.apps.citation.facade.roambi.webservices.server.impl;

import com.ralnoro.apps.citation.facade.roambi.webservices.objects.BytesHolder;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.RBIDownloadContent;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.RBINameAndMetadata;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryCacheHelper;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Class for managing Roambi (RBI) content stored in the cache of a repository file.
 *
 */
public class RBIHandler {

	  public static final String RBI_FILE_EXTENSION = "rbi";
	
    // name of the cache, configurable through properties
    static final String CACHE_NAME = PropertyHelper.getProperty("wrs.roambi.reposCacheName", "RBI_Cache");
    /**
     * When true, the cache is requested as transient on every getOrCreateCache call in this class.
     */
    private static final boolean IS_TRANSIENT = PropertyHelper.getPropertyAsBool("wrs.roambi.reposCacheTransient", false);
    /**
     * Used when a caller passes a negative maxArchive.
     */
    private static final int DEFAULT_MAX_ARCHIVE = PropertyHelper.getPropertyAsInt("wrs.roambi.defaultMaxArchive", 5);
    /**
     * Upper cap on maxArchive, whatever the caller requests.
     */
    private static final int ABSOLUTE_MAX_ARCHIVE = PropertyHelper.getPropertyAsInt("wrs.roambi.absoluteMaxArchive", 20);
    // whether the cache properties item is stored as XML
    private static final boolean CACHE_USES_XML = PropertyHelper.getPropertyAsBool("wrs.roambi.reposCachePropertiesUseXML", false);
    
    // name of properties file of the cache
    private static final String PROPS_FILE_NAME = "properties";
    // key to the report URL within the properties
    private static final String KEY_SAS_REPORT_URL = "sasReportUrl";
    // prefix of files within the cache
    private static final String KEY_PREFIX_RBI_FILE = "rbi_";
    // suffix of RBI metadata within the cache
    static final String KEY_SUFFIX_RBI_META = "_meta";

    /**
     * Passed to getCacheItem: CREATE creates the cache and item if missing, DO_NOT_CREATE only
     * looks them up.
     */
    private static final boolean CREATE = true;
    private static final boolean DO_NOT_CREATE = false;

    /**
     * Property key of the counter used to number new RBI entries.
     */
    private static final String KEY_NEXT_FILE_NUM = "nextFileNum";

    // cached properties, read lazily
    private Properties __props;
    private CitationFileInterface _rbiFile;
    private CitationRepositoryCacheHelper _cacheHelper;
    /**
     * Constructs handler for the specified repository file.
     *
     * @param rbiFile the repository file
     * @throws IllegalArgumentException on bad parameters
     */
    public RBIHandler(CitationFileInterface rbiFile) throws IllegalArgumentException {
    	_rbiFile = rbiFile;
      _cacheHelper = new CitationRepositoryCacheHelper(_rbiFile).setReducedExceptionMode(true);
    }
    /**
     * Constructs handler for the file identified by the specified URL.
     *
     * @param ssm         the session scope manager
     * @param reportUrl   identifies the repository file
     *
     * @throws CitationRepositoryException
     * @throws IllegalArgumentException
     */
    public RBIHandler(SessionScopeManager ssm, String reportUrl) throws CitationRepositoryException, IllegalArgumentException {
    	this(AdapterFactory.getFile(new CitationUrl(reportUrl), ssm));
    }

    /**
     * @return true, iff this file contains the RBI cache (not the latest -- ANY cached content)
     * @throws CitationRepositoryException
     */
    public boolean containsRBIContent() throws CitationRepositoryException {
    	boolean rval = _cacheHelper.cacheExists(CACHE_NAME);
        return rval;
    }

    /**
     *
     * @return URL of SAS Report associated with repos file, or null if references none
     * @throws CitationRepositoryException
     */
    public String getSASReportUrl() throws CitationRepositoryException {
        String rval = props().getProperty(KEY_SAS_REPORT_URL);
        return rval;
    }

    /**
     * Appends RBI content to this handler's repository file, creating the RBI cache if necessary.
     *
     * @param rbiBytes       RBI content to add
     * @param rbiMeta        any stringified metadata that should be stored with the RBI content
     * @param sasReportUrl   URL of the SAS Report associated with the RBI content. This must be consistent with other
     *                       data that might already be stored within this repo file; every RBI entry must reference the
     *                       same SAS Report. This value is stored alongside the RBI content; it is returned by method
     *                       getSASReportUrl.
     * @param maxArchive     Limits how many older RBI objects are kept within the repo file. If this is less than 0,
     *                       the default is used; it is capped at the system limit.
     * @return name, metadata and timestamp of the added RBI content
     * @throws CitationRepositoryException
     */
    public RBINameAndMetadata addRBI(byte[] rbiBytes, String rbiMeta, String sasReportUrl, int maxArchive) throws CitationRepositoryException {
    	RBINameAndMetadata rval = new RBINameAndMetadata();

        // If there is any SAS Report URL information set at this time, it MUST match what we were given!
        String currentSASReportUrl = (String)props().get(KEY_SAS_REPORT_URL);
        if (CommonUtils.isEmpty(currentSASReportUrl)) {
            props().put(KEY_SAS_REPORT_URL, sasReportUrl);
        } else {
        	CitationUrl currentSASReportCitationUrl = new CitationUrl(currentSASReportUrl);
        	if (!currentSASReportCitationUrl.equalsMe(sasReportUrl)) {
              throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "This publication file (" + _rbiFile + ") is already associated with SAS Report (" + currentSASReportCitationUrl + ") and cannot be associated with a different report (" + sasReportUrl + ")");
            }
        }

        CacheInterface cache = _cacheHelper.getOrCreateCache(CACHE_NAME, IS_TRANSIENT);
        String name = calcNextRbiName();
        CacheItemInterface bytesItem = _cacheHelper.createCacheItem(cache, name);
        // Each entry is stored as two items, the bytes under the name and the metadata under the
        // name plus "_meta".
        CacheItemInterface metaItem = _cacheHelper.createCacheItem(cache, toMetaName(name));
        writeBytes(rbiBytes, toOutputStream(bytesItem));
        writeString(rbiMeta, toOutputStream(metaItem));

        // The timestamp key must be in the properties before enforceMaxArchive runs. getRbiNames
        // only sees entries that have this key, and the current time makes the new entry the
        // newest, so it is never the one removed.
        long timestamp = setTimestampNow(name);
        // we've added a fresh entry, remove old entries beyond the archive size
        enforceMaxArchive(maxArchive);
        // deleteRBI may already have written the properties during enforcement. This final write
        // makes sure the new counter, timestamp and report URL are stored even when nothing was
        // deleted.
        writeProps();

        rval.setMetadata(rbiMeta);
        rval.setTimestamp(timestamp);
        rval.setInternalName(name);
        return rval;
    }

    /**
     * Deletes specified RBI content and its metadata from this handler's repository file.
     *
     * @param rbiToDelete name of RBI content to delete
     * @throws com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException
     */
    public void deleteRBI(String rbiToDelete) throws CitationRepositoryException {
    	CacheInterface cache = _cacheHelper.getCache(CACHE_NAME);
    	_cacheHelper.deleteCacheItem(cache, rbiToDelete);
    	_cacheHelper.deleteCacheItem(cache, toMetaName(rbiToDelete));
      // The property key of an entry is its timestamp. Removing it drops the entry from
      // getRbiNames and from the archive count.
      props().remove(rbiToDelete);
      writeProps();
    	
    }
    
    private String toMetaName(String rbiToDelete) {
    	return rbiToDelete + KEY_SUFFIX_RBI_META;
    }

    /**
     * Returns the internal names, metadata and timestamps of all RBI content stored within this handler's repository
     * file, newest first.
     *
     * @return may be empty, never null
     * @throws com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException
     */
    public RBINameAndMetadata[] getNamesAndMetadata() throws CitationRepositoryException {

    	List<RBINameAndMetadata> rval = new ArrayList();

    	CacheInterface cache = _cacheHelper.getOrCreateCache(CACHE_NAME, IS_TRANSIENT);
    	List<CacheItemInterface> allItems = _cacheHelper.getCacheItems(cache);
    	
    	// The listing is driven by the cache items, while getRbiNames and the archive limit use
    	// the property keys. An item with no timestamp key is still listed, with timestamp 0, so
    	// it sorts last.
    	for(CacheItemInterface item: allItems) {
    		String itemName = item.getName();
    	    // Metadata items share the "rbi_" prefix, so the suffix test keeps them out of the
    	    // list.
    	    if (itemName.startsWith(KEY_PREFIX_RBI_FILE) && !itemName.endsWith(KEY_SUFFIX_RBI_META)) {
    	    	RBINameAndMetadata nameAndMeta = new RBINameAndMetadata();
    	    	nameAndMeta.setInternalName(itemName);
    	    	nameAndMeta.setMetadata(readRBIMetadata(toMetaName(itemName), allItems));
    	    	nameAndMeta.setTimestamp(findTimestamp(itemName));
    	    	rval.add(nameAndMeta);
    	    }    		
    	}
    	RBINameAndMetadata[] theRval = rval.toArray(new RBINameAndMetadata[rval.size()]);
        Arrays.sort(theRval, NAME_AND_META_COMPARATOR);
        return theRval;
    }

    /**
     * Returns stored rbi bytes for desired internal file name.
     * @param rbiInternalName internal name of rbi -- name of file within repository cache; if empty, the most recent
     *                        content is returned
     * @return never null
     * @throws CitationRepositoryException
     */
    public RBIDownloadContent getContent(String rbiInternalName) throws CitationRepositoryException {
    	rbiInternalName = determineDesiredRbiName(rbiInternalName);
    	RBINameAndMetadata nameAndMeta = getNameAndMeta(rbiInternalName);
    	BytesHolder rbiBytes = new BytesHolder();
    	try {
        CacheItemInterface rbiItem = getCacheItem(rbiInternalName, DO_NOT_CREATE);
        if (rbiItem == null) {
            throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, "RBI content not found: " + rbiInternalName);
        }
        rbiBytes.setBytes(readBytes(rbiItem.getInputStream()));
    	}
    	catch(RepositoryIOException e) {
    	  throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "getContent");
    	}
      catch(SecurityException e) {
        throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "getContent");
      }
    	RBIDownloadContent rval = new RBIDownloadContent();
    	rval.setRbiInfo(nameAndMeta);
    	rval.setRbiBytes(rbiBytes);
    	return rval;
    }

    /**
     * Deletes the oldest RBI content until no more than maxArchive entries besides the newest one remain.
     * @param maxArchive If this is < 0, the DEFAULT_MAX_ARCHIVE is used. Otherwise, ABSOLUTE_MAX_ARCHIVE is used if this
     *                   exceeds that.
     */
    private void enforceMaxArchive(int maxArchive) throws CitationRepositoryException {
        // Determine the max archive to enforce after adding this new content
        if (maxArchive < 0) {
            maxArchive = DEFAULT_MAX_ARCHIVE;
        } else if (maxArchive > ABSOLUTE_MAX_ARCHIVE) {
            // Arrived here, so we're over the system limit. Ignore user-specified archive.
            getLog().log(Log.WARN, "requested archive size (" + maxArchive + ") exceeds system limit (" + ABSOLUTE_MAX_ARCHIVE + "): " + _rbiFile);
            maxArchive = ABSOLUTE_MAX_ARCHIVE;
        }

        List<String> rbiNames = getRbiNames();
        // May have to delete some RBI items from cache. Do this by deleting oldest content from archive ...
        while (rbiNames.size() - 1 > maxArchive) {
            String oldestRbi = findOldestRbiName(rbiNames);
            getLog().log(Log.INFO, "archive deletion, removing (", oldestRbi, ") from (", _rbiFile, ")");
            deleteRBI(oldestRbi);
            rbiNames.remove(oldestRbi);
        }
    }

    private String findOldestRbiName(List<String> rbiNames) throws CitationRepositoryException {
        String rval = null;
        long oldestTime = Long.MAX_VALUE;
        for (String rbiName : rbiNames) {
            long time = findTimestamp(rbiName);
            // Strict less-than: on equal timestamps the first name enumerated wins. Enumeration
            // order of Properties is unspecified. Entries without a parsable timestamp count as 0
            // and go first.
            if (time < oldestTime) {
                rval = rbiName;
                oldestTime = time;
            }
        }
        return rval;
    }

    private Log getLog() {
        return SessionScopeManager.getLogWOSession(this);
    }

    private long setTimestampNow(String name) throws CitationRepositoryException {
        String key = name;
        long currentTimeMillis = System.currentTimeMillis();
        props().put(key, Long.toString(currentTimeMillis));
        return currentTimeMillis;
    }

    /*
     * Builds the next RBI name from the counter kept in the properties and advances the counter.
     */
    private synchronized String calcNextRbiName() throws CitationRepositoryException {
        StringBuilder rval = new StringBuilder();
        rval.append(KEY_PREFIX_RBI_FILE);
        // Starts at 1 when the counter is absent. deleteRBI never lowers it, so names are not
        // reused after deletions.
        int nextNum = CommonUtils.asInt(props().getProperty(KEY_NEXT_FILE_NUM), 1);
        // Three-digit padding keeps lexical order equal to numeric order up to 999, which the
        // comparator relies on for ties. From 1000 on, the name grows to four digits.
        rval.append(numToStr(nextNum, 3));
        props().put(KEY_NEXT_FILE_NUM, Integer.toString(nextNum + 1));
        return rval.toString();
    }

    /*
     * Left-pads the number with zeros to the given number of digits.
     */
    private String numToStr(int nextNum, int numDigits) {
        // Pads but never truncates. 7 gives "007" and 1234 stays "1234".
        StringBuilder rval = new StringBuilder(numDigits);

        rval.append(nextNum);
        while (rval.length() < numDigits) {
            rval.insert(0, '0');
        }
        return rval.toString();
    }

    /* Returns the given name, or the name of the most recent RBI content if none is given. */
    private String determineDesiredRbiName(String rbiInternalName) throws CitationRepositoryException {
        if (CommonUtils.isEmpty(rbiInternalName)) {
            String mostRecentName = null;
            long mostRecentTime = Long.MIN_VALUE;
            for (String rbiName : getRbiNames()) {
                long timestamp = findTimestamp(rbiName);
                // Greater-or-equal: on equal timestamps the last name enumerated wins. An entry
                // with timestamp 0 is still chosen when it is the only one.
                if (timestamp >= mostRecentTime) {
                    mostRecentName = rbiName;
                    mostRecentTime = timestamp;
                }
            }
            // Reached only when the properties hold no RBI entry at all.
            if (CommonUtils.isEmpty(mostRecentName)) {
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, "could not determine most recent RBI content");
            }
            rbiInternalName = mostRecentName;
        }
        return rbiInternalName;
    }
    /* Returns the names of the RBI entries recorded in the properties; never null. */
    private List<String> getRbiNames() throws CitationRepositoryException {
        List<String> rval = new ArrayList();
        Enumeration propNames = props().propertyNames();
        while (propNames.hasMoreElements()) {
            String propName = (String) propNames.nextElement();
            if (propName.startsWith(KEY_PREFIX_RBI_FILE) && !(propName.endsWith(KEY_SUFFIX_RBI_META))) {
                rval.add(propName);
            }
        }
        return rval;
    }

    private static class NameAndMetadataDateComparator implements Comparator<RBINameAndMetadata> {

      @Override
      public int compare(RBINameAndMetadata o1, RBINameAndMetadata o2) {
          // Equal timestamps fall back to the internal name. After the negation both keys run
          // descending, so newest first, then highest name first.
          int rval = Long.compare(o1.getTimestamp(), o2.getTimestamp());
          if (rval == 0) {
              rval = o1.getInternalName().compareTo(o2.getInternalName());
          }
          rval = -rval; // reverse order
          return rval;
      }
    }
    private static final NameAndMetadataDateComparator NAME_AND_META_COMPARATOR = new NameAndMetadataDateComparator();

    /**
     *
     * @param rbiName non-null item name of the rbi object
     * @return never null. If the named item doesn't exist, a name with no content is returned.
     * @throws CitationRepositoryException
     */
    private RBINameAndMetadata getNameAndMeta(String rbiName) throws CitationRepositoryException {
        // For a name with no items, this still returns the name, with empty metadata and timestamp
        // 0.
        RBINameAndMetadata rval = new RBINameAndMetadata();
        rval.setInternalName(rbiName);
        rval.setMetadata(readRBIMetadata(toMetaName(rbiName), _cacheHelper.getCacheItems(CACHE_NAME)));
        rval.setTimestamp(findTimestamp(rbiName));
        return rval;
    }

    /**
     *
     * @param metaItemName name of the item in the CACHE that supposedly contains the metadata
     * @param allItems items of the cache to search
     * @return empty string if no such item exists
     * @throws CitationRepositoryException
     */
    private String readRBIMetadata(String metaItemName, List<CacheItemInterface> allItems) throws CitationRepositoryException {
        String rval = "";
        for (CacheItemInterface item : allItems) {
            // Only the first item with a matching name is read. With no match, the result stays
            // the empty string.
            if (metaItemName.equals(item.getName())) {
                try {
                rval = readString(item.getInputStream());
                }
                catch(RepositoryIOException e) {
                  throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "readRBIMetadata");
                }
                catch(SecurityException e) {
                  throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "readRBIMetadata");
                }
                break;
            }
        }
        return rval;
    }

    /**
     * Finds timestamp associated with item.
     *
     * @param itemName
     * @return 0, if no timestamp found
     * @throws CitationRepositoryException
     */
    private long findTimestamp(String itemName) throws CitationRepositoryException {
        // A missing key, or a value Long.parseLong rejects, yields 0, so such entries sort as
        // oldest.
        String timestampStr = props().getProperty(itemName, "0");
        long rval;
        try {
            rval = Long.parseLong(timestampStr);
        } catch (NumberFormatException e) {
            rval = 0L;
        }
        return rval;
    }

    /**
     * Loaded once per handler and shared by every method. Synchronized so that concurrent first
     * calls read the properties item only once.
     */
    private synchronized Properties props() throws CitationRepositoryException {
        if (__props == null) {
            readProps();
        }
        return __props;
    }

    /**
     * Reads contents of cache properties item from repository file into the cached properties. If no such item
     * exists, the properties stay empty.
     *
     * @throws CitationRepositoryException
     */
    private void readProps() throws CitationRepositoryException {
        // Starts empty, so a file without a properties item has no report URL, no counter and no
        // RBI names.
        __props = new Properties();

        CacheItemInterface propsItem = getCacheItem(PROPS_FILE_NAME, DO_NOT_CREATE);
        if (propsItem != null) {
            InputStream in = null;
            try {
                in = propsItem.getInputStream();
                // Reads and writes must use the same format. Changing this property makes
                // readProps misread or fail on items stored the other way.
                if (CACHE_USES_XML) {
                    __props.loadFromXML(in);
                } else {
                    __props.load(in);
                }
            } catch (Exception e) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "readProps");
            } finally {
                CommonUtils.close(in);
            }
        }
    }

    /**
     * Writes the cached properties to the properties cache item, creating the item if necessary.
     *
     * @throws CitationRepositoryException
     */
    private void writeProps() throws CitationRepositoryException {
        CacheItemInterface propsItem = getCacheItem(PROPS_FILE_NAME, CREATE);
        OutputStream out = null;
        try {
            out = toOutputStream(propsItem);
            if (CACHE_USES_XML) {
                props().storeToXML(out, "");
            } else {
                props().store(out, "");
            }
        } catch (Exception e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "writeProps");
        } finally {
            CommonUtils.close(out);
        }
    }


    private static final String UTF8 = "UTF-8";

    private void writeString(String str, OutputStream out) throws CitationRepositoryException {
        OutputStreamWriter writer = null;
        try {
            StringReader reader = new StringReader(str);
            writer = new OutputStreamWriter(out, UTF8);
            CommonUtils.copy(reader, writer);
        } catch (IOException e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "writeString");
        } finally {
            // Closing the writer also closes the cache item's output stream.
            CommonUtils.close(writer);
        }
    }

    private String readString(InputStream in) throws CitationRepositoryException {
        InputStreamReader reader = null;
        String rval;
        try {
            reader = new InputStreamReader(in, UTF8);
            StringWriter writer = new StringWriter();
            CommonUtils.copy(reader, writer);
            rval = writer.toString();
        } catch (IOException e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "readString");
        } finally {
            CommonUtils.close(reader);
        }
        return rval;
    }

    private void writeBytes(byte[] bytes, OutputStream out) throws CitationRepositoryException {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            CommonUtils.copy(in, out);
        } catch (IOException e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "writeBytes");
        } finally {
            // The stream is closed here, so the caller must not reuse it after this call.
            CommonUtils.close(out);
        }
    }

    private byte[] readBytes(InputStream in) throws CitationRepositoryException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The copy closes the cache item's input stream as well as the output.
            CommonUtils.copyAndCloseOutput(in, out);
            byte[] rval = out.toByteArray();
            return rval;
        } catch (IOException e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "readBytes");
        }
    }

    private OutputStream toOutputStream(CacheItemInterface cacheItem) throws CitationRepositoryException {
        try {
            return cacheItem.getOutputStream();
        } catch (RepositoryException ex) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, ex, "toOutputStream");
        }
    }

    private CacheItemInterface getCacheItem(String cacheItemName, boolean create) throws CitationRepositoryException {
    	// Without create, a missing cache yields a null item rather than creating the cache.
    	// readProps depends on this to leave the properties empty.
    	CacheInterface cache = create ? _cacheHelper.getOrCreateCache(CACHE_NAME, IS_TRANSIENT) : _cacheHelper.getCache(CACHE_NAME);
        CacheItemInterface rval;
        if (cache != null) {
        	rval = create ? _cacheHelper.createCacheItem(cache, cacheItemName) : _cacheHelper.getCacheItem(cache, cacheItemName);
        } else {
            rval = null;
        }
        return rval;
    }
}
