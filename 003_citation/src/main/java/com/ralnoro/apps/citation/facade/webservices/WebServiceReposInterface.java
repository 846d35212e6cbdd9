/*
 * Declares the repository calls that the web services reach through Factory.getWebServiceRepos(),
 * which always gives the shared WebServiceRepos. Most calls take a UserCredential. Results come
 * either as a bare Status or as a holder that pairs a Status with a payload fixed at construction:
 * a CitationUrl for created files and folders, an Attachment for file content, FileMetadata, or a
 * List of names.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.report.render.offline.EmbeddedDataGeneratorConfiguration;

/**
 * Implemented by WebServiceRepos.
 */
public interface WebServiceReposInterface
{
	Status addAssociatedFile(UserCredential credential, String fileUrl, String associationName, String associatedFileName, Attachment content);

	Status commitAssociatedFiles(UserCredential credential, String fileUrl, String associationName);

	/**
	 * Gives a HolderUrlStatus, so the new file's CitationUrl arrives together with the Status of
	 * the call; options is a plain int.
	 */
	HolderUrlStatus createFile(UserCredential credential, String folderUrl, String fileName, int options, Attachment mainContent);

	HolderUrlStatus createFolder(UserCredential credential, String folderUrl);

	Status delete(UserCredential credential, String url);

	/**
	 * Every download call gives a HolderDownloadStatus. The pickup call takes a claim ticket
	 * string and a wait limit in seconds instead of a file URL, and one synchronous overload takes
	 * all its inputs as a single DownloadWithDataParams.
	 */
	HolderDownloadStatus downloadWithDataBegin(UserCredential credential, String fileUrl, String promptData, boolean preferPregenerated);

	HolderDownloadStatus downloadWithDataPickup(UserCredential credential, String claimTicket, int maxWaitSec);

	HolderDownloadStatus downloadWithDataSynchronous(DownloadWithDataParams params);

	HolderDownloadStatus downloadWithDataSynchronous(UserCredential credential, String fileUrl, String promptData, boolean preferPregenerated);

	HolderDownloadStatus downloadWithDataSynchronous(UserCredential credential, String fileUrl, String promptData, boolean preferPregenerated, EmbeddedDataGeneratorConfiguration.DownloadClientType downloadClientType);

	HolderAttachmentStatus getAssociatedFile(UserCredential credential, String fileUrl, String associationName, String associatedFileName);

	HolderListStatus getAssociatedFileList(UserCredential credential, String fileUrl, String associationName);

	String getAuthenticationDomain();

	HolderAttachmentStatus getFile(UserCredential credential, String fileUrl);

	HolderMetadataStatus getFileMetadata(UserCredential credential, String fileUrl);

	HolderUrlsStatus getKeyUrls(String userName_ignored);

	boolean getPreferPregeneratedReport();

	boolean getPreferPregeneratedReportOldAmo();

	Boolean getShouldLogoffAfterRender();

	String getStandardAssociationPrefix();

	void logoff(UserCredential credential);

	/**
	 * Two logon overloads, one of which also takes a servlet URL string; both give a bare Status.
	 */
	Status logon(UserCredential credential);

	Status logon(UserCredential credential, String servletHttpUrl);

	Status setFileMetadata(UserCredential credential, String fileUrl, FileMetadata metadata);
}
