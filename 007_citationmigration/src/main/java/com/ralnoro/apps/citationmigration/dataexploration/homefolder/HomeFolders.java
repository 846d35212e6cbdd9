/*
 * Builds, from one XML element, a list of HomeFolder records taken from each Folder under its
 * MatchedFolders children. doAction then moves every record into the named repository through
 * InformationServiceDelegate and maps each old home URL to its new path. Afterwards the old users
 * folder is pruned: its empty subfolders are deleted, and the folder itself is deleted if empty or
 * else renamed, marked System and mapped. A failure on one folder is logged and the rest continue.
 * The list is filled only in the constructor.
 */
package com.ralnoro.apps.citationmigration.dataexploration.homefolder;

import com.ralnoro.apps.citationmigration.dataexploration.common.Logger;
import com.ralnoro.apps.citationmigration.dataexploration.omr.InformationServiceDelegate;
import com.ralnoro.apps.citationmigration.dataexploration.omr.UnrestrictedUser;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.lookup.LookupServiceFactory;
import com.ralnoro.services.information.metadata.lookup.MappingsInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HomeFolders {
    private final String reposName;
    private final String users;
    private final List<HomeFolder> folders;
    private final boolean isFoundation;

    public HomeFolders(final Node node) {
        // The name and users attributes are required: getNamedItem returns null for an absent
        // attribute, so construction then fails with a NullPointerException.
        this.reposName = node.getAttributes().getNamedItem("name").getNodeValue(); //$NON-NLS-1$
        this.users = node.getAttributes().getNamedItem("users").getNodeValue(); //$NON-NLS-1$

        // Only the presence of a foundation attribute counts; its value, even an empty one, is
        // never read.
        if (null == node.getAttributes().getNamedItem("foundation")) { //$NON-NLS-1$
            this.isFoundation = false;
        }
        else {
            this.isFoundation = true;
        }
        this.folders = new ArrayList<HomeFolder>();

        final NodeList nodes = node.getChildNodes();
        // Only direct children named MatchedFolders are read; text nodes and other elements are
        // skipped.
        for (int index = 0; index < nodes.getLength(); index++) {
            final Node child = nodes.item(index);
            if ("MatchedFolders".equals(child.getNodeName())) { //$NON-NLS-1$
                addMatchedFolders(child);
            }
        }
    }

    public void doAction(final UserContextInterface user) throws InitializationException, RemoteException,
            ServiceException {
        // Gets the old path from the 9.1.3 userfolder
        final PathUrl oldPath = new PathUrl(this.users);
        // These mappings are obtained for the old users path; each successful move below adds one
        // entry from the original home URL to the returned path.
        final MappingsInterface mappings =
                LookupServiceFactory.getService().newUsersDelegate(oldPath);

        // Use the Information Service Delegate to move each home folder from
        // the 9.1.3 location into the 9.2 repository.
        final InformationServiceDelegate delegate =
                InformationServiceDelegate.Factory.newInstance(this.reposName,
                        this.isFoundation);
        Logger.log(Logger.ITEM_OK, "Processing 9.1.3 repository entries (" + this.reposName + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        HomeFolder homeFolder = null;
        for (int index = 0; index < this.folders.size(); index++) {
            // The try is inside the loop, so an exception from one move or mapping is logged at
            // PRODUCT_ERROR and the next folder is still processed.
            try {
                homeFolder = this.folders.get(index);
                final PathUrl path = delegate.moveHomeFolder(homeFolder);

                // Map the original home folder path to the new path.
                final PathUrl home = new PathUrl(homeFolder.PathUrl);
                // The mapping is added only after moveHomeFolder returns, so a failed move leaves
                // no mapping for that folder.
                mappings.add(home, path);
                System.out.println("Processing home folder: " + homeFolder); //$NON-NLS-1$
            }
            catch (Exception exc) {
                Logger.log(Logger.PRODUCT_ERROR, exc.getLocalizedMessage());
            }
        }
        // Runs once after the loop, whether or not individual moves failed.
        renameUserFolder();
    }

    /**
     * Empty subfolders are deleted first so the users folder itself may become empty and be
     * deleted. If it is not empty, it is renamed with a ".913" suffix, marked System, and its old
     * path is mapped to the new one. ServiceException and RemoteException are logged, not rethrown.
     */
    private void renameUserFolder() {
        try {
            final UserContextInterface user = UnrestrictedUser.getUserContext();
            final InformationServiceInterface info =
                    CorePlatformServices.getInformationService();
            final PathUrl url913 = new PathUrl(users);
            url913.setType("Folder"); //$NON-NLS-1$
            final ServerInterface server = user.getAuthServer();
            final PathUrl url92 = PathUrl.newPathUrlFromExistingUrl(server, url913);
            final FolderInterface usersFolder =
                    (FolderInterface) info.getObjectByPath(user, url92);

            // Each subfolder is tested once. A subfolder that holds only empty subfolders
            // survives, because removeFolderIfEmpty does not recurse, and it then keeps the users
            // folder from being deleted.
            final List folders = usersFolder.getSubfolders();
            if (null != folders && !folders.isEmpty()) {
                for (int index = 0; index < folders.size(); index++) {
                    final FolderInterface folder = (FolderInterface) folders.get(index);
                    removeFolderIfEmpty(folder);
                }
            }

            // can we remove the users folder from the repository?
            if (!removeFolderIfEmpty(usersFolder)) {
                // set folder name
                usersFolder.setName(usersFolder.getName() + ".913"); //$NON-NLS-1$

                // set folder type to system
                usersFolder.setFolderType("System"); //$NON-NLS-1$
                // Persists the new name and System type; the old url913 is then mapped in the
                // names delegate to the path the folder now reports.
                usersFolder.update();
                final MappingsInterface names =
                        LookupServiceFactory.getService().getNamesDelegate();
                names.add(url913, usersFolder.getPathUrl());
            }
        }
        catch (ServiceException e) {
            Logger.log(Logger.PRODUCT_ERROR, e.getLocalizedMessage());
        }
        catch (RemoteException e) {
            Logger.log(Logger.PRODUCT_ERROR, e.getLocalizedMessage());
        }
    }

    /**
     * Returns true only when the folder had neither items nor subfolders and delete() returned. A
     * null list counts as empty, and service errors go to the caller.
     */
    private boolean removeFolderIfEmpty(final FolderInterface folder)
            throws ServiceException, RemoteException {
        boolean rval = false;

        final List items = folder.getItems();
        // delete only folders without items
        if ((null == items) || (items.isEmpty())) {

            // check subfolders
            final List folders = folder.getSubfolders();
            if ((null == folders) || (folders.isEmpty())) {
                folder.delete();
                rval = true;
            }
        }
        return rval;
    }

    private void addMatchedFolders(final Node node) {

        // do not process folders that have no information
        if (!node.hasChildNodes()) {
            return;
        }

        final NodeList nodes = node.getChildNodes();
        for (int index = 0; index < nodes.getLength(); index++) {
            final Node child = nodes.item(index);
            if ("Folder".equals(child.getNodeName())) { //$NON-NLS-1$
                addMatchedFolder(child);
            }
        }
    }

    private void addMatchedFolder(final Node node) {
        // Each Folder element must carry name, person and url attributes, or the lookup throws a
        // NullPointerException.
        final String name = node.getAttributes().getNamedItem("name").getNodeValue(); //$NON-NLS-1$
        final String person =
                node.getAttributes().getNamedItem("person").getNodeValue(); //$NON-NLS-1$
        final String url = node.getAttributes().getNamedItem("url").getNodeValue(); //$NON-NLS-1$
        // name becomes the person name and person becomes the identifier, and each record takes
        // this element's repository name.
        this.folders.add(new HomeFolder(name, person, url, this.reposName));
    }
}
