/*
 * Renders an HTML panel for choosing subsets of a multidimensional table model: a level list, a
 * member list, a list of chosen "level = member" pairs, add and remove buttons, and the JavaScript
 * that drives them. write() reads LEVELSELECT and SUBSETPAIRS from the request and checks that the
 * model has at least two axes. It then emits the scripts, the form and its hidden fields, and
 * calls writeLevels, writeSubsets and writeMembers in that order. writeLevels fills lvlInfo and
 * may default the selected level, and the two later calls depend on both. In the browser, the
 * script packs the subset list into SUBSETPAIRS as tab-separated values and posts the form, either
 * to refresh (APPLYSUBSETS "FALSE") or to apply.
 */
package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html;

import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.commands.FDBSubsetCommand;
import com.ralnoro.collection.AssociationList;
import com.ralnoro.collection.Dictionary;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.collection.OrderedCollectionInterface;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.mdtable.StaticMultidimensionalTableInterface;
import com.ralnoro.sasserver.mdtable.Dimension;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.mdtable.SubsetInterface;
import com.ralnoro.servlet.beans.html.Menu;
import com.ralnoro.servlet.beans.mddbtable.BaseMDSelector;
import com.ralnoro.servlet.util.Util;
import com.ralnoro.table.TableException;
import com.ralnoro.text.Message;
import com.ralnoro.util.StringComparator;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FDBSubsetSelector extends BaseMDSelector {

    private OrderedCollectionInterface itemsToSelect;
    protected HttpServletRequest request = null;
    /**
     * Prefix for the panel's resource keys, such as levelsLabel.txt, subsetsLabel.txt,
     * membersLabel.txt and addButtonLabel.txt.
     */
    protected String Panel_RB_KEY = "SubsetCustomizerPanel.";
    /**
     * Prefix for the shared notInitialized.txt message used when the model has fewer than two
     * axes.
     */
    static final String RB_KEY2 = "Common.";
    /**
     * Level key taken from the LEVELSELECT parameter in write(); writeLevels replaces a null value
     * with the first sorted level key, and write() then passes it on to writeMembers.
     */
    private String strSelectedLevel = null;
   /**
    * Level key to label pairs, sorted by key, filled by writeLevels; parseSubsetPairs reads it to
    * turn submitted keys into display labels, so it is null until writeLevels has run.
    */
   private AssociationList lvlInfo;

  /**
   * The name set here prefixes the form name and every generated script function, for example
   * FDBSubsetSelector_FORM and FDBSubsetSelector_onAdd.
   */
  public FDBSubsetSelector() {
   super();
   setName("FDBSubsetSelector");
  }

  public FDBSubsetSelector(MultidimensionalTableV3Interface multidim) {
    this();
    setModel( multidim );
  }

  /**
   * Model and request are both needed before write(): the model supplies levels and members, and
   * the request supplies LEVELSELECT and SUBSETPAIRS.
   */
  public FDBSubsetSelector(MultidimensionalTableV3Interface multidim, HttpServletRequest request) {
    this();
    setModel( multidim );
    setRequest( request );
  }

  public FDBSubsetSelector(  HttpServletRequest request ) {
    this();
    setRequest( request );
  }

  /**
   * Scans every level of the model and returns the first whose name matches strName, ignoring
   * case; it returns null when getAllLevels() is null or nothing matches.
   */
  protected LevelInterface getLevelByName( MultidimensionalTableV3Interface mdtable, 
                                       String strName ) throws TableException {
    LevelInterface returnValue = null;

    Dictionary levelIDs = mdtable.getAllLevels();
    if ( levelIDs != null ) {
      Enumeration keys = levelIDs.getKeys();
      while ( keys.hasMoreElements() ) {
        // Each dictionary value is cast to Level, so the model's level dictionary must hold Level
        // instances.
        Level l = ( Level ) levelIDs.get( keys.nextElement() );

        // Skip levels whose dimension has type 1.
        Dimension dim = l.getDimension();
        // A level with a null dimension is skipped as well as one whose dimension type is 1.
        if (( dim != null ) && ( dim.getType() != 1 )) { 
          String s = l.getName();
          if ( s.equalsIgnoreCase( strName ) ) {
            returnValue = l;
            break;
          }
        }
      } 
    }

    return returnValue;
  }

  /**
   * Fill in the initial subsetting information. These are level=value pairs.
   * @return - A comma separated list of "level label = member" pairs.
   */
  protected String initializeSubsetsFromModel( MultidimensionalTableV3Interface mdtable ) {
    // Builds the string pair by pair; for example, subset "TIME.YEAR" with members 2001 and 2002
    // and a level labelled "Year" gives "Year = 2001,Year = 2002".
    String returnValue = "";

    try {
      SubsetInterface[]  subsetArray = mdtable.getSubsets();
    
      for (int index=0; index<subsetArray.length; index++ ) {
        Object[] memberArray = subsetArray[index].getSubset();
        if (( memberArray != null ) && ( memberArray.length != 0 )) {
          // When no level matches the subset name, the raw subset name is used as the left side
          // instead of a label.
          LevelInterface level = getLevelByName( mdtable, subsetArray[index].getName());
        
          for (int memberIndex=0; memberIndex<memberArray.length; memberIndex++) {
            if ( returnValue.length() > 0 ) {
              returnValue += "," ;
            }
            // A comma goes only between pairs, so the result has no leading or trailing comma.
            returnValue += ( level != null ? level.getLabel() : subsetArray[index].getName() )
                           + " = " + memberArray[memberIndex];
          }
        } // if member array length > 0
      }
    }
    catch ( Exception e ) {
      // Assume the subsets are unavailable.        
    }        

    // If an exception occurs, the pairs built before it are still returned, and the result may be
    // empty.
    return returnValue;
  }


  /**
   * Returns false when any entry in subsetPairs has the same level (ignoring case) and exactly the
   * same member; an empty collection returns true.
   */
  protected boolean isMemberUsable( String strMember, String strSelectedLevel, OrderedCollection subsetPairs ) {
    boolean returnValue = true;

    for ( int index=0; index<subsetPairs.count(); index++ ) {
      // Each entry must contain " = "; without it indexOf gives -1 and substring throws
      // StringIndexOutOfBoundsException.
      String strOption = ( String ) subsetPairs.get(index);

      // Cut off the left side, this is the level. " = " is our delimiter.
      String key = strOption.substring( 0, strOption.indexOf(" = "));
      // Cut off the right side, this is the member 
      String value = strOption.substring( strOption.indexOf(" = ")+3 );

      // If they both match our stuff, we cannot use this member.      
      if (( key.equalsIgnoreCase( strSelectedLevel )) && ( value.equals( strMember ))) {
        returnValue = false;
        break;
      }
    }

   return returnValue;
  }



  // Splits the tab separated "level = member" pairs into label -> value entries.
  private AssociationList parseSubsetPairs( String strSubsetPairs ) {
          // Input is the SUBSETPAIRS text built by the script, such as "TIME.YEAR =
          // 2001\tTIME.YEAR = 2002\t". Each piece keeps its raw text as the value and gets a
          // display key in which the level name is replaced by its label from lvlInfo. Pieces
          // without " = " are dropped, and a null or empty input yields an empty list.
          int previousOffset = 0;
    int equalOffset = 0;
    AssociationList subsetInfo = new AssociationList();

    if (( strSubsetPairs != null ) && ( strSubsetPairs.length() > 0 )) {
      int offset = strSubsetPairs.indexOf( "\t" );
      
      // The loop handles each piece that ends at a tab; the piece after the last tab is handled
      // separately below.
      while (( offset > 0 ) && ( offset < strSubsetPairs.length() )) {
        String strValue = strSubsetPairs.substring( previousOffset, offset );
        equalOffset = strValue.indexOf( " = " );
        
        if ( equalOffset > -1 ) {
          // The level name is everything before the first " = ", and it is looked up in lvlInfo
          // exactly as written.
          String levelName = strValue.substring( 0, equalOffset );
          
          String lblValue;
          // Replace the subset name in this case dimension.level with the label
          if( lvlInfo != null && lvlInfo.containsKey( levelName ) ) {
            String levelLabel = (String)lvlInfo.get( levelName );
            lblValue = Strings.replace( strValue, 0, -1, levelName, levelLabel );
          }
          else {
            // The looked up level already had a label
            lblValue = strValue;
          }         
                     
          if ((strValue!=null)&&(lblValue!=null)) {
            // <LabelLevelName>=<value>, <value>
            subsetInfo.set( lblValue, strValue );
          }
        
        }

        // indexOf returns -1 when no tab follows, which is less than offset, so the check below
        // moves nextoffset to the string end and the loop stops.
        int nextoffset = strSubsetPairs.indexOf( '\t', offset+1 );

      // Make sure we get them all.
      if ( nextoffset < offset ) {
        nextoffset = strSubsetPairs.length();
      }
      // For "A = 1\tB = 2": offset is 5 and "A = 1" is handled; nextoffset becomes 11 and
      // previousOffset 6, so the tail below is "B = 2".
      previousOffset = offset + 1;                  
      offset = nextoffset;        
            
    }
      
    // With a trailing tab, as the script always adds, the tail is empty and has no " = ", so
    // nothing more is added.
    String strValue = strSubsetPairs.substring( previousOffset, strSubsetPairs.length() );
    equalOffset = strValue.indexOf( " = " );
    
    if ( equalOffset > -1 ) {
      
      String levelName = strValue.substring( 0, equalOffset );
      
      String lblValue;
      // Replace the subset name in this case dimension.level with the label
      if( lvlInfo != null && lvlInfo.containsKey( levelName ) ) {
        String levelLabel = (String)lvlInfo.get( levelName );
        lblValue = Strings.replace( strValue, 0, -1, levelName, levelLabel );
      }
      else {
        // The looked up level already had a label
        lblValue = strValue;
      }         
                 
      if ((strValue!=null)&&(lblValue!=null)) {
        // <LabelLevelName>=<value>, <value>
        subsetInfo.set( lblValue, strValue );
      }
    
    }      
      
    } // if strSubsetPairs

    return subsetInfo;
  }



  /**
   * Needs a model with at least two axes; otherwise it throws IOException. Output is a four-column
   * table wrapping one form, and the generated script refers to the element names written here.
   */
  public void write(PrintWriter out) throws IOException {

    // The script functions are emitted before the form whose buttons and select lists call them.
    writeScripts( out );

   if ( getRequest() != null ) {
     getRequest().getParameter( "APPLYSUBSETS" );
   }
   // LEVELSELECT is absent on first display; writeLevels then picks the first level.
   this.strSelectedLevel = ( getRequest() != null ) ? getRequest().getParameter( "LEVELSELECT" ) : null;
   // SUBSETPAIRS is absent until the script has posted the form once; writeSubsets then reads the
   // subsets from the model instead.
   String strSubsetPairs = ( getRequest() != null ) ? getRequest().getParameter( "SUBSETPAIRS" ) : null;

   // Decoding uses both the response and the request, so it is skipped unless both are set.
   if ((getResponse() != null ) && (getRequest() != null )) {    
     strSubsetPairs = Util.decodeURLParameter( strSubsetPairs, getResponse(), getRequest() );
   }        

   // Get the model information 
   MultidimensionalTableV3Interface multidim = getModel();
   if ( multidim != null ) {

    try {
     StaticMultidimensionalTableInterface mdtable = multidim;
     if (mdtable.getAxisCount() < 2) {

      throw new IOException(RB.getStringResource(RB_KEY2,"notInitialized.txt",getLocale()));
     } 
    } catch (TableException te) {
     // A TableException from the axis check is passed on as an IOException carrying only its
     // message.
     throw new IOException(te.getMessage());
    }   
   }  

    // A null form action becomes the empty string and is URL-encoded through the response only
    // when both exist.
    HttpServletResponse res = getResponse();
    String action = getFormAction();
    if (action == null){
            action = "";
   }
            if( res != null && getFormAction() != null ) {
                  action = res.encodeURL( action );
            }

  out.println("<table border=0 cellspacing=0 cellpadding=3 width=\"400\" class=\""+ getStyleClassPrefix()+"mdselector\">");
  out.println("\t<tr>");
  out.println("\t\t<td width=1>&nbsp;</td>");
  out.println("\t\t<td colspan=2>");
  
    if ((getSelectorType() != Menu.POPUP)&& !action.equals("") ){
            out.println("<form name=\""+getName()+"_FORM\" method=\"POST\" action=\""+action+"\">");
    } else out.println("<form name=\""+getName()+"_FORM\" action=\""+action+"\" method=\"POST\">");
  out.println("<!-- Hidden fields -->");
    // CMDNAME carries the next command name from FDBSubsetCommand so the posted form is tied to
    // that command.
    out.println("<input type=\"hidden\" name=\"CMDNAME\" value=\""+FDBSubsetCommand.getNextCommandName()+"\">");
  // These three hidden fields start empty; the script's _onSubsetSubmit fills them just before it
  // submits.
  out.println("<input type=\"hidden\" name=\"SUBSETPAIRS\">");
  out.println("<input type=\"hidden\" name=\"APPLYSUBSETS\">");
  out.println("<input type=\"hidden\" name=\"ACTIVESELECTOR\">");
  
  // Extra name and value pairs from the base class are written as hidden inputs, with both sides
  // HTML-escaped.
  AssociationList aList = getAdditionalFormParameters();
  if( aList != null ){
      int cnt = aList.count();
      for(int i =0; i < cnt; i++ ) {
            String name = aList.getKey(i);
            String value = (String)aList.get(i);
            out.println("<input type=\"HIDDEN\" name=\""+escapeHtml(name)+"\" value=\""+escapeHtml(value)+"\" >\n");
      }
  }

  // Only the popup form gets externalCommand, which _onSubsetSubmit may fill from the incoming
  // request.
  if ( getSelectorType() == Menu.POPUP ) {    
         out.println("<input type=hidden name=\"externalCommand\">");
  } 

  // Write out the Select controls
  out.println("<span class=\""+getStyleClassPrefix()+"mdselectorText\">"+com.ralnoro.sasserver.mdtable.RB.getStringResource(Panel_RB_KEY, "levelsLabel.txt", getLocale() )+"</span></td>");
  out.println("\t\t<td><span class=\""+getStyleClassPrefix()+"mdselectorText\">"+com.ralnoro.sasserver.mdtable.RB.getStringResource(Panel_RB_KEY, "subsetsLabel.txt", getLocale() )+"</span></td>" );
  out.println("\t</tr>");

  // Start of cell for first select box
  out.println("\t<tr>");
  out.println("\t\t<td width=1>&nbsp;</td>");
  out.println("\t\t<td valign=top colspan=2>");

  // writeLevels must run before writeSubsets and writeMembers: it fills lvlInfo, which
  // parseSubsetPairs reads, and may set strSelectedLevel, which is passed on below.
  writeLevels(out,"LEVELSELECT", multidim, strSelectedLevel);

   out.println("");
  out.println("            </td>");
  // End cell


  // Start of cell for subset select
  out.println("\t\t<td rowspan=2 valign=top>");

  // The subset list spans two rows so it sits beside both the level list and the member list.
  writeSubsets(out,multidim, strSubsetPairs );      
  out.println("\t\t\t</td>");
  out.println("\t\t<td></td>"); // This is the cell which now goes empty.  

  out.println("\t</tr>");
  // End cell

  out.println("\t<tr>");
  out.println("\t\t<td width=1>&nbsp;</td>");
  // Start cell for the member label
  out.println("\t\t<td colspan=2><span class=\""+getStyleClassPrefix()+"mdselectorText\">");

  out.println("\t\t\t"+com.ralnoro.sasserver.mdtable.RB.getStringResource(Panel_RB_KEY,"membersLabel.txt",getLocale())+
    "</span><br>");

  // Receives the field strSelectedLevel, which writeLevels may have just defaulted.
  writeMembers( out, strSelectedLevel, multidim, strSubsetPairs );

  out.println("\t\t</td>"); 
   //Complete the membersLabel  cell
  out.println("\t\t<td></td>"); // This is the SUBSET LABEL cell which goes empty

  out.println("\t\t<td></td>"); // This is the Remove  button cell which goes empty

  out.println("\t</tr>");
  
  out.println("\t<tr>");
  out.println("\t\t<td width=1>&nbsp;</td>");
  out.println("\t\t<td valign=top>");

  // The add label is formatted with two-space arguments and the click runs the generated _onAdd
  // function.
  out.println("\t\t\t <input type=\"button\" class=\""+ getStyleClassPrefix()+"mdselectorButton\" value=\"" + Message.format(com.ralnoro.sasserver.mdtable.RB.getStringResource(Panel_RB_KEY,"addButtonLabel.txt",getLocale()),"  ","  ")+"\" name=addButton onClick=\"javascript:" + getName() + "_onAdd();\">");
  
  out.println("\t\t</td>");
    out.println("\t\t<td></td>"); // This is cell in between (the one before)

  out.println("\t\t<td>");

    out.println("\t\t\t<input type=\"button\" class=\""+ getStyleClassPrefix()+"mdselectorButton\" value=\""+ com.ralnoro.util.Util.getCommonStringResource("Remove.txt") + "\" name=removeButton onClick=\"" + getName() + "_onRemove();\">");
  out.println("\t\t</td>");
    out.println("\t\t<td></td>"); // This is empty cell
  // Done with the two buttons addButton and Remove

out.println("<tr><td  colspan=4><center>");
if(isButtonsVisible()){
  // The default button applies the subsets: 'true' does not equal 'FALSE', so the script posts to
  // the form action instead of refreshing.
  setDefaultButtonAction(getName()+"_onSubsetSubmit('true')");  
  writeButtons( out, getSelectorId() );
  }
  out.println("</center></td></tr>");
  
  out.println("</form>");
  out.println("</td></tr>");
  out.println("</table>");        
 }

 /**
  * Writes the level select list; changing it submits the form in refresh mode so the member list
  * is rebuilt for the new level.
  */
 protected void writeLevels(PrintWriter out, String strName, MultidimensionalTableV3Interface model,
                            String strSelectedLevel) {
  out.print("<select name=\"" + strName + "\" onChange=\"" + getName() + "_onLevelChanged('LEVEL');\" class=\""+ getStyleClassPrefix()+"mdselectorList\">\n");

  int i;
  int valToCreate=0;
  try {
    // Level information comes from FDBSubsetCommand and is sorted by key with StringComparator, so
    // options and the default level follow key order.
    lvlInfo = FDBSubsetCommand.getLevelInformation(model);
    lvlInfo.sort(new StringComparator());  
    // Bitwise AND of two 0/1 flags: it is 1 only when there is at least one level and no level was
    // requested. For example, three levels and a null request give 1 & 1, so the first sorted key
    // is chosen.
    valToCreate = (lvlInfo.count()>0?1:0) & (strSelectedLevel !=null?0:1);    
    // Default the selected level to the first one when none was requested.
    if(valToCreate!=0)
          this.strSelectedLevel = lvlInfo.getKey(0);
    for (i=0;i<lvlInfo.count();i++) {
          out.print("<option ");
          String key=lvlInfo.getKey(i);
          String desc=(String)lvlInfo.get(i);
    // This compares with the parameter, not the field, so a defaulted level gets no selected
    // attribute; the browser then shows the first option, which is the same level.
    if (key.equalsIgnoreCase( strSelectedLevel )) {

     out.print("selected ");
          }
          out.print("value=\"" + escapeHtml(key) + "\">" + escapeHtml(desc)+"\n");
         }            
  } catch (TableException e) {

  } 
  // The select is closed even when a TableException ends the option loop early, so the table
  // markup stays balanced.
  out.println("</select>\n");
 }


 /**
  * Writes the member list for currentLevel. It allows several selections only when that level is
  * on the row or column axis, and lists only the members FDBSubsetCommand reports as still
  * available given the pending pairs.
  */
 protected void writeMembers( PrintWriter out, String currentLevel, MultidimensionalTableV3Interface model,
                              String strSubsetPairs ) { 
    boolean selectOpen = false;
    try {
   String[] rows = model.getRowAxis();
   String[] cols = model.getColumnAxis();

   boolean onAxis = false;
      // Level names on the axes are compared with currentLevel exactly, with case counting.
      for (int i=0, l=rows.length; i<l; i++ ) {
         LevelInterface lvl = model.findLevel( rows[i] );
         if ( lvl.getName().equals( currentLevel )) {
    onAxis = true;
   }
      }

   if (!onAxis) {
    for (int i=0, l=cols.length; i<l; i++ ) {
          LevelInterface lvl = model.findLevel( cols[i] );
          if ( lvl.getName().equals( currentLevel )) {
     onAxis = true;
    }
    }
   }

  out.println("\t\t\t<select name=\"MEMBERSELECT\" size=8 ");
  selectOpen = true;
  
  // A single-select list makes _onAdd replace this level's existing subset entry instead of adding
  // another one.
  if ( onAxis ) {
   out.println("multiple width=\"250\" class=\"" + getStyleClassPrefix()+"mdselectorList\">");
  }
  else {
   out.println("width=\"250\" class=\"" + getStyleClassPrefix()+"mdselectorList\">");
  }

  // Members are written with the same escaped text for value and label, and _onAdd builds the pair
  // from them.
  OrderedCollection mems = FDBSubsetCommand.getAvailableMembers(model, currentLevel, strSubsetPairs);
  for ( int index=0; index<mems.count(); index++ ) {
    out.println("\t\t\t\t<option value=\"" + escapeHtml((String)mems.get(index)) + "\">" + escapeHtml((String)mems.get(index))+ "</option>");
  }
    out.println("\t\t\t</select>");

  } catch (TableException e) {
    // If the exception came after the select was opened, it is closed here; an exception before
    // that writes nothing.
    if ( selectOpen ) {
      out.println("\t\t\t</select>");
    }
  }
 }



/**
 * Emits the browser functions, each prefixed with getName() so that several selectors on one page
 * do not clash. Options in SUBSETSELECT carry "levelKey = member" as value and "levelLabel =
 * member" as text; only the values are posted.
 */
protected void writeScripts( PrintWriter out ) {
  out.println("<SCRIPT LANGUAGE=\"javascript\" TYPE=\"text/javascript\">");
    out.println("//<!--");
  
out.println("\t");
  out.println("\t// Fetch new member values based on the level chosen.");
  // Changing the level only triggers a refresh submit; the new member list comes back from the
  // server.
  out.println("\tfunction " + getName() + "_onLevelChanged() {");
  out.println("\t\t" + getName() + "_onSubsetSubmit(\"FALSE\");");
  out.println("\t}");
  
  
out.println("");
  out.println("\t// Add all of the selected level/member combinations. Also removes ");
  out.println("\t// those members from the member list.");
  // Pairs built from the member's value and the level key become the option value, and pairs built
  // from texts and the level label become the visible text.
  out.println("\tfunction " + getName() + "_onAdd() {");
  out.println("\t\tvar\tmemberSelectIndex = " + getName() + "_getFormElementIndex( " +
    "document." + getName() + "_FORM.elements, \"MEMBERSELECT\");");
  out.println("\t\tvar\tsubsetSelectIndex = " + getName() + "_getFormElementIndex( " +
    "document." + getName() + "_FORM.elements, \"SUBSETSELECT\");");
  out.println("\t\tvar selectedIndex = document." + getName() + "_FORM.elements[memberSelectIndex].selectedIndex;");  
  out.println("\t\tif ( selectedIndex == -1 ) {");
  out.println("\t\t\talert( 'Please select a value in the Member list.' );");
  out.println("\t\t\treturn;");
  out.println("\t\t}");  
  out.println("\t\tvar selectedLevel = document."+getName()+"_FORM.LEVELSELECT.options[ document." + getName() + "_FORM.elements[\"LEVELSELECT\"].selectedIndex ].text;");  
  out.println("\t\tvar selectedValue = document."+getName()+"_FORM.LEVELSELECT.options[ document." + getName() + "_FORM.elements[\"LEVELSELECT\"].selectedIndex ].value;");
out.println("");
// With a single-select member list, any subset entry whose text starts with the level label and " = " is
// removed first. Its member goes back to the member list before the new one is added.
out.println("    if (document."+getName()+"_FORM.MEMBERSELECT.multiple==false && document."+getName()+"_FORM.MEMBERSELECT.selectedIndex>-1)");
out.println("    {");
  out.println("\t\t   for ( var index = document." + getName() + "_FORM.elements[subsetSelectIndex].length - 1; index >= 0; index-- )");
out.println("       {");
  out.println("\t\t\t   var oSubsetOption = document." + getName() + "_FORM.elements[subsetSelectIndex].options[ index ];");
out.println("          if(oSubsetOption.text.indexOf(selectedLevel + \" = \")==0){");
out.println("          " + getName() + "_removeOption( document." + getName() + "_FORM.elements[subsetSelectIndex], index ); }");
out.println("\t\t\t\tvar strSubset = oSubsetOption.text;");
out.println("\t\t\t\tvar strLevelPrefix = document."+getName()+"_FORM.elements.LEVELSELECT.options[document."+getName()+"_FORM.elements.LEVELSELECT.selectedIndex].text + \" = \";");
out.println("\t\t\t\tif ( strSubset.indexOf( strLevelPrefix ) == 0 ) {");
out.println("\t\t\t\t\tvar strNewSubset = strSubset.substring( strLevelPrefix.length );");
out.println("\t\t\t\t\t" + getName() + "_addOption( document." + getName() + "_FORM.elements.MEMBERSELECT, strNewSubset, strNewSubset );}");
out.println("       }"); 
out.println("    }"); 
  out.println("\t\t// Loop over evey option in case we had multiple items selected, add each to the subset list.");
  out.println("\t\t// Hope we don't have 10 million things in the list.");
// The first pass copies every selected member into the subset list; the second pass removes them
// from the member list.
out.println("\t\tfor ( var index = 0; index < document." + getName() + "_FORM.elements[memberSelectIndex].length; index++ ) {");
out.println("\t\t");
out.println("\t\t\tvar oMemberOption = document." + getName() + "_FORM.elements[memberSelectIndex].options[ index ];");
out.println("\t\t\tif ( oMemberOption.selected ) {");
out.println("\t\t\t\tvar strNewSubset = selectedLevel + \" = \" + oMemberOption.text;");
out.println("\t\t\t\tvar strNewValue = selectedValue + \" = \" + oMemberOption.value;");
out.println("\t\t\t\t" + getName() + "_addOption( document." + getName() + "_FORM.elements[subsetSelectIndex], strNewValue, strNewSubset ); ");
out.println("\t\t\t}");
out.println("\t\t}");
out.println("\t\t");
  out.println("\t\t// Make sure we go backwards because we are changing the list as we go.");
  out.println("\t\tfor ( var index = document." + getName() + "_FORM.elements[memberSelectIndex].length - 1; index >= 0; index-- ) {");
out.println("\t\t\tvar oMemberOption = document." + getName() + "_FORM.elements[memberSelectIndex].options[ index ];");
out.println("\t\t\tif ( oMemberOption.selected ) {");
out.println("\t\t\t\t// Now remove the member because it has already been used.");
out.println("\t\t\t\t" + getName() + "_removeOption( document." + getName() + "_FORM.elements[memberSelectIndex], index );");
out.println("\t\t\t}");
out.println("\t\t}");
out.println("\t\t");
out.println("\t\t// Now that the selected values have been added, unselect them so the user "); 
out.println("\t\t// doesn't get them twice if double cliking on button.");
out.println("\t\t// Luckily this does not change the position of the scroll bars.");
out.println("\t\tdocument." + getName() + "_FORM.MEMBERSELECT.selectedIndex = -1;");
out.println("\t\t");
out.println("\t\t// Do the same for the subset list.");
out.println("\t\tdocument." + getName() + "_FORM.SUBSETSELECT.selectedIndex = -1;");
out.println("\t}");
out.println("");
out.println("\t// Removes the selected entry from the list of defined subsets.");
out.println("\t// Also adds the member back to the member list if the deleted  ");
out.println("\t// subset was for this level.");
// A removed entry for the displayed level goes straight back into the member list. An entry for
// any other level can't be restored locally, so it sets refreshFromServer and the form is
// resubmitted in refresh mode.
out.println("\tfunction " + getName() + "_onRemove() {");
out.println("\t\tvar\tsubsetSelectIndex = " + getName() + "_getFormElementIndex( " +
"document." + getName() + "_FORM.elements, \"SUBSETSELECT\");");
out.println("\t\tvar selectedIndex = document." + getName() + "_FORM.elements[\"SUBSETSELECT\"].selectedIndex;");
    out.println("    var refreshFromServer=false;");
out.println("");
out.println("\t\t// Nothing to remove. Button should have been disabled.");
out.println("\t\tif ( selectedIndex == -1 ) {");
out.println("\t\t\treturn;");
out.println("\t\t}");
out.println("\t\t// Loop over evey option in case we had multiple items selected.");
out.println("\t\t// Hope we don't have 10 million things in the list.");
out.println("\t\t// Make sure we go backwords because we are changing the list as we go.");
out.println("\t\tfor ( var index = document." + getName() + "_FORM.elements[subsetSelectIndex].length - 1; index >= 0; index-- ) {");
out.println("\t\t");
out.println("\t\t\tvar oSubsetOption = document." + getName() + "_FORM.elements[subsetSelectIndex].options[ index ];");
out.println("\t\t\tif ( oSubsetOption.selected ) {");
out.println("\t\t\t\tvar strSubset = oSubsetOption.text;");
out.println("\t\t\t\tvar strLevelPrefix = document."+getName()+"_FORM.elements.LEVELSELECT.options[document."+getName()+"_FORM.elements.LEVELSELECT.selectedIndex].text + \" = \";");
out.println("\t\t\t\tif ( strSubset.indexOf( strLevelPrefix ) == 0 ) {");
out.println("\t\t\t\t\tvar strNewSubset = strSubset.substring( strLevelPrefix.length );");
out.println("\t\t\t\t\t" + getName() + "_addOption( document." + getName() + "_FORM.elements.MEMBERSELECT, strNewSubset, strNewSubset );");
out.println("\t\t\t\t}"); 
out.println("          else");
out.println("             refreshFromServer=true;");
out.println("\t\t\t\t// Now remove the member from the subset list.");
out.println("\t\t\t\t" + getName() + "_removeOption( document." + getName() + "_FORM.elements[subsetSelectIndex], index ); ");
out.println("\t\t\t}");
out.println("\t\t}");
out.println("\t\tif (refreshFromServer==true)");
out.println("\t\t" + getName() + "_onSubsetSubmit(\"FALSE\");"); 
out.println("\t}");
out.println("");
out.println("\t//");
out.println("\tfunction " + getName() + "_onSubsetSubmit( strAction ) {");
out.println("\t\tvar subsetVals = \"\";");
out.println("\t\tfor ( var index = 0; index < document."+getName()+"_FORM.elements.SUBSETSELECT.length; index++ ) {");
out.println("\t\t\tif (index != document."+getName()+"_FORM.elements.SUBSETSELECT.length)");
out.println("\t\t\t   subsetVals=subsetVals+document."+getName()+"_FORM.elements.SUBSETSELECT.options[index].value+\"\t\";");
out.println("\t\t\telse subsetVals=subsetVals+document."+getName()+"_FORM.elements.SUBSETSELECT.options[index].value;");
out.println("\t\t}");
// In refresh mode, ACTIVESELECTOR names this selector by its id; in apply mode it is cleared.
out.println("      if (strAction == 'FALSE') { ");
out.println("          document." + getName() + "_FORM.ACTIVESELECTOR.value = \"SELECTOROBJECT" + getSelectorId() + "\";");

    if ( getSelectorType() == Menu.POPUP ) {
         // An externalCommand from the incoming request is echoed back into the popup form through
         // escapeScriptString, since it ends up inside a double-quoted script string.
         String externalObj = getRequest().getParameter("externalCommand");
         if (externalObj != null ) {
          out.println("document."+getName()+"_FORM.externalCommand.value=\""+escapeScriptString(externalObj)+"\";");
         }
    } 

out.println("document."+getName()+"_FORM.action = \"\";");


out.println("       }");
out.println("       else {");
out.println("          document." + getName() + "_FORM.ACTIVESELECTOR.value = \"\";");
      if ( getSelectorType() == Menu.POPUP ) {
         // When applying from a popup, the form targets getTarget(), or the window name "opener"
         // when the target is empty.
         String targetValue = "opener";
         if(!getTarget().equals(""))
          targetValue = getTarget();
          out.println("          document." + getName() + "_FORM.target = \""+targetValue+"\";");
      }


out.println("       }");

out.println("\t\tdocument."+getName()+"_FORM.SUBSETPAIRS.value = subsetVals;");
out.println("\t\tdocument."+getName()+"_FORM.APPLYSUBSETS.value = strAction;");

  // Refresh posts back to the current request URI, or to the form action when there is no request;
  // apply always posts to the form action.
  String tempFormAction = null;
  if( getRequest()!=null ) {

     tempFormAction = getRequest().getRequestURI();
  } else {

     tempFormAction = getFormAction();
  }
  
   HttpServletResponse res = getResponse();
  String formAction = getFormAction();
            // Both URLs go through the response's encodeURL before they are written into the
            // script as string literals.
            if( res != null ) {
      if(tempFormAction != null){
            tempFormAction = res.encodeURL( tempFormAction );
      }
      if(formAction != null){
            formAction = res.encodeURL( formAction );
      }
            }
out.println("      if (strAction == 'FALSE') "); 
out.println("         document." + getName() + "_FORM.action = \"" + tempFormAction + "\";");// One to choose from here
out.println(" \t    else ");
out.println("         document." + getName() + "_FORM.action = \"" + formAction + "\";");
out.println(				"\t\tdocument."+getName()+"_FORM.submit();");
out.println("      return true;");
out.println("\t}");
out.println("	");
out.println("	// Add a new OPTION to a SELECT list based on the value and text given.");
// Appends the new option at the end of the list.
out.println("\tfunction " + getName() + "_addOption( oSelect, strValue, strText ) {");
out.println("\t\tvar oNewOption = new Option( strText, strValue ); ");
out.println("\t\tvar nextSpace = oSelect.length;");
out.println(" \t\toSelect.options[nextSpace] = oNewOption;");
out.println("\t}");
out.println("	");
out.println("	// Remove an OPTION from a SELECT list.");
// Assigning null to an entry of a select's options collection removes that option in the browser.
out.println("\tfunction " + getName() + "_removeOption( oSelect, nIndex ) {");
out.println("\t\toSelect.options[nIndex] = null;");
out.println("\t}");
out.println("");
// Returns the element's position as a string, or the name itself when it is not found; both work
// as a key into form.elements.
out.println("\tfunction " + getName() + "_getFormElementIndex( formElements, strName ) {");
out.println("\t\tfor ( var index = 0; index < formElements.length; index++ ) {");
out.println("\t\t\tif ( formElements[index].name == strName ) {");
out.println("\t\t\t\treturn new String(index);");
out.println("\t\t\t}");
out.println("\t\t}");
out.println("\t\t// Could not find it, IE will take the original name.");
out.println("\t\treturn strName;");
out.println("\t}");
out.println("//-->");
out.println( "</SCRIPT>");

}

 /**
  * Writes the subset list from one of two sources. On first display, with no SUBSETPAIRS, it comes
  * from the model's current subsets; after a post, it comes from the submitted pairs, so edits not
  * yet applied survive a refresh.
  */
 protected void writeSubsets( PrintWriter out, MultidimensionalTableV3Interface model, String strSubsetPairs ) {

  out.println("\t\t\t<select name=\"SUBSETSELECT\" multiple size=\"11\" width=\"250\" class=\"" + getStyleClassPrefix()+"mdselectorList\">");
 
  if ( strSubsetPairs == null ) { // We looking it up no pairs passed in. When Apply is selected we get the pairs.    
    try {
     // Keys become the visible text and values become the option values that the script posts
     // back.
     AssociationList mems = FDBSubsetCommand.getSubsetMembers(model);
     if (mems != null) {
     for (int index=0; index<mems.count(); index++) {
                    String strValue = (String) mems.get(index);
                    String strDesc = mems.getKey(index);
      out.println("\t\t\t<option value=\"" + escapeHtml( strValue )  +"\">" + escapeHtml( strDesc ) + "</option>");
     }
    }
    }      
    catch ( TableException e ) {

    }
  }
  else {
    // An empty SUBSETPAIRS, meaning every entry was removed, gives an empty list, not the model's
    // subsets.
    AssociationList mems = parseSubsetPairs(strSubsetPairs);
          if (mems !=null) {
    for (int index=0; index<mems.count(); index++) {
                    String strValue = (String) mems.get(index);
                    String strDesc = mems.getKey(index);
      out.println("\t\t\t<option value=\"" + escapeHtml( strValue )  +"\">" + escapeHtml( strDesc ) + "</option>");
     }
          }
     }
 
  out.println("\t\t\t</select>");
 }

 // Escapes text before it is written into HTML.
 private static String escapeHtml( String s ) {
  // Null is returned as null. Each character is checked once, so for example "a<b & \"c\"" becomes
  // "a&lt;b &amp; &quot;c&quot;" with no double escaping.
  if ( s == null ) {
   return s;
  }
  StringBuffer sb = new StringBuffer();
  for ( int i=0; i<s.length(); i++ ) {
   char c = s.charAt(i);
   switch ( c ) {
    case '&': sb.append("&amp;"); break;
    case '<': sb.append("&lt;"); break;
    case '>': sb.append("&gt;"); break;
    case '"': sb.append("&quot;"); break;
    case '\'': sb.append("&#39;"); break;
    default: sb.append(c);
   }
  }
  return sb.toString();
 }

 // Escapes text taken from the request before it is written into a double quoted script string.
 private static String escapeScriptString( String s ) {
  // Null is returned as null. Quotes, backslashes and line breaks are escaped so the text stays
  // one string literal, and < and > become \x3C and \x3E so the value can't close the surrounding
  // SCRIPT block. For example, a"b becomes a\"b.
  if ( s == null ) {
   return s;
  }
  StringBuffer sb = new StringBuffer();
  for ( int i=0; i<s.length(); i++ ) {
   char c = s.charAt(i);
   switch ( c ) {
    case '\\': sb.append("\\\\"); break;
    case '"': sb.append("\\\""); break;
    case '\'': sb.append("\\'"); break;
    case '<': sb.append("\\x3C"); break;
    case '>': sb.append("\\x3E"); break;
    case '\n': sb.append("\\n"); break;
    case '\r': sb.append("\\r"); break;
    default: sb.append(c);
   }
  }
  return sb.toString();
 }

}
