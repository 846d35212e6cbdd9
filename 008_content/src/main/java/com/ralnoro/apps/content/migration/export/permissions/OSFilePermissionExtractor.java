/*
 * Package-private extension of the permission view: callers set the path and optional include and
 * exclude lists, then call extract before reading results.
 */
package com.ralnoro.apps.content.migration.export.permissions;

import java.util.List;

interface OSFilePermissionExtractor extends OSFilePermission
{
	public void setPath(String path);
	
	public void extract();
	
	public OSFilePermission getFilePermission();
	
	public OSPermissionCollection getPermissionsCollection();
	
	public void setIncludeList(List includeList);
	
	public void setGlobalExcludeList(List list);
}
