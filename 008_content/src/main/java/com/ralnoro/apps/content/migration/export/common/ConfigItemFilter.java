/*
 * Produces lists of paths chosen by process name. invokeMethod finds the matching process...
 * method declared on this class and runs it by reflection. Several of those methods split a
 * comma-separated pattern, match each entry with an Ant FileSet under the Directory given to the
 * factory, and prefix hits with that directory's absolute path. processCubes instead walks cube
 * metadata from the MetadataAccess passed to setMetaAccess, and returns null until one is set.
 * Lookup and invocation failures are logged and yield an empty list.
 */
package com.ralnoro.apps.content.migration.export.common;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Cube;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;

public class ConfigItemFilter {

	private String configFolder;
	private Directory directory;
	private ConfigItems configItems;
	private MetadataAccess metaAccess;
	private static final String METHOD_PREFIX ="process";
	private static final String PREFIX_EXCLUDE ="ExcludeType";
	private final String PROP_CUBE_FOLDER_NAME = "CUBEFOLDER";
	private static final String EXCLUDE_ITEM_WRSTEMP = "WRSTEMP";

	/**
	 * Each factory call replaces this with a new instance.
	 */
	private static ConfigItemFilter filter=null;
	
	/**
	 * The directory field stays null with this constructor.
	 */
	private ConfigItemFilter(String configFolder) {
		
		this.configFolder = configFolder;
	}

	private ConfigItemFilter(String configFolder, Directory dir) {
		this.configFolder = configFolder;
		directory = dir;
	}

	public static ConfigItemFilter getConfigItemsFilter(String configFolder)
	{
		filter=new ConfigItemFilter(configFolder);
		return filter;
	}

	public static ConfigItemFilter getConfigItemsFilter(Directory dir)
	{
		File fileInstance = dir.getFileInstance();
		// Only the directory's last name component becomes configFolder, not its full path.
		String configFolder = fileInstance.getName();
		filter=new ConfigItemFilter(configFolder, dir);
		return filter;
	}

	public void setMetaAccess(MetadataAccess metaAccess)
	{
		this.metaAccess = metaAccess;
	}
	/*
	 * Invokes the parameterless processExcludeType<filterData> method.
	 */
	public List doExcludeFilter(String filterData)
	{
		String processMethodName = METHOD_PREFIX+PREFIX_EXCLUDE+filterData;
		// For example, doExcludeFilter("Foo") calls processExcludeTypeFoo(). When no such method
		// is declared, the failure is logged and an empty list comes back.
		return invokeMethod(processMethodName, null);
	}
	
	public List doFilter(ConfigItemFilterData filterData)
	{
		
		String methodName = METHOD_PREFIX+filterData.getProcessName();
		List filteredData = invokeMethod(methodName, filterData);
		return filteredData;
	}
	
	private List invokeMethod(String processMethodName,ConfigItemFilterData filterData )
	{
		Method processMethod = null;
		Object result = null;
		Class filterReference = null;
        List methodResult = new ArrayList();
        Object[] params = null;
		try
		{
			// Reflection runs on this object.
			filterReference = getClass();
			// paramSet turns true on any setPattern call, even with null. In that case only the
			// one-String overload is looked up; otherwise only the no-argument one is.
			if (filterData != null && filterData.paramSet())
			{
				// getDeclaredMethod also finds package-private methods declared on this class, so
				// the process methods need not be public.
				processMethod = filterReference.getDeclaredMethod(processMethodName, new Class[]{String.class});
				result = processMethod.invoke(this, new Object[]{filterData.getPattern()}); 
 			}
			else
			{
				processMethod = filterReference.getDeclaredMethod(processMethodName, null);
 				result = processMethod.invoke(this, null); 
 			}
			// A null or non-List result, such as processCubes returning null, gives an empty list;
			// a List result is copied into a fresh ArrayList.
			if ((result != null) && (result instanceof List))
			{
				methodResult.addAll((List)result);
			}
		}
		catch(NoSuchMethodException exception)
		{
			AnalyzerHelper.log(exception);
		}
		catch(IllegalAccessException exception)
		{
			AnalyzerHelper.log(exception);
		}
		catch(InvocationTargetException exception)
		{
			// Exceptions thrown inside a process method arrive wrapped here and are only logged.
			AnalyzerHelper.log(exception);
		}
		return methodResult;
	}

	List processCubes(String ctxt)
	{
		if (!AnalyzerHelper.isEmpty(metaAccess))
		{
			List cubes = metaAccess.getCubes();
			Cube cube = null;
			com.ralnoro.metadata.File cubeFile = null;
			// This local shadows the directory field, so inside the loop the field is reached as
			// this.directory.
			com.ralnoro.metadata.Directory directory = null;
			String directoryName = null;
			String fileName = null;
			AssociationList directories = null;
			// Relative cube directories are resolved against ctxt when it is given, otherwise
			// against the filter's own directory.
			File context = ctxt != null ? new File(ctxt) : this.directory.getFileInstance();

			File cubeDirectory = null;
			List cubeExcludeFolders = null;
			
			try
			{
				if (!AnalyzerHelper.isEmpty(cubes))
				{
					cubeExcludeFolders = new ArrayList();
					for(int index = 0; index < cubes.size(); index++) {
						cube = (Cube)cubes.get(index);
						cubeFile = cube.getAssociatedFile();
						if (cubeFile != null )
						{
							// Reads the CUBEFOLDER property; null when the cube has no properties
							// or lacks that key.
							fileName = getCubeFolderName(cube);
							directories = cubeFile.getDirectories();
							if (directories != null)
							{
								for(int dirIndex =0; dirIndex < directories.size(); dirIndex++) {
									directory = (com.ralnoro.metadata.Directory)directories.get(dirIndex);
									if (directory != null)
									{
										directoryName = directory.getDirectoryName();
										AnalyzerHelper.log("Directory Name is : " + directoryName, Project.MSG_INFO);
										cubeDirectory = new File(directoryName);
										String cubeFileRoot = null;															
										if (!cubeDirectory.isAbsolute())
										{
											AnalyzerHelper.log("Relative path specified : ", Project.MSG_INFO);
											// For example, context /data/proj with directory name
											// "cubes" gives root /data/proj/cubes; with CUBEFOLDER
											// "sales" the entry added below is the canonical form
											// of /data/proj/cubes/sales.
											cubeFileRoot = context.getPath()+File.separator + directoryName;
										}
										else
										{
											AnalyzerHelper.log("Absolute path specified : ", Project.MSG_INFO);
											cubeFileRoot = directoryName;
										}
										String cubeFolderName = AnalyzerHelper.getConfigItemAsFileName(cubeFileRoot, fileName);
										if (cubeFolderName != null)
										{
											File cFile = new File(cubeFileRoot, cubeFolderName);
											// A folder is listed only if Directory.isChild accepts
											// it as lying under the filter's directory.
											if(Directory.isChild(this.directory.getFileInstance().getPath(), cFile.getPath()))
											{
												cubeExcludeFolders.add(new File(cubeFileRoot+File.separator+fileName).getCanonicalPath());
												AnalyzerHelper.log("Adding to cube exclude list : " + cubeFileRoot+File.separator+fileName, Project.MSG_INFO);
											}
										}
									}
								}
							}
						}
					}			
				}
			}
			catch(Exception exception)
			{
				// Any exception stops the scan, but folders gathered before it are still returned.
				AnalyzerHelper.log(exception);
			}
			return !AnalyzerHelper.isEmpty(cubeExcludeFolders) ? cubeExcludeFolders : null;
		}
		return null;
	}

	private String getCubeFolderName( final Cube cube)
	{		
		Map props = metaAccess.getProperties(cube);
		if (props != null)
		{
			return (String)props.get(PROP_CUBE_FOLDER_NAME);
		}
		return null;
		
	}
	List processCatalogs(String patrn)
	{
		return directory.listAll(patrn);
	}
	         
	List processCatalogDirs(String pattern)
	{
		return directory.listDirs(pattern);
	}
	List processSASFiles(String pattern)
	{
		List sasFiles = directory.listAll(pattern);
		return sasFiles;
	}
	List processFilesOnly()
	{
		return directory.listFilesOnly();
	}
	List processDirectoryOnly()
	{
		return directory.lisDirOnly();
	}
	
	List<String> processCustom12Byte()
	{
		DataFilterProperties props = DataFilterProperties.getInstance();
		// Exclusions come from the DataFilterProperties singleton, looked up by this directory's
		// absolute path.
		return props.getExcluded(directory.getFileInstance().getAbsolutePath());
	}
	
	List processUserExcludeFiles(String pattern)
    {
		List userExcludeFiles = new ArrayList();
		if(null != pattern)
		{
			// Entries are kept as typed, without trimming or an existence check: "a, b" yields "a"
			// and " b".
			String[] userExcludes = pattern.split(",");
			String userDirPath=null;
			
			for(int i=0; i<userExcludes.length;i++)
			{
				userDirPath = userExcludes[i];
				userExcludeFiles.add(userDirPath);
			}
		}
		return userExcludeFiles;
	}
	
	List processUserCatalogs(String pattern)
	{
		String[] files = null;
		List userIncludeCatalogsList = new ArrayList();
		List userIncludeCatalogs = new ArrayList();
		List<String> userIncludeFiles = new ArrayList<String>();
		String userDirPath=null;
		
		if(null != pattern)
		{
			String[] userIncludes = pattern.split(",");
			for(int i=0; i<userIncludes.length;i++)
			{
				// Entries containing sas7bcat define the catalog set through listAll; every other
				// entry is an Ant pattern whose matches become candidates.
				if(userIncludes[i].contains("sas7bcat"))
				{
					userDirPath = userIncludes[i];
					// Each catalog entry adds its listing, so all of them are used for matching.
					userIncludeCatalogs.addAll(directory.listAll(userDirPath));
				}
				else
				{
					userDirPath = userIncludes[i];
					files = find(directory.getFileInstance(),userDirPath);
					for(int j=0; files != null && j<files.length;j++)
					{
						userIncludeFiles.add(files[j]);
					}
				}
			}			
			for(String s : userIncludeFiles)
			{
				s = directory.getFileInstance().getAbsolutePath() + File.separator + s;
				if(userIncludeCatalogs.contains(s))
				{
					userIncludeCatalogsList.add(s);
				}
			}
		}
		return userIncludeCatalogsList;
	}
	
	List processUserIncludeFiles(String pattern)
	{
		String[] files = null;
		List userIncludeFiles = new ArrayList();
		if(null != pattern)
		{
			String[] userIncludes = pattern.split(",");
			String userDirPath=null;
			for(int i=0; i<userIncludes.length;i++)
			{
				userDirPath = userIncludes[i];
				// find returns paths relative to the directory, or null after an error, which is
				// skipped; overlapping patterns add the same path twice.
				files = find(directory.getFileInstance(),userDirPath);
				if(files != null && files.length >=1)
				{
					for(int index=0; index<files.length; index++)
					{
						String includeFile=files[index];
						includeFile=directory.getFileInstance().getAbsolutePath() + File.separator + includeFile;
						userIncludeFiles.add(includeFile);
					}
				}
			}
		}
		return userIncludeFiles;
	}
	
	List processUserPermissionExcludeFiles(String pattern)
	{
		String[] files = null;
		List userPermissionExcludeFiles = new ArrayList();
		if(null != pattern)
		{
			String[] userPermissionExclude = pattern.split(",");
			String userDirPath=null;
			for(int i=0; i<userPermissionExclude.length;i++)
			{
				userDirPath = userPermissionExclude[i];
				// Matching and prefixing work exactly as in processUserIncludeFiles.
				files = find(directory.getFileInstance(),userDirPath);
				if(files != null && files.length >=1)
				{
					for(int index=0; index<files.length; index++)
					{
						String includeFile=files[index];
						includeFile=directory.getFileInstance().getAbsolutePath() + File.separator + includeFile;
						userPermissionExcludeFiles.add(includeFile);
					}
				}
			}
		}
		return userPermissionExcludeFiles;
	}
	
	private String[] find(final File file, String pattern) 
	{
		String[] files = null;
		String[] dirs = null;
        String[] all = null;
		try
		{
			ReadableSelector readableSelector = new ReadableSelector();
			// Ant's setIncludes splits on commas and spaces, so each space becomes the
			// one-character wildcard ?. "my file.sas" then stays a single pattern, which also
			// matches "my_file.sas".
			pattern=pattern.replaceAll(" ", "?");
			FileSet fileSet= new FileSet();
			Project antProject = new Project();
			fileSet.setProject(antProject);
			fileSet.setDir(file);
			fileSet.setIncludes(pattern);
			// A path must pass the ReadableSelector as well as the include pattern.
			fileSet.add(readableSelector);	
			
			files = fileSet.getDirectoryScanner(antProject).getIncludedFiles();
			dirs = fileSet.getDirectoryScanner(antProject).getIncludedDirectories();
			
			List<String> emptyDir = new ArrayList<String>();
			String dir;
			
			if(dirs != null)
	        {
				for (int i=0; i<dirs.length;i++)
		        {
					dir = dirs[i];
					File childDir = new File(file, dir);
					// Of the matched directories only those with no entries are added; if list()
					// returns null this throws, and the catch below then leaves the result null.
					if(childDir.list().length<=0)
					emptyDir.add(dir);
		        }
	        }
			
			if (emptyDir != null && !emptyDir.isEmpty())
	        {
	            // addAll builds its result with the first array's component type, String, so the
	            // cast holds.
	            all = (String[])ArrayUtils.addAll(files, emptyDir.toArray());
	        }
			else
	        {
	            all = files;
	        }
		}
		catch (BuildException e) 
		{
		    AnalyzerHelper.log("Error while creating DirectoryScanner :"+e.getMessage(), Project.MSG_ERR);
		}
		catch (Exception e) 
		{
		    AnalyzerHelper.log("Error while creating DirectoryScanner :"+e.getMessage(), Project.MSG_ERR);
		}
		// null after any exception; the callers above check for it.
		return all;
	}
}
