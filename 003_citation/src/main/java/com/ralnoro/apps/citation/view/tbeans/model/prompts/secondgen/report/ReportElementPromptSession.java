/*
 * Builds the prompt content for one report element and keeps it as the session's prompted items.
 * initialize first clears existing items and replaces the group label manager, then takes one of
 * two paths: a fixed demo group hierarchy when the startup property is set, or the report's
 * prompted items, each wrapped in a PromptedSessionReportItem. Every wrapped item gets the same
 * prompted resource state and the same label manager, and items are added to the session only
 * after all of them initialize. close drops the local references after the base close, and the
 * action provider is built lazily on first request.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.prompts.sas.DefaultPromptedItem;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultPromptedSessionItem;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.KeyManagerInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedSessionItemInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.storage.valueprovider.StaticValueProvider;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.ValueItem;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 ***********************************************************************
 *  A <code>PromptSession</code> variation intended to handle any
 *  cases where prompts are expected for any of the major classes
 *  extending <code>ReportElement</code>.
 *
 ***********************************************************************
 */
public class ReportElementPromptSession
       extends SASPromptSession
{
  /**
   * Read once when the class loads, defaulting to false when the property is absent; changing the
   * property later does not switch an existing JVM to or from the demo path.
   */
  private static boolean _USE_DEMO_SESSION =
    PropertyHelper.getPropertyAsBool
      ( "webreportstudio.prompts.use.demo.prompt.session", false );

  private ReportElement _reportElement;
  private HttpActionProvider _actionProvider;
  /**
   * One instance is handed to every session item built in initialize, so key registrations
   * accumulate across all items of the report instead of restarting for each item.
   */
  private KeyManagerInterface _groupLabelManager;
  /**
   * Stays null until setPromptedResourceState is called; it must be set before initialize for the
   * items built there to receive it, because each item copies the reference at creation.
   */
  private PromptedResourceState _promptedResourceState;

  /**
   *********************************************************************
   *  Only constructor.
   *********************************************************************
   */
  public ReportElementPromptSession( ReportElement reportElement,
                                     SessionScopeManager sessionManager )
  {
    super( sessionManager );
    _reportElement = reportElement;
    // Runs after the super constructor so getSessionManager already returns the manager the label
    // manager needs for its localization bundle.
    _resetGroupLabelManager();
  }

  /**
   *********************************************************************
   *  Replace the group label manager with a fresh one.
   *********************************************************************
   */
  private void _resetGroupLabelManager()
  { _groupLabelManager = new GroupLabelManager( getSessionManager() ); }

  /**
   *********************************************************************
   *  Get state data specific to the underlying report element.
   *********************************************************************
   */
  public PromptedResourceState getPromptedResourceState()
  { return _promptedResourceState; }

  /**
   *********************************************************************
   *  Update the prompted resource state (i.e., endorsement marker
   *  settings) to match those provided.  If the instance already
   *  contains reference, override the old with the new.
   *********************************************************************
   */
  public void setPromptedResourceState( PromptedResourceState prs )
  { _promptedResourceState = prs; }

  /**
   *********************************************************************
   *  Get handle to base item.
   *********************************************************************
   */
  private ReportElement getReportElement()
  { return _reportElement; }

  /**
   *********************************************************************
   *  Get common label manager for report.
   *********************************************************************
   */
  private KeyManagerInterface getGroupLabelManager()
  { return _groupLabelManager; }

  /**
   *********************************************************************
   *  Lazily create an action provider localized to the session
   *  locale.
   *********************************************************************
   */
  public HttpActionProvider getActionProvider()
  {
    // The locale is captured only when the provider is first created; a later change to the
    // session locale does not reach an existing provider.
    if ( _actionProvider == null )
    {
      _actionProvider = ActionUtil.newActionProvider();
      _actionProvider.setLocale( getSessionLocale() );
    }
    
    return _actionProvider;
  }

  /**
   *********************************************************************
   *  Create as <code>PromptedSessionReportItem</code> objects for use
   *  as parents of <code>PromptedReportItem</code> objects respective
   *  prompt definition group containers.
   *
   *  @throws PromptException if creating a prompted session item fails
   *********************************************************************
   */
  public synchronized void initialize()
    throws PromptException
  {
    // Clearing the items and replacing the label manager lets a second initialize start over:
    // without the new manager, keys registered in an earlier pass would push type-based labels to
    // higher indexes.
    clearPromptedItems();
    _resetGroupLabelManager();

    // if using demo session, just initialize with that content
    if ( _USE_DEMO_SESSION )
    {
      // The demo path never reads the report element, so the report's own prompt definitions are
      // ignored while the flag is on.
      _initializeDemoSession();
      return;
    }

    // otherwise, pull the prompt definitions from the underlying report
    // content
    PromptedReportItem[] promptedItems =
      RomBasedPromptServices.retrieveParameterizedItems( getReportElement(),
                                                         getSessionManager() );
    // if no definitions exist, just return
    if ( promptedItems.length <= 0 )
      return;

    // create a prompted session report item for each persistent prompted
    // report item
    List psis = ListFactory.newList( promptedItems.length );
    // Items are gathered in a local list and added only after the loop ends, so if any item fails,
    // no item from this pass is added and the session stays empty after the earlier clear. The
    // failure is logged at WARN and rethrown wrapped as a GENERAL PromptException.
    try
    {
      for ( int ii = 0; ii < promptedItems.length; ii++ )
      {
        PromptedReportItem promptedReportItem = promptedItems[ii];
        PromptedSessionReportItem psi =
          new PromptedSessionReportItem( promptedReportItem, getSessionManager() );
        // May pass null when no resource state was set; the value is applied before psi.initialize
        // so initialization sees it.
        psi.setPromptedResourceState( getPromptedResourceState() );
        // Replaces the per-item GroupLabelManager that the PromptedSessionReportItem constructor
        // installed with the session-wide one, so labels generated for different report items draw
        // on one set of registered keys.
        psi.setGroupLabelManager( getGroupLabelManager() );
        psi.initialize();
        
        psis.add( psi );
      }
    }
    catch ( Exception e )
    {
      getLog().log( Log.WARN, e );
      throw new PromptException( PromptException.GENERAL, e );
    }
    
    // load the initialized sessions and call it a day.
    for ( Iterator psi_iter = psis.iterator(); psi_iter.hasNext(); )
      addPromptedItem( (PromptedSessionItemInterface) psi_iter.next() );

    // Only the temporary list is emptied; the items now belong to the session through
    // addPromptedItem.
    psis.clear();
  }

  /**
   *********************************************************************
   *  Utility-based mechanism for creating demo prompt definitions
   *  for local WRS prompt processor.
   *********************************************************************
   */
  private void _initializeDemoSession()
  {
    // clear out any existing prompted items
    clearPromptedItems();

    // Wraps the demo hierarchy in PromptValues and a plain DefaultPromptedItem, then in a
    // DefaultPromptedSessionItem rather than the report-based session item, so exactly one
    // prompted item is added.
    PromptGroupInterface pg = _prepareDemoPromptGroup();

    PromptValues pValues = new PromptValues( pg );
    DefaultPromptedItem pi = new DefaultPromptedItem( pValues, getSessionManager() );
    addPromptedItem( new DefaultPromptedSessionItem( pi, getSessionManager() ) );
  }

  /**
   *********************************************************************
   *  Create a sample prompt group hierarchy for the demo session.
   *********************************************************************
   */
  private PromptGroupInterface _prepareDemoPromptGroup()
  {
    Locale locale = getSessionLocale();
    String name, description;

    PromptGroup pg = new PromptGroup();
    // Resulting tree: the root holds Regions plus three subgroups (Table prompts, Graph prompts,
    // Demo Stored Process Prompts), and the third holds two nested groups (Demographic Prompts,
    // Special Interests). All labels are fixed strings attached to the session locale.
    pg.setPromptGroupLabel( "Section 1 prompts", locale );

    name = "Regions:";
    description = "Select regions of interest.";
    int maxItems = -1;
    int minItems = 1;
    List values = ListFactory.newList( 6 );
    values.add( new ValueItem( "NORTHEAST", "NORTHEAST" ) );
    values.add( new ValueItem( "SOUTHEAST", "SOUTHEAST" ) );
    values.add( new ValueItem( "NORTHWEST", "NORTHWEST" ) );
    values.add( new ValueItem( "SOUTHWEST", "SOUTHWEST" ) );
    values.add( new ValueItem( "CANADA", "CANADA" ) );
    values.add( new ValueItem( "CENTRAL", "CENTRAL" ) );

    PromptDefinitionInterface pdi =
      _newDemoPrompt( name, description, minItems, maxItems, values, locale );
    pg.addPromptDefinition( pdi );
    
    PromptGroup subPg = new PromptGroup();
    subPg.setPromptGroupLabel( "Table prompts", locale );
    pg.addPromptSubgroup( subPg );

    name = "Cities:";
    description = "Select cities of interest.";
    maxItems = -1;
    minItems = 1;
    // A new list is created here because the Regions definition still holds the previous one
    // through its value provider; reusing and refilling that list would have changed the Regions
    // choices as well.
    values = ListFactory.newList( 6 );
    values.add( new ValueItem( "Boston", "Boston" ) );
    values.add( new ValueItem( "New York", "New York" ) );
    values.add( new ValueItem( "Philadelpia", "Philadelphia" ) );
    values.add( new ValueItem( "Atlanta", "Atlanta" ) );
    values.add( new ValueItem( "Charlotte", "Charlotte" ) );
    values.add( new ValueItem( "Miami", "Miami" ) );

    pdi = _newDemoPrompt( name, description, minItems, maxItems, values, locale );
    subPg.addPromptDefinition( pdi );
    
    subPg = new PromptGroup();
    subPg.setPromptGroupLabel( "Graph prompts", locale );

    pg.addPromptSubgroup( subPg );
    
    // The Graph prompts subgroup reuses the Cities name, description, counts and the same values
    // list object, so both city definitions are built over one list.
    pdi = _newDemoPrompt( name, description, minItems, maxItems, values, locale );
    subPg.addPromptDefinition( pdi );

    subPg = new PromptGroup();
    subPg.setPromptGroupLabel( "Demo Stored Process Prompts", locale );

    pg.addPromptSubgroup( subPg );

    PromptGroup subSubPg = new PromptGroup();
    subSubPg.setPromptGroupLabel( "Demographic Prompts", locale );

    subPg.addPromptSubgroup( subSubPg );
    
    name = "Gender:";
    description = "Please specify your gender.";
    // Gender allows exactly one selection: maximum and minimum counts are both 1.
    maxItems = 1;
    minItems = 1;
    values = ListFactory.newList( 6 );
    values.add( new ValueItem( "Male", "Male" ) );
    values.add( new ValueItem( "Female", "Female" ) );

    pdi = _newDemoPrompt( name, description, minItems, maxItems, values, locale );
    subSubPg.addPromptDefinition( pdi );

    name = "Age:";
    description = "Enter your age.";
    // Age and Hobby pass a null list with minimum 0 and maximum 1, so no StaticValueProvider is
    // built over a value list for them.
    pdi = _newDemoPrompt( name, description, 0, 1, null, locale );
    subSubPg.addPromptDefinition( pdi );
    
    subSubPg = new PromptGroup();
    subSubPg.setPromptGroupLabel( "Special Interests", locale );
    
    subPg.addPromptSubgroup( subSubPg );

    name = "Hobby:";
    description = "Please enter your favorite hobby.";
    pdi = _newDemoPrompt( name, description, 0, 1, null, locale );
    subSubPg.addPromptDefinition( pdi );
    
    return pg;
  }

  /**
   *********************************************************************
   *  Define properties of POJO prompt.
   *********************************************************************
   */
  private static PromptDefinitionInterface
  _newDemoPrompt( String name, String description,
                  int minValues, int maxValues, List values,
                  Locale locale )
  {
    // Each call returns a new TextDefinition; the name serves as both the prompt name and its
    // localized label, and the description is localized to the same locale.
    TextDefinition tp = new TextDefinition();
    tp.setPromptName( name );
    tp.setPromptLabel( name, locale );
    tp.setPromptDescription( description, locale );
    tp.setMaximumValueCount( maxValues );
    tp.setMinimumValueCount( minValues );
    // A value provider is attached only when a value list is supplied; otherwise the definition
    // keeps whatever provider TextDefinition starts with.
    if ( ! CommonUtils.isEmpty( values ) )
    {
      tp.setValueProvider( new StaticValueProvider( values, locale ) );
    }

    return tp;
  }

  /**
   *********************************************************************
   *  Modified to explicitly drop local references such as the underlying
   *  report element, the prompted resource state, the group label
   *  manager and the action provider.
   *********************************************************************
   */
  public synchronized void close()
  {
    // The base close runs before the local fields are cleared. Afterwards getReportElement returns
    // null, and a later getActionProvider call would build a fresh provider.
    super.close();
    _actionProvider = null;
    _groupLabelManager = null;
    _promptedResourceState = null;
    _reportElement = null;
  }
  
  // end of class
}
