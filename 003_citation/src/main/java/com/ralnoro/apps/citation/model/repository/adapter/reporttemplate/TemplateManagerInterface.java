/*
 * Lists, looks up, resets and saves report templates for a session. The list, reset and save calls
 * take an untyped key, while lookup takes a string key.
 */
package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import java.io.InputStream;
import java.util.List;

/**
 * Implemented by ReposTemplateManager, SharedGeneralTemplateManager, TemplateManager.
 */
public interface TemplateManagerInterface
{
	/**
	 * IllegalStateException is unchecked, so callers are not made to handle it.
	 */
	TemplateInfo getTemplateByKey(SessionScopeManager scope, String key) throws IllegalStateException;

	List getTemplates(SessionScopeManager scope, Object key);

	void reset(SessionScopeManager scope, Object key);

	void saveAsTemplate(SessionScopeManager scope, Object key, ReportDescription reportDesc, InputStream is) throws CitationRepositoryException;
}
