/*
 * Read-only view of a file's owner, owner group, actions and path.
 */
package com.ralnoro.apps.content.migration.export.permissions;

public interface OSFilePermission {
	public String getOwner();
	public String getActions();
	public String getOwnerGroup();
	public String getPath();
}
