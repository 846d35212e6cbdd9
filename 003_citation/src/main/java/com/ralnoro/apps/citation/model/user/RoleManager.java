/*
 * Fills a session's capabilities from its roles, using one of two strategies chosen when a
 * RoleManager is constructed: a metadata-based implementation or the property-based inner one that
 * checks the user's roles. The first construction runs a synchronized, one-time check that looks
 * up the Software Component through the server. If that check fails, it logs an error, and when
 * the fallback property is set it switches all later instances to the property-based path. The
 * nested checker queries the foundation repository for identity groups, either to find which
 * candidate roles have no direct members or to list one group's member names.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class RoleManager
{

	/**
	 * Read once at class load and defaults to true. validateSoftwareComponent may set it to false,
	 * which only affects instances constructed after that, because the constructor makes the
	 * choice.
	 */
	private static boolean USE_METADATA_IMPL =
		PropertyHelper.getPropertyAsBool(
			"wrs.rolemanager.useMetadataImpl",
			true);

	/**
	 * Defaults to false. It is only consulted when the setup check fails while the metadata
	 * implementation is selected.
	 */
	private static boolean FALLBACK_ON_SETUP_ERROR =
		PropertyHelper.getPropertyAsBool(
			"wrs.rolemanager.fallbackOnConfigError",
			false);
	/**
	 * Set to true after the first setup check whether it succeeded or failed, so the Software
	 * Component lookup runs at most once per loaded class.
	 */
	private static boolean INIT_COMPLETED_ONCE =
		false;

	private SessionScopeManager _session;
	private InternalImpl _impl;


	RoleManager(SessionScopeManager session)
	{
		// Unlocked fast check; the synchronized method checks the flag again, so only one caller
		// performs the lookup.
		if (! INIT_COMPLETED_ONCE)
		{
			validateSoftwareComponent(session);
		}

		_session = session;

		// Read after validation because validation may have turned it off.
		if (USE_METADATA_IMPL)
		{
			_impl =
				new RoleManagerMetadataImpl(this);
		}
		else
		{
			_impl =
				new PropertiesImpl();
		}
	}


	private static synchronized void validateSoftwareComponent(SessionScopeManager session)
	{
		if (INIT_COMPLETED_ONCE)
		{
			return;
		}

		Log log =
			session.getLog(RoleManager.class);

		//
		// Looking up the Software Component fails if
		// it was not configured
		//
		java.lang.Exception failure =
			null;

		try
		{
		   Server.getServer(session).getSoftwareComponent();
		   log.log(
				Log.INFO,
				"Setup looks OK - using Software Component based roles/capabilities");
		}
		catch (java.lang.Exception e)
		{
		   failure = e;
		}


		// A failure while the property-based implementation is already selected is neither logged
		// nor acted on.
		if ((failure!= null) &&
			 USE_METADATA_IMPL)
		{
			if (FALLBACK_ON_SETUP_ERROR)
			{
				String msg =
					"\n***\n*** ROLE MANAGER FALLBACK MODE\n*** The Software Component needed for roles is missing,\n*** but a property allows me to fall back to the previous solution.\n***";

				log.log(
					Log.ERROR,
					msg,
					failure);

				// Static, so every RoleManager constructed after this point gets a PropertiesImpl.
				USE_METADATA_IMPL =
					false;
			}
			else
			{
				log.log(
				   Log.ERROR,
				   new LogL10N("wrs.model.user.rolemanager.missingSoftwareComponent.txt"),
				   failure);

			}
		}

		INIT_COMPLETED_ONCE =
			true;
	}


	void populateCapabilities(Capabilities capabilities)
	{
		_impl.populateCapabilities(capabilities);
	}

	/**
	 * Accessor for the session; the metadata implementation receives this RoleManager in the
	 * constructor.
	 */
	SessionScopeManager getSession()
	{
		return _session;
	}

	private Log getLog()
	{
		return _session.getLog(this);
	}



	public static String getAdminFeatureName()
	{
		return FeatureManager.getAdminFeatureName();
	}

	/**
	 * Returns the direct member names of the named group, or an empty list if getting the
	 * repository throws. Query errors are logged inside the checker, which then returns whatever
	 * names it had gathered.
	 */
	public static List getMemberNamesOfGroup(
		String schedulingAdminGroupName,
		SessionScopeManager adminUser)
	{
      List rval;

		try
		{
         rval = new EmptyGroupChecker().getMemberNamesOfGroup(
				schedulingAdminGroupName,
				adminUser);
		}
		catch (java.lang.Exception e)
		{
         rval = new ArrayList(0);
		}


      return rval;
	}


	/**
	 * Property-based strategy; an inner class because it reads the enclosing manager's _session.
	 */
	private class PropertiesImpl
		implements InternalImpl
	{
		public void populateCapabilities(Capabilities capabilities)
		{
			// Capabilities are left untouched when the user is not logged on or is logging off.
			if (_session.isLoggedOnAndNotLoggingOff())
			{
				FeatureManager featureManager = getFeatureManager();

				String prohibitedRole =
					featureManager.getProhibitedUserRoleName();

				// An empty prohibited-role name skips the check, and an exception from the user
				// context leaves the prohibited flag unchanged.
				if (CommonUtils.isNotEmpty(prohibitedRole))
				{
					try
					{
						if (_session.getUserContext().isInRole(prohibitedRole)) capabilities.setProhibited(true);
					}
					catch (java.lang.Exception e)
					{
						// errors are ignored here
					}
				}


				// Are AUTOMATICALLY granted roles configured?
				String highestRole =
					featureManager.addToCapabilitiesAutograntRoles(capabilities);

				// .. but what are the users ACTUAL roles?
				String[] thisUsersRoles =
					checkMetadataRoles(featureManager.getRoleNames());

				// grant these roles
				for (int i = 0; i < thisUsersRoles.length; i++)
				{
					// Each configured role the user actually holds is added after the autogranted
					// roles, in the order getRoleNames returned them.
					highestRole = thisUsersRoles[i];
					featureManager.addToCapabilities(highestRole, capabilities);
				}

			}
		}


		/**
		 * Returns the names from roleNamesToCheck that the user holds, in input order; checking
		 * {A, B, C} for a user with roles {C, A} gives {A, C}. If reading the roles throws, the
		 * result holds only the names matched so far.
		 */
		private String[] checkMetadataRoles(String[] roleNamesToCheck)
		{
			List rval = new ArrayList(roleNamesToCheck.length);

			try
			{
				List usersActualRoles =
					_session.getUserContext().getRoles();

				// A set gives constant-time membership tests instead of scanning the role list
				// once per name.
				Set actualRolesSet =
					new HashSet(usersActualRoles);
	
				for (int i = 0; i < roleNamesToCheck.length; i++)
				{
					if (actualRolesSet.contains(roleNamesToCheck[i]))
					{
						rval.add(roleNamesToCheck[i]);
					}
				}
			}
			catch (java.lang.Exception e)
			{
				// errors are ignored here
			}


			return (String[])(rval.toArray(new String[rval.size()]));
		}


		/**
		 * Under the singleton's lock, when the manager reports its autogrant roles are not yet
		 * initialized, the candidate names are narrowed to those the repository shows as empty
		 * groups. The narrowed list is then stored back.
		 */
		private FeatureManager getFeatureManager()
		{
			FeatureManager rval = FeatureManager.instance();

			synchronized (rval)
			{
				if (! rval.getAutograntRolesAreInitted())
				{
					String[] rolesToCheck =
						rval.getAutograntPossibleRoleNames();

					String[] emptyRoleNames =
						scanForEmptyRoles(rolesToCheck);

					rval.updateAutograntPossibleRoleNames(emptyRoleNames);

					_session.getLog(this).log(Log.WARN,
						rval);
				}
			}

			return rval;
		}

		/**
		 * Starts by assuming every name is empty and lets the checker remove groups that have
		 * members. On any exception the set is cleared, so no role counts as empty. The array
		 * follows the set's iteration order, not the input order.
		 */
		private String[] scanForEmptyRoles(String[] roleNames)
		{
			Set emptyRoles =
				new HashSet(Arrays.asList(roleNames));

			EmptyGroupChecker checker =
				new EmptyGroupChecker();

			try
			{
				checker.scanForEmptyRoles(emptyRoles, _session);
			}
			catch (java.lang.Exception e)
			{
				emptyRoles.clear();
				getLog().log(Log.WARN,
					"Error scanning for empty 'roles', assuming NO empty roles",
					e);
			}

			String[] rval =
				new String[emptyRoles.size()];

			int i = 0;
			for (Iterator iter = emptyRoles.iterator(); iter.hasNext(); i++)
			{
				rval[i] = (String)iter.next();
			}

			return rval;
		}
	}



	/**
	 * Keeps no instance state; each call gets its repository from the session it is passed.
	 */
	private static class EmptyGroupChecker
	{

		/**
		 * Template asking the repository to return each IdentityGroup with its MemberIdentities
		 * and each Person with its Name.
		 */
		private static final String TOP_GROUP_MEMBERS_TEMPLATE =
			"<Templates>\n" +
			"  <IdentityGroup  Name=\"\">" +
			"      <MemberIdentities/>\n"  +
			"  </IdentityGroup>\n" +
			"  <Person Name=\"\"/>" +
			" </Templates>";

		private static final String KEY_MEMBER_IDENTITIES =
			"MemberIdentities";



		/**
		 * Narrows emptyRoles in place. A failure to get the repository propagates to the caller;
		 * failures of the query itself are handled below.
		 */
		public void scanForEmptyRoles(Set emptyRoles,
			SessionScopeManager session)
		throws CitationRepositoryException
		{
			RepositoryInterface realRepos =
				getRealRepos(session);


			metadataQueryToSeeIfGroupsAreEmpty(
				emptyRoles,
				realRepos);
		}


		private static RepositoryInterface getRealRepos(SessionScopeManager session)
		throws CitationRepositoryException
		{
			RepositoryInterface realRepos =
				Server.getServer(session).getFoundationRepository();

			return realRepos;
		}


		/**
		 * Removes every group that has at least one direct member
		 * from the given set, leaving only the empty groups.
		 */
		private void metadataQueryToSeeIfGroupsAreEmpty(
			Set groupsToCheckForUsers,
			RepositoryInterface realRepos)
		{
			try
			{

				List browseResults =
					metadataQueryListingGroupsMembers(groupsToCheckForUsers,
						realRepos);


				// A group missing from the results stays in the set and counts as empty. If the
				// query fails, the set is cleared so no group counts as empty.
				if (browseResults != null)
				{
					// which groups have at least one member?
					Iterator iter = browseResults.iterator();
					while (iter.hasNext())
					{
						BrowseMetadataInterface browse =
							(BrowseMetadataInterface)iter.next();

						List groupMembers =
							(List)browse.get(KEY_MEMBER_IDENTITIES);

						// A null or empty member list leaves the group in the set.
						if (! CommonUtils.isEmpty(groupMembers))
						{
							String groupName = browse.getName();
							// Results are matched by name. With the set {X, Y}, where X has two
							// members and Y has none, the set becomes {Y}.
							groupsToCheckForUsers.remove(groupName);
						}
					}
				}
			}
			catch (java.lang.Exception e)
			{
				groupsToCheckForUsers.clear();
				SessionScopeManager.getLogWOSession(RoleManager.class).log(Log.WARN,
					new LogL10N("wrs.model.user.rolemanager.groupScanException.txt"),
					e);
			}

		}


		/**
		 * Returns the names of the direct members of the given group.
		 * @param targetGroupName
		 * @param session
		 * @return
		 */
		public List getMemberNamesOfGroup(
			String targetGroupName,
			SessionScopeManager session)
		throws CitationRepositoryException
		{
         RepositoryInterface realRepos = getRealRepos(session);
			
			// A one-name set, so the same query builder used for the empty-role scan can be
			// reused.
			Set groupsToCheckForUsers =
				new HashSet(4);
			groupsToCheckForUsers.add(targetGroupName);

			List rval =
				new ArrayList();

			try
			{
				List browseResults =
					metadataQueryListingGroupsMembers(groupsToCheckForUsers,
						realRepos);


				if (browseResults != null)
				{
					Iterator iter = browseResults.iterator();
					while (iter.hasNext())
					{
						BrowseMetadataInterface browse =
							(BrowseMetadataInterface)iter.next();

						List groupMembers =
							(List)browse.get(KEY_MEMBER_IDENTITIES);

						// Each member is read as a browse object, and only its name is kept.
						Iterator iterator = groupMembers.iterator();
						while (iterator.hasNext())
						{
							BrowseMetadataInterface groupMembersBrowse =
								(BrowseMetadataInterface) iterator.next();
							String memberName = groupMembersBrowse.getName();
							rval.add(memberName);
						}
					}
				}
			}
			catch (java.lang.Exception e)
			{
				SessionScopeManager.getLogWOSession(RoleManager.class).log(Log.WARN,
					new LogL10N("wrs.model.user.rolemanager.groupScanException.txt"),
					e);
			}

			return rval;
		}


		/**
		 * Builds one filter matching IdentityGroup objects whose Name equals any name in the set,
		 * then runs it as a browse search. Any error is rethrown as a CitationRepositoryException
		 * with OPERATION_FAILED.
		 */
		private List metadataQueryListingGroupsMembers(
			Set groupsToCheckForUsers,
			RepositoryInterface realRepos)
		throws CitationRepositoryException
		{


			FilterInterface filter = new Filter();
			filter.setOMRTemplate(TOP_GROUP_MEMBERS_TEMPLATE);
			FilterComponent anyOf = new FilterComponent();
			// match any of the sub components
			anyOf.setAggregation(1);
			for (Iterator iter = groupsToCheckForUsers.iterator();
				iter.hasNext();)
			{
				final int tokenEXACTLY = 0;
				FilterComponent subComp = new FilterComponent(
					"Name",
					tokenEXACTLY,
					(String)iter.next());

				anyOf.addComponent(subComp);
			}
			// The any-of component holds one exact-name sub-component per requested group.
			filter.setFilterComponent(anyOf);

			final String tokenWhereTypeIs = "IdentityGroup";
			filter.setType(tokenWhereTypeIs);

			// OMR query flags (0x84000384)
			final int queryFlags =
				-2080373884;

			filter.setOMRFlags(queryFlags);

			try
			{
				List browseResults;
				{
					browseResults = realRepos.browseSearch(filter);
				}

				return browseResults;
			}
			catch (java.lang.Exception e)
			{
				throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED,
					e,
					"");
			}


		}
	}


	/**
	 * Strategy interface behind populateCapabilities, implemented by PropertiesImpl and
	 * RoleManagerMetadataImpl.
	 */
	interface InternalImpl
	{
		void populateCapabilities(Capabilities capabilities);
	}
}
