package com.ralnoro.apps.citation.view.taglib;

import com.ralnoro.apps.citation.view.tbeans.html.ButtonCell;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p>
 * A cell of a Citation Button.
 * </p>
 */
@SuppressWarnings("deprecation")
public class ButtonCellTag extends ButtonCell implements Tag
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
      Tag parent = getParent();
      // A cell places itself into its enclosing button, so it must sit directly inside a
      // CitationButtonTag. Any other parent, or none, fails the page.
      if(parent == null || parent instanceof CitationButtonTag == false)
      {
         String msg = "A ButtonCellTag is required to have a Parent Tag of type " +
            "com.ralnoro.apps.citation.view.taglib.CitationButtonTag";
         throw new JspException(msg);
      }
      CitationButtonTag button = (CitationButtonTag)parent;
      // The button receives a separate ButtonCell built from this tag, not the tag itself, because
      // doEndTag clears this tag's attributes for the next use.
      ButtonCell actualCell = new ButtonCell(this);
      button.setCell(actualCell.getPosition(), actualCell);
      return Tag.SKIP_BODY;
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
      // Reset every attribute, and the position to 4, so a reused instance starts the next cell
      // from these values.
      setId(null);
      setStyleClass(null);
      setStyle(null);
      setImageSrc(null);
      setImageAlt(null);
      setImageStyleClass(null);
      setPosition(CitationButton.CENTER);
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
   }
}
