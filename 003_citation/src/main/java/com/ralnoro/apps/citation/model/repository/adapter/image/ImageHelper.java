package com.ralnoro.apps.citation.model.repository.adapter.image;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.Filters;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image work of one session: browsing and uploading repository images, and their browser URLs
 * through the image caches.
 */
public class ImageHelper
{
	private final SessionScopeManager _ssm;

	public ImageHelper(SessionScopeManager ssm) {
		_ssm = ssm;
	}

	/**
	 * URL under which the browser gets the thumbnail of the image.
	 */
	public String getThumbnailUrlForBrowser(CitationUrl imageUrl) throws CitationRepositoryException {
		return ImageCacheMgr.instance().getThumbnailUrlForBrowser(_ssm, imageUrl);
	}

	/**
	 * The folders and images in the folder (and below it when recurse is set).
	 */
	public BrowseMetadataTreeNode getImageFoldersAndFiles(CitationUrl folderUrl, boolean recurse)
			throws CitationRepositoryException {
		Filters.TypeSpecificFilter filter = new Filters.TypeSpecificFilter("Folder");
		filter.setOnlyImages(true);
		return BrowseMetadataHelper.getFilesAsTree(folderUrl, _ssm, filter, recurse);
	}

	/**
	 * Stores the image in the folder and makes its thumbnail at once.
	 *
	 * @return the URL of the stored image
	 * @throws CitationRepositoryException reason code 6 when the name is not that of an image
	 */
	public CitationUrl uploadImage(InputStream image, String description, String fileName, CitationUrl folderUrl)
			throws CitationRepositoryException {
		CitationUrl imageUrl = uploadImageWOThumbnail(image, description, fileName, folderUrl);
		try {
			getThumbnailUrlForBrowser(imageUrl);
		} catch (CitationRepositoryException e) {
			// the image is stored; the thumbnail is made again when it is asked for
			_ssm.getLog(this).log(Log.WARN, e);
		}
		return imageUrl;
	}

	/**
	 * Stores the image in the folder, replacing an image of that name, with the description as its
	 * metadata.
	 *
	 * @return the URL of the stored image
	 * @throws CitationRepositoryException reason code 6 when the name is not that of an image
	 */
	public CitationUrl uploadImageWOThumbnail(InputStream image, String description, String fileName,
			CitationUrl folderUrl) throws CitationRepositoryException {
		if (!ReportDescription.isImageTypeFileName(fileName)) {
			throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, fileName);
		}
		CitationDirectoryInterface folder = AdapterFactory.getDirectory(folderUrl, _ssm);
		CitationFileInterface file = folder.createFile(fileName, true);
		try {
			CommonUtils.copyAndCloseOutput(image, file.getOutputStream());
		} catch (IOException e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, fileName);
		}
		ReportDescription descr = file.getReportDescription();
		descr.setDescription(description);
		file.updateMetadata(descr);
		return file.getCitationUrl();
	}
}
