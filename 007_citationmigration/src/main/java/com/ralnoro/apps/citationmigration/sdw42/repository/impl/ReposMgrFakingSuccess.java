package com.ralnoro.apps.citationmigration.sdw42.repository.impl;

import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

/**
 * Variation of the <code>ReposMgr</code> which does not actually change / mutate the repository.
 * Used instead of <code>ReposMgr</code> when the factory's <code>mutating</code> flag is <code>false</code>.
 */
class ReposMgrFakingSuccess extends ReposMgr
{
	/**
	 * The inherited constructor still contacts the server, so this variant needs a live admin
	 * session.
	 */
	public ReposMgrFakingSuccess(UserContextInterface admin) throws SDWException
    {
	    super(admin);
    }

	/**
	 * Prints the folders that would be moved. Nothing is moved and no destination is updated.
	 */
	public void moveFolders(ReposDir[] srcs, ReposDir srcDir, PathUrl[] extraFilesToMove, ReposDir dest) throws SDWException
    {
		StringBuffer buf = new StringBuffer();
		buf.append("*\n* Non-Changing IMPL - Refusing **move** (").append(srcs.length).append(") folders to (").append(dest).append(")\n*");
		for(int i = 0; i < srcs.length; i++)
		{
			buf.append("\t(").append(srcs[i]).append(")\n*");
		}
		System.out.println(buf);
    }
	
	/**
	 * Overrides the base implementation behavior to indicate that
	 * this <code>ReposMgr</code> does not truly mutate the repository.
	 * @return <code>false</code>.
	 */
	public boolean isMutating()
    {
		return false;
    }
	
	/**
	 * Overrides the base implementation behavior to display details for the
	 * delete without any actual repository mutation.
	 * @param src folder that would be deleted.
	 * @throws SDWException never.
	 */
	public void delete(ReposDir src) throws SDWException
	{
		StringBuffer buf = new StringBuffer();
		buf.append("*\n* Non-Changing IMPL - Refusing **delete** (").append(src).append(")\n*");
		System.out.println(buf);
	}
	
	/**
	 * Always reports false, as if the folder was not deleted.
	 */
	public boolean deleteIfMostlyEmpty(ReposDir src) throws SDWException
	{
		StringBuffer buf = new StringBuffer();
		buf.append("*\n* Non-Changing IMPL - Refusing **deleteIfMostlyEmpty** (").append(src).append(")\n*");
		System.out.println(buf);
		return false;
	}
	
	/**
	 * Overrides the base implementation behavior to display details for the
	 * rename without any actual repository mutation.
	 * @param src folder that would be renamed.
	 * @param newName folder would be renamed to this name.
	 * @throws SDWException never.
	 */
	public void renameFolder(ReposDir src, String newName) throws SDWException
	{
		StringBuffer buf = new StringBuffer();
		buf.append("*\n* Non-Changing IMPL - Refusing **rename** (").append(src).append(") to (").append(newName).append(")\n*");
		System.out.println(buf);
	}
	
	/**
	 * Only mutations that are overridden here are suppressed. Inherited methods such as
	 * copyFilesRecursive, getFolder with create true, and removeAllPermissions still change the
	 * repository. Inside copyFilesRecursive only the delete step is skipped, because it calls the
	 * overridden delete.
	 */
	public void setTreeTypeToSystem(ReposDir src) throws SDWException
	{
			StringBuffer buf = new StringBuffer();
			buf.append("*\n* Non-Changing IMPL - Refusing **setTreeTypeToSystem** (").append(src).append(")\n*");
			System.out.println(buf);
	}
}
