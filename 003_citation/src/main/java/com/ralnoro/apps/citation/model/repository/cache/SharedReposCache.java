package com.ralnoro.apps.citation.model.repository.cache;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.thread.ShutdownClientInterface;
import com.ralnoro.apps.citation.util.thread.ShutdownClientRegistry;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/** guardian of the repository caches 
 * 
 * thread safety  - note that this cache is not guaranteed to be fully up-to-date.  There are many race conditions
 * if multiple caches operations on the same url happen at the same (eg one thread adds a result, but that result
 * has been lost by another thread updating an 'old' result, etc.)  I have decided that the cache is not guaranteed to be 
 * stable - the caching layer primary goal is performance.  It is really easy for the client 
 * to handle the inconsistency, and the ao layer to also handle the inconsistency.
 */
class SharedReposCache implements RepositoryChangeInterface, ShutdownClientInterface{
    /**
     * Read once at class load. It is non-final so unitTestReset can switch it.
     */
    private static boolean USE_MAP_IMPL = PropertyHelper.getPropertyAsBool("wrs.sharedReposCache.useMapImpl", false);
    
    private static final int QUEUE_SIZE=  PropertyHelper.getPropertyAsInt("wrs.sharedReposCache.queueSize", 50);
    private AtomicBoolean _disabled = new AtomicBoolean(PropertyHelper.getPropertyAsBool("wrs.sharedReposCache.disabled", false));

    /**
     * Created at class load. The constructor starts the queue thread and registers for events and
     * shutdown.
     */
    private static SharedReposCache _instance = new SharedReposCache();
    
    //thread safe  - impl. it
    private CacheStorageInterface _cache ;
    
    //asynch add variables
    private BlockingQueue<ReposCacheHelper.Holder[]> _queue = new ArrayBlockingQueue<ReposCacheHelper.Holder[]>(QUEUE_SIZE);
    /**
     * Guards the nulling of _queue and _myThread. notifyAll on this lock tells initShutdown that
     * the thread has exited.
     */
    private Object _queueExistanceLock = new Object(); //blocks only on adding/removing queue
    private Thread _myThread;

    public static SharedReposCache instance() {
        return _instance;
    }
    
    /**
     * Shuts down the current instance, waiting up to a second for its thread, before building a
     * new one. A null argument reads the property with default true.
     */
    static synchronized void unitTestReset(Boolean useMemoryImpl) {
        if (useMemoryImpl == null) {
            USE_MAP_IMPL= PropertyHelper.getPropertyAsBool("wrs.sharedReposCache.useMapImpl", true);
        } else {
            USE_MAP_IMPL = useMemoryImpl.booleanValue();
        }
        
        if (_instance != null) {
            _instance.completeShutdown();
            _instance = null;
        }
        
        _instance = new SharedReposCache();
        SharedReposCache.instance();
    }
    
    private SharedReposCache() {
        if (USE_MAP_IMPL) {
            _cache = new MapBasedCacheStorage();
        } else {
            // Any failure to build EHCacheBasedStorage is logged, and the in-memory map is used
            // instead.
            try {
                _cache = new EHCacheBasedStorage();
            } catch (Exception e) {
                //CACHE FAILeD - fall back to memory based storage
                Log log = SessionScopeManager.getLogWOSession(this);
                log.log(Log.ERROR, "CACHE FAILURE, reverting to memory based cache", e);
                
                _cache = new MapBasedCacheStorage();
            }
        }
        
        // Registers for repository change and time events (updateCache, noticeTimeEvent) and for
        // shutdown.
        MultiSessionManager.instance().addSingletonEventListener(this);
        ShutdownClientRegistry.instance().registerClient(this);
        
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    processQueue();
                } finally {
                    // Runs however processQueue ends, so initShutdown's wait can return before its
                    // one-second limit.
                    synchronized (_queueExistanceLock) {
                        _myThread = null;
                        _queueExistanceLock.notifyAll();
                    }
                }
            }
        };
        
        _myThread = new Thread(runnable, "WRS Shared Repos Cache");
        // As a daemon, the thread does not keep the JVM alive.
        _myThread.setDaemon(true); //so it turn-offs when main line is done
        _myThread.start();
    }

    /** returns true if an info is cached for the url */
    public boolean inCache(String url) {
        return _cache.get(url) != null;
    }

    /** returns the found info, 
     * -or- null if not found 
     *          (because this info was unknown and frankly we don't know)
     */
    public SharedReposObjectInfo get(String url) {
        return (SharedReposObjectInfo) _cache.get(url);
    }
    
    /** removes from cache if present */
    public void remove(String url) {
        _cache.remove(url);
    }

    public void remove(CitationUrl citationUrl) {
        remove(citationUrl.toUrlStr());
    }

    
    /**  raw implementation, locks the info and stores it - no checks */
    public void put(SharedReposObjectInfo item) {
        // Locking before storing keeps cached items read-only. The caller's own reference is
        // locked too, so later changes need a copy.
        item.lock();
        _cache.put(item.getUrl(), item);
    }
    
    /**  merges the info into the existing cache.
     * @param newInfo -- see also Factory.keepLatestTimestamps */
    public void merge(SharedReposObjectInfo newInfo) {
        SharedReposObjectInfo existingInfo = get(newInfo.getUrl());
        if (existingInfo != null) {
            Factory.keepLatestTimestamps(existingInfo, newInfo);
        }
        
        put(newInfo);
    }
    
    /** puts the info in the queue (dropped if the queue is full or gone) */
    public void enqueue(ReposCacheHelper.Holder[] holderArray) {
        // offer is used instead of put, so callers never wait. With the default size of 50
        // batches, a full queue drops the new batch.
        synchronized(_queueExistanceLock) {
            if (_queue != null) {
                //doesn't block - silently fail
                _queue.offer(holderArray);
            }
        }
    }
    
    private void processQueue() {
        // A local reference is kept because _queue is set to null in the finally block while the
        // loop may still be running.
        BlockingQueue<ReposCacheHelper.Holder[]> workQueue = _queue; //hold for the entire run of the thread.
        
        try {
        do {
            // take blocks until a batch arrives. The interrupt from initShutdown ends the loop.
            ReposCacheHelper.Holder[] holderArray = workQueue.take();
            
            for (ReposCacheHelper.Holder holder : holderArray) {
                merge(Factory.newReposInfo(holder.getCitationUrl(), holder.getBrowse()));
            }
        } while (true);  
        } catch (InterruptedException ex) {
            //we're done
        } finally {
            //stop accepting new work in the enqueue code
            synchronized(_queueExistanceLock) {
                _queue = null;
            }
        }
    }
    
    /** discards all of the data in the cache without exception. */
    public void clear() {
        _cache.clear();
    }
    
    public void noticeTimeEvent(RepositoryChangeData data) {
        Log log = SessionScopeManager.getLogWOSession(this);
        log.log(Log.DEBUG, this);        
        
        // Size and expiry policy is left to the storage implementation.
        _cache.noticeTimeEvent();
    }
    
    public String toString () {
        StringBuilder sb = new StringBuilder();
        sb.append("SharedReposCache: ");
        if (isDisabled()) {
            sb.append("** DISABLED **");
        } else {
            if (_cache != null) {
                sb.append(_cache);
            }
        }
        
        return sb.toString();
    }
    
/**  updateCache(data) 
 * simple policy -- drop cached value for data's URL for change codes 1 to 4.
 */    
    @Override
    public void updateCache(RepositoryChangeData data) {
		// Change codes 1 to 4 drop the cached url. All other codes leave the cache unchanged.
		switch (data.getChangeCode()) {
		case RepositoryChangeData.C_DELETE:
        case RepositoryChangeData.C_RENAME:
        case RepositoryChangeData.C_MOVE:
        case RepositoryChangeData.C_CHANGE:
        	remove(data.getUrl());
        	break;
		default:
			break;
		}
    }

    
    /** Note: this waits (up to a second) for the queue thread to finish.
     * 
     * Note, we disable the cache first, and then we wake up the thread -
     * to limit updates after we issue the note to close 
     **/
    @Override
    public void completeShutdown() {
        initShutdown();
    }
    

    @Override
    public void initShutdown() {
        // Disabling first makes helper calls return early while the thread is being stopped.
        setDisabled(true);
        
        synchronized(_queueExistanceLock) {
            if (_myThread != null) {
                //interrupt the queue thread to unblock it
                _myThread.interrupt();
               
                //waits for the thread to have signaled that it is done
                try {
                    // wait releases the lock, so the thread's finally block can enter and notify.
                    // After one second this continues regardless.
                    _queueExistanceLock.wait(1000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller.
                    Thread.currentThread().interrupt();
                }
            }
        }
        
        // Storage is shut down only after the thread has ended or the wait has timed out.
        _cache.shutdown();
    }

    boolean isDisabled() {
        return _disabled.get();
    }
    
    void setDisabled(boolean b) {
        _disabled.set(b);
    }

}
