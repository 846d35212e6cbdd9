package com.ralnoro.apps.citation.util.servlet;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.sgml.Entities;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>
 * This class contains various Servlet utility methods.
 */
public class ServletUtils {
	/**
	 * Used to ensure action forward value always starts with a forward slash
	 */
	private static final String _REQUIRED_ACTION_FORWARD_PREFIX = "/";

	/**
	 * Used in conjunction with <code>_REQUIRED_ACTION_FORWARD_PREFIX</code>
	 */
	private static final int _REQUIRED_ACTION_FORWARD_PREFIX_LEN = _REQUIRED_ACTION_FORWARD_PREFIX.length();

	/**
	 * Identifies WRS session and cookies
	 */
	public static final String WRS_COOKIE_ID = "wrs.servletutil.cookie.id";

	/**
	 * Used to delimit cookie attribute items.
	 */
	public static final String COOKIE_ITEM_DELIMITER = ":";

	/**
	 * Used to delimit name-value pairs in a cookie's value/attribute.
	 */
	public static final String COOKIE_NAME_VALUE_DELIMITER = "-";

	/**
	 * 1 year expressed in seconds
	 */
	private static final int _SECS_IN_YEAR = 60 * 60 * 24 * 365;

	/**
	 * Security risk characters.
	 * <p>
	 * {@value}
	 */
	public static final String SECURITY_RISK_CHARS = "<, >, (, ), &, #";

	/**
	 * Security risk character matcher pattern.
	 */
	private static final Pattern _SECURITY_RISK_CHARS_PATTERN = Pattern.compile(".*[<>()&#]+.*", Pattern.DOTALL);

	/**
	 * Constructor.
	 */
	private ServletUtils() {
		// empty
	}

	/**
	 * Creates a new instance of a WRS cookie and setting the well known name for this WRS app.
	 * <p>
	 * The WRS cookie is used to hold various members of a customer's session data.
	 * <p>
	 * The maximum age is set to one year.
	 */
	public static MultiAttributeCookie newWRSCookie() {
		// Starts with an empty value, so there are no attributes until setAttribute. Max age is
		// one year, 31,536,000 seconds.
		MultiAttributeCookie wrsCookie = new MultiAttributeCookie(WRS_COOKIE_ID, "");
		wrsCookie.setMaxAge(_SECS_IN_YEAR);
		return wrsCookie;
	} // newWRSCookie(...)

	/**
	 * Gets WRS session cookie from the client request parameters and if found extracts the specified attribute.
	 * 
	 * @param attributeName
	 *            Name of attribute to retrieve.
	 * @param request
	 *            HTTPServletRequest to use to find parameters.
	 */
	public static String getWRSCookieAttribute(String attributeName, HttpServletRequest request) {
		Cookie wrsCookie = getCookie(WRS_COOKIE_ID, request);
		String retval = null;
		if (wrsCookie != null) {
			// Parsed with the default & and : delimiters, not COOKIE_ITEM_DELIMITER or
			// COOKIE_NAME_VALUE_DELIMITER.
			MultiAttributeCookie maCookie = new MultiAttributeCookie(wrsCookie);
			retval = maCookie.getAttribute(attributeName);
		}
		return retval;
	}

	/**
	 * Updates a WRS cookie attribute, resets its maximum age and commits the attributes to the cookie value.
	 */
	public static void updateCookieAttribute(String attributeName, String attributeValue, MultiAttributeCookie cookie) {
		cookie.setAttribute(attributeName, attributeValue);
		cookie.setMaxAge(_SECS_IN_YEAR);
		// Must come after setAttribute, because it writes the current map into the cookie value.
		cookie.commitAttributes();
	}

	/**
	 * Similar to <code>getWRSCookieAttribute(...)</code> but assumes that the cookie's value is the single item of interest.
	 * 
	 * @param name
	 *            Cookie name to filter by.
	 * @param request
	 *            HTTPServletRequest to use to find parameters.
	 * @return null String when cookie is not present.
	 * @see ServletUtils#getWRSCookieAttribute(String, HttpServletRequest)
	 */
	public static String getCookieValue(String name, HttpServletRequest request) {
		Cookie cookie = getCookie(name, request);
		String retval = cookie != null ? cookie.getValue() : null;
		return retval;
	} // getCookieValue(...)

	/**
	 * Returns the requested cookie from the <code>HttpServletRequest</code> instance.
	 * 
	 * @param name
	 *            Name of cookie to return.
	 * @param request
	 *            Web application request whose cookies should be searched.
	 * @return null if name was not found.
	 */
	public static Cookie getCookie(String name, HttpServletRequest request) {
		Cookie retval = null;
		Cookie[] cookies = request.getCookies();
		if (cookies != null && name != null) {
			Cookie cookieCandidate;
			// When several cookies share the name, the first one sent wins.
			for (int i = 0; i < cookies.length; i++) {
				cookieCandidate = cookies[i];
				if (name.equals(cookieCandidate.getName())) {
					retval = cookieCandidate;
					break;
				}
			}
		}
		return retval;
	} // getCookie(...)

	/**
	 * This method is used to prevent cross site scripting errors by performing the following conversion on the String.
	 * 
	 * <pre>
	 *         &amp;lt;,    &lt;
	 *         &amp;gt;,    &gt;
	 *         &amp;,     &amp;
	 *         ()    		 &#40;&#41;	
	 *         &amp;#,    &#35;        
	 * 
	 * </pre>
	 * 
	 * @param s
	 *            String to convert
	 * @return Htmlified String.
	 */
	public static String htmlEncode(String s) {

		if (s == null)
			return null;

		int len = s.length();
		// Sized at twice the input to limit growth; entities are longer than one character, so the
		// buffer may still grow.
		StringBuffer str = new StringBuffer(2 * len);
		char ch;
		boolean modified = false;

		for (int i = 0; i < len; i++) {
			ch = s.charAt(i);
			switch (ch) {
			case '<':
				str.append("&lt;");
				modified = true;
				break;
			case '>':
				str.append("&gt;");
				modified = true;
				break;
			case '&':
				str.append("&amp;");
				modified = true;
				break;
			case '(':
			case ')':
			case '#':
				// These three are written through Entities.appendEntity rather than a fixed
				// string.
				Entities.appendEntity(ch, str);
				modified = true;
				break;
			default:
				str.append(ch);
			}
		}

		// Returns the original instance when nothing needed escaping.
		return modified ? str.toString() : s;

	}

	/**
	 * Create a forward action
	 */
	public static ModelAndView makeRestForward(ActionMappingEntity mapping) {
		// Uses the mapping's input attribute as is, with no leading slash added, unlike the String
		// overloads.
		return new ModelAndView(mapping.getInputForward());
	}

	/**
	 * Create a redirect action
	 */
	public static ModelAndView makeRestRedirect(String path) {

		// Adds a leading slash when missing, so users/list becomes redirect:/users/list. A null
		// path throws.
		if (path.startsWith(_REQUIRED_ACTION_FORWARD_PREFIX))
			return new ModelAndView("redirect:" + path);
		else
			return new ModelAndView("redirect:" + _REQUIRED_ACTION_FORWARD_PREFIX + path);
	}

	/**
	 * Create a forward action
	 */
	public static ModelAndView makeRestForward(String path) {
		// Same slash rule as makeRestRedirect: users/list becomes forward:/users/list.
		if (path.startsWith(_REQUIRED_ACTION_FORWARD_PREFIX))
			return new ModelAndView("forward:" + path);
		else
			return new ModelAndView("forward:" + _REQUIRED_ACTION_FORWARD_PREFIX + path);
	}

	/**
	 * Create a Struts forward to the mapping's input, as makeRestForward does for the MVC version.
	 */
	public static ActionForward makeActionForward(ActionMapping mapping) {
		return new ActionForward(mapping.getInput());
	}

	/**
	 * Create a Struts forward; the path gets a leading slash when missing.
	 */
	public static ActionForward makeActionForward(String path) {
		if (path.startsWith(_REQUIRED_ACTION_FORWARD_PREFIX))
			return new ActionForward(path);
		else
			return new ActionForward(_REQUIRED_ACTION_FORWARD_PREFIX + path);
	}

	/**
	 * Create a Struts redirect; the path gets a leading slash when missing.
	 */
	public static ActionForward makeRedirectForward(String path) {
		if (path.startsWith(_REQUIRED_ACTION_FORWARD_PREFIX))
			return new ActionForward(path, true);
		else
			return new ActionForward(_REQUIRED_ACTION_FORWARD_PREFIX + path, true);
	}

	/**
	 * Checks for security risky characters <,>,(,),&,#
	 * 
	 * @param text
	 *            user-inputted text
	 * @return true if there is a security risk character present, false otherwise
	 */
	public static boolean containsSecurityRiskCharacter(String text) {

		// Null, empty or whitespace-only text counts as no risk.
		if (CommonUtils.isEmptyOrWhiteSpace(text)) {
			return false;
		}

		Matcher matcher = _SECURITY_RISK_CHARS_PATTERN.matcher(text);
		// matches() needs the whole text to match, which is why the pattern has .* on both sides.
		return matcher.matches();
	}

}
