package com.ralnoro.apps.citation.model.repository.reportinfo;

import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.cache.CacheBase;

/**
 * Maintains a cache of info map timestamps.
 * Use timestamps as a way to determine
 * if information from a info map should be re-fetched or not.
 *
 */
class InfoMapTimestampCache extends CacheBase
{
    /**
     * Returns the instance representing the global cache, maintained for the lifetime of this JVM.
     */
    public static InfoMapTimestampCache instance() {
        return _instance;
    }

    /**
     * Stores a timestamp for a given info map.
     * Cached timestamps expire after a pre-defined number of minutes.
     */
    public void putTimestamp(String mapEntityKey, long timestamp) {
        putObject(mapEntityKey, new Long(timestamp));
   }

   /** Obtains a timestamp for the given info map.  Returns 0 if not available.  */
   public long getTimestamp(String mapEntityKey) {
       // The countdown starts at 100 and is decremented before the test, so stale entries are
       // purged once every 101 lookups rather than on every call.
       if (--_staleEntryCountdown < 0)
       {
           _staleEntryCountdown = 100;
           removeStaleEntries();
       }
       Long obj = (Long) getObject(mapEntityKey);
       // 0 means the key is not cached or has expired. Callers treat 0 as "timestamp not known".
       return obj==null? 0 : obj.longValue();
   }

   private static final int SIZE = PropertyHelper.getPropertyAsInt("wrs.reportInfo.infoMapTimestampCache.size",200);
   private static final int AGE_MINUTES = PropertyHelper.getPropertyAsInt("wrs.reportInfo.infoMapTimestampCache.ageMinutes",20);

   /** singleton */
   private InfoMapTimestampCache() {
       super("InfoMapTimestampCache");
       setMaxSize(SIZE);
       // Minutes are converted to seconds: the default of 20 minutes gives 1200.
       setMaxAgeSec(60*AGE_MINUTES);
   }

   private static final InfoMapTimestampCache _instance = new InfoMapTimestampCache();

   private int _staleEntryCountdown=100;
}
