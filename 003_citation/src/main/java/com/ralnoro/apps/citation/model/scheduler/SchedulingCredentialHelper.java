/*
 * Determines the shared scheduling-server credential once and caches it in a lazily created
 * singleton. With the in-process scheduler it uses fixed placeholder values. Otherwise it reads
 * three candidates: an override property pair, the identity a trusted metadata session holds in
 * the configured authentication domain, and a legacy property pair. It takes the first non-null
 * candidate in that order. The choice is logged at INFO, raised to WARN when nothing is found,
 * when password logging is on, or when a lower-priority candidate differs from the chosen one.
 */
package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.user.UserIdentityInterface;

/**
 * Determines the shared credential used to access the LSF scheduling server,
 * from override properties, the metadata authentication domain or legacy properties.
 */
class SchedulingCredentialHelper {
	
	private static final String LSF_CREDENTIAL_AUTH_DOMAIN_PROP = "wrs.scheduling.LSFCredentialDomain";
	/**
	 * Read once at class load, with a default domain name; the metadata lookup is skipped when the
	 * resulting name is empty.
	 */
	private static final String LSF_CREDENTIAL_AUTH_DOMAIN = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(LSF_CREDENTIAL_AUTH_DOMAIN_PROP, "LSFServicesAuthWRS");
	
	private static final String LSF_CREDENTIAL_GROUP_PROP = "wrs.scheduling.LSFCredentialGroup";
	/**
	 * Used here only as a parameter of the log messages that name where the credential is
	 * expected.
	 */
	private static final String LSF_CREDENTIAL_GROUP = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(LSF_CREDENTIAL_GROUP_PROP, "LSFServices");

	private static final String OVERRIDE_PROP_NAME_LSF_UID = "wrs.scheduling.LSFSchedulingServerUID.override"; //$NON-NLS-1$
	private static final String OVERRIDE_PROP_NAME_LSF_PW = "wrs.scheduling.LSFSchedulingServerPw.override"; //$NON-NLS-1$
	
	static final String LEGACY_PROP_NAME_LSF_UID = "wrs.scheduling.LSFSchedulingServerUID"; //$NON-NLS-1$
	private static final String LEGACY_PROP_NAME_LSF_PW = "wrs.scheduling.LSFSchedulingServerPw"; //$NON-NLS-1$

	//when set, the password is included in the credential log output
	private static final boolean DEBUG_LOG_LSF_USER_PW = PropertyHelper.getPropertyAsBool("wrs.scheduling.logLSFUserPassword", false);	

	/**
	 * Holds the chosen credential. It stays null when no source yields one, so every later call
	 * repeats the whole search and its logging.
	 */
	private SchedulingCredential _lsfSharedSchedulingCredential;
	
	private static SchedulingCredentialHelper _instance;

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	static synchronized SchedulingCredentialHelper instance() {
		if (_instance == null) {
			_instance = new SchedulingCredentialHelper();
		}
		return _instance;
	}
	
	private SchedulingCredentialHelper() {
		
	}
    	
	/**
	 * A _shared_ credential is used to access ListEntries that <b>all</b> Citation users can access. Example - jobDefinitions for LSF
	 *
	 * Precedence to retrieve Shared Credential used.
	 * <br>1) If in process is configured, return placeholder values
	 * <br>2) Override properties,
	 * <br>3) the metadata authentication domain,
	 * <br>4) finally the legacy properties.  
	 *
	 * @return null if shared credentials have not been established 
	 */
	public SchedulingCredential getSharedSchedulingCredential() throws WRSSchedulerException {
		// Computed on the first call, and again on any call while the previous result was null.
		if (_lsfSharedSchedulingCredential == null) {
			int logLevel = Log.INFO;
			SchedulingCredential lsfCredential;
			
			if (LowLevelScheduleServices.useInProcessScheduler()) {
				lsfCredential = new SchedulingCredential("placeholderIPScheduleID", "placeholderIPSchedulePW");
				SessionScopeManager.getLogWOSession(this).log(logLevel, "IP Scheduling: shared credential is only a placeholder.");
			} else {
				//from overrides - used as is, without any decoding
				SchedulingCredential schedulingCredentialFromOverrideProperties = determineSchedulingCredential_fromOverrideProperties();
				//from the metadata authentication domain
				SchedulingCredential schedulingCredentialFromMetadataGroup = null;
				// A metadata lookup failure is rethrown only when no override credential exists;
				// with overrides present the failure is dropped and the override wins.
				try {
					schedulingCredentialFromMetadataGroup = determineSchedulingCredential_fromMetadataGroup();
				} catch (WRSSchedulerException e) {
					if (schedulingCredentialFromOverrideProperties == null) {
						throw e;
					}
				}
				//from legacy
				SchedulingCredential schedulingCredentialFromLegacyProperties = determineSchedulingCredential_fromLegacyProperties();

				L10N  l10n = getL10N();
				String sourceOverride = l10n.getString("wrs.schedulingcredential.sourceOverrideProperties.txt");
				String sourceMetadata = l10n.getString("wrs.schedulingcredential.sourceMetadataGroup.txt");
				String sourceLegacyProps = l10n.getString("wrs.schedulingcredential.sourceLegacyProperties.txt");
				
				SchedulingCredential foundCredential;
				String source;
				// Precedence: override properties, then the metadata domain, then the legacy
				// properties; with none of them the result is null.
				if (schedulingCredentialFromOverrideProperties != null) {
					foundCredential = schedulingCredentialFromOverrideProperties;
					source = sourceOverride;
				} else if (schedulingCredentialFromMetadataGroup != null) {
					foundCredential = schedulingCredentialFromMetadataGroup;
					source = sourceMetadata;
				} else if (schedulingCredentialFromLegacyProperties != null) {
					foundCredential = schedulingCredentialFromLegacyProperties;
					source = sourceLegacyProps;
				} else {
					foundCredential = null;
					source = null;
				}
				lsfCredential = foundCredential;
				
				StringBuilder b = new StringBuilder();
				if (foundCredential == null) {
					logLevel = Log.WARN;
					// The missing-credential warning names the authentication domain, the group
					// and both override property names as the places to configure.
					Object[] params = {LSF_CREDENTIAL_AUTH_DOMAIN,
							LSF_CREDENTIAL_GROUP, OVERRIDE_PROP_NAME_LSF_UID,
							OVERRIDE_PROP_NAME_LSF_PW};
					b.append(l10n.processFormat("wrs.schedulingcredential.missingLSFCredential.fmt.txt", params));
				} else {
					if (DEBUG_LOG_LSF_USER_PW) {
						b.append("[Note: password is shown here because of a debugging property is set (also elevating this message to WARN)]\n\t");
						logLevel = Log.WARN;
					}
					b.append(l10n.processFormat("wrs.schedulingcredential.lsfCredential.fmt.txt", credentialToStr(foundCredential), source));
					
					// A lower-priority source that also yielded a credential but differs from the
					// chosen one raises the level to WARN and adds a notice. equals compares both
					// user name and password, so a password difference alone triggers it.
					if ((schedulingCredentialFromMetadataGroup != null) && !foundCredential.equals(schedulingCredentialFromMetadataGroup)) {
						logLevel = Log.WARN;
						b.append("\n\t").append(l10n.processFormat("wrs.schedulingcredential.overrideNotice.fmt.txt", sourceMetadata, LSF_CREDENTIAL_GROUP, credentialToStr(schedulingCredentialFromMetadataGroup)));
					} 
					if ((schedulingCredentialFromLegacyProperties != null) && !foundCredential.equals(schedulingCredentialFromLegacyProperties)) {
						logLevel = Log.WARN;
						b.append("\n\t").append(l10n.processFormat("wrs.schedulingcredential.overrideNotice.fmt.txt", sourceLegacyProps, LEGACY_PROP_NAME_LSF_UID, credentialToStr(schedulingCredentialFromLegacyProperties)));
					}
				}
				SessionScopeManager.getLogWOSession(this).log(logLevel, b);
			}
			// The placeholder or the found credential, possibly null, is cached here.
			_lsfSharedSchedulingCredential = lsfCredential;
		} 
		return _lsfSharedSchedulingCredential;
	}
	
	/**
	 * Renders the user name through a localized format and appends the password only when the
	 * debug property is set.
	 */
	private String credentialToStr(SchedulingCredential credential) {
		if (credential == null) {
			return "null";
		}
		StringBuilder b  = new StringBuilder(50);
		b.append(getL10N().processFormat("wrs.schedulingcredential.userName.fmt.txt", credential.getUserName()));
		if (DEBUG_LOG_LSF_USER_PW) {
			b.append(", Password: ").append(credential.getPw());
		}
		return b.toString();
	}

	
	
	/**
	 * This try to build the required account values from single properties. 
	 * <br>This is for extra flexibility, overriding the values from the metadata authentication domain
	 * @return an LSFCredential if all items are found in the property file, otherwise returns null.
	 * <br> if the property is there it doesn't do any validation or encoding/decoding.
	 */
	private SchedulingCredential determineSchedulingCredential_fromOverrideProperties() {	
		return determineSchedulingCredential_fromProperties(OVERRIDE_PROP_NAME_LSF_UID,
				OVERRIDE_PROP_NAME_LSF_PW);
	}	
	
	private SchedulingCredential determineSchedulingCredential_fromProperties(
			String userIdPropName, String pwPropName) {
		SchedulingCredential schedulingCredential = null;
		// Both properties must be present; with only one of them set the result is null. Values,
		// including empty strings, are used as read, without decoding.
		String propUserName = PropertyHelper.getProperty(userIdPropName);
		String propPw = PropertyHelper.getProperty(pwPropName);
		if ((propUserName != null) && propPw != null) {
			schedulingCredential = new SchedulingCredential(propUserName, propPw);
		}
		return schedulingCredential;
	}
	
	private SchedulingCredential determineSchedulingCredential_fromMetadataGroup() throws WRSSchedulerException {
		SchedulingCredential schedulingCredential = null; 
		try {
			String authDomainName = LSF_CREDENTIAL_AUTH_DOMAIN;
			if (CommonUtils.isNotEmpty(authDomainName)) {
				//if access can't be obtained an exception is thrown.
				UserIdentityInterface wrsHidiIdentrity = getTrustedUser().getUserContext().getIdentityByDomain(authDomainName);
				// A missing identity in the domain yields null without an error, so the next
				// source in precedence is used.
				if (wrsHidiIdentrity != null) {
					// Principal and credential are converted with toString as they are, without
					// any decoding.
					String userName = wrsHidiIdentrity.getPrincipal().toString();
					String pw =  wrsHidiIdentrity.getCredential().toString();
					schedulingCredential = new SchedulingCredential(userName, pw);
				}
			}
		} catch (Exception e) {
			//An exception here means the LSF credential cannot be determined
			throw new WRSSchedulerException(e, getL10N().getString("wrs.schedulingcredential.unknownLSFCredential.txt"));
		}
		return schedulingCredential;
	}
	
	private SchedulingCredential determineSchedulingCredential_fromLegacyProperties() {	
		return determineSchedulingCredential_fromProperties(LEGACY_PROP_NAME_LSF_UID,
				LEGACY_PROP_NAME_LSF_PW);
	}	
	
	private SessionScopeManager getTrustedUser() throws WRSSchedulerException {
		try {
			// The metadata write session serves as the trusted user. A logon failure is wrapped in
			// WRSSchedulerException.
			return MultiSessionManager.instance().getSessionForMetadataWrite();
		} catch (CitationLogonException e) {
			throw new WRSSchedulerException(e, "failure to access trusted user");
		}
	}
	
	private L10N getL10N() {
		L10N l10n;
		try {
			// Falls back to the default L10N when the trusted session cannot be obtained, so log
			// messages can still be localized.
			l10n = getTrustedUser().getL10N();
		} catch (Exception e) {
			l10n = L10N.getDefaultL10N();
		}
		return l10n;
	}
	
	SchedulingCredential unitTestDeterminSchedulignCredential(int credentialWhichOnlyForUnitTestingPurposes) throws WRSSchedulerException {
		SchedulingCredential credential;
		// Reads one source directly, bypassing cache and precedence: 1 for override, 2 for
		// metadata, 3 for legacy. Any other number throws IllegalArgumentException.
		switch (credentialWhichOnlyForUnitTestingPurposes) {
			case 1: credential = determineSchedulingCredential_fromOverrideProperties(); break;
			case 2: credential = determineSchedulingCredential_fromMetadataGroup(); break;
			case 3: credential = determineSchedulingCredential_fromLegacyProperties(); break;
			default:
				throw new IllegalArgumentException("phase expected 1-3, it was: " + credentialWhichOnlyForUnitTestingPurposes);
		}
		return credential;
	}

	
	static String decodeIfNecessary(String sasEncodedOrPlainTextValue) {
		String rval;
		try {
			// Tries CommonUtils.decodeSas and returns the input unchanged when that throws a
			// runtime exception, so values that are not encoded pass through as they are.
			rval = CommonUtils.decodeSas(sasEncodedOrPlainTextValue);
		} catch (RuntimeException re) {
			rval = sasEncodedOrPlainTextValue;
		}
		return rval;
	}
}
