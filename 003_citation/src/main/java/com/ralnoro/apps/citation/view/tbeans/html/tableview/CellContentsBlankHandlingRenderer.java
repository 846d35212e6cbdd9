package com.ralnoro.apps.citation.view.tbeans.html.tableview;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionProviderMapPool;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.servlet.tbeans.tableview.html.CellContentsLabelRenderer;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * Label cell renderer for which null or empty text is not left blank: both the link branch and the
 * plain branch write getNullTextString() in its place. Text is escaped with this class's own
 * table, which also turns spaces into &nbsp;.
 */
public class CellContentsBlankHandlingRenderer extends CellContentsLabelRenderer {

	@Override
    public void write(PrintWriter out) throws IOException {
        //..this bean is either visible or no so if we are not visible
        //..then we just return.
        if ( !this.isVisible() ) {
            // Resources are released on the invisible path too, so an early return ends the same
            // way as the normal path.
            this.cleanUpResources();
            return;
        }

        boolean spanOpen     = false;
        boolean openLabelTag = false;
        String  toWrite ;

        //..Write out the start of the tag information (if there is anything)
        toWrite = this.getTagProlog();
        // Prolog and epilog are written raw and only checked for null.
        if ( toWrite != null )
            out.write( toWrite );

        toWrite = this.getURL();
        if ( toWrite != null && toWrite.length() > 0 ) {

            //..URL rewriting support.
            if ( this.isEncodedURL() ) {
            	toWrite = getResponse().encodeURL(toWrite);
            }

            // URL, id, target and class go into attributes unescaped, so they must not contain
            // double quotes.
            out.print( "<a href=\"" + toWrite + "\"" );

            toWrite = this.getId();              // add the id tag for this bean.
            if ( toWrite != null && toWrite.length() > 0 ) {
                out.print( " id=\"" + toWrite + "\"" );
            }

            toWrite = this.getTarget();
            if ( toWrite != null && toWrite.length() > 0 )
                out.print( " target=\"" + toWrite + "\"" );

            toWrite = this.getStyleInfo().getClassid();   // Needed for any styled text.
            if ( toWrite != null && toWrite.length() > 0 )
                out.print( " class=\"" + toWrite + "\"" );

            out.print( ">" );   // Terminate the beginning of the anchor tag

            toWrite = this.getText();

            if ( toWrite != null && toWrite.length() > 0 ) {

                if ( this.isEncodeText() ) {
                    toWrite = doEncodeText( toWrite );
                }

                out.print( toWrite );
            } else {
            	// The fallback string is printed as given, without encoding.
            	if (getNullTextString() != null) {
            		out.print(getNullTextString());
            	}
            }
            // Need to close the anchor tag
            out.print( "</a>" );

        } else {
            // Need to check for UI element styling ...

            //..For !URL when there are decorations we need to put a <SPAN></SPAN>
            //..around the text/image we place.  These variables assist in that task.
            boolean haveCustom   = false;
            boolean haveStyle    = false;
            boolean haveClassid  = false;
            boolean haveScope    = false;

            String customInfo  = this.getCustomAttributes();
            String styleInfo   = this.getStyleInfo().getStyle() ;
            String classInfo   = this.getStyleInfo().getClassid();
            String scopeInfo   = this.getStyleClassPrefix();

            String namingInfo  = this.getId();            // Need to ensure unique IDs for items ...


            //..Figure out what we actually will need.
            if ( customInfo != null && customInfo.length() > 0 )
                haveCustom = true;

            if ( styleInfo != null && styleInfo.length() > 0 )
                haveStyle = true;

            if ( classInfo != null && classInfo.length() > 0 )
                haveClassid = true;

            if ( scopeInfo != null && scopeInfo.length() > 0 )
                haveScope = true;


            //..We have to first check for action support stuff and if it exists
            //..We should not place an anchor tag around this object.
            ActionList actionList = null;
            if ( this.getActionProvider() != null ) {
                ActionSupportFilter filter = new ActionSupportFilter( this.getActionSupportType(), "CUSTOM_AREA", this, false );
                if ( filter != null ) {
                    if ( namingInfo != null && namingInfo.length() > 0 )
                        filter.setViewerId( namingInfo );
                    else
                        filter.setViewerId( Util.getName( "label" ) );

                    actionList = this.getActionProvider().getActions( filter );
                    // An empty action list counts as no actions, so the plain label or span path
                    // is used instead.
                    if ( actionList != null && actionList.size() <= 0 )
                        actionList = null;

                }
            }


            Map configuration = null;

            //..If we have Action Support information we must go this route ...
            if ( actionList != null ) {
                // The map is borrowed from the pool for this one call only and is handed back
                // right after writing.
                configuration = ActionProviderMapPool.getMap();

                configuration.put( "REQUEST", this.getRequest() );
                if ( haveScope == true )
                    configuration.put( "STYLE_CLASS_PREFIX", scopeInfo );

                com.ralnoro.actionprovider.Util.writeActionList( actionList, out, configuration );

                // recycle the map back into the pool
                ActionProviderMapPool.returnMap( configuration );
            } else {
                String forInfo = this.getFor();

                // With a for target the attributes go on the label element, and no span is opened.
                // At most one of the two wrappers is ever written.
                if ( forInfo != null && forInfo.length() > 0 ) {
                    out.print( "<label"  );
                    if ( namingInfo != null && namingInfo.length() > 0 )
                        out.print( " id=\"" + namingInfo + "\""  );

                    out.print( " for=\"" + forInfo + "\""  );
                    openLabelTag = true;
                }

                // A span wraps the text only when there is custom, style or class information;
                // otherwise the text is written bare.
                if ( haveCustom || haveStyle || haveClassid ) {
                    //..Special treatment for CSS Compliance modes.  If the resource is set to have a ClassPrefix, then the prefix
                    //..needs to be prepended onto the style classes.  We will only get here if one of the other values listed above exists
                    if ( haveClassid && haveScope )
                        classInfo = scopeInfo.trim() + "." + classInfo;

                    if ( openLabelTag == false ) {
                        out.print( "<span" );
                        if ( namingInfo != null && namingInfo.length() > 0 )    //..add the id tag here for non-url hyperlinks.
                            out.print( " id=\"" + namingInfo + "\"" );

                        spanOpen = true;
                    }

                    if ( haveStyle )
                        out.print( " style=\"" + styleInfo + "\"" );

                    if ( haveClassid )
                        out.print( " class=\"" + classInfo + "\"" );

                    if ( haveCustom ) {
                        out.print( " " + customInfo ); // if they specify it they decide the spacing
                    }

                    toWrite = this.getTitle();
                    if ( spanOpen == true && toWrite != null && toWrite.length() > 0 )
                        out.print( " title=\"" + toWrite + "\"" );

                    // Only the span's '>' is written here; the label's '>' comes after its title
                    // below.
                    if ( spanOpen == true )
                        out.print( ">" );
                }
                if ( openLabelTag == true ) {
                    toWrite = this.getTitle();
                    if ( toWrite != null && toWrite.length() > 0 )
                        out.print( " title=\"" + toWrite + "\"" );

                    out.print( ">" );
                }

                toWrite = this.getText();

                if ( toWrite != null && toWrite.length() > 0 ) {
                    if ( this.isEncodeText() ) {
                        toWrite = this.doEncodeText( toWrite );
                    }
                    out.print( toWrite );
                } else {
                	if (getNullTextString() != null) {
                    	out.print(getNullTextString());
                	}
                }

                if ( spanOpen == true )
                    out.print( "</span>" );

                if ( openLabelTag ==  true ) {
                    out.print( "</label>" );
                }
            }
        }

        //..Now write out the tag anything that exists for the trailing side.
        toWrite = this.getTagEpilog();
        if ( toWrite != null )
            out.write( toWrite );


        this.cleanUpResources();
    }  /** END of method write(PrintWriter out)	*/

	/**
	 * Parallel arrays: xmlSpecial[i] is replaced by xmlReplacements[i], so both must keep the same
	 * length and order. Example: "a<b c" becomes "a&lt;b&nbsp;c".
	 */
	private static final char[] xmlSpecial =
	    { '&',     '"',      '<',    '>',    ' ' };

	private static final String[] xmlReplacements =
	    { "&amp;", "&quot;",  "&lt;", "&gt;", "&nbsp;"};

	/**
	 *
	 *   <u>Purpose:</u>
	 *
	 *   Encodes HTML tags that need to be escaped.
	 *
	 */
	public static String doEncodeText( String text ) {
	    return Strings.replace( text, xmlSpecial, xmlReplacements );
	}

} // The end of CellContentsBlankHandlingRenderer
