/*
 * Base prompted item that wraps one report element together with the source of its prompt values.
 * The constructor records both, sets the session, and takes the value store from the source. Only
 * then does it call initialize, so the element, session and store are already set when initialize
 * runs. Local prompts are looked up for the element through RomBasedPromptServices. close drops
 * the element and source references after the parent's close.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.ValueBrokerHelper;
import com.ralnoro.apps.citation.model.prompts.sas.AbstractPromptedItem;
import com.ralnoro.apps.citation.model.prompts.sas.DefaultPromptedItem;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.ReportElement;

import java.util.List;

public class PromptedReportItem extends DefaultPromptedItem {
   private PromptedElementInterface _promptSource;
   private ReportElement _reportElement;

   PromptedReportItem(ReportElement e, PromptedElementInterface rpe, SessionScopeManager sessionContext) {
      _reportElement = e;
      _promptSource = rpe;
      this.setSessionManager(sessionContext);
      this.setValueStore(extractValueStore());
      initialize();
   }

   public String getLabel() {
      return null;
   }

   protected void addChild(AbstractPromptedItem child) {
      super.addChild(child);
   }

   public ReportElement getReportElement() {
      return _reportElement;
   }

   final PromptedElementInterface getPromptSource() {
      return _promptSource;
   }

   /**
    * A null prompt source yields a null value store rather than an exception.
    */
   protected PromptValuesInterface extractValueStore() {
      PromptedElementInterface rsrc = getPromptSource();
      if (rsrc == null)
         return null;
      PromptValuesInterface ret = rsrc.getPromptValues();
      return ret;
   }

   /**
    * Local prompts of this element as found by RomBasedPromptServices for the current session
    * manager.
    */
   protected List accummulatePromptInterfaces() {
      return CommonUtils.getSizeVariantList(RomBasedPromptServices.getLocalPrompts(getReportElement(), getSessionManager ()));
   }

   /**
    * Null means no helper; PromptedDataViewElement overrides this for relational data items.
    */
   public ValueBrokerHelper newValueProviderHelper(ResolvedPromptInterface dependency) {
      return null;
   }

   /**
    * After close, getReportElement and getPromptSource return null, so label and cast helpers in
    * subclasses must not be called.
    */
   public void close() {
      super.close();
      _promptSource = null;
      _reportElement = null;
   }
}
