package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Provides a facility for getting the various objects that implement publish
 * 
 */
public class PublishFactory {
	
	/**
	 * Only static factory methods are used; no instances are ever made.
	 */
	private PublishFactory() {}

	/**
	 * These ids are the only values both factory methods accept as publishTypeID.
	 */
	public static final int PUBLISH_AS_LIVE = 0;
	public static final int PUBLISH_AS_BATCH = 1;
	public static final int PUBLISH_AS_STATIC = 2;
	
	/**
	 * Gets an object that can publish reports (SAS and PDF -- but not XML... that's a PublishFile)
	 * 
	 * @param publishTypeID The index into one of the values defined (PUBLISH_AS_LIVE, PUBLISH_AS_BATCH, or PUBLISH_AS_STATIC)
	 * @param ssm The reference to the object we should use to manage session level data
	 * @return An object that can publish reports
	 */
	public static IPublishReport newPublishReportInstance(int publishTypeID, SessionScopeManager ssm) {
		IPublishReport ipub;
		
		// Static reports go to the PDF publisher. Any unknown id throws IllegalArgumentException
		// with no message.
		switch ( publishTypeID ) {
			case PUBLISH_AS_LIVE:
				ipub = new PublishLiveReportImpl(ssm);
				break;
			case PUBLISH_AS_BATCH:
				ipub = new PublishBatchReportImpl(ssm);
				break;
			case PUBLISH_AS_STATIC:
				ipub = new PublishPdfReportImpl(ssm);
				break;
			default:
				throw new IllegalArgumentException();
		}
		
		return ipub;
	}
	// newPublishReportInstance
	
	/**
	 * Returns an object that can publish files (SRX and PDF).
	 * 
	 * @param publishTypeID The index into one of the values for the publish type (one of the following: PUBLISH_AS_LIVE, PUBLISH_AS_BATCH, or PUBLISH_AS_STATIC)
	 * @param ssm The reference to the object we should use to manage session level data
	 * @return An object that can publish files
	 */
	public static IPublishFile newPublishFileInstance(int publishTypeID, SessionScopeManager ssm) {
		IPublishFile ipub;
		
		// Live and batch share the XML file publisher, and only static gets PDF. Other ids throw
		// IllegalArgumentException.
		if ( (PUBLISH_AS_LIVE == publishTypeID) || (PUBLISH_AS_BATCH == publishTypeID) )
			ipub = new PublishXmlFileImpl(ssm);
		else if ( PUBLISH_AS_STATIC == publishTypeID )
			ipub = new PublishPdfFileImpl(ssm);
		else
			throw new IllegalArgumentException();

		return ipub;
	}
	// newPublishFileInstance
	
} // PublishFactory
