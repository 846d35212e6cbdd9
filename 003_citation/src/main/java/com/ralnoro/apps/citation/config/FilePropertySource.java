/*
 * Records a file as the origin of loaded properties, with the type always FILE. Both constructors
 * build the "FILE: name" display string once, and toString returns it.
 */
package com.ralnoro.apps.citation.config;

import java.io.File;

public class FilePropertySource implements PropertySourceInterface
{
	public FilePropertySource(File file)
	{
		StringBuilder buffer = new StringBuilder();
		
		// A File is stored as its absolute path, so a relative file is resolved against the
		// working directory.
		_resourceName = file.getAbsolutePath();
		
		buffer.append(_FILE_TYPE); 
		buffer.append(": ").append(_resourceName);
		
		_stringRepresentation = buffer.toString();
	}

	public FilePropertySource(String resourceName)
	{
		StringBuilder buffer = new StringBuilder();
		
		// A string name is kept exactly as given, e.g. "/WEB-INF/buildinfo.xml" yields "FILE:
		// /WEB-INF/buildinfo.xml".
		_resourceName = resourceName;
		
		buffer.append(_FILE_TYPE); 
		buffer.append(": ").append(_resourceName);
		
		_stringRepresentation = buffer.toString();
	}
		
	public String getProviderResourceName()
	{
		return _resourceName;
	}

	public String getProviderResourceType()
	{
		return _FILE_TYPE;
	}

	@Override
    public String toString()
    {
		return _stringRepresentation;
    }
	
	private static final String _FILE_TYPE = "FILE";
		
    private String _stringRepresentation;
	private String _resourceName;
}
