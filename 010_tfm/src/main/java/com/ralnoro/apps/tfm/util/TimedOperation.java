package com.ralnoro.apps.tfm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** 
 *	By creating a new instance of this class, you create a timing point
 *	Call its stop method to get the message written to the messager.
 *	You can call stop any number of times and it will print out the time
 *	each time.
 *
 */
public class TimedOperation {
	transient private String name;
	transient long startTime;
	transient MessageInterface messager;
    transient private boolean force=false;
	static final long PRINTTHRESHOLD=100;
	
	// this is used for formatting if need be
	private static SimpleDateFormat tf;
	
	/** place internal caller in constructor to compute time
	 *  params: n is descriptive name of timing, mi receives the messages
	 */
	public  TimedOperation(String n,MessageInterface mi) {
        this(n,mi,false);
    }

    /** holder for force constructor */
	public TimedOperation(String n,MessageInterface mi,boolean f) {
		name=n;
		messager=mi;
        force = f;
        if(force) {
            messager.message("Starting "+n);
        }
		startTime=msecs();
	}
		
	private String format(long interval) {
		// under a second: print in milliseconds
		// otherwise: print in HH:mm:ss.SSS format
		synchronized (TimedOperation.class) {
		if(tf==null) {
			tf=new SimpleDateFormat("HH:mm:ss.SSS");
			tf.setTimeZone(TimeZone.getTimeZone("GMT"));
		}	
		if(interval < 1000)
			return String.valueOf(interval)+"ms";
		Date d=new Date(interval);
		return tf.format(d);
		}
	}

	/** get the number of milliseconds */
	private long msecs()
	{
		return System.currentTimeMillis();
	}

	
	/** stop takes the elapsed time and prints it if forced or above the threshold */
	public void stop()
	{
		long endTime=msecs();
		long timeToComplete=endTime-startTime;
		if(force ||  timeToComplete >= PRINTTHRESHOLD) {
			String formatedTime=format(timeToComplete);
			messager.message("Completed "+name+" in "+formatedTime);
		}
	}


}
