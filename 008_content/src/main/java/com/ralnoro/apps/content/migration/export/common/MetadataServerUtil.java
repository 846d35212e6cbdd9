/*
 * Implements MetadataAccess by querying a remote metadata server through the metadata library.
 * connect opens an OMR connection on the shared workspace. Lookups that span repositories first
 * call getRepositories, then run one query per repository through a new object store, using an
 * XMLSELECT filter, a template or both, and group the results into maps keyed by repository name,
 * repository id or context id. Object graphs are walked through association lists: context to
 * logical server to server component to machine, and connection to domain to login. Host checks go
 * through isOnSpecifiedHost and isLocalMachine, and getSpawner reads the host that setHost stored,
 * so setHost has to run first. Library failures are logged and returned as null, false or an empty
 * string rather than thrown.
 */
package com.ralnoro.apps.content.migration.export.common;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.Identity;
import com.ralnoro.metadata.LogicalServer;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.Machine;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdFactory;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.MetadataWorkspace;
import com.ralnoro.metadata.OLAPSchema;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.metadata.Transformation;
import com.ralnoro.metadata.remote.MdOMRConnection;
import com.ralnoro.text.Message;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

/**
 * Class for loading metadata using SAS Open Metadata Foundation classes.
 */
public class MetadataServerUtil implements MetadataAccess {

	private static IOMI omiConnection = null;

	private static MdFactory mdFactory;

	private static MdOMRConnection omrConnection;

	/**
	 * isSpecifiedServer tests whether an interface name ends with this value, so it must match the
	 * end of the connection interface's name.
	 */
	public static final String CONNECTION_TCPIP = "TCPIPConnection";

	/**
	 * Used the same way as CONNECTION_TCPIP, to pick the client connection from a component's
	 * source connections.
	 */
	public static final String CONNECTION_SASCLIENT = "SASClientConnection";

	/**
	 * Application protocol values; getConnectionByType and getConnectionsByType compare the type
	 * they are given with a connection's protocol, ignoring case.
	 */
	public static final String PROTOCOL_OPERATOR = "Operator";

	public static final String PROTOCOL_BRIDGE = "Bridge";

	public static final String PROTOCOL_HTTP = "http";

	public static final String PROTOCOL_CONNECT = "CONNECT";

	public static final String PROTOCOL_MULTIBRIDGE = "MultiBridge";

	private static final String SPAWNER_CLASS_IDENTIFIER = "IOM Spawner";

	// Error Message File Specific messages
	private static final String ERR_LOGICALSERVER = "logical server";

	/**
	 * Each ERR_ value fills the first slot of the unable.serverproperty message and names what
	 * could not be read; the second slot is the server's or connection's name.
	 */
	private static final String ERR_SERVERCONTEXT = "server context";

	private static final String ERR_CONFIGCOMMAND = "config command property";

	private static final String ERR_PROPERTIES = "properties";

	private static final String ERR_CONNECTION = "TCPIP connection";

	private static final String ERR_DOMAIN = "authentication domain";

	/**
	 * Version of the metadata.
	 */
	private String sasVersion = "";

	/**
	 * Host name of the analyzer is running.
	 */
	private String localHost;

	/**
	 * If True, specifies that the analyzer running on the system where the
	 * Metadata tier is installed.
	 */
	private boolean mdTier;

	/**
	 * True when the last call to init made the OMR connection.
	 */
	private boolean connected;
	/**
	 * Map of query templates keyed by metadata type.
	 */
	protected static Map templates = null;

	/**
	 * These fields are public and static, so the last values passed to connect are shared by every
	 * instance and can be read by any class.
	 */
	public static String m_metadataHost = null;

	public static String m_metadataPort = null;

	public static String m_metadataUser = null;

	public static String m_metadataPassword = null;

	static {
		// A raw map; getTemplate casts each value to String, so only strings may be stored here.
		templates = new HashMap();

		/**
		 * Every metadata type is registered with an empty template.
		 */
		templates.put("ServerComponent", "");
		// An empty template means the query sends only its filter: getServerContexts sends nothing
		// extra, and getServerComponentByClassId sends just its XMLSELECT string.
		templates.put("ServerContext", "");
		templates.put("DeployedDataPackage", "");
		templates.put("Login", "");
		templates.put("ClassifierMap", "");
		templates.put("Cube", "");

		// Runs once when the class loads, so the factory settings are in place before any query in
		// this class.
		MdFactory mdFactory = MdObjectFactory.getInstance();

		/**
		 * Debug output and logging of the factory are turned off.
		 */
		mdFactory.setDebug(false);
		mdFactory.setLoggingEnabled(false);
	}

	@Override
	public String getSASVersion() {
		return sasVersion;
	}

	/**
	 * Connects to the specified Metadata Server.
	 * 
	 * @param host
	 *            hostname of the metadata server
	 * @param port
	 *            port number of the metadata server
	 * @param uName
	 *            username to authenticate the metadata server
	 * @param pass
	 *            password to authenticate the metadata server
	 */
	@Override
	public boolean connect(String host, String port, String uName, String pass) {
		// Stored before init runs, so these fields hold the attempted values even when the
		// connection fails.
		m_metadataHost = host;
		m_metadataPort = port;
		m_metadataUser = uName;
		m_metadataPassword = pass;
		// init takes its arguments in a different order (host, user, password, port) from connect,
		// so the port is passed last.
		init(host, uName, pass, port);
		// init logs failures instead of throwing, so the result is taken from the flag it sets
		// when the connection is made.
		return connected;
	}

	/**
	 * Gets the template information. It corresponds to the specified metadata
	 * object type.
	 * 
	 * @param metadataObject
	 *            metadata object type
	 */
	protected String getTemplate(String metadataObject) {
		// Returns null for a type not put in the static block, and an empty string for each type
		// that was.
		return (String) templates.get(metadataObject);
	}

	/**
	 * Creates an OMR connection to the metadata server with the specified
	 * information.
	 * 
	 * @param host
	 *            hostname of the metadata server
	 * @param user
	 *            username to authenticate the metadata server
	 * @param passWord
	 *            password to authenticate the metadata server
	 * @param port
	 *            port number of the metadata server
	 */
	private void init(String host, String user, String passWord, String port) {
		// Reset first, so a failed attempt after an earlier success doesn't report true.
		connected = false;
		try {
			// The workspace comes from a static accessor, so the connection is made on a shared
			// workspace, not on this object.
			MetadataWorkspace metadataworkspace = MetadataWorkspace.getWorkspace();
			// Connect using OMR
			metadataworkspace.makeOMRConnection(host, port, user, passWord);
			// Only reached when makeOMRConnection returns without throwing.
			connected = true;

		} catch (RemoteException exception) {
			// A RemoteException is logged on its own, while an MdException also gets a message
			// naming the host and port.
			AnalyzerHelper.log(exception);
		} catch (MdException exception) {
			AnalyzerHelper.log(exception);

			String exceptionMessage = Message.format(RB.getStringResource("metadata.log.unable.connect.fmt"),
					new String[] { host, port });

			AnalyzerHelper.log(exceptionMessage, exception);
		}
	}

	/**
	 * Returns the server components with the specified class id, keyed by
	 * repository name.
	 */
	@Override
	public Map getServerComponentByClassId(String classId) {
		// Returns null when the repository list can't be read; otherwise a map of repository name
		// to matching components, which may be empty because repositories without a match are left
		// out.
		Map repositories = getRepositories();
		Map serverComponenets = null;
		List servers = null;
		String repositoryName = null;
		if (repositories != null) {
			serverComponenets = new HashMap();
			Iterator keys = repositories.keySet().iterator();
			while (keys.hasNext()) {
				repositoryName = (String) keys.next();
				// The per-repository overload takes the repository id, which is the value in the
				// map from getRepositories.
				servers = getServerComponentByClassId(classId, (String) repositories.get(repositoryName));
				if (!AnalyzerHelper.isEmpty(servers))
					serverComponenets.put(repositoryName, servers);
			}
		}
		return serverComponenets;
	}

	/**
	 * Unlike getServerComponentByClassId, this map is keyed by repository id, not name; a
	 * repository whose query failed (null list) is left out, but an empty list is kept.
	 */
	protected Map getServerContexts() {
		Map repositories = getRepositories();
		Map serverContexts = null;
		List servers = null;
		String repositoryName = null;
		if (repositories != null) {
			serverContexts = new HashMap();
			Iterator keys = repositories.keySet().iterator();
			while (keys.hasNext()) {
				repositoryName = (String) keys.next();
				String reposID = (String) repositories.get(repositoryName);
				servers = getServerContexts(reposID);
				if (servers != null)
					serverContexts.put(reposID, servers);
			}
		}
		return serverContexts;
	}

	@Override
	public Map getConfiguredContexts(String hostName, boolean isMdTier) {
		// Keeps, for each repository id, only the contexts that isConfigured accepts. For example,
		// a repository with contexts A and B, where only B has a component on hostName, maps to
		// [B]; a repository with none is dropped.
		Map mpAlContexts = getServerContexts();
		Map mpValidContexts = new HashMap();
		if (!AnalyzerHelper.isEmpty(mpAlContexts)) {

			Iterator keys = mpAlContexts.keySet().iterator();
			while (keys.hasNext()) {
				// Keys are repository ids, as produced by getServerContexts.
				Object reposID = (String) keys.next();

				List lstAlContexts = (List) mpAlContexts.get(reposID);
				if (!AnalyzerHelper.isEmpty(lstAlContexts)) {
					List lstValidContexts = new ArrayList();
					for (int index = 0; index < lstAlContexts.size(); index++) {
						ServerContext context = (ServerContext) lstAlContexts.get(index);
						if (isConfigured(context, hostName, isMdTier)) {
							lstValidContexts.add(context);
						}
					}
					if (!AnalyzerHelper.isEmpty(lstValidContexts)) {
						mpValidContexts.put(reposID, lstValidContexts);
					}
				}
			}
		}
		// Returns null rather than an empty map when no context in any repository qualifies.
		return AnalyzerHelper.isEmpty(mpValidContexts) ? null : mpValidContexts;
	}

	/**
	 * Walks context, then its using components that are LogicalServers, then their using
	 * components that are ServerComponents, and reports true for the first component on the given
	 * host. Failures from the library give false.
	 */
	protected boolean isConfigured(ServerContext context, String hostName, boolean isMdTier) {
		boolean isConfigured = false;
		List logicalServers = null;
		Object logicalServer = null;
		List serverComponents = null;
		Object serverComponent = null;
		try {
			if (context != null) {
				logicalServers = context.getUsingComponents();
				if (!AnalyzerHelper.isEmpty(logicalServers)) {
					// The !isConfigured test stops the outer loop, because the break below only
					// leaves the inner loop.
					for (int index = 0; index < logicalServers.size() && !isConfigured; index++) {
						logicalServer = logicalServers.get(index);

						if (logicalServer instanceof LogicalServer) {
							serverComponents = ((LogicalServer) logicalServer).getUsingComponents();
							if (!AnalyzerHelper.isEmpty(serverComponents)) {
								for (int cnt = 0; cnt < serverComponents.size(); cnt++) {
									serverComponent = serverComponents.get(cnt);

									if (serverComponent instanceof ServerComponent) {
										if (isOnSpecifiedHost((ServerComponent) serverComponent, hostName, isMdTier)) {
											isConfigured = true;
											break;
										}
									}
								}
							}
						}
					}
				}
			}

		} catch (MdException exception) {
			AnalyzerHelper.log(exception);
		}
		return isConfigured;
	}

	protected List getServerContexts(String repositoryId) {
		String template = getTemplate("ServerContext");
		MdObjectStore objectStore = null;
		List servercontexts = null;
		try {
			// Any exception, not only MdException, is logged and gives null, which
			// getServerContexts then skips.
			objectStore = MdObjectFactory.createObjectStore();
			servercontexts = MetadataUtil.getMetadataObjectsSubset(objectStore, repositoryId,
					"ServerContext", 396, template);
		} catch (Exception exception) {
			AnalyzerHelper.log(exception);
		}
		return servercontexts;
	}

	/**
	 * Returns the server components in the specified repository with the
	 * specified class Id.
	 * 
	 * @param repositoryId
	 *            id of the repository, which needs to be searched
	 */
	protected List getServerComponentByClassId(String ClassId, String repositoryId) {
		// Returns null if the query fails or returns null; otherwise a list, possibly empty, of
		// the components whose class identifier equals ClassId ignoring case.
		List servers = null;
		MdObjectStore objectStore = null;
		try {
			objectStore = MdObjectFactory.createObjectStore();
			ServerComponent serverComponent = null;
			String productName = null;
			String template = getTemplate("ServerComponent");
			// The filter goes in front of the template in the last argument; for example, ClassId
			// "X" gives <XMLSELECT Search="@ClassIdentifier='X'"/> followed by the empty template.
			String xmlSelect = "<XMLSELECT Search=\"@ClassIdentifier='" + ClassId + "'\"/>";
			int flags = 396;

			List serverComponents = MetadataUtil.getMetadataObjectsSubset(objectStore, repositoryId,
					"ServerComponent", flags, xmlSelect + template);

			if (serverComponents != null) {
				servers = new ArrayList();
				for (int index = 0; index < serverComponents.size(); index++) {
					serverComponent = (ServerComponent) serverComponents.get(index);
					// The server already filtered on ClassIdentifier; this second check compares
					// ignoring case before a component is kept.
					productName = serverComponent.getClassIdentifier();

					if (productName.equalsIgnoreCase(ClassId)) {
						servers.add(serverComponent);
					}

				}
			}

		} catch (MdException exception) {
			String exceptionMessage = RB.getStringResource("metadata.log.unable.servercomponent.classid.txt");
			AnalyzerHelper.log(exceptionMessage, exception);
		}
		return servers;
	}

	/**
	 * Gets all the repositories from metadata server.
	 */
	@Override
	public Map getRepositories() {
		// Maps repository name to repository id. Two repositories with the same name keep only the
		// id of the later one, and callers take a null result as "no repositories".
		Map repos = null;
		CMetadata repository = null;
		try {
			List repositories = MetadataUtil.getRepositories();
			if (repositories != null) {
				repos = new HashMap();
				for (int index = 0; index < repositories.size(); index++) {
					repository = (CMetadata) repositories.get(index);
					repos.put(repository.getName(), repository.getId());
				}
			}
		} catch (MdException exception) {
			AnalyzerHelper.log(exception);
			String exceptionMessage = RB.getStringResource("metadata.log.unable.repositoy.txt");
			AnalyzerHelper.log(exceptionMessage, exception);
		}
		return repos;
	}

	/**
	 * Gets the name of the component.
	 */
	@Override
	public String getComponentName(ServerComponent component) {
		return (component != null ? component.getName() : null);
	}

	/**
	 * Gets the logical server that uses the specified server component.
	 */
	@Override
	public ServerComponent getLogicalServer(ServerComponent server) {
		// The whole used-by list is scanned without stopping, so when several LogicalServers use
		// this component the last one wins; null when there is none.
		LogicalServer logicalServer = null;
		AssociationList logicalServers = null;
		ServerComponent component = null;
		try {
			logicalServers = server.getUsedByComponents();
			if (logicalServers != null && logicalServers.size() > 0) {
				for (int index = 0; index < logicalServers.size(); index++) {
					component = (ServerComponent) logicalServers.get(index);
					if (component instanceof LogicalServer) {
						logicalServer = (LogicalServer) component;
					}
				}
			}
		} catch (MdException exception) {
			String exceptionMessage = Message.format(RB.getStringResource("metadata.log.unable.serverproperty.fmt"),
					ERR_LOGICALSERVER, server.getName());
			AnalyzerHelper.log(exceptionMessage, exception);
		}
		return logicalServer;
	}

	/**
	 * Gets the Identity associated with <code>Login</code> object
	 * 
	 * @see Identity
	 * @see Login
	 * @param login
	 *            Login object for which <code>Identity</code> need to be
	 *            retrieved
	 * @return <code>Identity</code> object corresponding to specified
	 *         <code>Login</code> object
	 */
	public static Identity getIdentity(Login login) {
		// Static, so it needs no connection state from an instance; null when the library throws.
		Identity id = null;
		try {
			id = login.getAssociatedIdentity();
		} catch (MdException e) {
			AnalyzerHelper.log(e);
		}
		return id;
	}

	/**
	 * Find the Server Context for the specified IOM Spawner or Pooled Server
	 * Component.
	 * 
	 * @param server
	 *            IOMSpawner or PooledWorkspaceServer component for which the
	 *            server context need to be obtained.
	 */
	@Override
	public ServerContext getServerContext(ServerComponent server) {
		// Two hops: the component's logical server, then that server's used-by list, where the
		// first ServerContext is returned. A null server, a component with no logical server, or a
		// failure gives null.
		ServerContext serverContext = null;
		AssociationList contexts = null;
		Object context = null;
		ServerComponent logicalServer = null;
		try {
			if (server != null) {
				logicalServer = getLogicalServer(server);
				if (logicalServer != null) {
					contexts = logicalServer.getUsedByComponents();
				}
				if (contexts != null && contexts.size() > 0) {
					for (int index = 0; index < contexts.size(); index++) {
						context = contexts.get(index);
						if (context instanceof ServerContext) {
							serverContext = (ServerContext) contexts.get(index);
							break;
						}
					}
				}
			}
		} catch (MdException exception) {

			String exceptionMessage = Message.format(RB.getStringResource("metadata.log.unable.serverproperty.fmt"),
					ERR_SERVERCONTEXT, server.getName());
			AnalyzerHelper.log(exceptionMessage, exception);
		}
		return serverContext;
	}

	/**
	 * Returns the id of the component.
	 */
	@Override
	public String getComponentId(ServerComponent component) {
		return (component != null ? component.getId() : null);
	}

	/**
	 * Returns the Command property value of the server component.
	 */
	@Override
	public String getConfigCommand(ServerComponent server) {
		// The loop doesn't stop at a match, so if several properties are named Command in any
		// case, the last one's default value wins; null when there is none.
		String configCommand = null;
		AssociationList properties = null;
		try {
			properties = server.getProperties();
			Property property = null;
			String name = null;
			if (properties != null && properties.size() > 0) {
				for (int index = 0; index < properties.size(); index++) {
					property = (Property) properties.get(index);
					name = property.getName();
					if ("Command".equalsIgnoreCase(name)) {
						configCommand = property.getDefaultValue();
					}
				}
			}
		} catch (MdException exception) {
			String exceptionMessage = Message.format(RB.getStringResource("metadata.log.unable.serverproperty.fmt"),
					ERR_CONFIGCOMMAND, server.getName());

			AnalyzerHelper.log(exceptionMessage, exception);
		}
		return configCommand;
	}

	@Override
	public Map getProperties(Root server) {
		// Keys come from getPropertyName, while getConfigCommand matches on getName. A repeated
		// property name keeps the last value, and the map is null rather than empty when the
		// component has no properties.
		Map props = null;
		AssociationList properties = null;
		String name = null;
		String value = null;
		try {
			properties = server.getProperties();
			Property property = null;
			if (properties != null && properties.size() > 0) {
				props = new HashMap();
				for (int index = 0; index < properties.size(); index++) {
					property = (Property) properties.get(index);
					name = property.getPropertyName();
					value = property.getDefaultValue();
					props.put(name, value);
				}
			}
		} catch (MdException exception) {
			String exceptionMessage = Message.format(RB.getStringResource("metadata.log.unable.serverproperty.fmt"),
					ERR_PROPERTIES, server.getName());

			AnalyzerHelper.log(exceptionMessage, exception);
		}
		return props;
	}

	@Override
	public Map getAllDataPackages() {
		// Keyed by repository id. The map is created only when a repository's query returns a
		// list, so the result is null if there are no repositories or every query failed.
		Map mpDataPkgs = null;
		Map repositories = getRepositories();
		String repositoryName = null;
		if (repositories != null) {
			Iterator keys = repositories.keySet().iterator();
			while (keys.hasNext()) {
				repositoryName = (String) keys.next();
				String reposID = (String) repositories.get(repositoryName);
				List lstDataPkgs = getAllDataPackages(reposID);
				if (lstDataPkgs != null) {
					if (mpDataPkgs == null)
						mpDataPkgs = new HashMap();
					mpDataPkgs.put(reposID, lstDataPkgs);
				}
			}
		}
		return mpDataPkgs;
	}

	@Override
	public Map getClassifierMaps(Map mpReposContexts, String reportType) {
		// Expects repository id mapped to a list of ServerContexts, such as the result of
		// getConfiguredContexts. The result is keyed by context id, so equal context ids from two
		// repositories would overwrite each other; it is null when nothing is found.
		Map mpCMs = null;
		if (!AnalyzerHelper.isEmpty(mpReposContexts)) {
			Iterator keys = mpReposContexts.keySet().iterator();
			while (keys.hasNext()) {
				// The try sits inside the loop, so a ClassCastException skips only the rest of the
				// current repository's contexts and the loop goes on to the next key.
				try {

					String reposId = (String) keys.next();

					List lstContexts = (List) mpReposContexts.get(reposId);
					if (!AnalyzerHelper.isEmpty(lstContexts)) {
						for (int i = 0; i < lstContexts.size(); i++) {
							ServerContext context = (ServerContext) lstContexts.get(i);
							if (context != null) {
								String contextId = context.getId();
								List lstCMs = getClassifierMaps(reposId, contextId, reportType);
								if (lstCMs != null) {
									if (mpCMs == null)
										mpCMs = new HashMap();
									mpCMs.put(contextId, lstCMs);
								}
							}
						}
					}
				} catch (ClassCastException e) {
					AnalyzerHelper.log(e);
				}
			}
		}
		return mpCMs;
	}

	@Override
	public Map getAllDAVServers() {
		// One try wraps the whole loop, so an MdException from any repository ends the loop and
		// returns only the servers gathered before it, or null.
		Map mpServers = null;

		Map mpRepos = getRepositories();

		String strReposName = null;

		try {

			if (mpRepos != null) {
				Iterator keys = mpRepos.keySet().iterator();
				while (keys.hasNext()) {
					strReposName = (String) keys.next();
					String reposID = (String) mpRepos.get(strReposName);
					List lstServers = getDAVServers(reposID);
					if (!AnalyzerHelper.isEmpty(lstServers)) {
						if (mpServers == null) {
							mpServers = new HashMap();
						}
						mpServers.put(reposID, lstServers);
					}
				}
			}
		} catch (MdException e) {
			AnalyzerHelper.log(e);
		}

		return mpServers;
	}

	protected List getDAVServers(String reposID) throws MdException {
		List lstReposId = null;
		// Selects components by a fixed class identifier; these flags differ from the other
		// component queries, and no template is sent.
		String davClsidMatch = "<XMLSELECT Search=\"@ClassIdentifier='DAC0D7F0-10DA-11D6-8816-AA0004006D06'\"/>";

		int flags = 8584;

		MdObjectStore objectStore = null;

		objectStore = MdObjectFactory.createObjectStore();

		// An MdException is not caught here; it propagates to getAllDAVServers.
		lstReposId = MetadataUtil.getMetadataObjectsSubset(objectStore, reposID, "ServerComponent",
				flags, davClsidMatch);

		return lstReposId;
	}

	/**
	 * Get the TCPIP Connection of the server. An IOM spawner has the TCPIP
	 * connection.
	 * 
	 * @param server
	 *            IOM Spawner/Pooled Workspace Server component to get the TCPIP
	 *            connection
	 */
	@Override
	public TCPIPConnection getTCPIPConnection(ServerComponent server) {
		// getConnection returns only a connection whose class implements an interface named with
		// that suffix, so the cast follows from the type requested.
		Connection connection = getConnection(server, CONNECTION_TCPIP);
		return (connection != null ? (TCPIPConnection) connection : null);
	}

	/**
	 * Returns the SASClient Connection of the Pooled Workspace Server.
	 * 
	 * @param server
	 *            PooledWorkspaceServerComponent to get the SASClient Connection.
	 */
	@Override
	public SASClientConnection getSasClientConnection(ServerComponent server) {

		Connection connection = getConnection(server, CONNECTION_SASCLIENT);
		return (connection != null ? (SASClientConnection) connection : null);

	}

	/**
	 * Returns the first source connection, in list order, whose interface name ends with
	 * connectionType.
	 */
	protected Connection getConnection(ServerComponent server, String connectionType) {
		Connection serverConnection = null;
		AssociationList connectionList = null;
		boolean isFound = false;

		try {
			connectionList = server.getSourceConnections();
			if (connectionList != null && connectionList.size() > 0) {
				for (int index = 0; index < connectionList.size(); index++) {
					serverConnection = (Connection) connectionList.get(index);
					if (isSpecifiedServer(serverConnection, connectionType)) {
						isFound = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			AnalyzerHelper.log(e);
		}

		// The isFound guard is needed because serverConnection still holds the last element
		// examined when nothing matched. Any exception, including a failed cast, is logged and
		// yields null.
		return (isFound ? serverConnection : null);
	}

	/**
	 * Return the TCPIP Connection object associated with the IOM Spawner server
	 * component.
	 * 
	 * @param server
	 *            IOM Spawner component for which the TCPIP Connection needs to
	 *            be obtained.
	 * @param connectionType
	 *            Type of connection needs to be obtained.
	 */
	@Override
	public TCPIPConnection getConnectionByType(ServerComponent server, String connectionType) {
		// Returns the first source connection whose application protocol equals connectionType
		// ignoring case and which is a TCPIP connection; a matching protocol on another connection
		// type is passed over. Null when none matches or the list can't be read.
		Connection serverConnection = null;
		AssociationList connectionList = null;
		try {
			connectionList = server.getSourceConnections();
			if (connectionList != null && connectionList.size() > 0) {
				for (int index = 0; index < connectionList.size(); index++) {
					serverConnection = (Connection) connectionList.get(index);
					if (serverConnection.getApplicationProtocol().equalsIgnoreCase(connectionType)) {
						if (isSpecifiedServer(serverConnection, CONNECTION_TCPIP)) {
							return (TCPIPConnection) serverConnection;
						}
					}
				}
			}
		} catch (MdException exception) {
			String exceptionMessage = Message.format(RB.getStringResource("metadata.log.unable.serverproperty.fmt"),
					ERR_CONNECTION, server.getName());

			AnalyzerHelper.log(exceptionMessage, exception);
		}
		return null;
	}

	/**
	 * Returns the TCPIP Connection objects of the server component whose
	 * application protocol matches the specified type.
	 * 
	 * @param server
	 *            IOM Spawner component for which the TCPIP Connections need to
	 *            be obtained.
	 * @param connectionType
	 *            Type of connection needs to be obtained.
	 */
	@Override
	public List getConnectionsByType(ServerComponent server, String connectionType) {
		// Same test as getConnectionByType but collects every match in list order; null, not an
		// empty list, when nothing matches.
		Connection serverConnection = null;
		AssociationList connectionList = null;
		List connections = null;
		try {
			connectionList = server.getSourceConnections();
			if (connectionList != null && connectionList.size() > 0) {
				for (int index = 0; index < connectionList.size(); index++) {
					serverConnection = (Connection) connectionList.get(index);
					if (serverConnection.getApplicationProtocol().equalsIgnoreCase(connectionType)) {
						if (isSpecifiedServer(serverConnection, CONNECTION_TCPIP)) {
							if (connections == null)
								connections = new ArrayList();
							connections.add(serverConnection);
						}
					}
				}
			}
		} catch (MdException exception) {
			String exceptionMessage = Message.format(RB.getStringResource("metadata.log.unable.serverproperty.fmt"),
					ERR_CONNECTION, server.getName());

			AnalyzerHelper.log(exceptionMessage, exception);
		}
		return connections;
	}

	@Override
	public List getAllConnections(ServerComponent server) {
		// The association list from getSourceConnections is returned without filtering; null when
		// reading it throws.
		AssociationList connectionList = null;
		try {
			connectionList = server.getSourceConnections();

		} catch (MdException exception) {
			String exceptionMessage = Message.format(RB.getStringResource("metadata.log.unable.serverproperty.fmt"),
					ERR_CONNECTION, server.getName());

			AnalyzerHelper.log(exceptionMessage, exception);
		}
		return connectionList;
	}

	/**
	 * Checks whether the Connection object is specified object.
	 * 
	 * @param ServerConnection
	 *            Connection Object to be checked
	 * @param type
	 *            type of connection ( TCPIPConnection/SASClientConnection)
	 */
	protected boolean isSpecifiedServer(Connection ServerConnection, String type) {
		// Only the interfaces the runtime class declares directly are checked, not those of its
		// superclasses. For example, a class implementing com.ralnoro.metadata.TCPIPConnection
		// gives a name ending in "TCPIPConnection", so the type TCPIPConnection returns true.
		Class serverClass = ServerConnection.getClass();
		Class interfaces[] = serverClass.getInterfaces();
		String interfaceName = null;
		boolean isSpecified = false;
		for (int index = 0; index < interfaces.length; index++) {
			interfaceName = interfaces[index].getName();
			isSpecified = interfaceName.endsWith(type);
			if (isSpecified)
				break;
		}
		return isSpecified;
	}

	/**
	 * Get the Authentication Domain.
	 * 
	 * @param serverConnection
	 *            Connection object from Spawner or Pooled Server Component.
	 */
	@Override
	public String getAuthenticationDomain(Connection serverConnection) {
		// Never returns null: a null connection, a connection without a domain, or a failure all
		// give an empty string.
		AuthenticationDomain domain = null;
		String domainName = null;
		try {
			if (serverConnection != null) {
				domain = serverConnection.getDomain();
				if (domain != null) {
					domainName = domain.getName();
				}
			}
		} catch (MdException e) {
			String exceptionMessage = Message.format(RB.getStringResource("metadata.log.unable.serverproperty.fmt"),
					ERR_DOMAIN, serverConnection.getName());
			AnalyzerHelper.log(exceptionMessage, e);
		}
		return (domainName == null ? "" : domainName);
	}

	/**
	 * Get the Login associated with the Connection Object where login name
	 * matches with the specified pattern
	 * 
	 * @param connection
	 *            Connection object to be checked
	 * @param regex
	 *            regular expression to be matched with login name.
	 */
	public Login getLogin(Connection connection, String regex) {
		// The regex must match the whole login name, ignoring case, and the first login in the
		// domain's order that matches is returned. For example, ".*admin" matches "SiteAdmin" but
		// not "AdminUser". An invalid regex throws a PatternSyntaxException, which the general
		// catch logs, and the method returns null.
		AuthenticationDomain domain = null;
		AssociationList logins = null;
		Login login = null;
		String loginName = null;
		Pattern pt;
		Matcher mt;
		try {
			domain = connection.getDomain();
			if (domain != null) {
				logins = domain.getLogins();
				if (logins != null) {
					for (int i = 0; i < logins.size(); i++) {
						login = (Login) logins.get(i);
						if (login != null) {
							loginName = login.getName();
							if (loginName != null) {
								pt = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
								mt = pt.matcher(loginName);
								if (mt.matches())
									return login;
							}
						}
					}
				}
			}
		} catch (MdException e) {
			String exceptionMessage = Message.format(RB.getStringResource("metadata.log.unable.serverproperty.fmt"),
					regex);
			AnalyzerHelper.log(exceptionMessage, e);
		} catch (Exception e) {
			AnalyzerHelper.log(e);
		}
		return null;
	}

	/**
	 * Return all the deployed packages
	 */
	private static List getAllDataPackages(String repositoryId) {
		// The template lists, for each type reached from the Directory objects, the attributes and
		// associations to fetch: directories with their components, packages, files and reports,
		// down to classifier maps and their trees.
		String template = "<Templates>"
				+ "<Directory Id=\"\" Name=\"\" DirectoryName=\"\"><DeployedComponents/><UsedByPackages/><Files/><Reports/></Directory>"
				+ "<SASLibrary Id=\"\" Name=\"\" ><DeployedComponents/></SASLibrary>"
				+ "<ServerContext Id=\"\" Name=\"\" />" + "<ServerComponent Id=\"\" Name=\"\" ClassIdentifier=\"\" />"
				+ "<ArchiveFile Id=\"\" FileName=\"\"><Reports/></ArchiveFile>"
				+ "<Report Id=\"\" ReportType=\"\" ><TargetClassifierMaps/></Report>"
				+ "<ClassifierMap Id=\"\" Name=\"\"><Trees/></ClassifierMap>" + "<Tree Name=\"\"><ParentTree/></Tree>"
				+ "</Templates>";
		MdObjectStore objectStore = null;
		List lstDataPkgs = null;
		try {
			objectStore = MdObjectFactory.createObjectStore();
			// Any exception is logged and gives null, which getAllDataPackages(Map) leaves out.
			lstDataPkgs = MetadataUtil.getMetadataObjectsSubset(objectStore, repositoryId,
					"Directory", 260, template);
		} catch (Exception exception) {
			AnalyzerHelper.log(exception);
		}
		return lstDataPkgs;
	}

	private static List getClassifierMaps(String repositoryId, String contextId, String reportType) {
		String template = "<Templates><ClassifierMap><ClassifierTargets/><ComputeLocations/><Properties/><SourceCode/><Trees/></ClassifierMap><ArchiveFile><Directories/></ArchiveFile><Directory><Parent/><Properties/><DeployedComponents/></Directory><File><Directories/></File><Report><Properties/><ReportLocation/></Report><Stream><Properties/></Stream><Tree><ParentTree/><SoftwareComponents/></Tree></Templates>";

		String reportTypeAppender = "";
		// With an empty reportType no predicate is added, so reports of any type match.
		if (!AnalyzerHelper.isEmpty(reportType)) {
			reportTypeAppender = "[@ReportType=\'" + reportType + "\']";
		}

		String xmlSelect = "<XMLSelect search=\"*[@TransformRole='StoredProcess']"
				+ "[ClassifierTargets/Report" + reportTypeAppender
				+ "/TargetClassifierMaps/ClassifierMap/ComputeLocations/LogicalServer/UsedByComponents"
				+ "/ServerContext[@Id=\'" + contextId + "\']]\"/>";

		MdObjectStore objectStore = null;
		List lstCMs = null;
		try {

			objectStore = MdObjectFactory.createObjectStore();
			int flags = 396;
			// Unlike getServerComponentByClassId, the filter and the template are both built here
			// and joined, filter first.
			lstCMs = MetadataUtil.getMetadataObjectsSubset(objectStore, repositoryId, "ClassifierMap",
					flags, xmlSelect + template);
		} catch (Exception exception) {
			AnalyzerHelper.log(exception);
		}
		return lstCMs;
	}

	/**
	 * Checks whether server component is on specified host.
	 * 
	 * @param server
	 *            Server Component.
	 * @param hostName
	 *            name of the host to be checked
	 * @param isMdTier
	 *            if true indicates the Metadata tier.
	 */
	@Override
	public boolean isOnSpecifiedHost(ServerComponent server, String hostName, boolean isMdTier) {
		// False when the component has no associated machine or when reading it fails; otherwise
		// isLocalMachine decides.
		Machine machine = null;
		String metaHostName = null;
		boolean isOnSpecifiedHost = false;
		try {
			machine = server.getAssociatedMachine();
			if (machine != null) {
				isOnSpecifiedHost = isLocalMachine(machine, hostName, isMdTier);
			}
		} catch (MdException exception) {
			AnalyzerHelper.log(exception);
		}
		return isOnSpecifiedHost;
	}

	/**
	 * Returns the server components of the specified product class id in all
	 * repositories that are on the specified host.
	 */
	@Override
	public List getProductsConfigured(String hostName, String productName, boolean isMDTier) {
		// productName is used as the class identifier. The result is an empty list, never null,
		// when nothing matches, while getCubes returns null in that case.
		Map repositories = getRepositories();
		List allProducts = null;
		Iterator reposIds = null;
		String reposId = null;
		ServerComponent server = null;
		List productsConfigured = new ArrayList();
		if (!AnalyzerHelper.isEmpty(repositories)) {
			reposIds = repositories.values().iterator();
			while (reposIds.hasNext()) {
				reposId = (String) reposIds.next();
				allProducts = getServerComponentByClassId(productName, reposId);
				if (!AnalyzerHelper.isEmpty(allProducts)) {
					for (int index = 0; index < allProducts.size(); index++) {
						server = (ServerComponent) allProducts.get(index);
						if (isOnSpecifiedHost(server, hostName, isMDTier)) {
							productsConfigured.add(server);
						}
					}
				}
			}
		}
		return productsConfigured;
	}

	/**
	 * Checks whether the machine is the specified host, or on the Metadata
	 * tier also the local host.
	 * 
	 * @param machine
	 *            machine instance to be compared with.
	 * @param localHostName
	 *            name of the host to be checked
	 * @param isMdTier
	 *            if true indicates the Metadata tier.
	 */
	protected boolean isLocalMachine(Machine machine, String localHostName, boolean isMdTier) {
		boolean isLocalMachine = false;
		// Resolved on every call, but only used when isMdTier is true.
		InetAddress localHost = AnalyzerHelper.convertToInetAddress("localhost");
		if (machine != null) {
			// First compares the machine name with the given host. On the metadata tier the
			// machine may also match this process's own host name; the || skips that second lookup
			// when the first comparison already matched.
			isLocalMachine = AnalyzerHelper.isHostsEqual(machine.getName(), localHostName);
			if (isMdTier)
				isLocalMachine = isLocalMachine || AnalyzerHelper.isHostsEqual(localHost.getHostName(), machine.getName());
		}
		return isLocalMachine;
	}

	private static List getCubes(String reposId) {
		// Fetches each Cube with its associated file and that file's directories.
		String template = "<Templates><Cube Id=\"\" Name=\"\"><AssociatedFile></AssociatedFile></Cube><File Id=\"\" FileName=\"\"><Directories></Directories></File><Directory Id=\"\" DirectoryName=\"\"></Directory></Templates>";
		List cubes = null;
		try {
			MdObjectStore objectStore = MdObjectFactory.createObjectStore();
			cubes = MetadataUtil.getMetadataObjectsSubset(objectStore, reposId, "Cube",
					388, template);

		} catch (MdException exception) {
			AnalyzerHelper.log(exception);
		}
		return cubes;
	}

	@Override
	public List getCubes() {
		// Merges the cubes of every repository into one list; isFound makes the result null rather
		// than an empty list when no repository returned any.
		Map repositories = getRepositories();
		List cubes = new ArrayList();
		List reposCubes = null;
		boolean isFound = false;
		Iterator reposIds = null;
		String reposId = null;
		if (!AnalyzerHelper.isEmpty(repositories)) {
			reposIds = repositories.values().iterator();
			while (reposIds.hasNext()) {
				reposId = (String) reposIds.next();
				reposCubes = getCubes(reposId);
				if (!AnalyzerHelper.isEmpty(reposCubes)) {
					cubes.addAll(reposCubes);
					isFound = true;
				}
			}
		}
		return (isFound ? cubes : null);
	}

	@Override
	public ServerComponent getSpawner(ServerComponent server) {
		// Looks among the component's using components for a spawner on the host from setHost. The
		// localHost and mdTier fields are read here, so before setHost is called localHost is
		// null. A spawner found on another host is not returned, because of the found guard.
		ServerComponent spawner = null;
		AssociationList usingComponents = null;
		boolean found = false;
		try {
			usingComponents = server.getUsingComponents();
			Object component = null;
			if (usingComponents != null) {
				for (int index = 0; index < usingComponents.size(); index++) {
					component = usingComponents.get(index);
					if (component instanceof ServerComponent) {
						if (isSpawner(((ServerComponent) component).getClassIdentifier())) {
							spawner = (ServerComponent) component;
							// A spawner on another host does not end the search; the loop goes on
							// to look for one on this host.
							if (isOnSpecifiedHost(spawner, localHost, mdTier)) {
								found = true;
								break;
							}
						}
					}
				}
			}
		} catch (MdException exception) {
			AnalyzerHelper.log(exception);
		}
		return (found ? spawner : null);
	}

	private boolean isSpawner(String classIdentifier) {
		boolean isSpawner = false;
		// The whole class identifier must be letters, then exactly one whitespace character, then
		// "Spawner" with that case. "IOM Spawner" matches; "IOMSpawner", "IOM  Spawner" and "IOM
		// spawner" do not.
		String spawnerPattern = "[a-zA-Z]*\\sSpawner";
		if (!AnalyzerHelper.isEmpty(classIdentifier)) {
			isSpawner = Pattern.matches(spawnerPattern, classIdentifier);
		}
		return isSpawner;
	}

	@Override
	public String getContextRelativePath(ServerContext context, String commandPattern) {
		// Reads the Command property of each component under each LogicalServer of the context,
		// runs it through parseConfigFile with commandPattern, and returns the first non-empty
		// result; null when nothing yields a path or the library throws.
		String contextRelPath = null;
		List logicalServers = null;
		List servers = null;
		LogicalServer logicalServer = null;
		ServerComponent server = null;
		try {
			if (context != null) {
				logicalServers = context.getUsingComponents();

				if (!AnalyzerHelper.isEmpty(logicalServers)) {
					for (int index = 0; index < logicalServers.size(); index++) {
						if (logicalServers.get(index) instanceof LogicalServer) {
							logicalServer = (LogicalServer) logicalServers.get(index);
							servers = logicalServer.getUsingComponents();
							if (!AnalyzerHelper.isEmpty(servers)) {
								for (int serverIndex = 0; serverIndex < servers.size(); serverIndex++) {
									// Every using component of a logical server is cast to
									// ServerComponent here without an instanceof check.
									server = (ServerComponent) servers.get(serverIndex);
									contextRelPath = getConfigCommand(server);
									if (!AnalyzerHelper.isEmpty(contextRelPath)) {
										contextRelPath = AnalyzerHelper.parseConfigFile(contextRelPath, commandPattern);
										if (!AnalyzerHelper.isEmpty(contextRelPath))
											return contextRelPath;
									}
								}
							}
						}
					}
				}
			}
		} catch (MdException exception) {
			AnalyzerHelper.log(exception);
		}
		return null;
	}

	/**
	 * Fetches logins with their identities, the transformations that use them, and the servers and
	 * machines behind those transformations, so getAllLogins can check hosts from the fetched
	 * objects.
	 */
	protected List getLogins(String repositoryId, String identityGroup) {
		List lstLogins = null;
		MdObjectStore objectStore = null;
		int iFlags = 260;

		String template = "<Templates>"
				+ "<Login Id=\"\" UserID=\"\" Name=\"\"><AssociatedIdentity></AssociatedIdentity><SourceTransformations></SourceTransformations></Login>"
				+ "<IdentityGroup Name=\"\"></IdentityGroup>" + "<Transformation Name=\"\"><DeployedComponents></DeployedComponents></Transformation>"
				+ "<LogicalServer><UsingComponents></UsingComponents></LogicalServer>" + "<ServerComponent Name=\"\"><AssociatedMachine></AssociatedMachine></ServerComponent>"
				+ "<Machine Name=\"\"></Machine></Templates>";

		// With a group name, a search is added after the templates and bit 0x80 is set: 260 | 0x80
		// = 260 + 128 = 388, since the two values share no bits. Without a group, every login in
		// the repository is returned.
		if (identityGroup != null) {
			template = template.concat("<XMLSelect Search=\"Login[AssociatedIdentity/IdentityGroup[@Name='" + identityGroup + "']]\"/>");
			iFlags = iFlags | 0x80;
		}

		try {
			objectStore = MdObjectFactory.createObjectStore();
			lstLogins = MetadataUtil.getMetadataObjectsSubset(objectStore, repositoryId, "Login",
					iFlags, template);
		} catch (Exception exception) {
			AnalyzerHelper.log(exception);
		}

		return lstLogins;
	}

	/**
	 * Maps repository id to that repository's logins. Ids that aren't Strings and repositories
	 * with no logins are skipped, and the result is null when no repository has any.
	 */
	protected Map getAllLogins(String identityGroup) {
		Map mpLogins = null;

		Map repositories = getRepositories();

		if (!AnalyzerHelper.isEmpty(repositories)) {
			Collection colReposIDS = repositories.values();
			if (!AnalyzerHelper.isEmpty(colReposIDS)) {
				Object[] reposIDs = colReposIDS.toArray();
				if (!AnalyzerHelper.isEmpty(reposIDs)) {
					for (int i = 0; i < reposIDs.length; i++) {
						if (reposIDs[i] instanceof String) {
							List lstLogins = getLogins((String) reposIDs[i], identityGroup);
							if (!AnalyzerHelper.isEmpty(lstLogins)) {
								if (mpLogins == null)
									mpLogins = new HashMap();

								mpLogins.put(reposIDs[i], lstLogins);
							}
						}
					}
				}
			}
		}
		return mpLogins;
	}

	@Override
	public List getAllLogins(String identityGroup, String localhost, boolean isMDTier) {
		// A login is kept when one of its source transformations is deployed on a component on
		// localhost, either directly or through a LogicalServer's using components. Only when no
		// such component exists at all is the domain part of its user id compared with the host
		// instead. Returns null rather than an empty list.
		List validLogins = new ArrayList();
		Map mpAllLogins = getAllLogins(identityGroup);
		if (!AnalyzerHelper.isEmpty(mpAllLogins)) {
			List lstAllLogins = AnalyzerHelper.getMultiMapValues(mpAllLogins);
			if (!AnalyzerHelper.isEmpty(lstAllLogins)) {
				for (int i = 0; i < lstAllLogins.size(); i++) {
					Object obj = lstAllLogins.get(i);
					if (obj instanceof Login) {
						try {
							boolean isValid = false;

							Login login = (Login) obj;

							boolean isSCCheckDone = false;

							AssociationList lstTransformations = login.getSourceTransformations();

							if (!AnalyzerHelper.isEmpty(lstTransformations)) {

								for (int j = 0; j < lstTransformations.size(); j++) {

									Object objTrans = lstTransformations.get(j);

									if (objTrans instanceof Transformation) {
										Transformation trans = (Transformation) objTrans;
										AssociationList lstDepComps = trans.getDeployedComponents();
										if (!AnalyzerHelper.isEmpty(lstDepComps)) {
											for (int k = 0; k < lstDepComps.size(); k++) {
												Object objServer = lstDepComps.get(k);
												if (objServer instanceof LogicalServer) {
													// Set as soon as a LogicalServer is seen, even one
													// with no components, and that turns off the user id
													// fallback below.
													isSCCheckDone = true;
													AssociationList lstSrvComps = ((LogicalServer) objServer).getUsingComponents();
													if (!AnalyzerHelper.isEmpty(lstSrvComps)) {
														for (int l = 0; l < lstSrvComps.size(); l++) {
															objServer = lstSrvComps.get(l);
															if (objServer instanceof ServerComponent) {
																if (isOnSpecifiedHost((ServerComponent) objServer, localhost, isMDTier)) {
																	isValid = true;
																	// This break only leaves the inner loop; the isValid
																	// checks after it break out of the two outer loops.
																	break;
																}
															}
														}
													}

												} else if (objServer instanceof ServerComponent) {
													isSCCheckDone = true;
													if (isOnSpecifiedHost((ServerComponent) objServer, localhost, isMDTier)) {
														isValid = true;
													}
												}
												if (isValid) {
													break;
												}
											}
										}
									}

									if (isValid) {
										break;
									}

								}
							}

							if (!isSCCheckDone) {
								String userID = login.getUserID();

								String message = Message.format(RB.getStringResource("metautil.login.not.associated.with.server.log.fmt"), login.getName(), userID);

								// Logged at info level, since a login without a server is handled
								// by the fallback rather than treated as an error.
								AnalyzerHelper.log(message, Project.MSG_INFO);

								// Without a server association, the domain part of the user id is compared with the host
								if (userID != null) {
									int index = userID.indexOf("\\");
									if (index > 0) {
										String domain = userID.substring(0, index);
										isValid = AnalyzerHelper.isHostsEqual(domain, localhost);
									} else {
										index = userID.indexOf("@");
										// The test needs at least two characters after @: "u@ab"
										// gives index 1 < 4 - 2, so "ab" is compared, while "u@a"
										// gives 1 < 1, which is false, and the login stays
										// invalid.
										if (index > 0 && index < userID.length() - 2) {
											String domain = userID.substring(index + 1, userID.length());
											isValid = AnalyzerHelper.isHostsEqual(domain, localhost);
										}
									}
								}
							}
							if (isValid) {
								validLogins.add(login);
							}

						} catch (MdException e) {
							AnalyzerHelper.log(e);
						}
					}
				}

			}
		}
		return (validLogins.isEmpty() ? null : validLogins);

	}

	@Override
	public Login getAssociatedLogin(ServerComponent server) {

		// Only the first Transformation among the init processes is examined, because of the break
		// after its sources; the first Login among that transformation's sources is returned, else
		// null.
		if (server != null) {
			try {
				AssociationList lstInitProcesses = server.getInitProcesses();

				if (!AnalyzerHelper.isEmpty(lstInitProcesses)) {
					for (int i = 0; i < lstInitProcesses.size(); i++) {
						Object objTrans = lstInitProcesses.get(i);
						if (objTrans instanceof Transformation) {
							Transformation trans = (Transformation) objTrans;
							AssociationList lstTransSources = trans.getTransformationSources();
							if (!AnalyzerHelper.isEmpty(lstTransSources)) {
								for (int j = 0; j < lstTransSources.size(); j++) {
									Object objLogin = lstTransSources.get(j);
									if (objLogin instanceof Login) {
										return (Login) objLogin;
									}
								}
							}
							break;
						}
					}
				}
			} catch (MdException e) {
				AnalyzerHelper.log(e);
			}
		}
		return null;
	}

	@Override
	public Machine getServerClusterMachine(ServerComponent server, String hostName, boolean isMdTier) {

		// Every call throws UnsupportedOperationException; no cluster lookup is done here.
		throw new UnsupportedOperationException();

	}

	@Override
	public List getServerClusterGroup(ServerComponent server) {

		throw new UnsupportedOperationException();

	}

	@Override
	public void setHost(String localHost, boolean mdTier) {

		// Stores the host and tier that getSpawner reads; it has to be called before getSpawner.
		this.localHost = localHost;

		this.mdTier = mdTier;
	}

	@Override
	public OLAPSchema getOLAPSchema(ServerComponent server) {
		// A null server gives a null context here, so the method returns before server.getName is
		// called.
		ServerContext context = getServerContext(server);
		if (context == null)
			return null;
		String contextId = context.getId();
		String xmlSelect = "<XMLSelect Search=\"OLAPSchema[DeployedComponents/ServerContext[@Id='" + contextId
				+ "']]\"/>";

		AnalyzerHelper.log("Searching OLAP Schema for : " + server.getName(), Project.MSG_INFO);

		int flags = 388;
		boolean found = false;
		Map repository = getRepositories();
		List schemas = null;
		OLAPSchema olapSchema = null;
		String repositoryId = null;
		if (repository != null) {
			// Repositories are searched in map order, and the search stops at the first one whose
			// query returns a schema, taking the first element of that list.
			Iterator reposIds = repository.values().iterator();
			while (reposIds.hasNext()) {
				repositoryId = (String) reposIds.next();
				try {
					MdObjectStore objectStore = MdObjectFactory.createObjectStore();
					schemas = MetadataUtil.getMetadataObjectsSubset(objectStore, repositoryId,
							"OLAPSchema", flags, xmlSelect);
					if (!AnalyzerHelper.isEmpty(schemas)) {
						olapSchema = (OLAPSchema) schemas.get(0);
						found = true;
						break;
					}
				} catch (Exception exception) {
					// A failure in one repository is logged at error level and the search goes on
					// with the next repository.
					AnalyzerHelper.log("Unable to find the OLAP Schema : " + exception.getMessage(), Project.MSG_ERR);
				}
			}
		}

		String logMessage = (olapSchema != null) ? "Found OLAP Schema " + olapSchema.getName()
				: "OLAP Schema not found";

		AnalyzerHelper.log(logMessage, Project.MSG_INFO);
		return olapSchema;
	}


}
