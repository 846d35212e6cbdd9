package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.DynamicPromptValueSupportInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.storage.valueprovider.ValueType;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dynamic value generation support for prompts. This class implements other than the
 * methods from the super-interface {@link com.ralnoro.apps.citation.model.prompts.DynamicPromptValueSupportInterface}
 * the needed methods {@link #fetchValues(com.ralnoro.apps.citation.model.prompts.PromptInterface , com.ralnoro.prompts.DynamicValueProviderInterface , java.util.Locale)}
 * and {@link #valueItemsToPromptValue(java.util.List , com.ralnoro.apps.citation.model.prompts.PromptInterface )} needed
 * for dynamic prompts.
 */
public class WRSDynamicValueGenerationSupport implements DynamicPromptValueSupportInterface {

  private PromptInterface _proxyPrompt = null;
  private PromptDefinitionInterface _corePrompt = null;
  private SessionScopeManager _sessionManager = null;
  private Log _log = null;

  /**
   * Constructs the WRSDynamicValueGenerationSupport instance.
   *
   * @param proxyPrompt  The prompt proxy that is using this instance in order to determinate if it has a dynamic prompt.
   * @param corePrompt The core prompt that may or not be an instance of {@link com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface}.
   */
  public WRSDynamicValueGenerationSupport( PromptInterface proxyPrompt, PromptDefinitionInterface corePrompt, SessionScopeManager sessionManager) {
    _proxyPrompt = proxyPrompt;
    _corePrompt = corePrompt;
    _sessionManager = sessionManager;
  }

  private PromptDefinitionInterface _getCorePrompt() {
    return _corePrompt;
  }

  private ValueProviderDefinitionInterface _getSelectionCapablePrompt() {
    PromptDefinitionInterface pdi = _getCorePrompt();
    if (pdi instanceof ValueProviderDefinitionInterface) {
      return (ValueProviderDefinitionInterface) pdi;
    }
    return null;
  }

  /**
   * This method may only return a non-null value if the current implementation is associated with a
   * Prompt supporting dynamic values, that is if <code>isDynamicValueGenerationEnabled()</code>
   * returns true.
   * 
   * @return The DynamicValueProviderInterface or null if dynamic values are not supported.
   */
  private DynamicValueProviderInterface _getDynamicValueProvider() {
    ValueProviderDefinitionInterface vpdi = _getSelectionCapablePrompt();
    if (vpdi == null) return null;

    ValueProviderInterface vpi = vpdi.getValueProvider();
    if (vpi instanceof DynamicValueProviderInterface) {
      return (DynamicValueProviderInterface) vpi;
    }
    else return null;
  }

  private SessionScopeManager getSessionManager() {
    return _sessionManager;
  }

  private Locale getLocale() {
    // Requires a non-null session manager; the same holds for getLog.
    return getSessionManager().getLocale();
  }

  private Log getLog() {
    // The log is looked up once and then cached.
    if (_log == null) {
      _log = getSessionManager().getLog(this);
    }
    return _log;
  }

  public boolean isDynamicValueGenerationEnabled() {
    // Enabled and specified are the same test: the core definition currently holds a dynamic value
    // provider. The provider is read again on each call, so the result follows later provider
    // changes.
    return isDynamicValueGenerationSpecified();
  }

  public boolean isDynamicValueGenerationSpecified() {
    return _getDynamicValueProvider() != null;
  }

  /**
   * Shared zero-length result for every no-values case.
   */
  private static PromptValue[] _EMPTY_PROMPT_VALUES = new PromptValue[0];

  public PromptValue[] loadValues() throws PromptException {
    if (!isDynamicValueGenerationEnabled()) {
      return _EMPTY_PROMPT_VALUES;
    }

    return fetchValues( _proxyPrompt, _getDynamicValueProvider(), getLocale());
  }

  public PromptValue[] fetchValues(PromptInterface proxyPrompt, DynamicValueProviderInterface valueProvider, Locale locale) throws PromptException {
    try {
      // Values are requested as a list for the given locale. A ValueProviderException becomes a
      // PromptException with code 12 carrying its localized message.
      List valueItems = (List) valueProvider.getValues(locale,ValueType.LIST);
      List promptValues = valueItemsToPromptValue(valueItems, proxyPrompt);

      if (CommonUtils.isEmpty(promptValues)) {
        return _EMPTY_PROMPT_VALUES;
      }

      PromptValue[] result = new PromptValue[promptValues.size()];
      promptValues.toArray( result );
      return result;
    }
    catch (ValueProviderException x) {
      throw new PromptException(PromptException.GENERAL, x, x.getLocalizedMessage());
    }
  }

  private List valueItemsToPromptValue(List valueCandidates, PromptInterface proxyPrompt) {
    // Null or empty input yields an empty list, which fetchValues turns into the shared empty
    // array.
    if (CommonUtils.isEmpty(valueCandidates)) return new ArrayList(0);

    List<PromptValue> result = new ArrayList<PromptValue>( valueCandidates.size() );

    // Holds the list's monitor for the whole walk, excluding other code that synchronizes on the
    // same list.
    synchronized( valueCandidates ) {
      ValueItem valueItem;
      for (Object valueCandidate : valueCandidates) {
        valueItem = (ValueItem) valueCandidate;

        Object promptValue = valueItem.getValue();
        String key, label;
        try {
          // Only the first user response becomes the key. A null label falls back to the key.
          key = proxyPrompt.convertValueIntoUserResponses(promptValue)[0];
          label = valueItem.getLabel();
          if (label == null) label = key;

          PromptValue pv = new PromptValue();
          pv.setValue( key );
          pv.setLabel( label );

          result.add( pv );
        }
        catch (PromptException x) {
          getLog().log(Log.DEBUG, "Predefined value candidate\n --->\n", promptValue,"\n <--- \n" +"could not be transformed into acceptable user response & was not added to list of value candidates. ");
        }
      }
    }
    return result;
  }
}
