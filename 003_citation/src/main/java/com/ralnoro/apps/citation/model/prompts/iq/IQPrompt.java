/*
 * Wraps a query-metadata Prompt as an application prompt. Generic prompt behaviour is forwarded to
 * a delegate, while label, description, modifiability and value-provider settings are also read
 * from, or written through to, the wrapped Prompt's definition. At construction the definition's
 * value provider is inspected. If it is a relational data-item provider in one of three recognised
 * shapes, it is summarised as DynamicValueGenerationSettings and cached in the instance.
 * applyDynamicValueGenerationSettings goes the other way: it builds a provider from settings with
 * newDynamicValueProvider and installs it on the definition, so the shapes one side produces are
 * the shapes the other side recognises.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptWrapper;
import com.ralnoro.apps.citation.model.prompts.sas.towrs.SASPromptToWRSPromptAdapterFactory;
import com.ralnoro.apps.citation.model.prompts.sas.towrs.WRSPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableValueProviderDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface;
import com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;

import java.util.List;

/**
 * This is the superclass for IQ based prompts.
 */
class IQPrompt extends PromptWrapper implements IQPromptInterface {

  private Prompt _iqPrompt = null;
  /**
   * Summary of the definition's value provider, taken at construction and replaced by
   * applyDynamicValueGenerationSettings. It is null when the provider is absent, is not a
   * relational data-item provider, or matches none of the three recognised shapes.
   */
  private DynamicValueGenerationSettings _dynamicValueGenerationSettings = null;
  private SessionScopeManager _sessionManager = null;

  /**
   * Identifier kept only on this wrapper; it is never written to the wrapped Prompt.
   */
  private String _id = null;
  
  IQPrompt (Prompt iqPrompt, SessionScopeManager sesMgr) throws PromptException {
    // Builds the delegate by adapting the Prompt's definition together with the value store of its
    // DataSelection. getPromptValueStore therefore throws IllegalArgumentException here if the
    // Prompt's business model is not a DataSelection.
    this( SASPromptToWRSPromptAdapterFactory.toWRSPrompt(iqPrompt.getPromptDefinition(), IQPromptUtil.getPromptValueStore(iqPrompt), sesMgr), iqPrompt, sesMgr);
  }

  IQPrompt (PromptInterface delegate, Prompt iqPrompt, SessionScopeManager sesMgr) throws PromptException {
    _sessionManager = sesMgr;
    // _iqPrompt must be assigned before _init runs, because reading the dynamic settings goes
    // through getSASPrompt and therefore getIQPrompt.
    _iqPrompt = iqPrompt;

    setDelegate(delegate);
    _init();
  }

  L10N getResourceBundle() {
    // Uses the session's localisation when a session manager was given, and the current thread's
    // otherwise.
    return _sessionManager != null ? L10N.getL10N(_sessionManager) : L10N.getThreadL10N();
  }

  public List getResponseValueCandidateLabels() {
    // The cast requires the delegate to implement WRSPromptInterface; any other delegate makes it
    // throw ClassCastException.
    return ((WRSPromptInterface) getDelegate()).getResponseValueCandidateLabels();
  }

  public List getResponseValueCandidates() {
    return ((WRSPromptInterface) getDelegate()).getResponseValueCandidates();
  }

  public void setId( String id ) {
    _id = id;
  }
  
  public String getId() {
    return _id;
  }
  
  public boolean isDefinitionModifiable() {
    if (!super.isDefinitionModifiable())
      return false;
    
    // Editable only when both the wrapper and the wrapped Prompt allow it, so a read-only Prompt
    // blocks edits even if the delegate would accept them.
    return !getIQPrompt().isReadOnly();
  }

  
  /**
   * Returns the dynamic value generation support for iQPrompts
   * @param proxyPrompt  the Prompt proxy
   * @param iqPrompt     the iQPrompt
   * @param sesmgr       the session manager
   */
  static WRSDynamicValueGenerationSupport newDynamicValueGenerationSupport(PromptInterface proxyPrompt, Prompt iqPrompt, SessionScopeManager sesmgr) {
    // The support reads its value provider from the Prompt's definition; the proxy is used only to
    // turn fetched values into user responses.
    return new WRSDynamicValueGenerationSupport( proxyPrompt, iqPrompt.getPromptDefinition(), sesmgr);
  }
  
  public Prompt getIQPrompt() {
    return _iqPrompt;
  }
  
  protected final PromptDefinitionInterface getSASPrompt() {
    return getIQPrompt().getPromptDefinition();
  }

  protected final MutablePromptDefinitionInterface getMutableSasPrompt() {
    // Throws ClassCastException if the wrapped Prompt's definition is not mutable.
    return (MutablePromptDefinitionInterface) getSASPrompt();
  }

  protected Log getLog() {
    // Without a session manager, the log is obtained without session context.
    return _sessionManager == null ? SessionScopeManager.getLogWOSession(this) :
                                          _sessionManager.getLog(this);
  }

  private void _init() throws PromptException {
    _readDynamicPromptValueGenerationSettings();
  }

  public void setDetails( String details ) throws PromptException {
    // The delegate is updated first; if it throws, the Prompt's description is left unchanged.
    super.setDetails( details );

    // Avoid MetadataException  
    try {
      getIQPrompt().setDescription(details);
    }
    catch (MetadataException e) {
      // A metadata failure is only logged, so the delegate keeps the new details while the Prompt
      // keeps its old description.
      getLog().log(Log.WARN, e);
    }
  }
  
  public void setLabel( String label ) throws PromptException {
    super.setLabel( label );

    // Avoid MetadataException  
    try {
      getIQPrompt().setLabel(label);
    }
    catch (MetadataException e) {
      // As in setDetails, a failed metadata update leaves the delegate and the Prompt with
      // different labels.
      getLog().log(Log.WARN, e);
    }
  }
  
  private void _readDynamicPromptValueGenerationSettings() throws PromptException {
    try {
      DynamicValueGenerationSettings dvgs = null;
      ValueProviderInterface vp = getValueProvider();
      // Only a relational data-item provider can yield settings; any other provider, dynamic or
      // not, leaves the settings null.
      if ((vp instanceof DynamicValueProviderInterface)) {
        if (vp instanceof RelationalDataItemValueProvider) {
          RelationalDataItemValueProvider rdivp = (RelationalDataItemValueProvider) vp;

          // The three shape checks are mutually exclusive, so their order does not affect the
          // result. The formatted check needs formatted values and the other two need them off; of
          // those two, only the last accepts formatted labels on an explicit label item.
          if (_isUnformattedValueType(rdivp)) {
            dvgs = new DynamicValueGenerationSettings();
            dvgs.setValueGenerationDataItem( rdivp.getDataItem() );
            dvgs.setValueType( DynamicValueGenerationSettings.VALUE_TYPE_UNFORMATTED );
          }
          else if (_isFormattedValueType(rdivp)) {
            dvgs = new DynamicValueGenerationSettings();
            dvgs.setValueGenerationDataItem( rdivp.getDataItem() );
            dvgs.setValueType( DynamicValueGenerationSettings.VALUE_TYPE_FORMATTED );
          }
          else if (_isUnformattedFormattedValueType(rdivp)) {
            dvgs = new DynamicValueGenerationSettings();
            dvgs.setValueGenerationDataItem( rdivp.getDataItem() );
            dvgs.setValueType( DynamicValueGenerationSettings.VALUE_TYPE_FORMATTED_UNFORMATTED );
          }
        }
      }

      // Left null when no shape matches, for example when the label item is a different data item
      // from the value item.
      _dynamicValueGenerationSettings = dvgs;
    }
    catch (RuntimeException x) {
      // Runtime exceptions pass through unchanged; only checked exceptions are wrapped as
      // EDIT_FAILURE.
      throw x;
    }
    catch (Exception x) {
      throw new PromptException( PromptException.EDIT_FAILURE, x);
    }
  }

  /**
   * Matches unformatted values whose labels are either the value itself (no label item,
   * useValueAsLabel set) or the same data item shown unformatted. Example: formattedValues false,
   * label item null and useValueAsLabel true gives true, which is the shape case 0 of
   * newDynamicValueProvider builds.
   */
  private boolean _isUnformattedValueType(RelationalDataItemValueProvider vp) {
    if (vp.isFormattedValues()) {
      return false;
    }
    
    DataItem vdi = vp.getDataItem();
    if (vdi == null) return false;
    
    DataItem ldi = vp.getLabelDataItem();
    if (ldi != null) {
      // Identity comparison: the label item must be the very same object as the value item, not
      // merely an equal one.
      if (ldi != vdi) return false;
      if (vp.isFormattedLabels()) return false;
    }
    else if (!vp.useValueAsLabel()) {
      return false;
    }
    return true;
  }
  
  /**
   * Mirror of the unformatted check with both formatting flags required on. A provider built by
   * case 1 of newDynamicValueProvider (no label item, useValueAsLabel true, formattedValues true)
   * passes it.
   */
  private boolean _isFormattedValueType(RelationalDataItemValueProvider vp) {
    if (!vp.isFormattedValues()) {
      return false;
    }
    
    DataItem vdi = vp.getDataItem();
    if (vdi == null) return false;
    
    DataItem ldi = vp.getLabelDataItem();
    if (ldi != null) {
      if (ldi != vdi) return false;
      if (!vp.isFormattedLabels()) return false;
    }
    else if (!vp.useValueAsLabel()) {
      return false;
    }
    return true;
  }
  
  /**
   * Matches unformatted values with formatted labels taken from the same data item, with
   * useValueAsLabel off. This is exactly the shape case 2 of newDynamicValueProvider builds.
   */
  private boolean _isUnformattedFormattedValueType(RelationalDataItemValueProvider vp) {
    if (vp.isFormattedValues()) {
      return false;
    }
    if (!vp.isFormattedLabels()) {
      return false;
    }
    
    DataItem vdi = vp.getDataItem();
    if (vdi == null) return false;
    
    DataItem ldi = vp.getLabelDataItem();
    if (ldi == null) return false;
    
    if (ldi != vdi) return false;
    if (vp.useValueAsLabel()) return false;

    return true;
  }
  
  public DynamicValueGenerationSettings getDynamicValueGenerationSettings() {
    if (_dynamicValueGenerationSettings == null) return null;
    
    try {
      // Returns a copy so callers cannot change the cached settings; a failed clone yields null,
      // the same as having no settings.
      return (DynamicValueGenerationSettings) _dynamicValueGenerationSettings.clone();
    }
    catch (CloneNotSupportedException x) {
      return null;
    }
  }

  protected ValueProviderInterface getValueProvider() {
    PromptDefinitionInterface pd = getSASPrompt();
    // A definition that cannot hold a value provider reports none.
    if (!(pd instanceof ValueProviderDefinitionInterface)) {
      return null;
    }
    return ((ValueProviderDefinitionInterface) pd).getValueProvider();
  }

  public void applyDynamicValueGenerationSettings(DynamicValueGenerationSettings dvgs) throws PromptException {
    if (!isDefinitionModifiable()) {
      // Checked before anything else, so a non-modifiable prompt's definition is never touched.
      throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
    }

    MutablePromptDefinitionInterface pd = getMutableSasPrompt();
    if (!(pd instanceof MutableValueProviderDefinitionInterface))  {
      // A definition that cannot carry a value provider cannot be made dynamic, so the failure is
      // reported with a localised message.
      String msg = getResourceBundle().getString("error.prompt.static.values.not.allowed.txt");
      throw new PromptException( PromptException.EDIT_FAILURE, msg);
    }
    MutableValueProviderDefinitionInterface mvpd = (MutableValueProviderDefinitionInterface) pd;
    if (dvgs == null) {
      // Passing null removes the provider only if it is dynamic; any other provider is left in
      // place.
      if (getValueProvider() instanceof DynamicValueProviderInterface) {
        mvpd.setValueProvider(null);
      }
    }
    else {
      mvpd.setValueProvider( assembleDynamicValueProvider(dvgs) );
    }

    if (dvgs == null) {
      _dynamicValueGenerationSettings = null;
    }
    else {
      try {
        // Stores a copy, so later changes to the caller's object do not alter the cached settings.
        _dynamicValueGenerationSettings = (DynamicValueGenerationSettings) dvgs.clone();
      }
      catch (RuntimeException x) {
        throw x;
      } catch (Exception x) {
        throw new PromptException(PromptException.EDIT_FAILURE, x);
      }
    }
  }
  

  private RelationalDataItemValueProvider assembleDynamicValueProvider(DynamicValueGenerationSettings dvgs) throws PromptException {
    return newDynamicValueProvider( dvgs );
  }  
  
  /**
   * Validates the settings, then builds a distinct-values provider over the chosen data item. It
   * sets the label and formatting flags by value type, producing the shapes the three readers
   * above recognise.
   */
  static RelationalDataItemValueProvider newDynamicValueProvider(DynamicValueGenerationSettings settings) throws PromptException {
    DataItem valueGenerationDataItem = settings.getValueGenerationDataItem();
    int valueType = settings.getValueType();

    // Fails before any provider is created when no data item is set or the type is not accepted.
    if (valueGenerationDataItem == null) {
      throw new PromptException(PromptException.EDIT_FAILURE, "No value generation data item was specified!");
    }

    if (!isValidDynamicValueType(valueType)) {
      throw new PromptException(PromptException.EDIT_FAILURE, "Invalid value type requested for dynamic prompt!");
    }

    RelationalDataItemValueProvider result = new RelationalDataItemValueProvider(valueGenerationDataItem);

    result.setDistinct( true );
    result.setDataItem( valueGenerationDataItem );
    result.setThreshold( -1 );

    switch( valueType ) {
      // formatted values
      case 1: {
        result.setLabelDataItem( null );
        result.setUseValueAsLabel( true );
        result.setFormattedValues( true );
        result.setFormattedLabels( false );
      }
      break;

      // unformatted values
      case 0: {
        result.setLabelDataItem( null );
        result.setUseValueAsLabel( true );
        result.setFormattedValues( false );
        result.setFormattedLabels( false );
      }
      break;

      // unformatted values with formatted labels
      case 2: {
        // Labels come from the same data item as the values but formatted, so useValueAsLabel is
        // switched off.
        result.setLabelDataItem( valueGenerationDataItem );
        result.setUseValueAsLabel( false );
        result.setFormattedValues( false );
        result.setFormattedLabels( true );
      }
      break;

      default: {
        result.setLabelDataItem( null );
        result.setUseValueAsLabel( true );
        result.setFormattedValues( false );
        result.setFormattedLabels( false );
      }
    }

    return result;
  }

  private static boolean isValidDynamicValueType(int valueType) {
    // Only 0, 1 and 2 are accepted; any other value makes newDynamicValueProvider throw
    // EDIT_FAILURE.
    switch( valueType ) {
      case 0:
      case 1:
      case 2: return true;
    }
    return false;
  }
}
