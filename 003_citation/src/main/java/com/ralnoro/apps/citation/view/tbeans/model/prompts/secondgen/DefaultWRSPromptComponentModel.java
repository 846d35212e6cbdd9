package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.datatypes.CollectionType;
import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValueChangeListener;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptValueChangeEvent;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface;
import com.ralnoro.prompts.valueprovider.dynamic.iq.OLAPDataItemValueProvider;
import com.ralnoro.report.models.prompteditem.Utils;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.storage.valueprovider.ValueType;
import com.ralnoro.storage.valueprovider.olap.MemberValueProvider;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.List;
import java.util.Locale;

import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionMessage;

/**
 * Model for a single prompt in either HTML or Swing.<br>
 * <br>
 * <b>Notes:</b>
 * <ol>
 * <li>Should handle prompt groups but a where-clause prompt (dynamic or static)
 * is a prompt group just like a regular prompt group.</li>
 * <li>May extend to expose HTML specific methods/properties in which case should
 * have a HTML panel-specific model extend this and delegate HTML specific
 * properties/methods to this implementation instance. Mainly want a single
 * component model that can used for both Swing and HTML (e.g. multi prompt
 * group, where clause dialog, ...) and/or these models are largely 1:1 with
 * interfaces in {@link com.ralnoro.prompts} package as noted in <i>Remarks</i>
 * below.</li>
 * </ol>
 * <b>Remarks:</b> Note there are many similarities between this class and
 * {@link com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentInterface}
 * and {@link PromptPropertiesPanelModelInterface} -- the former from a prompt
 * UI component model perspective and the latter from the Prompt Group Panel
 * model perspective. The reason for creating more of these model interfaces is
 * to make dealing with prompts by the WRS code simpler.
 **/
public class DefaultWRSPromptComponentModel implements WRSPromptComponentModelInterface {

	//
	// private fields
	//
	/** The definition for the prompt managed by this model. **/
	private PromptDefinitionInterface _promptDefinition;

	/** The persistent value store that owns this prompt. **/
	private PromptValuesInterface _persistentValueStore;

	/** Temp/local value storage for the value of the prompt this model represents.
	* <b>NOTE:</b> DO NOT USE SET/GETPROPERTY FOR THIS VALUE! */
	private Object _bufferValue = null;

	/** Selection choice value items as list. **/
	private List _selectionItemsAsList = null;

	/** Selection choice value items as tree. **/
	private TreeModel _selectionItemsAsTree = null;

	/** The parent group panel for this prompt. **/
	private PromptGroupPanelModelInterface _parentGroupModel = null;

	/** The locale specific resource stuff to be used. **/
	private Locale _locale = null;

	/** Logging facility. **/
	private Log _log = null;

	/** List of change listeners interested in this model for value changes. 
	 */
	private EventListenerList _valueChangeListeners = new EventListenerList();

	/** List of change listeners interested in this model for value commits. 
	 */
	private EventListenerList _valueChangeCommittedListeners = new EventListenerList();

	/** Flag marking whether this prompt is endorsed. */
	private boolean _endorsed = false;

	/** When set, a required prompt without a value is not reported as invalid. **/
	boolean _IGNORE_PROMPT_REQUIRED_SETTING = PropertyHelper
	.getPropertyAsBool("wrs.ignore.prompt.required.status", false);

	/** Collection of annotations (MessageResources format) for this prompt. **/
	private List _annotations = null;

	/** The process/data context a dynamic value provider is connected to. */
	private DynamicPromptValueContextInterface _dynamicValueContext = null;

	//
	// CTOR
	//
	/** Constructor that accepts an {@link PromptDefinitionInterface prompt definition} and
	{@link PromptValuesInterface persisted prompt values} from which the runtime value
	* (value of this prompt at request time) and underlying definition are managed.
	*
	 * @param promptDefinition  The definition permitting manipulation of the underlying prompt enveloped by this model.
	 * @param persistentValueStore  The run-time value repository effectively owning/managing this model.
	 * @param locale  The locale specific items to be used.
	 **/
	protected DefaultWRSPromptComponentModel(PromptDefinitionInterface promptDefinition, PromptValuesInterface persistentValueStore, Locale locale) {
		this(promptDefinition, persistentValueStore, null, null, locale);
	}

	/** Constructor that accepts an {@link PromptDefinitionInterface prompt definition} and
	{@link PromptValuesInterface persisted prompt values} from which the runtime value
	* (value of this prompt at request time) and underlying definition are managed.
	*
	 * @param promptDefinition  The definition permitting manipulation of the underlying prompt enveloped by this model.
	 * @param persistentValueStore  The run-time value repository effectively owning/managing this model.
	 * @param parentGroupModel  The group panel model with which this instance is connected (the parent). [via this property has access to the locale]
	 **/
	protected DefaultWRSPromptComponentModel(PromptDefinitionInterface promptDefinition, PromptValuesInterface persistentValueStore, PromptGroupPanelModelInterface parentGroupModel) {
		// No locale is stored here, so getLocale() defers to the parent group model.
		this(promptDefinition, persistentValueStore, parentGroupModel, null, null);
	}

	/** Constructor that accepts an {@link PromptDefinitionInterface prompt definition} and
	{@link PromptValuesInterface persisted prompt values} from which the runtime value
	* (value of this prompt at request time) and underlying definition are managed.
	*
	 * @param promptDefinition  The definition permitting manipulation of the underlying prompt enveloped by this model.
	 * @param persistentValueStore  The run-time value repository effectively owning/managing this model.
	 * @param parentGroupModel  The group panel model with which this instance is connected (the parent). [via this property has access to the locale]
	 * @param dynamicValueContext  A dynamic value context instance.
	 **/
	protected DefaultWRSPromptComponentModel(PromptDefinitionInterface promptDefinition, PromptValuesInterface persistentValueStore, PromptGroupPanelModelInterface parentGroupModel, DynamicPromptValueContextInterface dynamicValueContext) {
		this(promptDefinition, persistentValueStore, parentGroupModel, dynamicValueContext, null);
	}

	/** Constructor that accepts an {@link PromptDefinitionInterface prompt definition} and
	{@link PromptValuesInterface persisted prompt values} from which the runtime value
	* (value of this prompt at request time) and underlying definition are managed.
	*
	 * @param promptDefinition  The definition permitting manipulation of the underlying prompt enveloped by this model.
	 * @param persistentValueStore  The run-time value repository effectively owning/managing this model.
	 * @param parentGroupModel  The group panel model with which this instance is connected (the parent).
	 * @param dynamicValueContext  The context supplying data for dynamic choices.
	 * @param locale  The locale specific items to be used.
	 **/
	private DefaultWRSPromptComponentModel(PromptDefinitionInterface promptDefinition, PromptValuesInterface persistentValueStore, PromptGroupPanelModelInterface parentGroupModel, DynamicPromptValueContextInterface dynamicValueContext, Locale locale) {
		super();
		_promptDefinition = promptDefinition;
		_persistentValueStore = persistentValueStore;
		_parentGroupModel = parentGroupModel;
		_dynamicValueContext = dynamicValueContext;
		_locale = locale;
	}

	/**
	 * {@inheritDoc}
	 **/
	public boolean isEndorsed() {
		return _endorsed;
	}

	/**
	 * {@inheritDoc}
	 **/
	public void setEndorsed(boolean endorsed) {
		this._endorsed = endorsed;
	}

	/**
	* {@inheritDoc}
	**/
	public String getGUID() {
		// This is derived from hashCode(), which this class does not override, so it is the
		// identity hash; for example, a hash of 12345 gives "12345".
		return Integer.toString(hashCode());
	}

	/**
	 * {@inheritDoc}
	 **/
	public Locale getLocale() {
		// The locale is resolved in this order: the explicit locale, then the parent group's
		// locale, then the JVM default.
		if (_locale != null) {
			return _locale;
		} else if (getParentGroupModel() != null) {

			return getParentGroupModel().getLocale();

		} else {
			return Locale.getDefault();
		}
	}

	/**
	* Ensure a log instance is obtained and set for this class.
	*
	* @return the log for this class.
	*/
	protected Log getLog() {
		if (_log == null) {
			// The log is created on first use and reused after that.
			_log = SessionScopeManager.getLogWOSession(this);
		}
		return _log;
	}

	/**
	* {@inheritDoc}
	**/
	public PromptGroupPanelModelInterface getParentGroupModel() {
		return _parentGroupModel;
	}

	/**
	* Set the reference to the parent group panel model (for internal use only).
	**/
	protected void setParentGroupModel(PromptGroupPanelModelInterface parentGroupModel) {
		this._parentGroupModel = parentGroupModel;
	}

	/**
	* After creation but before use, this model needs housekeeping done:
	* <ol>
	* <li>If a static choice prompt, load the static choice items;
	* dynamic choices are loaded separately.</li>
	* <li>Ensure the "bufferValue" is in sync with the value of the prompt in the repository/store.</li>
	* </ol>
	**/
	protected void initialize() throws Exception {

		// SELECTION CHOICES?
		if (isChoicePrompt() && !isDynamicChoicePrompt()) {
			// Static choices are loaded here, before the buffer is filled. Dynamic choices stay
			// unloaded until loadDynamicChoices() is called.
			_selectionItemsAsList = getStaticSelectionChoicesAsList(getPromptDefinition());
		}

		// Buffer value/default value:
		setBufferValueNoSignal(getPersistentValue());

	}

	/**
	 * {@inheritDoc}
	 **/
	public PromptDefinitionInterface getPromptDefinition() {
		return _promptDefinition;
	}

	/** 
	* Will automatically coerce, but fail to coerce silently, to the prompt data type.
	* <br> <b>Notes:</b>
	* <ol>
	* <li>
	* If the value cannot be coerced it is stored as given. If the value is truly invalid
	* it will be picked up when {@link #validateValue() validate-prompt-value} is called.
	* </li>
	* </ol>
	*/
	public void setPromptValue(Object promptValue) throws InvalidPromptValueException {

		Object coercedVal = promptValue;
		try {

			// will normalize for us:
			coercedVal = validatePromptValueDataType(promptValue);

		} catch (InvalidPromptValueException e) {
			// keep the uncoerced value
		}

		if (!CommonUtils.equalsConsiderNull(_bufferValue, coercedVal)) {
			Object oldVal = _bufferValue;
			setBufferValueNoSignal(coercedVal);
			_firePromptValueChanged(oldVal, coercedVal);
		}

	}

	/**
	* Use to hold the value set in the actual prompt (not to be confused 
	* with the value held by the application). 
	* <br> <b>NOTE:</b> DO NOT USE SET/GETPROPERTY TO STORE THIS VALUE!
	* <br> <b>NOTE:</b> Do not use to set value -- should use for value rehydration only (no fires/sync!).
	**/
	protected void setBufferValueNoSignal(Object val) {
		this._bufferValue = val;
	}

	/**
	 * {@inheritDoc}
	 **/
	public Object getPromptValue() {
		return _bufferValue;
	}

	/**
	 * 
	 * {@inheritDoc}
	 **/
	public void validateValue() throws Exception {
		validatePromptValueDataType(getPromptValue());
	}

	/**
	* {@inheritDoc}
	*/
	public Collection getReasonsPromptValueNotValid(Object value) {

		// A required prompt with a null value never reaches the definition's own validation. It
		// yields either one "required" entry or, when the property flag is set, no entries at all.
		if (getPromptDefinition().isRequired() && value == null) {
			// Required prompt without a value, unless the required setting is ignored.
			if (_IGNORE_PROMPT_REQUIRED_SETTING) {
				return Collections.EMPTY_LIST;
			}
			String reason = L10N.getL10N(getLocale()).getString("error.prompt.attribute.response.required.txt");

			return Collections.singletonList(new ValidationEntry(-1L, reason));

		} else {

			try {

				PromptDefinitionInterface promptDefinition = getPromptDefinition();
				// An empty error list is not enough on its own. The value must also coerce to the
				// data type, and a coercion failure is caught below and reported as invalid.
				Collection errors = promptDefinition.getPromptValueValidationErrors(value, getLocale());

				// No reported errors: still make sure the value coerces to the data type.
				if (CommonUtils.isEmpty(errors)) {
					promptDefinition.getPromptDataType().coerceValue(value, getLocale());
				}

				return errors;

			} catch (Exception e) { // various exceptions could occur!
				String reason = L10N.getL10N(getLocale()).getString("error.prompt.attribute.response.invalid.txt");
				// Use -1 code to let logic know we have no validity-code to present:
				return Collections.singletonList(new ValidationEntry(-1L, reason));

			}

		}

	}

	/**
	 * Validates the incoming value against the prompt data type
	 * effectively coercing the incoming value to the correct type when the currently
	 * associated data type of the prompt is considered.
	 * 
	 * @param promptValue  The value to validate incoming.
	 * @return The normalized (based on prompt data type) value.
	 */
	protected Object validatePromptValueDataType(Object promptValue) throws InvalidPromptValueException {
		try {
			DataTypeInterface dt = getPromptDefinition().getPromptDataType();
			return dt.coerceValue(promptValue, getLocale());

		} catch (Exception e) {
			// The original failure is kept as the cause, and the exception carries an empty reason
			// list.
			InvalidPromptValueException e1 = new InvalidPromptValueException(getPromptDefinition(), promptValue, getLocale(), Collections.EMPTY_LIST);
			e1.initCause(e);
			throw e1;

		}

	}

	/**
	* {@inheritDoc}
	*/
	public void resetToDefaultValues() throws InvalidPromptValueException {

		// reset value to the default value - if no default value, null
		PromptDefinitionInterface promptDefinition = getPromptDefinition();
		// The value is coerced and change listeners fire, but nothing is committed to the store.
		setPromptValue((promptDefinition.isDefaultValueSet() ? promptDefinition.getDefaultValue() : null));

	}

	/**
	* {@inheritDoc}
	*/
	public void capturePersistentValues() {

		// This goes through setPromptValue, so the persisted value is coerced and change listeners
		// fire. initialize() instead sets the buffer without any event. Checked exceptions are
		// only logged, while runtime exceptions propagate.
		try {

			// capture the values into the buffer -- requires a setPromptValue
			setPromptValue(getPersistentValue());

		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			getLog().log(Log.WARN, e);
		}

	}

	/**
	* {@inheritDoc}
	*/
	public boolean hasPersistentValue() {
		return (getPersistentValue() != null);
	}

	/**
	* {@inheritDoc}
	*/
	public String getPromptValueAsString() {

		Object promptValue = getPromptValue();
		// A null value gives an empty string rather than the data type's rendering of null.
		if (promptValue == null) {
			return "";
		} // else

		String strValue = getPromptDefinition().getPromptDataType().getValueAsString(promptValue, getLocale());
		return strValue;

	}

	/**
	* {@inheritDoc}
	*/
	public void commitValue() throws Exception {

		Object value = getPromptValue();

		commitValue(value);

	}

	/**
	* Commits the passed in prompt value to the underlying persistent store.
	* <br> <b>Notes:</b>
	* <ol>
	* <li>Commits the promptValue as is regardless of its relation to the value of this prompt held by the underlying
	* data provider, or in the internal bufferValue (they may be different).</li>
	* <li>Passing in null is the same as clearing -- setting to null value.</li>
	* <li>Nothing is committed when the value equals the persisted value.</li>
	* </ol>
	* @param promptValue  The value of the prompt to commit.
	* @throws InvalidPromptValueException If the prompt value was invalid.
	**/
	protected final void commitValue(Object promptValue) throws InvalidPromptValueException {

		final Object[] values = _normValues(getPersistentValue(), promptValue);

		if (!CommonUtils.equalsConsiderNull(values[0], values[1])) {

			// A null value clears the prompt in the store rather than storing null.
			if (promptValue == null) {
				this._getPersistentValueStore().clearPromptValue(getPromptDefinition());
			} else {
				this._getPersistentValueStore().setPromptValue(getPromptDefinition(), promptValue);
			}

			_firePromptValueChangeCommitted();

		}

	}

	/** Normalizes the incoming values so they can be compared --- if
	at least one of the incoming values is a collection, the other is
	wrapped in a single-element list.*/
	private Object[] _normValues(Object persistentValue, Object promptValue) {

		if (persistentValue instanceof Collection || promptValue instanceof Collection) {

			if (!(persistentValue instanceof Collection)) {
				List normalizedList = new ArrayList(1);
				normalizedList.add(persistentValue);
				persistentValue = normalizedList;
			}

			if (!(promptValue instanceof Collection)) {
				List normalizedList = new ArrayList(1);
				normalizedList.add(promptValue);
				promptValue = normalizedList;
			}

		}

		return new Object[] { persistentValue, promptValue };

	}

	/** Returns the persisted value, or null if there is none. */
	protected Object getPersistentValue() {

		return SASPromptUtil.getValueOrNull(getPromptDefinition(), _getPersistentValueStore());

	}

	/** Returns the persistent value store being used by this model. */
	private PromptValuesInterface _getPersistentValueStore() {
		return _persistentValueStore;
	}

	/** 
	* {@inheritDoc}
	*/
	public boolean isChoicePrompt() {

		return (getValueProvider() != null);

	}

	/** 
	* {@inheritDoc}
	*/
	public boolean isDynamicChoicePrompt() {

		return (getValueProvider() instanceof DynamicValueProviderInterface);

	}

	/** Gets the prompt value providing choices (if any). */
	protected ValueProviderInterface getValueProvider() {

		return SASPromptUtil.getValueProvider(getPromptDefinition());

	}

	/** 
	* {@inheritDoc}
	*/
	public ValueItem[] getSelectionChoices() {

		if (_selectionItemsAsList != null) {

			// The caller receives a new array, so changes to it do not affect the stored list. The
			// result is null until choices are loaded.
			return (ValueItem[]) _selectionItemsAsList.toArray(new ValueItem[_selectionItemsAsList.size()]);

		} else {
			return null;
		}
	}

	/**
	 * Returns the static choices of the given prompt definition; an empty list if there are none.
	 *
	 * @param pd  The prompt definition providing the choices.
	 */
	List getStaticSelectionChoicesAsList(PromptDefinitionInterface pd) {

		// Never returns null. A definition without a value provider, or one whose provider throws
		// a checked exception, gives an empty list. Runtime exceptions still propagate.
		try {
			List values = null;
			if (pd instanceof ValueProviderDefinitionInterface) {
				values = (List) ((ValueProviderDefinitionInterface) pd).getValueProvider().getValues(getLocale());
			} // else already at null

			if (values == null) {
				values = ListFactory.newList(0);
			}

			return values;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// no choices available, so squelch:
			return ListFactory.newList(0);
		}

	}

	/**
	* {@inheritDoc}
	*
	* <br> <b>Notes:</b>
	* <ol>
	* <li>Does not fail silently: any exception is passed on to the caller.</li>
	* </ol>
	* 
	*/
	public void loadDynamicChoices() throws Exception {

		if (!isDynamicChoicePrompt()) {
			return;
		}

		try {

			ValueProviderInterface vp = ((ValueProviderDefinitionInterface) getPromptDefinition()).getValueProvider();
			if (vp instanceof DynamicValueProviderInterface) {

				DynamicValueProviderInterface dvp = (DynamicValueProviderInterface) vp;

				// Tree providers fill only the tree field, and list providers fill only the list
				// field. A model backed by a tree provider therefore returns null from
				// getSelectionChoices().
				if (isDynamicTreeValueProvider(dvp)) {

					_selectionItemsAsTree = (TreeModel) dvp.getValues(getLocale(), ValueType.TREE);

				} else {

					// NORMAL VALUE PROCESSING APPROACH:
					List values = (List) dvp.getValues(getLocale(), ValueType.LIST);

					// if value provider returns "not available" representation
					if (values == null) {
						// A null list from the provider is stored as an empty list, so a loaded
						// list prompt never holds null.
						values = ListFactory.newList(0);
					}

					_selectionItemsAsList = values;

				}

			}

		} catch (RuntimeException e) {
			throw e;

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	* {@inheritDoc}
	*/
	public TreeModel getSelectionChoicesAsTree() {
		return _selectionItemsAsTree;
	}

	/**
	* Differentiates between tree or list returning value providers.
	*
	* @param vp  The value provider to be inspected.
	* @return  If tree returning provider.
	*/
	boolean isDynamicTreeValueProvider(DynamicValueProviderInterface vp) {

		// Only these OLAP provider types are loaded as trees; all other dynamic providers are
		// loaded as lists.
		return vp instanceof OLAPDataItemValueProvider ||
				vp instanceof MemberValueProvider;

	}

	/**
	* {@inheritDoc}
	*/
	public DynamicPromptValueContextInterface getDynamicPromptValuesContext() {
		return _dynamicValueContext;
	}

	/**
	* {@inheritDoc}
	*/
	public Collection getPromptViewFilterExpressions() {
		return Collections.EMPTY_LIST;
	}

	/** 
	* {@inheritDoc}
	*/
	public void addPromptValueChangeListener(PromptValueChangeListener listener) {

		this._valueChangeListeners.add(PromptValueChangeListener.class, listener);

	}

	/** 
	* {@inheritDoc}
	*/
	public void removePromptValueChangeListener(PromptValueChangeListener listener) {

		this._valueChangeListeners.remove(PromptValueChangeListener.class, listener);

	}

	/**
	* Notifies the value change listeners that the prompt value has changed.
	**/
	private void _firePromptValueChanged(Object oldValue, Object newValue) {

		Object[] listeners = _valueChangeListeners.getListenerList();

		// if no listeners, immediately quit:
		if (listeners.length == 0)
			return;

		// Run the listeners.
		PromptValueChangeEvent pde = new PromptValueChangeEvent(this, oldValue, newValue);
		// EventListenerList stores pairs of (class, listener), so the step is 2 and the walk runs
		// from the end. Example: two listeners give an array of length 4, so index 2 (the last one
		// added) is notified before index 0. All listeners share one event object.
		for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {

			if (listeners[ii] == PromptValueChangeListener.class) {
				((PromptValueChangeListener) listeners[ii + 1]).promptValueChanged(pde);
			}

		}

	}

	/** 
	* {@inheritDoc}
	*/
	public void addPromptValueCommitListener(PromptValueCommitListener listener) {

		this._valueChangeCommittedListeners.add(PromptValueCommitListener.class, listener);

	}

	/** 
	* {@inheritDoc}
	*/
	public void removePromptValueCommitListener(PromptValueCommitListener listener) {

		this._valueChangeCommittedListeners.remove(PromptValueCommitListener.class, listener);

	}

	/**
	* Notifies the commit listeners that a prompt value was committed.
	**/
	private void _firePromptValueChangeCommitted() {

		Object[] listeners = _valueChangeCommittedListeners.getListenerList();

		// if no listeners, immediately quit:
		if (listeners.length == 0)
			return;

		for (int ii = listeners.length - 2; ii >= 0; ii -= 2) {

			if (listeners[ii] == PromptValueCommitListener.class) {
				((PromptValueCommitListener) listeners[ii + 1]).promptValueChangeCommitted();
			}

		}

	}

	/**
	 * {@inheritDoc}
	 **/
	public List getPromptDefinitionCombinations() {
		return Collections.EMPTY_LIST;
	}

	// PERSISTENCE

	/** Returns the class of the base (non-collection) data type for this model's prompt, or <code>null</code> if no such data type exists. */
	private Class _getBasePromptDataTypeClass() {

		DataTypeInterface dt = _getBaseDataType();
		return (dt != null ? dt.getClass() : null);

	}

	/**
	* {@inheritDoc}
	**/
	public String getDisplayStringForTransportValue(String encodedValue) {

		// Never throws. If decoding or formatting fails for any reason, the encoded string itself
		// is returned for display.
		if (encodedValue == null)
			return null;

		Object generalValue;
		try {

			// unwrap the value:
			BasePersistedValue bpv = (BasePersistedValue) Utils.getObjectForXML(encodedValue);
			generalValue = bpv.getValue();

		} catch (Exception e) { // any exception is equal to an invalid prompt value -- no matter what the real cause is:
			return encodedValue;
		}

		try {
			DataTypeInterface basePromptDataType = _getBaseDataType();
			return basePromptDataType.getDisplayString(generalValue, getLocale());

		} catch (Exception e) { // squelch:
			return encodedValue;
		}
	}

	/**
	* {@inheritDoc}
	*
	* Value returned is of the base type (i.e. any collection type is not returned).
	**/
	public Object consumeTransportableValue(String encodedValue) throws CitationException {

		getLog().log(Log.INFO, "Attempting value consumption... ", "\n\tTransport value received = ", encodedValue, "\n\tBase prompt data type = ", _getBasePromptDataTypeClass());

		if (encodedValue == null) {
			return null;
		}

		Object generalValue;
		try {

			// unwrap the value:
			BasePersistedValue bpv = (BasePersistedValue) Utils.getObjectForXML(encodedValue);
			generalValue = bpv.getValue();

		} catch (Exception e) { // any exception is equal to an invalid prompt value -- no matter what the real cause is:

			PromptException pe = new PromptException(PromptException.GENERAL, e);
			pe.setGenericExceptionCode("wrs.view.tbeans.model.prompts.secondgen.excUnrecognizedTransportValueFormat.fmt.txt");
			pe.setLocalizedMessageParameters(new Object[] { encodedValue });

			getLog().log(Log.INFO, "Value consumption failed.\n", pe);

			throw pe;

		}

		try {

			generalValue = normalizeCoercedTransportValue(generalValue);

			getLog().log(Log.INFO, "Value consumption succeeded.");

			return generalValue;

		} catch (Exception e) { // any exception is equal to an invalid prompt value -- no matter what the real cause is:

			// The base prompt data type is used to describe the prompt here:
			PromptException pe = new PromptException(PromptException.GENERAL, e);
			pe.setGenericExceptionCode("wrs.view.tbeans.model.prompts.secondgen.excTransportValueAndPromptTypeDisagree.fmt.txt");

			pe.setLocalizedMessageParameters(
					new Object[] { _getBasePromptDataTypeClass().getSimpleName(),
							getDisplayStringForTransportValue(encodedValue),
							(generalValue == null ? null : generalValue.getClass().getSimpleName()) });

			getLog().log(Log.INFO, "Value consumption failed.\n", pe);

			throw pe;

		}

	}

	/**
	* Normalizes the incoming transport value into the implementation model based
	* logical representation of the value of this prompt. Default implementation
	* coerces it to the base type of the prompt data type.
	*
	* @param formProduced  The value to normalize.
	* @return  The normalized value.
	* @throws Exception  If coerceValue fails.
	*/
	protected Object normalizeCoercedTransportValue(Object formProduced) throws Exception {

		DataTypeInterface baseDataType = _getBaseDataType();
		// Coerces with a null locale, unlike setPromptValue, which passes getLocale().
		return baseDataType.coerceValue(formProduced, null);

	}

	/**
	* Returns the base (element) type of the prompt's data type -- in general the
	* data type used by {@link #normalizeCoercedTransportValue(Object)}.
	*
	* @return  The base (element) data type of the prompt type.
	*/
	private DataTypeInterface _getBaseDataType() {
		DataTypeInterface dt = getPromptDefinition().getPromptDataType();

		// Only one level of CollectionType is unwrapped, and non-collection types are returned
		// unchanged.
		if (dt instanceof CollectionType) {
			dt = ((CollectionType) dt).getTypeOfData();
		}

		return dt;
	}

	/**
	* {@inheritDoc}
	*
	* The value is normalized to the base data type, encoded, and then checked
	* by consuming the encoded value again and validating the result.
	**/
	public String toTransportableValue(Object promptValue) throws Exception {

		promptValue = normalizeCoercedTransportValue(promptValue);

		String tv = SASPromptUtil.toTransportableValue(promptValue);
		validatePromptValueDataType(consumeTransportableValue(tv));

		return tv;

	}

	/** Lazily loaded helper getter property. */
	private List _getAnnotationsNonNull() {
		if (_annotations == null) {
			_annotations = ListFactory.newList();
		}
		return _annotations;
	}

	/** 
	* {@inheritDoc}
	*/
	public ActionMessage[] getAnnotations() {

		// Returns null, not an empty array, when there are no annotations.
		if (CommonUtils.isEmpty(_annotations)) {
			return null;
		}

		ActionMessage[] am = new ActionMessage[_annotations.size()];
		_annotations.toArray(am);

		return am;

	}

	/** 
	* {@inheritDoc}
	*/
	public void addAnnotation(ActionMessage message) {

		List annotations = _getAnnotationsNonNull();

		// Duplicates, as judged by equals(), are ignored.
		if (!annotations.contains(message)) {
			annotations.add(message);
		}

	}

	/** 
	* {@inheritDoc}
	*/
	public void removeAnnotation(ActionMessage message) {
		if (_annotations != null) {
			_annotations.remove(message);
		}
	}

	/**
	* {@inheritDoc}
	**/
	public HashablePromptProfile toProfile() {
		return new HashablePromptProfile(getPromptDefinition(), _getPersistentValueStore());
	}

	/**
	* {@inheritDoc}
	**/
	public void close() {

		if (_annotations != null) {
			_annotations.clear();
		}

		if (_selectionItemsAsList != null) {
			_selectionItemsAsList.clear();
		}

		if (_valueChangeCommittedListeners != null) {
			_clearEventListenerList(_valueChangeCommittedListeners);
		}

		if (_valueChangeListeners != null) {
			_clearEventListenerList(_valueChangeListeners);
		}

		this._annotations = null;
		this._bufferValue = null;
		this._dynamicValueContext = null;
		this._locale = null;
		this._log = null;
		this._parentGroupModel = null;
		this._persistentValueStore = null;
		this._promptDefinition = null;
		this._selectionItemsAsList = null;
		this._selectionItemsAsTree = null;
		this._valueChangeCommittedListeners = null;
		this._valueChangeListeners = null;

	}

	private static void _clearEventListenerList(EventListenerList list) {

		Object[] objs = list.getListenerList();
		if (CommonUtils.isNotEmpty(objs)) {

			// The walk runs backwards over a snapshot of (class, listener) pairs, so removing
			// entries does not shift the pairs still to be visited.
			for (int i = objs.length - 2; i >= 0; i -= 2) {
				list.remove((Class) objs[i], (EventListener) objs[i + 1]);
			}

		}

	}

}
