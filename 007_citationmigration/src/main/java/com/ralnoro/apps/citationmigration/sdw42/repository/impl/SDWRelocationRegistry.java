/*
 * Holds one registry for the whole process that records where migrated objects moved, passing
 * old-to-new URL pairs to a lookup service. User relocations go to a users mapping created lazily
 * from the path last set by setInitialUsersPathForRepos, and other relocations go to the service's
 * names mapping. The lookup service starts on first use under a new administrator user from
 * MigrationPFSHelper, and the registry is then registered with that helper for shutdown
 * notification. saveAndDestroy, called directly or through that notification, shuts the service
 * down and destroys the user. Every public method is synchronized.
 */
package com.ralnoro.apps.citationmigration.sdw42.repository.impl;

import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.sdw42.platformservices.MigrationPFSHelper;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.lookup.LookupResultsInterface;
import com.ralnoro.services.information.metadata.lookup.LookupServiceFactory;
import com.ralnoro.services.information.metadata.lookup.LookupServiceInterface;
import com.ralnoro.services.information.metadata.lookup.MappingsInterface;
import com.ralnoro.services.information.metadata.lookup.io.Utils;
import com.ralnoro.services.user.UserContextInterface;

/****************************************************************************
* When new metadata objects are created and referenceable objects (i.e. groups)
* already exist in the new location this object can be used to hold the relocations
* as they occur.
*
* Per-repository state is reset with individualRepositoryComplete().
****************************************************************************/
public class SDWRelocationRegistry
   implements MigrationPFSHelper.ShutdownNotificationInterface
{
	  /**
	   * Created on the first instance() call and kept for the life of the process; because
	   * instance() is synchronized, two threads cannot each create one.
	   */
	  private static SDWRelocationRegistry _instance = null;

      public static synchronized SDWRelocationRegistry instance()
	  {
		  if( _instance == null )
		  {
			  _instance = new SDWRelocationRegistry();
		  }
		  return _instance;
	  }

      private SDWRelocationRegistry()
      {
      }

	  // -----------------------------------------------------------
	  // -----------------------------------------------------------
      // - processing for individual repository
      // -----------------------------------------------------------
	  // -----------------------------------------------------------

      /***********************************************
       * Set the path for initial using group.
       ***********************************************/
      public synchronized void setInitialUsersPathForRepos( PathUrl usersPath )
      {
  		 // Stores a copy rebuilt from the string form. A users mapping that already exists keeps
  		 // its old path until individualRepositoryComplete or saveAndDestroy clears it.
  		 _newUsersDelegatePath = new PathUrl( usersPath.toString() );
      }

      /***********************************************
       * record movement of users copy.
       ***********************************************/
      public synchronized void recordUserRelocation( PathUrl oldHome, PathUrl newHome )
         throws SDWException
      {
    	  // Set the users path first: the mapping is built from whatever path is held at the first
    	  // recording, which is null if none was set.
    	  getUsersDelegate().add( oldHome, newHome );
      }

      /*****************************************************************************
       * Record an object that was copied
       ****************************************************************************/
      public synchronized void recordOtherRelocation( PathUrl oldHome, PathUrl newHome  )
        throws SDWException
      {
     	  // All other objects share the service's single names mapping, which
     	  // individualRepositoryComplete leaves in place.
     	  getService().getNamesDelegate().add( oldHome, newHome );
      }

      /*****************************************************************************
       * use when done migrating one group or repository.
       ****************************************************************************/
      public synchronized void individualRepositoryComplete()
      {
	    // Clears only the per-repository users mapping and its path; the running service and the
	    // administrator user are kept for the next repository.
	    __usersDelegate = null;
	    _newUsersDelegatePath = null;
      }

      // -----------------------------------------------------------
      // -----------------------------------------------------------
      // - helper
      // -----------------------------------------------------------
      // -----------------------------------------------------------
      private MappingsInterface getUsersDelegate()
         throws SDWException
      {
    	  // These private helpers are not synchronized themselves; every caller is a synchronized
    	  // method.
    	  if( __usersDelegate == null )
    	  {
      	      __usersDelegate = getService().newUsersDelegate( _newUsersDelegatePath );
    	  }
     	  return __usersDelegate;
      }

      private LookupServiceInterface getService()
         throws SDWException
      {
    	  if( __service == null )
    	  {
    		  MigrationPFSHelper helper = MigrationPFSHelper.instance();
    		  // A user left over from a failed startService is reused, so it is not registered for
    		  // notification a second time.
    		  if( _unrestrictedUser == null )
    		  {
    		      _unrestrictedUser = helper.getNewAdminUser();
    		      helper.registerForShutdownNotification( this );
    		  }
              LookupServiceInterface service;
              service = LookupServiceFactory.getService();
          	  // __service is assigned only after startService returns, so a failure leaves it null
          	  // and the next call tries again.
          	  service.startService( _unrestrictedUser );
          	  __service = service;
    	  }
     	  return __service;
      }

      // -----------------------------------------------------------
      // -----------------------------------------------------------
      // - tear down
      // -----------------------------------------------------------
      // -----------------------------------------------------------
      @Override
      public synchronized void destroyPFSInProcess()
      {
    	  // Shutdown callback for the registration made in getService.
    	  saveAndDestroy();
      }

      /***********************************************
       * When done, use to make sure delegate files are saved.
       ***********************************************/
      public synchronized void saveAndDestroy()
      {
    	  // The service is shut down only when it was started; the admin user is destroyed even
    	  // when starting the service failed.
    	  if( __service != null )
    	  {
    	      try
    	      {
     			 // A RuntimeException from shutdown is printed, and the fields below are still
     			 // cleared before teardown moves on to the user.
     			 __service.shutdownService();
    	    	 boolean debug = false;
    	    	 if( debug )
    	    	 {
     	             Utils.dump( _unrestrictedUser );
    	    		 __service.startService( _unrestrictedUser );
    	    		 LookupResultsInterface result = null;
    	    		 String oldPath =
	                   "SBIP://METASERVER/Users/sasadm/My Folder/TestHomeFolderParentDir/TestHomeFolderMigration_source/filled folder_3(Folder)";
    	    		 for( int i=0; i<3; i++ )
    	    		 {
    	    			 try
    	    			 {
    	    		       result = __service.lookup( oldPath );
    	    			 }
    	    			 catch( RuntimeException e )
    	    			 {
    	    			     e.printStackTrace( System.out );
    	    			 }
        	    		 if( result == null )
        	    	         SDWLogger.log( SDWLogger.INFO, String.format("lookup (%s) returns null\n", oldPath) );
    	    		 }
    	    		 __service.shutdownService();
    	    	 }
    	      }
    	      catch( RuntimeException e )
    	      {
    	          e.printStackTrace( System.out );
    	      }
    	      // After teardown, the next recording starts a new service, a new administrator user
    	      // and a new users mapping.
    	      __service = null;
    	      __usersDelegate = null;
    	      _newUsersDelegatePath = null;
    	  }
    	  if( _unrestrictedUser != null )
    	  {
    	      try
    	      {
     	          _unrestrictedUser.destroy();
    	      }
    	      catch( Exception  e )
    	      {
    	    	  e.printStackTrace( System.out );
    	      }
    	      // Failures from destroy, checked or unchecked, are printed, and the reference is
    	      // dropped either way.
    	      _unrestrictedUser = null;
    	  }
      }

	// -----------------------------------------------------------
	// -----------------------------------------------------------
    // member
	// -----------------------------------------------------------
	// -----------------------------------------------------------
	  private LookupServiceInterface __service = null;
	  /**
	   * Users mapping for the current repository; null until the first user relocation and again
	   * after each reset.
	   */
	  private MappingsInterface __usersDelegate = null;
	  /**
	   * Administrator context the service runs under; it is created once and kept across failed
	   * service starts until saveAndDestroy.
	   */
	  private UserContextInterface _unrestrictedUser;
	  /**
	   * Path for the next users mapping, set once per repository.
	   */
	  private PathUrl _newUsersDelegatePath = null;
}
