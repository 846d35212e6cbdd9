package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultGroupModelFactory;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSGroupPanelModelInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

/**
 ***********************************************************************
 *  Customized <code>DefaultGroupModelFactory</code>
 *  implementation that creates report-based group models for
 *  prompted report items and defers to the default factory
 *  otherwise.
 *
 ***********************************************************************
 */
public class ReportBasedGroupModelFactory
       extends DefaultGroupModelFactory
{
  /**
   *********************************************************************
   *  Basic constructor.
   *********************************************************************
   */
  ReportBasedGroupModelFactory( PromptedSessionReportItem promptedSessionItem )
  { super( promptedSessionItem ); }

  /**
   *********************************************************************
   *  Retrieve the prompted session report item served by this factory.
   *********************************************************************
   */
  PromptedSessionReportItem getPromptedSessionReportItem()
  { return (PromptedSessionReportItem) getPromptedSessionItem(); }

  /**
   *********************************************************************
   *  Produce the correct group view model type based on object type.
   *********************************************************************
   */
  protected WRSGroupPanelModelInterface
  newGroupPanelModel( PromptGroupInterface promptGroup,
                      PromptedItemInterface parent )
    throws Exception
  {
    // Only PromptedReportItem parents get the report-based group model, bound to this factory's
    // session item. Other parents go to the default factory.
    WRSGroupPanelModelInterface result =  null;

    if ( parent instanceof PromptedReportItem )
    {
      GroupBackedReportItemGroupModel model =
        new GroupBackedReportItemGroupModel
          ( promptGroup,
            (PromptedReportItem) parent,
            getPromptedSessionReportItem() );
      // Initialized before return, like sub-groups in
      // GroupBackedReportItemGroupModel.newSubGroupModel.
      model.initialize();
      result = model;
    }
    else
      result = super.newGroupPanelModel( promptGroup, parent );

    return result;
  }

  // end of class
}
