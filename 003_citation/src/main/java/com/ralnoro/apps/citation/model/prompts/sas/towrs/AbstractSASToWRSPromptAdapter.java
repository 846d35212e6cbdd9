package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.SpecialValues;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.prompts.session.PromptSessionInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.datatypes.DataTypeUtil;
import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableSelectableDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableValueProviderDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.SelectableDefinitionInterface;
import com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface;
import com.ralnoro.storage.valueprovider.AllowUserValuesInterface;
import com.ralnoro.storage.valueprovider.StaticValueProvider;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.storage.valueprovider.ValueType;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements common prompt functionality for any concrete adapter.
 */
abstract class AbstractSASToWRSPromptAdapter implements WRSPromptInterface {

	/**
	 * If this object is serialized the manager is dropped. The null checks below then fall back to
	 * the default locale, thread bundle and default log.
	 */
	private transient SessionScopeManager _smgr = null;
	private Log _log = null;

	AbstractSASToWRSPromptAdapter(SessionScopeManager manager) {
		super();

		_setSessionScopeManager(manager);
	}

	protected abstract PromptDefinitionInterface getSasPrompt();

	protected abstract PromptValuesInterface getValueStore();

	/**
	 * @return A modifiable version of sas prompt field
	 */
	protected MutablePromptDefinitionInterface getMutableSasPrompt() {
		// Throws ClassCastException for a read-only definition; every caller checks
		// isDefinitionModifiable first.
		return (MutablePromptDefinitionInterface) getSasPrompt();
	}

	/**
	 * Loads any stored value into the user responses. Every failure is logged and leaves the
	 * responses empty instead of propagating.
	 */
	protected void initialize() {
		try {
			PromptValuesInterface pvi = getValueStore();
			PromptDefinitionInterface pdi = getSasPrompt();

			if (pvi.isPromptValueAvailable(pdi)) {
				setUserResponses(convertValueIntoUserResponses(pvi.getPromptValue(pdi)));
			} else {
				this.clearUserResponses();
			}
		} catch (Exception e) {
			getLog().log(Log.INFO,
				"NOTE: Could not initialize user response value. Proceeding without an initial value", e);
			this.clearUserResponses();
		} finally {
			// This runs on success and on failure. The last committed snapshot then equals the
			// initial responses, so a commit that leaves them unchanged does not notify the prompt
			// session. After a failure both arrays are empty.
			String[] tmpResponses = this._getUserResponsesInternalNonNull();
			String[] effResponses = new String[tmpResponses.length];
			this._copyArrayTo(tmpResponses, effResponses);
			_effectiveUserResponses = effResponses;
		}
	}

	/**
	 * @return true if prompt definition can be modified
	 */
	@Override
	public boolean isDefinitionModifiable() {
		return this.getSasPrompt() instanceof MutablePromptDefinitionInterface;
	}

	/**
	 * Identifier for this prompt. Same as SAS prompt name.
	 */
	private String _id = null;

	/**
	 * @return Id
	 */
	@Override
	public String getId() {
		// Never returns null; an unset id reads as an empty string.
		return _id == null ? "" : _id;
	}

	/**
	 * @param id
	 */
	@Override
	public void setId(String id) {
		_id = id;
	}

	/**
	 * @return prompt Label. Same as SAS prompt label in current locale.
	 */
	@Override
	public String getLabel() {
		return this.getSasPrompt().getPromptLabel(this.getLocale());
	}

	/**
	 * @param label
	 * @throws PromptException
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#setLabel(java.lang.String)
	 */
	@Override
	public void setLabel(java.lang.String label) throws PromptException {
		if (!this.isDefinitionModifiable()) {
			throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
		}

		// Replaces all localized labels with one text for the current locale; a null label leaves
		// no labels at all.
		LocalizableString labels = new LocalizableString();
		if (label != null) {
			labels.setText(label, this.getLocale());
		}

		this.getMutableSasPrompt().setPromptLabels(labels);
	}

	/**
	 * @return prompt Details. Same as SAS prompt description in current
	 *         locale.
	 */
	@Override
	public String getDetails() {
		return this.getSasPrompt().getPromptDescription(this.getLocale());
	}

	/**
	 * @param details
	 * @throws PromptException
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#setDetails(java.lang.String)
	 */
	@Override
	public void setDetails(java.lang.String details) throws PromptException {
		if (!this.isDefinitionModifiable()) {
			throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
		}

		// As with labels, all localized descriptions are replaced; null leaves none.
		LocalizableString descriptions = new LocalizableString();
		if (details != null) {
			descriptions.setText(details, this.getLocale());
		}

		this.getMutableSasPrompt().setPromptDescriptions(descriptions);
	}

	/**
	 * @param locale
	 * @return hint text for this prompt if there is one; otherwise null.
	 */
	@Override
	public String getHintText(Locale locale) {
		return null;
	}

	/**
	 * @return maximum number of allowable responses; -1 (UNBOUNDED) if
	 *         there is no maximum.
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#getMaximumResponses()
	 */
	@Override
	public int getMaximumResponses() {
		return SASPromptUtil.getMaximumResponses(this.getSasPrompt());
	}

	/**
	 * @param maxResponseCount
	 * @throws PromptException
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#setMaximumResponses(int)
	 */
	@Override
	public void setMaximumResponses(final int maxResponseCount)
		throws PromptException {
		if (!this.isDefinitionModifiable()) {
			throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
		}

		PromptDefinitionInterface pi = this.getSasPrompt();
		if (pi instanceof MutableSelectableDefinitionInterface) {
			((MutableSelectableDefinitionInterface) pi).setMaximumValueCount(maxResponseCount);
		} else {
			L10N com_res = getResourceBundle();
			throw new PromptException(
				PromptException.EDIT_FAILURE,
				com_res.getString("error.prompt.invalid.maximum.responses.txt"));
		}
	}

	/**
	 * @return Obtains the number of responses that must be supplied for this
	 *             attribute.
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#getMinimumResponses()
	 */
	@Override
	public int getMinimumResponses() {
		PromptDefinitionInterface pi = this.getSasPrompt();
		if (pi instanceof SelectableDefinitionInterface) {
			SelectableDefinitionInterface spi = (SelectableDefinitionInterface) pi;
			return spi.getMinimumValueCount();
		} else {
			// A non-selectable definition has a minimum of 1 if it is required, otherwise 0.
			return pi.isRequired() ? 1 : 0;
		}
	}

	/**
	 * @param minResponseCount
	 * @throws PromptException
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#setMinimumResponses(int)
	 */
	@Override
	public void setMinimumResponses(final int minResponseCount)
		throws PromptException {

		if (!this.isDefinitionModifiable()) {
			throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
		}

		// Multi-value capability is the same type test used below. So a definition that is not
		// MutableSelectableDefinitionInterface fails here for counts above 1 and in the else
		// branch for 0 or 1.
		if (minResponseCount > 1 && !this.isMultiValueCapable()) {
			L10N com_res = getResourceBundle();
			throw new PromptException(
				PromptException.EDIT_FAILURE,
				com_res.getString("error.prompt.multiple.values.not.allowed.txt"));
		}

		PromptDefinitionInterface pi = this.getSasPrompt();
		if (pi instanceof MutableSelectableDefinitionInterface) {
			((MutableSelectableDefinitionInterface) pi).setMinimumValueCount(minResponseCount);
		} else {
			L10N com_res = getResourceBundle();
			throw new PromptException(
				PromptException.EDIT_FAILURE,
				com_res.processFormat(
					"error.prompt.invalid.minimum.responses.fmt.txt",
					new Integer(minResponseCount)));
		}
	}

	/**
	 * Check if responses are required
	 *
	 * @return True, if at least one response is required
	 */
	@Override
	public boolean isResponseRequired() {
		return getMinimumResponses() > 0;
	}

	/**
	 * @return true if prompt supports only one value to be passed back to
	 *         stored process
	 */
	@Override
	public boolean isSingleValued() {
		// -1 (unbounded) is not single valued. A maximum of 0 or 1 is.
		int mr = this.getMaximumResponses();
		return mr >= 0 && mr < 2;
	}


	/**
	 * @return True if this prompt supports multi-valued selection
	 */
	@Override
	public boolean isMultiValueCapable() {
		return this.getSasPrompt() instanceof MutableSelectableDefinitionInterface;
	}

	/**
	 * @return Obtain a flag indicating whether or not there is more than one
	 *             possible response for this attribute
	 */
	@Override
	public boolean isMultipleValuesAllowed() {
		return SASPromptUtil.isMultipleValuesAllowed(this.getSasPrompt());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void commitOutstandingChanges() throws PromptException {
		// Nothing to do by default
	}

	/**
	 * Current prompt session
	 */
	private PromptSessionInterface _promptSession = null;

	/**
	 * @return prompt session object
	 */
	public PromptSessionInterface getPromptSession() {
		return _promptSession;
	}

	/**
	 * @param promptSession
	 */
	public void setPromptSession(PromptSessionInterface promptSession) {
		_promptSession = promptSession;
	}

	/**
	 * Copy of the responses as of the last initialize or commit; compared against to decide
	 * whether the prompt session is told of a change.
	 */
	private String[] _effectiveUserResponses = null;

	private String[] _userResponses = null;

	/**
	 * Clear user responses
	 */
	@Override
	public void clearUserResponses() {
		this.setUserResponses(null);
	}

	/**
	 * Set user responses
	 *
	 * @param vResponseStrings
	 */
	@Override
	public synchronized void setUserResponses(
		final String[] vResponseStrings) {

		// Null clears to the shared zero-length array. The caller's array is never kept, only its
		// elements are copied. The existing array is reused when the length matches.
		if (vResponseStrings == null) {
			_userResponses = CommonUtils.EMPTY_STRING_ARRAY;
		} else {
			if (_userResponses == null ||
				_userResponses.length != vResponseStrings.length) {
				_userResponses = new String[vResponseStrings.length];
			}
			_copyArrayTo(vResponseStrings, _userResponses);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getUserResponses() {

		// Returns a copy so callers cannot change the internal responses. Null or empty gives the
		// shared empty array.
		if (CommonUtils.isEmpty(_userResponses)) {
			return CommonUtils.EMPTY_STRING_ARRAY;
		}

		String[] tmpValues = new String[_userResponses.length];
		this._copyArrayTo(_userResponses, tmpValues);

		return tmpValues;
	}

	/**
	 * Internal method to retriveve prompt responses
	 *
	 * @return User responses assigned to this prompt.
	 */
	private String[] _getUserResponsesInternal() {
		return _userResponses;
	}

	/**
	 * @return Same as _getUserResponsesInternal() except returns empty array
	 *         instead of null value (is response list is null)
	 */
	private String[] _getUserResponsesInternalNonNull() {
		String[] rslt = _getUserResponsesInternal();

		if (rslt == null) {
			rslt = CommonUtils.EMPTY_STRING_ARRAY;
		}

		return rslt;
	}

	/**
	 * Save user responses as the effective value for this prompt.
	 */
	@Override
	public void commitResponses() throws PromptException {
		getLog().log(Log.DEBUG, "\n\nbindResponses()[START]....\n\n");

		// Locks the prompt definition before the value store. Any other code that takes both locks
		// in the opposite order could deadlock against this.
		synchronized (getSasPrompt()) {

			PromptValuesInterface pvi = this.getValueStore();
			if (pvi == null) {
				this._commitResponses();
			} else {
				synchronized (pvi) {
					this._commitResponses();
				}
			}
		}
	}

	/**
	 * Saves user responses as effective responses.
	 */
	private void _commitResponses() throws PromptException {

		String[] this_userResponseStrings = this._getUserResponsesInternalNonNull();
		// A null snapshot counts as empty, so a first commit of no responses is not a change. The
		// comparison is element by element with equals, so order matters: ["a","b"] and ["b","a"]
		// count as changed.
		boolean isChanged = !Arrays.equals(
			this_userResponseStrings,
			_effectiveUserResponses == null
				? CommonUtils.EMPTY_STRING_ARRAY : _effectiveUserResponses);

		Exception err_ = null;

		try {
			// Convert user response strings to an object
			Object uv = this._convertResponsesToStorageValue(this_userResponseStrings);

			PromptDefinitionInterface pi = this.getSasPrompt();
			PromptValuesInterface pvi = this.getValueStore();
			// A null storage value only arises for a prompt that is not multi-value capable and
			// has zero responses. The multi-value path always yields a list, possibly empty, so it
			// sets rather than clears.
			if (uv == null ? true : false) { // Clear prompt value

				// Clearing fixed prompt values is prohibited
				if (!pi.isFixed()) {
					pvi.clearPromptValue(pi);
				}
			} else { // Set prompt value

				pvi.setPromptValue(pi, uv, this.getLocale());
			}
		} catch (PromptException ex0) {
			throw ex0;
		} catch (Exception ex) {
			err_ = ex;
		} finally {

			getLog().log(Log.DEBUG, "\n\nbindResponses()[END]....\n\n");

			if (err_ != null) {
				String msg = getResourceBundle().processFormat(
					"wrs.view.beans.report.commitPromptResponsesFailed.fmt.txt",
					this.getSasPrompt().getPromptName());
				throw new PromptException(PromptException.GENERAL, err_, msg);
			} else {
				// Save a copy of passed response strings as the last 
				// effective response  strings.
				String[] effectiveRslts = new String[this_userResponseStrings.length];
				this._copyArrayTo(this_userResponseStrings, effectiveRslts);
				_effectiveUserResponses = effectiveRslts;
				PromptSessionInterface promptSession
					= this.getPromptSession();
				if (promptSession != null && isChanged) {
					promptSession.notePromptValueChange();
				}
			}
		}
	}

	/**
	 * Converts an array of user response values into a storage object value
	 *
	 * @param vUserResponses Array of user response values
	 * @return Storage object value.
	 */
	private Object _convertResponsesToStorageValue(final String[] vUserResponses)
		throws PromptException {

		Object uv = null;
		int num_respones = vUserResponses.length;

		// Multi-value capable prompts store a list of converted responses. Others use only the
		// first response, ignore any further ones, and get null for zero responses.
		if (this.isMultiValueCapable()) {
			uv = this.convertResponsesIntoValue(vUserResponses);
		} else {
			uv = num_respones > 0
				? this.convertResponseIntoValue(vUserResponses[0]) : null;
		}

		return uv;
	}

	/**
	 * Converts an array of user response values into an object value.
	 *
	 * @param vUserResponses Array of user response values
	 * @return Object value.
	 */
	protected List convertResponsesIntoValue(final String[] vUserResponses)
		throws PromptException {

		List rslt = null;
		// A null array is treated as zero responses and gives an empty list.
		int numResponses = vUserResponses == null ? 0 : vUserResponses.length;

		rslt = new ArrayList(numResponses);
		for (int i = 0; i < numResponses; i++) {
			rslt.add(this.convertResponseIntoValue(vUserResponses[i]));
		}

		return rslt;
	}

	/**
	 * Converts a single user response string value into a prompt value
	 * object.
	 *
	 * @param vUserResponse String response value
	 * @return Object value
	 * @throws PromptException
	 */
	protected Object convertResponseIntoValue(final String vUserResponse)
		throws PromptException {
		try {
			// A special token takes precedence over data-type coercion. Any failure, coercion
			// included, is reported as a PromptException carrying the cause's localized message.
			Object rslt = this.userResponseToNativeSpecialValueTo(vUserResponse);
			if (rslt != null) {
				return rslt;
			}

			rslt = this.getSasPrompt().getPromptDataType().coerceValue(
				vUserResponse,
				this.getLocale());
			return rslt;
		} catch (Exception ex) {
			throw new PromptException(PromptException.VALUE_CONVERSION, ex, ex.getLocalizedMessage());
		}
	}

	/**
	 * Convert user response string into special object values; like:
	 * SpecialValues.ALL
	 *
	 * @param vUserResponse user response
	 * @return special object value
	 */
	protected Object userResponseToNativeSpecialValueTo(String vUserResponse) {

		Object rslt = null;
		if ("SPECIAL_VALUE_ALL".equals(vUserResponse)) {
			rslt = SpecialValues.ALL;
		}
		return rslt;
	}

	@Override
	public void validateResponse(String responseString) throws PromptException {

		Object uv = this.convertResponseIntoValue(responseString);

		Iterator err_it = this.getSasPrompt().getPromptValueValidationErrors(
			uv, this.getLocale()).iterator();
		// Only the first validation error is reported.
		if (err_it.hasNext()) {
			String err_msg = ((ValidationEntry) err_it.next()).getMessage();

			throw new PromptException(
				PromptException.RESPONSE_INVALID, err_msg);
		}
	}

	/**
	 * Validates the current user responses for prompt attribute.
	 *
	 * @throws PromptException upon an error
	 */
	@Override
	public void validateResponses() throws PromptException {
		this.validateResponses(_getUserResponsesInternalNonNull());
	}

	/**
	 * Validate responses
	 *
	 * @param vResponseStrings prompt response values.
	 * @throws PromptException
	 */
	@Override
	public void validateResponses(String[] vResponseStrings) throws PromptException {
		// The array must not be null, since its length is read before any check.
		int num_respones = vResponseStrings.length;

		// Entries that are empty or only whitespace do not count as a response for the required
		// check. They still count toward the minimum and maximum. Example: ["", ""] with maximum 1
		// fails as too many.
		boolean hasResponses = CommonUtils.isEmpty(vResponseStrings) ? false : true;
		if (hasResponses) {
			hasResponses = false;

			for (int i = 0; i < num_respones; i++) {
				if (!CommonUtils.isEmptyOrWhiteSpace(vResponseStrings[i])) {
					hasResponses = true;
					break;
				}
			}
		}

		// A required prompt fails here before the count checks. Required means the minimum is
		// above zero.
		if (this.isResponseRequired() && !hasResponses) {
			L10N com_res = getResourceBundle();
			throw new PromptException(
				PromptException.RESPONSE_REQUIRED,
				com_res.getString("error.prompt.attribute.response.required.txt"));
		}

		int min_respones = this.getMinimumResponses();
		int max_respones = this.getMaximumResponses();

		// -1 means no bound
		if (min_respones != -1 &&
			num_respones < min_respones) {

			L10N com_res = getResourceBundle();
			throw new PromptException(
				PromptException.RESPONSE_COUNT_INVALID,
				com_res.processFormat(
					"error.prompt.attribute.response.count.too.few.fmt.txt",
					new Integer(min_respones)));
		}

		if (max_respones != -1 &&
			num_respones > max_respones) {

			L10N com_res = getResourceBundle();
			throw new PromptException(
				PromptException.RESPONSE_COUNT_INVALID,
				com_res.processFormat(
					"error.prompt.attribute.response.count.too.many.fmt.txt",
					new Integer(max_respones)));
		}

		// Per-value validation runs only if at least one entry is non-blank. It then covers every
		// entry, blanks included, and stops at the first failure.
		if (hasResponses) {
			for (int i = 0; i < vResponseStrings.length; i++) {
				this.validateResponse(vResponseStrings[i]);
			}
		}
	}

	/**
	 * Session scope manager which maintains access to shared objects within a
	 * user session
	 */
	private void _setSessionScopeManager(SessionScopeManager manager) {
		_smgr = manager;
	}

	protected SessionScopeManager getSessionScopeManager() {
		return _smgr;
	}

	protected Locale getLocale() {
		// Without a session manager the JVM default locale is used.
		return _smgr == null ? Locale.getDefault() : _smgr.getLocale();
	}

	protected L10N getResourceBundle() {
		return this.getSessionScopeManager() == null
			? L10N.getThreadL10N()
			: L10N.getL10N(this.getSessionScopeManager());
	}

	protected Log getLog() {

		// The log is created once on first use and cached.
		if (_log == null) {
			_log = _smgr == null
				? SessionScopeManager.getLogWOSession(this) // create default log manager
				: _smgr.getLog(this);
		}

		return _log;
	}

	/**
	 * Copies all elements from source array to the target array
	 *
	 * @param vSrcArray
	 * @param vTgtArray
	 */
	private void _copyArrayTo(
		final String[] vSrcArray, final String[] vTgtArray) {
		System.arraycopy(
			vSrcArray,
			0,
			vTgtArray,
			0,
			vSrcArray.length);
	}


	/**
	 * Converts single value or an array of values into an array of user
	 * response strings
	 *
	 * @param vValue Value or an array of values
	 * @return Array of user response strings.
	 * @throws PromptException
	 */
	@Override
	public String[] convertValueIntoUserResponses(final Object vValue)
		throws PromptException {

		String[] rslt = null;
		if (vValue == null) {
			rslt = CommonUtils.EMPTY_STRING_ARRAY;
		} else if (vValue.getClass().isArray()) {
			// Only object arrays are accepted; a primitive array fails this cast with
			// ClassCastException.
			Object[] vValues = (Object[]) vValue;
			// Holds the array's lock while reading, so writers that lock the same object do not
			// interleave.
			synchronized (vValues) {
				rslt = new String[vValues.length];
				for (int i = 0; i < rslt.length; i++) {
					rslt[i] = this.convertValueIntoUserResponse(vValues[i]);
				}
			}
		} else if (vValue instanceof List) {
			List vValues = (List) vValue;
			// Iterating a synchronized list requires holding its lock for the whole loop.
			synchronized (vValues) {
				rslt = new String[vValues.size()];
				int i = 0;
				for (Iterator it = vValues.iterator(); it.hasNext(); i++) {
					rslt[i] = this.convertValueIntoUserResponse(it.next());
				}
			}
		} else {
			rslt = new String[1];
			rslt[0] = this.convertValueIntoUserResponse(vValue);
		}

		return rslt;
	}

	/**
	 * Converts an object to a response string
	 *
	 * @param vValue Value to be converted
	 * @return Response string
	 * @throws PromptException
	 */
	protected String convertValueIntoUserResponse(Object vValue) throws PromptException {

		String rslt = specialValueToUserResponse(vValue);

		if (rslt != null) {
			return rslt;
		}

		// A null value becomes an empty response string.
		rslt = vValue != null ? vValue.toString() : "";

		return rslt;
	}

	/**
	 * Converts special value object to special user response. For example:
	 * ALL --> SPECIAL_VALUE_ALL
	 *
	 * @param vUserResponse object value
	 * @return special user response string value
	 */
	protected String specialValueToUserResponse(Object vUserResponse) {

		// Counterpart of userResponseToNativeSpecialValueTo; both must use the same token string
		// so values round-trip.
		String rslt = null;
		if (SpecialValues.ALL == vUserResponse) {
			rslt = "SPECIAL_VALUE_ALL";
		}
		return rslt;
	}

	/**
	 * Dumps this filter attribute contents
	 *
	 * @return dumped attribute content
	 */
	public String dumpCommittedValues() {

		StringBuffer sb = new StringBuffer();

		return sb.toString();
	}

	/**
	 * Get the default response value for this attribute if set. If not set,
	 * an empty String array will be returned.
	 *
	 * @return The default response value for this attribute.
	 */
	@Override
	public String[] getDefaultResponses() {

		String[] rslt = null;

		try {
			PromptDefinitionInterface pi = this.getSasPrompt();
			if (pi.isDefaultValueSet()) {
				rslt = this.convertValueIntoUserResponses(pi.getDefaultValue());
			}
		} catch (Exception ex) {
			getLog().log(Log.ERROR, ex);
		}

		// A default that cannot be converted is logged and read as no default. reset, by contrast,
		// throws in that case.
		return rslt == null ? CommonUtils.EMPTY_STRING_ARRAY : rslt;
	}

	/**
	 * @return ValueProvider associate this prompt
	 */
	protected ValueProviderInterface getValueProvider() {
		PromptDefinitionInterface pi = this.getSasPrompt();

		if (!(pi instanceof ValueProviderDefinitionInterface)) {
			return null;
		}

		return ((ValueProviderDefinitionInterface) pi).getValueProvider();
	}

	private StaticValueProvider getStaticValueProvider() {
		return (StaticValueProvider) getValueProvider();
	}

	private boolean isStaticSelectionValues() {
		return getValueProvider() instanceof StaticValueProvider;
	}

	/**
	 * @return true if value candidates generated dynamically
	 */
	@Override
	public boolean isValueGenerationDynamic() {
		return this.getValueProvider() instanceof DynamicValueProviderInterface;
	}


	private DynamicValueProviderInterface getDynamicValueProvider() {
		return (DynamicValueProviderInterface) getValueProvider();
	}

	// 0 = not loaded, 1 = loaded, 2 = loading failed
	private int _dynamicValuesLoadStatus = 0;

	/**
	 * Get a status indicating whether dynamic values have been loaded
	 * already.
	 *
	 * @return A flag indicating the status of dynamic value loading
	 */
	public int getLoadDynamicValuesStatus() {
		return _dynamicValuesLoadStatus;
	}

	/**
	 * Get all prompt user response (user-visible) values
	 *
	 * @return A list of user response value candidates
	 */
	public PromptValue[] getResponseValueCandidateItems() {

		PromptValue[] rslt = null;

		List response_value_candidates = _getInternalValueCandidates();
		if (response_value_candidates != null) {
			rslt = new PromptValue[response_value_candidates.size()];
			response_value_candidates.toArray(rslt);
		}

		if (rslt == null) {
			rslt = _EMPTY_PROMPT_VALUE_ARRAY;
		}

		return rslt;
	}

	private List _dynamicValueCandidates = null;

	private List _staticValueCandidates = null;

	/**
	 * Get internal value candidates loaded either statically (loaded during
	 * prompt definition creation) or dynamically.
	 *
	 * @return List of response value candidates
	 */
	private List _getInternalValueCandidates() {
		// Dynamic candidates exist only after loadDynamicValues. Until then each call gets a fresh
		// empty list.
		if (this.isValueGenerationDynamic()) {
			if (_dynamicValueCandidates == null) {
				return ListFactory.newList(0);
			} else {
				return _dynamicValueCandidates;
			}
		} else {

			this._ensureStaticValueCandidatesInitialized();

			return this._getInternalStaticValueCandidates();
		}
	}

	private List _getInternalStaticValueCandidates() {
		return _staticValueCandidates;
	}

	/**
	 * Load static value candidates if needed.
	 */
	private void _ensureStaticValueCandidatesInitialized() {
		// Load static candidates if required
		if (_staticValueCandidates == null) {
			if (this.isStaticSelectionValues()) {
				try {
					List sva = (List) this.getStaticValueProvider().getValues(
						this.getLocale());
					if (sva != null) {
						_staticValueCandidates = valueItemsToPromptValue(sva);
					}
				} catch (ValueProviderException ex) {
					getLog().log(Log.WARN, ex);
				}
			}

			if (_staticValueCandidates == null) {
				_staticValueCandidates = new ArrayList(0);
			}
		}
	}

	/**
	 * Convert a list of generic value items into a list of prompt values.
	 *
	 * @param list List of generic value items.
	 * @return List of PromptValue instanes.
	 */
	private List valueItemsToPromptValue(List list) {
		if (CommonUtils.isEmpty(list)) {
			return new ArrayList(0);
		}

		List rslt = new ArrayList(list.size());

		synchronized (list) {
			for (Object nextObject : list) {

				ValueItem sv = (ValueItem) nextObject;
				Object value = sv.getValue();

				try {
					String uvalue = convertValueIntoUserResponse(value);
					String label = sv.getLabel();
					// A candidate without a label shows its response string.
					if (label == null) {
						label = uvalue;
					}
					PromptValue pv = new PromptValue();
					pv.setValue(uvalue);
					pv.setLabel(label);
					rslt.add(pv);
				} catch (PromptException ex) {
					getLog().log(
						Log.DEBUG,
						"Predefined value candidate\n --->\n",
						value,
						"\n <--- \n" + "could not be transformed into acceptable "
						+ "user response & was not added to list of value candidates. ");
				}

			} // End list iteration
		}

		return rslt;
	}

	/**
	 * Convert a list of prompt values into a list of generic value items
	 *
	 * @param list List of prompt values
	 * @return List of value items
	 */
	private List promptValuesToValueItems(List list) {
		if (CommonUtils.isEmpty(list)) {
			return new ArrayList(0);
		}

		List rslt = new ArrayList(list.size());
		synchronized (list) {
			for (Object nextObject : list) {
				PromptValue sv = (PromptValue) nextObject;
				Object svalueObj = sv.getValue();
				try {
					Object uvalue = convertResponseIntoValue(svalueObj.toString());
					String label = sv.getLabel();
					ValueItem pi = new ValueItem();
					pi.setValue(uvalue);
					pi.setLabel(label);
					rslt.add(pi);
				} catch (PromptException ex) {
					getLog().log(
						Log.DEBUG,
						"Predefined value candidate\n --->\n",
						sv,
						"\n <--- \n" + "could not be transformed into acceptable "
						+ "user response & was not added to list of value candidates. ");
				}

			} // End list iteration
		}

		return rslt;
	}

	/**
	 * Get all prompt user response (user-visible) labels
	 *
	 * @return A list of user response labels
	 */
	@Override
	public List getResponseValueCandidateLabels() {

		List rslt = null;

		List response_value_candidates = this._getInternalValueCandidates();

		rslt = new ArrayList(response_value_candidates.size());

		synchronized (response_value_candidates) {

			for (Object nextObject : response_value_candidates) {

				PromptValue rp = (PromptValue) nextObject;

				// Candidates with a null value contribute no label.
				if (rp.getValue() == null) {
					continue;
				}

				rslt.add(rp.getLabel());

			}
		}

		return rslt;
	}

	/**
	 * Get all prompt user response (user-visible) values
	 *
	 * @return A list of user response value candidates
	 */
	@Override
	public List getResponseValueCandidates() {

		List rslt = null;

		List response_value_candidates = this._getInternalValueCandidates();

		rslt = new ArrayList(response_value_candidates.size());

		synchronized (response_value_candidates) {

			for (Object nextObject : response_value_candidates) {

				PromptValue rp = (PromptValue) nextObject;

				rslt.add(rp.getValue());

			}
		}

		return rslt;
	}

	@Override
	public boolean isDefinitionEqual(PromptInterface pi_) {

		return false;
	}

	/**
	 * @return true if the Dynamic Value Generation flag is on
	 */
	@Override
	public boolean isDynamicValueGenerationEnabled() {
		return this.isValueGenerationDynamic();
	}

	/**
	 * @return true if response value candidates are allowed only
	 */
	public boolean isResponseValueCandidatesAllowedOnly() {

		PromptDefinitionInterface p = this.getSasPrompt();
		if (p instanceof AllowUserValuesInterface) {
			return !((AllowUserValuesInterface) p).isAllowUserValues();
		}

		return false;
	}

	/**
	 * Load dynamic list of prompt values.
	 *
	 * @throws PromptException
	 */
	@Override
	public void loadDynamicValues() throws PromptException {

		try {
			// Clears the existing list in place before any check. After a failure the candidates
			// stay empty and the status is 2.
			if (_dynamicValueCandidates != null) {
				_dynamicValueCandidates.clear();
			}

			if (!this.isDynamicValueGenerationEnabled()) {
				throw new PromptException(PromptException.GENERAL,
					"Dynamic value generation not enabled for prompt.");
			}

			PromptValue[] vras = this._fetchDynamicValues();

			if (_dynamicValueCandidates == null) {
				_dynamicValueCandidates = CommonUtils.getSizeVariantList(vras);
			} else {
				_dynamicValueCandidates.addAll(Arrays.asList(vras));
			}
			_dynamicValuesLoadStatus = 1;
		} catch (PromptException ex) {
			_dynamicValuesLoadStatus = 2;
			throw ex;
		}
	}

	/**
	 * Fetches Dynamic values.
	 *
	 * @return Prompt values
	 * @throws PromptException
	 */
	private PromptValue[] _fetchDynamicValues() throws PromptException {

		PromptValue[] rslt = null;

		// A non-dynamic prompt yields no values rather than an error.
		if (!this.isValueGenerationDynamic()) {
			return _EMPTY_PROMPT_VALUE_ARRAY;
		}

		try {
			DynamicValueProviderInterface vp = this.getDynamicValueProvider();

			List<ValueItem> vpi = (List<ValueItem>) vp.getValues(this.getLocale(), ValueType.LIST);
			List<PromptValue> values = valueItemsToPromptValue(vpi);
			
			if (CommonUtils.isEmpty(values)) {
				return _EMPTY_PROMPT_VALUE_ARRAY;
			}
			
			rslt = new PromptValue[values.size()];
			values.toArray(rslt);	

		} catch (ValueProviderException ex) {
			throw new PromptException(PromptException.GENERAL, ex, ex.getLocalizedMessage());
		}

		return rslt;
	}

	/**
	 * Reset value to initial value
	 *
	 * @throws PromptException
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#reset()
	 */
	@Override
	public void reset() throws PromptException {

		getLog().log(Log.DEBUG, "ENTERING RESET.....................................");

		PromptDefinitionInterface pi = this.getSasPrompt();

		Object tmp_default_val = pi.getDefaultValue();

		String[] default_values = null;
		// A default flagged as set but null is treated as absent, and the responses are cleared.
		if (tmp_default_val != null && pi.isDefaultValueSet()) {
			try {
				default_values = this.convertValueIntoUserResponses(tmp_default_val);
			} catch (PromptException ex) {
				// The conversion failure is rethrown with a default-type message from the thread
				// bundle, not the session bundle.
				throw new PromptException(
					PromptException.VALUE_CONVERSION,
					ex,
					L10N.getThreadL10N().getString(
						"error.filter.definition.prompt.illegalDefaultValueType.txt"));
			}
		}

		if (default_values != null) { // Reset to default value. 

			this.setUserResponses(default_values);
			getLog().log(Log.DEBUG, "Prompt ", pi.getPromptName(), "has been reset to default value.");
		} else {
			getLog().log(Log.DEBUG, "clearing attribute ", pi.getPromptName());
			this.clearUserResponses();
		}

		getLog().log(Log.DEBUG, "EXITING RESET.....................................");
	}

	/**
	 * Sets a new default value
	 *
	 * @param vDefaultResponses Array of default response values
	 * @throws PromptException
	 */
	public void setDefaultResponses(String[] vDefaultResponses) throws PromptException {
		if (!this.isDefinitionModifiable()) {
			throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
		}

		Exception err_ = null;

		try {

			MutablePromptDefinitionInterface pi = this.getMutableSasPrompt();

			// Null or empty responses remove the default instead of storing an empty value.
			if (CommonUtils.isEmpty(vDefaultResponses)) {//Clear default prompt value
				pi.clearDefaultValue();
			} else {//Set default prompt value

				// The default goes through the same conversion as committed responses, so a
				// single-value prompt keeps only the first entry.
				pi.setDefaultValue(
					this._convertResponsesToStorageValue(vDefaultResponses));
			}

		} catch (PromptException ex0) {
			throw ex0;
		} catch (Exception ex) {
			err_ = ex;
		} finally {

			getLog().log(Log.DEBUG, "\n\nbindResponses()[END]....\n\n");

			if (err_ != null) {
				String msg = getResourceBundle().processFormat(
					"wrs.view.beans.report.commitPromptResponsesFailed.fmt.txt",
					this.getSasPrompt().getPromptName());

				throw new PromptException(PromptException.GENERAL, err_, msg);
			}
		}
	}

	/**
	 * Sets new externally provided list of value candidates.
	 *
	 * @param itemList object holding information about prompt
	 * @throws PromptException upon an error
	 */
	@Override
	public void setResponseValueCandidateItems(PromptValue[] itemList)
		throws PromptException {

		if (!this.isDefinitionModifiable()) {
			throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
		}

		MutablePromptDefinitionInterface mpdi = this.getMutableSasPrompt();

		if (!(mpdi instanceof MutableValueProviderDefinitionInterface)) {
			L10N com_res = getResourceBundle();
			throw new PromptException(
				PromptException.EDIT_FAILURE,
				com_res.getString("error.prompt.static.values.not.allowed.txt"));
		}

		MutableValueProviderDefinitionInterface mvpdi
			= (MutableValueProviderDefinitionInterface) mpdi;

		// An empty list removes only a static provider; a dynamic provider is kept.
		if (CommonUtils.isEmpty(itemList)) {
			if (getValueProvider() instanceof StaticValueProvider) {
				mvpdi.setValueProvider(null);
			}
		} else {
			StaticValueProvider svp = new StaticValueProvider();
			svp.setDataType(DataTypeUtil.getContainedDataType(getSasPrompt().getPromptDataType()));
			svp.setValues(promptValuesToValueItems(Arrays.asList(itemList)), this.getLocale());
			mvpdi.setValueProvider(svp);
		}

		// The cache is refilled from the given items, not reloaded from the new provider. With a
		// null list a previous cache stays empty, and an absent one is loaded lazily on next use.
		if (_staticValueCandidates != null) {
			_staticValueCandidates.clear();
		}

		if (itemList != null) {
			_staticValueCandidates = CommonUtils.nonNull(_staticValueCandidates, itemList.length);
			_staticValueCandidates.addAll(Arrays.asList(itemList));
		}

	}

	/**
	 * Shared by all instances; safe to share because it has no elements to modify.
	 */
	private final static PromptValue[] _EMPTY_PROMPT_VALUE_ARRAY = new PromptValue[0];
}
