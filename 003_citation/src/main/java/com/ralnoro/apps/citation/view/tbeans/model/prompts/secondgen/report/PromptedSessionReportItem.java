package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultPromptedSessionItem;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.KeyManagerInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptContext;

/**
 ***********************************************************************
 *  A prompted session item backed by a <code>PromptedReportItem</code>.
 *  Uses a report-based group model factory and exposes the shared
 *  <code>WRSPromptContext</code> to the local package.
 *
 ***********************************************************************
 */
public class PromptedSessionReportItem
       extends DefaultPromptedSessionItem
{
  /**
   *********************************************************************
   *  Constructor for report-based variation of parameterized item.
   *  Differs from superclass in that the user object of the base
   *  tree node is initialized to the prompted report item.
   *********************************************************************
   */ 
  PromptedSessionReportItem( PromptedReportItem promptedReportItem,
                             SessionScopeManager sessionManager )
  {
    // The user object must be the prompted report item, because getPromptedReportItem casts it
    // back.
    super( promptedReportItem, sessionManager );
    setUserObject( promptedReportItem );

    // These replace the base factory and label manager. ReportElementPromptSession later swaps in
    // its shared label manager.
    setGroupModelFactory( new ReportBasedGroupModelFactory( this ) );
    setGroupLabelManager( new GroupLabelManager( sessionManager ) );
  }

  /**
   *********************************************************************
   *  Retrieve the prompted report item from which the prompt
   *  contents were derived.  
   *********************************************************************
   */
  PromptedReportItem getPromptedReportItem()
  { return (PromptedReportItem) getUserObject(); }

  /**
   *********************************************************************
   *  Expose superclass method to local package.
   *********************************************************************
   */
  protected void setGroupLabelManager( KeyManagerInterface labelManager )
  { super.setGroupLabelManager( labelManager ); }

  /**
   *********************************************************************
   *  Expose superclass method to local package.
   *********************************************************************
   */
  protected WRSPromptContext getPromptContext()
  { return super.getPromptContext(); }

  /**
   *********************************************************************
   *  Modified to also close the underlying prompted report item,
   *  which is fetched before the base close runs.
   *********************************************************************
   */
  public synchronized void close()
  {
    // The item is captured before super.close, so it can still be closed even if the base close
    // drops the user object.
    PromptedReportItem item = getPromptedReportItem();
    super.close();
    
    // The report item is closed after the base close and only when present.
    if ( item != null )
      item.close();
  }

  // end of class
}
