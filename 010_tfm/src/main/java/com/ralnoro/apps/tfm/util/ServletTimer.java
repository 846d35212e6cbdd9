package com.ralnoro.apps.tfm.util;

/** 
 *	Factory for TimedOperation objects that report through the "Timer"
 *	message category.
 *
 */
public class ServletTimer {

	static MessageInterface mi=new ServletMessage("Timer");
	
    /** start is a static method that creates a new timing object
     *  reporting to mi.
     */
	public static TimedOperation start(String op) {
		return (new TimedOperation(op,mi));
	}

    /** alternative start. if force is true, short timers get reported too
     *  params: op - name of op being timed
     *          force - force the timer to report no matter what its length
     */
    public static TimedOperation start(String op, boolean force) {
		return (new TimedOperation(op,mi,force));
    }
	
}
