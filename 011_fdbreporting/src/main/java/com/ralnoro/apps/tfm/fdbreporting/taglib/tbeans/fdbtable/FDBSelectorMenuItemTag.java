/*
 * Adds an FDB selector item to the menu of an enclosing MenuTag. doStartTag requires a MenuTag
 * parent and keeps its menu. applyAttributes resolves the selector, metabase list and model table
 * by name and sets them, along with the selector type, on the wrapped item. doEndTag adds that
 * item to the parent menu, and initialize(false) then clears the menu, the item and the resolved
 * objects.
 */
package com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable;

import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.BaseFDBSelectorMenuItem;
import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBSelectorMenuItem;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.metabaselist.MetabaseListInterface;
import com.ralnoro.servlet.beans.BaseTransformation;
import com.ralnoro.servlet.beans.html.Menu;
import com.ralnoro.taglib.servlet.beans.MenuTag;
import com.ralnoro.taglib.servlet.beans.SelectorMenuItemTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class FDBSelectorMenuItemTag extends SelectorMenuItemTag
{
   /**
    * Prefix for resource-bundle keys, giving for example
    * "FDBSelectorMenuItemTag.nestedWarning.txt".
    */
   private static final String              RB_KEY = "FDBSelectorMenuItemTag.";

   private FDBSelectorMenuItem FDBSelectorMenuItem;
   private Menu                parentMenu;

   private MetabaseListInterface mbase;
   private MultidimensionalTableV3Interface mdl;
   private String metabase;
   private String model;
   private String selectorType;

   /**
    * Each name attribute is resolved with searchContext and checked with validate, and an empty
    * name counts as absent. Without a selector name, any selector object set earlier through
    * setSelectorObject is still passed on. mbase and mdl are cleared by each initialize, so only
    * objects resolved in this call reach the item.
    */
   protected void applyAttributes() throws JspException
   {
      super.applyAttributes();
      FDBSelectorMenuItem = (FDBSelectorMenuItem)getWrappedObject();

      if (getSelector() != null
               && getSelector().length()> 0)
      {
         BaseTransformation selectorObject = (BaseTransformation)searchContext( getSelector() );
         setSelectorObject( selectorObject );
         validate( getSelectorObject(), getSelector() );
      }
      if (getSelectorObject() != null)
      {
         FDBSelectorMenuItem.setSelector( getSelectorObject() );
      }
      if (getActiveSelector() != null)
      {
         FDBSelectorMenuItem.setActiveSelector( getActiveSelector() );
      }
      if ((metabase != null)&&(metabase.length() > 0))
      {
        mbase = (MetabaseListInterface)searchContext( metabase );
        validate( mbase, metabase );
      }
      if ((model != null)&&(model.length() > 0))
      {
        mdl = (MultidimensionalTableV3Interface)searchContext( model );
        validate( mdl, model );
      }
      if ( mbase != null )
         FDBSelectorMenuItem.setMetabase( mbase );
      if ( mdl != null )
         FDBSelectorMenuItem.setModel( mdl );
      // The type is matched ignoring case: "query_selector" gives QUERY_SELECTOR and
      // "Subset_Selector" gives SUBSET_SELECTOR. Any other non-null value throws
      // IllegalArgumentException, and null leaves the item's type unchanged.
      if ( selectorType != null ) {
        if ( selectorType.equalsIgnoreCase("QUERY_SELECTOR") )
          FDBSelectorMenuItem.setSelectorType( BaseFDBSelectorMenuItem.QUERY_SELECTOR );
        else if ( selectorType.equalsIgnoreCase("SUBSET_SELECTOR") )
          FDBSelectorMenuItem.setSelectorType( BaseFDBSelectorMenuItem.SUBSET_SELECTOR );
        else
           throw(new IllegalArgumentException( "selectorType not valid" ) );
      }
   }



   public  int doEndTag() throws JspException
   {
      // add this menu item to the parent's menu set
      try
      {
         // Any exception while adding is dropped, so the page always continues.
         if ( this.parentMenu != null )
         {
            this.parentMenu.add( this.FDBSelectorMenuItem );
         }
      }
      catch(Exception e) {;}
      initialize( false );
      return ( Tag.EVAL_PAGE );
   }



   /**
    * A missing or wrong parent, or any failure to reach the parent's menu, becomes a JspException
    * carrying that exception's text. The parent check runs first, so a wrongly nested tag never
    * reaches super.doStartTag.
    */
   public int doStartTag () throws JspException
   {
      try
      {
         if (! (getParent() instanceof MenuTag))
            throw( new IllegalStateException(
                           RB.getStringResource(RB_KEY,"nestedWarning.txt", getLocale() ) ) );
         this.parentMenu = (Menu)((MenuTag)getParent()).getWrappedObject();
      }
      catch( Exception e )
      {
         throw ( new JspException( e.toString() ) );
      }
      if (getWrappedClassName() == null)
      {
        // With render type "html", this gives
        // "com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBSelectorMenuItem".
        setWrappedClassName( "com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable."
                    + getRenderType() +".FDBSelectorMenuItem" );
      }
      super.doStartTag();
      return ( javax.servlet.jsp.tagext.Tag.SKIP_BODY );

   }



   public String getMetabase()
   {
      return metabase;
   }

   public String getModel()
   {
      return model;
   }

   public String getSelectorType() {
      return selectorType;
   }


   /**
    * initialize(true) also forgets the metabase, model and selector type names. Both forms drop
    * the parent menu, the item and the objects resolved from those names.
    */
   protected void initialize (boolean all)
   {
      super.initialize (all);

      if (all)
      {
         metabase = null;
         model = null;
         selectorType = null;
      }
      FDBSelectorMenuItem = null;
      this.parentMenu = null;
      mbase = null;
      mdl = null;
   }



   public void setMetabase( String metabase )
   {
      this.metabase = metabase;
   }

   public void setModel( String model )
   {
      this.model = model;
   }

   public void setSelectorType( String selectorType ){
      this.selectorType = selectorType;
   }


}
