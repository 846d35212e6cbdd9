package com.ralnoro.apps.content.migration.export.common;

import com.ralnoro.metadata.Connection;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.Machine;
import com.ralnoro.metadata.OLAPSchema;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASClientConnection;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.TCPIPConnection;

import java.util.List;
import java.util.Map;

/**
 * This class provides the methods to access the metadata server.
 *
 */
public interface MetadataAccess {

	// TCPIPConnection Type Constant
	public static final String CONNECTION_TCPIP 		 = "TCPIPConnection";
	// SASClientConnection Type Constant
	public static final String CONNECTION_SASCLIENT 	 = "SASClientConnection";
    // Protocol types
    public final static String PROTOCOL_OPERATOR   = "Operator";
    /**
     * The literal values are kept exactly as written, case included: "http" is lower case while
     * "CONNECT" is upper case. Do not bring them to a common case without checking every
     * comparison that uses these constants.
     */
    public final static String PROTOCOL_BRIDGE     = "Bridge";
    /**
     * The $NON-NLS-1$ marker tells Eclipse this literal is not to be externalized for translation.
     * It must stay out of the message bundle because it is a protocol value, not user text.
     */
    public final static String PROTOCOL_HTTP       = "http";     // $NON-NLS-1$
    public final static String PROTOCOL_CONNECT    = "CONNECT";  // $NON-NLS-1$
    /**
     * The trailing marker still applies when there is no space before the comment.
     */
    public final static String PROTOCOL_MULTIBRIDGE= "MultiBridge";// $NON-NLS-1$
    public final static String PROTOCOL_PORTBANK   = "PortBank"; // $NON-NLS-1$
    
	// Built-in IdentityGroups
	public static final String IDENTITYGROUP_SAS_GENERAL_SERVERS = "SAS General Servers";

    /**
     * returns the server component of the specified Class Identifier
     * @param         classIdentifier of the required ServerComponent
     * @return        Map containing objects of all of the server components of queried type.
     */
    public Map getServerComponentByClassId (String classIdentifier);


    /**
     * returns all the configured contexts in the metadata server.
     * @param   products optional comma seperated list of products to constrain
     *   contexts returned.
     * @param activeContextsOnly return only active servers if this flag is true. <code>false</code> - return all servers
     * @return   Map of server contexts
     */
    public Map getConfiguredContexts (String products, boolean activeContextsOnly);
    
    /**
     * returns all the configured repositories in the metadata server.
     * @return   Map of repositories
     */
    public Map getRepositories ();

	/**
	 * returns the name of the metadata component specified.
	 * @param	 component
	 * @return	name of the component
	 */
	public String getComponentName(ServerComponent component);
    
    /**
     * returns the Logical Server associated with the Server Component
     * @return   ServerComponent 
     */
    public ServerComponent getLogicalServer (ServerComponent serverComponent);
    
    /**
     * returns the server context associated with this Server Component
     * @return   ServerContext if any or null.
     */
    public ServerContext getServerContext(ServerComponent serverComponent);
    
    /**
     * returns the identifier for the given server component
     * @param component
     * @return	the identifier, if present, otherwise null
     */
    public String getComponentId (ServerComponent component);
    
	/**
	 * Gets the Administration Command Line used to start this server
	 * @return	the config command line string
	 */
	public String getConfigCommand(ServerComponent component);
    

	/**
	 * returns the properties for a given metadata mdo.
	 * properties help in the key, value pairing for a metadata mdo.
	 * @param 	sourceObject source metadata mdo whose roperties have to be retreived.
	 * @return 	map with key as the property name and value being the property value string.
	 */
	public Map getProperties (Root sourceObject);
	

	/**
	 * returns all the DataPackages in the repositories on the source machine 
	 * @return   Map of DataPackage mdo objects.
	 */
	public Map getAllDataPackages();


	/** 
	 * returns the classifier Maps for the specified DAV Server (if given)
	 *  @param server Metadata MO of the DAV Server
	 *  @param protocol protocol of the DAV Server
	 *  @return Map of classifierMaps
	 */
    public Map getClassifierMaps(java.util.Map server, String protocol);
    
	/**
	 * Gets all the DAV Servers
	 * 
	 * @return a map containing all the DAV Servers
	 */
    public Map getAllDAVServers ();

    /**
   	 * Finds a TCP/IP connection for a server component.
   	 * @param	serverComponent - Server Component which be connected to
   	 * @return   TCPIPConnection mdo object
   	 */
   	public TCPIPConnection getTCPIPConnection (ServerComponent serverComponent);
    
    /**
   	 * Finds a SAS Client Connection for a server component.
   	 * @param	serverComponent - Server Component which be connected to
   	 * @return   SASClientConnection mdo object
   	 */
   	public SASClientConnection getSasClientConnection (ServerComponent serverComponent);
   	
   	/**
   	 * Gets the connection of the given type associated with the given server component.
   	 * @param sourceObject - Server Component which be connected to.
   	 * @param connectionType - connection type
   	 * @return connection object if any or null
   	 */
   	public TCPIPConnection getConnectionByType(ServerComponent sourceObject, String connectionType);

   	/**
    * Gets the list of the connections associated with the given server component.
    * @param sourceObject - Server Component which be connected to.
    * @param connectionType - connection type
    * @return connection object list if any or null
    */
	public List getConnectionsByType(ServerComponent sourceObject, String connectionType);   	
   	
   	
	/**
	 * Gets all of the connections associated with the given server component.
	 * @param sourceObject - Server Component which be connected to.
	 * @return connection object list if any or null 
	 */
	public List getAllConnections(ServerComponent sourceObject);
    
    /**
     * returns the authentication domain name
     * 
     * @param  connection Connection object
     * @return   Authentication Domain Name
     */
    public String getAuthenticationDomain(Connection connection);


	/**
	 * returns all the log in definitions on the source machine 
	 * @return   List of Login objects
	 */
    public List getAllLogins(String connectionType, String authenticationDomain, boolean scanOnly);
    
    /**
     * Determines if server component or any of its machines are on specified host
     */
    public boolean isOnSpecifiedHost(ServerComponent sourceObject, String host, boolean validateAllMachines);    
    
    /**
     * Queries the metadata for the configured products on the specified hostname.
     * @param comaSeparatedProductName     optional comma separated list of products to fetch
     * @param hostName        limit the scope of products to return to those on this host.
     * @param validateAllMachines  Consider all the machines in the selection process. 
     * @return  List of all the server component MOs.
     */
    public List getProductsConfigured(String comaSeparatedProductName, String hostName, boolean validateAllMachines);
    

    /**
     * returns all the OLAP Cubes
     * @return   List of cubes.
     */
    public List getCubes();
    

    /**
     * returns the spawner associated with the Server Component
     * @return   ServerComponent 
     */
    public ServerComponent getSpawner (ServerComponent serverComponent);


	/**
	 * return the relative path of the file relative to the context specified.
	 * @param 	context	Server Context which the relative path has to be based on
	 * @param 	path	the path which has to be made relative
	 */
	public String getContextRelativePath(ServerContext context, String path);


	/**
	 * initialzes the metadata server and makes a connection to it.
	 * @param host		Host name of the metadata server
	 * @param user		User Name
	 * @param passWord		Users password
	 * @param port 			Port number of the metadata server
	 */
	public boolean connect (String host, String user, String passWord, String port);
    
    /**
     * returns the version of the SAS being analyzed/migrated.
     * @return  version string, null if query fails.
     */
    public String getSASVersion();

    /**
	 * set the host name for this metadata server.
	 *
	 * @param host	Host name of the metadata server
	 * @param isMidTier	is the Metadata Server host being connected to also a Mid Tier
	 */
	public void setHost(String host, boolean isMidTier);

	/**
	 * Get the list of machines which are part of the server's cluster group
	 * @param	serverObj ServerComponent object for which the list of machine has to be retrieved.
	 * @return the list of machines which are part of the server's cluster group or
	 * <code>null</code> if the server cluster group does not exist.
	 */
	public List getServerClusterGroup(ServerComponent serverObj);
	
	/**
     * Find a Machine from the server's cluster group
	 * if hostname matches one of it.
	 *
	 * @param 	server	server object
	 * @param 	hostname	the hostname which has to be matched.
	 * @param	host		is the Metadata Server host being connected to also a Mid Tier
	 * @return	machine object matching it the clgroup otherwise null.
	 */
	public Machine getServerClusterMachine(ServerComponent server, String hostname, boolean host);

	/**
	 * Gets the Olap Schema object for a server component
	 *
	 * @param 	server the server component
	 * @return	OLAPSchema object from the serverComponent
	 */
	public OLAPSchema getOLAPSchema(ServerComponent server);
	
	/**
     * Finds the Login objects associated with the server object.
     *
     * @param 	serverObj	ServerComponent for which the login object has to be retreived.
	 * @return	Login object associated with the server component.
     */
    public Login getAssociatedLogin (ServerComponent serverObj);
}
