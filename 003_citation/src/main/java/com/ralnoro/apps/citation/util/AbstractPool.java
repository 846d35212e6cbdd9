package com.ralnoro.apps.citation.util;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * This attempts to be a generic pool center.
 */
public abstract class AbstractPool {
	private static final int DEFAULT_MAX_SIZE = 20;
	
	private Stack 			_pool = new Stack();
	private int 			_maxInPool;
	private int				_allocSize;
	
	private String			_name;
	public static boolean DEBUG_DETECT_DUPLICATES = false;
	private Map				_duplicateCheckMap;
	
	
	private static final boolean VERBOSE_LEAK_DETECTION = PropertyHelper.getPropertyAsBool("wrs.abstractpool.verboseLeakDetection", false);
	private int				_maxOutstanding;
	private int				_numOutstanding;
	private long _outstandingRefusalTimeLeakDetection;
	private long			_leakTimelimitMSec;
	{
		// Runs before the constructor body. The property is in minutes, so the default of 5 gives
		// 300000 ms. The long factors keep the product from overflowing int.
		_leakTimelimitMSec = 60L * 1000L * PropertyHelper.getPropertyAsInt("wrs.abstractpool.leakTimelimitMinutes", 5);
	}
	// stats:
	private int				_getFromPool = 0;
	private int				_getEmptyPool = 0;
	private int				_returnAccepted = 0;
	private int				_returnRejectFull = 0;
	private int				_returnRejectClass = 0;
	private int				_returnRejectNull = 0;
	private int				_leaksDectected;
	private int _denials;
	
	
	protected AbstractPool(String name) {
		_name = name;
		setMaxSize(DEFAULT_MAX_SIZE);
	}

	protected final void setMaxSize(int maxSize) {
		if (maxSize < 1) {
			throw new IllegalArgumentException("max size must be >= 1");
		}
		// For example, the default max of 20 gives 20/4 = 5 per refill, a max of 5 gives 2, and a
		// max of 100 gives 10.
		_maxInPool = maxSize;
		// in other words, be conservative
		// if the pool is small (5), then grab another 2.
		// otherwise grab 1/4th of the amount 
		// up to 10 more, so that if the mx is huge then 
		// we reduce the number of new object creation calls.
		_allocSize = Math.min(10, Math.max(2, _maxInPool/4));
	}
	
	/**
	 * Remember that it might be better to grow the pool then 
	 * to force new allocations up to some maximum.
	 */
	protected void setMaxOutstanding (int maxOutstanding) {
		// Zero or negative means no limit, because willGrant short-circuits on it.
		_maxOutstanding = maxOutstanding;
	}
	
	
	/**
	 * Resets an object before it is put back in the pool.
	 */
	protected abstract void sanitize(Object obj);

	protected abstract Object createNewObj();

	/**
	 * returns true for instances in the case where we support
	 * multiple different classes in the same pool.
	 */
	protected abstract boolean isClassAcceptable(Object newInst);


	/**
	 * Returns null when willGrant refuses, so callers must handle null. Objects are not sanitized
	 * on the way out; that happens only in returnObj.
	 */
	protected Object getObj() {
		Object granted;
		synchronized (_pool) {
			if (! willGrant()) {
				return null;
			}
			_numOutstanding++;
			// Using the _outstandingRefusalTimeLeakDetection
			// is a different type of test then the 
			// _leakTimelimitMSec (which is how the time 
			// should be for checking a 'leak').
			// This is a bit trivial in the code, but when
			// doing a getIt, the 1st time at which no 
			// object is available, by this logic will then
			// be the starting point to consider the
			// object so long in coming (not returned).
			// This is not necessarily the 'leak' test
			// but some other 'are we running out of
			// resources' logic, which for some clients
			// might indeed be fatal and for others might
			// be appropriate.
			_outstandingRefusalTimeLeakDetection = 0L;
			// else grant in case of null values in the pool
			ensurePoolIsCharged();
			// Cannot be empty here: charging pushes at least 2 objects when the pool is empty.
			granted = _pool.pop();
			if (granted == null) { // not done -- dunno about this case -- code might eventually randomly put nulls in the pool
				granted = createNewObj();
			}
		}
		// This runs outside the pool lock, which relies on the map being synchronized.
		if (DEBUG_DETECT_DUPLICATES) {
			getDuplicateMap().remove(granted);
		}
		return granted;
	}

	/**
	 * Calling returnObj() may throw an IllegalStateException
	 * when duplicate detection is on and the object was
	 * already returned.
	 */
	protected void returnObj(Object obj) throws IllegalStateException {
		// A null return leaves the outstanding count unchanged.
		if (obj == null) {
			_returnRejectNull++;
			return;
		}
		// A duplicate throws before sanitize, so it neither decrements the count nor reaches the
		// pool.
		doDuplicateCheckIfNecessary(obj);
		
		try {
			sanitize(obj);
	  		synchronized (_pool) {
	  			// Decremented even when the object is then rejected as full or wrong class,
	  			// because the count tracks granted objects, not pooled ones.
	  			_numOutstanding--;
	  			// clear the 'leak detection' timer
	  			_outstandingRefusalTimeLeakDetection = 0L;
	  			if (_pool.size() < _maxInPool) {
	  				if (isClassAcceptable(obj)) {
	  					_returnAccepted++;
			  			_pool.push(obj);
	  				} else {
	  					_returnRejectClass++;
	  				}
	  			} else {
	  				_returnRejectFull++;
	  			}
	  		}
		} catch (RuntimeException e) {
			// If sanitize throws, the outstanding count is still decremented.
			synchronized (_pool) {
				_numOutstanding--;
			}
			_returnRejectClass++;
			// won't put back in the pool in this case.
		}
	}
							
	/**
	 * Returns true if there is any potential that the next
	 * call to getObj() will actually give a new obj.
	 */
	protected final boolean willGrant() {
		// This does not lock; getObj calls it while holding the _pool lock. It grants when there
		// is no limit, when under the limit, or when idle objects remain.
		if (_maxOutstanding <= 0 // short circuit
		|| _numOutstanding < _maxOutstanding
		|| ! _pool.isEmpty()) {
			return true;
		}
		boolean ret;
		long now = System.currentTimeMillis();
		// The first refusal starts the clock. Once more than _leakTimelimitMSec has passed since
		// then, the outstanding count is reset to 0 and the request is granted. With 5 minutes,
		// that is a call more than 300000 ms after the first refusal.
		if (_outstandingRefusalTimeLeakDetection == 0L) {
			_outstandingRefusalTimeLeakDetection = now;
			ret = false;
		} else if (now > _outstandingRefusalTimeLeakDetection + _leakTimelimitMSec) {
			_leaksDectected++;
			if (VERBOSE_LEAK_DETECTION) {
			    System.out.println("**\n**\n** POSSIBLE LEAK DETECTED\n** Resetting # outstanding objects limit\n** "+this+"\n**");
			}
			_outstandingRefusalTimeLeakDetection = 0L;
			_numOutstanding = 0;
			ret = true;
		} else {
			ret = false;
		}
		if (! ret) {
			_denials++;
		}
		return ret;
	}
	
	protected final void setLeakTimeLimitMSec (long leakTimeLimitMSec) {
		this._leakTimelimitMSec = leakTimeLimitMSec;
	}
	
	private synchronized Map getDuplicateMap() {
		if (_duplicateCheckMap == null) {
			System.out.println("**\n** SPECIAL DEBUG MODE FOR AbstractPool("+_name+")\n**");
			_duplicateCheckMap = Collections.synchronizedMap(new IdentityHashMap(101));
		}
		// Cleared above 5000 entries to bound memory, so a duplicate return from before the clear
		// goes undetected.
		if (_duplicateCheckMap.size() > 5000) {
			_duplicateCheckMap.clear();
		}
		return _duplicateCheckMap;
	}
	/**
	 * Typically this method should only be called in special 
	 * debugging circumstances.
	 */
	private void doDuplicateCheckIfNecessary(Object obj) throws IllegalStateException {
		if (! DEBUG_DETECT_DUPLICATES) {
			return;
		}
		Map m = getDuplicateMap();
		Object obj2 = m.put(obj, obj);
		if (obj2 != null) {
			IllegalStateException e = new IllegalStateException("**\n** CODE ERROR USING AbstractPool\n**\n**Duplicate returned detected("+obj+")\nPOOL toString -> ("+this+")");
			e.printStackTrace(System.out);
			throw e;
		}
	}
	
	private void ensurePoolIsCharged() {
		if (_pool.isEmpty()) {
			_getEmptyPool++;
			for (int ii=0; ii<_allocSize; ii++) {
				_pool.push(createNewObj());
			}
		} else {
			_getFromPool++;
		}
	}
	
	
	public String toString() {
		StringBuffer sb = new StringBuffer(300);
		sb.append(_name);
		sb.append(" Stats: max size(").append(_maxInPool);
		sb.append("), current size (").append(_pool.size());
		sb.append(")\n\t get from pool(").append(_getFromPool);
		sb.append("), get empty pool(").append(_getEmptyPool);
		sb.append("),\n\t return accepted(").append(_returnAccepted);
		sb.append("), return reject full(").append(_returnRejectFull);
		sb.append("),\n\t return reject class(").append(_returnRejectClass);
		sb.append("), return reject null(").append(_returnRejectNull);
		// The leak count is shown only when there have been denials.
		if (_denials > 0) {
			if (_leaksDectected > 0) {
				sb.append("),\n\t LEAKS DETECTED(").append(_leaksDectected);
			}
			sb.append("),\n\t Denials(").append(_denials);
		}
		sb.append(").");
		return sb.toString();
	}
}
