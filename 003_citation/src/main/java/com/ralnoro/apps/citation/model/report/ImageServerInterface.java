/*
 * Serves a report's images from a directory: openOutputStream writes one by name and extension,
 * makeUrl and getURLTemplate give URLs, and isLegalName and isLegalType check inputs. copyMyself
 * returns another server of the same interface; the directory, URL, stream and longevity methods
 * can throw IOException.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implemented by BaseImageServer.
 */
public interface ImageServerInterface
{
	void closeDirectory();

	ImageServerInterface copyMyself();

	boolean forceRelativeImageURLs();

	File getDirectory() throws IOException;

	String getURLTemplate() throws IOException;

	boolean isLegalName(String name);

	boolean isLegalType(String type);

	String makeUrl(String text, String text2) throws IOException;

	OutputStream openOutputStream(String name, String ext) throws IOException;

	void setImageLongevity(ImageLongevityInterface imageLongevityInterface, SessionScopeManager sessionScopeManager, String text, boolean flag) throws IOException;
}
