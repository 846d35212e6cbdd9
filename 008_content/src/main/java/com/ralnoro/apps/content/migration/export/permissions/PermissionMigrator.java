package com.ralnoro.apps.content.migration.export.permissions;

import com.ralnoro.apps.content.migration.export.common.AnalyzerHelper;
import com.ralnoro.apps.content.migration.export.common.Directory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;

/**
 * 
 * This class is the facade for operational system files permissions in Java way.
 * 
 *
 */
public class PermissionMigrator {
    
    /**
     * When directoryScanner is set, reterivePermission walks its included directories. When it is
     * null or includes no directory, the root and its listed directories are used instead, but only
     * if an include list was given.
     */
    private String osFamily;
    
    private List excludeFilterList;

    private Directory directory; 
    
    private List includeFilterList;
    
    private DirectoryScanner directoryScanner;


    /**
     * Class constructor.
     * 
     * @param osFamily is the operational system family.
     * @param directory is <code>Directory</code> object.
     */
    private PermissionMigrator(String osFamily, Directory directory) {
         // Only getInstance calls this, so every instance holds an OS family that
         // OSPermissionFactory accepts.
         this.osFamily = osFamily;
         this.directory = directory;
    }
    
    public void setFilterList(List excludedFiles) {
        excludeFilterList = excludedFiles;
    }    
    
    
    public void setIncludeList(List includeFiles) {
        includeFilterList = includeFiles;
    }
    
    public void setDirectoryScanner (DirectoryScanner directoryScanner) {
    	this.directoryScanner = directoryScanner;
    }
    

    /**
     * Retrieves a factory instance for permissions migration.
     * 
     * @param osFamily is the operational system family.
     * @param directory is <code>Directory</code> object.
     * @return a PermissionMigrator instance.
     * @throws IllegalArgumentException is operational system is not supported.
     */
    public static PermissionMigrator getInstance(String osFamily, Directory directory)
                                                throws IllegalArgumentException {

        // The OS family is checked before construction, so an unsupported family never yields an
        // instance.
        if (!OSPermissionFactory.isOSSupported(osFamily)) {
            throw new IllegalArgumentException(osFamily + " is not supported for permissions migration at this moment");
        }

        return new PermissionMigrator(osFamily, directory);
    }

    /**
     * Retrieves file permissions for an operational System.
     * 
     * @return an OSPermissionCollection object that olds all files with permissions.
     */
    public OSPermissionCollection reterivePermission() {
        // A new factory is made on each call. Every extraction below adds to its collection, which
        // is returned once at the end, so all directories are merged and a failing directory only
        // leaves out its own entries.
        OSPermissionFactory factory = OSPermissionFactory.getPermissionFactory(osFamily);
        if(directoryScanner != null || includeFilterList != null) {
        	// Scanner paths are relative to the root directory. The base directory itself is
        	// reported as an empty string.
        	String[] includedDirs = (directoryScanner != null) ? directoryScanner.getIncludedDirectories() : null;
        	if(includedDirs != null && includedDirs.length > 0) {
            
            List subDirectories = Arrays.asList(includedDirs);

            String subDirPath = null;
            String fileName = null;
            for (int index = 0; index < subDirectories.size(); index++) {
                subDirPath = (String)subDirectories.get(index);
                List<String> includedChildFiles = new ArrayList<String>();
            	String sourceDirPath = null;
                String filePath = null;
                try {
                    // The canonical form is tried first. If it throws, the absolute path is used,
                    // so sourceDirPath is set either way.
                    sourceDirPath = directory.getFileInstance().getCanonicalPath();
                } catch (IOException e) {
                    sourceDirPath = directory.getFileInstance().getAbsolutePath();
                }
                if (sourceDirPath != null) {
                    // An empty subDirPath stands for the root itself. For example, root /data and
                    // "a/b" give /data/a/b.
                    if (subDirPath != null && !subDirPath.equals("")) {
                        filePath = sourceDirPath + File.separator + subDirPath;
                    } else {
                        filePath = sourceDirPath;
                    }
                }                
                if(filePath != null) {            
	                // includeFilterList is read without a null check, so setIncludeList must be
	                // called whenever a scanner is set. Include entries resolve against the root,
	                // not against subDirPath; a null or empty entry stands for the root.
	                for(int i=0; i <includeFilterList.size(); i++) {
	                	fileName = (String) includeFilterList.get(i);                
		                if(fileName != null && !fileName.equals("")){
		                	includedChildFiles.add(sourceDirPath + File.separator + fileName);
		                } else {
		                	includedChildFiles.add(sourceDirPath);                    
		                }
	                }
	                try {
		               // A failure is logged for this directory only, and the loop goes on with
		               // the next one.
		               factory.extractFilePermissions(filePath, includedChildFiles, excludeFilterList);
		            } catch (Exception exception) {
		                 AnalyzerHelper.log("Unable to retrive file permissions for " + filePath + ": " + //$NON-NLS-1$ //$NON-NLS-2$
		                                    exception.getMessage(), Project.MSG_ERR);
		            }
                }
            }
        } else if (includeFilterList != null && !includeFilterList.isEmpty()) {
            /**
             * Apply include & exclude file/directory settings in case includeFilter list has been provided
             * 
             */
            String fileName = null;
            // Directories are listed from the absolute path, while the paths built below use the
            // canonical one.
            Set<File> childrenDir = directory.listDirectory(directory.getFileInstance().getAbsolutePath());
            List<File> children = null;
            String sourceDirPath = null;            
            
            try {
                sourceDirPath = directory.getFileInstance().getCanonicalPath();
            } catch (IOException e) {
                sourceDirPath = directory.getFileInstance().getAbsolutePath();
            }
            if (sourceDirPath != null) {
                List<String> includedChildFiles = new ArrayList<String>();
                List<String> includedDirsList = new ArrayList<String>();
                String child = null;
                
                for(int i=0; i <includeFilterList.size(); i++) {
                    fileName = (String) includeFilterList.get(i);                
                    includedChildFiles.add(sourceDirPath + File.separator + fileName);
                }
                //Include start point dir as well
                includedChildFiles.add(sourceDirPath);
                try {
                    // The root is extracted first. Its include list holds every filter entry plus
                    // the root path itself.
                    factory.extractFilePermissions(sourceDirPath, includedChildFiles, excludeFilterList);
                } catch (Exception exception) {
                     AnalyzerHelper.log("Unable to retrive file permissions form " + sourceDirPath + ": " + //$NON-NLS-1$ //$NON-NLS-2$
                                        exception.getMessage(), Project.MSG_ERR);
                }
                //Process all the directories inside this directory
                if (childrenDir != null) {
                    // Null or empty paths are dropped before extraction.
                    children = new ArrayList<File>(childrenDir);
                    for (int i=0; i <children.size(); i++) {
                        fileName = children.get(i).getAbsolutePath();;
                        if(fileName != null && !fileName.equals("")){
                            includedDirsList.add(fileName);
                        }
                    }

                    // A failure is logged for this child only, and the loop goes on with the next
                    // one.
                    for (int j = 0; j < includedDirsList.size(); j++) {
                        child = includedDirsList.get(j);
                        try {
                            factory.extractFilePermissions(child, includedChildFiles, excludeFilterList);
                        } catch (Exception exception) {
                            AnalyzerHelper.log("Unable to retrive file permissions form " + child + ": " + //$NON-NLS-1$ //$NON-NLS-2$
                                               exception.getMessage(), Project.MSG_ERR);
                        }
                    }
                }
            }
        }
    }
        // With no scanner and a null or empty include list, nothing is extracted and the factory's
        // collection is returned as it is.
        return factory.getPermissionsCollection();
    }

    /**
     * Retrieves file permissions for an operational System. It doesnt scan for sub-directories
     * @param scanSubDirs: if False, it will not scan for sub-directories
     * @return an OSPermissionCollection object.
     */
    public OSPermissionCollection reterivePermission(boolean scanSubDirs) {
        // True runs the full scan. False reads only this directory's own listing, with no include
        // or exclude lists, using the path as given rather than its canonical form.
        if(scanSubDirs){
            return reterivePermission();
        } else {
            OSPermissionFactory factory = OSPermissionFactory.getPermissionFactory(osFamily);
            String dirPath = directory.getFileInstance().getPath();
            
            try {
                factory.extractFilePermissions(dirPath, null, null);
            } catch (Exception exception) {
                 AnalyzerHelper.log("Unable to retrive file permissions for " + dirPath + ": " + //$NON-NLS-1$ //$NON-NLS-2$
                                    exception.getMessage(), Project.MSG_ERR);
            } 
            return factory.getPermissionsCollection();
        }
    }    

    
    

    /**
     * This method appends file permissions for the specified <code>Directory<code> object.
     * @param collection is an <code>OSPermissionCollection</code> object.
     *  @return the path to the temporary store.
     */
    public File storePermissions(OSPermissionCollection collection) {
        String permissionLine = null;
        String relPath = null;
        String fileName = null;
        String permission = null;
        String fileRelativePath = null;
        BufferedWriter permissionsWriter = null;
        String rootDirName = directory.getName();
        File tempFile = null;
        try {
            if (collection != null) {
            	Iterator collectionIterator = collection.iterator();
                // Fall back to a local temp folder when the default temp location is unusable
                try {
                    // The default temp location is tried first. The fallback is Temp/CMUTemp under
                    // the working directory; if that also fails, the IOException is caught below
                    // and null is returned.
                    tempFile = File.createTempFile("permissions", null);
                } catch (Exception e) {
                    File tempFolder = new File(".", "Temp" + File.separator + "CMUTemp");
                    tempFolder.mkdirs();
                    tempFile = File.createTempFile("permissions", null, tempFolder);
                }
                // The file is removed when the JVM exits, so callers must read it before then.
                tempFile.deleteOnExit();
                permissionsWriter = new BufferedWriter(new FileWriter(tempFile));
                while (collectionIterator.hasNext()) {
                    permissionLine = (String) collectionIterator.next();
                    // Each line is the root name, the relative path if there is one, then "|" and
                    // the permission string. For example, root "reports" and relative path
                    // "a/b.txt" give "reports/a/b.txt|..." on a system whose separator is "/".
                    fileRelativePath = rootDirName;
                    fileName = OSPermissionCollection.getFileName(permissionLine);
                    relPath = directory.getRelativePath(fileName);
                    if (relPath != null) {
                        fileRelativePath = fileRelativePath + File.separator + relPath;
                    }

                    AnalyzerHelper.log(" Actually Storing in permission.tmp : " + fileRelativePath, Project.MSG_INFO); //$NON-NLS-1$

                    permission = fileRelativePath + "|" + //$NON-NLS-1$
                                 OSPermissionCollection.getPermissionsString(permissionLine);
                    permissionsWriter.write(permission);
                    permissionsWriter.newLine();
                }
            } else {
                // A null collection gives null, and no temp file is created.
                return null;
            }

        } catch (IOException exception) {
            AnalyzerHelper.log(exception.getMessage(), Project.MSG_ERR);
            // A write error returns null, even though a partly written temp file already exists.
            return null;
        } finally {
            if (permissionsWriter != null) {
                try {
                    // Closing also flushes the buffered lines to the file.
                    permissionsWriter.close();
                } catch (IOException ignored) {
                }
            }
        }
        return tempFile;
    }
}
