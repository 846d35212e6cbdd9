package com.ralnoro.apps.citation.view.tbeans.html.menubar;

import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.menubar.BaseMenu;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * Modeled after the BaseMenuBar, this class represent a CitationButton Menubar, with one 
 * active tab.
 * 
 * By default, this class displays the tabs in a horizontal layout.
 */
public class CitationTabsMenu extends CitationMenuBar
{
    String _onTabSelected= null;
    String _onTabDeSelected= null;
    CitationButton _activeTab= null;
    /**
     * The helper only keeps this reference, so building it during field initialization works.
     */
    ActiveTabHelper _activeTabHelper= new ActiveTabHelper(this);
    
    private String _preTabSelectionFunction= null;
    private String _postTabSelectionFunction= null;

    /**
     * Constructor
     */
    public CitationTabsMenu()
    {
        super();
    }
    
    /**
     * Set the active tab. Returns false if the tab is not
     * one of the tabs of this menu.
     */
    public boolean setActiveTab(CitationButton tab)
    {
        // a null arguement means that there will be no active
        // tab
        if (tab == null)
        {
            // Null always succeeds and leaves no active tab.
            _activeTab= null;
            return true;
        }

        // ok, verify that this tab exists...
        final List tabs= getMenus();
        if (tabs != null)
        {
            // yep, verify that this tab is in the list of tabs...
            for (Iterator iter = tabs.iterator(); iter.hasNext();)
            {
                final CitationButton memberTab = (CitationButton) iter.next();

                // the "==" is proper here, since it is reference test
                if (memberTab == tab)
                {
                    // Membership is tested by identity; a tab not in this menu leaves the current
                    // active tab unchanged.
                    _activeTab= tab;
                    return true;
                }
            }
        }
        
    	// no active tab...
    	return false;
    }
    
    /**
     * Return the activeTab tab
     */
    public CitationButton getActiveTab()
    {
        return _activeTab;
    }

    /**
     * Set the function name to execute when a tab becomes
     * active.
     * 
     * @param functionName (name of javascript function)
     */
    public void setOnTabSelected(String functionName)
    {
        _onTabSelected= functionName;
    }
    
    /**
     * Set javascript code that will be executed when a tab
     * gets deactivated.
     */
    public void setOnTabDeSelected(String code)
    {
        _onTabDeSelected= code;
    }
    
    public String getPreTabSelectionFunction()
    {
        return _preTabSelectionFunction;
    }
    
    public void setPreTabSelectionFunction(String function)
    {
        _preTabSelectionFunction= function;
    }
    
    public String getPostTabSelectionFunction()
    {
        return _postTabSelectionFunction;
    }
    public void setPostTabSelectionFunction(String function)
    {
        _postTabSelectionFunction= function;
    }

    public boolean remove(final BaseButton button)
    {
        // The list and layout are updated first; the active tab is then cleared by identity,
        // whatever the removal result.
        final boolean result= super.remove(button);
        
        // When the tab that was removed is the active tab, 
        // there is no active tab anymore...
        if (button == getActiveTab())
        {
            setActiveTab(null);
        }
        
        return result;
    }
    
    public void add(BaseButton tab)
    {
        // Only CitationButtons are accepted, so the unchecked casts in setActiveTab, setTabStyles
        // and write hold.
        if (!(tab instanceof CitationButton))
        {
            throw new IllegalArgumentException("The \"tab\" parameter must be of type CitationButton");
        }
         
        super.add(tab);
    }
    
    public void add(BaseMenu menu)
    {
        // Drop-down menus are always rejected; this menu holds only tabs.
        throw new UnsupportedOperationException("This method \"add(BaseMenu)\" is not supported by this class");
    }
    
    /**
     * Styles depend on the active tab and write() does not refresh them, so call this after
     * setActiveTab and before writing.
     */
    public void setTabStyles()
    {
        final List tabs= getMenus();
        if (tabs != null)
        {
            // set the styles, based upon whether the tab is active
            for (Iterator iter= tabs.iterator(); iter.hasNext();)
            {
                final CitationButton tab= (CitationButton)iter.next();
                
                // get the style to use...
                tab.setTabStyle(getRequest(), (tab == getActiveTab()));
            }
        }
    }
    
    public void setTabStyles(String tabStyle)
    {
        final List tabs= getMenus();
        if (tabs != null)
        {
            // set the styles, based upon whether the tab is active
            for (Iterator iter= tabs.iterator(); iter.hasNext();)
            {
                final CitationButton tab= (CitationButton)iter.next();
                
                // get the style to use...
                tab.setTabStyle(getRequest(), tabStyle, (tab == getActiveTab()));
            }
        }
    }
    
    /* 
     * write the tab menu to the output stream.
     */
    public void write(PrintWriter out)
        throws IOException
    {
        // add transform to the event handler of each tab
        final List tabs= getMenus();
        // Order matters here. The transforms are set before super.write renders each tab's
        // handler. The per-tab scripts follow the markup so findDOM can find each element. The
        // menu object comes last, which works because the onclick closures look it up only when
        // clicked.
        final int size= tabs.size();
        
        // add transform to the each tab's event handler
        for (int i= 0; i < size; ++i)
        {
            final BaseButton tabComponent= (BaseButton)tabs.get(i);
            if (tabComponent instanceof CitationButton)
            {
                final CitationButton tab= (CitationButton)tabComponent;
                tab.setJsEventHandlerTransform(_activeTabHelper.getTabEventHandlerTransform());
            }
        }

        // write the tabs
        super.write(out);
        
        // now, write the custom tab initialization code, which
        // associates the events with each tab
        for (int i= 0; i < size; ++i)
        {
            // Unchecked here, unlike the loop above; it relies on add() accepting only
            // CitationButtons.
            final CitationButton tab= (CitationButton)tabs.get(i);
            
            // write out the javascript for the tab
            _activeTabHelper.writeJavascript(tab, out);
        }
        
        // now, write the javascript tab menu object...
        final StringBuffer script= new StringBuffer(200);
        
        // the tab selection model is a custom javascript object.
        final String id= getId();
        // The id becomes a global JavaScript variable name, so it must be a valid identifier; the
        // default "cwMenuBar_42" form is one.
        script.append("\n<script type=\"text/javascript\">")
            .append("\n\tvar ").append(id).append(" = new Object();")
            .append("\n\t").append(id).append(".tabSelectionModel = new cwTabSelectionModel();");

        // write tab pre-selection function...
        String preSelectionFunction= getPreTabSelectionFunction();
        if (preSelectionFunction != null)
        {
            // Pre- and post-selection functions are written as quoted strings holding the function
            // name.
            script.append("\n\t").append(id).append(".tabSelectionModel.preSelectTabFunctionName = \"")
                .append(preSelectionFunction)
                .append("\";");
        }

        // write tab post-selection function...
        String postSelectionFunction= getPostTabSelectionFunction();
        if (postSelectionFunction != null)
        {
            script.append("\n\t").append(id).append(".tabSelectionModel.postSelectTabFunctionName = \"")
                .append(postSelectionFunction)
                .append("\";");
        }
        
        // write the method for when a tab is selected...
        if (_onTabSelected != null)
        {        
            // Unlike the names above, this value is written raw as a JavaScript expression, such
            // as a function name or literal; a name must already be defined when this script runs.
            script.append("\n\t").append(id).append(".tabSelectionModel.onTabSelected = ")
                .append(_onTabSelected)
                .append(";");
        }
        
        // write the method for when a tab is deselected...
        if (_onTabDeSelected != null)
        {
            script.append("\n\t").append(id).append(".tabSelectionModel.onTabDeSelected = ")
            .append(_onTabDeSelected)
            .append(";");
        }
            
        // if there is a default tab selection, write out the DOM object that is 
        // this tab.
        final CitationButton activeTab=getActiveTab();
        if (activeTab != null)
        {
            // Points the model at the element whose cwIsActive flag was set to true in its own
            // script block above.
            script.append("\n\t").append(id).append(".tabSelectionModel.activeTab = findDOM(\"")
                .append(activeTab.getId())
                .append("\");");
        }

        // insert the footer for the script block of code
        script.append("\n</script>");

        // write the JavaScript
        out.println(script);
    }
}
