/*
 * Stores the files of a template, reached per session by template info and file name: they can be
 * checked, read, linked over HTTP and deleted.
 */
package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import java.io.InputStream;

/**
 * Implemented by ReposTemplateManager, SharedGeneralTemplateManager.
 */
public interface SimpleStorageInterface
{
	/**
	 * Takes no file name, unlike the other lookups, so it acts on the template as a whole.
	 */
	void delete(SessionScopeManager scope, TemplateInfo info) throws CitationRepositoryException;

	boolean exists(SessionScopeManager scope, TemplateInfo templateInfo, String fileName);

	String getHttpRelativeUrl(SessionScopeManager scope, TemplateInfo info, String fileName);

	InputStream getInputStream(SessionScopeManager scope, TemplateInfo info, String filename) throws CitationRepositoryException;

	String getStorageCode();
}
