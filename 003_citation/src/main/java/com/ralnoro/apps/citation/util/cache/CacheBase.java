/*
 * Base for named caches that keep values in an access-ordered LinkedHashMap, each wrapped in a
 * Holder with an optional expiry time and a weight. Subclasses read and write through getObject,
 * putObject and removeObject. Each put runs ensureCacheIsNotOversized, which drops expired
 * entries, then least-recently-accessed entries past the count limit, then more until the weighted
 * total fits. The protected setters set the limits and the age, and registered listeners hear
 * about entries removed by removeObject, clear, trimming and stale scans.
 */
package com.ralnoro.apps.citation.util.cache;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CacheBase 
{   
    /**
     * Default count limit for every cache, read once from properties; a subclass may change it
     * with setMaxSize.
     */
    private final static int DEFAULT_MAX_SIZE = 
        PropertyHelper.getPropertyAsInt("citation.cache.defaultMaxSize", 100);
    
    
    private final static boolean LOG_ACTIONS =
        PropertyHelper.getPropertyAsBool("citation.cache.logActions", false);
    
    private String _name;
    private Map    _cache;
    private List   _listeners;
    
    // Racy but cache can live with racyness...
    private int        _hits = 0;
    private int      _misses = 0;
    
    private int      _maxSize = DEFAULT_MAX_SIZE;        
    /**
     * Weighted limit. A value of 0 or less disables weighted trimming and the full recount in
     * calcCurrentWeightedSize.
     */
    private int _maxWeightedSize = 0;  
    /**
     * Running sum of Holder weights. It is adjusted on put and remove, and recounted from the map
     * when a positive weighted limit is set, after count trimming, and in toString.
     */
    private int _currentWeightedSize; 
    
    /**
     * 0 means new entries get no expiry and stale scans never run.
     */
    private int _maxAgeSec = 0;
    /**
     * Earliest time a stale scan may find something. It starts at 0, so the first scan after an
     * age is set runs at once.
     */
    private volatile long _nextStaleEntryScanDue;  
    
    protected CacheBase(String name)
    {
        super();
        _name = name;
        // The third argument true orders the map by access, so each get moves the entry to the end
        // and iteration starts with the least recently used, which trimming removes first. The
        // synchronized wrapper guards single calls; iteration still locks on _cache.
        _cache = Collections.synchronizedMap(new LinkedHashMap(11, .75f, true));
    }
    
    
    protected int getMaxSize()
    {
        return _maxSize;
    }

    
    /**
     * Only a changed limit triggers trimming; a limit below 0 skips the count check entirely.
     */
    protected void setMaxSize(int maxCount)
    {
        if(maxCount != _maxSize) {
            _maxSize = maxCount;
            
            ensureCacheIsNotOversized();
        }        
    }
    
    protected int getMaxWeightedSize()
    {
        return _maxWeightedSize;
    }
    
    /**
     * Setting a positive limit recounts the weights from the map before trimming, since count
     * trimming does not subtract weights while the limit is off.
     */
    protected void setMaxWeightedSize(int maxWeightedSize)
    {
        _maxWeightedSize = maxWeightedSize;
        
        if(_maxWeightedSize > 0) {
            calcCurrentWeightedSize();

            ensureCacheIsNotOversized();
        } 
    }
    
    private void calcCurrentWeightedSize()
    {
        if(_maxWeightedSize <= 0) return;
        
        int sz = 0;
                
        synchronized(_cache) {
            
            for(Iterator iter = _cache.values().iterator();iter.hasNext();) {
                Holder h = (Holder) iter.next();
                sz += h.getWeight();
            }
            
            _currentWeightedSize = sz;
        }
    }
    
    /**
     * Gives a weight of 0 for every value, so weighted trimming removes nothing unless a subclass
     * overrides this with a real weight.
     */
    protected int calcWeightForEntry(Object value)
    {
        return value == null ? 0 : 0;
    }
    
    // quick and dirty: only handle to seconds resolution    
    private final static long ONE_SEC_IN_MSEC = 1000l;
        
    
    protected int getMaxAgeSec()
    {
        return _maxAgeSec;
    }
    
    
    /**
     * Trace with maxAge 60 at time T: expireTime is T+60000, and the next scan time becomes the
     * smaller of its old value and that, which is 0 on a fresh cache. Existing entries then expire
     * no later than T+60000, and removeStaleEntries runs at once if the scan time has passed.
     */
    protected void setMaxAgeSec(int maxAge)
    {
        // Setting 0 or less only stops future puts from getting an expiry; Holders that already
        // carry one still expire on lookup.
        _maxAgeSec = maxAge;
        
        if (maxAge > 0) {
            long expireTime = now() + (ONE_SEC_IN_MSEC * maxAge);
            _nextStaleEntryScanDue  = Math.min(_nextStaleEntryScanDue , expireTime);
            
        // special case: cache might have grown before setting
        // allowed age
        try {
            if (!_cache.isEmpty()) {
                synchronized(_cache) {
                    for(Iterator iter = _cache.values().iterator(); iter.hasNext(); ) {
                        Holder    holder =   (Holder) iter.next();
                        // Entries created without an age (expire time 0) get the new expire time.
                        holder._expireTime = holder._expireTime == 0
                            ? expireTime : Math.min(holder._expireTime, expireTime);
                    }
                    
                    removeStaleEntries();
                }
            }
        } catch(RuntimeException rtex) {
        }
        }
    }
            
    public String toString()
    {
        StringBuffer buff = new StringBuffer(300);
        
        buff.append(_name);
        
        buff.append(" (hit(s): ").append(_hits);
        buff.append(", miss(es): ").append(_misses);
        
        buff.append("\n\t Size current(").append(_cache.size());
                
        if(getMaxSize() > 0) {
            buff.append("), max(").append(getMaxSize());
        }
        
        if(getMaxWeightedSize() > 0) {
            
            // Recounts before printing so the weighted size shown matches the map.
            calcCurrentWeightedSize();
            
            buff.append("),\n\t WEIGHTED Size Current(").append(_currentWeightedSize);
            buff.append("), Max(").append(getMaxWeightedSize());
        }
        
        buff.append(").");
        
        return buff.toString();
    }
    
    public String toStringDetailed()
    {
        StringBuffer buff = new StringBuffer(toString());
        buff.append(":\n").append(_cache);
        return buff.toString();
    }

    
    /**
     * Without listeners the map is cleared in place. With listeners, the entries are copied and
     * cleared under one lock, and listeners are told after it is released, with one call per
     * entry.
     */
    public void clear()
    {
        if(!haveListeners()) {
            _cache.clear();
            
        } else {
            Map keysAndObjects = null;
            
            synchronized(_cache) {
                if (!_cache.isEmpty()) {
                    keysAndObjects = new HashMap(_cache);
                    _cache.clear();
                }
            }
            
            notifyRemovingObjects(keysAndObjects);
        }
        
        _currentWeightedSize = 0;
    }

    public int size()
    {
        return _cache.size();
    }

    /**
     * Counts a hit or a miss; an expired entry counts as a miss.
     */
    protected Object getObject(Object key)
    {
        Object ret = getRealValue(key);
            
        if(ret == null) {
            ++_misses;
            
            if(LOG_ACTIONS) {
                getLog().log(Log.INFO,
                    "cache MISS for ", key, " [", this, "]");
            }
            
        } else {
            ++_hits;
            
            if(LOG_ACTIONS) {
                getLog().log(Log.DEBUG,
                    "cache HIT for ", key, " [", this, "]");
            }
        }
        
        return ret;
    }
    
    /**
     * An expired Holder is removed through removeObject, which returns null for it, so listeners
     * are not told about entries dropped this way.
     */
    private Object getRealValue(Object key) {
        
        Object o = null;
        
        Holder h = (Holder) _cache.get(key);
        
        if (h != null) {
            if (h.isExpired()) {
                h = null;
                removeObject(key);
            }
            
            if (h != null) {
                o = h.getValue();
            }
        }
        
        return o;
    }
    
    /**
     * A null value removes the key instead of storing it. Each put creates a new Holder, so
     * re-putting a key resets its expiry and moves it to the most recent position.
     */
    protected Object putObject(Object key, Object newValue)
    {
        Object oldValue;
        
        if(newValue == null) {
            oldValue = removeObject(key);
        } else {
            
            int weight = calcWeightForEntry(newValue);
            
            Holder h = new Holder(_maxAgeSec, newValue, weight);
            
            // The new weight is added before the put and the replaced Holder's weight subtracted
            // after, so replacing a key of weight 5 with one of weight 7 nets +2.
            _currentWeightedSize += weight;
            
            Holder oldHolder = (Holder) _cache.put(key, h);
            if (oldHolder != null) {
                _currentWeightedSize -= oldHolder.getWeight();
            }
            oldValue = oldHolder == null ? null : oldHolder.getValue();
            
            ensureCacheIsNotOversized();
        }
        
        if (LOG_ACTIONS) {
            getLog().log(Log.INFO, "Cache put, key [", key, "] value [", newValue, "]");
        }
        
        return oldValue;
    }
    
    /**
     * Listeners are called in registration order. An exception from a listener reaches the caller
     * after the entry is already gone.
     */
    protected Object removeObject(Object key)
    {                
        Object theObject = removeObjectNoNotify(key);
        
        if(theObject != null) {
            
            getLog().log(Log.DEBUG, "Removing from cache, key (", key, ")");
            
            // Let any listeners know that this object is being removed
            if(haveListeners()) {
                for (Iterator iter = _listeners.iterator(); iter.hasNext(); ) {
                    CacheListenerInterface listener = (CacheListenerInterface) iter.next();
                    listener.removingCacheObject(key, theObject);
                }
            }
        }
        
        return theObject;
    }
    
    /**
     * Returns null both for an absent key and for an expired entry, though an expired entry is
     * still removed and its weight subtracted.
     */
    protected Object removeObjectNoNotify(Object key)
    {
        Object theObject = null;
        
        Holder h = (Holder) _cache.remove(key);
                
        if (h != null) {
            _currentWeightedSize -= h.getWeight();
            
            if (!h.isExpired()) {
                theObject = h.getValue();
            }
        }
        
        return theObject;
    }
    
    private boolean haveListeners()
    {
        return _listeners != null && !_listeners.isEmpty();
    }
    
    /**
     * Adding the same listener twice makes it be called twice for each removal.
     */
    public void addListener(CacheListenerInterface cacheListener)
    {
        if(_listeners == null) {
            _listeners = new ArrayList(1);
        }
        
        _listeners.add(cacheListener);        
    }

    public void removeListener(CacheListenerInterface cacheListener)
    {
        if (_listeners != null) {
            _listeners.remove(cacheListener);
        }   
    }
    
    /**
     * The map's values are Holders, and each listener gets the unwrapped value. An exception from
     * one listener for one entry is swallowed, so the remaining entries and listeners are still
     * notified.
     */
    private void notifyRemovingObjects(Map keysAndObjects)
    {
        if(keysAndObjects != null && !keysAndObjects.isEmpty()) {
            
            if(haveListeners()) {
                for(Iterator iter = _listeners.iterator();iter.hasNext();) {
                    CacheListenerInterface listener = (CacheListenerInterface) iter.next();
                    
                    for(Iterator innerIter = keysAndObjects.entrySet().iterator();
                            innerIter.hasNext();) {
                        
                        try {
                            Map.Entry e = (Map.Entry)innerIter.next();
                            Holder h = (Holder) e.getValue();
                            
                            listener.removingCacheObject(e.getKey(), h.getValue());
                        } catch (RuntimeException rtExp) {
                            
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Trace with max size 100 and 103 entries, none expired: toRemove is 3, and the three least
     * recently accessed entries go in iteration order. Count trimming does not adjust
     * _currentWeightedSize, so the weighted check first recounts whenever anything was removed.
     */
    protected void ensureCacheIsNotOversized()
    {
        Map keysAndObjects = null;
        int numRemoved = 0;
        
        // first size check
        int maxSize = getMaxSize();
        
        if(maxSize >= 0) {
            
            synchronized(_cache) {
                
                numRemoved += removeStaleEntries();
                    
                if(_cache.size() > maxSize) {
                    // remove the oldest ones....
                    int toRemove = _cache.size() - maxSize;
        
                    if(toRemove > 0) {
                        boolean haveListeners = haveListeners();
                        
                        if(haveListeners) {
                            keysAndObjects = new HashMap(toRemove);
                        }
                                                
                        Log l = getLog();
                        
                        l.log(Log.DEBUG,
                            "Cache is oversized, removing: ", l.toString(toRemove), " entries...");
                        
                        Iterator iters = _cache.entrySet().iterator();         
                        
                        for(int i=0;i<toRemove && iters.hasNext();i++) {
                            Map.Entry entry = (Map.Entry)iters.next();
                            
                            if(haveListeners) {
                                keysAndObjects.put(entry.getKey(), entry.getValue())                                        ;
                            }                                
                            ++numRemoved;  
                            
                            l.log(Log.INFO,
                                "Oversized cache REMOVING [", entry,"] (", this, ")");
                            
                            iters.remove();
                        }
                    }
                }
            }
        }
        
        // second weighted size check
        if(_maxWeightedSize > 0) {
            
            if(numRemoved > 0) calcCurrentWeightedSize();
            
            if(_currentWeightedSize > _maxWeightedSize) {
                boolean haveListeners = haveListeners();
                
                if(haveListeners && keysAndObjects == null) {
                    keysAndObjects = new HashMap();
                }
                 
                synchronized(_cache) {
                    
                    // Keeps removing from the least recently used end until the running sum is
                    // within the limit or the map runs out.
                    for(Iterator iter = _cache.entrySet().iterator(); 
                            _currentWeightedSize > _maxWeightedSize && iter.hasNext();) {
                        
                        Map.Entry e = (Map.Entry)iter.next();
                        
                        if(haveListeners) {
                            keysAndObjects.put(e.getKey(), e.getValue()); 
                        }
                        
                        Holder h = (Holder) e.getValue();
                        _currentWeightedSize -= h.getWeight();
                        
                        iter.remove();
                    }
                } 
            }
        }
               
        if(keysAndObjects != null) {
            notifyRemovingObjects(keysAndObjects);
        }
    }
    
    /**
     * Returns 0 without scanning when no age is set or the scan time hasn't passed. Otherwise the
     * next scan time becomes the earliest expiry among surviving entries, capped at now plus the
     * maximum age.
     */
    public  int removeStaleEntries()
    {
        if(!nextScanIsDue()) return 0;  // no scan is due yet; cache is known not to have expired entries
        
        int numberRemoved = 0;
        
        Map removed = null;
        
        boolean haveListeners = haveListeners();
        
        // initialize the time for the next scan
        long local_nextStaleEntryScanDue = now() + (ONE_SEC_IN_MSEC * getMaxAgeSec());
        
        synchronized(_cache) {
            // 1. remove expired entries
            for(Iterator oIter = _cache.entrySet().iterator(); oIter.hasNext(); ) {
                
                Map.Entry entry = (Map.Entry) oIter.next();
                
                Holder h = (Holder) entry.getValue();
                
                if (h.isExpired()) {
                    // Removed Holders are collected only when listeners exist, to be reported
                    // after the loop.
                    if(haveListeners) {
                        if(removed == null) removed = new HashMap();
                        
                        removed.put(entry.getKey(), h);
                    }
                
                    oIter.remove();                    
                    ++numberRemoved;  
                    
                } else {
                    local_nextStaleEntryScanDue = Math.min(local_nextStaleEntryScanDue, h.expireTime());
                }
            }
        }
        
        _nextStaleEntryScanDue = local_nextStaleEntryScanDue;
        
        // 2. if listeners, let them know we're removing the entry
        if (haveListeners) {
            notifyRemovingObjects(removed);
        }
        
        // 3. return number of entries removed 
        return numberRemoved;
    }
    
    private boolean nextScanIsDue()
    {
        int  maxAgeSec = getMaxAgeSec();
        long now       = now();
        
        return (maxAgeSec > 0) && (now > _nextStaleEntryScanDue);
    }
    
    /**
     * Returns a copy of the keys, so callers can iterate it while the cache keeps changing.
     */
    protected Collection getKeys()
    {
        return new ArrayList(_cache.keySet());
    }
    
    public int getHits()
    {
        return _hits;
    }
    
    protected void setHits(int hits) 
    {
        _hits = hits;
   }
    
    public int getMisses()
    {
        return _misses;
    }
    
    protected void setMisses(int misses)
    {
        _misses = misses;
    }
    
    private Log getLog()
    {
        // allow cache to be constructed w/o having to know in which
        // session scope it lives
        return SessionScopeManager.getLogWOSession(this);
    }
    
    private static long now()
    {
        return System.currentTimeMillis();
    }
    
    protected final boolean isAging()
    {
        return getMaxAgeSec() > 0;
    }
    
    /**
     * Wraps a cached value with its expiry time in msec, where 0 means it never expires, and its
     * weight.
     */
    private static class Holder
    {
        private long _expireTime;
        private Object _value;
        private int _weight;
        
        Holder(int maxAgeSec, Object value, int weight)
        {
            if(maxAgeSec > 0) {
                _expireTime = now() + (ONE_SEC_IN_MSEC * maxAgeSec);
            }
            
            _value = value;
            _weight = weight;
        }
        
        long expireTime() {
            return _expireTime;
        }
        
        boolean isExpired()
        {
            // The comparison is strict, so an entry is still valid during the very msec it
            // expires.
            return (_expireTime != 0) && (now() > _expireTime);
        }
        
        Object getValue() {
            return _value;
        }
        
        int getWeight() {
            return _weight;
        }
        
        public String toString()
        {
            return _value == null  ? "" :  _value.toString();
        }
    }
}
