package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Implemented by CommentsHelper.
 */
public interface CommentsHelperGUIInterface
{
	/** Whether a comment count is trusted only together with a comments timestamp (property wrs.comments.enforceCount). */
	boolean ENFORCE_COMMENT_COUNT = PropertyHelper.getPropertyAsBool("wrs.comments.enforceCount", true);

	boolean commentsExistForReport(CitationFileInterface report);

	void commentsOperationCompletes(CitationUrl reportUrl);
}
