/*
 * Report chooser in browse mode; it behaves exactly like FileChooserModel with the given
 * repository and adds no members of its own.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;

public class  ReportChooserModel extends FileChooserModel
{
	public ReportChooserModel(CitationRepositoryInterface repository) throws CitationRepositoryException { super(repository); }
}
