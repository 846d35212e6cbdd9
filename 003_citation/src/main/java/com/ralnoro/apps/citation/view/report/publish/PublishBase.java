package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.information.metadata.ChannelInterface;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.publish.TransportFactory;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * An abstract base class for the publish classes.
 * 
 */
abstract class PublishBase implements IPublish {
	
	private static final long _HOURS_PER_DAY = 24L;
	private static final long _MINUTES_PER_HOUR = 60L;
	private static final long SECONDS_PER_MINUTE = 60L;
	private static final long _MS_PER_SECOND = 1000L;
	/**
	 * One day is 24 × 60 × 60 × 1000 = 86,400,000 ms. It is a long so that multiplying it by a day
	 * count does not overflow int.
	 */
	private static final long _MS_PER_DAY = _MINUTES_PER_HOUR * _HOURS_PER_DAY * SECONDS_PER_MINUTE * _MS_PER_SECOND;

	/**
	 * 
	 * @param ssm
	 * @throws IllegalArgumentException
	 */
	protected PublishBase(SessionScopeManager ssm) {
		
		// Checked first because the constructor reads user preferences through this manager a few
		// lines below.
		if ( null == ssm ) {
			throw new IllegalArgumentException("session cannot be null");
		}
		
		_ssm = ssm;
		_channel = null;
		_description = null;
		_reportName = null;
		
		// Expiration starts from the user's stored preference. setExpiration can replace it later
		// for this publisher.
		_expirationDays = this.getUserPreferences().getChannelContentAgeDays();
	}
	// constructor
	
	/**
	 * Error if you try to pass null
	 * 
	 * @throws PublishException
	 *             If you pass a null channel
	 */
	public void setChannel(ChannelInterface ci) throws PublishException {
		if (null == ci)
			throw new PublishException(
					new IllegalArgumentException(),
					"channel cannot be null");

		_channel = ci;
	}

	/**
	 * No restrictions on the value you set as the description
	 */
	public void setDescription(String description) {
		_description = description;
	}
	protected final String getDescription() { return _description; }
	
	/**
	 * Will throw if the expiry date is invalid.  Also sets the user preferences.
	 * 
	 * @param daysFromNow
	 * @throws PublishException
	 */
	public void setExpiration(int daysFromNow) throws PublishException {
		// Validation runs before anything is written, so an invalid value leaves both the stored
		// preference and this object unchanged.
		if ( UserPreferences.isChannelContentAgeDaysInvalid(daysFromNow) )
			throw new PublishException(new IllegalArgumentException(), "invalid expiration value");
		
		//->do it
		this.getUserPreferences().setChannelContentAgeDays(daysFromNow);	
		
		// The new value is saved to the user's preferences as well as used for this publisher's
		// next publish.
		_expirationDays = daysFromNow;
	}

	/**
	 * Puts the information in the channel.
	 * 
	 * @param resultPackage The item to publish
	 * @throws PublishException If things don't work out
	 */
	protected void publishResultPackage(ResultPackageInterface resultPackage) throws PublishException {
		
		if ( null == resultPackage )
			throw new PublishException(new IllegalArgumentException(), "result package cannot be null");
		
		//check
		if ( _channel == null )
			throw new PublishException(new IllegalStateException(), "no channel supplied for publish");
		
		// A null context is treated as not logged in. The channel transport below is built from
		// this context.
		SessionContextInterface sci = this.getSessionScopeManager().getSessionContext();
		if ( sci == null )
			throw new PublishException(new IllegalStateException(), "null session, user not logged in?");
		
		//->set the expiration date
		this.setExpirationDate(resultPackage);
		
		// The expiration is already stamped on the package here. Transport failures are wrapped so
		// callers only handle PublishException.
		try {
			TransportFactory transportFactory = new TransportFactory();
			transportFactory.getChannelTransport(_channel, null, sci).publishResultPackage(resultPackage, false);
		}
		catch ( TransportException te ) { throw new PublishException(te, te.getMessage()); }
	}
	// publishResultPackage
	
	/**
	 * Adds the expiration date to the result package provided
	 * 
	 * @param resultPackage
	 * @throws PublishException
	 */
	private void setExpirationDate(ResultPackageInterface resultPackage) throws PublishException {
		if ( null == resultPackage )
			throw new PublishException(new IllegalArgumentException(), "null resultPackage");
		
		// Expiration counts from the moment of publishing. For example, 7 days adds 7 × 86,400,000
		// = 604,800,000 ms to the current time.
		try {
			//->set it up
			long expirationDate = System.currentTimeMillis() + ( _MS_PER_DAY * this._expirationDays );
			
			//->save it
			resultPackage.setExpirationDateTime(expirationDate);
			
			//->log
			this.getSessionScopeManager().getLog(this).log(Log.DEBUG, "expiration date set to ", new Date(expirationDate));
		}
		catch ( IllegalStateException ise ) { throw new PublishException(ise, ise.getMessage()); }
		catch ( RemoteException re ) { throw new PublishException(re, re.getMessage()); }
	}
	// setExpirationDate
	
	/**
	 * Returns the report name, as sent by set method.
	 * 
	 * @return The name of the report.
	 */
	protected final String getReportName() { return _reportName; }
	
	/**
	 * Sets a default report name to use -- occurring when there is no name set by the Rendering instance
	 * 
	 * @param reportName
	 */
	public void setReportName(String reportName) { _reportName = reportName;  }
	
	/**
	 * Where our session is kept.
	 * 
	 * @return The SessionScopeManager to use.
	 */
	protected final SessionScopeManager getSessionScopeManager() { return _ssm; }
	private UserPreferences getUserPreferences() { return this.getSessionScopeManager().getUserPreferences(); }
	
	/**
	 * The default number of days until the published channel content expires.<br>
	 * This will be set by the user's preferences, but can be overridden by using setExpiration.
	 */
	private int _expirationDays;
	
	/**
	 * The channel we're going to publish too -- this will be set on every setChannel call.
	 */
	private ChannelInterface _channel;
	
	/**
	 * The description for the user
	 */
	private String _description;
	
	/**
	 * The default value for the file name, if one was not given
	 */
	private String _reportName;
	
	/**
	 * The reference to the session manager for the current thread
	 */
	private SessionScopeManager _ssm;
	
} // PublishBase
