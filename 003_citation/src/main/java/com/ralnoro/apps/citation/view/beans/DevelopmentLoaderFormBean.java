package com.ralnoro.apps.citation.view.beans;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;

/**
 * This class represents the backend for the developer utility to load BIP
 * packages onto a server.
 */
public final class DevelopmentLoaderFormBean extends ActionForm 
{

	/**
	 * Limits are in characters. The name limit applies to both the uploaded file name and the
	 * destination.
	 */
	public static final int MAX_NAME_LENGTH = 100;
	public static final int MAX_KEYWORDS_LENGTH = 100;
	public static final int MAX_DESCRIPTION_LENGTH = 200;


	// field to store the local file system file to upload to server.
	private FormFile _localFile = null;


	// field to store the destination file on the server.
	private String _destination = null;


	// field to store the whether to overwrite on the server
	private boolean _overwrite = true;


	// field to store the keywords to associate with the repository 
	// object
	private String _keywords = null;


	// field to store the description of the file
	private String _description = null;


	/**
	 * Set the value of the local file to upload to the server.
	 * @param localFile
	 */
	public void setLocalFile(FormFile localFile) 
	{
		_localFile = localFile;
	}


	/**
	 * Get the value of the local file to upload to the server.
	 * @return ~FormFile~ the local file.
	 */
	public FormFile getLocalFile() 
	{
		return _localFile;
	}


	/**
	 * Set the destination path.
	 * @param destination
	 */
	public void setDestination(String destination) 
	{
		_destination = destination;
	}


	/**
	 * Get the destination path.
	 * @return ~String~ the destination path
	 */
	public String getDestination() 
	{
		return _destination;
	}


	/**
	 * Set the overwrite flag.
	 * @param val
	 */
	public void setOverwrite(boolean val) 
	{
		_overwrite = val;
	}


	/**
	 * Get the overwrite flag.
	 * @return <code>true</code> if existing file should be overwritten.
	 */
	public boolean getOverwrite() 
	{
		return _overwrite;
	}


	/**
	 * Check the overwrite flag.
	 * @return <code>true</code> if existing file should be overwritten.
	 */
	public boolean isOverwrite()
	{
		return _overwrite;
	}


	public void setKeywords(String val) 
	{
		_keywords = val;
	}


	public String getKeywords() 
	{
		return _keywords;
	}


	public void setDescription(String val) 
	{
		_description = val;
	}


	public String getDescription() 
	{
		return _description;
	}


	/**
	 * Called prior to population from request.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) 
	{
		// restore the default overwrite value before the request populates
		// the form.
		_overwrite = true;
	}


	/**
	 * Checks stop at the first failure, so at most one error is added, always with the same key
	 * and message. An empty result means the form is valid.
	 */
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) 
	{
		ActionErrors errors = new ActionErrors();

		// A file name and a destination of 1 to 100 characters are required. Null keywords and
		// description are accepted.
		if (_localFile == null || _localFile.getFileName() == null 
			|| _localFile.getFileName().length() < 1 
			|| _localFile.getFileName().length() > MAX_NAME_LENGTH)
		{
			errors.add("developmentLoaderError", new ActionMessage(
					"error.development.loader.txt"));
		}
		else if (_destination == null || _destination.length() < 1
				|| _destination.length() > MAX_NAME_LENGTH)
		{
			errors.add("developmentLoaderError", new ActionMessage(
					"error.development.loader.txt"));
		}
		else if (_keywords != null && _keywords.length() > MAX_KEYWORDS_LENGTH)
		{
			errors.add("developmentLoaderError", new ActionMessage(
					"error.development.loader.txt"));
		}
		else if (_description != null && 
				_description.length() > MAX_DESCRIPTION_LENGTH)
		{
			errors.add("developmentLoaderError", new ActionMessage(
					"error.development.loader.txt"));
		}

		return errors;
	}


	/**
	 * Null fields print as "null".
	 */
	public String toString() 
	{
		StringBuffer content = 
			new StringBuffer(this.getClass().getName() + " Content dump:\n");
		
		content.append("Local File  = ").append(getLocalFile());
		content.append("Destination = ").append(getDestination());
		content.append("Overwrite   = ").append(getOverwrite());
		content.append("Keywords    = ").append(getKeywords());
		content.append("Description = ").append(getDescription());

		return content.toString();
	}
	
}
