package com.ralnoro.apps.citation.model.iq;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.cache.CacheLoaderException;
import com.ralnoro.apps.citation.util.cache.CacheLoaderInterface;
import com.ralnoro.apps.citation.util.cache.LoadingCacheBase;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.InformationMapFactory;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;

/**
 * An instance of this class enables thread-safe, cached access to
 * data source objects (information maps, tables and cubes), keyed by pathUrl.
 * Entries are subject to the maximum age given at construction.
 */
class IndividualInfoMapCache extends LoadingCacheBase implements CacheLoaderInterface
{
   /**
    * This inner class holds any one of the types of data source objects.
    * All but one of the instance variables will be null.
    * @see InfoMapManager
    */
   public static class DataSourceHolder
   {
      /**
       * Obtain the information map instance held here.
       * @return may be null
       */
      public InformationMap getInfoMap()
      {
         return _infoMap;
      }
      /**
       * Obtain the table instance held here.
       * @return may be null
       */
      public Table getTable()
      {
         return _table;
      }
      /**
       * Obtain the cube instance held here.
       * @return may be null
       */
      public Cube getCube()
      {
         return _cube;
      }
      /**
       * Return the single non-null data source of the three possibilities.
       * @return non-null
       */
      public BusinessModelResource getTheOneSource()
      {
         // Each private constructor rejects null and sets exactly one field, so when neither the
         // map nor the table is set, the cube is non-null.
         BusinessModelResource rval;
         if (_infoMap != null)
            rval = _infoMap;
         else if (_table != null)
            rval = _table;
         else
            rval = _cube;
         return rval;
      }

      /**
       * Only the private constructors create holders, so every holder holds exactly one source.
       */
      private DataSourceHolder (InformationMap infoMap)
      {
         if (infoMap==null) throw new NullPointerException();
         _infoMap = infoMap;
      }
      private DataSourceHolder (Table table)
      {
         if (table==null) throw new NullPointerException();
         _table = table;
      }
      private DataSourceHolder (Cube cube)
      {
         if (cube==null) throw new NullPointerException();
         _cube = cube;
      }
      private InformationMap _infoMap;
      private Table _table;
      private Cube _cube;
   }

   /**
    * Constructor for IndividualInfoMapCache.
    * @param maxAgeSec is the maximum age, in seconds, of a cache entry.
    */
   public IndividualInfoMapCache(int maxAgeSec)
   {
      // A constructor cannot pass this to super, so the loader is given as null here and set on
      // the next line.
      super("IndividualInfoMap cache", null);
      setLoader(this);
      setMaxAgeSec(maxAgeSec);
   }

   /**
    * Get the information map holder (contains one instance of map, table, or cube) from the cache,
    * loading it if it is not present.
    * @param pathUrlStr - key into map cache.
    * @param infoMapMgr to interact with repository and metadata connections.
    * @return non-null holder of either a table, a cube, or an info map.
    * @throws CitationIQException if any failure prevents loading the data source object.
    */
   public DataSourceHolder getHolder(String pathUrlStr, InfoMapManager infoMapMgr)
      throws CitationIQException
   {
      try
      {
         // loadObject casts its second argument to InfoMapManager, so the manager passed here must
         // be one.
         DataSourceHolder rval =
            (DataSourceHolder)getOrLoadObject(
               pathUrlStr, infoMapMgr, infoMapMgr.getSessionScopeManager().getLocale());
         return rval;
      }
      catch (CacheLoaderException cle)
      {
         throw new CitationIQException(cle, CitationIQException.LOADER);
      }
   }

   /**
    * Get the assumed single cube at the requested path url.
    * @see #getHolder(String, InfoMapManager)
    */
   public Cube getCube(String pathUrlStr, InfoMapManager infoMapMgr)
      throws CitationIQException
   {
      // A url that loads as another kind of source, for example a table, throws this unchecked
      // exception. The holder that was loaded stays in the cache.
      Cube rval = getHolder(pathUrlStr, infoMapMgr).getCube();
      if (rval == null)
         throw new IllegalStateException("CODE BUG: attempt to get Cube for non-cube: " + pathUrlStr);
      return rval;
   }

   /**
    * Get the assumed single table at the requested path url.
    * @see #getHolder(String, InfoMapManager)
    */
   public Table getTable(String pathUrlStr, InfoMapManager infoMapMgr)
      throws CitationIQException
   {
      Table rval = getHolder(pathUrlStr, infoMapMgr).getTable();
      if (rval == null)
         throw new IllegalStateException("CODE BUG: attempt to get Table for non-table: " + pathUrlStr);
      return rval;
   }

   /**
    * Get the assumed single info map at the requested path url.
    * @see #getHolder(String, InfoMapManager)
    */
   public InformationMap getInfoMap(String pathUrlStr, InfoMapManager infoMapMgr)
      throws CitationIQException
   {
      InformationMap rval = getHolder(pathUrlStr, infoMapMgr).getInfoMap();
      if (rval == null)
         throw new IllegalStateException("CODE BUG: attempt to get info map for non-map: " + pathUrlStr);
      return rval;
   }

   /**
    * Get the InformationMap with the identifying value
    * contained in the BriefInformationMap. If not in the cache, load it using
    * the brief map and cache it.
    * @see #getInfoMap(String, InfoMapManager)
    */
   public InformationMap getInfoMap(BriefInformationMap briefInfoMap, InfoMapManager infoMapMgr)
      throws CitationIQException
   {
      InformationMap rval;
      DataSourceHolder holder;
      String pathUrlStr;
      try {
         pathUrlStr = briefInfoMap.getPathUrl().toString();
      }
      catch (RemoteException re)
      {
         throw new CitationIQException(re, CitationIQException.REMOTE);
      }
      catch (ServiceException se)
      {
         throw new CitationIQException(se, CitationIQException.SERVICE);
      }

      // The key is the brief map's pathUrl string, the same form of key that getHolder uses.
      holder = (DataSourceHolder)getObjectNoLoad(pathUrlStr);
      if (holder == null)
      {
         // The lock is the cache instance, and the second lookup inside it keeps two callers that
         // both missed from loading the same map twice. The load runs while the lock is held, so a
         // miss on any other key through this method waits for it.
         synchronized(this) {
            holder = (DataSourceHolder)getObjectNoLoad(pathUrlStr);
            if (holder == null)
            {
               holder = new DataSourceHolder(loadInfoMap(briefInfoMap, infoMapMgr));
               putObject(pathUrlStr, holder);
            }
         } // end synchronized block
      }
      rval = holder.getInfoMap();
      if (rval == null)
         throw new IllegalStateException("CODE BUG: attempt to get info map for non-map: " + pathUrlStr);
      return rval;
   }

   /**
    * Implement the CacheLoaderInterface to allow loading of a data source object
    * transparently into the cache instance managed by this parent class.
    * @param pathUrlStr must be a non-null String containing a pathUrl.
    * @param infoMapMgr must be a non-null InfoMapManager.
    * @throws CacheLoaderException if any failure occurs.
    */
   @Override
   public Object loadObject(Object pathUrlStr, Object infoMapMgr)
      throws CacheLoaderException, ClassCastException
   {
      // The casts sit inside the try, so an argument of the wrong type also surfaces as a
      // CacheLoaderException rather than a ClassCastException.
      try {
         return loadDataSourceHolder((String)pathUrlStr, (InfoMapManager)infoMapMgr);
      }
      catch (Exception e)
      {
         throw new CacheLoaderException(e, "Failure loading info map");
      }
   }

   /** Load an InformationMap from the repository as found via the
    * given briefInfoMap instance.
    * @param briefInfoMap - non-null reference to a BriefInformationMap
    * @param infoMapMgr to interact with repository and metadata connections.
    * @return non-null InformationMap.
    */
   private InformationMap loadInfoMap(BriefInformationMap briefInfoMap, InfoMapManager infoMapMgr)
      throws CitationIQException {
      try
      {
         // The start and end log lines come in pairs only on success. A failure logs the error
         // instead of the end line.
         PathUrl pathUrl = briefInfoMap.getPathUrl();
         infoMapMgr.getSessionScopeManager().getLog(this).log(Log.INFO, "  start loadInfoMap(BriefInformationMap [for ", pathUrl, "])");
         IntelligentQueryMetadataServiceInterface iqMetadataService;
         iqMetadataService = infoMapMgr.getIntelligentQueryMetadataService();
         InformationMapFactory mapFactory = infoMapMgr.getInformationMapFactory();
         InformationMap infoMap =
            mapFactory.newInformationMap(
               infoMapMgr.getSessionScopeManager().getSessionContext(),
               iqMetadataService,
               briefInfoMap);
         infoMapMgr.getSessionScopeManager().getLog(this).log(Log.INFO, "  end   loadInfoMap(BriefInformationMap [for ", pathUrl, "])");
         return infoMap;
      }
      catch (RemoteException re)
      {
         infoMapMgr.getSessionScopeManager().getLog(this)
            .log(Log.ERROR, "A remote object failure occurred while loading info map ", re);
         throw new CitationIQException(re, CitationIQException.SERVICE);
      }
      catch (ServiceException se)
      {
         infoMapMgr.getSessionScopeManager().getLog(this)
            .log(Log.ERROR, "A repository error occurred while loading info map ", se);
         throw new CitationIQException(se, CitationIQException.SERVICE);
      }
      catch (MetadataException e)
      {
         infoMapMgr.getSessionScopeManager().getLog(this)
            .log(Log.ERROR, "A repository error occurred while loading info map ", e);
         throw new CitationIQException(e, CitationIQException.SERVICE);
      }
   }

   /** Load an InformationMap from the repository as found via the
    * given pathUrlStr.
    * @param pathUrlStr - non-null path URL of the InformationMap instance to load.
    * @param infoMapMgr to interact with repository and metadata connections.
    * @return non-null InformationMap.
    * @throws CitationIQException if a failure occurs to the SAS metadata servers.
    */
   private InformationMap loadInfoMap(String pathUrlStr, InfoMapManager infoMapMgr)
   throws CitationIQException
   {
      infoMapMgr.getSessionScopeManager().getLog(this)
         .log(Log.INFO, "  start loadInfoMap(pathUrl [", pathUrlStr, "])");
      InformationMap infoMap;
      // Only MetadataException is caught here. The log line saying the load ended is written only
      // when the load succeeds.
      try
      {
         IntelligentQueryMetadataServiceInterface iqMetadataService = infoMapMgr.getIntelligentQueryMetadataService();
         InformationMapFactory mapFactory = infoMapMgr.getInformationMapFactory();
         infoMap =
            mapFactory.newInformationMap(
               infoMapMgr.getSessionScopeManager().getSessionContext(),
               iqMetadataService,
               new PathUrl(pathUrlStr));
      }
      catch (MetadataException me)
      {
         infoMapMgr.getSessionScopeManager().getLog(this)
            .log(Log.ERROR, "A failure occurred while accessing info map from the MetadataService ", me);
         throw new CitationIQException(me, CitationIQException.METADATA);
      }

      infoMapMgr.getSessionScopeManager().getLog(this)
         .log(Log.INFO, "  end   loadInfoMap(pathUrl [", pathUrlStr, "])");
      return infoMap;

   }

   /**
    * Load the data source object with the given pathUrl into the cache.
    * @param pathUrlStr - non-null String having pathUrl value of a data source object to load.
    * The cache key will be this pathUrl.
    * @param infoMapMgr to interact with repository and metadata connections.
    * @return non-null DataSourceHolder.
    * @throws CitationIQException if any failure occurs loading the data source object.
    */
   private DataSourceHolder loadDataSourceHolder(String pathUrlStr, InfoMapManager infoMapMgr)
      throws CitationIQException
   {
      try {
         CitationUrl url = new CitationUrl(pathUrlStr);
         DataSourceHolder rval;
         // The information map test comes first, then cube, then table. A url matching none of
         // them is still loaded as an information map, so an unknown kind fails in the map factory
         // rather than here.
         if (url.isInformationMap())
            rval = new DataSourceHolder(loadInfoMap(pathUrlStr, infoMapMgr));
         else if (url.isCube())
            rval = new DataSourceHolder(loadCube(url, infoMapMgr));
         else if (url.isTable())
            rval = new DataSourceHolder(loadTable(url, infoMapMgr));
         else // otherwise assume it refers to an information map.
            rval = new DataSourceHolder(loadInfoMap(pathUrlStr, infoMapMgr));
         return rval;
      } catch (CitationRepositoryException e) {
         // Only repository failures from parsing the url or loading a cube or table are wrapped
         // here. A CitationIQException from loadInfoMap passes through unchanged.
         throw new CitationIQException(e, CitationIQException.REPOSITORY);
      }
   }

   private Table loadTable(CitationUrl url, InfoMapManager infoMapMgr)
   throws CitationRepositoryException

   {
      return PhysicalResourceLoader.getTable(url, infoMapMgr.getSessionScopeManager());
   }

   private Cube loadCube(CitationUrl url, InfoMapManager infoMapMgr)
   throws CitationRepositoryException

   {
      return PhysicalResourceLoader.getCube(url, infoMapMgr.getSessionScopeManager());
   }

}
