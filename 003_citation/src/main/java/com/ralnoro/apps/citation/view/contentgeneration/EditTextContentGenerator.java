package com.ralnoro.apps.citation.view.contentgeneration;

import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

/**
 * Java object that contains static method to create html for editing the content of a textarea
 * business object.
 * 
 */
public class EditTextContentGenerator {
	public static String createTextHtml(Locale locale, String textId, boolean includeBody) {
		StringBuffer buffer = new StringBuffer();
		// textId is both the iframe id and part of the handler name. Example: "t1" calls
		// onLoad_t1(this), so the page must define that function and the id must fit in a script
		// name.
		buffer.append("<iframe name=\"textValue\" src=\"empty.html\" class=\"htmlEdit\" style=\"width:100%\" title=\"").
		append(L10N.getL10N(locale).getString("sec508.iframe.title.txt")).//$NON-NLS-1$
		append("\" id=\"").//$NON-NLS-1$
		append(textId).
		append("\"").
		append(" onblur=\"return false;\"").
		append(" frameBorder=\"yes\" useHtmlBreak=\"true\" oneditinit=\"onLoad_").//$NON-NLS-1$
		append(textId).
		append("(this);\">");
		if (includeBody) {
			buffer.append("<html><body></body></html>");
		}
		buffer.append("</iframe>");
		return buffer.toString();
	}
}
