package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.List;

import org.apache.struts.action.ActionForm;

public class BuilderGalleryLayoutDialogFormBean extends ActionForm
{
   public static final String GENERAL_TAB = "general";
   public static final String SHARED_TAB = "shared";
   public static final String PERSONAL_TAB = "personal";
   
   private String _galleryKey = null;
   private boolean _hasPreviousLayout = false;

   // Active tab, defaults to the general tab.
   private String _activeTab = GENERAL_TAB;

   private String _description = "";

   /**
    * Sets the gallery key of the layout.
    * @param key - gallery key.
    */
   public void setGalleryKey(String key)
   {
      _galleryKey = key;
   }

   /**
    * Gets the gallery key of the layout.
    * @return The gallery key.
    */
   public String getGalleryKey()
   {
      return _galleryKey;
   }

   /**
    * Sets the layout description.
    * @param description - layout description.
    */
   public void setDescription(String description)
   {
      _description = description;
   }

   /**
    * Gets the layout description.
    * @return The layout description.
    */
   public String getDescription()
   {
      return _description;
   }

   /**
    * Sets the active tab.
    * @param activeTab - active tab.
    */
   public void setActiveTab(String activeTab)
   {
      _activeTab = activeTab;
   }

   /**
    * Gets the active tab
    * @return The active tab.
    */
   public String getActiveTab()
   {
      return _activeTab;
   }

   public void setHasPreviousLayout(boolean hasPreviousLayout)
   {
      _hasPreviousLayout = hasPreviousLayout;
   }

   public boolean getHasPreviousLayout()
   {
      return _hasPreviousLayout;
   }

   /**
    * Get a list of the supported templates in the order set by the
    * template manager.
    *
    * @param manager studio session scope manager
    * @param tabPressed the tab pressed
    */
   public List getTemplateList(SessionScopeManager manager, Object tabPressed)
   {
      // The order and contents come from the template manager for the pressed tab. Nothing is
      // sorted here.
      return manager.getTemplateManager().getTemplates(manager, tabPressed);
   }

   /**
    * Returns description of layout, or its displayable file name
    *
    * @param object layout
    */
   public String getTemplateDescription(Object object)
   {
      String rVal = "";
      if (object instanceof TemplateInfo)
      {
         TemplateInfo tInfo = (TemplateInfo)object;
         rVal = tInfo.getDescriptionOrDisplayableFileName();
      }
      else
      {
         // Any other argument, null included, fails. The other template accessors below follow the
         // same rule.
         throw new IllegalArgumentException("Must supply a TemplateInfo as only argument");
      }

      return rVal;
   }

    /**
     * Returns displayable name of layout
     *
     * @param object layout
     */
    public String getTemplateDisplayableName(Object object)
    {
       String rVal = "";
       if (object instanceof TemplateInfo)
       {
          TemplateInfo tInfo = (TemplateInfo)object;
          rVal = tInfo.getDisplayableFileName();
       }
       else
       {
          throw new IllegalArgumentException("Must supply a TemplateInfo as only argument");
       }

       return rVal;
    }

   /**
    * Returns name of layout
    *
    * @param object layout
    */
   public String getTemplateName(Object object)
   {
      String rVal = "";
      if (object instanceof TemplateInfo)
      {
         TemplateInfo tInfo = (TemplateInfo)object;
         // This returns the same value as getTemplateDisplayableName(). It is not a separate
         // internal name.
         rVal = tInfo.getDisplayableFileName();
      }
      else
      {
         throw new IllegalArgumentException("Must supply a TemplateInfo as only argument");
      }

      return rVal;
   }
   
   public String getTemplateID(Object object)
   {
      String rVal = "";
      if (object instanceof TemplateInfo)
      {
         TemplateInfo tInfo = (TemplateInfo)object;
         // The template key, which is likely the value the form stores as _galleryKey.
         rVal = tInfo.getKey();
      }
      else
      {
         throw new IllegalArgumentException("Must supply a TemplateInfo as only argument");
      }

      return rVal;
   }

    /**
     * @return String representing the src for the image of this template
     */
    public String getTemplateImageSource(Object object, SessionScopeManager sessionScopeManager)
    {
        String rVal = "";
        if (object instanceof TemplateInfo)
        {
            TemplateInfo tInfo = (TemplateInfo)object;
            rVal = tInfo.getImageHttpRelativeUrl(sessionScopeManager);
        }
        else
        {
            throw new IllegalArgumentException("Must supply a TemplateInfo as only argument");
        }

        return rVal;
    }

   /**
    * toString - override for debug purposes
    */
   public String toString()
   {
      StringBuffer buf = new StringBuffer(500);
      buf.append(getClass().getName())
         .append(" Content dump:")
         .append("\n\t")
         .append("gallery key\t= ")
         .append(_galleryKey)
         .append("\n\t");

      // Only the gallery key is dumped. The tab, description and layout flag are left out.
      return buf.toString();
   }
}
