/*
 * Wraps a report-repository directory and exposes its name, location URL, listings, file lookup
 * and file creation. Repository exceptions are turned into SDWException with an error code and a
 * message naming the item. Two emptiness checks are offered. isEmpty looks at the raw listing,
 * while isMostlyEmpty walks the information-service folder view recursively. getInfoServiceImpl
 * casts the directory's metadata object to a FolderInterface, which isMostlyEmpty and the
 * export/import helper rely on.
 */
package com.ralnoro.apps.citationmigration.sdw42.repository.impl;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryFilter;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReposDir {
    /**
     * This array is shared as the toArray template, so an empty listing returns this same instance
     * and a non-empty one gets a new array.
     */
    private static final ReposDir[] EMPTY_DIRS = new ReposDir[0];
    private DirectoryInterface _impl;
    public static final boolean LIST_FOLDERS_TOO = true;

    /**
     * The constructor is package-private, so instances are created only inside this package, for
     * example by listDirs.
     */
    ReposDir(DirectoryInterface impl) {
        _impl = impl;
    }

    public DirectoryInterface getImpl() { return _impl; }

    /**
     * The cast fails with ClassCastException if the directory's metadata object is not an
     * information-service folder.
     */
    public FolderInterface getInfoServiceImpl() {
        Object rval = getImpl().getMetadataObject();
        return (FolderInterface)rval;
    }
    
    public PathUrl getUrl() throws SDWException {
        try {
            PathUrl rval = _impl.getLocationUrl();
            return rval;
        } catch (RepositoryException e) {
            throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR,
                   "unexpected repository read failure", e);
        }
    }

    public String getName() {
        return _impl.getName();        
    }
    
    /**
     * When true, every entry is returned; when false, the filter drops directories so only
     * non-directory entries remain.
     */
    public String[] listContents(boolean listFoldersToo) throws SDWException {
        try {
            String[] rval;
            if (listFoldersToo)
                rval = _impl.list();
            else {
                rval = _impl.list(new RepositoryFilter() { 
                    public boolean accept(EntryInterface entryToFilter) { 
                        boolean isDir = entryToFilter.isDirectory();
                        return( ! isDir ); 
                    }
                });
            }    
            return rval;
        } catch (RepositoryException e) {
            throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR,
                   "unexpected repository read failure", e);
        }
    }

    public ReposDir[] listDirs() throws SDWException {
        List<ReposDir> rval = new ArrayList<ReposDir>();
        try {
            List<DirectoryInterface> subdirs = _impl.listDirs(null, null);
            for (Iterator<DirectoryInterface> i = subdirs.iterator(); i.hasNext();) {
                DirectoryInterface subdir = i.next();
                rval.add(new ReposDir(subdir));
            }
        } catch (RepositoryException e) {
            throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR,
                   "listDirs(" + this + ")", e);
        }
        
        // For example, a directory with no subdirectories returns EMPTY_DIRS, and one with two
        // subdirectories returns a new array of length two.
        return rval.toArray(EMPTY_DIRS);
    }
        
    public boolean isEmpty() throws SDWException {
        // Folders count here, so a directory that holds only empty subfolders is not empty by this
        // test.
        boolean rval = SDWCommonUtils.isEmpty( listContents( LIST_FOLDERS_TOO ));
        return rval;
    }

    /** suitable for use in filtered directory listings.. is this directory empty or
     * does it contain files or nonempty directories? 
     */ 
    public boolean isMostlyEmpty() throws SDWException {
        boolean rval = isMostlyEmpty( getInfoServiceImpl() );
        return rval;
    }

    /**
     * For example, a folder with no items and subfolders A (empty) and B (holding one file)
     * returns false because B has items. The same folder without B returns true.
     */
    private static boolean isMostlyEmpty(FolderInterface folder) throws SDWException {

        String location = null;
        try {
            // The location is captured first so the wrapped error can name the folder. If
            // getPathUrl itself fails, the message shows null.
            location = folder.getPathUrl().toString();

            List<FolderInterface> files = folder.getItems();

            boolean currentDirIsMtEnough = SDWCommonUtils.isEmpty(files);

            boolean rval = currentDirIsMtEnough;
            if( rval ) {

                // a folder without items is still nonempty if any subfolder is nonempty
                List<FolderInterface> dirs = folder.getSubfolders();
                // The scan stops at the first subfolder that is not mostly empty, so deeper
                // folders are not visited after that.
                for (FolderInterface subdir : dirs) {
                    if( ! isMostlyEmpty(subdir)) {
                        rval = false;
                        break;
                    }
                }
            }

            return rval;
        } catch( SDWException e2 ) {
            throw e2;
        } catch( Exception e ) {
            throw new SDWException( SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "empty dir scan: " + location, e);
        }
    }
    /**
     * toString never throws SDWException; if the URL cannot be read it falls back to the exception
     * text. listDirs relies on this in its error message.
     */
    public String toString() {
        String rval;
        try {
            rval = getUrl().toString();
        } catch (SDWException e) {
            rval = e.toString();
        }
        return rval;
    }

    /**
     * A missing entry maps to REPOS_MISSING_ITEM, and any other failure maps to
     * REPOS_UNEXPECTED_ACCESS_ERROR.
     */
    public EntryInterface getFile(String srcFileName) throws SDWException {
        EntryInterface rval;
        try {
            rval = getImpl().getEntry(srcFileName);
        } catch (RepositoryNotFoundException e) {
            throw new SDWException(SDWException.REPOS_MISSING_ITEM,
                  "file access error: " + srcFileName, e);
        } catch (Exception e) {
            throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR,
                   "missing file: " + srcFileName, e);
       }
        return rval;
    }
    
    /**
     * A RepositoryException maps to REPOS_UNEXPECTED_ERROR, and any other exception maps to
     * REPOS_UNEXPECTED_ACCESS_ERROR.
     */
    public EntryInterface createFile(String fileName) throws SDWException {
        EntryInterface rval;
        try {
            rval = getImpl().createEntry(fileName); 
        } catch (RepositoryException e) {
            throw new SDWException(SDWException.REPOS_UNEXPECTED_ERROR,
                  "file access error: " + fileName, e);
        } catch (Exception e) { 
            throw new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR,
                      "unexpected file access error: " + fileName, e);
        }
        return rval;
    }

}
