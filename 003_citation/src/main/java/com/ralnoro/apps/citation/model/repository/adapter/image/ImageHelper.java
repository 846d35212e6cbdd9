package com.ralnoro.apps.citation.model.repository.adapter.image;

import com.ralnoro.apps.citation.model.repository.adapter.BaseRepository;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * The image work of one session: the browser URLs of repository images through the image caches.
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
		return BaseRepository.getImageCacheMgr().getThumbnailUrlForBrowser(_ssm, imageUrl);
	}
}
