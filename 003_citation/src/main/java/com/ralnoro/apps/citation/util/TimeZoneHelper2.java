/*
 * Builds localized time zone labels for one L10N and one date: the offset alone (like +05:30), the
 * offset with the zone's ID name, or the offset with its long display name. Each public label
 * method looks up a per-zone Holder in a shared map. That map is built once for every available
 * zone ID and keyed by locale and by every zone's offset and daylight flag at the date. When an ID
 * has no Holder, the label is computed directly. A separate shared table groups all zone IDs by
 * their offset at the time it was built, and constructing an instance after the expiry time clears
 * both shared tables.
 */
package com.ralnoro.apps.citation.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Formats time zone labels for one locale and one date. The label maps (one per locale and per
 * set of zone offsets at the date) and the offset grouping are shared by all instances and
 * dropped together once ZONES_VALID_MSEC has passed.
 */
public class TimeZoneHelper2 
{
    public final static int MINUTE_MSEC = 1000*60;
    public final static int HOUR_MSEC   = MINUTE_MSEC * 60;
    
    /**
     * The property is read in minutes and raised to at least 1. The cast to long comes before the
     * multiply, so settings above 35,791 minutes (where the product would pass Integer.MAX_VALUE)
     * don't overflow int. The default of 480 minutes gives 28,800,000 msec.
     */
    private final static long ZONES_VALID_MSEC =
        (long) MINUTE_MSEC * 
            Math.max(1,
                PropertyHelper.getPropertyAsInt ("wrs.timeZone.cacheMinutes", 
                    8*60));      // 8 hours default
        
    /**
     * Keyed by the Locale and the zones' offsets at the date (see getHolders). Each value maps a
     * zone ID to its Holder, in getAvailableIDs order.
     */
    private static Map    _zonesByLocale = Collections.synchronizedMap(new HashMap());
    /**
     * Maps an offset in msec at build time, boxed as Integer, to a TimeZone array. It is null
     * until first requested and again after each flush.
     */
    private static Map    _zonesByDaylightOffset = null;
    /**
     * Starts at 0, so the first constructor call always flushes and sets the first real expiry
     * time.
     */
    private static long _zonesExpireTime;
    
    private Locale _locale;
    private L10N   _l10n;
    private Date   _date;
    /**
     * Every zone's offset and D/S daylight flag at _date, joined in getAvailableIDs order.
     * getHolders builds it lazily, and it is then reused for the life of this instance.
     */
    private String _offsetsAtDate;
    
    public TimeZoneHelper2(L10N l10n, Date date)
    {
        _l10n   = l10n;
        _locale = l10n.getLocale();
        _date   = date;
        
        // The time check runs without the class lock, so two threads may both flush; the second
        // flush only empties the tables again and moves the expiry a little later.
        if (System.currentTimeMillis() > _zonesExpireTime) {
            flushZones();
        }
    }
    
    /**
     * Empties both shared tables so they are rebuilt on next use, and sets the next expiry to now
     * plus ZONES_VALID_MSEC.
     */
    static synchronized void flushZones()
    {
        _zonesByLocale.clear();
        _zonesByDaylightOffset = null;
        
        _zonesExpireTime = System.currentTimeMillis() + ZONES_VALID_MSEC;
    }
    
    private final static TimeZone[] EMPTY_ZONES = {};
    
    /**
     * Groups every available zone by its offset at the current time, not at any instance's date.
     * It first collects each group into a list, then replaces each list with an array in the same
     * map entry. The table is built once under the class lock and kept until flushZones.
     */
    private static synchronized Map getZonesByDaylightOffset()
    {
        if (_zonesByDaylightOffset == null) {
            Map ids = new HashMap();
            
            long now       = System.currentTimeMillis();
            String[] names = TimeZone.getAvailableIDs();
            
            for (int i=0; i < names.length; i++) {
                TimeZone tz = TimeZone.getTimeZone(names[i]);
                
                int offset  = tz.getOffset(now);
                Integer key = new Integer(offset);
                List ztz    = (List) ids.get(key);
                
                if (ztz == null) {
                    ztz = new ArrayList();
                    ids.put(key, ztz);
                }
                
                ztz.add(tz);
            }
            
            for (Iterator iter = ids.entrySet().iterator(); iter.hasNext();) {
                Map.Entry e     = (Map.Entry) iter.next();
                List      ztz   = (List) e.getValue();
                // Calling setValue during iteration changes only values, not the map's structure,
                // so the iterator stays valid.
                TimeZone[] ztza = (TimeZone[]) ztz.toArray(EMPTY_ZONES);
                e.setValue(ztza);
            }
            
            _zonesByDaylightOffset = ids;
        }
            
        return _zonesByDaylightOffset;
    }
    
    /**
     * The offset is in msec, so +05:30 is 19800000. An offset no zone had at build time gives the
     * shared empty array instead of null. The arrays returned are the cached ones, shared with all
     * callers until the next flush.
     */
    static TimeZone[] getZonesByDaylightOffset(int offset)
    {
        Map  map        = getZonesByDaylightOffset();
        Integer offsetI = new Integer(offset);
        
        TimeZone[] retV = (TimeZone[]) map.get(offsetI);        
        if (retV == null) retV = EMPTY_ZONES;
        return retV;
    }
    
    public String tzToGMTHoursAndIDName(TimeZone tz)
    {
        String result;
        
        // getHolders builds the whole locale map on demand, so this is null only for an ID outside
        // getAvailableIDs. Cached strings hold for every date with the same zone offsets as _date.
        Holder    holder = getHolder(_locale, tz.getID());
        if(holder  != null) {
            result = holder._gmtAndIDName;
            
        } else {
            // Builds the same format as the cached _gmtAndIDName, from this instance's date and
            // locale.
            result = calcTzToGMTHoursAndIDName(calcTzToGMTHoursOffsetStr(tz),
                                                         tz);
        }
        
        return result;
    }
    
    public String tzToGMTHoursAndDisplayName(TimeZone tz)
    {
        String result;
        
        // Same lookup and fallback as tzToGMTHoursAndIDName, returning the label that leads with
        // the long display name.
        Holder    holder = getHolder(_locale, tz.getID());
        if(holder  != null) {
            result = holder._gmtAndDisplayName;
            
        } else {
            result = calcTzToGMTHoursAndDisplayName( calcTzToGMTHoursOffsetStr(tz),
                                                     tz);
        }
        
        return result;
    }
    
    public String tzToGMTHoursOffsetStr(TimeZone tz)
    {
        String result;
        
        // Falls back to formatting the zone's offset at _date when the ID has no Holder.
        Holder    holder = getHolder(_locale, tz.getID());
        if(holder  != null) {
            result = holder._gmt;
            
        } else {
            result = calcTzToGMTHoursOffsetStr(tz);
        }
        
        return result;
    }
    
    /**
     * The ID becomes a property key such as Etc_GMT_plus_5.txt. The localized name and the offset
     * string then fill the GMTandTZ format, offset first.
     */
    private String calcTzToGMTHoursAndIDName(String offsetStr, 
                                                     TimeZone tz)
    {
        String id = tz.getID();
        String propKey = tzIDToPropertyKey(id);
        String tzIDName = _l10n.getTimeZoneString(propKey, id);
                
        String[] params = { offsetStr, tzIDName};
                
        return _l10n.processTimeZoneFormat("GMTandTZ.fmt.txt", params);
    }
    
    private String calcTzToGMTHoursAndDisplayName(String offsetStr, 
                                                          TimeZone tz)
    {
        // Uses the daylight variant of the long name when _date falls in daylight time for this
        // zone, so the same zone can get different names on different dates.
        String tzDisplayName = 
            tz.getDisplayName(tz.inDaylightTime(_date), TimeZone.LONG, _locale);
        
        // Here the name is the first parameter and the offset the second, the reverse of the
        // ID-name format.
        String[] params = { tzDisplayName, offsetStr};
                
        return _l10n.processTimeZoneFormat("GMTandDisplayName.fmt.txt", params);
    }

    private String calcTzToGMTHoursOffsetStr(TimeZone tz)
    {
        // Uses the offset at _date, including any daylight shift, rather than the raw offset.
        String offsetStr = offsetToTimeDeltaOnly(tz.getOffset(_date.getTime()));
        
        String[] params = { offsetStr};
                
        return _l10n.processTimeZoneFormat("GMT.fmt.txt", params);
    }
    
    /**
     * @param diff offset in msec
     * @return string e.g.: +08:30
     */
    private static String offsetToTimeDeltaOnly(int diff)
    {
        // Trace for -12600000: sign '-', absDiff 12600000, hours 3, minutes 30, giving -03:30. Any
        // part below a whole minute is dropped by integer division.
        StringBuilder buff = new StringBuilder(6);
        
        int sign    = (diff >= 0) ? '+' : '-';
        int absDiff = Math.abs(diff);
        
        int hours   = absDiff / HOUR_MSEC;
        int minutes = (absDiff % HOUR_MSEC)/MINUTE_MSEC;
        
        buff.append((char)sign).append(to2Char(hours));
        buff.append(':').append(to2Char(minutes));
                
        return buff.toString();
    }
    
    /**
     * Whitespace and slashes become underscores, .txt is appended, then plus and minus signs
     * become _plus_ and _minus_. Etc/GMT+5 turns into Etc_GMT_plus_5.txt, and
     * America/Port-au-Prince into America_Port_minus_au_minus_Prince.txt.
     */
    static String tzIDToPropertyKey(String tzID)
    {
        String tzIDName = tzID.replaceAll("[\\s/]", "_");
        
        tzIDName = (tzIDName + ".txt").replaceAll("[+]", "_plus_");
        tzIDName = (tzIDName).replaceAll("[-]", "_minus_");
        
        return tzIDName;
    }
    
    private static String _int2chars[] = 
        {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    
    /**
     * Values 0 to 12 come from the table with a leading zero. Larger values, such as minutes 13 to
     * 59, already have two digits and are printed as they are.
     */
    private static String to2Char(int v)
    {
        if(v >= 0 && v <= 12) return _int2chars[v];
        StringBuilder b = new StringBuilder(2);
        b.append(v);  
        return b.toString();
    }
    
    /**
     * Scans every Holder for this instance's locale and date key. It collects the TimeZone of each
     * whose combined display label or bare long display name equals the argument, in
     * getAvailableIDs order; no match gives an empty list.
     */
    List getAllTimeZonesMatchingGmtDisplayName(String gmtDispName)
    {
        List ids = new ArrayList();
                
        for (Iterator iter = getHolders(_locale).values().iterator(); iter.hasNext();) {
            Holder h = (Holder) iter.next();
            
            if ((gmtDispName.equals(h._gmtAndDisplayName)) ||
                (gmtDispName.equals(h._displayNameOnly))) {
                ids.add(h._tz);
            }
        }
        
        return ids;
    }
        
    /**
     * Returns null for an ID not among getAvailableIDs, and the public label methods then fall
     * back to direct formatting.
     */
    private Holder getHolder(Locale locale, String tzID)
    {        
        return (Holder) getHolders(locale).get(tzID);        
    }
    
    private Map getHolders(Locale locale)
    {
        // The labels depend on the date only through each zone's offset and daylight flag at it,
        // so these are part of the key. The check and the put are not atomic. Two threads may both
        // build a map; the last put wins.
        if (_offsetsAtDate == null) {
            StringBuilder offsets = new StringBuilder();
            String[] ids = TimeZone.getAvailableIDs();
            for (int i = 0; i < ids.length; i++) {
                TimeZone tz = TimeZone.getTimeZone(ids[i]);
                offsets.append(tz.getOffset(_date.getTime())).append(tz.inDaylightTime(_date) ? 'D' : 'S');
            }
            _offsetsAtDate = offsets.toString();
        }
        // Arrays.asList gives a List whose equals and hashCode follow its elements, so instances
        // with an equal locale and offsets string share one map.
        List key = Arrays.asList(new Object[] { locale, _offsetsAtDate });
        Map map = (Map) _zonesByLocale.get(key);
        if(map == null) {
            map = generateHoldersForLocale(locale);
            _zonesByLocale.put(key, map);
        }
        
        return map;
    }
    
    /**
     * Computes all four strings for every available zone with this instance's L10N, locale and
     * date. The LinkedHashMap keeps getAvailableIDs order, which the matching scan then follows.
     */
    private Map generateHoldersForLocale(Locale locale)
    {
        String[] ids = TimeZone.getAvailableIDs();
        
        Map map = new LinkedHashMap(ids.length);
        
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            TimeZone tz = TimeZone.getTimeZone(id);
            
            String gmt = calcTzToGMTHoursOffsetStr(tz);
            String gmtAndIDName = calcTzToGMTHoursAndIDName(gmt, tz);
            String gmtAndDisplayName = calcTzToGMTHoursAndDisplayName(gmt, tz);
            String displayNameOnly = tz.getDisplayName(tz.inDaylightTime(_date), TimeZone.LONG, _locale);
            
            Holder h = new Holder(tz, gmt, gmtAndIDName, gmtAndDisplayName, displayNameOnly);
            
            map.put(id, h);
        }
        
        return map;
    }    
    
    /**
     * Holds the precomputed labels for one zone; toString shows the ID-name label.
     */
    private static class Holder
    {
        private TimeZone _tz;
        
        private String   _gmt;
        private String   _gmtAndIDName;
        private String   _gmtAndDisplayName;
        /**
         * The long display name without an offset, read only by
         * getAllTimeZonesMatchingGmtDisplayName.
         */
        private String   _displayNameOnly;
        
        Holder(TimeZone tz, 
                       String gmt,
                       String gmtAndIDName,
                       String gmtAndDisplayName,
                       String displayNameOnly)
        {
            _tz      = tz;
            _gmt     = gmt;
            _gmtAndIDName = gmtAndIDName;
            _gmtAndDisplayName = gmtAndDisplayName;
            _displayNameOnly = displayNameOnly;
        }

        public String toString()
        {
            return _gmtAndIDName;
        }        
    }
}
