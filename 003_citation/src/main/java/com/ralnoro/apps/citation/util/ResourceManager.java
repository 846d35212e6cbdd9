package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.config.PropertyLogger;
import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletContext;

// abstracting ServletContext to support unit tests

public class ResourceManager {

	// ----------
	// package-friendly
	static void setServletContext(ServletContext context){
		// A null context is ignored, so the current manager, or the lazy default picked by
		// getManager, stays in use.
		if (null != context){
			_manager = new ServletContextBasedResourceManager(context);
		}
	}

	/**
	 * for unit testing: use the given folder (which must contain WEB-INF)
	 * as the web root instead of locating it automatically.
	 */
	public static void setFileBasedResourceManager(File root){
		// A null root is ignored. Any other root must hold a WEB-INF directory, or nothing is
		// replaced and IllegalArgumentException is thrown.
		if (null != root){
			File test = new File(root, "WEB-INF"); // $NON-NLS-N$
			if (!test.isDirectory()){
				throw new IllegalArgumentException("cannot construct FileBasedResourceManager from " + root.getAbsolutePath()); // $NON-NLS-N$
			}

			_manager = new FileBasedResourceManager(root);
		}
	}

	// ----------
	// public interface

	public static boolean exists(String resourcePath) {
		// facade for ResourceManagementInterface
		return getManager().exists(resourcePath);
	}

	/**
	 * @return the ServletContext for logging purposes only.  Please do
	 *         NOT USE this to retrieve resources.
	 */
	public static ServletContext getServletContext(){
		// facade for ResourceManagementInterface
		return getManager().getServletContext();
	}

	/** NOTE: returned values will start with a slash, and if they're
	 *        folders, they will end with a slash as well. */
	public static Set<String> getResources(String resourcePath) {
		// facade for ResourceManagementInterface
		return getManager().getResources(resourcePath);
	}

	public static String getRootForDisplay(){
		// facade for ResourceManagementInterface
		return getManager().getRootForDisplay();
	}

	public static boolean isFolder(String resourcePath){
		// Folder paths are recognised only by a trailing "/". A null path gives false.
		return (null != resourcePath) && resourcePath.endsWith("/");
	}

	public static InputStream openStream(String resourcePath){
		// facade for ResourceManagementInterface
		return getManager().openStream(resourcePath);
	}


	// ----------
	// private impl


	private static ResourceManagementInterface _manager = null;


	/**
	 * The first call without a configured manager picks one and keeps it. It serves files when a
	 * web root is found under "build" or ".", and otherwise uses a manager that finds nothing. A
	 * later setServletContext or setFileBasedResourceManager replaces it.
	 */
	private static ResourceManagementInterface getManager(){
		if (null == _manager){
			File root = UnitTestResourceManager.findRoot();
			if (null != root){
				// a web root was found on disk, e.g. in the Ant build, so serve resources from there
				_manager = new UnitTestResourceManager(root);
			}else{
				_manager = new NullResourceManager();
			}
		}
		return _manager;
	}

	// ----------
	// private impl : interface


	private interface ResourceManagementInterface {

		/** @param resourcePath is a string starting with "/" and presumed to mean a path relative to web root. */
		boolean exists(String resourcePath);
		/** @return the ServletContext for logging purposes only.  Please do
		 *         NOT USE this to retrieve resources. */
		ServletContext getServletContext();
		/** @param resourcePath is a string starting with "/" and presumed to mean a path relative to web root. */
		Set<String> getResources(String resourcePath);
		String getRootForDisplay();
		InputStream openStream(String resourcePath);
	}

	// ----------
	// private impl : FileBasedResourceManager class


	private static class FileBasedResourceManager implements ResourceManagementInterface {

		private final File _root;

		protected FileBasedResourceManager(File root){
			// convenient constructor delegating out
			this(root, "FileBasedResourceManager"); // $NON-NLS-N$
		}

		protected FileBasedResourceManager(File root, String managerName){
			_root = root;
			// Made while PropertyManager builds its first instance, before logging can start (the
			// logs read properties and raise the platform services), so this goes to the property log.
			PropertyLogger.log(PropertyLogger._LOG_LEVEL_CRITICAL, managerName + ": " + root.getAbsolutePath());
		}

		@Override
		public boolean exists(String resourcePath) {

			// File(File, String) resolves an absolute child against the parent, so
			// "/WEB-INF/web.xml" means _root/WEB-INF/web.xml.
			return new File(_root, resourcePath).exists();
		}

		@Override
		public ServletContext getServletContext() {
			// there is no web app context here
			return null;
		}

		@Override
		public Set<String> getResources(String resourcePath) {

			// An empty set is returned when the path is not a directory, cannot be inspected,
			// cannot be listed or has no entries.
			File folder = new File(_root, resourcePath);
			try{
				if (!folder.isDirectory()){
					return Collections.emptySet();
				}
			}catch (SecurityException ex){
				// the folder may not be touched
				return Collections.emptySet();
			}
			String[] contents = folder.list();
			if (null == contents || 0 == contents.length){
				return Collections.emptySet();
			}

			Set<String> rval = new HashSet<>();
			// The base is made to start and end with a separator. On Unix "WEB-INF" becomes
			// "/WEB-INF/", and a child folder "lib" is then reported as "/WEB-INF/lib/".
			String base = resourcePath;
			if (!base.startsWith("/") && !base.startsWith("\\")){ // $NON-NLS-N$
				base = File.separator + base;
			}
			if (!base.endsWith("/") && !base.endsWith("\\")){ // $NON-NLS-N$
				base = base +File.separator;
			}

			for (String content : contents) {
				String name = content;
				File f = new File(folder, name);
				try{
					// Directories get a trailing separator, matching the folder convention of
					// getResources.
					if (f.isDirectory()){
						name = name + File.separator;
					}
				}catch (SecurityException ex){
					// not a directory
				}
				rval.add(base + name);
			}

			return rval;
		}

		@Override
		public String getRootForDisplay() {

			// If the absolute path cannot be read, the bare "WEB-INF" is shown instead.
			String rfd = "WEB-INF"; // $NON-NLS-N$
			try{
				rfd = new File(_root, rfd).getAbsolutePath();
			}catch (SecurityException ex){
				// oh, well
			}
			return rfd;
		}

		@Override
		public InputStream openStream(String resourcePath) {

			InputStream rval = null;
			File resource = new File(_root, resourcePath);
			// Returns null when the file is missing or cannot be opened. A returned stream belongs
			// to the caller, who must close it.
			if (resource.exists()){
				try{
					rval = new FileInputStream(resource);
				}catch (Exception e){
					// who cares
				}
			}

			return rval;
		}
	}

	// ----------
	// private impl : UnitTestResourceManager class


	private static class UnitTestResourceManager extends FileBasedResourceManager {

		@Override
		public ServletContext getServletContext() {

			if (null == _servletContext){
				// One logging context is created lazily and shared by all instances, because the
				// field is static.
				_servletContext = LogHelper.createServletContextForLogging();
			}
			return _servletContext;
		}

		private static ServletContext _servletContext = null;


		/**
		 * "build" is searched first, so an Ant output tree wins over any other WEB-INF found from
		 * the current directory.
		 */
		private static File findRoot(){
			File root = huntForWEBINF(new File("build"));
			if (root == null){
				root = huntForWEBINF(new File("."));
			}
			return root;
		}

		// folders that are never searched for the web root
		private static final Set<String> _DEAD_FOLDERS = new HashSet<>();
		static {
			// Names are matched exactly at every depth of the search.
			_DEAD_FOLDERS.addAll(Arrays.asList(
				".idea", // $NON-NLS-N$
				"ant", // $NON-NLS-N$
				"CVS", // $NON-NLS-N$
				"Installs", // $NON-NLS-N$
				"script", // $NON-NLS-N$
				"Source", // $NON-NLS-N$
				"ifabs", // $NON-NLS-N$
				"dist", // $NON-NLS-N$
				"UnitTest", // $NON-NLS-N$
				"doc", // $NON-NLS-N$
				"jars", // $NON-NLS-N$
				"com", // $NON-NLS-N$
				"config", // $NON-NLS-N$
				"TestWare", // $NON-NLS-N$
				".settings", // $NON-NLS-N$
				"Demo", // $NON-NLS-N$
				"ivycache", // $NON-NLS-N$
				"ivycache2", // $NON-NLS-N$
				"vjr"));  // $NON-NLS-N$
		}

		/**
		 * Depth-first search. A root is recognised only as a "citationweb" child, holding WEB-INF,
		 * of a folder named "build". Files and unreadable folders give null.
		 */
		private static File huntForWEBINF(File folder){

			// first pass assumes Ant build and look for build/citationweb/WEB-INF shape
			File root = null;
			if (folder.isDirectory()){
				String folderName = folder.getName();
				if (folderName.equals("build")){ // $NON-NLS-N$
					File child = new File(folder, "citationweb"); // $NON-NLS-N$
					if (child.isDirectory()){
						File grandchild = new File(child, "WEB-INF"); // $NON-NLS-N$
						if (grandchild.isDirectory()){
							root = child;
						}
					}
				}

				if (root == null){
					// listFiles returns null on an I/O error, which is treated as a folder with no
					// children.
					File[] contents = folder.listFiles();
					if (null != contents){
						for (File file : contents) {
							// skip known folders to save a slow evaluation of their children
							if (!_DEAD_FOLDERS.contains(file.getName())){
								root = huntForWEBINF(file);
								if (root != null){
									break;
								}
							}
						}
					}
				}
			}
			return root;
		}


		UnitTestResourceManager (File root){
			super(root, "UnitTestResourceManager"); // $NON-NLS-N$
		}
	}

	// ----------
	// private impl : ServletContextBasedResourceManager class

	private static class ServletContextBasedResourceManager implements ResourceManagementInterface {

		private final ServletContext _context;

		ServletContextBasedResourceManager(ServletContext context){
			_context = context;
		}

		@Override
		public boolean exists(String resourcePath) {

			boolean result = false;
			try {
				// The container rejects paths not starting with "/" by throwing
				// MalformedURLException. Such paths are logged and reported as missing.
				URL resource = _context.getResource(resourcePath);
				result = (null != resource);
			} catch (MalformedURLException e) {
				Log log = SessionScopeManager.getLogWOSession(ResourceManager.class);
				log.log(Log.WARN, e);
			}

			return result;
		}

		@Override
		public ServletContext getServletContext(){
			return _context;
		}

		@Override
		public Set<String> getResources(String resourcePath){
			Set<String> rval = new HashSet<>();
			// The container returns null when nothing matches. The caller always receives a new,
			// modifiable set of strings.
			Set<?> paths = _context.getResourcePaths(resourcePath);
			if (null != paths){
				for (Object o : paths) {
					rval.add(o.toString());
				}
			}

			return rval;
		}

		@Override
		public String getRootForDisplay(){

			// getRealPath gives null when the application is not expanded on disk. In that case
			// the context name plus "[/WEB-INF]" is shown.
			String path = _context.getRealPath("/WEB-INF"); // $NON-NLS-N$
			if (null != path){
				return path;
			}

			// else punt
			String contextName = _context.getServletContextName();
			return contextName + "[/WEB-INF]"; // $NON-NLS-N$
		}

		@Override
		public InputStream openStream(String resourcePath){
			// this takes the resourcePath and turns it into an InputStream for reading.
			return _context.getResourceAsStream(resourcePath);
		}

	}

	// ----------
	// private impl : NullResourceManager class

	private static class NullResourceManager implements ResourceManagementInterface {

		/**
		 * Every lookup in this manager reports "not found".
		 */
		@Override
		public boolean exists(String resourcePath){
			return false;
			}

		@Override
		public ServletContext getServletContext(){
			return null;	// who cares in a null resource context
		}

		@Override
		public Set<String> getResources(String resourcePath){
			return Collections.emptySet();
		}

		@Override
		public String getRootForDisplay(){
			return ""; // $NON-NLS-N$
		}

		@Override
		public InputStream openStream(String resourcePath){
			return null;
		}

	}

}
