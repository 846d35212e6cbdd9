package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Holds per-session open or closed state for the data items and section panes. Both start open.
 */
public final class CommonLayoutSessionBean implements Serializable
{
   /**
    * Serialization version id.
    */
   static final long serialVersionUID = 420;
   
   /**
    * The session bean's name.
    */
   public static final String LAYOUT_BEAN = "commonLayoutSessionBean";

   private boolean _dataItemsPaneOpen = true;
   private boolean _sectionPaneOpen   = true;

   /**
    * Helper method to get the session's CommonLayoutSessionBean.
    * @param request The current request.
    * @return The session's CommonLayoutSessionBean bean.
    * @throws com.ralnoro.apps.citation.util.CitationException Thrown if the bean is not in the session.
    */
   public static CommonLayoutSessionBean getCommonLayoutSessionBean(HttpServletRequest request) throws CitationException
   {
      // getSession() creates a session when none exists. A missing bean then raises
      // CitationException instead of being created here.
      HttpSession session = request.getSession();
      CommonLayoutSessionBean clsb = (CommonLayoutSessionBean) session.getAttribute(LAYOUT_BEAN);

      // Use the bean if it exists, else throw an exception
      // The bean must be placed in the session using the <usebean> tag
      if(null != clsb) {
         return clsb;
      } else {
         throw new CitationException(L10N.getThreadL10N().getString("wrs.error.useBean.not.set.txt"));
      }

   } // getCommonLayoutSessionBean


   //
   // Interface for the data items pane
   //
   public boolean isDataItemsPaneOpen()
   {
      return _dataItemsPaneOpen;
   }
   
   public void setDataItemsPaneOpen(boolean value)
   {
      _dataItemsPaneOpen = value;
   }
   
   /**
    * The read and the write happen under one lock. The plain setters are not synchronized, so a
    * concurrent setter call can still interleave.
    */
   public synchronized void toggleDataItemsPaneOpen()
   {
      setDataItemsPaneOpen(!isDataItemsPaneOpen());
   }
   
   
   //
   // Interface for the section pane
   //
   public boolean isSectionPaneOpen()
   {
      return _sectionPaneOpen;
   }
   
   public void setSectionPaneOpen(boolean value)
   {
      _sectionPaneOpen = value;
   }
   
   public synchronized void toggleSectionPaneOpen()
   {
      setSectionPaneOpen(!isSectionPaneOpen());
   }
   
   /**
    * Returns a string representation of the state in the object. 
    * @return A string representation of the state contained in the object.
    */
   public String toString() {
      StringBuffer sb = new StringBuffer(this.getClass().getName() + " Content dump: \n"); 
         
      sb.append("sectionPane = " + _sectionPaneOpen + "\n");
      sb.append("dataItemsPane = " + _dataItemsPaneOpen + "\n");
      return sb.toString();
   }
}
