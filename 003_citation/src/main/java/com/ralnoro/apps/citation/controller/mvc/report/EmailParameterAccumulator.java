package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameter;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptComponentUtil;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedSessionItemInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSGroupPanelModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class used to walk the prompts of a prompt session, producing
 * a list of ReportParameters, or a list of exceptions raised during analysis.
 * 
 *
 */
public abstract class EmailParameterAccumulator
  implements VisitorInterface {
  /**
   * Both lists stay null until their first add. A null exception list therefore means no prompt
   * failed, and a null mapping list means no parameter was produced.
   */
  private List _parmMappings = null;
  private List _exceptions = null;

  /**
   * Because the constructor is private, only the classes nested in this file can extend it.
   */
  private EmailParameterAccumulator() {

  }

  public List getParmMappings() {
    return _parmMappings;
  }

  private List _getParmMappingsNonNull() {
    if (_parmMappings == null) {
      _parmMappings = ListFactory.newList();
    }
    return _parmMappings;
  }

  public List getExceptions() {
    return _exceptions;
  }

  private List _getExceptionsNonNull() {
    if (_exceptions == null) {
      _exceptions = ListFactory.newList();
    }
    return _exceptions;
  }

  /**
   * Only items that have a prompt group are walked. With no prompt session nothing is visited and
   * both lists stay null.
   */
  protected static void accumulateParameters(PromptProcessor processor, EmailParameterAccumulator accumulator) {
    SASPromptSession promptSession = processor.getPromptSession();
    if (promptSession != null) {
      int promptedItemCount = promptSession.getPromptedItemCount();
      for (int i = 0; i < promptedItemCount; i++) {
        PromptedSessionItemInterface promptedItem = promptSession.getPromptedItem(i);
        WRSGroupPanelModelInterface groupModel = promptedItem.getPromptGroup();
        if (groupModel != null) {
          PromptComponentUtil.walk(groupModel, accumulator);
        }
      }
    }
  }

  /**
   * When this method returns, the caller can determine
   * whether the content of the session was successfully
   * calculated by checking the getExceptions and getParmMappings
   * properties. If getExceptions==null means the method ended normally.
   */
  public void visit(Object object) {
	  // The walk visits other kinds of nodes as well. Those are ignored here.
	  if (!(object instanceof ReportBasedPromptComponentModelInterface)) {
      return;
    }

    ReportBasedPromptComponentModelInterface prompt = (ReportBasedPromptComponentModelInterface) object;

    try {
      boolean isValueRelevant = isValueRelevant(prompt);
      if (isValueRelevant) {
    	Object pcmValue = prompt.getPromptValue();
        // A prompt whose value is null contributes no parameter at all.
        if ((pcmValue != null)) {
          // An empty collection yields a null value list, but a parameter is still added for that
          // prompt with null values.
          List promptResponseValues = toPromptResponseValue(prompt, pcmValue);
          ReportParameter reportParameter = toReportParameter(prompt, promptResponseValues);
          _getParmMappingsNonNull().add(reportParameter);
        }
      }

    } catch (Exception exc) {
      // A failing prompt is recorded and the walk goes on with the rest. Parameters gathered
      // before and after it are kept, so callers must check both lists.
      _getExceptionsNonNull().add(exc);
    }
  }

  protected abstract ReportParameter toReportParameter(ReportBasedPromptComponentModelInterface prompt,
      List promptResponseValues);

  /**
   * @param prompt
   * @return true if the prompt's value should be included in the prompt session
   * <p> For now, effectively hidden logic and SDG logic
   */
  private boolean isValueRelevant(ReportBasedPromptComponentModelInterface prompt) {

    // Hidden prompts are excluded before the selection-dependent-group test, so they are dropped
    // even if their group selection would make them relevant.
    if (PromptComponentUtil.isEffectivelyHidden(prompt)) {
      return false;
    }

    // return true if prompt is not inside a selection-dependent-group, or
    // if the prompt contains a "relevant" selection-dependent-group value
    boolean isValueRelevant = true;

    if (PromptComponentUtil.insideSelectionDependentGroup(prompt)) {
      isValueRelevant = PromptComponentUtil.isRelevantSelectionDependentGroupPrompt(prompt);
    }

    return isValueRelevant;
  }

  /**
   * @param promptComponentModel
   * @param promptComponentValue
   *          the current client value of an enabled prompt component
   * @return list of the transportable value(s), or null when the value is null
   *         or an empty collection
   * @throws Exception
   *           when a value cannot be converted to a transportable value
   */
  private List toPromptResponseValue(ReportBasedPromptComponentModelInterface promptComponentModel,
      Object promptComponentValue) throws Exception {
    if (promptComponentValue == null) {
      return null;
    }

    List outValues = new ArrayList();
    if (promptComponentValue instanceof Collection) {
      Collection pcmValueCollection = (Collection) promptComponentValue;
      if (CommonUtils.isEmpty(pcmValueCollection)) {
        return null;
      }
      for (Iterator svItor = pcmValueCollection.iterator(); svItor.hasNext();) {
        // Each element is converted on its own, in the collection's iteration order. A failing
        // element throws out of the loop, so the prompt adds no parameter and the exception is
        // recorded.
        Object transportableValue = promptComponentModel.toTransportableValue(svItor.next());
        outValues.add(transportableValue);
      }

    } else {
      Object transportableValue = promptComponentModel.toTransportableValue(promptComponentValue);
      outValues.add(transportableValue);
    }
    return outValues;
  }

  public static class EmailReportParmAccumulator
    extends EmailParameterAccumulator {

    EmailReportParmAccumulator() {
    }

    protected ReportParameter toReportParameter(ReportBasedPromptComponentModelInterface prompt,
        List promptResponseValues) {
      // The report-scoped identifier names the parameter when the report is reopened.
      ReportParameter reportParameter = new ReportParameter(prompt.getReportScopedIdentifier(), promptResponseValues);
      return reportParameter;
    }

    public static EmailReportParmAccumulator accumulateParameters(PromptProcessor processor) {
      EmailReportParmAccumulator accum = new EmailReportParmAccumulator();
      accumulateParameters(processor, accum);
      return accum;
    }
  }

  public static class EmailStoredProcessParmAccumulator
    extends EmailParameterAccumulator {

    EmailStoredProcessParmAccumulator() {
    }

    protected ReportParameter toReportParameter(ReportBasedPromptComponentModelInterface prompt,
        List promptResponseValues) {
      /*
       * don't forget, the report scoped identifier is not semantically
       * appropriate for a reportParameter on the IStoredProcess service
       */
      ReportParameter reportParameter = new ReportParameter(prompt.getPromptDefinition().getPromptName(),
          promptResponseValues);
      return reportParameter;
    }

    public static EmailStoredProcessParmAccumulator accumulateParameters(PromptProcessor processor) {
      EmailStoredProcessParmAccumulator accum = new EmailStoredProcessParmAccumulator();
      accumulateParameters(processor, accum);
      return accum;
    }

  }
}
