/*
 * Sends messages or throwables, each tagged with a status code, to a log4j logger at info, warn or
 * error level, and keeps the highest status seen for getWorstStatus. Codes rise with severity from
 * ITEM_OK (0) to PRODUCT_FATAL (5), and every static method locks the class.
 */
package com.ralnoro.apps.citationmigration.dataexploration.common;

import org.apache.logging.log4j.LogManager;

public class Logger {
    static final org.apache.logging.log4j.Logger logger = 
            LogManager.getLogger( Logger.class.getName() );
    
	public static final int PRODUCT_FATAL = 5;
	public static final int PRODUCT_ERROR = 4;
	public static final int ITEM_MISSING=3;
	public static final int ITEM_WARNING=2;
	public static final int ITEM_REF_ONLY=1;
	public static final int ITEM_OK = 0;
	/**
	 * A running maximum over every status passed to either log method; it never decreases, so
	 * logging 2 and then 0 leaves 2.
	 */
	private static int worstStatus = ITEM_OK;
	public Logger() {
		super();
	}
	
	public static synchronized void log(int status, Throwable t) {
		worstStatus = Math.max(status, worstStatus);
		switch (status) {
			case ITEM_OK:
			case ITEM_REF_ONLY:
				logger.info(t);
				break;
			case ITEM_MISSING:
			case ITEM_WARNING:
				logger.warn(t);
				break;
			case PRODUCT_ERROR:
			case PRODUCT_FATAL:
				logger.error(t);
				break;
			default:
				// Codes outside 0 to 5 log as errors but still feed the maximum.
				logger.error(t);
		}		
	}

	
	public static synchronized void log(int status, String localizedMessage) {
		worstStatus = Math.max(status, worstStatus);
		switch (status) {
			case ITEM_OK:
			case ITEM_REF_ONLY:
				logger.info(localizedMessage);
				break;
			case ITEM_MISSING:
			case ITEM_WARNING:
				logger.warn(localizedMessage);
				break;
			case PRODUCT_ERROR:
			case PRODUCT_FATAL:
				logger.error(localizedMessage);
				break;
			default:
				logger.error(localizedMessage);
		}		
	}
	
	public static synchronized int getWorstStatus() {
		return worstStatus;
	}

}
