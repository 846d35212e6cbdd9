/*
 * Holds one shared instance of a ScopeManager subclass, built lazily on first request, which
 * carries a banner image URL cache stored and read through plain accessors. The inherited hooks
 * report a count of one, a fixed description and singleton status.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.cache.CacheBase;

/**
 * Application-wide caches and the like.
 */
public final class ApplicationScopeManager
   extends ScopeManager
{
   private static final String CLASS_DESCRIPTION = "ApplicationScopeManager";

   private static ApplicationScopeManager _instance = null;

   /**
    * Stays null until setBannerImageUrlCache is called, so callers of the getter must allow for
    * null.
    */
   private CacheBase _bannerImageUrlCache = null;

   private ApplicationScopeManager()
   {
   }

   /**
    * Synchronized so concurrent first calls cannot each construct an instance; every later call
    * returns the same object.
    */
   public static synchronized ApplicationScopeManager getApplicationScopeManager()
   {
      if (_instance == null) {
         _instance = new ApplicationScopeManager();
      }
      return _instance;
   }

   public CacheBase getBannerImageUrlCache()
   {
      return _bannerImageUrlCache;
   }

   public void setBannerImageUrlCache(CacheBase cache)
   {
      _bannerImageUrlCache = cache;
   }

   /**
    * IMPLEMENTED ABSTRACT METHOD
    */
   protected int numMyClassCreated()
   {
      return 1;
   } // numMyClassCreated()

   /**
    * IMPLEMENTED ABSTRACT METHOD
    */
   protected String myClassDescription()
   {
      return CLASS_DESCRIPTION;
   } // myClassDescription()

   /**
    * IMPLEMENTED ABSTRACT METHOD
    */
   protected String myScopeDescription()
   {
      return "Application wide scope";
   } // myScopeDescription()

   /**
    * IMPLEMENTED ABSTRACT METHOD
    */
   protected boolean isSingleton()
   {
      return true;
   } // isSingleton()
}
