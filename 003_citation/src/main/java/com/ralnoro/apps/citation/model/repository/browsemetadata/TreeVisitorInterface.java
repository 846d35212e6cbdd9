/*
 * A callback that receives one browse metadata node at a time, together with the session and the
 * folder the walk started from.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

/**
 * Implemented by ChooseReportTreeVisitor, UrlCreatingFlatteningTreeVisitor.
 */
public interface TreeVisitorInterface
{
	void visitNode(SessionScopeManager sessionScopeManager, CitationUrl startingFolder, BrowseMetadataInterface node);
}
