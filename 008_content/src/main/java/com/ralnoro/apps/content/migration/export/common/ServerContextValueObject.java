package com.ralnoro.apps.content.migration.export.common;

import com.ralnoro.metadata.ServerContext;

/**
 * Mutable holder that ties a server context's name and directories to its metadata ServerContext.
 * Every field can be replaced through its setter.
 */
public class ServerContextValueObject {

	private String name;
	
	private String contextDirectoryPath;
	
	private String productDirectory;
	
	private boolean isOnlyPhysical;
	
	private ServerContext serverContextObject;
	
	/**
	 * Arguments are stored as given, without checks, and any of them may be null.
	 */
	public ServerContextValueObject(String name,String contextDirectoryPath,
			String productDirectory,boolean isOnlyPhysical,
			ServerContext serverContextObject){	
		this.name = name;
		this.contextDirectoryPath = contextDirectoryPath;
		this.productDirectory = productDirectory;
		this.isOnlyPhysical = isOnlyPhysical;
		this.serverContextObject = serverContextObject;
	}
	
	/**
	 * @return Returns the contextDirectoryPath.
	 */
	public String getContextDirectoryPath() {
		return contextDirectoryPath;
	}

	/**
	 * @param contextDirectoryPath The contextDirectoryPath to set.
	 */
	public void setContextDirectoryPath(String contextDirectoryPath) {
		this.contextDirectoryPath = contextDirectoryPath;
	}

	/**
	 * @return Returns the isOnlyPhysical.
	 */
	public boolean isOnlyPhysical() {
		return isOnlyPhysical;
	}

	/**
	 * @param isOnlyPhysical The isOnlyPhysical to set.
	 */
	public void setOnlyPhysical(boolean isOnlyPhysical) {
		this.isOnlyPhysical = isOnlyPhysical;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the productDirectory.
	 */
	public String getProductDirectory() {
		return productDirectory;
	}

	/**
	 * @param productDirectory The productDirectory to set.
	 */
	public void setProductDirectory(String productDirectory) {
		this.productDirectory = productDirectory;
	}

	/**
	 * @return Returns the serverContextObject.
	 */
	public ServerContext getServerContextObject() {
		return serverContextObject;
	}

	/**
	 * @param serverContextObject The serverContextObject to set.
	 */
	public void setServerContextObject(ServerContext serverContextObject) {
		this.serverContextObject = serverContextObject;
	}
	
	/**
	 * Only the name and context directory appear here. productDirectory, isOnlyPhysical and the
	 * ServerContext are left out.
	 */
	public String toString(){
		return "Context Name: "+name+", Context Directory: "+contextDirectoryPath;
	}
}
