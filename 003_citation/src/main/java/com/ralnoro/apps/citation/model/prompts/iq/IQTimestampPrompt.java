/*
 * Timestamp prompt wrapper that adds only the timestamp format, read from the
 * TimestampPromptInterface delegate given to the constructor.
 */
package com.ralnoro.apps.citation.model.prompts.iq;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.TimestampPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.Prompt;

import java.text.DateFormat;

class IQTimestampPrompt extends IQPrompt implements TimestampPromptInterface {

  IQTimestampPrompt(TimestampPromptInterface delegate, Prompt iqPrompt, SessionScopeManager sesMgr) throws PromptException {
    super(delegate, iqPrompt, sesMgr);
  }
  
  private TimestampPromptInterface _getTimestampDelegate() {
    // Relies on the constructor having received a TimestampPromptInterface delegate.
    return (TimestampPromptInterface) getDelegate();
  }

  public DateFormat getTimestampFormat() {
    return _getTimestampDelegate().getTimestampFormat();
  }
}
