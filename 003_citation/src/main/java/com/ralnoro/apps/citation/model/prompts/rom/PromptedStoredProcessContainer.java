/*
 * Prompted item for a stored process container that treats prompts receiving by-group values
 * specially. A prompt counts as a by-group recipient when ByGroupValuePassingHelper finds a
 * by-group value source for it in this container. isSurfacable keeps the parent's verdict unless
 * the prompt is such a recipient. In that case it resolves the prompts and surfaces the prompt
 * only if some prompt in its cascade is not itself a recipient. extractResolvedPrompts uses the
 * same test to annotate those recipients.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPrompt;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.model.rom2.stp.ByGroupValuePassingHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.SASProcessContainer;

import java.util.Collection;
import java.util.Iterator;

import org.apache.struts.action.ActionMessage;

public class PromptedStoredProcessContainer extends PromptedReportItem {
   PromptedStoredProcessContainer(SASProcessContainer spc, PromptedElementInterface rpe, SessionScopeManager sessionContext) {
      super(spc, rpe, sessionContext);
   }

   final SASProcessContainer getStoredProcessContainer() {
      return (SASProcessContainer) this.getReportElement();
   }

   public String getLabel() {
      return getStoredProcessContainer().getLabel();
   }

   boolean _isByGroupValueRecipient(PromptDefinitionInterface pdi) {
      return ByGroupValuePassingHelper.getByGroupValueSource(pdi, getStoredProcessContainer()) != null;
   }

   public boolean isSurfacable(PromptDefinitionInterface pdi) {
      // A false verdict from the parent is final; only a true verdict can be narrowed here.
      boolean ret = super.isSurfacable(pdi);
      if (!ret) {
         return ret;
      }

      if (_isByGroupValueRecipient(pdi)) {
         // Each call resolves all prompts again, annotations included. If no resolved prompt
         // matches pdi, the parent's true verdict stands.
         Collection resolvedPrompts = extractResolvedPrompts();
         if (!CommonUtils.isEmpty(resolvedPrompts)) {
            ResolvedPromptInterface promptToExamineRPI = ResolvedPrompt.findResolvedPrompt(
               resolvedPrompts,
               pdi,
               this.getValueStore());
            if (promptToExamineRPI != null) {
               ret = _isSurfacableByGroupValueRecipient(promptToExamineRPI);
            }
         }
      }
      return ret;
   }

   /**
    * Dependents are checked first, and dependencies only when there are no dependents. For
    * example, recipient A with a dependent B that has no by-group source gives true. If every
    * dependent of A is a recipient, the result is false even if A's dependencies include a
    * non-recipient.
    */
   private boolean _isSurfacableByGroupValueRecipient(ResolvedPromptInterface promptToExamineRPI) {
      if (_isByGroupValueRecipient(promptToExamineRPI.getPromptDefinition())) {
         Collection directPromptDependents = promptToExamineRPI.getDirectPromptDependents();
         Collection directPromptDependencies = promptToExamineRPI.getDirectPromptDependencies();
         if (!CommonUtils.isEmpty(directPromptDependents)) {
            Iterator iter = directPromptDependents.iterator();
            while (iter.hasNext()) {
               ResolvedPromptInterface dependent = (ResolvedPromptInterface) iter.next();
               if (!_isByGroupValueRecipient(dependent.getPromptDefinition())) {
                  return true;
               }
            }
         }
         else if (!CommonUtils.isEmpty(directPromptDependencies)) {
            Iterator iter = directPromptDependencies.iterator();
            while (iter.hasNext()) {
               ResolvedPromptInterface dependent = (ResolvedPromptInterface) iter.next();
               if (!_isByGroupValueRecipient(dependent.getPromptDefinition())) {
                  return true;
               }
            }
         }
      }
      return false;
   }

   // Annotates by-group recipients whose cascade is not entirely assigned to by-group values.
   public Collection extractResolvedPrompts() {
      Collection resolvedPrompts = super.extractResolvedPrompts();

      if (!CommonUtils.isEmpty(resolvedPrompts)) {
         Iterator iter = resolvedPrompts.iterator();
         while (iter.hasNext()) {
            ResolvedPromptInterface candidate = (ResolvedPromptInterface) iter.next();
            // The same test drives isSurfacable, so each annotated prompt is one that a by-group
            // recipient check would still surface.
            if (_isSurfacableByGroupValueRecipient(candidate)) {
               // The message key is resolved later as an action message; the annotation is
               // attached to the resolved prompt itself.
               ActionMessage am = new ActionMessage("prompts.annotation.notAllPromptsInCascadeAssignedtoByGroup.txt");
               candidate.addAnnotation(am);
            }
         }
      }

      return resolvedPrompts;
   }
}
