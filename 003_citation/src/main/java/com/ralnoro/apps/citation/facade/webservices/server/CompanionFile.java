package com.ralnoro.apps.citation.facade.webservices.server;

/**
 * A file sent along with a published report (for example a data file): its name and content.
 */
public class CompanionFile
{
	private String filename;
	private byte[] data;

	public CompanionFile()
	{
	}

	public CompanionFile(String filename, byte[] data)
	{
		this.filename = filename;
		this.data = data;
	}

	public String getFilename()
	{
		return filename;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}
}
