package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.prompts.BooleanPromptInterface;
import com.ralnoro.apps.citation.model.prompts.ColorPromptInterface;
import com.ralnoro.apps.citation.model.prompts.DatePromptInterface;
import com.ralnoro.apps.citation.model.prompts.DynamicPromptValueSupportInterface;
import com.ralnoro.apps.citation.model.prompts.MultiLineTextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.NumberPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.model.prompts.TextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimePromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimestampPromptInterface;
import com.ralnoro.apps.citation.model.prompts.constraints.NumberRange;
import com.ralnoro.apps.citation.model.prompts.session.PromptSessionInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.entities.AttributeTypeInterface;
import com.ralnoro.entities.AttributeTypeUtility;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.ConfigurationXMLPersistenceUtility;
import com.ralnoro.entities.persist.EntityHelper;
import com.ralnoro.entities.persist.EnumerationItem;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;
import com.ralnoro.util.ListFactory;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A prompt backed by one attribute descriptor of a value-store entity. User responses are held as
 * strings and are written to the entity attribute only by commitResponses. Definition changes go
 * to the descriptor and its parsed configuration, which commitOutstandingChanges writes back.
 */
class EntityBasedPromptImpl implements EntityBasedPromptInterface {

    /**
    * collection of all prompt types implementing {@linkplain PromptInterface},
    * used by {@linkplain #isDefinitionEqual(PromptInterface)}.
    */
    private static final Class[] _PROMPT_TYPES = { BooleanPromptInterface.class,
                                                   ColorPromptInterface.class,
                                                   DatePromptInterface.class,
                                                   MultiLineTextPromptInterface.class,
                                                   NumberPromptInterface.class,
                                                   TextPromptInterface.class,
                                                   TimePromptInterface.class,
                                                   TimestampPromptInterface.class };

    private String _id = null;
    /**
     * Transient: after deserialization it is null, so the default locale and a session-less Log
     * are used.
     */
    private transient SessionScopeManager _smgr;
    private AttributeDescriptorInterface _prompt = null;
    private EntityInterface _valueStoreEntity = null;

    private ParsedConfigurationXMLObject _configObj = null;
    /**
     * Set once parsing has been tried, whatever the outcome, so the XML is parsed at most once.
     */
    private boolean _configXMLParseAttempted = false;
    /** cached value candidates for this prompt. {@linkplain PromptValue}s, not user response. */
    private List _staticValueCandidates = null;

    /**
     * Responses as last committed, or as read from the entity at construction. Never null after
     * construction.
     */
    private String[] _effectiveUserResponses = null;
    private String[] _userResponses = null;
    /** cached default responses for this prompt. user responses, not {@linkplain PromptValue}s. */
    private String[] _defaultResponses = null;

    //by default, the definition for this prompt can be modified
    private boolean _isDefinitionModifiable = true;

    /**
     * Lazily built cache of the min/max response counts taken from the configuration's selection
     * range.
     */
    private NumberRange _responseCountRange = null;
    protected static final String RANGE_MIN_KEY = "min";
    protected static final String RANGE_MAX_KEY = "max";
    private static final PromptValue[] _EMPTY_PROMPT_VALUE_ARRAY = new PromptValue[0];

    private DynamicPromptValueSupportInterface _dynamicValueSupport = null;
    /** cached dynamic value candidates for this prompt. */
    private List _dynamicValueCandidates = null;
    /**
     * 0 before any load, 1 after a successful load, 2 after a failed one.
     */
    private int _dynamicValuesLoadStatus = 0;

    private PromptSessionInterface _promptSession = null;

    private Log _log = null;


    /**
    * main constructor.
    * @exception IllegalArgumentException  if prompt parameter is <b>null</b> or
    *  if valueStoreEntity parameter is <b>null</b>, or
    *  if SessionScopeManager is <b>null</b>.
    */
    EntityBasedPromptImpl(AttributeDescriptorInterface prompt,
                          EntityInterface valueStoreEntity,
                          SessionScopeManager smgr){
        if (prompt == null){
            throw new IllegalArgumentException("prompt parameter must be non-null");
        }
        if (valueStoreEntity == null){
            throw new IllegalArgumentException("valueStoreEntity parameter must be non-null");
        }
        if (smgr == null){
            throw new IllegalArgumentException("SessionScopeManager parameter must be non-null");
        }

        _prompt =  prompt;
        _valueStoreEntity = valueStoreEntity;

        // The session manager is set before _initialize because initialization may log, and getLog
        // caches the Log obtained from this manager.
        this.setSessionScopeManager(smgr);

        this._initialize();
    }

    EntityInterface getValueStoreEntity(){
        return _valueStoreEntity;
    }

    /**
    * Initializes user responses from the entity attribute value.
    */
    private void _initialize(){
        try{
            if (this._valueStoreEntity.isAttributeAssigned(_prompt.getName())){
                Object currValue = this._valueStoreEntity.getAttribute(_prompt.getName());
                this.setUserResponses(this.convertValueIntoUserResponses(currValue));
            }else{
                this.clearUserResponses();
            }
        }catch (Exception exc){
            // the currently assigned entity value could not be read or
            // transformed into a user response; start without one.
            this.getLog().log(Log.INFO,
                        "NOTE: Could not initialize user response value. " +
                        "Proceeding without an initial value", exc);
            this.clearUserResponses();
        }finally{
            // Runs even when reading or converting failed, so the committed snapshot is never
            // null. It gets its own array because setUserResponses copies into the existing
            // response array in place when the lengths match, which would otherwise change this
            // snapshot too.
            String[] eurCandidates = this._getUserResponsesInternalNonNull();
            String[] effectiveUserResponses = new String[eurCandidates.length];
            this._copyArrayTo(eurCandidates, effectiveUserResponses);
            this._effectiveUserResponses = effectiveUserResponses;
        }
    }


    /**
    * override default SessionScopeManager obtained by EntityBasedPromptImpl.
    */
    void setSessionScopeManager(SessionScopeManager smgr){
        _smgr = smgr;
    }

    /**
    * @return SessionScopeManager using which prompt is associated, or <b>null</b>
    *         if prompt is not currently associated with a SessionScopeManager.
    */
    protected SessionScopeManager getSessionScopeManager(){
        return _smgr;
    }

    /**
    * @return Locale using which prompt is associated if not <b>null</b>;
    *         otherwise, value of {@linkplain Locale#getDefault()} is <b>Locale</b>
    *         returned.
    */
    private Locale _getLocale(){
        // A null manager, as after deserialization, falls back to the JVM default locale.
        return _smgr != null ?
                _smgr.getLocale() :
                Locale.getDefault();
    }

    /**
    * getLog lazy initializes a com.ralnoro.apps.citation.util.Log for this prompt.
    * This Log is obtained by SessionScopeManager associated with prompt, if
    * {@linkplain #_smgr} is not <b>null</b>; otherwise a Log obtained
    * without a session is returned.
    */
    protected Log getLog(){
        // Cached on first use, so a later setSessionScopeManager does not change the Log already
        // obtained.
        if (_log == null){
            _log = (_smgr == null) ?
                    SessionScopeManager.getLogWOSession(this) :
                    _smgr.getLog(this);
        }

        return _log;
    }


    protected Class getNativeValueType(){
        return Object.class;
    }

    public PromptSessionInterface getPromptSession(){
        return _promptSession;
    }
    public void setPromptSession(PromptSessionInterface promptSession){
        _promptSession = promptSession;
    }


    /**
    * Get the description of the prompt.
    * @return string representing description of prompt. If no description is set, an
    *  empty string is returned.
    */
    public String getDetails(){
        AttributeDescriptorInterface prompt = getPromptDescriptor();
        Locale sessionLocale = this._getLocale();
        String retval = "";
        try{
            Map descMap = prompt.getDescriptions();
            if (descMap != null){
                retval = _findBestFitText(sessionLocale, descMap);
            }

        }catch (Exception exc){
            getLog().log(Log.ERROR, exc);
        }

        // With no description in any locale, an empty string is returned.
        retval = (retval == null) ? "" : retval;

        return retval;
    }

    /**
    * @exception PromptException with errorCode 7 if
    *  {@linkplain #setDefinitionModifiable(boolean)} has been set to disallow
    *  modification of definition of prompt.
    */
    public synchronized void setDetails(String details) throws PromptException{
        if (! isDefinitionModifiable()){
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
        }

        AttributeDescriptorInterface prompt = getPromptDescriptor();
        Locale locale = this._getLocale();

        prompt.setDescription(locale, details);

        try{
            Map descMap = prompt.getDescriptions();
            if (descMap != null){
                // The text is also stored under a null key, besides the session locale, so a
                // lookup made with a null locale matches it.
                descMap.put(null, details);
            }
        }catch (Exception exc){
            getLog().log(Log.INFO, exc);
        }
    }

    /**
    * Get the prompt label.
    * @return string representing prompt label. If no label is
    *  set, prompt name is returned.
    */
    public String getLabel(){
        AttributeDescriptorInterface prompt = getPromptDescriptor();
        Locale sessionLocale = this._getLocale();
        String retval = "";
        try{
            Map labelMap = prompt.getLabels();
            if (labelMap != null){
                retval = _findBestFitText(sessionLocale, labelMap);
            }

        }catch (Exception exc){
            getLog().log(Log.ERROR, exc);
        }

        // With no label in any locale, the descriptor name is shown.
        retval = (retval == null) ? prompt.getName() : retval;

        return retval;
    }

    /**
    * @exception PromptException with errorCode 7 if
    *  {@linkplain #setDefinitionModifiable(boolean)} has been set to disallow
    *  modification of definition of prompt.
    */
    public synchronized void setLabel(String label) throws PromptException{
        if (! isDefinitionModifiable()){
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
        }

        AttributeDescriptorInterface prompt = getPromptDescriptor();
        Locale locale = this._getLocale();

        prompt.setLabel(locale, label);

        try{
            Map labelMap = prompt.getLabels();
            if (labelMap != null){
                // The label is also stored under a null key, besides the session locale, so a
                // lookup made with a null locale matches it.
                labelMap.put(null, label);
            }
        }catch (Exception exc){
            getLog().log(Log.INFO, exc);
        }

    }

    /**
    * given a plain vanilla map of Locales-> text values, get the best fit text
    * based upon provided Locale value.
    * Search order for found (not null).
    * 1.) exact match to locale input parameter.
    * 2.) match to locale obtained by {@linkplain Locale#getDefault()}.
    * 3.) first locale found.
    */
    private static String _findBestFitText(Locale locale, Map localeToTextMap){
        String retval;
        // "First found" follows the map's own iteration order, so it is only predictable for
        // ordered maps.
        synchronized (localeToTextMap){
            retval = (String)localeToTextMap.get(locale);
            if (retval == null){
                retval = (String)localeToTextMap.get(Locale.getDefault());
                if (retval == null){
                    Iterator textIter = localeToTextMap.values().iterator();
                    if (textIter.hasNext()){
                        retval = (String)textIter.next();
                    }
                }
            }
        }

        return retval;
    }

    /**
    * @return string representing prompt identifier.
    */
    public String getId(){
        return (_id == null) ? "" : _id;
    }

    public void setId(String id){
        _id = id;
    }


   /**
   * returns if prompt definition is allowed to be modified.
   * @return boolean allowed to be modified if true, not if false
   */
    public boolean isDefinitionModifiable(){
        return _isDefinitionModifiable;
    }

    /**
    * sets if prompt definition is to be protected.
    * @param   isDefinitionModifiable set modifiable if true, protected if false
    */
    public synchronized void setDefinitionModifiable(boolean isDefinitionModifiable){
        _isDefinitionModifiable = isDefinitionModifiable;
    }

    AttributeDescriptorInterface getPromptDescriptor(){
        return _prompt;
    }

    public AttributeDescriptorInterface getPromptDescriptor(EntityInterface entity)
                throws IllegalArgumentException{
        // Compared by identity: only the exact entity instance given at construction is accepted.
        if (getValueStoreEntity() != entity){
            throw new IllegalArgumentException("Entity parameter must be the entity the prompt was derived from.");
        }

        return getPromptDescriptor();
    }

    public boolean isBasedUpon(AttributeDescriptorInterface promptDescriptor){
        // Compared by identity, not by equals.
        return (getPromptDescriptor() == promptDescriptor);
    }


    /**
    * manually set user responses to {@linkplain CommonUtils#EMPTY_STRING_ARRAY}.
    */
    public void clearUserResponses(){
        this.setUserResponses(null);
    }

    /**
     * dest must hold at least src.length elements.
     */
    private void _copyArrayTo(String[] src, String[] dest){
        System.arraycopy(src, 0, dest, 0, src.length);
    }

    /**
    * copies the provided values into the user responses array;
    * <b>null</b> clears the user responses.
    */
    public synchronized void setUserResponses(String[] value){
        if (value == null){
            _userResponses = CommonUtils.EMPTY_STRING_ARRAY;
            return;
        }

        // Reuses the existing array when the length is unchanged and copies the caller's values
        // into it, so later changes to the caller's array do not reach the prompt. Any array
        // handed out without copying sees these in-place writes.
        if (_userResponses == null ||
            _userResponses.length != value.length){
            _userResponses = new String[value.length];
        }

        _copyArrayTo(value, _userResponses);
    }

    /**
    * if no user responses set for prompt, an empty zero length array of
    * String is returned.
    */
    public String[] getUserResponses(){
        if (CommonUtils.isEmpty(_userResponses)){
            return CommonUtils.EMPTY_STRING_ARRAY;
        }

        // A copy is returned, so callers cannot change the stored responses.
        String[] outResponses = new String[_userResponses.length];
        _copyArrayTo(_userResponses, outResponses);

        return outResponses;
    }

    /**
    * operates as getUserResponses without copying the array.
    * if no user responses set for prompt, null returned.
    */
    private String[] _getUserResponsesInternal(){
        return _userResponses;
    }

    /**
    * operates as getUserResponses without copying the array.  always returns a non-null
    * result, empty zero length array if no responses set.
    */
    private String[] _getUserResponsesInternalNonNull(){
        String[] retval = _getUserResponsesInternal();
        if (retval == null){
            return CommonUtils.EMPTY_STRING_ARRAY;
        }
        return retval;
    }


    public PromptValue[] getResponseValueCandidateItems(){
        PromptValue[] outPvs = null;
        List valueCandidates = _getInternalValueCandidates();
        if (valueCandidates != null){
            outPvs = new PromptValue[valueCandidates.size()];
            valueCandidates.toArray(outPvs);
        }

        if (outPvs == null){
            outPvs = _EMPTY_PROMPT_VALUE_ARRAY;
        }
        return outPvs;
    }

    /**
    * @exception PromptException with errorCode 7 if
    *  {@linkplain #setDefinitionModifiable(boolean)} has been set to disallow
    *  modification of definition of prompt.
    */
    public synchronized void setResponseValueCandidateItems(PromptValue[] valueCandidates)
              throws PromptException{
        if (! isDefinitionModifiable()){
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
        }

        List entityModelAssignments = null;
        if (valueCandidates != null){
            int valueCount = valueCandidates.length;
            entityModelAssignments = new ArrayList(valueCount);
            for (PromptValue pv : valueCandidates){
                EnumerationItem ei = new EnumerationItem();
                ei.setTextLabel(pv.getLabel());
                ei.setValue(pv.getValue());
                entityModelAssignments.add(ei);
            }
        }
        // Passing null clears the enumeration data in the configuration. The candidate values are
        // stored as their string user responses.
        getAttributeConfiguration().setEnumerationData(entityModelAssignments);

        // The cached list is emptied in place. When it is still null and null is passed in, it is
        // rebuilt lazily from the now empty configuration.
        if (_staticValueCandidates != null){
            _staticValueCandidates.clear();
        }

        if (valueCandidates != null){
            _staticValueCandidates = CommonUtils.nonNull(_staticValueCandidates,
                                                         valueCandidates.length);

            _staticValueCandidates.addAll(Arrays.asList(valueCandidates));
        }
    }

    public List getResponseValueCandidates(){
        List internalValueCandidates =
             _getInternalValueCandidates();

        List retval = new ArrayList(internalValueCandidates.size());
        synchronized (internalValueCandidates){
            for (Object internalValueCandidate : internalValueCandidates){
                PromptValue pv = (PromptValue)internalValueCandidate;
                retval.add(pv.getValue());
            }
        }

        return retval;
    }

    private void _ensureStaticValueCandidatesInitialized(){
        if (_staticValueCandidates == null){
            ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
            if (configObj != null){
                List enumItems = configObj.getEnumerationItems();
                if (enumItems != null){
                    List staticValueCandidates = new ArrayList(enumItems.size());
                    synchronized (enumItems){
                        for (Object enumItem : enumItems){
                            EnumerationItem ei = (EnumerationItem)enumItem;
                            Object eiValue = ei.getValue();
                            try{
                                String userResponse = convertValueIntoUserResponse(eiValue);
                                String responseLabel =
                                    ei.getTextLabel(this._getLocale());

                                // Falls back to the label stored without a locale when the session
                                // locale has none.
                                if (responseLabel == null){
                                    //try our default locale
                                    responseLabel = ei.getTextLabel();
                                }

                                PromptValue pv = new PromptValue();
                                pv.setValue(userResponse);
                                pv.setLabel(responseLabel);

                                staticValueCandidates.add(pv);
                            }catch (PromptException exc){
                                getLog().log(Log.DEBUG,
                                             "Predefined value candidate\n --->\n",
                                             eiValue,
                                             "\n <--- \n" +
                                               "could not be transformed " +
                                               "into acceptable user response & " +
                                               "was not added to list of value " +
                                               "candidates. ");
                            }
                        }
                    }
                    _staticValueCandidates = staticValueCandidates;
                }
            }

            // An empty list is cached so a configuration without enumeration items is not re-read
            // on every call. Labels are therefore fixed to the locale in effect when the list was
            // first built.
            if (_staticValueCandidates == null){
                //just cache empty list to minimize redundant reconstruction
                //attempts
                _staticValueCandidates = new ArrayList(0);
            }

        }
    }

    private List _getInternalValueCandidates(){
        // A dynamic prompt never falls back to the static candidates. Until loadDynamicValues
        // succeeds it returns a new empty list.
        if (isValueGenerationDynamic()){
            if (_dynamicValueCandidates == null){
                return ListFactory.newList(0);
            }

            return _dynamicValueCandidates;
        }

        _ensureStaticValueCandidatesInitialized();

        return _getInternalStaticValueCandidates();
    }

    private List _getInternalStaticValueCandidates(){
        return _staticValueCandidates;
    }


    /**
    * @return true if responses are restricted to the values specified by the
    *         value candidates (like enumeration), false if not.
    */
    public boolean isResponseValueCandidatesAllowedOnly(){
        ParsedConfigurationXMLObject configObj = getAttributeConfiguration();

        //if not specified OR if specified and allowed to true, we'll return false
        boolean retval = configObj.isEnumerationOthersAllowedSet() &&
                         (! configObj.isEnumerationOthersAllowed());

        return retval;
    }

    /**
    * lazy creation of {@linkplain ParsedConfigurationXMLObject} used by this
    * prompt or an empty one if could not be parsed.
    * This configuration object will be built from
    *        {@linkplain AttributeDescriptorInterface#setConfigurationXML(String)} XML.
    */
    ParsedConfigurationXMLObject getAttributeConfiguration(){
        // Parsing is attempted only once. Blank or unparsable XML yields an empty configuration
        // object, so callers never receive null. Later changes to the descriptor's XML made
        // elsewhere are not re-read.
        if (! _configXMLParseAttempted ){
            String configXML = getPromptDescriptor().getConfigurationXML();
            if (! CommonUtils.isEmptyOrWhiteSpace(configXML)){
                try{
                    _configObj =
                         ConfigurationXMLPersistenceUtility.createParsedConfigurationXMLObject(configXML);
                }catch (RuntimeException rtExc){
                    //fall back to an empty configuration below
                    getLog().log(Log.WARN, new LogL10N("wrs.model.prompts.entities.couldNotParseConstraintsDefintion.fmt.txt",
                                                        getPromptDescriptor().getName()),
                                 rtExc);
                }
            }

            if (_configObj == null){
                _configObj = new ParsedConfigurationXMLObject();
            }

            _configXMLParseAttempted = true;
        }

        return _configObj;
    }


    /**
    * @return true if entity attribute is of type which requires only
    *        a single value (e.g. scalar type)
    */
    public boolean isSingleValued(){
        boolean retval = true;

        if (isMultiValueStructured() ){
            int maxResponseCount = getMaximumResponses();

            // Unbounded (-1) counts as multi-valued. A maximum of 0 or 1 counts as single. For
            // example max 1 gives true, while max -1 or 5 gives false.
            retval = maxResponseCount != -1 &&
                     maxResponseCount < 2;
        }

        return retval;
    }


    /**
    *
    * @return true if entity attribute is structured for multiple values (e.g.
    *        collection, array, etc.), false if not.
    */
    protected boolean isMultiValueStructured(){
        return EntityHelper.isMultiValueStructured(getPromptDescriptor(), getAttributeConfiguration());
    }

    /**
    * @return true if prompt can represent multiple response values
    */
    public boolean isMultiValueCapable(){
        AttributeTypeInterface typeInfo = getPromptDescriptor().getType();

        // A missing type is never multi-value capable, and neither is one whose SQL type is 16.
        return ( typeInfo != null &&
                 (typeInfo.getSQLType() != Types.BOOLEAN) );
    }

    /**
    * sets the "multiValueStructured" supplemental property of the prompt descriptor.
    */
    private synchronized void _setMultiValueStructured(boolean isMultiValueStructured){
        getPromptDescriptor().setSupplementalProperty(
                        "multiValueStructured",
                        Boolean.valueOf(isMultiValueStructured));
    }


    /**
    * @return true if multiple values may be associated with the entity attribute
    *        defined by this prompt, false if not.
    */
    public boolean isMultipleValuesAllowed(){
        return EntityHelper.isMultipleValuesAllowed(getPromptDescriptor(), getAttributeConfiguration());
    }


    /**
    * @return true if a user response is required for the prompt (e.g. is required),
    *        false if not.
    */
    public boolean isResponseRequired(){
        AttributeDescriptorInterface promptDescriptor = getPromptDescriptor();
        boolean retval = promptDescriptor.isRequired();

        if (! retval){
            int minResponseCount = getMinimumResponses();

            // Besides the required flag, a configured minimum above 0 also makes a response
            // required. A minimum of -1 means no minimum.
            retval =
                minResponseCount != -1 &&
               (minResponseCount > 0);
        }

        return retval;
    }


    /**
    * @exception PromptException with errorCode 12
    *  if commit failed for any reason.
    */
    public synchronized void commitResponses()
           throws PromptException{
        getLog().log(Log.DEBUG, "\n\nbindResponses()[START]....\n\n");

        synchronized(_valueStoreEntity){
            String[] responses = _getUserResponsesInternalNonNull();

            String[] effectiveResponsesNonNull = _effectiveUserResponses;
            if (effectiveResponsesNonNull == null){
                effectiveResponsesNonNull = CommonUtils.EMPTY_STRING_ARRAY;
            }

            // Worked out before the commit, against the snapshot of the last commit (or the
            // initial entity value), so the session is only notified when the responses really
            // differ from that snapshot.
            boolean responsesChanged =
                !(Arrays.equals(responses, effectiveResponsesNonNull));

            Exception commitExc = null;
            PromptException convertExc = null;
            try{
                 Object convertedResponse = this._convertResponsesToEntityValue(responses);
                 AttributeDescriptorInterface promptDescriptor = getPromptDescriptor();

                 if (convertedResponse == null){
                     boolean clearEntityValue = false;

                     //if null value assignment not allowed for type, clear attribute value instead
                     AttributeTypeInterface typeInfo = getPromptDescriptor().getType();
                     if ( typeInfo != null &&
                          ! AttributeTypeUtility.isNullValidForAttributeType(typeInfo.getSQLType()) ){
                        clearEntityValue = true;
                     }

                     if (clearEntityValue){
                         _valueStoreEntity.clearAttribute(promptDescriptor.getName());
                        // The finally block still runs after this return, so the snapshot is
                        // refreshed and the session notified just as after a normal set.
                        return;
                     }
                 }


                 _valueStoreEntity.setAttribute(promptDescriptor.getName(), convertedResponse);
            }catch (PromptException promptExc){
                convertExc = promptExc;
                throw promptExc;
            }catch (AttributeSetException attributeExc){
                commitExc = attributeExc;
            }catch (RemoteException remoteExc){
                commitExc = remoteExc;
            }finally{
                // With no captured attribute-layer or conversion error, the responses just committed
                // become the new effective snapshot. Comparing them with the next set of responses decides
                // whether notePromptValueChange is called.
                getLog().log(Log.DEBUG,"\n\nbindResponses()[END]....\n\n");
                if (commitExc != null){
                    String errMsg = new LogL10N("wrs.view.beans.report.commitPromptResponsesFailed.fmt.txt",
                                                _prompt.getName()).toString();
                    throw new PromptException(PromptException.GENERAL,
                                              commitExc, errMsg);
                }else if (convertExc == null){
                    String[] effectiveUserResponses = new String[responses.length];
                    this._copyArrayTo(responses, effectiveUserResponses);
                    _effectiveUserResponses = effectiveUserResponses;

                    PromptSessionInterface promptSession = getPromptSession();
                    if (promptSession != null && responsesChanged){
                        promptSession.notePromptValueChange();
                    }
                }
            }

        }//synchronized(_valueStoreEntity)
    }

    /**
    * @param   responses user responses
    * @return  user responses represented as entity model attribute value
    * @exception PromptException if values could not be converted
    */
    private Object _convertResponsesToEntityValue(String[] responses)
            throws PromptException{
        Object convertedResponse;
        int responseCount = responses.length;


        // Multi-value structured prompts always produce a List, which is empty when there are no
        // responses. Scalar prompts use only the first response and ignore the rest, or produce
        // null when there is none.
        if (isMultiValueStructured() ){
            convertedResponse = convertResponsesIntoValue(responses);
        }else{
            convertedResponse = responseCount > 0 ?
                            convertResponseIntoValue(responses[0]) : null;

        }

        return convertedResponse;
    }

    /**
    * @return   String representing hint text to provide to user; empty by default.
    */
    public String getHintText(Locale locale){
        return "";
    }

    /**
    * @param  responses the responses to transform into a List.
    * @exception   PromptException if the response data could not be transformed
    * @return  a List representing the input responses.  The list elements
    * are transformed from each individual response through the use
    * of the convertResponseIntoValue method.
    */
    protected List convertResponsesIntoValue(String[] responses)
            throws PromptException{
        int responseCount = ( responses != null ? responses.length : 0 );
        ArrayList transformedResponses = new ArrayList(responseCount);
        for (int i = 0; i < responseCount; i++){
           transformedResponses.add(convertResponseIntoValue(responses[i]));
        }

        return transformedResponses;
    }

    /**
    * default implementation returns input response as is.
    *
    * @param  response the response value to transform.
    * @exception   PromptException if the response data could not be transformed
    * @return  Object value representing response data.
    */
    protected Object convertResponseIntoValue(String response)
            throws PromptException{
        return response;
    }

    /**
    * converts the value provided into user responses.
    * If value is an array or a List, it is converted into multiple value entries.
    * @param  value the value to attempt transform.
    * @exception PromptException if converted response could not be transformed
    *        to a String user response.
    */
    public String[] convertValueIntoUserResponses(Object value)
            throws PromptException{
        String[] outResponses;
        // null becomes an empty array. Arrays are read as Object[], Lists are read in iteration
        // order, and any other value becomes one response.
        if (value == null){
            outResponses = CommonUtils.EMPTY_STRING_ARRAY;
        }else if (value.getClass().isArray()){
            //optimistically cast to Object[] because most of our code deals with this type
            Object[] valueArray = (Object[])value;
            synchronized (valueArray){
                int valueCount = valueArray.length;
                outResponses = new String[valueCount];
                for (int i = 0; i < valueCount; i++){
                    outResponses[i] = convertValueIntoUserResponse(valueArray[i]);
                }
            }
        }else if (value instanceof List){
            List valueList = (List)value;
            synchronized (valueList){
                outResponses = new String[valueList.size()];
                int i = 0;
                Iterator valIter = valueList.iterator();
                while (valIter.hasNext()){
                    outResponses[i] = convertValueIntoUserResponse(valIter.next());
                    i++;
                }
            }
        }else{
            outResponses = new String[1];
            outResponses[0] = convertValueIntoUserResponse(value);
        }

        return outResponses;
    }

    /**
    * @return user response transformed from a single entry of entity attribute value.
    * If not a List, then it's just transformed based on whatever object was passed in.
    *
    * @param  value the value to convert.
    * @exception PromptException if converted response could not be transformed
    *        to a String user response.
    */
    protected String convertValueIntoUserResponse(Object value)
        throws PromptException{

        // null converts to an empty string.
        String outResponse = (value != null) ? value.toString() : "";
        return outResponse;
    }


    public void reset() throws PromptException{
        getLog().log(Log.DEBUG, "ENTERING RESET.....................................");

        //set to default value if exists, else just clear the user responses
        Object defaultValue = _prompt.getDefault();

        String[] defaultUserResponses = null;

        // The default is used only when it is non-null and flagged as set. Otherwise the responses
        // are cleared. Neither path commits anything to the entity.
        if ( (defaultValue != null) &&
             (_prompt.isDefaultValueHasBeenSet()) ){

            try{
                defaultUserResponses = this.convertValueIntoUserResponses(defaultValue);
            }catch (PromptException pExc){
                // A default that cannot be turned into user responses is reported with error code
                // 9.
                throw new PromptException(PromptException.VALUE_CONVERSION,
                                          pExc,
                                          new LogL10N("error.filter.definition.prompt.illegalDefaultValueType.txt").toString());
            }

        }

        if (defaultUserResponses != null){
            this.setUserResponses(defaultUserResponses);

            getLog().log(Log.DEBUG, "Prompt ",
                                getPromptDescriptor().getName(),
                                "has been reset to default value.");
        }else{
            getLog().log(Log.DEBUG, "clearing attribute ",
                                getPromptDescriptor().getName());

            clearUserResponses();
        }

        getLog().log(Log.DEBUG, "EXITING RESET.....................................");
    }


    /**
    * validates current user responses
    * @exception PromptException thrown upon detection of a response error.
    */
    public synchronized void validateResponses()
              throws PromptException{
        this.validateResponses(_getUserResponsesInternalNonNull());
    }

    /**
    * validates the provided user responses.
    *
    * @param  userResponses the user responses to validate
    * @exception PromptException thrown upon detection of a response validation error.
    */
    public synchronized void validateResponses(String[] userResponses)
              throws PromptException{
        // The count includes blank entries. {"", " "} counts as 2 toward the min/max checks, yet
        // isResponseSet stays false.
        int responseCount = userResponses.length;

        boolean userResponsesEmpty = CommonUtils.isEmpty(userResponses);
        boolean isResponseSet = false;
        if (! userResponsesEmpty){
            for (String userResponse : userResponses){
                if (! CommonUtils.isEmptyOrWhiteSpace(userResponse)){
                    isResponseSet = true;
                    break;
                }
            }
        }

        //check required first
        if (isResponseRequired() && (! isResponseSet ) ){
            throw new PromptException(PromptException.RESPONSE_REQUIRED,
                new LogL10N("error.prompt.attribute.response.required.txt").toString());
        }

        //then check range/count restrictions.
        int minResponseCount = getMinimumResponses();
        int maxResponseCount = getMaximumResponses();

        if ( (minResponseCount != -1) &&
              responseCount < minResponseCount){
             throw new PromptException(PromptException.RESPONSE_COUNT_INVALID,
                new LogL10N("error.prompt.attribute.response.count.too.few.fmt.txt",
                                                                  Integer.valueOf(minResponseCount)).toString());

        }

        if ( (maxResponseCount != -1) &&
              (responseCount > maxResponseCount) ){
             throw new PromptException(PromptException.RESPONSE_COUNT_INVALID,
                new LogL10N("error.prompt.attribute.response.count.too.many.fmt.txt",
                                            Integer.valueOf(maxResponseCount)).toString());

        }

        // When every entry is blank, the type checks are skipped. If any entry is non-blank, every
        // entry is passed to validateResponse, blanks included.
        if (isResponseSet){
            //finally check for data type correctness
            for (String userResponse : userResponses){
                this.validateResponse(userResponse);
            }
        }
    }

    /**
    * Default implementation performs no validation on the response value.
    * Subclasses should override to provide data type checks.
    *
    * @param   userResponse single response value to validate.
    * @exception PromptException thrown upon detection of a response validation error.
    */
    public void validateResponse(String userResponse)
             throws PromptException{
    }

    /**
    * determines the best fit locale:
    * 1.) first locale of the first static value candidate
    * 2.) first locale of the prompt labels
    * 3.) default jvm Locale.
    */
    protected Locale getBestFitLocale() {
        Locale retval = null;
        AttributeDescriptorInterface pDesc = getPromptDescriptor();

        // Dynamic prompts skip the enumeration items and use the prompt label locales instead.
        // "First" follows each map's iteration order.
        if (! isValueGenerationDynamic()){
            //natural locale behavior - first locale of first value candidate for this prompt
            ParsedConfigurationXMLObject configObj = this.getAttributeConfiguration();
            if (configObj != null){
                List enumItems = configObj.getEnumerationItems();
                if (enumItems != null){
                    synchronized (enumItems){
                        if (! enumItems.isEmpty()){
                            EnumerationItem valueItem = (EnumerationItem)enumItems.get(0);
                            Map textLabelMap = valueItem.getTextLabels();
                            if (textLabelMap != null){
                                Iterator lclIter = textLabelMap.keySet().iterator();
                                if (lclIter.hasNext()){
                                    retval = (Locale)lclIter.next();
                                }
                            }
                        }
                    }
                }
            }
        }

        if (retval == null){
            Map labelMap = pDesc.getLabels();
            if (labelMap != null){
                Iterator lclIter = labelMap.keySet().iterator();

                if (lclIter.hasNext()){
                    retval = (Locale)lclIter.next();
                }
            }
        }

        if (retval == null){
            //always return default VM locale if none found
            retval = Locale.getDefault();
        }

        return retval;
    }


    public String dumpCommittedValues(){
        StringBuilder buffer = new StringBuilder("\n\n\tEntity key -> ");
        EntityInterface entity = getValueStoreEntity();

        synchronized (entity){
            String entityKey;
            try{
                entityKey = entity.getEntityKey();
            }catch (Exception exc){
                entityKey = "{UNKNOWN}";
            }

            buffer.append(entityKey);

            try{
                AttributeDescriptorInterface[] descriptors = entity.getAttributeDescriptors();

                for (AttributeDescriptorInterface descriptor : descriptors){
                    try{
                        Object attributeValue = entity.getAttribute(descriptor.getName());
                        buffer.append("\n\t\t").append("attribute name := ").append(descriptor.getName())
                              .append("\n\t\t").append("attribute value := ").append(attributeValue);

                    }catch (Exception valExc){
                        getLog().log(Log.INFO, valExc);
                    }
                }
            }catch (Exception descriptorsExc){
                getLog().log(Log.INFO, descriptorsExc);
            }
        }

        return buffer.toString();
    }

    /**
    * commits any transient changes (such as new values to value candidate items).
    *
    * @exception PromptException if the commit operation fails for any reason.
    */
    public void commitOutstandingChanges() throws PromptException{
        ParsedConfigurationXMLObject configObj = this.getAttributeConfiguration();
        try{
            List valueCandidates = configObj.getEnumerationItems();
            // When only a selection range is present, an empty enumeration list is written along
            // with it.
            if (valueCandidates == null){
                Map rangeMap = configObj.getSelectionRange();
                if (rangeMap != null){
                    // create empty List of enumeration data when only a
                    // selection range is present
                    configObj.setEnumerationData(new ArrayList(0));
                }
            }

            String configXML = ConfigurationXMLPersistenceUtility.writeConfigurationXML(configObj);
            getPromptDescriptor().setConfigurationXML(configXML);
        }catch (RuntimeException rtExc){
            getLog().log(Log.WARN, rtExc);
            throw new PromptException(PromptException.EDIT_FAILURE, rtExc);
        }catch (Exception exc){
            throw new PromptException(PromptException.EDIT_FAILURE, exc);
        }
    }


    /**
    * @return a number representing maximum number of responses for prompt.
    * if value -1 is returned, then no restriction is present for maximum responses.
    * For non "array-like" scalar values, this will return a value of 1.
    */
    public int getMaximumResponses(){
        // Scalar prompts always report 1 without consulting the stored range.
        if (! this.isMultiValueStructured()){
            return 1;
        }

        _ensureResponseCountCacheExists();

        return _filterResponseLength(_responseCountRange.getMaxNumber());
    }

    /**
    * @exception PromptException with errorCode 7 if
    *  {@linkplain #setDefinitionModifiable(boolean)} has been set to disallow
    *  modification of definition of prompt.
    */
    public synchronized void setMaximumResponses(int maxResponses) throws PromptException{
        if (! isDefinitionModifiable()){
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
        }

        boolean isMultiValueCapable = this.isMultiValueCapable();
        if (! isMultiValueCapable){
            throw new PromptException(PromptException.EDIT_FAILURE,
                                      new LogL10N("error.prompt.multiple.values.not.allowed.txt").toString());
        }

        _ensureResponseCountCacheExists();

        // A negative maximum removes the limit. It clears the cached range and also drops the
        // "max" key from the configuration range map.
        Number maxObj = maxResponses < 0 ? null : Integer.valueOf(maxResponses);
        _responseCountRange.setMaxNumber(maxObj);

        //set to configuration xml
        ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
        Map rangeMap = configObj.getSelectionRange();
        if (rangeMap == null){
            rangeMap = new HashMap(2);
            configObj.setSelectionRange(rangeMap);
        }
        if (maxObj == null){
            rangeMap.remove(RANGE_MAX_KEY);
        }else{
            rangeMap.put(RANGE_MAX_KEY, _responseCountRange.getMaxNumber());
        }

        // Reached only after the capability check passed, so this always marks the descriptor as
        // multi-value structured.
        _setMultiValueStructured(isMultiValueCapable);
    }


    /**
    * @return a number representing minimum number of responses for prompt.
    * if value -1 is returned, then no restriction is present for minimum responses
    */
    public int getMinimumResponses(){
        _ensureResponseCountCacheExists();
        return _filterResponseLength(_responseCountRange.getMinNumber());
    }

    /**
    * @exception PromptException with errorCode 7 if
    *  {@linkplain #setDefinitionModifiable(boolean)} has been set to disallow
    *  modification of definition of prompt.
    */
    public synchronized void setMinimumResponses(int minResponses) throws PromptException{
        if (! isDefinitionModifiable()){
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
        }

        // Only a minimum above 1 needs a multi-value capable type, so 0 or 1 may be set on any
        // prompt.
        if (minResponses > 1 && ! this.isMultiValueCapable()){
            throw new PromptException(PromptException.EDIT_FAILURE,
                                      new LogL10N("error.prompt.multiple.values.not.allowed.txt").toString());
        }

        _ensureResponseCountCacheExists();

        Number minObj = minResponses < 0 ? null : Integer.valueOf(minResponses);
        _responseCountRange.setMinNumber(minObj);

        //set to configuration xml
        ParsedConfigurationXMLObject configObj = getAttributeConfiguration();
        Map rangeMap = configObj.getSelectionRange();
        if (rangeMap == null){
            rangeMap = new HashMap(2);
            configObj.setSelectionRange(rangeMap);
        }
        if (minObj == null){
            rangeMap.remove(RANGE_MIN_KEY);
        }else{
            rangeMap.put(RANGE_MIN_KEY, _responseCountRange.getMinNumber());
        }
    }


    private void _ensureResponseCountCacheExists(){
        if (_responseCountRange != null){
            return;
        }

        ParsedConfigurationXMLObject configObj = this.getAttributeConfiguration();
        if (configObj != null){
            Map rangeMap = configObj.getSelectionRange();
            if (rangeMap != null){
                Object minCandidate = rangeMap.get(RANGE_MIN_KEY);
                Object maxCandidate = rangeMap.get(RANGE_MAX_KEY);

                Number min;
                Number max;

                // A range entry that is not a Number is treated as absent instead of failing.
                min = (minCandidate instanceof Number) ? (Number)minCandidate : null;
                max = (maxCandidate instanceof Number) ? (Number)maxCandidate : null;

                _responseCountRange = new NumberRange(min, max);
            }
        }

        // Reached when the configuration has no selection range. The cache is built once, and the
        // setters keep it in step with the range map.
        if (_responseCountRange == null){
            /**
            * lazy initialization new non-null empty range value
            */
            _responseCountRange = new NumberRange(null, true, (Number)null, true);
        }
    }

    private int _filterResponseLength(Number responseLength){
        // null and every negative value collapse to -1, meaning "no limit". For example -3 gives
        // -1, and 4 stays 4.
        int retval = (responseLength != null) ? responseLength.intValue() : -1;
        return (retval < 0) ? -1 : retval;
    }


    /**
    * @return String[] represent the default values set for prompt.  an
    *  empty 0 length array is returned if no default is set.
    */
    public String[] getDefaultResponses(){
        // Cached after the first successful conversion. With no default set, nothing is cached and
        // a fresh empty array is returned on each call.
        if (_defaultResponses != null){
            return _defaultResponses;
        }

        String[] retval = null;
        try{
            if (getPromptDescriptor().isDefaultValueHasBeenSet()){
                retval = this.convertValueIntoUserResponses(
                                    getPromptDescriptor().getDefault());
                _defaultResponses = retval;
            }
        }catch (Exception exc){
            getLog().log(Log.ERROR, exc);
        }

        return (retval == null) ? new String[0] : retval;
    }


    /**
    * Sets String[] represent the default values set for prompt.
    * @param   responses the default responses to set
    * @exception PromptException thrown if any default response is invalid
    */
    public synchronized void setDefaultResponses(String[] responses)
          throws PromptException{

        // Only the maximum count is enforced here; the minimum count and the required flag are not
        // checked.
        int responseCount = responses.length;

        int maxResponseCount = getMaximumResponses();
        if ( (maxResponseCount != -1) &&
              (responseCount > maxResponseCount) ){
              throw new PromptException(PromptException.RESPONSE_COUNT_INVALID,
                new LogL10N("error.prompt.attribute.response.count.too.many.fmt.txt",
                                            Integer.valueOf(maxResponseCount)).toString());
        }

        for (String response : responses){
            this.validateResponse(response);
        }

        try{
            getPromptDescriptor().setDefault(_convertResponsesToEntityValue(responses));
        }catch (PromptException pe){
            throw pe;
        }catch (Exception exc){
            String errMsg = new LogL10N("wrs.view.model.prompt.entities.set.default.responses.failed.fmt.txt",
                                        getPromptDescriptor().getName()).toString();
            throw new PromptException(PromptException.GENERAL, exc, errMsg);
        }

        // Cached only after the descriptor accepted the converted default.
        _defaultResponses = responses;
    }


    /**
    * @return a dump of the prompt name, label, details, current user responses
    * and committed entity value.
    */
    public String toString(){
        StringBuilder outStr = new StringBuilder(300);
        outStr.append("\n--------------------------------------")
              .append("\n").append(this.getClass().getName()).append(" Content dump:")
              .append("\n\t").append("promptName = ").append(this.getPromptDescriptor().getName())
              .append("\n\t").append("label = ").append(this.getLabel())
              .append("\n\t").append("details = ").append(this.getDetails())
              .append("\n\t").append("responses= ");

        String[] responses = this._getUserResponsesInternalNonNull();
        for (String response : responses){
            outStr.append("\n\t").append(response);
        }

        Object committedResponses;
        try{
             committedResponses = _valueStoreEntity.getAttribute(_prompt.getName());
        }catch (RemoteException exc){
            committedResponses = null;
        }

        outStr.append("\n\t").append("committed responses= ").append(committedResponses);
        outStr.append("\n\t").append("committed response type = ")
              .append( committedResponses != null ? committedResponses.getClass().getName() : "");

        outStr.append("\n--------------------------------------");
        return outStr.toString();
    }

    /**
    * @return  true if candidate passes isDefinitionEqual and its id and
    * user responses are equal to this object's.
    */
    public boolean equals(Object obj){
        if (obj == this){
            return true;
        }else if (! (obj instanceof PromptInterface)){
            return false;
        }

        PromptInterface candidate = (PromptInterface)obj;

        // Equal only when the definition, the id and the current user responses all match.
        if (! this.isDefinitionEqual(candidate)){
            return false;
        }

        if (! CommonUtils.equalsConsiderNull(this.getId(), candidate.getId())){
            return false;
        }

        if (! CommonUtils.
                equalsConsiderNull(this._getUserResponsesInternalNonNull(),
                                    candidate.getUserResponses())){
            return false;
        }

        return true;
    }

    /**
    * @return hash code based on the prompt id, consistent with equals.
    */
    public int hashCode(){
        return getId().hashCode();
    }


    /**
    * determines if provided PromptInterface instance has the same definition
    * as this prompt - does not consider any prompt values.
    * @param  candidatePrompt prompt to compare
    */
    public boolean isDefinitionEqual(PromptInterface candidatePrompt){
        // the candidate must implement every prompt type this prompt implements
        for (Class promptType : com.ralnoro.apps.citation.model.prompts.entities.EntityBasedPromptImpl._PROMPT_TYPES){
            if ((promptType.isInstance(this)) && (! promptType.isInstance(candidatePrompt))){
                return false;
            }
        }

        //check the basic equality stuff
        if (! CommonUtils.equalsConsiderNull(this.getDefaultResponses(), candidatePrompt.getDefaultResponses())){
            return false;
        }

        if (! CommonUtils.equalsConsiderNull(this.getDetails(), candidatePrompt.getDetails())){
            return false;
        }

        if (! CommonUtils.equalsConsiderNull(this.getLabel(), candidatePrompt.getLabel())){
            return false;
        }

        if (! (this.getMaximumResponses() == candidatePrompt.getMaximumResponses())){
            return false;
        }

        if (! (this.getMinimumResponses() == candidatePrompt.getMinimumResponses())){
            return false;
        }

        // The multiple-values flags are compared only when both the value candidates and the
        // default responses differ. If either matches, that flag is not looked at.
        if (! CommonUtils.equalsConsiderNull(this.getResponseValueCandidateItems(),
                candidatePrompt.getResponseValueCandidateItems())){
            if (! CommonUtils.equalsConsiderNull(this.getDefaultResponses(),
                    candidatePrompt.getDefaultResponses())){
                if (! (this.isMultipleValuesAllowed() == candidatePrompt.isMultipleValuesAllowed())){
                    return false;
                }
            }
        }

        if (! (this.isMultiValueCapable() == candidatePrompt.isMultiValueCapable())){
            return false;
        }

        if (! (this.isResponseRequired() == candidatePrompt.isResponseRequired())){
            return false;
        }

        if (! (this.isResponseValueCandidatesAllowedOnly() ==
               candidatePrompt.isResponseValueCandidatesAllowedOnly())){
            return false;
        }

        if (! (this.isSingleValued() == candidatePrompt.isSingleValued())){
            return false;
        }

        return true;
    }

    public void setDynamicValueSupport(DynamicPromptValueSupportInterface dynamicValueSupport){
        _dynamicValueSupport = dynamicValueSupport;
    }

    public int getLoadDynamicValuesStatus(){
        return _dynamicValuesLoadStatus;
    }


    public boolean isValueGenerationDynamic(){
        if (_dynamicValueSupport == null){
            return false;
        }

        return _dynamicValueSupport.isDynamicValueGenerationSpecified();
    }

    /**
    * @return true if dynamic value support is present and reports dynamic
    *  value generation as enabled, false if not.
    */
    public boolean isDynamicValueGenerationEnabled(){
        if (_dynamicValueSupport == null){
            return false;
        }

        return _dynamicValueSupport.isDynamicValueGenerationEnabled();
    }


    /**
    * @exception PromptException with error code 12 thrown if dynamic value
    * generation is not enabled for the prompt.
    */
    public final synchronized void loadDynamicValues() throws PromptException{
        try{
            // Cleared before the enabled check, so a failed load leaves an empty candidate list,
            // not the previous values.
            if (_dynamicValueCandidates != null){
                _dynamicValueCandidates.clear();
            }

            if (! isDynamicValueGenerationEnabled()){
                throw new PromptException(PromptException.GENERAL,
                                                            "Dynamic value generation not enabled for prompt.");
            }

            PromptValue[] dynamicValues =
                    _dynamicValueSupport.loadValues();

            if (_dynamicValueCandidates == null){
                _dynamicValueCandidates = CommonUtils.getSizeVariantList(dynamicValues);
            }else{
                _dynamicValueCandidates.addAll(Arrays.asList(dynamicValues));
            }

            // Status is 0 until a load is attempted, 1 after a successful load, and 2 after a load
            // that failed with a PromptException.
            _dynamicValuesLoadStatus = 1;
        }catch (PromptException pExc){
            _dynamicValuesLoadStatus = 2;
            throw pExc;
        }
    }

}//class EntityBasedPromptImpl
