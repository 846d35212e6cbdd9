/*
 * Looks up, lists, creates and deletes role groups in the foundation repository, and copies group
 * memberships between them. Each repository call first gets the foundation repository through the
 * authentication server of the user context given to the constructor, so no repository handle is
 * kept between calls. Searches start from a new type filter on each call and may be narrowed by
 * name. Listing and member reading log results of an unexpected class and drop them instead of
 * failing. Member copying reads the source group's members through getAllMembers, adds each one to
 * the destination and commits the destination once at the end.
 */
package com.ralnoro.apps.citationmigration.sdw42.repository.impl;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.sdw42.platformservices.SDWPlatformServices;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.IdentityGroupInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/*******************************************************************************
* Role helper is a tool to help with the use of 'Role'
* objects in the repository.
*******************************************************************************/
public class RoleHelper
{
	/**
	 * Metadata type used as the filter type for every role search and listing; createRole instead
	 * creates objects of the METADATA_ROLE type.
	 */
	private final static String METADATA_IDENITTY_GROUP = "IdentityGroup";       //$NON-NLS-1$
	private final static String METADATA_ROLE           = "Role";                //$NON-NLS-1$

	/**
	 * Zero-length arrays passed to toArray so the results have the right element type; an empty
	 * list returns these shared instances themselves.
	 */
	private final static IdentityGroupInterface[] EMPTY_IDENT_GROUPS = new IdentityGroupInterface[0];
	private final static IdentityInterface [] EMPTY_IDENT = new IdentityInterface[0];

	/**
	 * Context whose authentication server supplies the foundation repository on every call; it is
	 * set once and not checked for null here.
	 */
	private UserContextInterface _admin = null;

	public RoleHelper( UserContextInterface admin )
	{
		_admin = admin;
	}

	/****************************************************************************
	* Find a role by name.  Null is returned if there is no
	* exact match.
	****************************************************************************/
	public IdentityGroupInterface getRole( String name )
		  throws ServiceException
		  ,      RemoteException
	{
		IdentityGroupInterface rval = null;

		RepositoryInterface foundation = getFoundationRepository();
		// Each call builds a new filter, so the name component set below never carries over into
		// other searches.
		FilterInterface listGroupsFilter = getFilterForListGroups();
		// 0 is the equality operator
		FilterComponent nameComponent = new FilterComponent( "Name", 0, name );
		listGroupsFilter.setFilterComponent( nameComponent );
		// When several groups match, the first one in search order is returned, cast directly,
		// unlike listRoles, which checks the class of each result.
		List roles = foundation.search( listGroupsFilter );
		if( roles != null && !roles.isEmpty() )
			rval = (IdentityGroupInterface) roles.get(0);
		return rval;
	}

	/****************************************************************************
	* Create a list of roles from the foundation repository.
	****************************************************************************/
	public IdentityGroupInterface[] listRoles()
		  throws ServiceException
		  ,      RemoteException
	{
		RepositoryInterface foundation = getFoundationRepository();
		FilterInterface  listGroupsFilter = getFilterForListGroups();
		// No name component is set, so every object of the identity group type in the foundation
		// repository is returned.
		List roles = foundation.search( listGroupsFilter );
		List<IdentityGroupInterface> identityGroups = new ArrayList<IdentityGroupInterface>(roles.size());
		Iterator it = roles.iterator();
		while( it.hasNext() )
		{
			Object o = it.next();
			// Entries of another class are logged at ERROR and left out, so the returned array can
			// be shorter than the search result.
			if( o instanceof IdentityGroupInterface )
			{
				identityGroups.add( (IdentityGroupInterface) o );
			}
			else
			{
				SDWLogger.log( SDWLogger.ERROR, String.format("Error: role query expected %s, received class: %s (%s)\n"
  				                                            ,"IdentityGroupInterface"
  					                                         ,o.getClass()
  					                                         ,o
  					                                         ));
			}
		}
		IdentityGroupInterface[] rval = identityGroups.toArray( EMPTY_IDENT_GROUPS );
		return rval;
	}

	/**
	 * Filters the full listRoles result in memory with a case-sensitive startsWith on each name,
	 * keeping listRoles order; an empty prefix matches every role whose name can be read.
	 */
	public IdentityGroupInterface[] listRolesWithPrefix( String namePrefix )
		  throws ServiceException
		  ,      RemoteException
	{
		IdentityGroupInterface[] roles = listRoles();
		List<IdentityGroupInterface> matches = new ArrayList<IdentityGroupInterface>();
		for( int i=0; i<roles.length; i++ )
		{
			// A role whose name cannot be read or tested is left out of the matches, with no log
			// entry.
			try
			{
				String name = roles[i].getName();
				if( name.startsWith(namePrefix) )
					matches.add( roles[i] );
			}
			catch( Exception e )
			{ }
		}
		return matches.toArray( EMPTY_IDENT_GROUPS );
	}

	/****************************************************************************
	* Create a new Metadata Role in the foundation repository with the specified name.
	* The role object is returned.
	****************************************************************************/
	public IdentityGroupInterface createRole( String name )
		  throws ServiceException
		  ,      RemoteException
	{
		InformationServiceInterface infoService = SDWPlatformServices.getInformationService();
		RepositoryInterface foundation = getFoundationRepository();
		// Creates a METADATA_ROLE object in the foundation repository, passing null as the first
		// argument, and update() commits it before it is returned.
		IdentityGroupInterface rval = (IdentityGroupInterface) infoService.newMetadata( null, name, foundation, METADATA_ROLE );
		rval.update();
		return rval;
	}

	/**
	 * Removes the role by calling delete on the given object itself, without looking it up again
	 * in the repository.
	 */
	public void deleteRole( IdentityGroupInterface role )
		  throws ServiceException
		  ,      RemoteException
	{
		role.delete();
	}

	/****************************************************************************
	* Copy all members from the src Group to the dest Group.  Return the names of
	* the identity groups that were added to the destination group.  This could be
	* an important list because of the potential for group-2-group relationships.
	****************************************************************************/
	public Collection<String> copyAllMembers( IdentityGroupInterface src, IdentityGroupInterface dest )
		  throws ServiceException
		  ,      RemoteException
	{
	    // The src == dest test compares references only.
	    if( src == null || dest == null || src == dest )
	 	    throw new IllegalArgumentException("improper parameters");
	  	List<String> identGroupNames = new ArrayList<String>();
	  	IdentityInterface[] sourceMembers = getAllMembers( src );
	  	for( int i=0; i<sourceMembers.length; i++ )
	  	{
	  		IdentityInterface member = sourceMembers[i];
	  		// Every member is added before the type test, so users and nested groups are both
	  		// copied, but only group names are reported. Example: a source with two users and a
	  		// group named X adds three identities and returns [X].
	  		dest.addIdentity( member );
	  		if( member instanceof IdentityGroupInterface )
	  			identGroupNames.add( member.getName() );
	  	}
	  	// A single update() after all additions commits the destination; if addIdentity throws
	  	// partway through, this commit does not run.
	  	dest.update();
	  	return identGroupNames;
	}

	/**
	 * Returns the source group's members as an array that is never null: an empty member list
	 * gives a zero-length array, and entries that are not identities are logged at ERROR and
	 * skipped.
	 */
	public IdentityInterface[] getAllMembers( IdentityGroupInterface source )
		  throws ServiceException
		  ,      RemoteException
	{
		List members = source.getMembers();
		List<IdentityInterface> rval = null;
		if( SDWCommonUtils.isEmpty(members) )
			rval = new ArrayList<IdentityInterface>(0);
		else
		{
			rval = new ArrayList<IdentityInterface>(members.size());
			Iterator it = members.iterator();
			while( it.hasNext() )
			{
				Object o = it.next();
				if( o instanceof IdentityInterface )
				{
					rval.add( (IdentityInterface) o );
				}
				else
				{
					SDWLogger.log( SDWLogger.ERROR, String.format("Error: expected %s, received class: %s (%s)\n"
	   				                                            ,"IdentityInterface"
	   					                                         ,o.getClass()
	   					                                         ,o
	   					                                         ));
				}
			}
		}
		return rval.toArray( EMPTY_IDENT );
	}

	/**
	 * Asks the administrator context for its authentication server and returns that server's
	 * foundation repository, fetched again on every call.
	 */
	private RepositoryInterface getFoundationRepository()
		  throws ServiceException
		  ,      RemoteException
	{
		ServerInterface server = _admin.getAuthServer();
		RepositoryInterface foundation = server.getFoundationRepository();
  	    return foundation;
	}

	/**
	 * Returns a new Filter limited to the identity group type with no other components; callers
	 * may add components because each call gets its own object.
	 */
	private FilterInterface getFilterForListGroups()
	{
		FilterInterface filter = new Filter();
		filter.setType( METADATA_IDENITTY_GROUP );
		return filter;
	}
}
