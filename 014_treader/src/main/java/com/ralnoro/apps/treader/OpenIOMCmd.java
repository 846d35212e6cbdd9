package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkCmd;
import com.ralnoro.atk.command.AtkLogin;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataObject;
import com.ralnoro.atk.model.AtkDataType;
import com.ralnoro.retrieve.iom.IOMResultPackage;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Logs in to the directory at the server info's PATH and returns an IOMResultPackage under the
 * "Transport" key. setServerInfo must be called before run. Status is 4 on success and 16 on any
 * failure.
 */
public class OpenIOMCmd extends AtkCmd implements AtkLogin
{
	protected static final String HOST = "host";
	protected static final String PROTOCOL = "protocol";
	protected static final String PORT = "port";
	protected static final String USER_NAME = "userName";
	protected static final String PASSWORD = "password";
	protected static final String PROMPT = "prompt";

	private Properties _serverInfo;
	private Properties _props;
	private int _currentName = 0;

	public OpenIOMCmd(){
		super();
		_props = new Properties();
	} // end OpenIOMCmd

	public void run(){
		try{
			IOMResultPackage iom = new IOMResultPackage();
	
			// This overwrites any protocol set before run, so getProtocol reads "bridge"
			// afterwards.
			setProtocol("bridge");
	
			String path = getLDAPPath();
			int offset = path.indexOf('?');
	
			// Missing credentials end the run with status 16 and no exception. A null PATH has
			// already thrown at indexOf and lands in the catch.
			if(getUserName() == null || getPassword() == null){
				setStatus(16);
				return;
			} // end if
	
			// Cut the path at the first '?', e.g. "a?b" becomes "a".
			if(offset != -1){
				path = path.substring(0, offset);
			} // end if
	
			QDLDAP qdldap = new QDLDAP(path);
	
			// The base DN is the one the path names, if any.
			String base = qdldap.getDN();
			if(!qdldap.login(getUserName(), getPassword(), base.length() > 0 ? base : "o=SAS Institute,c=us")){
				System.out.println("gadzooks");
				setStatus(16);
				return;
			} // end if
	
			// The listed entries only go to standard output; they are not part of the result.
			Enumeration items = qdldap.list();
	
			while(items.hasMoreElements())	{
				System.out.println("Item: " + items.nextElement());
			} // end while
	
			AtkDataObject results = new AtkDataObject("Transport", AtkDataType.getType("Transport"));
			results.setValue(AtkDataKey.getKey("Transport"), iom);
			setResults(results);
	
			setStatus(4);
		}catch(Exception ex){
			ex.printStackTrace();
			setStatus(16, ex);
		}
	} // end run

	protected String getLDAPPath(){
		return _serverInfo.getProperty("PATH");
	} // end getLDAPPath

	protected String logicalServerName(){
		String serverName = _serverInfo.getProperty("SAS LOGICAL NAME " + _currentName);
		return(serverName);
	} // end logicalServerName

	/**
	 * Increments before reading, so the first call returns name 1. Past the last name it returns
	 * null.
	 */
	protected String nextLogicalServerName(){
		_currentName++;
		return _serverInfo.getProperty("SAS LOGICAL NAME " + _currentName);
	} // end nextLogicalServerName

	public void setServerInfo(Properties serverInfo){
		this._serverInfo = serverInfo;
	} // end setServerInfo

	public synchronized Object clone() throws CloneNotSupportedException
	{
		OpenIOMCmd clone = (OpenIOMCmd)super.clone();
		clone._props = (Properties)_props.clone();
	return clone;
	} // end clone

	/**
	 * Get the host for this data process command.
	 *
	 * @return The host.
	 */
	 
	public String getHost(){
		String host = logicalServerName();
		
		// When the current index has run past the names, fall back to name 0.
		if(host == null){
			host = _serverInfo.getProperty("SAS LOGICAL NAME 0");
		} // end if
		
		return host;
	} // end getHost

	/**
	 * Set the host for this data process command. The host is taken from the
	 * server info, so the given value is ignored.
	 *
	 * @param host The host.
	 */
	 
	public void setHost(String host)	{
	} // end setHost

	/**
	 * Get the protocol for this data process command.
	 *
	 * @return The protocol.
	 */
	 
	public String getProtocol()	{
		return (String)_props.get(PROTOCOL);
	} // end getProtocol

	/**
	 * Set the protocol for this data process command.
	 *
	 * @param protocol The protocol.
	 */
	public void setProtocol(String protocol)	{
		_props.put(PROTOCOL, protocol);
	} // end setProtocol

	/**
	 * Get the port for this data process command.
	 *
	 * @return The port, or -1 if none is set or it is not a number.
	 */
	 
	public int getPort(){
		// A missing port makes Integer.valueOf throw on null, so both that and a non-number give
		// -1.
		try{
			String value = (String)_props.get(PORT);
			return Integer.valueOf(value);
		}catch(Exception ignore){
		}
		
		return -1;
	} // end getPort

	/**
	 * Set the port for this data process command.
	 *
	 * @param port The port.
	 */
	 
	public void setPort(int port){		
		_props.put(PORT, String.valueOf(port));
	} // end setPort

	/**
	 * Get the user for this data process command.
	 *
	 * @return The user.
	 */
	 
	public String getUser(){
		return(this.getUserName());
	} // end getUser

	/**
	 * Get the user name for this data process command.
	 *
	 * @return The user name.
	 */
	 
	public String getUserName(){
		return(String)_props.get(USER_NAME);
	} // end getUserName

	/**
	 * Set the user for this data process command.
	 *
	 * @param name The user.
	 */
	 
	public void setUser(String name){
		setUserName(name);
	} // end setUser

	/**
	 * Set the user name for this data process command.
	 *
	 * @param userName The user name.
	 */
	 
	public void setUserName(String userName){
		// Properties rejects null values, so a null name throws NullPointerException here. The
		// same holds for the protocol and password setters.
		_props.put(USER_NAME, userName);
	} // end setUserName

	/**
	 * Get the password for this data process command.
	 *
	 * @return The password.
	 */
	 
	public String getPassword(){
		return (String)_props.get(PASSWORD);
	} // end getPassword

	/**
	 * Set the password for this data process command.
	 *
	 * @param password The password.
	 */
	 
	public void setPassword(String password){
		_props.put(PASSWORD, password);
	} // end setPassword
} // end OpenIOMCmd
