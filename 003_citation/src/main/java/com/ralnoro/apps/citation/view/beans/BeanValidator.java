package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;

/**
 * 		Validates action form bean properties prior to their being sent to the model for
 * 		update. Checks for conditions that may indicate Cross Site Scripting attacks.
 * 
 */
public class BeanValidator {

	
	/**
	 * Read once when the class loads and true when the property is absent. When false, every
	 * validate method accepts any input; mayContainScripting and decode ignore it.
	 */
	private static final boolean ACTIVE;
	static{
		ACTIVE = PropertyHelper.getPropertyAsBool("wrs.beanValidator.active", true);
	}
	/**
	 * 		Exception thrown when illegal characters are entered in an action form bean property.
	 * 
	 */
	public static class BeanValidatorXSSException extends CitationException {
		
		/**
		 * the error containing messages for presentation to users when request processing fails.
		 */
		private ActionErrors _theError;
		
		/**
		 * Constructor
		 * @param message the message associated with the illegal item.
		 * @param theError the error.  This is typically used by the mapping, and can  be used
		 * in the ActionForm's validate method.
		 */
		public BeanValidatorXSSException(String message, ActionErrors theError){
			super(message);
			_theError = theError;
		}
		
		/**
		 * gets the error, which can be used with ActionForm's validate method.
		 * @return the error.			
		 */
		public ActionErrors getTheError(){
			return _theError;
		}
	}
	
	/**
	 * validates that the list of string items does not contain any illegal characters.
	 * Should be used with methods that occur after Struts mapping, such as in the ActionForm's
	 * validate method.
	 * @param params an iteration of string parameters to validate. Null values are skipped. 
	 * @throws BeanValidatorXSSException if one of the parameters fails
	 * 
	 */
	public static void validateNoIllegalColorCharacters(Iterable<String> params)
	throws BeanValidatorXSSException{
		if (params != null){
			for(String param:params) {
				validateNoIllegalColorCharacters(param);	
			}
		}
	}
	
	/**
	 * validates that the list of string items does not contain any illegal characters.
	 * Should be used with methods that occur after Struts mapping, such as in the ActionForm's
	 * validate method.
	 * @param params an array of string parameters to validate. Null values are skipped. 
	 * @throws BeanValidatorXSSException if one of the parameters fails
	 * 
	 */
	public static void validateNoIllegalColorCharacters(String[] params)
	throws BeanValidatorXSSException	{
		if (params != null){
			for(String param:params) {
				validateNoIllegalColorCharacters(param);	
			}
		}
	}
	
	/**
	 * validates that the string item does not contain any illegal characters.
	 * Should be used with methods that occur after Struts mapping, such as in the ActionForm's
	 * validate method.
	 * @param param a string  parameter to validate. A null value is skipped. 
	 * @throws BeanValidatorXSSException if the parameter fails
	 * 
	 */
	public static void validateNoIllegalColorCharacters(String param)
	throws BeanValidatorXSSException{
		// Rejects any string containing a single quote, double quote, equals sign or less-than
		// sign. Null passes, and so does any input while inactive.
		if (param != null && ACTIVE&& 
			(param.indexOf('\'') != -1 || param.indexOf('\"') != -1 || 
				param.indexOf('=') != -1 || param.indexOf( '<') != -1)){
				
				ActionErrors error = new ActionErrors(); 
				error.add(ActionErrors.GLOBAL_MESSAGE, 
					new ActionMessage("illegal.color.fmt.txt", param));
				BeanValidatorXSSException e = new BeanValidatorXSSException(param, error);
				// The offending value is logged at level 30000 before the exception is thrown.
				LogHelper.getLogWOSession(
					BeanValidator.class).log(Log.WARN, "Probable script attack", e);
				throw e;
		}
		
	}
	
	/**
	 * validates that the string item does not contain any illegal characters.
	 * @param param a string  parameter to validate. 
	 * @throws BeanValidatorXSSException if the parameter fails
	 * 
	 */
	public static void validateGeneralStringContent(String param)throws BeanValidatorXSSException{
		if (param != null && ACTIVE) {
			//first decode it.
			if (param.indexOf('%') != -1){
				try{
					// A string containing '%' is decoded once and only the decoded form is
					// checked. A '%' that starts no escape (e.g. "50% off") leaves the string to the
					// plain check below.
					String decode = URLDecoder.decode(param, "UTF-8");
					validateNoIllegalColorCharacters(decode);
					//the decoded value has been checked, so we are done
					return;
				}catch(UnsupportedEncodingException | IllegalArgumentException e){
					//try and continue
				}
			}
			// This check is reached only when there was no '%', the '%' started no escape or the
			// decoding charset was unsupported.
			if (param.indexOf('\'') != -1 || param.indexOf('\"') != -1 || param.indexOf('=') != -1 || param.indexOf('<') != -1) {
				ActionErrors error = new ActionErrors();
				error.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("illegal.color.fmt.txt", param));
				BeanValidatorXSSException exception= new BeanValidatorXSSException(param, error);
				LogHelper.getLogWOSession(BeanValidator.class).log(Log.WARN, "Probable script attack", exception);
				throw exception;
			}
		}
	}
	
	/**
	 * Determines if the user-defined text string may contain Javascript.  This will
	 * be true where it contains HTML tags. If there is no HTML tag but the string
	 * contains the "SBIP:" protocol, it is not flagged. Otherwise it is flagged
	 * where it contains an opening parenthesis before a closing one.
	 * 
	 * Can be used for both text strings and HTML strings.  It is better to
	 * handcraft the Java client code that defines these strings so that
	 * they never include the raw user strings.
	 * 
	 * @param s the string to check
	 * @return boolean indicating whether or not it may contain scripting
	 */
	public static boolean mayContainScripting(final String s){
		if (CommonUtils.isEmpty(s)){
			return false;
		}
		
		//decode the string repeatedly until it no longer changes.
		final String decodedInput = decode(s);
		
		final int firstOpenHTML = decodedInput.indexOf('<');
		
		// A tag needs a '<' before some later '>'. For example, "a<b>" is flagged and "a>b<" is
		// not.
		final boolean mayContainHTML = (firstOpenHTML > -1 && 
			firstOpenHTML < decodedInput.lastIndexOf('>'));
		
		if (mayContainHTML){
			//good reason to think we have scripting using HTML
			return true;
		}
		
		//if you find SBIP: protocol, and not an HTML tag, then
		//the text is not flagged and the parenthesis check is skipped.
		
		if (decodedInput.contains("SBIP:")){
			// The SBIP: check is made only after the HTML check, so a tag still flags a string
			// that contains SBIP:.
			return false;
		}
		final int firstOpenParen = decodedInput.indexOf('(');
		
		// For example, "f(x)" is flagged and ")(" is not.
		return (firstOpenParen > -1 && 
			firstOpenParen < decodedInput.lastIndexOf(')'));
	}
	
	/**
	 * User decoding for parameters that could contain encoded scripting. The value
	 * is URL-decoded repeatedly until it no longer changes.
	 * 
	 * @param url the URL to decode
	 * @return the decoded url
	 */
	public static String decode(final String url){
		if (null == url) {
			return null;
		}
		
		// Starting from "" makes the loop decode any non-empty input at least once.
		String previous = "";
		String decoded = url;
		
		// Each pass removes one layer of encoding. For example, "%2541" becomes "%41", then "A",
		// and stops when a pass changes nothing.
		while (!previous.equals(decoded)) {
			previous = decoded;
			try {
				// If the charset is unsupported or a '%' starts no escape, decoded is unchanged
				// and the loop ends.
				decoded = URLDecoder.decode(decoded, "UTF-8"); //$NON-NLS-1$
			} catch (final UnsupportedEncodingException | IllegalArgumentException useex) {
				// keep calm and carry on
			}
		}
		
		return decoded;
	}
	
}
