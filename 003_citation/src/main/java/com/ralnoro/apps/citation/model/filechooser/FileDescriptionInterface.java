/*
 * Extends RemoteFileMetadataInterface with the details of a repository item: name, author,
 * description, keywords, modified date and CitationUrl. It also adds boolean checks for the kind
 * of item, such as folder, table, cube or report file.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapType;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;
import java.util.Date;
import java.util.List;

/**
 * Implemented by FileDescriptionImpl.
 */
public interface FileDescriptionInterface extends RemoteFileMetadataInterface
{
	String getAuthor();

	String getDescription();

	InfoMapType getInfoMapType();

	/**
	 * The keywords come as a raw List with no declared element type.
	 */
	List getKeywords();

	Date getModifiedDate();

	String getName();

	CitationUrl getUrl();

	boolean isCube();

	boolean isFileWithArchivedVersions();

	boolean isFolder();

	boolean isImageFile();

	boolean isInfoMap();

	boolean isMyFolder();

	boolean isPDFFile();

	boolean isRepositoryFile();

	boolean isStoredProcess();

	boolean isTable();

	boolean isWRSReportFile();
}
