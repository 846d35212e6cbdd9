/*
 * Renders the client-side active state for the tabs of a tabs menu. A shared transform wraps a
 * tab's event-handler script so it runs only while the tab's DOM element has a false cwIsActive
 * flag. For each tab, writeJavascript emits a script block that sets that flag from whether the
 * tab is the menu's current active tab. The same block connects the tab's onclick to the menu's
 * tabSelectionModel.selectTab. The active tab is read from the menu at write time, so it must be
 * set before writing.
 */
package com.ralnoro.apps.citation.view.tbeans.html.menubar;

import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.io.IOException;
import java.io.Writer;

/*
 * Helper class which handles the active state of the tab
 *  
 * A member of CitationTabsMenu 
 */
class ActiveTabHelper
{
    
    //---------------------------------------------------------//
    //------------------------- MEMBERS -----------------------//
    //---------------------------------------------------------//
    
    // the associated menu and bar.
    CitationTabsMenu _tabsMenu= null;
    
    // This transform prepends the active test to any existing 
    // JavaScript function code that the button has set
    private static final TransformInterface __tabEventHandlerTransform=
        new TransformInterface()
    {
        // The value must be a String: any other type fails the cast, and null fails at length().
        // For example, "alert(1)" becomes "if( !this.cwIsActive ) { alert(1) }".
        public Object transform( Object value ) throws TransformException
        {
            String script= (String)value;
            // The extra 50 characters cover the roughly 26 characters of wrapper text, so the
            // buffer does not grow.
            StringBuffer code= new StringBuffer(script.length()+50);
            code.append("if( !this.cwIsActive ) { ");
            code.append(script);
            code.append(" }");
            return code.toString();
        }
    };
    
    //---------------------------------------------------------//
    //------------------------CTOR-----------------------------//
    //---------------------------------------------------------//
    
    ActiveTabHelper( CitationTabsMenu tabMenu )
    {
        // The menu reference is kept so each write reads the menu's current active tab and id.
        _tabsMenu = tabMenu;
    }
    
    public TransformInterface getTabEventHandlerTransform()
    {
        // Every helper returns this one static, stateless instance.
        return __tabEventHandlerTransform;
    }
    
    //---------------------------------------------------------//
    //------------------------METHODS--------------------------//
    //---------------------------------------------------------//
    
    public void writeJavascript( CitationButton tab, Writer writer)
        throws IOException
    {
        // determine if this tab is the active tab
        boolean isActive= tab==_tabsMenu.getActiveTab();
        
        StringBuffer scriptBuffer= new StringBuffer(200);
        scriptBuffer.append("\n<script type=\"text/javascript\">");
        // The flag is written as a literal true or false, and it is what the transform tests. As a
        // result, the active tab's own handler code is skipped.
        scriptBuffer.append("\n\tfindDOM(\"")
                    .append(tab.getId())
                    .append("\").cwIsActive = ")
                    .append(Boolean.toString(isActive))
                    .append(";");
        
        // add event handler
        scriptBuffer.append("\n\tdojo.event.connect( ")
            .append("findDOM(\"")
            .append(tab.getId())
            .append("\"),")
            .append("\"onclick\", ")
            .append("function() { ")
            .append(_tabsMenu.getId())
            .append(".tabSelectionModel.selectTab(")
            .append("findDOM(\"").append(tab.getId()).append("\")")
            .append(");")
            .append("});");
        
        scriptBuffer.append("\n</script>");
        // The onclick function looks up the variable named by the menu id only when clicked, so
        // that variable can be declared in a later script block.
        writer.write(scriptBuffer.toString());
    }
}
