package com.ralnoro.apps.citationmigration.sdw42.repository.impl;

import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.services.user.UserContextInterface;

/**
 * General factory for obtaining an appropriate <code>ReposMgr</code>.
 */
public class ReposMgrFactory
{
	/**
	 * A global setting read only at construction time. Changing it later does not affect ReposMgr
	 * instances already built.
	 */
	private static boolean _mutating = true;
	
	/**
	 * Builds the appropriate <code>ReposMgr</code> based on the value of the
	 * <code>mutating</code> flag.
	 * @param admin <code>UserContext</code> for an administrative user.
	 * @return appropriate <code>ReposMgr</code> given the various conditions.
	 * @throws SDWException if an error occurs constructing the <code>ReposMgr</code>.
	 */
	public static ReposMgr newReposMgr(UserContextInterface admin) throws SDWException
	{
		// Both variants run the same constructor, so even the non-mutating one must reach the
		// server at construction.
		ReposMgr rval = _mutating ? new ReposMgr(admin) : new ReposMgrFakingSuccess(admin);
		return rval;
	}
	
	/**
	 * Gets the <code>mutating</code> flag value.
	 * @return true if the {@link ReposMgr} instances returned by this factory will
	 *         attempt to actually mutate the repository layer, false if the mutation
	 *         operations will be suppressed.
	 * @see #setMutating(boolean)
	 */
	public static boolean isMutating()
	{
		return _mutating;
	}
	
	/**
	 * Sets the <code>mutating</code> flag value.  If this flag is set to
	 * <code>false</code>, {@link ReposMgr} instances returned by this factory
	 * will not actually perform some repository mutations.  For example, when
	 * <code>mutating</code> is set to <code>false</code>, methods such as
	 * {@link ReposMgr#moveFolders(ReposDir[], ReposDir, com.ralnoro.services.information.metadata.PathUrl[], ReposDir)},
	 * {@link ReposMgr#delete(ReposDir)}
	 * and
	 * {@link ReposMgr#renameFolder(ReposDir, String)}
	 * will abandon their respective mutation operations.<br>
	 * <br>
	 * This feature is intended to support testing and/or logic assessment
	 * against production servers without actually making any changes.  Think of
	 * this as a semi-functional "Test Mode".
	 * @param mutating true if the {@link ReposMgr} instances returned by this factory will
	 *                 attempt to actually mutate the repository layer, false if the mutation
	 *                 operations will be suppressed.
	 */
	public static void setMutating(final boolean mutating)
	{
		_mutating = mutating;
	}
}
