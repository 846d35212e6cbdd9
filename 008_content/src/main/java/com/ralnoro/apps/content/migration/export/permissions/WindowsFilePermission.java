package com.ralnoro.apps.content.migration.export.permissions;

import com.ralnoro.apps.content.migration.export.common.AnalyzerHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects Windows ACL text from cacls output for a directory and its entries into an
 * OSPermissionCollection, keyed by path.
 */
class WindowsFilePermission implements OSFilePermissionExtractor {

	private String filePath = null;
	private static final String EXEC_ACTIONS_CMD = "cmd /c cacls ";

	private static final String DOMAIN_NOT_FOUND = "not found>";
	
	//the @ symbol replaces a newline when storing actions to permit easier parsing
	private static final String AT_THE_RATE = "@";
	private String actions = null;
	private String owner = null;
	private File file = null;

	private List includeFilterList = null;
	private List globalExcludeList = null;

	
	OSPermissionCollection collection;

	/**
	 * Constructor
	 * @param filePath
	 */
	WindowsFilePermission( String filePath ) {
		setPath( filePath );
	}
	
	/**
	 * Used by getInstance. The file field stays null here, so setPath must be called before
	 * extract.
	 */
	private WindowsFilePermission( OSPermissionCollection collection ) {
		this.collection = collection;
	}
	
	/**
	 * Return Actions
	 * @return
	 */
	public String getActions() {
		return actions;
	}

	/**
	 * Set Owner
	 * @param owner
	 */
	void setOwner( String owner ) {
		this.owner = owner;	
	}

	public OSFilePermission getFilePermission() {
		 
		// The anonymous view reads this object's fields on each call, so a later setPath changes
		// what it returns.
		OSFilePermission filePermission = new OSFilePermission() {
		
			public String getActions() {
				return actions;
			}
			public String getOwner() {
				return owner;
			}
			public String getOwnerGroup() {
				return null;
			}
			public String getPath() {
				return filePath;
			}
		};
		
		return filePermission;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public String getOwnerGroup() {
		return null;
	}
	
	public String getPath() {
		return filePath;
	}
	
	
	
	/*
	 * perform one of two actions 1. for only the directory and 2. for all entities in the directory
	 * parses the result and adds the results to the collection
	 */
	private void performActions( String dirPath,  OSPermissionCollection collection, boolean isSingle ) {

		//Windows paths never contain quotes or control characters
		if ( dirPath == null || !isQuotablePath( dirPath ) ) {
			// The path is wrapped in double quotes on a command line, and a quote or a character
			// below a space would end or corrupt that argument, so such paths are skipped.
			return;
		}
		// For the listing run, "\*" is appended inside the quotes, e.g. C:\data becomes cmd /c
		// cacls "C:\data\*".
		String command = EXEC_ACTIONS_CMD + "\"" + dirPath + (( isSingle ) ? "\"" : "\\*\"" );
		Process cacls = Tools.perform( command );
		if ( cacls != null ) {
			try {
				parseDirActions( cacls.getInputStream(), collection );
			} finally {
				cacls.destroy();
			}
		} 
		
	}
	
	/**
	 * An empty path passes; only its characters are checked.
	 */
	private static boolean isQuotablePath( String path ) {
		for ( int i = 0; i < path.length(); i++ ) {
			char c = path.charAt( i );
			if ( c == '"' || c < ' ' ) {
				return false;
			}
		}
		return true;
	}
	
	
	private void parseDirActions( InputStream result, OSPermissionCollection collection ) {
		
		List oneFileActions = new ArrayList();
		String line = null;
		String fileName = null;
		String prevName = null;
		// This local shadows the field, so parsed text goes only to the collection.
		String actions = null;
		int index = 0;
		
		BufferedReader br = null;
		try {
			if ( result != null ) {
				br = new BufferedReader( new InputStreamReader( result ) );
	        	//a line starting with a file name begins a new entry; the following lines belong to it
	        	while ( ( line = br.readLine() ) != null ) {
	            	fileName = getFileName( line );
	            	// The first line only records the name. A group is flushed when the next name
	            	// line arrives. Lines before any name line have a null name and are dropped by
	            	// parseActionResult.
	            	if ( index != 0 && fileName != null ) {
		            	actions = parseActionResult( oneFileActions, prevName );
		            	if ( actions != null ) {
		            		// With an include list set, an entry is added only if it is included
		            		// and the exclude list, if set, does not contain it.
		            		if (( includeFilterList != null )) {
		            			if (( includeFilterList.contains(prevName))&&
		            				(( globalExcludeList == null ) ||
		            				!( globalExcludeList.contains(prevName)))) {
			            			collection.add(prevName, actions);
		            			}
		            		}
		            		else {
		            			collection.add(prevName, actions);
		            		}
		            	}
		            	oneFileActions.clear();
		            	prevName = fileName;
		            	fileName = null;
	            	} else if ( index == 0 ) {
	            		prevName = fileName;
	            	}
	            	index++;
	            	// Added after the flush so the name line opens the new group.
	            	oneFileActions.add( line );
	             }
	        	//process the last entry
	        	if ( !Tools.isEmpty( oneFileActions ) ) {
		        	// The final group has no following name line to trigger its flush.
		        	actions = parseActionResult( oneFileActions, prevName );
	            	if ( actions != null ) {
		        		if (( includeFilterList != null )) {
		        			if (( includeFilterList.contains(prevName))&&
		        				(( globalExcludeList == null ) ||
		        				!( globalExcludeList.contains(prevName)))) {
		        				collection.add( prevName,actions);
		        			}
		        		}
		        		else {
		        			collection.add( prevName,actions);
		        		}
	        		}
	        	}
	        }
		} catch ( IOException exception ) {
			AnalyzerHelper.log( exception );
		} finally {
			if ( br != null ) {
				try {
					br.close();
				} catch ( IOException ex1 ) {
					
				}
			}
		}
	}

	
	//returns the preceding text for a matched file name
	//returns null for anything else
	private String getFileName( String line ) {

		String fileName = "";
		File file = null;
		boolean isFile = false;
		
		if ( !Tools.isEmpty( line ) ) {
			//support both absolute paths and relative paths
			String [ ] actionsSplit = line.split( "\\s+" );
			// Whitespace runs collapse to one space, and the shortest existing prefix wins. For
			// example, "C:\Program Files\app BUILTIN\Users:R" tries "C:\Program" and then
			// "C:\Program Files\app". A single-token line never counts.
			if ( actionsSplit != null && actionsSplit.length > 1 ) {
				for ( int index = 0; index < actionsSplit.length; index++ ) {
					//space is purposely added to support windows paths
					fileName += (( index != 0 ) ? " " : "" ) + actionsSplit[ index ];
			    	file = new File( fileName );
				    if ( file.exists() ) {
				    	isFile = true;
				    	break;
				    }
				}
			}
		}
		return (( isFile ) ? fileName : null );
	}
	
	
	//list contains only actions for a file
	private String parseActionResult( List result, String fileName ) {

		StringBuffer actions = null;
		
		boolean userDeleted = false;
		
		if ( !Tools.isEmpty( result ) && !Tools.isEmpty( fileName ) ) {
		
			String line0 = (String) result.get( 0 );
			
			// Matched ignoring case, but the remainder is cut by name length, which assumes the
			// name leads the line. If the name is absent, the first line contributes nothing.
			int fileIndex = line0.toLowerCase().indexOf( fileName.toLowerCase() );
			//the text after the path portion, if the path is present
			String line = ( fileIndex != -1 ) ?
					( line0.substring( fileName.length() )) : "";
			
			actions = new StringBuffer();
			userDeleted = userDeletedForACE( line, userDeleted );
			if ( !userDeleted ) {
				actions.append( line.trim() );
			}
			for ( int index = 1; index < result.size(); index++ ) {
				line = (String) result.get( index );
				userDeleted = userDeletedForACE( line, userDeleted );
				if ( !userDeleted ) {
					// A line with ":" starts a new ACE and is separated by "@". A line without one
					// is appended directly as a continuation, e.g. "A:F" then "B:R" gives
					// "A:F@B:R".
					if ( line.indexOf( ":" ) != -1 ) {
						actions.append( AT_THE_RATE );
					}
					actions.append( line.trim() );
				}
			}
		}
		
		return (( actions != null ) ? actions.toString() : null );
		
	}


	//on entries which is either empty, domain not found get deleted
	private boolean userDeletedForACE( String line, boolean deleted) {
		// Dropping a line also drops the following lines without ":" until a line with ":"
		// appears.
		return ( ( Tools.isEmpty( line ) || line.indexOf( DOMAIN_NOT_FOUND ) != -1 ) ||
				 ( deleted && line.indexOf( ":" ) == -1 ) );
	}
	
 	//Factory
 	public static OSFilePermissionExtractor getInstance(OSPermissionCollection collection) {
		return new WindowsFilePermission( collection );
	}
	
	/**
	 * Delegate
	 */
	public void extract() {	
		// For a plain file its parent directory is used. A null parent makes both runs return
		// early.
		String dirPath = ( file.isDirectory() ) ? file.getPath() : file.getParent();
		// First the directory's own ACL, then the ACLs of every entry in it.
		performActions( dirPath, collection, true );
		performActions( dirPath, collection, false );
		
		
	}

	public OSPermissionCollection getPermissionsCollection() {
		return collection;
	}	
	
	
	private void clear() {
		 owner = "";
		 actions = "";
	}
	
	/**
	 * Set path
	 */
	public void setPath( String path ) {
		// Resets owner and actions to empty strings, not null.
		clear();
		filePath = path;
		file = new File( filePath );
	}

	/**
	 * Set includeList
	 */
	public void setIncludeList( List includeFiles )
	{
		includeFilterList = includeFiles;
	}
	/**
	 * Set global exclude List
	 */
	public void setGlobalExcludeList( List globalExcludeList )
	{
		this.globalExcludeList = globalExcludeList;
	}
	
}
