// Stand-in for the maker's platform class com.ralnoro.services.information.UserFolderType: which
// folder of a user's home is meant.
package com.ralnoro.services.information;

public final class UserFolderType {
    /** The user's own folder ("My Folder"). */
    public static final UserFolderType MYFOLDER = new UserFolderType("My Folder");
    /** The user's folder itself (holding My Folder). */
    public static final UserFolderType HOMEFOLDER = new UserFolderType("");
    /** The folder where applications keep the user's data. */
    public static final UserFolderType APPFOLDER = new UserFolderType("My Folder/Application Data");

    private final String _path;

    private UserFolderType(String path) {
        _path = path;
    }

    /** The folder's path below the user's folder. */
    public String getPath() {
        return _path;
    }
}
