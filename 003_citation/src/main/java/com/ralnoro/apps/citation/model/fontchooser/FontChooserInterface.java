/*
 * Declares two font lists, one of client fonts and one of server fonts. Each is built for a
 * session and locale with an include string and an exclude string, and is given as a raw List.
 */
package com.ralnoro.apps.citation.model.fontchooser;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import java.util.List;
import java.util.Locale;

/**
 * Implemented by FontChooserFactory.
 */
public interface FontChooserInterface
{
	List getListOfClientFonts(SessionScopeManager session, Locale locale, String includeMe, String excludeMe);

	List getListOfServerFonts(SessionScopeManager session, Locale locale, String includeMe, String excludeMe);
}
