/*
 * Declares two URL getters, an HTTP one and a Sbip one, each worked out for the
 * SessionScopeManager passed in.
 */
package com.ralnoro.apps.citation.model.repository.adapter.exceptionhighlightingimage;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Implemented by ExceptionHighlightingImageManager, ImageUploader.
 */
public interface ExceptionHighlightingImageInterface
{
	String getHttpUrl(SessionScopeManager ssm);

	String getSbipUrl(SessionScopeManager ssm);
}
