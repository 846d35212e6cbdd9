package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.servlet.beans.BaseTable;
import com.ralnoro.servlet.beans.BaseTransformation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p/>
 * <br>This tag adds custom functionality on top of the provided table
 * tag. This class implements a special doEndTag processor that properly prepares
 * the navbar and renders the table to the page
 * <p/>
 */

public class TFMTableTag extends com.ralnoro.taglib.servlet.beans.TableTag {

   /**
    * The table is kept after the first lookup, so both branches of doEndTag work on the same
    * wrapped object.
    */
   private BaseTable table;

   public int doEndTag() throws JspException {
      table = null;

      // This branch hands the current request and response to the navigation bar. The bar must
      // implement TransformationInterface or the cast fails.
      if (!getApplyAttributes()) {
         if (table == null)
            table = (BaseTable) getWrappedObject();
         
         ((com.ralnoro.servlet.beans.TransformationInterface)table.getNavigationBar()).setRequest((HttpServletRequest) this.pageContext.getRequest());
         ((com.ralnoro.servlet.beans.TransformationInterface)table.getNavigationBar()).setResponse((HttpServletResponse) this.pageContext.getResponse());
      }

      if (getRender()) {
         try {
            if (table == null)
               table = (BaseTable) getWrappedObject();

            // execute any commands that may have been passed from javascript
            String cmdName = ((HttpServletRequest) this.pageContext.getRequest()).getParameter("CMDNAME");
            // Commands run only when the request carries CMDNAME. The table receives the whole
            // request, not just the name.
            if (cmdName != null) {
               table.executeCommand((HttpServletRequest) this.pageContext.getRequest());
            }

            // render table output
            ((BaseTransformation) table).write(this.pageContext.getOut());

         } catch (Exception e) {
            // Failures are printed to standard error and rethrown holding only e.toString(). The
            // original exception is not attached as a cause.
            e.printStackTrace(System.err);
            throw new JspException(e.toString());
         }
      }
      // EVAL_PAGE lets the rest of the page render after the table.
      return Tag.EVAL_PAGE;
   }
}
