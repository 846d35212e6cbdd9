/*
 * Declares a font's actual name, its display name and a name that depends on a
 * SessionScopeManager.
 */
package com.ralnoro.apps.citation.model.fontchooser;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Implemented by WRSFont.
 */
public interface WRSFontInterface
{
	String getActualFont();

	String getDisplayFont();

	String getL10NFontName(SessionScopeManager sessionScopeManager);
}
