package com.ralnoro.apps.tfm.planning.taglib;

import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.servlet.util.ClientInfo;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Category;

/**
 *
 * The ApplicationTag tag is responsible for initialising the UI components
 * for all web pages hosted by the application server.
 *
 * This tag accepts the following attributes :
 *
 * <p>template</p>
 * <p>controller</p>
 * <p>stylesheet</p>
 * <p>action</p>
 * <p>key</p>
 *
 */
public class ApplicationTag extends TFMTagSupport  {

    // Class "static"
    static Category cat = Category.getInstance("taglib.ApplicationTag");


     /**  The prefix for the message Resource Bundle key. */
    public final static String RB_KEY = "ApplicationTag.";

    // Instance variables

    private java.lang.String template = null;
    private java.lang.String key = null;
    private java.lang.String controller = null;
    private java.lang.String stylesheet = null;
    private java.lang.String action = null;
    private String assetsPath  ;

    /**
     *
     * Stores the page settings in request scope and forwards to the
     * controller, unless the request has already been redirected.
     *
     * @return int Skip the rest of the page after forwarding, otherwise evaluate it
     * @exception JspException
     */
	public int doEndTag()
	   throws javax.servlet.jsp.JspException	{
     // Without a controller there is nowhere to forward, so the rest of the page is skipped.
     if (this.getController() == null) return this.SKIP_PAGE;

     // The title starts empty so the product prefix below is still added when the banner lookups
     // throw.
     String title="";

     Locale locale = getUserLocale();

     try {
	     // getAction never returns null, so this key always has a value. With no action attribute
	     // the key is "error.flag.banner.txt".
	     title = LR.getPresentationString(this.getAction() + 
	     									".banner.txt", locale);
		// The key attribute is tried only when the action entry exists but is empty. A
		// MissingResourceException from the action lookup skips this lookup as well.
		if (title.length() < 1 && this.getKey() != null)
		     title = LR.getPresentationString(this.getKey() + 
		     									".banner.txt", 
		     									locale);		     									     	
		} catch (MissingResourceException mre) { }

     // The product name always prefixes the title. Product "P" with banner "B" gives "P: B", and
     // with no banner it gives "P: ".
     title = LR.getPresentationString("product.txt", locale) + ": " + title;
     // Save the attributes for the request controller to remove later on

     String flag = (String)pageContext.getAttribute("tfm.wde.controller.flag",
                                                    PageContext.REQUEST_SCOPE);
     // The flag is set further down, before the forward. When the controller page runs this tag
     // again in the same request, the flag is present, so the page is evaluated instead of being
     // forwarded again.
     if(flag == null) {



        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();

        String requri = new String(request.getRequestURI());

        String scheme = request.getScheme();
        String server = request.getServerName();
        int port    = request.getServerPort();
        String context = request.getContextPath();
        String include = "";
        // include is the URI without the context path. Context "/tfm" and URI "/tfm/a/b.jsp" give
        // "/a/b.jsp". A URI outside the context leaves it empty.
        if(requri.startsWith(context)) {
           include = requri.substring(context.length());
        }

        StringBuffer contextURLbuffer = new StringBuffer();
        contextURLbuffer.append(scheme).append("://").append(server);
        if ((port != -1) && (port != 80)) {
           contextURLbuffer.append(":").append(port);
        }
        contextURLbuffer.append(context).append("/");

        String wde_base_url = contextURLbuffer.toString();

        String prevPage = request.getHeader("Referer");

        // assetsPath is assigned in doStartTag. String.valueOf turns a null path into the text
        // "null".
        String adsStyle = new StringBuffer(String.valueOf(assetsPath)).append("/sasads.css").toString();
        String sasStyle = new StringBuffer(String.valueOf(assetsPath)).append("/sasStyle.css").toString();
        
      
        
            
        ClientInfo clientInfo = new ClientInfo(request);
        
        // Netscape clients get the "n"-prefixed stylesheets in place of the defaults.
        if(clientInfo.isNetscape()){
	       adsStyle=new StringBuffer(String.valueOf(assetsPath)).append("/nsasads.css").toString();
           	sasStyle=new StringBuffer(String.valueOf(assetsPath)).append("/nsasStyle.css").toString();
        }
        

        pageContext.setAttribute("tfm.wde.base.URL",wde_base_url,PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("tfm.wde.context",context,PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("tfm.wde.page.uri",requri,PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("tfm.wde.referring.page",prevPage,PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("tfm.wde.ACTION",this.getAction(),PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("tfm.wde.page.title",title,PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("tfm.wde.include.content", include, PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("tfm.wde.stylesheet.opt",getStyleSheet(),PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("tfm.wde.template",this.getTemplate(),PageContext.REQUEST_SCOPE);
        // This must be stored before the forward, or the forwarded page would not see it and would
        // forward again.
        pageContext.setAttribute("tfm.wde.controller.flag","REDIRECTED",PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("com.ralnoro.servlet.util.ClientInfo",clientInfo,PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("tfm.stylesheet.ads",adsStyle,PageContext.REQUEST_SCOPE);
        pageContext.setAttribute("tfm.stylesheet.sas",sasStyle,PageContext.REQUEST_SCOPE);
        
		
		
        try {
               // The rest of this page is skipped after the forward. A failed forward is only
               // reported through tagErrorMessage, and SKIP_PAGE is still returned.
               pageContext.forward(this.getController());
        } catch (Exception e) {
          this.tagErrorMessage(RB_KEY,e);
        }
       return this.SKIP_PAGE;
     } else {
       return this.EVAL_PAGE;
     }
}
/**
 *
 * Get the default attribute properties, then set and validate settings.
 *
 * @return int Always skip the body
 * @exception JspException
 */
public int doStartTag()
   throws javax.servlet.jsp.JspException  {

  // Fetch the default common attributes from the config file
  Properties props = getDefaultProperties();
  // null means that the defaults could not be loaded
  if (props == null) return this.SKIP_BODY;

  // Defaults fill only attributes that are still null. An explicit attribute, even an empty one,
  // wins.
  String value = props.getProperty("default.controller");
  if (value != null && this.getController()==null) this.setController(value);

  value = props.getProperty("default.template");
  if (value != null && this.getTemplate()==null) this.setTemplate(value);

  // This is read here so that doEndTag can build the stylesheet paths.
  assetsPath = this.getAssetsPath(props);
	return this.SKIP_BODY;
}
  /**
     * @return java.lang.String
     */
    public String getAction() {
      if (action!=null) return action;
      else return "error.flag";  // Fallback when no action attribute is set
    }

    /**
     * @return java.lang.String
     */
    public String getController() {
      return controller;
    }

     /**
     * Returns the messageKey.
     * @return String
     */
    public String getKey() {
      return key;
    }

    /**
     * @return java.lang.String
     */
    public String getStyleSheet() {
      return stylesheet;
    }

    /**
     * @return String
     */
    public String getTemplate() {
      return template;
    }


    /**
     * @param newAction java.lang.String
     */
    public void setAction(String newAction) {
        // The setters store null as "". A null attribute therefore no longer counts as unset, and
        // doStartTag will not replace it with the default.
        this.action = (newAction!=null) ? newAction : "";
    }

    /**
     * @param newController java.lang.String
     */
    public void setController(String newController) {
        this.controller = (newController!=null) ? newController : "";
    }

    
    public void setKey(String s) {
      key = s;
    }    

    /**
     * @param newStylesheet java.lang.String
     */
    public void setStyleSheet(String newStylesheet) {
        this.stylesheet = (newStylesheet!=null) ? newStylesheet : "";
    }
    /**
     * @param newTemplate String
     */
    public void setTemplate(String newTemplate) {
        this.template = (newTemplate!=null) ? newTemplate : "";
    }
    
}
