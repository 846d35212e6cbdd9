package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Utility class for managing builders for different help
 * directives
 *
 */
public class HelpDirectiveManager {
   
   /** Help directive for the page's content. */
   public static final String DIRECTIVE_CONTENTS = HelpDirective.DIRECTIVE_CONTENTS;
   
   /** Help directive for the help index. */
   public static final String DIRECTIVE_INDEX = HelpDirective.DIRECTIVE_INDEX;   
   
   /** Help directive for the help search. */
   public static final String DIRECTIVE_SEARCH = HelpDirective.DIRECTIVE_SEARCH;
   
   /**  Help directive for showing the Context Sensitive Help icon in the table of contents. */
   public static final String DIRECTIVE_SHOW_IN_CONTENTS = HelpDirective.DIRECTIVE_SHOW_IN_CONTENTS;
   
   /** 
    * Help directive used for generating a link to trigger quick help. 
    */ 
   public static final String DIRECTIVE_QUICK_HELP = HelpDirective.DIRECTIVE_QUICK_HELP;
      
   /**
    * One registry is shared by every request and session in the JVM, so each entry must carry
    * everything its URL depends on.
    */
   private static final HelpRegistry _registry = new HelpRegistry();
   
   
   /**
    * Calculate the Help URL for the help directive.
    * 
    * @param request the servlet request
    * @param directiveName the help directive name
    * @return the URL targeted at a particular directive, without a topic
    */
   public static String calcUrlNoTopic(HttpServletRequest request, String directiveName) {
      // A new directive is built on every call, so this path never consults or fills the URL
      // cache.
      HelpDirective directive = new HelpDirective(directiveName);
      String rval = directive.calcUrlNoTopic(request);
      return rval;
   } 
         
   /**
    * Check the cache of URLs for a URL that matches the given arguments
    * 
    * @param request the servlet request
    * @param pageType the page type
    * @param topicTag the topic for the link
    * @param pagePath the page path for the link
    * @return cached URL
    */
   public static String checkCache(ServletRequest request,
                                   int pageType, 
                                   String topicTag, 
                                   String pagePath) {      
      return _registry.checkCache(request, 
                                  pageType, 
                                  topicTag, 
                                  pagePath); 
   }
   
   /**
    * Insert an entry into the cache of URLs
    * @param value the URL to insert
    * @param request the servlet request
    * @param pageType the page type
    * @param topicTag the topic for the link
    * @param pagePath the page path for the link
    */
   public static void insertIntoCache(String value, 
                                      ServletRequest request,
                                      int pageType, 
                                      String topicTag, 
                                      String pagePath) {
      _registry.insertIntoCache(value, 
                                request, 
                                pageType, 
                                topicTag, 
                                pagePath);
   }
      
   /**
    * Wipe out what is in the cache
    */
   public static void clearCache() {
      // Drops entries for every locale and product at once. The hit and miss counters are not
      // reset.
      _registry.clear();
   }
   
   
   /**
    * Registry/repository for managing cache URLs. This allows for
    * fast creation of pages by quickly generating hyper links without
    * having to build them each time.
    */
   private static class HelpRegistry {
      private ConcurrentMap _map;
      private int _hits;
      private int _misses;
      
      public HelpRegistry() {
         _map = new ConcurrentHashMap();
      }
      
      /**
       * Check the cache for the given URL based on the incoming arguments.
       * 
       * @param request the servlet request
       * @param pageType the page type
       * @param topicTag the topic for the link
       * @param pagePath the page path for the link
       * @return cached URL
       */
      public String checkCache(ServletRequest request,
                               int pageType, 
                               String topicTag, 
                               String pagePath) {
         // Locale and product come from the request's session, so a lookup only hits an entry
         // inserted under the same session-derived values.
         CacheKey key = toKey(request, pageType, topicTag, pagePath);
         // A null result means a miss. A stored value can never be null, because ConcurrentHashMap
         // rejects null values.
         String rval = (String)_map.get(key);
         synchronized (this) {
            if (rval == null) {
               // These counters are read only by toString.
               _misses++;
            } else {
               _hits++;
            }
         }
         return rval;
      }
      
      /**
       * Insert the given URL into the repository
       * 
       * @param value the URL to insert
       * @param request the servlet request
       * @param pageType the page type
       * @param topicTag the topic for the link
       * @param pagePath the page path for the link
       */
      public void insertIntoCache(String value, 
                                  ServletRequest request,
                                  int pageType, 
                                  String topicTag, 
                                  String pagePath) {
         CacheKey key = toKey(request, pageType, topicTag, pagePath);
         // ConcurrentHashMap throws NullPointerException for a null value, so callers must not
         // cache a null URL. Inserting an equal key replaces the earlier URL.
         _map.put(key, value);
      }
      
      public void clear() {
         _map.clear();
      }
      
      //construct a new cache key from the given arguments
      private CacheKey toKey(ServletRequest request,
                             int pageType, 
                             String topicTag, 
                             String pagePath) {
         SessionScopeManager session = SessionScopeManager.getSessionScopeManager(request);
         String localeStr = HelpDirective.getLocaleStr(session);
         // Product is part of the key, so the same page and topic is cached once per product as
         // well as once per locale.
         String product = HelpDirective.get12Byte(session);
         CacheKey rval = new CacheKey(localeStr, 
                                      product, 
                                      pageType, 
                                      topicTag, 
                                      pagePath);
         return rval;
      }
      
      @Override public String toString() {
         return "HelpRegistry: Cache hits (" + _hits + "), misses (" + _misses + "), size (" + _map.size() + ")";
      }

      
      /**
       * Key class that consists of all of the arguments for a page based on
       * how the URL may need to be generated.
       */
      private static class CacheKey {
         private String _localeStr;
         private String _product;
         private int _pageType;
         private String _topicTag;
         private String _pagePath;
         
         
         CacheKey(String localeStr,
                  String product,
                  int pageType, 
                  String topicTag, 
                  String pagePath) {
            _localeStr = localeStr;
            _product = product;
            _pageType = pageType;
            _topicTag = topicTag;
            _pagePath = pagePath;
         }
         
         @Override public int hashCode() {
            // With pageType 2 and all strings null, the hash is 2*17 + 101*(59+103+157+7) = 32960.
            // Larger string hashes may overflow int and wrap, which still yields a usable hash.
            int rval = _pageType*17;
            rval += strHash(_product)*59;
            rval += strHash(_topicTag)*103;
            rval += strHash(_pagePath)*157;
            rval += strHash(_localeStr)*7;       
            return rval;
         }
         
         @Override public boolean equals(Object obj) {
            boolean rval = false;
            if (obj instanceof CacheKey) {
               CacheKey other = (CacheKey)obj;
               
               // This must compare exactly the fields that hashCode combines. Adding a field to
               // one without the other breaks map lookups.
               rval = _pageType == other._pageType &&
                      equalsConsiderNull(_topicTag, other._topicTag) &&
                      equalsConsiderNull(_pagePath, other._pagePath) &&
                      equalsConsiderNull(_product, other._product) &&
                      equalsConsiderNull(_localeStr, other._localeStr);
            }
            return rval;
         }
         
         
         private static int strHash(String s) {
             // A null field hashes to the fixed value 101 rather than throwing, so keys with null
             // topic, path, product or locale are allowed.
             return s == null ? 101 : s.hashCode();
         }
         
         private static boolean equalsConsiderNull(String s1, String s2) {
            return CommonUtils.equalsConsiderNull(s1, s2);
         }
      }
   }
}
