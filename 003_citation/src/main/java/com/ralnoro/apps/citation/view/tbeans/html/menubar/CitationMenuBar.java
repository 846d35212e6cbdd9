package com.ralnoro.apps.citation.view.tbeans.html.menubar;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.BaseCompositeLayout;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.menubar.BaseMenuBar;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//  This class overrides the getDefaultTemplate method and
//  uses its own layout mechanism (BaseCompositeLayout) for the template layout.
//  This class adds an additional _getDefaultLayoutTemplate() method which
//  returns the default template.
public class CitationMenuBar extends BaseMenuBar
{
    private String _defaultId = null;
    private String _id = null;
    public final static String MENU_ITEM_CONTAINER_AREA="MENU_ITEM_CONTAINER_AREA";
    public final static String MENU_CONTAINER_AREA="MENU_CONTAINER_AREA";
    public final static String MENU_SEPARATOR_AREA="MENU_SEPARATOR_AREA";
    
    // This layout is used for the menu bar. It is populated in the 
    // "write()" method
    private BaseCompositeLayout _layout = null;
    final public static String MENU_TEMPLATE_KEY_PREFIX="MENU_";

	public CitationMenuBar()
	{
        // floor(random*100) gives 0 to 99, for example "cwMenuBar_42", so two bars on one page can
        // share a default id; set an explicit one when several are rendered.
        _defaultId = "cwMenuBar_" + Math.round(Math.floor((Math.random() * 100)));
	    this.setId(_defaultId);
	    setHorizontalOrientation(true);
	}

	public void setId(String id)
    {
        this._id = id;
    }
    
    public String getId()
    {
        // Passing null to setId falls back to the random default, so this never returns null.
        return _id != null ? _id : _defaultId;
    }
    /**
     * Return the Map of tags that point to a StyleInfo instance.
     */
    public Map getStyleMap()
    {
        return _getLayout().getStyleMap();
    }
    
    public boolean remove(BaseButton button)
    {
        // remove the menu from the layout also
        final Map.Entry layoutEntry= _getLayoutEntry(_getLayout(), button);
        // Entries are matched by identity, so only this button's own layout entry is dropped; the
        // returned result reflects only the menu list.
        if (layoutEntry != null)
        {
            final Map map= _getLayout().getComponents();
            map.remove(layoutEntry.getKey());
        }
        return getMenus().remove(button);
    }
    /**
     * Write this MenuBar to the output using the layout.
     * For each menu defined in this menu bar, a key is defined
     * using the prefix MENU_ and the menu's index.
     */
    public void write(PrintWriter out) throws IOException 
    {
        final List menus= getMenus();
        final int size= menus.size();
        
        final BaseCompositeLayout layout= _getLayout();
        
        final Map layoutMap= layout.getComponents();
        
        // All old entries are cleared before any key is reassigned, so each menu ends up under
        // exactly one key, MENU_<current index>, even when menus were reordered or removed since
        // the last write.
        for (int i= 0; i < size; i++)
        {
            final BaseButton menu= (BaseButton)menus.get(i);
            
            // make sure that the menu is removed...
            final Map.Entry layoutEntry= _getLayoutEntry(layout, menu);
            if (layoutEntry != null)
            {
                layoutMap.remove(layoutEntry.getKey());
            }
        }

        // now, add the menus to the layout
        for (int i= 0; i < size; i++)
        {
            // Every menu must be a BaseTransformation or this cast fails.
            final BaseTransformation menu= (BaseTransformation)menus.get(i);   
    		// Keys must match the %MENU_<index> placeholders the default template emits for the
    		// same indexes.
    		layout.setComponent(_getMenuKey(i), menu);
            menu.setRequest(getRequest());
        }  
        
        // pass the request to the layout
        layout.setRequest(getRequest());
        
        // and, let the layout do the rest...
        layout.write(out);
    }

    /*
     * Get the menu key from the menu  index.
     */
    private String _getMenuKey(int menuIndex)
    {
        // Index 2 gives "MENU_2".
        return new StringBuffer(MENU_TEMPLATE_KEY_PREFIX).append(menuIndex).toString();
    }
    
    /*
     * Get the layout entry from the layout for the specified 
     * menu
     */
    private Map.Entry _getLayoutEntry(BaseCompositeLayout layout, BaseButton menu)
    {
        final Map layoutMap= layout.getComponents();
        
        // The map is locked while iterating; the live entry is returned, and callers remove it by
        // key after the lock is released.
        synchronized(layoutMap)
        {
            for (Iterator iter= layoutMap.entrySet().iterator(); iter.hasNext();)
            {
                final Map.Entry entry= (Map.Entry)iter.next();
                // Identity, not equals(), so an equal but distinct button is not matched.
                if (menu == entry.getValue())
                {
                    return entry;
                }
            }
        }
        
        return null;
    }
    
    /*
     * Lazy instantiate an instance of the layout
     */
    private BaseCompositeLayout _getLayout()
    {
        // Created on first use without locking. All the template settings below live on this
        // layout.
        if (_layout == null)
        {
            _layout= new BaseCompositeLayout()
            {
                public String getDefaultTemplate()
                {
                    // Delegates back so the default template is built from this bar's current
                    // menus, orientation and styles.
                    return _getDefaultLayoutTemplate();
                }
    	    };
        }
        return _layout;
    }
    
    /**
     * Return the template string.
     */
    public String getTemplate() 
    {
        return _getLayout().getTemplate();
    }

    /**
     * Set the template text to use with this component.
     */
    public void setTemplate(String template) 
    {
        _getLayout().setTemplate(template);
    }    
    /**
     * Return the template dictionary.
     */
    public HashMap getTemplateDictionary() 
    { 
        return _getLayout().getTemplateDictionary();
    }

    /**
     * Set the template dictionary.
     */
    public void setTemplateDictionary(HashMap h) 
    { 
        _getLayout().setTemplateDictionary(h);
    }

    /**
     * Return the name of the file containing the template.
     */
    public String getTemplateFileName() 
    { 
        return _getLayout().getTemplateFileName();
    }

    /**
     * Set the file name where the template can be found.
     */
    public void setTemplateFileName(String templateFileName) 
    { 
        _getLayout().setTemplateFileName(templateFileName);
    }

    /**
     * Return the template location.
     */
    public String getTemplateLocation() 
    { 
        return _getLayout().getTemplateLocation();
    }

    /**
     * Set the template location.
     */
    public void setTemplateLocation(String templateLocation) 
    { 
        _getLayout().setTemplateLocation(templateLocation);
    }

    /**
     * Set a template from file.
     */
    public void setTemplate(File f) 
    {
        _getLayout().setTemplate(f);
    }

    /**
     * Return the default template of the layout.
     */
    public String getDefaultTemplate() 
    {
        return _getLayout().getDefaultTemplate();
    }
    
    /*
     * Return the default template used to layout the page.
     */
    private String _getDefaultLayoutTemplate()
    {
        // Horizontal layout puts a cell per menu in one row; vertical puts each menu and each
        // separator in its own row. Three horizontal menus with a separator give five cells:
        // MENU_0, separator, MENU_1, separator, MENU_2.
        final StringBuffer template= new StringBuffer(400);
      
        final boolean isMenuBar= getHorizontalOrientation();
        
        // always in a table layout
        template.append("\n<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" summary=\"\"");
       
        if (getId() != null)
        {
            template.append(" id=\"").append(getId()).append("\"");
        }
        
        final StyleInfo containerStyle= (StyleInfo)getStyleMap().get(MENU_CONTAINER_AREA);
        if (null != containerStyle)
        {
            // A class placeholder is emitted only when the style map has an entry for that area;
            // the same holds for item and separator cells.
            template.append("\n\tclass=\"%").append(MENU_CONTAINER_AREA).append("\"");
        }
        template.append(" >");
        
        if (isMenuBar)
        {
            // horizontal layout uses a single row
            template.append("\n\t<tr>\n");
        }
        
        final int size= getMenuCount();
        
        for (int i= 0; i < size; i++)
        {
            if (!isMenuBar)
            {
                template.append("\t<tr>");
            }
            
            // begin the menu item container...
            template.append("\t\t<td");
            final StyleInfo itemStyle= (StyleInfo)getStyleMap().get(MENU_ITEM_CONTAINER_AREA);
            if (null != itemStyle)
            {
                template.append(" class=\"%").append(MENU_ITEM_CONTAINER_AREA).append("\"");
            }
            // Emits the %MENU_<index> placeholder that write() binds to the menu at that index.
            template.append(">").append("\t\t\n%").append(_getMenuKey(i)).append("\n\t\t</td>");
            
            if (!isMenuBar)
            {
                // end the template row
                template.append("\t</tr>");
            }
            
            // write the image between the items, except for after the last item...
            if (i + 1 < size)
            {
                // use the image first, and the separator if image is not set
                final String gif= getSeparatorImage();
                        
                // set the image if it exists. Otherwise, use the separator
                String separator= CommonUtils.isEmptyOrWhiteSpace(gif) ? getSeparator() : "<img src='" + gif + "'></img>";
                
                // don't write the separator tags if there is no separator
                if (!CommonUtils.isEmpty(separator))
                {
                    // The separator image wins unless it is blank, and its path goes unmodified
                    // into a single-quoted src. An empty separator produces no cell at all, so the
                    // items sit next to each other.
                    if (!isMenuBar)
                    {
                        template.append("\t<tr>");
                    }
                    
                    // begin the menu separator container...
                    template.append("\t\t<td");
                    final StyleInfo sepStyle= (StyleInfo)getStyleMap().get(MENU_SEPARATOR_AREA);
                    if (null != sepStyle)
                    {
                        template.append(" class=\"%").append(MENU_SEPARATOR_AREA).append("\"");
                    }
                    
                    // write separator image, or separator text and close container
                    template.append(">").append("<span>").append(separator).append("</span>").append("\t\t</td>");
                    
                    if (!isMenuBar)
                    {
                        // end the container
                        template.append("\t</tr>");
                    }            
                }
            }            
        }
        
        if (isMenuBar)
        {
            // end the template row
            template.append("\t</tr>");
        }
        
        // end the container
        template.append("</table>");
        
        return template.toString();
    }
}
