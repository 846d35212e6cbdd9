package com.ralnoro.apps.citation.view.taglib;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p>
 * A Body tag which generates a Button Table based on the button cells defined in the
 * body of this Tag.
 * </p>
 */
@SuppressWarnings("deprecation")
public class CitationButtonTag extends CitationButton implements BodyTag
{
   /**
    * The Page Context for the JSP.
    */
   private PageContext _pageContext = null;
   
   
   /**
    * The parent Tag for this Tag.
    */
   private Tag _parent = null;
   
   
   /**
    * The Body Content.
    */
   private BodyContent _bodyContent = null;
   
   /**
    * The Constructor.
    */
   public CitationButtonTag()
   {
      // The superclass is built with null, and doEndTag passes the same null to _setDefaults when
      // it restores state after rendering.
      super(null);
   }
   
   
   /**
    * Set the Body Content.
    */
   public void setBodyContent(BodyContent bodyContent)
   {
      this._bodyContent = bodyContent;
   }
   
   
   /**
    * The initialization before the body is processed.
    * 
    * @see javax.servlet.jsp.tagext.BodyTag#doInitBody()
    */
   public void doInitBody()
      throws JspException
   {
   }
   

   /**
    * The method to call after each iteration of the body.
    * 
    * @see javax.servlet.jsp.tagext.BodyTag#doAfterBody()
    */
   public int doAfterBody()
      throws JspException
   {
      // The body is evaluated once. Its only purpose is to run the nested ButtonCellTags.
      return Tag.SKIP_BODY;
   }
   
   
   /**
    * Set the Page Context for the Tag.
    * @param pageContext The Page Context.
    */
   public void setPageContext(PageContext pageContext)
   {
      this._pageContext = pageContext;
   }
   
   
   /**
    * Set the Parent Tag.
    * @param parent The parent Tag.
    */
   public void setParent(Tag parent)
   {
      this._parent = parent;
   }
   
   
   /**
    * Get the parent Tag of this Tag.
    * 
    * @return The parent Tag.
    */
   public Tag getParent()
   {
      return this._parent;
   }
   
   
   /**
    * Process the start tag.
    * 
    * @see javax.servlet.jsp.tagext.Tag#doStartTag()
    */
   @Override
   public int doStartTag()
      throws JspException
   {
      // The body must be evaluated so nested ButtonCellTags call setCell before doEndTag writes
      // the table. EVAL_BODY_TAG is the deprecated constant, which is why the class suppresses
      // deprecation warnings.
      return BodyTag.EVAL_BODY_TAG;
   }

   /**
    * Process the end tag.
    * 
    * @see javax.servlet.jsp.tagext.Tag#doEndTag()
    */
   @Override
   public int doEndTag()
      throws JspException
   {
      // This relies on setPageContext having been called by the container before this point.
      JspWriter out = _pageContext.getOut();
      try
      {
         write(out);
      }
      catch(IOException e)
      {
         // A write failure is only logged. The page continues without the button markup instead of
         // failing.
         SessionScopeManager.getLogWOSession(this).log(Log.ERROR, "FAILURE: COULD NOT GENERATE HTML FOR -- CITATIONBUTTONTAG --", e);
      }
      
      // Clear this button's settings and cells so a reused tag instance does not carry them into
      // the next button.
      _setDefaults(null);
      return Tag.EVAL_PAGE;
   }

   /**
    * @see javax.servlet.jsp.tagext.Tag#release()
    */
   @Override
   public void release()
   {
      setParent(null);
      setPageContext(null);
      setBodyContent(null);
   }
}
