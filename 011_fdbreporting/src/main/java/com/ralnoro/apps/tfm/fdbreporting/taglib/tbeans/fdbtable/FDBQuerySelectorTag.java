/*
 * Configures an FDB query selector from JSP tag attributes. doStartTag names the selector class
 * under the page's render type and skips the body. applyAttributes then passes the wrapped
 * selector the metabase list found by name, the data selector visibility and the buttons flag.
 */
package com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable;

import com.ralnoro.apps.tfm.fdbreporting.fdbmetabaselist.FDBMetabaseListInterface;
import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBQuerySelector;
import com.ralnoro.taglib.servlet.beans.mddbtable.BaseMDSelectorTag;

import javax.servlet.jsp.JspException;

public class FDBQuerySelectorTag extends BaseMDSelectorTag
{

   private Boolean                           dbSelectorVisible;
   private FDBMetabaseListInterface          metamdl;
   private String                            metabase;



   /**
    * The metabase is looked up only when its name is non-empty. Data selector visibility is passed
    * only when the attribute was set, so an unset attribute leaves the selector's own setting
    * alone. Buttons visibility is passed only when it is true.
    */
   protected void applyAttributes () throws JspException
   {
      super.applyAttributes();

      FDBQuerySelector selector = (FDBQuerySelector) getWrappedObject();

      if ( ( metabase != null ) && ( metabase.length() > 0 ) )
      {
         FDBMetabaseListInterface metamdl =
            (FDBMetabaseListInterface) searchContext ( metabase );
         validate( metamdl, metabase );
         selector.setMetabase( metamdl );
      }
      if ( dbSelectorVisible != null )
      {
         selector.setDataSelectorVisible( isDataSelectorVisible() );
      }

      if ( isButtonsVisible() )
         selector.setButtonsVisible( isButtonsVisible() );

   }



   public int doStartTag() throws JspException
   {
      if ( getWrappedClassName() == null )
      {
         setWrappedClassName ( "com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable."
                               + getRenderType() + ".FDBQuerySelector" );
      }
      super.doStartTag();
      return ( javax.servlet.jsp.tagext.Tag.SKIP_BODY );

   }



   public String getMetabase ()
   {
      return  ( metabase );
   }



   /**
    * initialize(true) also forgets the visibility flag and the metabase name, while both forms
    * drop metamdl.
    */
   protected void initialize (boolean all)
   {
   super.initialize( all );

   if ( all )
      {
      dbSelectorVisible = null;
      metabase = null;
      }
   metamdl = null;
   }



   /**
    * Is visible when returns true
    */
   public boolean isDataSelectorVisible()
   {
        if (dbSelectorVisible != null)
            return (dbSelectorVisible.booleanValue());
        else
            return false;
   }


   /**
    * Sets the dbSelectorVisible flag to the specified value.
    *
    * @param value
    *            The state of the flag.
   */
   public void setDataSelectorVisible( boolean value )
   {
      this.dbSelectorVisible = value ? Boolean.TRUE : Boolean.FALSE;
   }



   public void setMetabase ( String metabase )
   {
      this.metabase = metabase;
   }
}
