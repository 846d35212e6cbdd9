package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.form.html.Image;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * <p>
 * Title: ThemeDrivenImage
 * </p>
 * <p>
 * Description: Subclass of Image which adds an ability to use
 * a logical name for the Image resolved via the current Theme.
 * </p>
 * 
 */
public class ThemeDrivenImage extends Image {

	/**
	 * **********************************************************************
	 * Instance Variables
	 * **********************************************************************
	 */
	private String _imageLogicalFileName = null;

	/**
	 * **********************************************************************
	 * Getters and Setters
	 * **********************************************************************
	 */
	public String getImageLogicalFileName() {
		return _imageLogicalFileName;
	}

	public void setImageLogicalFileName(String fileName) {
		_imageLogicalFileName = fileName;
	}

	/**
	 * Retrieves the image URL for this theme-driven image, resolved from the
	 * logical file name through the current theme.
	 * 
	 * @return The resolved image URL, or null if there is no request or no
	 *         logical file name has been set.
	 */
	public final String getImage() {
		// This is final and resolved on every call with no caching, so a theme change takes effect
		// on the next call.
		return _resolveImage();
	}

	/**
	 * Helper method to resolve the image URL for this theme-driven image.
	 */
	private String _resolveImage() {
		HttpServletRequest request = getRequest();
		// Without a request there is no theme to resolve against, so null is returned before the
		// logical name is looked at.
		if (request == null) {
			return null;
		}

		String imageLogicalFileName = getImageLogicalFileName();
		// A null or empty logical name yields null instead of a URL.
		if (CommonUtils.isEmpty(imageLogicalFileName)) {
			return null;
		}
		return ThemeUtils.getImageSourceURL(request, imageLogicalFileName);
	}
}
