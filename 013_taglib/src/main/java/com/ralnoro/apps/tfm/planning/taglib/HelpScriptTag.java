/*
 * Writes a JavaScript block that lets a page show or hide its inline help elements and open a help
 * popup. The help topic is read from the request attribute "taglib.HelpScriptTag.page" and
 * defaults to "home". The element ids come from a page-scope StringCollection under
 * "taglib.HelpTag.ids". The user's ONLINE_HELP_TOGGLE preference sets the starting value of
 * isHelpOn and decides what toggleHelp does.
 */
package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.User;
import com.ralnoro.collection.StringCollection;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * 
 * The HelpScriptTag displays the Javascript scripts for the
 * online_help.
 * 
 */

public class HelpScriptTag extends TFMTagSupport {

	public final static String RB_KEY = "HelpScriptTag.";
	public int doStartTag()
	   throws javax.servlet.jsp.JspException   {
   
     User user = getUser();  
     String helppage=null;
     String filehtml=null;
     String pagename = (String)(pageContext.getAttribute("taglib.HelpScriptTag.page",PageContext.REQUEST_SCOPE));
     // An empty or missing page name, or "NONE" in any case, falls back to the "home" topic; for
     // example, "budget" gives help.jsp?topic=budget.
     if (pagename!=null && !("".equals(pagename)) && !("NONE".equalsIgnoreCase(pagename))) {
        filehtml = pagename;
     }
     else {
         filehtml = "home";
     }
     helppage = "help.jsp?topic=" + filehtml;

     StringCollection ids = (StringCollection)
     		(pageContext.getAttribute("taglib.HelpTag.ids",PageContext.PAGE_SCOPE));
     // Without the page-scope id list no script is written, so toggleHelp and showHelp are not
     // defined on that page.
     if(ids == null) return SKIP_BODY;

     boolean isHelpOn = false;
     String helpPref=null;
     if (user!=null) {
        helpPref =user.getPreference("ONLINE_HELP_TOGGLE");
     }
     // Help starts on for any preference except "Off" (in any case); a null preference, which
     // includes having no user, starts it off.
     if ( helpPref!=null && !("Off".equalsIgnoreCase(helpPref)) ) {
        isHelpOn=true;
     } else {
        isHelpOn=false;
     }


     JspWriter out = pageContext.getOut();
     try{
        out.println("<script language=\"JavaScript\">");
        out.println("   var isHelpOn=" + isHelpOn + ";");
        out.println("   function toggleHelp() {");
            // With "Always On", toggleHelp only opens the popup and never hides the elements; any
            // other value switches each listed element's display between none and block.
            if ( !("Always On".equalsIgnoreCase(helpPref)) ) {
                out.println("      if (isHelpOn) {");
                for (int i = 0; i < ids.count(); i++) {	
			        out.println("         document.getElementById('"+ids.getString(i)+"').style.display=\"none\";");
			    }
                out.println("         isHelpOn = false;");
                out.println("      }");
                out.println("      else {");
                for (int i = 0; i < ids.count(); i++) {	
			        out.println("         document.getElementById('"+ids.getString(i)+"').style.display=\"block\";");
			    }
                out.println("         isHelpOn = true;");
                out.println("      }");
            }
            else {
                out.println("      showHelp();");
            }
        out.println("   }");
        out.println("   function isIE4() {");
        out.println("       return(navigator.appName.indexOf(\"Microsoft\") != -1 && (navigator.appVersion.charAt(0)=='4'));");
        out.println("   }");
        out.println("   function showHelp() {");
        out.println("       page2view = \"" + helppage + "\"");
        out.println("       hwin = window.open(page2view, 'HelpWindow',"
                            + "'scrollbars=yes,resizable=yes,"
                            + "toolbar=no,height=480,width=455');");
        out.println("       if (!isIE4()){");
        out.println("           if (window.focus) {");
        out.println("               hwin.focus();");
        out.println("           }");
        out.println("       }");
        out.println("       hwin.focus(); ");
        // The opener is set only when the popup has none, and then the opening window is named
        // "TFMplanning".
        out.println("       if (hwin.opener == null)");
        out.println("           hwin.opener = window;");
        out.println("       hwin.opener.name = \"TFMplanning\";");
        out.println("   }");
        out.println("</script>");
    } catch(IOException ex) {
        this.tagErrorMessage(RB_KEY,ex.getMessage());
    }
    return SKIP_BODY;
  } 


}
