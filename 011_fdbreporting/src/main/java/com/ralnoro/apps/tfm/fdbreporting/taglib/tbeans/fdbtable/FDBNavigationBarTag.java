/*
 * Adapts the generic navigation bar tag to FDB tables. A bar either stands alone, created from a
 * class chosen by render type, or sits inside an FDBTableTag and reuses that table's navigation
 * bar. doStartTag records the parent and picks the class, and newInstance supplies the object.
 * doEndTag reinitialises the named model table when needed, then writes the bar only when it has
 * no parent.
 */
package com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable;

import com.ralnoro.ModelInterface;
import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.BaseFDBTable;
import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBTable;
import com.ralnoro.servlet.beans.NavigationBarV2Interface;
import com.ralnoro.taglib.servlet.beans.NavigationBarTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class FDBNavigationBarTag extends NavigationBarTag
   {
   protected FDBTable                  FDBTable;
   protected NavigationBarV2Interface    FDBNavigationBar ;
   private Tag                         parent;
   private static final String         RB_KEY = "FDBNavigationBarTag.";



   /**
    * Rejects any model that is not an FDBTable, with an IllegalStateException carrying a localized
    * message.
    */
   protected void checkModelType(ModelInterface modelInstance)
   {
   if ( ! ( modelInstance instanceof FDBTable ) )
      throw(  new IllegalStateException(
            RB.getStringResource( RB_KEY,"checkModelInstanceType.txt", getLocale() ) ) );
   }



   /**
    * The model table is reinitialised when the base tag reports a model change, or when the tag
    * has an id and attributes were applied. A missing or empty model name skips this step. The
    * named object is cast to BaseFDBTable. Failures from write become a JspException.
    */
   public int doEndTag () throws JspException
   {
   if ( getModelChanged() || (getId() != null && getApplyAttributes()))
      {
      String tagModel = getModel ();

      // has navigation bar changed the model?
      if ( tagModel != null && tagModel.length ()> 0 )
         {
         ModelInterface mdl = (ModelInterface)searchContext( tagModel );
         validate( mdl, tagModel );
         ((BaseFDBTable)mdl).initialize();
         }
      }

   if ( parent == null && getRender() )
      {
      try
         {
         if ( FDBNavigationBar == null )
            FDBNavigationBar = (NavigationBarV2Interface)getWrappedObject();
         FDBNavigationBar.write( pageContext.getOut() );
         }
      catch ( Exception e )
         {
         throw ( new JspException ( e.toString() ) );
         }
      }
   initialize( false );

   return  ( Tag.EVAL_PAGE );
   }



   /**
    * The parent is looked up only when no wrapped class name was given. With an explicit class
    * name, parent stays null, so newInstance creates that class and doEndTag writes it. Any parent
    * other than an FDBTableTag is rejected with a localized message.
    */
   public int doStartTag () throws JspException
   {
   if ( getWrappedClassName() == null )
      {
      parent = getParent();
      if ( parent != null && ! ( parent instanceof FDBTableTag ) )
         {
         throw(  new IllegalStateException(
               RB.getStringResource( RB_KEY,"checkParent.txt", getLocale() ) ) );
         }
      // With render type "html", this gives
      // "com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBNavigationBar".
      setWrappedClassName( "com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable."
                           + getRenderType ()
                           + ".FDBNavigationBar" );
      }

   return super.doStartTag();
   }




   protected void initialize( boolean all )
   {
   super.initialize( all );

   FDBTable = null;
   FDBNavigationBar = null;
   parent = null;
   }



   /**
    * Instantiate the wrapped class.
    * If a parent tag was specified, find its object, if any,
    * and use this instead of the default wrapped class name.
    *
    * @exception  JspException
    *                if unable to instantiate wrapped object
    */
   public Object newInstance() throws JspException
   {
   // has parent tag?
   if ( parent != null )
      {
      // The cast holds because doStartTag has already rejected every other kind of parent.
      FDBTable = (FDBTable)((FDBTableTag)parent).getWrappedObject();
      return ( FDBTable.getNavigationBar() );
      }

   // create instance from class name
   try
      {
      Class classObj = Class.forName( getWrappedClassName() );
      try
         {
         return (classObj.newInstance());
         }
      catch ( Exception e )
         {
         throw( new JspException ( "Unable to create instance: " +
                                   e.getClass().getName() + " : " + e.getMessage() ) );
         }
      }
   catch ( ClassNotFoundException cnfe )
      {
      throw( new JspException ( "Unable to load class: " + getWrappedClassName() +
                                " : " + cnfe.getMessage() ) );
      }
   }
}
