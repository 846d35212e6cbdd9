/*
 * Report chooser in search mode; it behaves exactly like FileChooserSearchModel with the given
 * repository and adds no members of its own.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;

public class  ReportChooserSearchModel extends FileChooserSearchModel
{
	public ReportChooserSearchModel(CitationRepositoryInterface repository) throws CitationRepositoryException { super(repository); }


}
