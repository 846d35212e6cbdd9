/*
 * Holds two label and value pairs under the name passed to Info, one for the viewer version and
 * one for the builder version. Its display string uses only the builder pair.
 */
package com.ralnoro.apps.OLAPViewerBuilder.util;

/**
 * Object for storing version information
 *
 */
public class VersionInfo extends Info
{
	protected String _version;
   protected String _versionLabel;
   protected String _builderVersion;
   protected String _builderVersionLabel;

   public VersionInfo(String name, String versionLabel, String version, String builderVersionLabel, String builderVersion)
   {
      super(name);
      _version = version;
      _versionLabel = versionLabel;
      _builderVersion = builderVersion;
      _builderVersionLabel = builderVersionLabel;
   }

	public String getVersion()
	{
		return _version;
	}

	public String getVersionLabel()
	{
		return _versionLabel;
	}

	public String getBuilderVersion()
	{
		return _builderVersion;
	}

	public String getBuilderVersionLabel()
	{
		return _builderVersionLabel;
	}

   public String toString()
   {
   	// For example, label "Builder" and version "2.1" give "Builder 2.1". A null part shows as
   	// "null".
   	return new StringBuffer().append(getBuilderVersionLabel())
		   .append(" ").append(getBuilderVersion()).toString();
   }
}
