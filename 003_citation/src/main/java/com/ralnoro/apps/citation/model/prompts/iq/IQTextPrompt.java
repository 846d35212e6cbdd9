/*
 * Text-specific prompt wrapper. Hint and response-length accessors are forwarded unchanged to the
 * delegate, read as a TextPromptInterface, while labels, details, modifiability and dynamic-value
 * settings come from IQPrompt.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.TextPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

class IQTextPrompt extends IQPrompt implements TextPromptInterface {

  IQTextPrompt( TextPromptInterface delegate, Prompt iqPrompt, SessionScopeManager sesMgr) throws PromptException {
    // Taking a TextPromptInterface delegate here is what lets _getTextDelegate cast it back.
    super( delegate, iqPrompt, sesMgr );
  }
  
  private TextPromptInterface _getTextDelegate() {
    return (TextPromptInterface) getDelegate();
  }

  public void setHint(String hint) throws PromptException {
    _getTextDelegate().setHint(hint);
  }

  public int getMaximumResponseLength() {
    return _getTextDelegate().getMaximumResponseLength();
  }

  public void setMaximumResponseLength(int length) throws PromptException {
    _getTextDelegate().setMaximumResponseLength(length);
  }

  public int getMinimumResponseLength() {
    return _getTextDelegate().getMinimumResponseLength();
  }

  public void setMinimumResponseLength(int length) throws PromptException {
    _getTextDelegate().setMinimumResponseLength(length);
  }
}
