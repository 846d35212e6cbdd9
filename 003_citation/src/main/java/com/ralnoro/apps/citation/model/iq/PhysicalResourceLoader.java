/*
 * Looks up the physical OLAP cube or SAS table that a citation URL points to. getCube and getTable
 * first ask MapOnTheFlyServices for the item behind the URL. From it they read the item's name,
 * its schema or library name, and the name of the server context it is deployed to. They then
 * search the software servers from IntelligentQueryMetadataServiceFactory for a server with that
 * label, then a schema or library on it, then the cube or table by label. Each lookup returns null
 * on no match, and the next step passes null through, so an unmatched name yields null rather than
 * an exception.
 */
package com.ralnoro.apps.citation.model.iq;

import com.ralnoro.apps.citation.model.repository.MapOnTheFlyServices;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceFactory;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.OlapServer;
import com.ralnoro.iquery.metadata.physical.SASLibrary;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.iquery.metadata.physical.SASWorkspaceServer;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.OLAPSchema;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.services.information.metadata.olap.CubeInterface;
import com.ralnoro.services.information.metadata.olap.OLAPSchemaInterface;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Only static helpers; getCube and getTable are the package-visible entry points and the others
 * are private steps of them.
 */
public final class PhysicalResourceLoader {

	/**
	 * Returns the workspace server whose label equals pName exactly, or null. The server query
	 * runs only for repositories that are OMIRepositoryInterface instances. The repository is not
	 * passed to the query, so each such repository repeats the same session-wide query until one
	 * finds a match. A null pName matches nothing, because equals(null) is false.
	 */
	private static SASWorkspaceServer getDataSetServer(String pName, SessionScopeManager pSessionManager) throws MetadataException, RemoteException {
		List types = new LinkedList();
		types.add(SASWorkspaceServer.class);
		List repositories = pSessionManager.getSessionContext().getUserContext().getRepositories();
		SASWorkspaceServer dataSetServer = null;
		
		if (repositories != null) {
			for (int i=0; i<repositories.size(); i++) {
				RepositoryInterface repository = (RepositoryInterface)repositories.get(i);
				if (repository instanceof OMIRepositoryInterface) { 
					List servers = IntelligentQueryMetadataServiceFactory.newService().getSoftwareServers(pSessionManager.getSessionContext(), types);
					dataSetServer = null;
					for (int s=0; s<servers.size(); s++) {
						SASWorkspaceServer currentServer = (SASWorkspaceServer)servers.get(s);
						if (currentServer.getLabel().equals(pName)) {
							dataSetServer = currentServer;
							break;
						}
					}
					// Leaving the repository loop on the first hit keeps the first matching server
					// rather than a later one.
					if (dataSetServer != null) break;
				}
			}
		}
			

		return dataSetServer;
	}

	/**
	 * Returns the first library on the server whose label matches pName under
	 * CommonUtils.equalsConsiderNull. Returns null when the server is null, its library list is
	 * null or no label matches.
	 */
	private static SASLibrary getLibrary(String pName, SASWorkspaceServer pServer) throws MetadataException {

		if (pServer == null) return null;
		List libs = pServer.getSasLibraries();
		SASLibrary lib = null;
		if (libs != null) {
			for (int i=0; i<libs.size(); i++) {
				lib = (SASLibrary)libs.get(i);
				if (CommonUtils.equalsConsiderNull(pName, lib.getLabel())) {
					break;
				} 

				// Clearing lib after each miss makes a full pass without a match return null
				// instead of the last library examined.
				lib = null;

			}

		}

		return lib;
	}

	/**
	 * Same search as getDataSetServer but over SASOlapServer instances, returning at the first
	 * exact label match.
	 */
	private static OlapServer getOlapServer(String pName, SessionScopeManager pSessionManager) throws MetadataException, RemoteException {
		List types = new LinkedList();
		types.add(SASOlapServer.class);

		List repositories = pSessionManager.getSessionContext().getUserContext().getRepositories();
		SASOlapServer server = null;

		if (repositories != null) {
			for (int i=0; i<repositories.size(); i++) {
				RepositoryInterface repository = (RepositoryInterface)repositories.get(i);
				if (repository instanceof OMIRepositoryInterface) {
					List servers = IntelligentQueryMetadataServiceFactory.newService().getSoftwareServers(pSessionManager.getSessionContext(), types);
					for (int s=0; s<servers.size(); s++) {
						if (((SASOlapServer)servers.get(s)).getLabel().equals(pName)) {
							server = (SASOlapServer)servers.get(s);
							return server;
						}
					}
				}
			}
		}
		
		return null;
	}

	private static OlapSchema getOLAPSchema(String pName, OlapServer pServer) throws MetadataException {
		if (pServer == null) return null;
		List schemas = pServer.getOlapSchemas();
		OlapSchema schema = null;
		if (schemas != null) {
			for (int i=0; i<schemas.size(); i++) {
				schema = (OlapSchema)schemas.get(i);
				if (CommonUtils.equalsConsiderNull(pName, schema.getLabel())) {
					break;
				}

				// Reset on a miss so that a pass without a match ends with null rather than the
				// last schema checked.
				schema = null;

			}

		}
		return schema;
	}

	/**
	 * Resolves the URL to a cube through its schema name, the server its schema is deployed to and
	 * the cube name, all matched by label in the physical metadata.
	 */
	static Cube getCube(CitationUrl pUrl, SessionScopeManager pSessionManager) throws CitationRepositoryException {
		try {

			MapOnTheFlyServices ms = MapOnTheFlyServices.getServices(pSessionManager);
			CubeInterface iCube = ms.getCubeFromUrl(pUrl);
			OLAPSchemaInterface schemaInterface = iCube.getOLAPSchema();
			String cubeName = iCube.getName();
			String schemaName = schemaInterface.getName();
			CMetadata oRemoteOLAPEo = schemaInterface.getRepositoryEntity();
			String olapServerName = null;
			// The deploying server is found only through a remote OLAPSchema entity. For any other
			// entity type, or with no ServerContext among its deployed components, olapServerName
			// stays null, no server matches and the method returns null.
			if (oRemoteOLAPEo instanceof OLAPSchema) {
				List ds = ((OLAPSchema)oRemoteOLAPEo).getDeployedComponents();
				for (Iterator it=ds.iterator(); it.hasNext(); ) {
					Object o = it.next();
					if (o instanceof ServerContext) {
						olapServerName = ((ServerContext)o).getName();
						break;
					}
				}
			}
			OlapSchema oSchema = PhysicalResourceLoader.getOLAPSchema(schemaName, PhysicalResourceLoader.getOlapServer(olapServerName, pSessionManager));
			return (oSchema == null)? null: oSchema.getCubeWithLabel(cubeName);
		} catch (Exception e) {
			// Every exception, including runtime ones such as a null item returned for the URL, is
			// rethrown as UNKNOWN_REASON carrying only the original message.
			throw new CitationRepositoryException(CitationRepositoryException.UNKNOWN_REASON, e.getMessage());
		}
	}

	static Table getTable(CitationUrl pUrl, SessionScopeManager pSessionManager) throws CitationRepositoryException {
		try {

			MapOnTheFlyServices ms = MapOnTheFlyServices.getServices(pSessionManager);
			PhysicalTableInterface iTable = ms.getTableFromUrl(pUrl);
			String tableName = iTable.getName();
			SASLibraryInterface libInterface = iTable.getLibrary();
			String dsServerName = null;
			String sasLibName = libInterface.getName();
			// The first ServerContextInterface among the library's servers names the workspace
			// server to search; other entries are skipped.
			for (Iterator it=libInterface.getServers().iterator(); it.hasNext(); ) {
				Object o = it.next();
				if (o instanceof ServerContextInterface) {
					dsServerName = ((ServerContextInterface)o).getName();
					break;
				}
			}
			SASLibrary sasLib = PhysicalResourceLoader.getLibrary(sasLibName, PhysicalResourceLoader.getDataSetServer(dsServerName, pSessionManager));
			return (sasLib == null)? null: PhysicalResourceLoader.getTableWithLabel(sasLib, tableName);
		} catch (Exception e) {
			throw new CitationRepositoryException(CitationRepositoryException.UNKNOWN_REASON, e.getMessage());
		}
	}

	/**
	 * Matches table labels case-insensitively, so "SALES" finds a table labelled "Sales". A null
	 * library, a null name or an empty name returns null without reading the table list.
	 */
	private static Table getTableWithLabel(SASLibrary pSASLibrary, String pTableName) throws MetadataException {
		if ((pSASLibrary == null) || (pTableName == null)) {
			return null;
		} else if (pTableName.length() == 0) {
			return null;
		}

		Table table = null;
		Iterator it = pSASLibrary.getAccessibleTables().iterator();
		while (it.hasNext()) {
			table = (Table)it.next();
			if (table.getLabel().equalsIgnoreCase(pTableName)) {
				break;
			}
			// Reset on a miss so the method returns null, not the last table, when nothing
			// matches.
			table = null;
		}
		return table;
	}

}
