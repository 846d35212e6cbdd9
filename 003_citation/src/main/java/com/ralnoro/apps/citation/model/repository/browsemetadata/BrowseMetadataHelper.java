package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.MultiReposMgr;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.cache.ReposCacheHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.util.ISEntityKey;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
* A collection of helper methods for manipulating {@link BrowseMetadataInterface} objects.
*
* <p>A number of methods in this class take {@link SessionScopeManager} as a parameter, even if that parameter
* does not appear to be used, so that the methods of this class are declared consistently.
* </p>
*/
public class BrowseMetadataHelper {

   static final boolean SHOULD_INJECT_MY_FOLDER =
         PropertyHelper.getPropertyAsBool("wrs.browseMetadataHelper.injectMyFolder", true);

   public static final boolean RECURSIVE = true;
   public static final boolean NON_RECURSIVE = !RECURSIVE;

   public static final String TYPE_MAP = "InformationMap";
   public static final String TYPE_REPORT = "Report";
   public static final String TYPE_FOLDER = "Folder";
   public static final String TYPE_STOREDPROCESS = "StoredProcess";
   public static final String TYPE_CUBE = "Cube";
   public static final String TYPE_TABLE = "Table";
   static final String TYPE_METADATA = "Metadata";
   public static final String TYPE_DATAEXPLORATION = "DataExploration";
   public static final String TRANSFORM_ROLE = "TransformRole";

   private BrowseMetadataHelper() {

   }

   /**
   * Creates a new {@link FilterInterface}, configured to filter in folders only.
   *
   * @return the specified filter.
   */
   public static FilterInterface newOMRFilterFoldersOnly() {
      final FilterInterface fi = new Filter();
      fi.setOMRTemplate(TEMPLATE_FOLDERS_ONLY);
      return fi;
   }

   /**
    * Requests only Tree objects with their Name and Subtrees, which is what limits the fetch to
    * folders.
    */
   private static final String TEMPLATE_FOLDERS_ONLY =
         "<TEMPLATES>\n" +
               "   <Tree Name=\"\">" +
               "       <Subtrees/>" +
               "    </Tree>\n" +
               "</TEMPLATES>";

   /**
   * Fetches the entire folder structure, starting at the given one.
   *
   * @param entityKey entity key of the "root" folder.
   * @param os the repository in which the given entity key resides.
   *
   * @return a fetched structure, or <code>null</code> in case of error.
   */
   public static BrowseMetadataInterface getFoldersRecursive(final String entityKey,
         final RepositoryInterface os) {
      final FilterInterface fi = newOMRFilterFoldersOnly();
      BrowseMetadataInterface bmi;

      try {
         bmi = os.browseFetch(entityKey, fi);
      } catch (final Exception e) {
         getLog().log(Log.WARN, e);
         bmi = null;
      }

      return bmi;
   }

   /**
   * Returns a folder entry with a non-recursive "browse fetch" to the
   * repository(s).
   *
   * @param entityKey entity key of the folder.
   *
   * @param scm the SessionScopeManager associated with the current user/session.
   *
   * @return a fetched entry, or <code>null</code> in case of error.
   */
   static public BrowseMetadataInterface getSingleEntry(String entityKey, SessionScopeManager scm) {

      // The repository is picked from the entity key itself. Any failure is logged at level 20000
      // and yields null.
      try {
         final ISEntityKey ek = new ISEntityKey(entityKey);
         final String repos = ek.getRepository();

         final Server server = Server.getServer(scm);
         final RepositoryInterface ri = (RepositoryInterface) server.getInfoServiceRepository(repos);

         final String nonRecursiveEntityKey = entityKey;

         // Only the filter makes this fetch non-recursive; the entity key is passed unchanged.
         final BrowseMetadataInterface retval = ri.browseFetch(
               nonRecursiveEntityKey,
               Filters.getFileFilterForNonRecursiveBrowseFetch());
         noteSuccess(scm, retval);
         return retval;
      } catch (final Exception e) {
         // IGNORE
         final Log log = scm.getLog(BrowseMetadataHelper.class);
         log.log(Log.INFO, "Ignoring unexpected exception", e);
         return null;
      }
   }

   /**
    * Tells the session reconnector the repository answered, but only for a non-null result.
    */
   private static void noteSuccess(final SessionScopeManager smm, final Object o) {

      if (o != null) {
         smm.getSessionReconnector().noteOk();
      }
   }

   /**
   * Returns the entry for the given URL with a non-recursive "browse fetch" to the
   * repository(s).
   *
   * @param url the URL of the entry to fetch.
   *
   * @param scm the SessionScopeManager associated with the current user/session.
   *
   * @return a fetched entry, or <code>null</code> in case of error.
   */
   static public BrowseMetadataInterface getSingleEntry(CitationUrl url, SessionScopeManager scm) {

      BrowseMetadataInterface bmi = null;

      final ReposCacheHelper reposCacheHelper = ReposCacheHelper.getHelper(scm);

      try {
         // Data explorations are found by listing the parent. Folders, reports and untyped URLs go
         // through their entity key. Other types are searched among the parent's members.
         if (url.isDataExploration()) {
            final NameAndInfo nameAndInfo = getDataExploration(url, scm);
            bmi = nameAndInfo.getBrowseMetadata();
         } else {

            if (url.isFolder() || url.maybeIsReport() || url.isUntyped()) {

               String entityKey = reposCacheHelper.getISEntityKey(url,
                     ReposCacheHelper.CacheMiss.ignore);

               // The cache is consulted without failing on a miss. Only on a miss is the
               // repository entry read for its key.
               if (entityKey == null) {
                  final CitationEntryInterface cei = AdapterFactory.getRepository(scm)
                        .getEntry(url);
                  entityKey = toISEntityKey(cei);
               }

               bmi = getSingleEntry(entityKey, scm);
            } else {
               // other types are looked up among the members of the parent folder
               bmi = getSingleEntryOtherType(url, scm);
            }
         }
      } catch (final Exception e) {
         // IGNORE
         scm.getLog(BrowseMetadataHelper.class).log(Log.INFO, "Ignoring expected exception", e);
      }

      // Only successful lookups are cached, so a failure is retried next time.
      if (bmi != null) {
         reposCacheHelper.add(url, bmi);
      }
      return bmi;
   }

   private static BrowseMetadataInterface getSingleEntryOtherType(
         final CitationUrl url,
         final SessionScopeManager scm) {

      BrowseMetadataInterface retVal = null;

      try {

         final String name = url.getFileName();
         String type;
         // If the type cannot be read, matching falls back to name alone.
         try {
            type = url.toPathUrl().getType();
         } catch (RuntimeException ignored) {
            type = null;
         }

         final BrowseMetadataInterface parentBMI = getSingleEntry(url.getParent(), scm);

         if (parentBMI != null) {

            final List members = new ArrayList(parentBMI.getMembers());
            members.addAll(parentBMI.getSubfolders());

            final Iterator iter = members.iterator();

            // An entry whose name and type both match wins and ends the search. If either type is
            // unknown, a same-named entry is kept only as a fallback, and a later one replaces it.
            // Names are compared case-sensitively.
            while (iter.hasNext()) {
               final BrowseMetadataInterface bmi = (BrowseMetadataInterface) iter.next();
               final String name_ = bmi.getName();

               if (name.equals(name_)) {
                  final String smartType = bmi.getSmartType();
                  if (type != null && smartType != null) {
                     if (type.equals(smartType)) {
                        retVal = bmi;
                        break;
                     }
                  } else {
                     retVal = bmi;
                     // keep looking for an exact type match
                  }
               }
            }

         }
      } catch (final Exception e) {
         // IGNORE
         scm.getLog(BrowseMetadataHelper.class).log(Log.INFO, "Ignoring expected exception", e);
      }

      return retVal;
   }

   private static NameAndInfo getDataExploration(
         final CitationUrl url,
         final SessionScopeManager scm) throws CitationRepositoryException {

      NameAndInfo retval = null;

      try {
         final CitationUrl parentUrl = url.getParent();

         final ChooseReportHelper helper = new ChooseReportHelper();
         helper.setMetadataTemplateOverride(TEMPLATE_OF_SMALL_BROWSE_METADATA_PIECES);
         // The smaller metadata template keeps the parent listing light. The first item whose name
         // equals the URL's file name is used.
         final FileDescriptionInterface[] items = helper
               .getAvailableFileDescriptionData(parentUrl, null, scm);

         final String targetName = url.getFileName();

         // matched on the name only
         for (int i = 0; i < items.length; i++) {

            if (targetName.equals(items[i].getName())) {
               retval = ((FileDescriptionImpl) items[i]).getInfo();
               break;
            }
         }
      } catch (final CitationRepositoryException e) {
         throw e;
      } catch (final RuntimeException e) {
         // Runtime failures become reason code 2. No match becomes reason code 3, carrying the URL
         // text.
         throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "");
      }

      if (retval == null) {
         throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, url.toString());
      }

      return retval;
   }

   private static final String TEMPLATE_OF_SMALL_BROWSE_METADATA_PIECES =
         "<Templates>\n" +
               "  <SoftwareComponent Name=\"\" ClassIdentifier=\"\">\n" +
               "     <SoftwareTrees/>\n" +
               "  </SoftwareComponent>\n" +
               "  <Tree Name=\"\" Desc=\"\" TreeType=\"\" PublicType=\"\">" +
               "  </Tree>\n" +
               "  <Transformation>\n" +
               "    <Keywords/>" +
               "    <Properties/>" +
               "    <Notes/>" +
               "  </Transformation>\n" +
               "     <Property>\n" +
               "        <Id/>" +
               "        <Name/>" +
               "        <DefaultValue/>" +
               "     </Property>\n" +
               "</Templates>";

   /**
   * Returns the entity key of the given URL, using the cache where possible.
   *
   * @param url the URL whose entity key is wanted.
   * @param scm the SessionScopeManager associated with the current user/session.
   *
   * @return the URL's entity key.
   */
   public static String toISEntityKey(final CitationUrl url, final SessionScopeManager scm)
         throws CitationRepositoryException {

      String entityKey = null;

      try {
         final ReposCacheHelper cache = ReposCacheHelper.getHelper(scm);
         // The cache is keyed by the URL string. A miss reads the repository entry and stores its
         // key for the next call.
         entityKey = cache.getISEntityKey(url.toUrlStr(),
               ReposCacheHelper.CacheMiss.ignore);

         if (entityKey == null) {
            final CitationEntryInterface entry = AdapterFactory.getEntry(url, scm);
            entityKey = entry.getMetadataEntityKey();
            cache.addEntityKey(url, entityKey);
         }

      } catch (final CitationRepositoryException e) {
         throw e;
      }

      return entityKey;
   }

   /**
    * Never throws: any failure is logged and "" is returned, so callers must handle an empty key.
    */
   public static String toISEntityKey(final CitationEntryInterface cei) {
      String entityKey;
      try {
         entityKey = cei.getMetadataEntityKey();
      } catch (final Exception e) {
         getLog().log(Log.WARN,
               "Ignoring unexpected exception: ", e);
         entityKey = "";
      }
      return entityKey;
   }

   public static String toISEntityKey(final MetadataInterface mi) {
      String entityKey;
      try {
         entityKey = mi.getEntityKey();
      } catch (final Exception e) {
         getLog().log(Log.WARN,
               "Ignoring unexpected exception: ", e);
         entityKey = "";
      }
      return entityKey;
   }

   /**
   * Computes the owner from the given metadata, using the responsible parties
   * whose role is "owner".
   *
   * @param bmi
   *           the metadata to inspect.
   *
   * @return an, possibly empty, string indicating the owner (always
   *         non-<code>null</code>).
   */
   public static String getOwner(final BrowseMetadataInterface bmi) {
      String owner = "";
      try {

         final List list = (List) bmi.get("ResponsibleParties");
         if (list == null || list.isEmpty()) {
            // nothing
         } else {
            Iterator iter = list.iterator();
            final String ROLE = "Role";
            final String OWNER = "owner";

            // Stops at the first non-empty name within one owner party, but the outer loop keeps
            // going. A later owner-role party with a non-empty name therefore replaces an earlier
            // one. The role match ignores case.
            while (iter.hasNext()) {
               final BrowseMetadataInterface cur = (BrowseMetadataInterface) iter.next();
               final String role = (String) cur.get(ROLE);
               if (OWNER.equalsIgnoreCase(role)) {
                  final List persons = (List) cur.get("Persons");
                  if (persons != null) {
                     final Iterator personsIter = persons.iterator();
                     while (personsIter.hasNext()) {
                        final BrowseMetadataInterface person = (BrowseMetadataInterface) personsIter
                              .next();
                        // gets the first non-empty name
                        final String name;
                        name = person.getName();
                        if (CommonUtils.isNotEmpty(name)) {
                           owner = name;
                           break;
                        }
                     }
                  }
               }
            }
         }
      } catch (final RuntimeException e) {
         getLog().log(Log.WARN, e);
      }

      return owner;
   }

   /**
    * Depth-first: the visitor sees each entry before its contents, and subfolders come before
    * members. Folder URLs are built from the name and typed as folders. A failing entry is skipped
    * along with its subtree, and the walk goes on.
    */
   public static void walkTree(final SessionScopeManager scm,
         final CitationUrl parUrl, final List list, final TreeVisitorInterface tvi) {

      final Iterator iter = list.iterator();

      while (iter.hasNext()) {
         try {
            final BrowseMetadataInterface bmi = (BrowseMetadataInterface) iter.next();
            tvi.visitNode( scm, parUrl, bmi);

            if (bmi.isAFolder()) {
               final CitationUrl url = new CitationUrl(parUrl, bmi.getName());
               url.setTypeFolder();
               walkTree(scm, url, joinLists(
                     bmi.getSubfolders(),
                     bmi.getMembers()),
                     tvi);
            }
         } catch (final CitationRepositoryException e) {
            // carry on
         } catch (final RuntimeException e) {
            // carry on
         }
      }
   }

   /**
   * Returns a tree of folder entries.
   *
   * @param url the URL to start the fetch at.
   *
   * @param scm the SessionScopeManager associated with the current user/session.
   *
   * @return a tree of folder entries, or <code>null</code> in case of error.
   */
   public static BrowseMetadataTreeNode createMetadataTreeFoldersOnly(
         final CitationUrl url,
         final SessionScopeManager scm) {
      BrowseMetadataTreeNode node = null;

      try {
         final OMIRepositoryInterface ri = MultiReposMgr.getMultiReposMgr(scm)
               .getInfoServiceRepository(url);

         // A failed fetch returns null. createMetadataTree then throws on it, and the catch below
         // turns that into a null tree.
         final BrowseMetadataInterface bmi = getFoldersRecursive(toISEntityKey(url, scm), ri);
         final boolean knowHaveChildren = RECURSIVE;

         node = createMetadataTree(scm, url, bmi, null, knowHaveChildren);
         addMyFolderIfNeeded(scm, url, ri, null, node);

      } catch (final Exception e) {
         getLog().log(Log.WARN, e);
      }
      return node;
   }

   /**
   * Builds a tree from the given metadata and its subfolders and members.
   *
   * @param scm
   *           the SessionScopeManager associated with the current user/session.
   * @param parentUrl
   *           the URL of the root of the tree.
   * @param bmi
   *           the metadata of the root of the tree.
   * @param filter
   *           defines which entries in the tree will be kept and which will be
   *           excluded.
   * @param knowHaveChildren
   *           if <code>true</code>, the children of folders are added
   *           recursively.
   *
   * @return the root of the tree.
   */
   public static BrowseMetadataTreeNode createMetadataTree(
         final SessionScopeManager scm, final CitationUrl parentUrl,
         final BrowseMetadataInterface bmi,
         final BrowseMetadataFilterInterface filter, final boolean knowHaveChildren) {

      // The root node has no parent. Its children are subfolders followed by members.
      final List children;
      final NameAndInfo nai = new NameAndInfo(scm, bmi, parentUrl);
      final BrowseMetadataTreeNode root = new BrowseMetadataTreeNode(null, nai);

      children = joinLists(
            bmi.getSubfolders(),
            bmi.getMembers());

      fillMetadataTree(scm, parentUrl, root, children, filter, knowHaveChildren);
      return root;
   }

   static BrowseMetadataInterface browseFetchFolder(
         final SessionScopeManager scm,
         final RepositoryInterface ri, final FilterInterface fi,
         final CitationUrl url)
         throws CitationRepositoryException, ServiceException, RemoteException {
      final BrowseMetadataInterface bmi;

      bmi = ri.browseFetch(toISEntityKey(url, scm), fi);
      return bmi;
   }

   /**
   * Returns one or more file entries residing in a given folder.
   *
   * @param url the URL to start the fetch at.
   */
   public static BrowseMetadataTreeNode getFilesAsTree(
         final CitationUrl url,
         final SessionScopeManager scm,
         final BrowseMetadataFilterInterface filter,
         final boolean recurse)
         throws CitationRepositoryException {

      // A null URL is rejected with reason code 5.
      if (url == null) {
         throw new CitationRepositoryException(
               CitationRepositoryException.BAD_PARAMETER,
               "URL cannot be null");
      }

      BrowseMetadataTreeNode fileTree = null;
      // recurse selects both the fetch filter and whether folders are expanded into the tree.
      final FilterInterface fi = recurse
            ? Filters.getFileFilterForRECURSIVEBrowseFetch()
            : Filters.getFileFilterForNonRecursiveBrowseFetch();
      fileTree = getFilesAsTree(url, scm, filter, fi, recurse);
      return fileTree;
   }

   /**
   * Flattens, and returns an array of citation info objects representing the
   * files in the supplied tree. Folders are always descended into.
   *
   * @param btn
   *           the node to begin the flattening at
   * @param doNotRecurse
   *           if <code>true</code>, then the supplied node and every folder
   *           below it are included as well.
   *
   * @return a possibly empty array of citation node info.
   *
   */
   public static NameAndInfo[] flattenTree(
         final BrowseMetadataTreeNode btn, final boolean doNotRecurse) {

      final List nodes = new ArrayList();
      flattenTree(btn, doNotRecurse, nodes);

      final NameAndInfo[] files = new NameAndInfo[nodes.size()];
      for (int i = 0; i < files.length; i++) {
         files[i] = ((BrowseMetadataTreeNode) nodes.get(i)).getInfo();
      }

      return files;
   }

   /**
    * Adds nodes in pre-order. Folders are always descended into, and btn itself is never checked
    * for being a folder. The flag only decides whether btn and each folder node are added too.
    * Example: root holding folder A (with f1) and file f2 gives [root, A, f1, f2] when true and
    * [f1, f2] when false.
    */
   private static void flattenTree(
         final BrowseMetadataTreeNode btn, final boolean doNotRecurse,
         final List files) {

      if (doNotRecurse) {
         files.add(btn);
      }

      final List children = btn.getChildren();
      final Iterator iter = children.iterator();

      while (iter.hasNext()) {
         final BrowseMetadataTreeNode child = (BrowseMetadataTreeNode) iter.next();
         if (child.getInfo().isFolder()) {
            flattenTree(child, doNotRecurse, files);
         } else {
            files.add(child);
         }
      }
   }

   static BrowseMetadataTreeNode getFilesAsTree(
         final CitationUrl url,
         final SessionScopeManager scm,
         final BrowseMetadataFilterInterface filter,
         final FilterInterface fi, final boolean recurse)
         throws CitationRepositoryException {

      final BrowseMetadataTreeNode root;

      try {
         final String entityKey = toISEntityKey(url, scm);
         final RepositoryInterface ri;

         ri = getMetadataRepository(url, scm);

         final BrowseMetadataInterface bmi = ri.browseFetch(entityKey, fi);
         root = createMetadataTree(scm, url, bmi, filter, recurse);
         addMyFolderIfNeeded(scm, url, ri, fi, root);

      } catch (final CitationRepositoryException e) {
         // Reason code 3 is the code getDataExploration uses when an entry is not found. It is
         // rethrown without logging; other codes are logged first. Any other exception is wrapped
         // with code 2.
         if (e.getReasonCode() != CitationRepositoryException.NOT_FOUND) {
            getLog().log(Log.WARN, e);
         }
         throw e;
      } catch (final Exception e) {
         throw new CitationRepositoryException(
               CitationRepositoryException.OPERATION_FAILED,
               e,
               "Getting Info Maps");
      }

      noteSuccess(scm, root);
      return root;
   }

   private static void addMyFolderIfNeeded(
         final SessionScopeManager scm,
         final CitationUrl url,
         final RepositoryInterface ri, final FilterInterface fi,
         final BrowseMetadataTreeNode parent)
         throws CitationRepositoryException, ServiceException, RemoteException {

      // Only a top folder gets the My Folder node, and only when the property is on (default true)
      // and the path helper returns a URL. The node goes after the regular children and has no
      // children of its own. A failed fetch here fails the whole call.
      if (SHOULD_INJECT_MY_FOLDER) {
         if (url.isTopFolder()) {

            final CitationUrl myFolderUrl = scm.getPathHelper().getMyFolder();
            if (myFolderUrl != null) {
               final BrowseMetadataInterface myFolderBMI;
               myFolderBMI = browseFetchFolder(scm, ri, fi, myFolderUrl);

               final NameAndInfo myFolderNAI;
               myFolderNAI = new NameAndInfo(scm, myFolderBMI, myFolderUrl);
               final BrowseMetadataTreeNode myFolderNode = new BrowseMetadataTreeNode(parent,
                     myFolderNAI);
               parent.addChild(myFolderNode);
            }
         }
      }
   }

   private static void fillMetadataTree(
         final SessionScopeManager scm, final CitationUrl parentUrl,
         final BrowseMetadataTreeNode parent,
         final List subfoldersAndMembers,
         final BrowseMetadataFilterInterface filter,
         final boolean knowHaveChildren) {

      // The root's direct children are always filled here, so its child state is authoritative
      // even when nested folders are left unexpanded.
      parent.setAuthoritativelyKnowIfHaveChildren(true);

      final Iterator subFolderIter = subfoldersAndMembers.iterator();

      while (subFolderIter.hasNext()) {
         try {

            final BrowseMetadataInterface bmi = (BrowseMetadataInterface) subFolderIter.next();

            // A rejected entry is dropped along with its whole subtree. A null filter keeps
            // everything.
            if (filter != null) {
               if (!filter.accept(bmi)) {
                  continue;
               }
            }

            final CitationUrl url = buildUrl(parentUrl, bmi);
            final NameAndInfo nai = new NameAndInfo(scm, bmi, url);
            final BrowseMetadataTreeNode node = new BrowseMetadataTreeNode(parent, nai);
            node.setAuthoritativelyKnowIfHaveChildren(knowHaveChildren);
            parent.addChild(node);

            // Folders are expanded only when knowHaveChildren is true. Otherwise their nodes are
            // marked as not knowing whether they have children.
            if (knowHaveChildren && bmi.isAFolder()) {
               final List children = joinLists(
                     bmi.getSubfolders(),
                     bmi.getMembers());
               fillMetadataTree(scm, url, node, children, filter, knowHaveChildren);
            }
         } catch (final RuntimeException e) {
            // carry on
         }
      }
   }

   public static CitationUrl buildUrl(
         final CitationUrl parentUrl,
         final BrowseMetadataInterface bmi) {

      // The URL takes the form parent/name(type), for example parent/Sales(Report). The extra 3 in
      // the capacity covers the '/', '(' and ')'.
      final String parentUrlAsStr = parentUrl.toUrlStrWOPathUrlType();
      final String name = bmi.getName();
      final ISEntityKey ek = new ISEntityKey(bmi.getISEntityKey());

      final String type;

      type = ek.getSmartType();
      final StringBuffer sb = new StringBuffer(
            parentUrlAsStr.length() + name.length() + type.length() + 3);
      sb.append(parentUrlAsStr).append('/').append(name).append('(').append(type).append(')');

      // Returns null if the built string is not accepted as a CitationUrl.
      CitationUrl url = null;
      try {
         url = new CitationUrl(sb.toString());
      } catch (final CitationRepositoryException e) {
         e.printStackTrace();
      }
      return url;
   }

   /**
    * Null lists count as empty, and subfolders always come first. When both lists are empty, the
    * shared immutable empty list is returned, so callers must not add to the result. Otherwise the
    * result is a new list, sized for example 5 for 2 plus 3.
    */
   public static List joinLists(List subfolders, List members) {

      subfolders = subfolders == null ? Collections.EMPTY_LIST : subfolders;
      members = members == null ? Collections.EMPTY_LIST : members;

      final int total = subfolders.size() + members.size();

      final List retval;

      if (total == 0) {
         retval = Collections.EMPTY_LIST;
      } else {
         retval = new ArrayList(total);
         retval.addAll(subfolders);
         retval.addAll(members);
      }

      return retval;
   }

   /**
    * Logs without a session, for static paths that have no scope manager.
    */
   private static Log getLog() {
      return SessionScopeManager.getLogWOSession(BrowseMetadataHelper.class);
   }

   static OMIRepositoryInterface getMetadataRepository(
         final CitationUrl url,
         final SessionScopeManager scm) throws CitationRepositoryException {
      final OMIRepositoryInterface ri = MultiReposMgr.getMultiReposMgr(scm)
            .getInfoServiceRepository(url);
      return ri;
   }

}
