/*
 * Time prompt wrapper that adds only the time format, read from the TimePromptInterface delegate
 * given to the constructor.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.TimePromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

import java.text.DateFormat;

class IQTimePrompt extends IQPrompt implements TimePromptInterface {

  IQTimePrompt(TimePromptInterface delegate, Prompt iqPrompt, SessionScopeManager sesMgr) throws PromptException {
    super(delegate, iqPrompt, sesMgr);
  }
  
  private TimePromptInterface _getTimeDelegate() {
    // Relies on the constructor having received a TimePromptInterface delegate.
    return (TimePromptInterface) getDelegate();
  }

  public DateFormat getTimeFormat() {
    return _getTimeDelegate().getTimeFormat();
  }
}
