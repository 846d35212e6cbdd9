/*
 * Loads, caches and lists images kept in an "images/" folder beside the class OLAPViewerApps.
 * getImage and getImageView share one lazily created Dictionary from key to ImageView, and
 * getSource looks keys up from it in reverse. getImageNames first walks class path directories for
 * that class's .class file and lists the .gif and .jpg files in the images folder next to it. Only
 * when no directory holds the class does it scan .zip and .jar class path entries for entries
 * under the matching images/ prefix.
 */
package com.ralnoro.apps.OLAPViewer;

import com.ralnoro.GlobalInfoTable;
import com.ralnoro.awt.ComponentVisualComponent;
import com.ralnoro.collection.Dictionary;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.util.Util;
import com.ralnoro.visuals.IconInterface;
import com.ralnoro.visuals.ImageView;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public  class ImageUtil {
	
	/**
	 * Image paths resolve relative to this class. Its name is what the directory and archive
	 * searches look for.
	 */
	private static final Class RELATIVE_CLASS = GlobalInfoTable._loadClass("com.ralnoro.apps.OLAPViewer.OLAPViewerApps");
	private static final String RELATIVE_CLASS_NAME = RELATIVE_CLASS.getName() ;
	
	/**
	 * Maps each requested key to the ImageView built for it. It stays null until getImage or
	 * getImageView first runs, so getSource returns null before then.
	 */
	private static Dictionary table;

	public static final Image getImage(String key) {
		if (table == null) table = new Dictionary();
		
		ImageView imgView = getImageView(key);
		
		if (imgView != null) {
			return imgView.getImage();
		}
		
		return null;
	}

	
	public static final ImageView getImageView(String key) {
		if (table == null) table = new Dictionary();
		
		ImageView imgView = null;

		// Only the first request for a key builds a view from "images/" plus the key. Later
		// requests return that same cached instance.
		if (table.containsKey(key) == false) {
			imgView = new ImageView (RELATIVE_CLASS, new StringBuffer("images/").append(key).toString());
			table.set(key, imgView);
		} 
		else {
			imgView = (ImageView) table.get(key);
		}
		
		((ComponentVisualComponent)imgView) .initialize();
		return imgView;
	}

	public static final ImageView getNewImageView(String key) {
		ImageView imgView = getImageView(key);
		
		if (imgView != null) {
			// Builds a separate view from the cached view's image, so the caller never receives
			// the shared cached instance.
			imgView = new ImageView (imgView.getImage());
		}

		return imgView;
	}
	
	public static final String getSource(ImageView imgView) {
		// Reverse lookup by value, so views not stored by getImageView, such as those from
		// getNewImageView, yield null.
		if (table != null && imgView != null && table.contains(imgView)) {
			return (String) table.getKey(imgView);
		}
		
		return null;
	}
	
	public static final String getSource(IconInterface icon) {
		if (icon instanceof ImageView) {
			return getSource((ImageView) icon);
		}
		
		return null;
	}
	
	public static final void setSourceRelative(IconInterface icon, String source) {
		if (icon instanceof ImageView) {
			ImageView imgView = ((ImageView)icon);
			// Changes only the view's source. The cache entry keeps its old key, so getSource
			// still reports the key the view was first loaded under.
			imgView.setSourceRelative( new StringBuffer("images/").append(source).toString());
		}
	}

	public static OrderedCollection getImageNames() {
        // For example, "com.ralnoro.apps.OLAPViewer.OLAPViewerApps" becomes
        // "com/ralnoro/apps/OLAPViewer/OLAPViewerApps" where the separator is '/'.
        String className = RELATIVE_CLASS_NAME.replace('.', File.separatorChar);
		String classLoc = getClassLocation(className);        
        if (classLoc != null) {
			// classLoc is the package directory that holds the .class file, so this names its
			// images subfolder.
			File file = new File(new StringBuffer(classLoc).append(File.separatorChar).append("images").append(File.separatorChar).toString());
			String files[] = file.list();
			if (files != null) {
				OrderedCollection orderedChildren = null;
	            for(int i = 0; i < files.length; i++) {
	            	// Suffixes are matched case-sensitively. A folder with no matches yields null
	            	// rather than an empty collection.
	            	if (files[i].endsWith(".gif") || files[i].endsWith(".jpg")) {
	            		if (orderedChildren == null) orderedChildren = new OrderedCollection();
	            		orderedChildren.add(files[i]);
	                }
	            }
	
	            return orderedChildren;
			}
			else {
				// A missing or unlistable images folder returns null without trying the archives.
				return null;
			}
        }
        else {
        	// not found in a class path folder, so look inside the zip and jar archives
        	return getArchiveFileImages(className);
        }
	}
	
	private static String getClassLocation(String className)
    {
		StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
		while (st.hasMoreElements()) {
			String classPathEntry = (String) st.nextElement();
			try {
				File parentDirectory_File = new File(classPathEntry);
				// If canonicalizing fails, the raw class path entry is used.
				classPathEntry = parentDirectory_File.getCanonicalPath();
			} catch (IOException ex) {
			}
			
			boolean processThisEntry = true;
			// Archive entries are skipped here. .cab entries are never searched, because
			// getArchiveFileImages opens only .zip and .jar.
			if (classPathEntry.endsWith(".zip") || classPathEntry.endsWith(".jar") || classPathEntry.endsWith(".cab")) {
				processThisEntry = false;
			}
			
			// Only search folders for .class files.
			if (processThisEntry) {
				String directoryName = classPathEntry;
				File directory = new File(directoryName);
	 			File parentDirectory = new File(classPathEntry);
	 			String parentDirectory_CannonicalPath = directoryName;
				try {
					parentDirectory_CannonicalPath = parentDirectory.getCanonicalPath();
				} catch (IOException ex) {
				}

				String retVal = getClassLocation(className, directory, parentDirectory_CannonicalPath);
				if (retVal != null) {
					return retVal;
				}
			}
		}

        return null;
    }
    
    /**
     * Depth-first search in listing order. A hit is a child whose full path ends with className
     * plus ".class". The directory holding it is returned, and the first hit wins.
     */
    private static String getClassLocation(String className, File parentDirectory, String parentDirectory_CannonicalPath) {
        String children[] = parentDirectory.list();

        if (children != null) {
        	for (int i = 0; i < children.length; i++) {
        		String nameToCheck = new StringBuffer(parentDirectory_CannonicalPath).append(File.separatorChar).append(children[i]).toString();
        		if (nameToCheck.endsWith(new StringBuffer(className).append(".class").toString())) {
                    return parentDirectory_CannonicalPath;
        		}
        		
        		File childFile = new File(nameToCheck);
        		if (childFile.isDirectory() == true) {
        			String classLoc = getClassLocation(className, childFile, nameToCheck);
        			if (classLoc != null) return classLoc;
        		}
        	}
        }
     	
        return null;
	}

	public static OrderedCollection getArchiveFileImages(String className) {
		// Builds the archive entry prefix of the package's images folder, e.g.
		// "com/ralnoro/apps/OLAPViewer/OLAPViewerApps" becomes "com/ralnoro/apps/OLAPViewer/images/".
		className = className.replace('.', '/');
		// Turns the separator-based name built by getImageNames, such as one with backslashes,
		// into archive '/' form.
		className = className.replace(File.separatorChar, '/');

		int index = className.lastIndexOf('/');
		if (index == -1) {
			// A name with no slash looks for images/ at the archive root.
			className = new StringBuffer("images").append('/').toString();
		}
		else {
			className = new StringBuffer(className.substring(0, index)).append('/').append("images").append('/').toString();
		}
		
		StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
		while (st.hasMoreElements()) {
			String archiveFileName = (String) st.nextElement();
			
			try {
				File parentDirectory_File = new File(archiveFileName);

				archiveFileName = parentDirectory_File.getCanonicalPath();
			} catch (IOException ex) {
			}

			if (archiveFileName.endsWith(".zip") || archiveFileName.endsWith(".jar")) {
				try {
					ZipFile zipFile = new ZipFile(archiveFileName);
					Enumeration e = zipFile.entries();
					while (e.hasMoreElements()) {
						ZipEntry zipEntry = (ZipEntry) e.nextElement();
	
						String zipEntryName = zipEntry.getName();
						// The first entry under the prefix settles on this archive. An exception
						// opening or reading an archive is swallowed, and the search moves to the
						// next class path entry.
						if (zipEntryName.startsWith(className)) {
							OrderedCollection oc = getList(zipFile, className);
							zipFile.close();
							return oc;
						}
					}
					
					zipFile.close();
				}
				catch (Exception ex) {
				}
			}
		}
		
		return null;
	}

	private static OrderedCollection getList(ZipFile zipFile, String className) {
		OrderedCollection oc = null;

		Enumeration e = zipFile.entries();
		while (e.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry) e.nextElement();

			String zipEntryName = zipEntry.getName();
			// Keeps only direct children of the prefix and drops the folder entry itself. With
			// prefix "a/images/" (length 9), "a/images/logo.gif" has its last '/' at 8, and 8+1 =
			// 9, so it is kept. "a/images/sub/x.gif" is dropped. Unlike the directory search, no
			// file-type filter applies.
			if (zipEntryName.startsWith(className) && Util.unequal(zipEntryName, className)) {
				if (zipEntryName.lastIndexOf('/') + 1 == className.length()) {
					if (oc == null) {
						oc = new OrderedCollection();
					}
					
					oc.add(zipEntryName.substring(zipEntryName.lastIndexOf('/') + 1));
				}
			}
		}

		return oc;
	}
}
