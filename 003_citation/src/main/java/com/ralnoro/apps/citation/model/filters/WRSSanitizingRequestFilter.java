package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.framework.commons.util.Sanitizer;
import com.ralnoro.framework.webapp.servlet.OncePerRequestFilter;
import com.ralnoro.framework.webapp.servlet.SanitizingRequestFilter;
import com.ralnoro.framework.webapp.servlet.sanitizers.DefaultCrossSiteScriptingSanitizer;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Rejects a request when its decoded query string or progress-ID cookie matches. Otherwise it
 * passes on a wrapper that checks parameter values and query strings as they are read.
 */
public class WRSSanitizingRequestFilter extends OncePerRequestFilter
{
	// logging
	private static final Logger _logger = Logger.getLogger(SanitizingRequestFilter.class);

	/**
	 * A name listed here is returned raw by doSanitize and is never decoded or checked.
	 */
	private List _allowedPostNames = new ArrayList();
	private Sanitizer _sanitizer = new DefaultCrossSiteScriptingSanitizer();

	private Pattern _cookieExpressionPattern = null;

	//
	// to detect the CSS expressions issues in text dialog
	private static final int NUM_EXPRESSIONS = 3;
	private Pattern[] _expressionPatternTextDialog = new Pattern[NUM_EXPRESSIONS];

	public void init(FilterConfig filterConfig) throws ServletException
	{
		super.init(filterConfig);

		String colonSeparatedList = filterConfig.getInitParameter("allowedPostNames");

		// if the attribute is multiple names, create list of allowed names
		if (colonSeparatedList != null)
		{
			// Without a comma the whole value is one name. StringTokenizer skips empty tokens and
			// keeps spaces, so "a,,b" gives [a, b] and "a, b" gives [a, " b"].
			if (colonSeparatedList.contains(","))
			{
				// if list is comma separated, divy up the list.
				StringTokenizer st = new StringTokenizer(colonSeparatedList, ",");
				while (st.hasMoreTokens())
				{
					_allowedPostNames.add(st.nextToken());
				}
			}
			else
			{
				_allowedPostNames.add(colonSeparatedList);
			}
		}
		
		// Matches an opening angle bracket or parenthesis, literal or percent-encoded, then a
		// closing one later on the same line. "(1)" and "%3Cx%3E" match, but "()" does not,
		// because at least one character must lie between them.
		_cookieExpressionPattern = Pattern.compile("(?i)((%3C)|<|(%28)|\\()[^\n]+((%3E)|>|(%29)|\\))");

		String[] EXPRESSIONS_TEMP = new String[NUM_EXPRESSIONS];
		EXPRESSIONS_TEMP[0] = "(?i)(<script.*?>)";
		EXPRESSIONS_TEMP[1] = "(?i)(javascript:)";
		EXPRESSIONS_TEMP[2] = "(?i)style.*?:\\s*e(/\\*.*?\\*/)*x(/\\*.*?\\*/)*p(/\\*.*?\\*/)*r(/\\*.*?\\*/)*e(/\\*.*?\\*/)*s(/\\*.*?\\*/)*s(/\\*.*?\\*/)*i(/\\*.*?\\*/)*o(/\\*.*?\\*/)?n(/\\*.*?\\*/)*\\(";

		for (int i = 0; i < NUM_EXPRESSIONS; i++)
		{
			_expressionPatternTextDialog[i] = Pattern.compile(EXPRESSIONS_TEMP[i]);
		}
	}

	/**
	 * Sets the sanitizer used to check and clean request values.
	 * 
	 * @param sanitizer Sanitizer implementation
	 */
	public void setRequestSanitizer(Sanitizer sanitizer)
	{
		_sanitizer = sanitizer;
	}

	public void onDoFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException
	{
		HttpServletRequest request = (HttpServletRequest)servletRequest;
		HttpServletResponse response = (HttpServletResponse)servletResponse;		
		// WRSSecurityFilter sets this attribute on passthrough pages. Such requests are neither
		// checked nor wrapped.
		if (request.getAttribute("SkipWipFilters") == null)
		{
			ValidatingRequestWrapper wrappedRequest = new ValidatingRequestWrapper(request);
			wrappedRequest.setRequestSanitizer(_sanitizer);
			
			String query = null;
			try
			{
				// The value is URL-decoded, then HTML-unescaped, then stripped of &, # and ; and
				// their encodings before matching. This exposes terms written as entities.
				query= wrappedRequest.decode(request.getQueryString());
				/**** has to do this otherwise can't find the forbidden terms*/
				if(query !=null)
				{
					query=replaceFillers(query);
				}				
			} catch(Exception e)
			{
				// an undecodable query string is checked as it was received
				query = replaceFillers(request.getQueryString());
			}
			
			if (_sanitizer.matches(query) || rejectCookie(request))
			{
				_logger.error("Requested rejected due to input sanitization requirements: '" + query + "'.");
				
				// A match ends the request with 403, and the rest of the chain never runs.
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
			}
			else
			{
			    filterChain.doFilter(wrappedRequest, response);
			}
		}
		else
		{
			//Skip WIP filters and don't bother to sanitize the parameters
			filterChain.doFilter(request, response);
		}		
	}
	
    /**
     * Only this one cookie can cause a rejection. A null cookie array means there are no cookies.
     */
    private boolean rejectCookie(HttpServletRequest request)
    {
    	Cookie[] cookies = request.getCookies();
    	
    	if (cookies != null)
    	{
        	for (int i=0; i<cookies.length; i++)
        	{
        		Cookie cookie = cookies[i];
        		
        		if(cookie.getName() != null && cookie.getName().equals("sas_wrs_currentUniqueProgressID"))
        		{
        			String cookieValue = cookie.getValue();
        			if(cookieValue != null)
        			{
        				if(_cookieExpressionPattern.matcher(replaceFillers(cookieValue)).find())
        					return true;	
        			}
        		}
        	}
    	}
    	
    	return false;
    }	
	
	/*
	 * It helps to detect something like %26%23%61fffff 
	 * has to decode this string
	 */
	private String replaceFillers(String str)
	{
		// These are removals in this order, so "%26%23%61fffff" becomes "%61fffff". Null comes
		// back as null.
		if(str!=null)
		{
			//rid of %26
			if(str.indexOf("%26")!=-1)
			   str=str.replaceAll("%26", "");
			
			//rid of %23
			if(str.indexOf("%23")!=-1)
			   str=str.replaceAll("%23", "");
			
			//rid of &
			if(str.indexOf("&")!=-1)
			   str=str.replaceAll("&", "");
			
			//rid of #
			if(str.indexOf("#")!=-1)
			   str=str.replaceAll("#", "");
			
			//rid of ;
			if(str.indexOf(";")!=-1)
			   str=str.replaceAll(";", "");
		}
		return str;
	}
	
	/*
	 * to detect script and CSS expression content in text dialogs
	 */
	public boolean matchTextDialogExpressions(String str)
	{
		// Stops at the first pattern that finds a match. Null input gives false.
		boolean match=false;
		if(str!=null)
		{
			for(int i=0; i<_expressionPatternTextDialog.length; i++)
			{
				Matcher _matcherTemp = _expressionPatternTextDialog[i].matcher(str);	
				match=_matcherTemp.find();
				if(match)
					 break;
			}
		}
		return match; 
	}

	/**
	 * Checks values when they are read, so downstream code sees sanitized text. Allowed names and
	 * values that do not match come back unchanged.
	 */
	class ValidatingRequestWrapper extends HttpServletRequestWrapper
	{
		private Sanitizer wrapperSanitizer;

		public ValidatingRequestWrapper(HttpServletRequest servletRequest)
		{
			super(servletRequest);
		}

		public void setRequestSanitizer(Sanitizer sanitizer)
		{
			wrapperSanitizer = sanitizer;
		}

	    public void setAttribute(String name, Object o) {
	        if(o instanceof java.lang.String){
	    		// Only String attributes on POST requests are checked. Everything else is stored
	    		// as given.
	    		if(this.getMethod().equalsIgnoreCase("POST")){ 	// Only sanitize POST form
					   o=doSanitize(name, (String)o);
				}
	        }
	    	super.setAttribute(name,o);
	    }		

		public String getQueryString()
		{
			String queryStringParam = "QueryString";
			// The query string is checked under the name "QueryString", so listing that name in
			// allowedPostNames exempts it.
			return doSanitize(queryStringParam, super.getQueryString());
		}

		public String getParameter(String s)
		{
			String queryStringFlag = null;
			
			return doSanitize(s, super.getParameter(s));
		}

		public String[] getParameterValues(String s)
		{
			String[] parameters = super.getParameterValues(s);
			if (parameters != null)
			{
				for (int i = 0; i < parameters.length; i++)
				{
					parameters[i] = doSanitize(s, parameters[i]);
				}
			}
			return parameters;
		}

		private String doSanitize(String name, String parameter)
		{

			String response = parameter;
			if (!_allowedPostNames.contains(name))
			{
                String decoded = null ;

                try{
				   decoded = decode(parameter); 
				   /*** has to do this otherwise can't find the forbid terms*/
				   if(decoded != null)
				   {
					  decoded=replaceFillers(decoded);  //helps to detect something like %26%23%61fffff    
				   }
                }
                 catch (Exception e)
                 {
   					_logger.info("Could not decode the value for POST name: [" + name + "]. " +
			     			" Consider adding " + name + " to web.xml allowedPostNames init-param for the SanitizingRequestFilter");
   					// an undecodable value is checked as it was received
   					decoded = replaceFillers(parameter);
                 }

				 if(("leftHtml").equalsIgnoreCase(name) || ("middleHtml").equalsIgnoreCase(name) || ("rightHtml").equalsIgnoreCase(name))
				 {
					 //text dialog content is checked against the text dialog expressions only
					 if(matchTextDialogExpressions(decoded))
					 {
					    // A sanitized value is built from the decoded, filler-stripped text, not
					    // from the value as received.
					    response = wrapperSanitizer.sanitize(name, decoded); 
					    _logger.info(parameter + " was sanitized to " + response + " based on the configured regular expression");
					 }//if
				 }else 
					 //has to match a single expression
					 if (_sanitizer.matches(decoded))
				     {
						response = wrapperSanitizer.sanitize(name, decoded);
						_logger.info(parameter + " was sanitized to " + response + " based on the configured regular expression");
					 } 
			 }//if
			 return response;
		 }
	 	

		private String decode(String value) throws Exception
		{
			String result = value;
			if (value != null)
			{
				// URL decoding runs first, so "%26lt%3B" becomes "&lt;" and then "<", and '+'
				// becomes a space. A malformed percent sequence makes URLDecoder throw, and
				// callers catch that.
				result = StringEscapeUtils.unescapeHtml(URLDecoder.decode(value, "UTF-8"));
			}
			return result;
		}
	}
}
