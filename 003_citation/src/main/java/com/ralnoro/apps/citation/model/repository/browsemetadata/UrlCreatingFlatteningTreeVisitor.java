package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Visitor that flattens the tree to get a list of name and url objects.
 * Results available via getResults().
 */
public class UrlCreatingFlatteningTreeVisitor implements TreeVisitorInterface {

	/**
	 * Holds accepted nodes in visit order.
	 */
	private List<NameAndInfo> _info = new ArrayList<NameAndInfo>();
	/** Visit method will examine each node before it is included in the collection, to ignore unacceptable types */
	private BrowseMetadataFilterInterface _optionalFilter;

	private static final NameAndInfo[] _resultsPattern = new NameAndInfo[0];

	/**
	 *  Create visitor.
	 * @param optionalFilter filter applies, unless nulled.
	 */
	public UrlCreatingFlatteningTreeVisitor(BrowseMetadataFilterInterface optionalFilter)
	{
		_optionalFilter = optionalFilter;
	}

	/**
	 * @see com.ralnoro.apps.citation.model.repository.browsemetadata.TreeVisitorInterface#visitNode
	 */
	public void visitNode(SessionScopeManager sm, CitationUrl urlOfParentFolder, BrowseMetadataInterface bmi)
	{	// Add any accepted node to internal list
		// A null filter accepts every node. Rejected nodes are never given a URL.
		if ((_optionalFilter == null) || _optionalFilter.accept(bmi))
		{
			CitationUrl url = BrowseMetadataHelper.buildUrl(urlOfParentFolder, bmi);
			NameAndInfo info = new NameAndInfo(sm, bmi, url);
			_info.add ( info );
		}
	}

	/** Results; don't try to examine them in/during visitNode method	 */
	public NameAndInfo[] getResults()
	{
		// Copies into a fresh array when there are results. With none, the shared zero-length
		// pattern itself is returned.
		return _info.toArray(_resultsPattern);
	}

}
