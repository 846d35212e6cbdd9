/*
 * Collects the data one application hands to this one at logon: return links, a report path and
 * its prompt values. It also keeps a deferred request path and its parameters to replay later. The
 * constructor runs init, which reads a map first from the HTTP session and then from the remote
 * session context, using the credential's request id as the key. getPortalRequestData caches that
 * map and removes it from its source, so each copy is consumed once. Back-link lists are turned
 * into arrays and padded to balance, then the report path and prompts are taken over.
 * Property-driven flags can inject generated data into the remote context before it is read.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.webapp.remote.session.RemoteContextManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Holds a "work request": data handed over by another application (return links, a report
 * to render and its prompt values), read from the HTTP session or from the remote session
 * context, plus a deferred request to replay after logon.
 * <br><br>
 * Well-known keys of the transferred map:
 * <br>
 *		"saspfs_request_backlabel_list"			: list of return link labels
 * <br>
 *		"saspfs_request_backurl_list"			: list of return link urls
 * <br>
 *		"saspfs_request_backdescription_list"		: list of return link descriptions
 * <br>
 *		"saspfs_request_path_url"			: path url of the report to render
 * <br>
 *		"saspfs_request_report_prompts"			: Map (string key) -> array of objects
 * <br>
 *		"saspfs_request_auth_domain"			: authentication domain used
 */
public class WorkRequest
{
	/**
	 * This key names the transferred map as an HTTP session attribute (read and removed by
	 * getPortalRequestData, written by tempHack_preserveTransferRequestMap), as a request
	 * attribute, and as the request parameter read by getRemoteRequestId.
	 */
	private static final String KEY_CURRENT_SESSION_REQUEST =
			"saspfs_sessionrequest";
	public static final String KEY_SESSIONID =
			"saspfs_sessionid";
	private static final String KEY_DOMAIN_USED =
			"saspfs_request_auth_domain";
	private static final String KEY_BACK_LABELS =
			"saspfs_request_backlabel_list";
	private static final String KEY_BACK_URLS =
			"saspfs_request_backurl_list";
	private static final String KEY_BACK_DESCRIPTIONS =
			"saspfs_request_backdescription_list";
	private static final String KEY_REPORT_TO_RENDER =
			"saspfs_request_path_url";
	/**
	 * Package visible. The value under this key must be a Map of prompt name to an array; init
	 * casts it and stores it unchanged.
	 */
	static final String KEY_MAP_OF_REPORT_PROMPTS =
			"saspfs_request_report_prompts";

	/** extra logging for Work Request mechanism */
	public static final boolean VERBOSE_LOG_WORK_REQUESTS = PropertyHelper.getPropertyAsBool("wrs.workrequest.verboseLog", false);

	private SessionScopeManager _sessionManager;
	private Log _log;
	private boolean _multiApplication;
	/**
	 * Parallel arrays: index i of labels, urls and descriptions describes one return link.
	 * repairUnbalancedBackReferences pads labels and descriptions so they are at least as long as
	 * the urls.
	 */
	private String[] _backLabels;
	private String[] _backURLs;
	private String[] _backDescriptions;
	/**
	 * An empty string, not null, means no report; setDefaults and extractPathUrlFromRequest both
	 * store "" for that case.
	 */
	private String _reportToRenderPathUrlStr;
	private String _deferredRequestPath;
	private Map _deferredRequestParameters;
	/**
	 * Carried into a new instance by the three-argument constructor and cleared only by reset.
	 */
	private boolean _isAcknowledged = false;
	private Map _mapOfReportPrompts;

	public boolean isAcknowledged ()
	{
		return _isAcknowledged;
	}

	/** marks this request as acknowledged. */
	public void acknowledge ()
	{
		_isAcknowledged = true;
	}

	/**
	 * Clears the report path, the deferred path and parameters, and the acknowledged flag, but
	 * keeps back links, prompts and the multi-application flag.
	 */
	public void reset ()
	{
		setReportToRenderPathUrlStr(null);
		// The cast picks the String overload, since a bare null would match both
		// setDeferredRequestPath overloads.
		setDeferredRequestPath((String) null);
		setDeferredRequestParameters(null);
		_isAcknowledged = false;
	}

	/**
	 * Any RuntimeException from reading the parameter, including one from a null request, yields
	 * false rather than propagating.
	 */
	public static boolean requestContainsRemoteSessionId (HttpServletRequest request)
	{
		boolean containsRemote = false;
		try
		{
			if (CommonUtils.isNotEmpty(request.getParameter(KEY_SESSIONID)))
			{
				containsRemote = true;
			}
		}
		catch (RuntimeException e)
		{
			//no-op
		}
		return containsRemote;
	}

	/**
	 * Returns the value of the request parameter named by KEY_CURRENT_SESSION_REQUEST, or null for
	 * a null request or a missing parameter.
	 */
	public static String getRemoteRequestId (HttpServletRequest request)
	{
		String id = null;
		if (request != null)
		{
			id = request.getParameter(KEY_CURRENT_SESSION_REQUEST);
		}
		return id;
	}

	/** reads the authentication domain from the remote request data, without removing that data */
	public static String getDomainPortalUserUsed (SessionContextInterface sci, String requestKey)
	{
		String usedDomain = null;
		try
		{
			// Passes doRemove false so the map stays in the remote context for the later,
			// consuming read in init.
			Map portalRequests = getPortalRequestDataFromRemoteSession
			(sci, requestKey, false);
			if (portalRequests != null)
			{
				usedDomain = (String) portalRequests.get(KEY_DOMAIN_USED);
			}
		}
		catch (RuntimeException e)
		{
			//no-op
		}

		return usedDomain;
	}

	/**
	 * An empty requestId returns null without touching the context. A failure of the get or the
	 * remove is logged at INFO and swallowed; if only the remove fails, the map already read is
	 * still returned.
	 */
	private static Map getPortalRequestDataFromRemoteSession
		(SessionContextInterface sessionContext, String requestId, boolean doRemove)
	{
		Map portalRequestData = null;
		if (CommonUtils.isNotEmpty(requestId))
		{
			try
			{
				portalRequestData = (Map) sessionContext.getAttribute(requestId);
				if (doRemove)
				{
					sessionContext.removeAttribute(requestId);
				}
			}
			catch (Exception e)
			{
				//w/o a session scope manager, we can only curse at the log
				SessionScopeManager.getLogWOSession(WorkRequest.class).log(Log.INFO,
						"PortalXfer problem, ignoring: ",
						 e);
			}
		}
		return portalRequestData;
	}

	/**
	 * Only looks at the cached map or the HTTP session attribute, because null arguments keep
	 * getPortalRequestData away from the remote branch. After a successful init it returns true
	 * from the cache even though the session attribute is gone.
	 */
	public boolean hasRemoteRequestData ()
	{
		boolean hasData = false;
		try
		{
			hasData = getPortalRequestData(null, null) != null;
		}
		catch (RuntimeException e)
		{
			//ignore
		}

		return hasData;
	}

	/**
	 * Cache of the transferred map. Once it is non-null, getPortalRequestData returns it and never
	 * rereads either source; while it is null, each call tries again.
	 */
	private Map __portalRequestData;

	/** reads the request data once, from the HTTP session first, then from the remote session context; both sources are cleared */
	private synchronized final Map getPortalRequestData(SessionContextInterface sessionContext, String requestId)
	{
		if (__portalRequestData == null)
		{
			try
			{
				HttpSession httpSession = this._sessionManager.getHttpSession();
				__portalRequestData = (Map) httpSession.getAttribute(KEY_CURRENT_SESSION_REQUEST);
				// Removing right after reading makes the HTTP-session copy usable once. The
				// attribute is removed even when it was absent.
				httpSession.removeAttribute(KEY_CURRENT_SESSION_REQUEST);
			}
			catch (RuntimeException e)
			{
				//no-op
			}
			// The remote context is consulted only when the HTTP session held nothing and both
			// arguments are given.
			if (__portalRequestData == null
					&& sessionContext != null
					&& requestId != null)
			{
				__portalRequestData = getPortalRequestDataFromRemoteSession
					(sessionContext, requestId, true);
			}
		}
		return __portalRequestData;
	}

	public WorkRequest (SessionScopeManager sessionManager, CitationLogonCredential logonCredential)
	{
		this(sessionManager, logonCredential, null);
	}

	/** carries over the deferred request and the acknowledged state from a prior request, if any */
	public WorkRequest (SessionScopeManager sessionManager, CitationLogonCredential logonCredential, WorkRequest priorWorkRequest)
	{
		_sessionManager = sessionManager;
		_log = sessionManager.getLog(this);
		// init runs before the prior request's state is copied, because init calls setDefaults,
		// which would otherwise blank the inherited deferred path.
		init(logonCredential);
		if (priorWorkRequest != null)
		{
			this._deferredRequestPath = priorWorkRequest._deferredRequestPath;
			// A null or empty prior parameter map leaves this one null. A non-empty one is copied
			// into a new HashMap, so the two instances do not share the map, though they share the
			// values inside it.
			if (priorWorkRequest._deferredRequestParameters != null
					&& !priorWorkRequest._deferredRequestParameters.isEmpty())
			{
				this._deferredRequestParameters = new java.util.HashMap(priorWorkRequest._deferredRequestParameters);
			}
			_isAcknowledged = priorWorkRequest._isAcknowledged;
		}
		// Logs this request through toString only when isWorkToDo finds a report path or a
		// deferred path.
		if (isWorkToDo() && _log.willLog(infoOrWarnLogLevel()))
		{
			_log.log(infoOrWarnLogLevel(), this);
		}
	}


	/**
	 * Public and not final, so it can be switched at runtime. When true, init runs even without a
	 * session id and injects generated data.
	 */
	public static boolean FAKE_REQUEST_ENABLED = PropertyHelper.getPropertyAsBool("wrs.workrequest.fake.enabled", false);

	/** removes ALL return labels, urls and descriptions */
	private static final boolean FAKE_REMOVE_RETURN_LABELS = PropertyHelper.getPropertyAsBool("wrs.workrequest.fake.suppressAllReturnLabels", false);

	private void init (CitationLogonCredential logonCredential)
	{
		String requestKey = null;
		if (logonCredential != null)
		{
			requestKey = logonCredential.getBipSessionId();
		}

		// Defaults are set first, so a request with no key ends with null back links, "" paths and
		// multiApplication false.
		setDefaults();


		// Without a non-empty session id and without the fake flag, the object keeps only the
		// defaults.
		if (CommonUtils.isNotEmpty(requestKey)
				|| FAKE_REQUEST_ENABLED)
		{

			if (VERBOSE_LOG_WORK_REQUESTS)
			{
				this._log.log(Log.WARN, "** NOTE ** special debug flag requests 'verbose' logging of this class.  Promoting some 'info' messages to 'warn'");
			}

			try
			{
				// This first read uses only the HTTP session, because no context or id is passed
				// yet.
				Map portalRequestData = getPortalRequestData(null, null);

				if (portalRequestData == null)
				{
					SessionContextInterface remoteSessionContext = null;
					if (logonCredential != null)
					{
						remoteSessionContext = logonCredential.getRemoteSessionContext();
					}
					// Falls back to the session manager's context when the credential supplies
					// none.
					if (remoteSessionContext == null)
					{
						remoteSessionContext = this._sessionManager.getSessionContext();

					}
					// Without a credential there is no request id, so the remote context is never
					// read and portalRequestData stays null.
					if (logonCredential != null)
					{
						String requestId = logonCredential.getBipSessionRequestId();
						if (FAKE_REQUEST_ENABLED)
						{
							if (CommonUtils.isEmpty(requestId))
							{
								// A placeholder id lets the injected data be stored and then read
								// back under the same key.
								requestId = "FakeRequestData";
							}
							//put fake inter-app request data into the session context
							injectFakeRequestDataIntoSession(remoteSessionContext, requestId);
						}
						// This second call reaches the remote branch only because the first call
						// left the cache null. The read removes the attribute from the context.
						portalRequestData = getPortalRequestData(remoteSessionContext, requestId);
					}
				}
				if (this._log.willLog(Log.INFO))
				{
					this._log.log(Log.INFO,
							"Received inter-application WORK REQUEST:",
							"\n\trequest key (", requestKey, ")"
							,CommonUtils.dumpWClassTypes("Resulting Map", portalRequestData));
				}
				// if portal transfer, map contained at least one entry
				if (portalRequestData != null && !portalRequestData.isEmpty())
				{
					{
						try
						{
							// toStringArray turns a missing list into a zero-length array. A list
							// with a non-String element makes toArray throw; the catch below logs
							// it, and the back-link fields keep whatever was already assigned.
							this._backLabels = toStringArray((List) portalRequestData.get(KEY_BACK_LABELS));
							this._backURLs = toStringArray((List) portalRequestData.get(KEY_BACK_URLS));
							this._backDescriptions = toStringArray((List) portalRequestData.get(KEY_BACK_DESCRIPTIONS));
							repairUnbalancedBackReferences();
						}
						catch (RuntimeException e)
						{
							this._log.log(Log.WARN, "Inter-app transfer (portal?) return URLs are missing! Continuing...", e);
						}
						// Runs even when the back links failed, so a report request is not lost
						// because of bad return links.
						extractPathUrlFromRequest(portalRequestData);

						// A value that is not a Map throws ClassCastException here, which the
						// outer catch turns into defaults plus a warning.
						Map prompts = (Map) portalRequestData.get(KEY_MAP_OF_REPORT_PROMPTS);
						setReportPrompts(prompts);
						// Set only for a non-empty map; toString uses it to choose its longer
						// form.
						this._multiApplication = true;
					}
				}
				else
				{
					this._log.log(Log.INFO,
					"NO SPECIFIC REQUEST, going to welcome page");
					// An empty map is treated like no map: everything goes back to defaults.
					setDefaults();
				}
			}
			catch (Exception e)
			{
				// Any failure, such as a bad cast, falls back to defaults. The warning goes
				// through L10N with the exception as its argument.
				setDefaults();
				this._log.log(Log.WARN, L10N.getL10N(_sessionManager).processFormat("wrs.util.interApplicationReqFailed.fmt.txt" , e));
			}
		}
	}

	/** when the back link lists differ in length, pads labels and descriptions to the number of urls */
	private void repairUnbalancedBackReferences ()
	{
		// Example: 3 urls, 2 labels and no descriptions give min 0 and max 3, so labels become
		// [l1, l2, ""] and descriptions ["", "", ""]. The target is the url count, so a label list
		// longer than the urls stays as is, because padToLen never truncates.
		String[][] arraysOfLabelsUrlsAndDescriptions =
		{ _backURLs, _backLabels, _backDescriptions };
		int minLen = Integer.MAX_VALUE;
		int maxLen = 0;
		for (int i=0; i < arraysOfLabelsUrlsAndDescriptions.length; i++)
		{
			String[] array = arraysOfLabelsUrlsAndDescriptions[i];
			int currLen = array == null
					? 0
					: array.length;
			if (currLen < minLen)
			{
				minLen = currLen;
			}
			if (currLen > maxLen)
			{
				maxLen = currLen;
			}
		}
		// Equal lengths, including all zero, skip padding entirely.
		if (minLen != maxLen)
		{
			int commonLen = _backURLs == null
					? 0
					: _backURLs.length;
			_backLabels = padToLen(_backLabels, commonLen);
			_backDescriptions = padToLen(_backDescriptions, commonLen);
		}
	}


	/**
	 * @param array0 string array, may be null
	 * @param i_desiredLen minimum length of the result
	 * @return array0 itself if it is long enough, otherwise a copy padded with empty strings to i_desiredLen
	 */
	private String[] padToLen (String[] array0, int i_desiredLen)
	{
		// Returns the same array, not a copy, when it is already long enough. A null input with a
		// desired length of 0 yields a new empty array.
		if(array0 != null && array0.length >= i_desiredLen)
		{
			return array0;
		}

		//new array, padded with empty strings
		String[] new_array = new String[i_desiredLen];
		// Missing entries read as empty strings rather than null.
		java.util.Arrays.fill(new_array, "");

		//copy prev contents over
		if (array0 != null)
		{
			System.arraycopy(array0, 0, new_array, 0, array0.length);
		}

		return new_array;
	}

	/** sets the FAKE request data INTO the sci attribute.  If data already exists there, only the missing keys are added,
	 * so the real back navigation and prompts can be kept while e.g. the requested report is overridden locally
	 * */
	private void injectFakeRequestDataIntoSession (SessionContextInterface remoteSessionContext, String requestId)
	{
		// Checked once, so both log branches below share one decision.
		boolean isHigh = this._log.willLog(infoOrWarnLogLevel());

		Map fakeRequestData = getFakeWorkRequestData();
		try
		{
			// A RemoteException from the context is caught below and logged; nothing is injected
			// then.
			Map requestData = (Map) remoteSessionContext.getAttribute(requestId);
			if (requestData == null)
			{
				// With nothing stored, the generated map is used whole.
				requestData = fakeRequestData;
				if(isHigh)
				{
					this._log.log(infoOrWarnLogLevel(),
							CommonUtils.dumpWClassTypes("just injected fake data into session [", fakeRequestData)
							);
				}
			}
			else
			{
				Set entrySet = fakeRequestData.entrySet();
				Iterator iter = entrySet.iterator();
				while (iter.hasNext())
				{
					Map.Entry entry = (Map.Entry) iter.next();
					// Keys already present keep their stored values. For example, stored data with
					// back links but no report key keeps its own links and gains only the
					// configured report path.
					if (!requestData.containsKey(entry.getKey()))
					{
						requestData.put(entry.getKey(), entry.getValue());
					}
				}
				if(isHigh)
				{
					this._log.log(infoOrWarnLogLevel(),
							CommonUtils.dumpWClassTypes("just ADDED fake data into session [", requestData)
							);
				}
			}

			// Runs after the merge, so it strips return links whether they came from stored or
			// generated data.
			if (FAKE_REMOVE_RETURN_LABELS)
			{
				this._log.log(Log.WARN, "Debug flag request REMOVAL OF ANY RETURN LINKS.");
				requestData.remove(KEY_BACK_LABELS);
				requestData.remove(KEY_BACK_URLS);
				requestData.remove(KEY_BACK_DESCRIPTIONS);
			}

			// Written back under the same id, which is the key init's following read uses.
			remoteSessionContext.setAttribute(requestId, requestData);
		}
		catch (RemoteException e)
		{
			this._log.log(Log.WARN, "Fake Data Injection failed", e);
		}
		catch (RuntimeException e)
		{
			this._log.log(Log.WARN, "Fake Data Injection failed", e);
		}
	}


	private Map getFakeWorkRequestData ()
	{
		// Each list holds up to three entries, one per non-empty property, and is added even when
		// empty. The report path is added only when its property is non-empty, and prompts only
		// when generation is switched on.
		Map rval = new HashMap();

		List keys = new ArrayList(3);
		fakeAddIfNonNullProp(keys, "wrs.workrequest.fake.backLabel_1");
		fakeAddIfNonNullProp(keys, "wrs.workrequest.fake.backLabel_2");
		fakeAddIfNonNullProp(keys, "wrs.workrequest.fake.backLabel_3");
		rval.put(KEY_BACK_LABELS, keys);

		List urls = new ArrayList(3);
		fakeAddIfNonNullProp(urls, "wrs.workrequest.fake.backURL_1");
		fakeAddIfNonNullProp(urls, "wrs.workrequest.fake.backURL_2");
		fakeAddIfNonNullProp(urls, "wrs.workrequest.fake.backURL_3");
		rval.put(KEY_BACK_URLS, urls);

		List descs = new ArrayList(3);
		fakeAddIfNonNullProp(descs, "wrs.workrequest.fake.backDesc_1");
		fakeAddIfNonNullProp(descs, "wrs.workrequest.fake.backDesc_2");
		fakeAddIfNonNullProp(descs, "wrs.workrequest.fake.backDesc_3");
		rval.put(KEY_BACK_DESCRIPTIONS, descs);

		fakeAddIfNonNullProp(rval, KEY_REPORT_TO_RENDER, "wrs.workrequest.fake.reportToRender");

		fakeAddReportPromptsIfNonNullProp(rval, KEY_MAP_OF_REPORT_PROMPTS);

		return rval;
	}



	private void fakeAddReportPromptsIfNonNullProp(Map _requestData, String key)
	{
		// Default false, so no prompt key is added unless the property is set.
		boolean shouldGenerate = PropertyHelper.getPropertyAsBool("wrs.workrequest.fake.genReportPrompts", false);
		if (!shouldGenerate)
		{
			return;
		}

		Map map = new HashMap();

		String keyForNameProp = "wrs.workrequest.fake.prompt_1.key";
		String keyName = PropertyHelper.getProperty(keyForNameProp);
		// A missing first key property selects the two built-in prompts. Any value, even an empty
		// one, selects the numbered properties, and an empty one then yields an empty prompt map.
		if (keyName == null)
		{
			fakeAddArbitraryPrompts(map);
		}
		else
		{
			fakeAddWRSPropertiesBasedPrompts(map);
		}
		_requestData.put(key, map);
	}

	private void fakeAddWRSPropertiesBasedPrompts(Map promptMap)
	{
		int nextIndex = 1;
		String key = null;
		// Reads prompt_1, prompt_2 and so on, and stops at the first index whose key property is
		// missing or empty, so a gap ends the list.
		for (;;nextIndex++)
		{
			String keyName = "wrs.workrequest.fake.prompt_" + nextIndex + ".key";
			String valueName = "wrs.workrequest.fake.prompt_" + nextIndex + ".value";
			key = PropertyHelper.getProperty(keyName);
			if (CommonUtils.isEmpty(key))
			{
				break;
			}
			String valueStr = PropertyHelper.getProperty(valueName);
			try
			{
				// The value is milliseconds since the epoch. For example, 86400000 becomes a
				// java.sql.Date one day after it, stored as a one-element array. A missing or
				// non-numeric value makes parseLong throw, which is logged, and the loop goes on
				// to the next index.
				long valueLong = Long.parseLong(valueStr);
				Date date = new Date(valueLong);
				promptMap.put(key, new Date[] { date });
			}
			catch (RuntimeException e)
			{
				this._log.log(Log.ERROR, "DEBUG PROMPT ERROR", e);
			}
		}
	}

	private void fakeAddArbitraryPrompts(Map map)
	{
		String key = null;
		java.util.Date[] dateArr = null;

		key = "fake.prompt.key.1";
		// Key 1 maps to a one-element Boolean array holding TRUE.
		Boolean[] bArr =
		{
			Boolean.TRUE };
		map.put(key, bArr);
		key = "fake.prompt.key.2";
		long now = System.currentTimeMillis();
		// 24*60*60*1000 = 86,400,000 ms, so key 2 holds two dates: exactly one day before now, and
		// now.
		Date yesterday = new java.sql.Date(now
				- (24L * 60L * 60L * 1000L));
		Date today = new java.sql.Date (now);
		dateArr = new java.sql.Date[]
		{ yesterday, today };
		map.put(key, dateArr);
	}

	private void fakeAddIfNonNullProp(Map map, String mapKey, String propertyKey)
	{
		// Null or empty property values are skipped, so no empty value is stored under mapKey.
		String value = PropertyHelper.getProperty(propertyKey);
		if(CommonUtils.isNotEmpty(value))
		{
			map.put(mapKey, value);
		}
	}

	private void fakeAddIfNonNullProp(List vec, String key)
	{
		String value = PropertyHelper.getProperty(key);
		if (CommonUtils.isNotEmpty(value))
		{
			vec.add(value);
		}
	}


	private int infoOrWarnLogLevel ()
	{
		// Lets the verbose flag raise routine messages to WARN, so they show at a stricter log
		// threshold.
		return VERBOSE_LOG_WORK_REQUESTS
				? Log.WARN
				: Log.INFO;
	}


	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	private static String[] toStringArray (List lst_string)
	{
		// A null list gives the shared zero-length array. Otherwise every element must be a
		// String, or toArray throws ArrayStoreException.
		return lst_string == null
				? EMPTY_STRING_ARRAY
				: (String[]) lst_string.
				toArray(new String[lst_string.size()]);
	}

	private void extractPathUrlFromRequest (Map portalRequestData)
	{
		try
		{
			// A missing or empty value stores "", logged at INFO. A value of another type fails
			// the cast, the error is logged, and the field keeps its earlier value.
			_reportToRenderPathUrlStr = (String) portalRequestData.get(KEY_REPORT_TO_RENDER);
			if (CommonUtils.isNotEmpty(_reportToRenderPathUrlStr))
			{
				this._log.log(Log.INFO,
					"'portal transfer' requesting report [",
					 _reportToRenderPathUrlStr, "]");
			}
			else
			{
				this._log.log(Log.INFO,
					"'portal transfer' w/o a report to work on.  This is OK, but noteworthy.  (I checked the map for key (",
					KEY_REPORT_TO_RENDER, ")");
				this._reportToRenderPathUrlStr = "";
			}
		}
		catch (Exception e)
		{
			this._log.log(Log.ERROR, L10N.getL10N(_sessionManager).processFormat("wrs.util.failToInterpretTransferRequest.fmt.txt" , e));
		}
	}


	private void setDefaults ()
	{
		// Leaves the prompt map, the deferred parameters and the acknowledged flag untouched.
		this._backLabels = null;
		this._backURLs = null;
		this._backDescriptions = null;
		this._multiApplication = false;

		this._reportToRenderPathUrlStr = "";
		this._deferredRequestPath = "";

	}

	public static String dumpMetadata (MetadataInterface metadata)
	{
		StringBuffer valueBuffer = new StringBuffer(300);
		// An exception part-way keeps the text built so far and appends the stack trace, so the
		// method returns a string instead of throwing; a null metadata prints "null" and then
		// fails on the first getter.
		try
		{
			valueBuffer.append("METADATA for [").append(metadata);
			valueBuffer.append("]\n");
			valueBuffer.append("\tGetAccessControls(").append(metadata.getAccessControls());
			valueBuffer.append("), getCreateDate(").append(metadata.getCreateDate());
			valueBuffer.append("), getDescription(").append(metadata.getDescription());
			valueBuffer.append("), getEntityKey(").append(metadata.getEntityKey());
			valueBuffer.append("), getIdentities(").append(metadata.getIdentities());
			valueBuffer.append("), getName(").append(metadata.getName());
			valueBuffer.append("), getParents(").append(metadata.getParents());
			valueBuffer.append("), getPathUrl(").append(metadata.getPathUrl());
			valueBuffer.append("), getType(").append(metadata.getType());
		}
		catch (Exception e)
		{
			valueBuffer.append("EXCEPTION generating metadata info:\n");
			com.ralnoro.apps.citation.util.CitationException.
					generateStackTrace(e, valueBuffer);
		}
		return valueBuffer.toString();
	}

	public boolean isMultiApplication ()
	{
		return _multiApplication;
	}

	public boolean isWorkToDo ()
	{
		// True when either a report path or a deferred path is non-empty. Both getters map null to
		// "", so null counts as no work.
		return CommonUtils.isNotEmpty(getReportToRenderPathUrlStr())
				|| CommonUtils.isNotEmpty(getDeferredRequestPath());
	}

	public String[] getBackLabels ()
	{
		// Replaces a null field with a zero-length array and stores it. The field array itself is
		// returned, so writes by callers change this object.
		if (_backLabels == null)
		{
			_backLabels = new String[0];
		}
		return _backLabels;
	}

	public String[] getBackUrls ()
	{
		if (_backURLs == null)
		{
			_backURLs = new String[0];
		}
		return _backURLs;
	}

	public String[] getBackDescriptions ()
	{
		if (_backDescriptions == null)
		{
			_backDescriptions = new String[0];
		}
		return _backDescriptions;
	}

	public String getReportToRenderPathUrlStr ()
	{
		// Null becomes "" so callers can test with isNotEmpty without a null check.
		return nonNull(_reportToRenderPathUrlStr);
	}

	public void setReportToRenderPathUrlStr (String pathUrlStr)
	{
		this._reportToRenderPathUrlStr = pathUrlStr;
	}

	public String getDeferredRequestPath ()
	{
		return nonNull(_deferredRequestPath);
	}

	public java.util.Map getDeferredRequestParameters()
	{
		// May be null: neither init nor reset supplies a map.
		return _deferredRequestParameters;
	}

	public void setDeferredRequestParameters(java.util.Map map)
	{
		this._deferredRequestParameters = map;
	}

	public void setDeferredRequestPath (String deferredRequestPath)
	{
		this._log.log(Log.INFO, "Setting deferredURL to (", deferredRequestPath, ")");
		this._deferredRequestPath = deferredRequestPath;
	}

	public void setDeferredRequestPath(HttpServletRequest request)
	{
		// Only the servlet path is kept, without the query string; possiblySetDeferredRequestPath
		// stores the parameters separately. A null request records "".
		java.lang.StringBuilder sb = new java.lang.StringBuilder();
		if (request != null)
		{
			sb.append(request.getServletPath());
		}
		setDeferredRequestPath(sb.toString());
	}


	public static String possiblySetDeferredRequestPath (HttpServletRequest request)
	{
		// Acts only on requests OpenReportTransactionAssembler reports as opening a report for
		// viewing. Returns the recorded path, or null when the request does not qualify or a
		// RuntimeException occurs.
		String deferred = null;
		try
		{
			// if it's a report, we'll use our own url as the save-request
			if (OpenReportTransactionAssembler.isOpenReportForViewingRequest(request))
			{
				SessionScopeManager scopeManager = SessionScopeManager.getSessionScopeManager(request);
				WorkRequest wReq = scopeManager.getWorkRequest();
				wReq.setDeferredRequestPath(request);
				java.util.Map m = request.getParameterMap();
				if (m != null)
				{
					// The copy keeps the stored parameters independent of the request's map; a
					// null map is stored as null.
					m = new java.util.HashMap(m);
				}
				wReq.setDeferredRequestParameters(m);
				deferred = wReq.getDeferredRequestPath();
			}
		}
		catch (RuntimeException e)
		{
			SessionScopeManager.getLogWOSession(WorkRequest.class).log(Log.WARN, "Unexpected", e);
		}

		return deferred;
	}

	public boolean containsReportPrompts ()
	{
		Map map = getReportPrompts();
		// Null and empty maps both count as no prompts.
		return map != null
				&& !map.isEmpty();
	}

	/** map prompt name -> Object[] of selected values
	 */
	public Map getReportPrompts ()
	{
		return this._mapOfReportPrompts;
	}

	public void setReportPrompts (Map map)
	{
		_mapOfReportPrompts = map;
	}

	public CitationUrl prepForViewReport ()
	{
		// Returns null when no report path is set or when CitationUrl construction throws; that
		// failure is logged through L10N.
		CitationUrl rval = null;
		if (CommonUtils.isNotEmpty(getReportToRenderPathUrlStr()))
		{
			try
			{
				String pathUrl = getReportToRenderPathUrlStr();
				this._log.log(infoOrWarnLogLevel(), "LOGON W/ Report Request - preparing to ",
					"render [", pathUrl, "]");
				rval = new CitationUrl(pathUrl);
			}
			catch (Exception e)
			{
				this._log.log(Log.ERROR, L10N.getL10N(_sessionManager).processFormat("wrs.util.failToLogonTransferToView.fmt.txt" , e));
			}
		}
		return rval;
	}

	private String nonNull (String str)
	{
		return str == null
			? ""
			: str;
	}

	@Override
	public String toString ()
	{
		StringBuffer buff = new StringBuffer(300);
		try
		{
			// The getters called below fill null back-link fields with empty arrays, so printing
			// changes state. The final ")." is appended on every path, including after an
			// exception.
			if (!isMultiApplication())
			{
				buff.append("stand-alone work request (not multi-app)");
				buff.append(", deferredRequestPath (").append(this._deferredRequestPath);

			}
			else
			{
				buff.append("INTER-APPLICATION work request:\n\t");
				buff.append("Return labels (").append(Arrays.asList(getBackLabels()));
				buff.append(")\n\tReturn urls (").append(Arrays.asList(getBackUrls()));
				buff.append(")\n\tReturn descs (").append(Arrays.asList(getBackDescriptions()));
				buff.append(")\n\tReport requested (").append(this._reportToRenderPathUrlStr);
				buff.append(")\n\tdeferred URL (").append(getDeferredRequestPath());
				buff.append(").");
				if(containsReportPrompts())
				{
					buff.append(")\n\tReport Prompts: (");
					addReportPrompts(buff);
				}
			}
		}
		catch (RuntimeException e)
		{
			buff.append(e);
		}

		buff.append(").");
		return buff.toString();
	}

	private void addReportPrompts (StringBuffer buff)
	{
		// Each entry is guarded separately, so a null value or an array of primitives, which fails
		// the Object[] cast, marks only its own entry and the loop continues.
		for (Iterator it = getReportPrompts().entrySet().iterator(); it.hasNext();)
		{
			try
			{
				Map.Entry entry = (Map.Entry) it.next();
				String key = (String) entry.getKey();
				Object obj = entry.getValue();
				Class kls = obj.getClass();
				buff.append("[").append(key).append('=');
				buff.append("(").append(kls).append(") ");
				// all values should be arrays at this point
				if (kls.isArray())
				{
					Object[] arr = (Object[]) obj;
					for (int idx = 0; idx < arr.length; idx++)
					{
						buff.append(arr[idx]);
						buff.append(", ");
					}
					// Drops the last ", " separator; for example, values a and b print as "a, b".
					buff.setLength(buff.length() - 2);
				}
				else
				{
					buff.append("(WARNING - array class was expected) ").append(obj);
				}
				buff.append(']');
			}
			catch (RuntimeException e)
			{
				buff.append("**UNEXPECTED EXCEPTION: ").append(e);
			}
		}
	}

	/** @return true if a map was preserved */
	public static boolean tempHack_preserveTransferRequestMap (HttpServletRequest request)
	{
		// Copies a map found in the request attributes into the HTTP session under the same key,
		// where getPortalRequestData reads it and removes it on its next read. A RuntimeException
		// is treated as no map, and the method returns false.
		boolean success = false;
		try
		{
			Map m = (Map) request.getAttribute(KEY_CURRENT_SESSION_REQUEST);
			if (m != null)
			{
				HttpSession sess = request.getSession();
				sess.setAttribute(KEY_CURRENT_SESSION_REQUEST, m);
				success = true;
			}
		}
		catch (RuntimeException e)
		{
			//NO-OP - i guess its not there
		}

		return success;
	}

	public void fixupAnyPortalReturnLinks (HttpServletRequest request)
	{
		// Returns at once when CommonUtils.isEmpty reports no urls.
		if (CommonUtils.isEmpty(this._backURLs))
		{
			return;
		}

		for (int idx = 0; idx < this._backURLs.length; idx++)
		{
			try
			{
				// Each url is replaced in place by RemoteContextManager.setupBackUrl's result. If
				// that call throws for one url, the warning is logged, that entry keeps its old
				// value, and the loop goes on.
				String replacement = RemoteContextManager.
					setupBackUrl(request, this._backURLs[idx]);
				this._backURLs[idx] = replacement;
			}
			catch (Exception e)
			{
				SessionScopeManager.getLogWOSession(this).
					log(Log.WARN, "Unexpected ", e);
			}
		}
	}
}
