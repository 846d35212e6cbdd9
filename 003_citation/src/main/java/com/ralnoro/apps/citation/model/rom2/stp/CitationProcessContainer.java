/*
 * Wraps a SAS process container from the report model as a visual element of a section, exposing
 * its stored process source, its label and its output lifecycle. Changing the stored process
 * removes output, resets the label, clears by group mappings through ByGroupValuePassingHelper,
 * re-establishes the prompt hint recorder and notes a structure change. Prompt value changes reach
 * the container through the nested adapter, which requests a query refresh unless the prompt is an
 * internal execution parameter or gets its value from a by group. The data selection,
 * synchronization and completion hooks are empty, and isVisible is false for any data item.
 */
package com.ralnoro.apps.citation.model.rom2.stp;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.PromptChangeToHintAdapter;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.layout.GriddedConstraint;

import java.util.List;

//*****************************************************************************
/**
 * This class represents the CITATION element which encloses a SASProcessContainer
 * in the ROM.
 */
public class CitationProcessContainer
  extends CitationVisualElement
{
  //********** Constructors
  
  /**
   * Constructs a newly-allocated CitationProcessContainer element with a 
   * backing SASProcessContainer ROM and given parent CitationSection.
   */
  public CitationProcessContainer(CitationSection parentSection)
  {
    super(parentSection);
    // The new SAS container starts with null parameters, so it has no by group mappings.
    _init(newProcessContainerElement());
  }
  
  
  /*
   *  Constructs a newly-allocated CitationProcessContainer properly enclosing 
   *  a given SASProcessContainer ROM.
   */
  public CitationProcessContainer(SASProcessContainer romProcessContainer,
                                  CitationSection parentSection)
    throws CitationReportException
  {
    super(parentSection);
    _init(romProcessContainer);
  }
  
  private void _init(SASProcessContainer pc)
  {
    setROMElement (pc);
    // The cast assumes the SAS container's constraint is a GriddedConstraint.
    setGriddedConstraint((GriddedConstraint)pc.getConstraint());
  }
  
  //************ Public
  protected SessionScopeManager getSessionScopeManager()
  {
    // Overriding in this package gives ByGroupValuePassingHelper, in the same package, access to
    // this protected method.
    return super.getSessionScopeManager();
  }

  public void setStoredProcess(CitationUrl stdProcUrl)
  {
    String stdProcSrc = null;
    // A null URL clears the source, while a URL that is not a stored process is rejected with
    // IllegalArgumentException.
    if (stdProcUrl != null)
    {
      if ( ! stdProcUrl.isStoredProcess())
        throw new IllegalArgumentException("stdProcUrl parameter is not for a stored process");
      
      stdProcSrc = stdProcUrl.toUrlStr();
    }
    
    String currProcSrc = getProcessContainer().getSourceFile();
    // Equal sources, including both null, return early without touching output, label, mappings or
    // change flags.
    if (CommonUtils.equalsConsiderNull(stdProcSrc, currProcSrc))
      return;
    
    SASProcessContainer pc = getProcessContainer();
    
    // Output, label and by group mappings all belong to the old source, so each one is reset
    // before the new source takes effect.
    pc.removeOutput();
    
    pc.setSourceFile(stdProcSrc);
    pc.setLabel(null);
    
    ByGroupValuePassingHelper bgvph = ByGroupValuePassingHelper.getInstance(this);
    bgvph.clearByGroupToParameterMappings();
    
    // The prompt hint recorder is rebuilt so that prompt changes are tracked for the container as
    // it stands after the swap.
    establishPromptHintRecorder();

    noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
  }
  

  public void setLabel(String label)
  {
    if (CommonUtils.equalsConsiderNull(getLabel(), label))
      return;
    
    getProcessContainer().setLabel(label);
    
    // DESCRIPTIVE_INFO_CHANGE is in the rendering-related set, so a label edit triggers
    // re-rendering but no query refresh.
    noteChange(CitationReportElementChangeHint.DESCRIPTIVE_INFO_CHANGE);
  }
  
  public String getLabel()
  {
    return getProcessContainer().getLabel();
  }

  public CitationUrl getStoredProcessLocation()
    throws CitationRepositoryException
  {
    String location = getProcessContainer().getSourceFile();
    // A null or empty source gives null; any other value goes to CitationUrl, whose constructor
    // may throw CitationRepositoryException.
    if (CommonUtils.isEmpty(location))
      return null;
    
    return new CitationUrl(location);
  }



  /**
   * Creates a new SASProcessContainer element with null parameters container.
   */
  static SASProcessContainer newProcessContainerElement()
  {
    SASProcessContainer pc = new SASProcessContainer();
    pc.setParameters(null);
    return pc;
  }


  protected void removeExceptionHighlighting()
    throws CitationReportException
  {
  }

  protected PromptChangeToHintAdapter newPromptHintRecorder()
  {
    // Without PromptedElementInterface on the SAS element there are no prompts to watch, so no
    // recorder is made.
    if ( ! (getROMElement() instanceof PromptedElementInterface))
      return null;

    return new ProcessContainerPromptChangeToHintAdapter(this);
  }

  public boolean isVisible(DataItemBean dataItem)
  {
    return false;
  }

  public boolean isComplete()
  {
    // A null or empty source counts as incomplete, as getStoredProcessLocation also treats an
    // empty source as absent.
    return ! CommonUtils.isEmpty(getProcessContainer().getSourceFile());
  }

  public void complete(int stance, List selectedElements)
    throws CitationReportException
  {
  }

  SASProcessContainer getProcessContainer()
  {
    return (SASProcessContainer)getROMElement();
  }
  
  protected void synchronize(DataSelection selection)
    throws CitationReportException
  {
  }

  protected void unsynchronize(DataSelection selection)
    throws CitationReportException
  {
  }

  public void removeOrphanedInformation()
    throws CitationReportException
  {
  }

  public void hideGroupBreakItems()
    throws CitationReportException
  {
    //Nothing to do, nice and easy.
  }

  protected void onByGroupsChanged()
  {
    // The superclass handles its own by group work first, then mappings whose by group no longer
    // exists are pruned.
    super.onByGroupsChanged();

    ByGroupValuePassingHelper bgvph =
      ByGroupValuePassingHelper.getInstance(this);

    bgvph.onByGroupsChanged();
  }

  public final AbstractDataSelectionModel newDataModel(BusinessModel businessModel)
    throws CitationReportException
  {
    return null;
  }

  public void close()
  {
    try
    {
      // The finally block runs super.close even when removing output throws.
      getProcessContainer().removeOutput();
    }
    finally
    {
      super.close();
    }
  }

  protected void removeFromReport()
  {
    try
    {
      SASProcessContainer pc = getProcessContainer();
      pc.removeOutput();
      // Output is removed before the SAS container is destroyed, and super.removeFromReport still
      // runs if either step throws.
      pc.destroy();
    }
    finally
    {
      super.removeFromReport();
    }
  }

  boolean isByGroupRecipient(PromptDefinitionInterface pdi)
  {
    // A prompt counts as a by group recipient when any stored parameter attribute carries its
    // name.
    return ByGroupValuePassingHelper
             .getByGroupValueSource(pdi, getProcessContainer()) != null;
  }

  //*****************************************************************************
  static class ProcessContainerPromptChangeToHintAdapter
    extends PromptChangeToHintAdapter
  {
    //********** Constructors
    public ProcessContainerPromptChangeToHintAdapter(CitationProcessContainer citationProcessContainer)
    {
      super(citationProcessContainer);
    }

    //********** Implementation
    private CitationProcessContainer getProcessContainer()
    {
      return (CitationProcessContainer)getCitationReportElement();
    }

    //********** Public
    public void promptValueChanged(PromptValueChangeEventInterface pvcei)
    {
      // The lock on the SAS element serializes this check with any other code locking that same
      // element.
      PromptDefinitionInterface pdi = pvcei.getPromptDefinition();

      // service the change
      synchronized (getProcessContainer().getROMElement())
      {
        // Internal execution parameters and prompts fed by a by group do not mark the query for
        // refresh; every other prompt value change does.
        if ( ! ReportUtils.isInternalSASProcessExecutionParameter(pdi) &&
             ! getProcessContainer().isByGroupRecipient(pdi))
        {
          getProcessContainer().noteChange(
            CitationReportElementChangeHint.QUERY_REFRESH_NEEDED);
        }
      }
    }
  }
}
