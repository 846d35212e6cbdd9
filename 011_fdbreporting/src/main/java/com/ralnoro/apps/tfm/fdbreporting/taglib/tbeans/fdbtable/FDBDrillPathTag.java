/*
 * Places a drill path component on a JSP page, either standalone or taken from an enclosing
 * FDBTableTag. newInstance decides the source: with no parent tag it loads the class chosen in
 * doStartTag, otherwise it takes the drill path from the parent's table. applyAttributes then
 * attaches the multidimensional table named by the model attribute. doEndTag writes the drill path
 * only when it has no parent. initialize clears the per-use references after each tag.
 */
package com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable;

import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.BaseFDBDrillPath;
import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBTable;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.taglib.BaseTransformationTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class FDBDrillPathTag extends BaseTransformationTag
{
   /**
    * Filled by applyAttributes from the wrapped object and then used by doEndTag, so
    * applyAttributes must run before a standalone write.
    */
   protected BaseFDBDrillPath     MDDrillPath;
   protected FDBTable             FDBTable;
   /**
    * Set in newInstance. A non-null value means the drill path came from the parent table, so
    * doEndTag does not write it.
    */
   private Tag                    parent;
   private String                 model;
   private MultidimensionalTableV3Interface modelObject; // a reference to the MD table
   /**
    * Prefix for resource-bundle keys, giving for example "FDBDrillPathTag.checkParent.txt".
    */
   static final String            RB_KEY = "FDBDrillPathTag.";



   protected void applyAttributes() throws JspException
   {
      super.applyAttributes();

      // get instance of class created in newInstance()
      MDDrillPath = (BaseFDBDrillPath)getWrappedObject();

      // Check and set the model
      if ( ( model != null ) && ( model.length() > 0 ) )
      {
         // The model attribute is a name resolved through searchContext. An empty string counts as
         // no model and leaves the drill path's model unchanged.
         MultidimensionalTableV3Interface mdl =
               (MultidimensionalTableV3Interface) searchContext( model );
         validate( mdl, model );

         if ( !(mdl instanceof MultidimensionalTableV3Interface ) )
            throw ( new IllegalStateException(
                  RB.getStringResource(RB_KEY, "checkModelInstanceType", getLocale())));
         MDDrillPath.setModelInterface( mdl );
      }
   }



   /**
    * Write failures are rethrown as a JspException with the exception's text. Otherwise
    * initialize(false) clears the drill path, table and parent references before EVAL_PAGE.
    */
   public int doEndTag () throws JspException
   {
      if ( ( parent == null ) && getRender() )
      {
         try
         {
            MDDrillPath.write( this.pageContext.getOut() );
         }
         catch ( Exception e )
         {
            throw ( new JspException ( e.toString() ) );
         }
      }
      initialize( false );
      return  ( Tag.EVAL_PAGE );
   }



   public int doStartTag () throws JspException
   {
      if ( getWrappedClassName() == null )
      {
         // With render type "html", this gives
         // "com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBDrillPath".
         setWrappedClassName ( "com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable."
                               + getRenderType () + ".FDBDrillPath" );
      }
      super.doStartTag();
      return ( javax.servlet.jsp.tagext.Tag.SKIP_BODY );
   }



   public String getModel()
   {
      return  ( model );
   }



   public MultidimensionalTableV3Interface getModelObject()
   {
      return  ( modelObject );
   }



   protected void initialize( boolean all )
   {
      super.initialize( all );

      if ( all )
      {
         model = null;
         modelObject = null;
      }
      MDDrillPath = null;
      FDBTable = null;
      parent = null;
   }



   /**
    * Class.forName(...).newInstance() needs a public no-argument constructor on the class named in
    * doStartTag.
    */
   public Object newInstance() throws JspException
   {
      Object rv = null;

      try
      {
         parent = getParent();

         // has parent?
         if ( parent == null )
         {
            rv = Class.forName( getWrappedClassName() ).newInstance ();
         }
         else
         {
            // Only an FDBTableTag parent is accepted. Any exception, including this one, is
            // printed below and rethrown as a JspException.
            if ( parent instanceof FDBTableTag )
            {
               FDBTable = (FDBTable)((FDBTableTag)parent).getWrappedObject();
               rv = (BaseFDBDrillPath)(FDBTable.getFDBDrillPath());
            }
            else // if not permitted
            {
               throw( new IllegalStateException(
                                    RB.getStringResource(RB_KEY,"checkParent.txt",getLocale() )));
            }
         }
      }
      catch ( Exception e )
      {
         e.printStackTrace( System.err );
         throw ( new JspException ( e.toString() ) );
      }

      return  ( rv );
   }



   public void setModel( String model )
   {
      this.model = model;
   }



   public void setModelObject( MultidimensionalTableV3Interface modelObject )
   {
      this.modelObject = modelObject;
   }
}
