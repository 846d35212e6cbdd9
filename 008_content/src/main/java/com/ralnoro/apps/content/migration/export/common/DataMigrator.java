/*
 * Splits a configuration directory tree into zip entries and plain copy entries for export, then
 * registers them with a ConfigItems collection. migrateData first turns filter data into shared
 * exclude, user-exclude, include and list collections. createSplittedZip then walks the tree
 * recursively, grouping children into batches whose summed size stays at or below zipThreshold;
 * oversized directories are descended into and oversized files become copy entries. The resulting
 * zippedItems and bigFiles lists, the filter collections and dataMigratedSize are instance state
 * read afterwards through DataResult, so results mean something only after migrateData has run.
 * None of these collections is ever cleared, so repeated calls on one instance accumulate.
 */
package com.ralnoro.apps.content.migration.export.common;

import com.ralnoro.apps.content.migration.export.permissions.PermissionMigrator;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;

/**
 * 
 * Does common configuration data migraton tasks during <i> exoprt mode</i>
 * <p>
 * Features.<br>
 * Files and directories which are unaccessible to current logged-in user will
 * be excluded from export.<br>
 * Softlinks will be excluded from migration<br>
 * Zip a child folder if it's accessible and size is greater than zipThreshold<br>
 * If a file size is greater than zipThreshold, it would be copied
 * and not zipped<br>
 * Exports a data structure for EXCLUDE data and MigrateData. <br>
 * 
 * 
 */

public class DataMigrator
{

	/**
	 * Path of the config directory's file, taken once in the constructor and handed to each
	 * MigrationItem as its base dir.
	 */
	private String configItemRoot;

	/**
	 * When set, this is the relative destination of every zip entry, replacing the one derived
	 * from the directory name.
	 */
	private String relOutDestination;

	private Directory configDirectory;

	/**
	 * Set to true by migrateData, because shouldCompress always returns true; read through
	 * MigrationItem.compress.
	 */
	private boolean compress;

	/**
	 * Absolute paths from exclude filters; matched by exact path in shouldInclude and made
	 * relative per directory in getGlobalExcludeList.
	 */
	private List globalExcludeList;
	
	/**
	 * Patterns from user-exclude filters; addZipEntry appends every one of them to each zip
	 * entry's exclude list.
	 */
	private List<String> golbalUserExcludeList;

	/**
	 * Exclude results whose filter is flagged as excluded; reported by DataResult under the
	 * "tempfolder" key.
	 */
	private List globalPackageExcludes;

	/**
	 * User-exclude results whose filter is flagged as excluded; reported under the "userexclude"
	 * key.
	 */
	private List globalPackageUserExcludes;

	/**
	 * Paths from include filters; once any include filter is seen, only these paths and
	 * directories containing them are walked.
	 */
	private List globalIncludeList;

	/**
	 * One MigrationItem per emitted zip batch, each with its own include and exclude lists.
	 */
	private List zippedItems;

	/**
	 * MigrationItems holding only the path of a file larger than zipThreshold, which is copied
	 * instead of zipped.
	 */
	private List bigFiles;

	/**
	 * Results of list-type filters; any entry makes DataResult report the "itemstore" exclude
	 * type.
	 */
	private List globalLogList;

	private ConfigItemFilterData filterData = null;

	/**
	 * Turns true the first time processGlobalFilterList sees an include filter and is never reset;
	 * it switches createSplittedZip from whole-tree mode to include-list mode.
	 */
	private boolean includeProcess;

	/**
	 * Running byte total counted as migrated across all batches and calls, returned by
	 * DataResult.getMigratedDataSize.
	 */
	private long dataMigratedSize = 0;

	/**
	 * The 1024l literals force long arithmetic: the product is 5,368,709,120, which would overflow
	 * an int.
	 */
	private static long ZIP_THRESHOLD = 1024l * 1024l * 1024l * 5;    // 5 GB

	/**
	 * Byte limit per batch; thresholdReached is true only for sizes strictly above it, so a batch
	 * of exactly this size still fits.
	 */
	private long zipThreshold = 0;

	/**
	 * These keys are accepted by DataResult.getExcludeItem and returned by getExcludeTypes.
	 */
	private static final String EXCLUDE_TYPE_TEMP = "tempfolder";

	private static final String EXCLUDE_TYPE_SOFTLINK = "softlink";

	private static final String EXCLUDE_TYPE_UNACCESSIBLE = "unaccessible";

	private static final String EXCLUDE_TYPE_ITEMSTORE = "itemstore";
	
	private static final String EXCLUDE_TYPE_USEREXCLUDE = "userexclude";

	private List configFilterData;
	
	private boolean createEmptyZip = false;
	
	/**
	 * Handed to the ConfigItemFilter built in processGlobalFilterList.
	 */
	private MetadataAccess metaAccess;

	/**
	 * Every result and filter list starts empty, so later appends need no null checks; the
	 * threshold defaults to ZIP_THRESHOLD.
	 */
	public DataMigrator(Directory configDirectory, MetadataAccess metaAccess)
	{
		this.configDirectory = configDirectory;
		this.configItemRoot = configDirectory.getFileInstance().getPath();
		this.zippedItems = new ArrayList();
		this.globalExcludeList = new ArrayList();
		this.golbalUserExcludeList = new ArrayList();
		this.globalIncludeList = new ArrayList();
		this.globalPackageExcludes = new ArrayList();
		this.globalPackageUserExcludes = new ArrayList();
		this.bigFiles = new ArrayList();
		this.zipThreshold = ZIP_THRESHOLD;
		this.configFilterData = new ArrayList();
		this.includeProcess = false;
		this.globalLogList = new ArrayList();
		this.metaAccess = metaAccess;
	}

	public void addConfigFilterData(ConfigItemFilterData filterData)
	{
		this.configFilterData.add(filterData);
	}

	/**
	 * Overrides the default after delegating; with 1048576 here, each zip batch sums to at most 1
	 * MB.
	 */
	public DataMigrator(Directory dataFolderRoot, long zipThreshold, MetadataAccess metaAccess)
	{
		this(dataFolderRoot, metaAccess);
		this.zipThreshold = zipThreshold;
	}

	

	public void setCreateEmptyZip(boolean        emptyZip)
	{
		this.createEmptyZip = emptyZip;
	}

	/**
	 * Non-static, so compress and getBaseDir read the outer migrator's current fields rather than
	 * values fixed at creation. Copy entries set only the migration item, leaving prefix and lists
	 * null.
	 */
	public class MigrationItem
	{

		private List includedItems;

		private List excludedItems;

		private String prefix;

		private String migrationItem;

		public boolean compress()
		{
			return compress;
		}

		public String getBaseDir()
		{
			return configItemRoot;
		}

		public void setMigrationItem(String migrationItem)
		{
			this.migrationItem = migrationItem;
		}

		public String getMigrationItem()
		{
			return migrationItem;
		}

		public List getExcludedItems()
		{
			return excludedItems;
		}

		/**
		 * Copies the given list, so the caller's later changes don't reach the item; a null
		 * argument leaves the field unchanged, null on a new item.
		 */
		void setExcludedItems(List excludedItems)
		{
			if (excludedItems != null)
			{
				this.excludedItems = new ArrayList(excludedItems);
			}
		}

		public List getIncludedItems()
		{
			return includedItems;
		}

		/**
		 * A null argument keeps the include list null, as happens when a directory's final entry
		 * is built from an exclude list.
		 */
		void setIncludedItems(List includedItems)
		{
			if (includedItems != null)
			{
				this.includedItems = new ArrayList(includedItems);
			}
		}

		public String getPrefix()
		{
			return prefix;
		}

		void setPrefix(String prefix)
		{
			this.prefix = prefix;
		}
	}

	public void setRelativeDestination(String relDest)
	{
		this.relOutDestination = relDest;
	}

	/**
	 * Returns true when configItems is null, otherwise whether at least one zip or copy entry
	 * exists. Zip entries are registered before copy entries.
	 */
	public boolean migrateData(ConfigItems configItems, String componentName, List excludeProcesses)
	{
		boolean dataFound = true;
		if (configItems != null)
		{
			if (shouldCompress())
			{
				this.compress = true;
			}

			// Must run before createSplittedZip: shouldProcess, shouldInclude and the walk's
			// exclude lists all read what this fills.
			processGlobalFilterList(excludeProcesses);

			createSplittedZip(configDirectory.getFileInstance());

			String relativeDestination = null;
			
			// In non-include mode a listed root always gets a final zip entry, so this is false
			// there only when the root's listing is null.
			dataFound = ! AnalyzerHelper.isEmpty(zippedItems) 
			       ||
			       ! AnalyzerHelper.isEmpty(bigFiles);
			
			for (int index = 0; index < zippedItems.size(); index++)
			{
				MigrationItem item = (MigrationItem) zippedItems.get(index);

				// An explicit relOutDestination wins; otherwise entries below the config root go
				// under the directory name and the root's own entry gets null. With a directory
				// named "conf", an entry for conf/sub gets "conf".
				if (relOutDestination != null)
				{
					relativeDestination = relOutDestination;
				}
				else
				{
					if (!Directory.dirEquals(item.getMigrationItem(), configDirectory.getFileInstance().getAbsolutePath()))
					{
						relativeDestination = configDirectory.getName();
					}
					else
					{
						relativeDestination = null;
					}
				}

				configItems.addZippedConfigItem(componentName, item.getMigrationItem(), item.getPrefix(), item
								.getIncludedItems(), item.getExcludedItems(), relativeDestination);
			}

			// Declared outside the loop, so a file whose prefix were null would reuse the previous
			// file's directory.
			String relDirectory = null;
			for (int index = 0; index < bigFiles.size(); index++)
			{

				MigrationItem item = (MigrationItem) bigFiles.get(index);
				String migrationItem = item.getMigrationItem();

				// A null component name selects the one-argument overload.
				if (componentName != null)
				{
					configItems.addConfigItem(componentName, migrationItem);
				}
				else
				{
					configItems.addConfigItem(migrationItem);
				}

				// The destination is the prefix's parent: for a directory named "conf" holding
				// sub/big.dat, the prefix is conf/sub/big.dat and the destination conf/sub.
				String relativePath = getPrefix(migrationItem);
				if (relativePath != null)
				{
					File bigFile = new File(relativePath);
					relDirectory = bigFile.getParent();
				}
				configItems.addRelativeDestination(componentName, migrationItem, relDirectory);
			}
		}
		return dataFound;
	}

	/**
	 * Runs each filter through a ConfigItemFilter built for the config directory and appends the
	 * matching paths to the list for the filter's type. Null or empty input does nothing, and
	 * results add to earlier ones, so running the same filters twice duplicates entries.
	 */
	private void processGlobalFilterList(List excludeProcesses)
	{
		if (!AnalyzerHelper.isEmpty(excludeProcesses))
		{
			List filterList = null;
			configDirectory.getFileInstance();
			ConfigItemFilterData filterData = null;

			ConfigItemFilter filter = ConfigItemFilter.getConfigItemsFilter(this.configDirectory);
			filter.setMetaAccess(metaAccess);

			for (int index = 0; index < excludeProcesses.size(); index++)
			{
				filterData = (ConfigItemFilterData) excludeProcesses.get(index);

				// Set even when the include filter matches nothing; shouldProcess then rejects
				// every child and the walk emits no entries.
				if (filterData.getFilterType() == ConfigItemFilterData.PROCESS_TYPE_INCLUDE)
				{
					this.includeProcess = true;
				}

				filterList = filter.doFilter(filterData);

				if (!AnalyzerHelper.isEmpty(filterList))
				{
					if (filterData.getFilterType() == ConfigItemFilterData.PROCESS_TYPE_EXCLUDE)
					{
						this.globalExcludeList.addAll(filterList);

						// Only flagged filters are reported back through DataResult; every exclude
						// result still shapes the walk.
						if (filterData.isExluded())
						{
							this.globalPackageExcludes.addAll(filterList);
						}
					}
					else if (filterData.getFilterType() == ConfigItemFilterData.PROCESS_TYPE_USEREXCLUDE)
					{
						this.golbalUserExcludeList.addAll(filterList);
						if(filterData.isExluded())
						{
							this.globalPackageUserExcludes.addAll(filterList);
						}
					}
					else if (filterData.getFilterType() == ConfigItemFilterData.PROCESS_TYPE_INCLUDE)
					{
						this.globalIncludeList.addAll(filterList);
					}
					else if (filterData.getFilterType() == ConfigItemFilterData.PROCESS_TYPE_LIST)
					{
						this.globalLogList.addAll(filterList);
					}
				}
			}
		}
	}

	/**
	 * Runs without filters and drops the result flag.
	 */
	public void migrateData(ConfigItems configItems, String componentName)
	{
		migrateData(configItems, componentName, (List) null);
	}

	/**
	 * Walks root's children in listing order, adding includable children to the current batch
	 * until the next one would pass zipThreshold, then emits the batch as a zip entry. A child
	 * that alone exceeds the threshold is kept out of root's entries: a directory is recursed
	 * into, a file becomes a copy entry. Every entry carries excludeItems, seeded with
	 * inaccessible and globally excluded paths under root.
	 */
	private void createSplittedZip(File root)
	{
		List children = configDirectory.listFiles(root.getPath());
		File child = null;
		String childPath = null;
		String childRelPath = null;
		List globalExcludes = getGlobalExcludeList(root.getPath());
		List excludeItems = new ArrayList();
		List includeItems = new ArrayList();
		List allFiles = new ArrayList();
		long size = 0;
		long totalSize = 0;
		boolean copyAdded = false;

		// A null listing produces no entries for this root at all.
		if (children != null)
		{
			if (globalExcludes != null)
			{
				excludeItems.addAll(globalExcludes);
			}

			for (int index = 0; index < children.size(); ++index)
			{
				child = (File) children.get(index);
				childPath = child.getPath();
				copyAdded = false;
				childRelPath = Directory.getRelativePath(root, child);

				// In non-include mode every child passes; in include mode only listed paths and
				// directories containing them.
				if (shouldProcess(childPath))
				{
					size = configDirectory.size(child.getPath());
					// Excluded children stay out of every zip entry of root; oversized ones are
					// then handled on their own below.
					if (shouldExcludeContains(child, size))
					{	
						excludeItems.add(childRelPath);
						if (thresholdReached(size) && child.isDirectory())
						{
							// let us go inside this child folder
							createSplittedZip(child);
							copyAdded = true;
						}
						else
						   if(child.isFile() && child.length() > zipThreshold)
						   {
							   copyAdded = true;
							   addCopyEntry(root, child.getName());
						   }
						
					}

					// Children already handed to recursion or a copy entry are not batched.
					if (!copyAdded)
					{

						// Batch overflow. With threshold 100, a batch of 60 and a child of 50, 110
						// > 100 flushes the batch and resets totalSize to 0. In non-include mode
						// the triggering child is not put into any batch; the final remaining-list
						// entry covers it.
						if (thresholdReached(totalSize + size))
						{
							// let's add all """includes""" and inlude in the excludeList
							if (!includeProcess && shouldInclude(childPath))
							{
								dataMigratedSize += size;
							}
							
							// In include mode an empty batch is neither emitted nor reset.
							if(!includeProcess || (includeProcess && ! AnalyzerHelper.isEmpty(includeItems)))
							{
							
							processGlobalIncludeList(childPath, child.isDirectory(), root, includeItems);
							
							addZipEntry(root, includeItems, excludeItems);
							
							// Records every item already placed in a flushed batch, so the final
							// entry for root can leave them out.
							allFiles.addAll(includeItems);
							includeItems.clear();
							
							totalSize = 0;
							}
						}
						else
						{
							// Under the limit: in include mode only the listed paths inside the
							// child are batched, counted by their own size; otherwise the whole
							// child is.
							if (shouldInclude(child.getPath()))
							{
								if (includeProcess)
								{
									size = processGlobalIncludeList(childPath, child.isDirectory(), root, includeItems);
									totalSize += size;
									dataMigratedSize += size;
								}
								else
								{
									totalSize += size;
									dataMigratedSize += size;
									includeItems.add(childRelPath);
								}
							}
						}
					}
				}
			}

			// In non-include mode a final entry for root is always added, covering every child not
			// yet batched or excluded; include mode adds only a non-empty last batch.
			if (!this.includeProcess)
			{
				ArrayList remainingList = new ArrayList();
				boolean isExcludeList = getRemainingList(allFiles, excludeItems, root, remainingList);

				if (isExcludeList)
				{
					// The remaining list holds the excludes here, so no include
					// list is passed to addZipEntry
					addZipEntry(root, null, remainingList);
				}
				else
				{
					addZipEntry(root, remainingList, excludeItems);	
				}
			}
			else if(! AnalyzerHelper.isEmpty(includeItems))
			{
				addZipEntry(root, includeItems, excludeItems);
			}
		}
	}

	/**
	 * In non-include mode every path passes; in include mode a path passes when it is listed, or
	 * is a directory holding a listed path.
	 */
	private boolean shouldProcess(String childPath)
	{
		boolean shouldProces = ! includeProcess;
		if(includeProcess)
		{
			shouldProces = this.globalIncludeList.contains(childPath);
			if(! shouldProces)
			{
			  File childpathFile = new File(childPath);
        	  if(childpathFile.isDirectory())
        	  {
				// the directory may contain the files listed in the include list
				shouldProces = contains(childPath, globalIncludeList);
        	  }
			}
		}
		return shouldProces;		
	}

	/**
	 * True as soon as Directory.getRelativePath gives a non-null path for any listed entry against
	 * parentPath; a null or empty list gives false.
	 */
	private boolean contains(String parentPath, List includeList)
	{
		if (! AnalyzerHelper.isEmpty(includeList))
		{
			String relativePath = null;
			
			for(int index = 0; index < includeList.size(); ++index)
			{
				relativePath = Directory.getRelativePath(parentPath, (String) includeList.get(index));
				
				if(relativePath != null)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Adds to includeList, relative to root, the listed paths for this child: the child itself if
	 * listed, or, for a directory, every listed path that is its child. Returns the summed
	 * File.length of what was added, 0 when nothing matched.
	 */
	private long processGlobalIncludeList(String rootPath, boolean isDir, File root, List includeList)
	{
		long size = 0;
		if (isDir)
		{
			if (globalIncludeList.contains(rootPath))
			{
				includeList.add(Directory.getRelativePath(root.getPath(), rootPath));
				File included = new File(rootPath);
				size = included.length();
			}
			else
			{
				Directory dir = Directory.getDirectoryInstance(rootPath);
				File included = null;
				for (int index = 0; index < globalIncludeList.size(); ++index)
				{
					included = new File((String) globalIncludeList.get(index));
					if (dir.isChild(included.getPath()))
					{
						includeList.add(Directory.getRelativePath(root.getPath(), included.getPath()));
						size += included.length();
					}
				}
			}
		}
		else
		{
			if (globalIncludeList.contains(rootPath))
			{
				includeList.add(Directory.getRelativePath(root.getPath(), rootPath));
				File included = new File(rootPath);
				size = included.length();
			}
		}
		return size;
	}

	/**
	 * With 10 entries in baseDir and 7 covered, 7 > 3, so remainingList gets the 3 uncovered
	 * relative paths and false is returned, an include list. With 3 covered, 3 > 7 fails, so
	 * remainingList gets the 3 covered paths and true is returned, an exclude list. Counts compare
	 * list sizes, so covered patterns missing from the listing still count.
	 */
	private boolean getRemainingList(List allIncludes, List excludes, File baseDir, List remainingList)
	{
		List allExcludes = new ArrayList(allIncludes);
		allExcludes.addAll(excludes);

		// Reads the file system directly rather than through configDirectory.
		File[] dirFiles = baseDir.listFiles();
		List allFiles = (!AnalyzerHelper.isEmpty(dirFiles)) ? Arrays.asList(dirFiles) : new ArrayList();

		int allFilesSize = allFiles.size();
		int allExcludeFilesSize = allExcludes.size();

		String relativePath = null;

		boolean isExclude = true;

		File child = null;
		if (allExcludeFilesSize > (allFilesSize - allExcludeFilesSize))
		{
			isExclude = false;
			for (int index = 0; index < allFiles.size(); ++index)
			{
				child = (File) allFiles.get(index);
				relativePath = Directory.getRelativePath(baseDir, child);

				if (!allExcludes.contains(relativePath))
				{
					remainingList.add(relativePath);
				}
			}
		}
		else
		{
			// Cleared first so the list holds exactly the covered items.
			remainingList.clear();
			remainingList.addAll(allExcludes);
		}

		return isExclude;
	}

	/**
	 * User-exclude patterns are appended to the caller's excludeItems list itself before the item
	 * copies it, so the caller's list keeps them for later entries built from it.
	 */
	private void addZipEntry(File root, List includeItems, List excludeItems)
	{
		MigrationItem item = new MigrationItem();
		item.setMigrationItem(root.getPath());
		AnalyzerHelper.log(" Adding zip entry for : " + root.getPath(), Project.MSG_INFO);
		
		if (this.golbalUserExcludeList != null && this.golbalUserExcludeList.size() >= 1)
		{
			for (int i = 0; i < this.golbalUserExcludeList.size(); i++)
			{
				String userExcludePattern = this.golbalUserExcludeList.get(i);
				excludeItems.add(userExcludePattern);
			}
		}
		configDirectory.getRelativePath(root);
		
		String prefix = getPrefix(root.getPath());
		item.setPrefix(prefix);
		item.setIncludedItems(includeItems);
		item.setExcludedItems(excludeItems);
		zippedItems.add(item);
	}

	/**
	 * For a directory named "conf" and a path sub/a below it this gives conf/sub/a; when the
	 * relative path is null, just conf.
	 */
	private String getPrefix(String filePath)
	{
		String relativePath = configDirectory.getRelativePath(filePath);
		String prefix = configDirectory.getName();
		if (relativePath != null)
		{
			prefix = prefix + File.separator + relativePath;
		}
		return prefix;
	}

	/**
	 * A copy entry carries only the file path, with no prefix or lists.
	 */
	private void addCopyEntry(File root, String fileName)
	{
		MigrationItem item = new MigrationItem();

		File bigFile = new File(root, fileName);
		item.setMigrationItem(bigFile.getPath());
		bigFiles.add(item);
	}

	/**
	 * Always true, so migrateData always turns compression on.
	 */
	private boolean shouldCompress()
	{
		return true;
	}

	/**
	 * True when size exceeds zipThreshold. Below it, in include mode a file is excluded unless
	 * listed, while a directory never is; in non-include mode nothing below the threshold is
	 * excluded.
	 */
	private boolean shouldExcludeContains(File path, long size)
	{
		boolean shouldExclude = thresholdReached(size);
		boolean included = false;
		if (!shouldExclude)
		{
			if (includeProcess)
			{
				if (path.isDirectory())
				{
					included = globalIncludeList.contains(path.getPath());
					if(! included)
					{
						File childpathFile = new File(path.getPath());
		        	     if(childpathFile.isDirectory())
		        	     {
						// the directory may contain the files listed in the include list
							included = contains(path.getPath(), globalIncludeList);
		        	     }
					}
					if(included)
					{
						shouldExclude = false;
					}
				}
				else
				{
					shouldExclude = ! globalIncludeList.contains(path.getPath());
				}
			}
		}
		return shouldExclude;
	}

	private List getGlobalExcludeList(String parentPath)
	{
		List unaccessible = configDirectory.getUnaccessibleFiles(parentPath);
		if (unaccessible == null)
		{
			unaccessible = new ArrayList();
		}
		
		if(configDirectory.rootOnlyInstance())
		{
			unaccessible.add("./**/");
		}
		
		if (!AnalyzerHelper.isEmpty(globalExcludeList))
		{
			String unaccessiblePath = null;
			String relPath = null;
			for (int index = 0; index < globalExcludeList.size(); ++index)
			{
				unaccessiblePath = (String) globalExcludeList.get(index);
				relPath = Directory.getRelativePath(parentPath, unaccessiblePath);
				if (relPath != null)
				{
					unaccessible.add(relPath);
				}
			}
		}
		return (unaccessible != null) ? unaccessible : null;
	}

	private boolean shouldInclude(String path)
	{
		boolean shouldInclude = false;

		// Exact-path matching, so a path below an excluded directory passes this check.
		shouldInclude = configDirectory.canAccess(path) && ! globalExcludeList.contains(path);

		return shouldInclude;
	}

	/**
	 * Strictly greater than, so a size equal to zipThreshold is not reached.
	 */
	private boolean thresholdReached(long size)
	{
		return (zipThreshold < size);
	}

	/**
	 * Returns null without migrating; the work happens in the overloads that take ConfigItems.
	 */
	public List migrateData()
	{
		return null;
	}

	/**
	 * Each call returns a new view over the migrator's live state, so it reflects entries added by
	 * later migrateData calls.
	 */
	public DataResult getDataMigrationResult()
	{
		return new DataResult();
	}

	public class DataResult
	{

		/**
		 * The list is copied, but the MigrationItems in it are shared.
		 */
		public List getZippedItems()
		{
			return new ArrayList(zippedItems);
		}

		public boolean dataFound()
		{
			return ! AnalyzerHelper.isEmpty(zippedItems) 
			             || 
			             ! AnalyzerHelper.isEmpty(bigFiles);
		}

		public long getMigratedDataSize()
		{
			return dataMigratedSize;
		}

		/**
		 * True when any list-type filter matched.
		 */
		public boolean itemStorePresent()
		{
			return (globalLogList.size() > 0);
		}

		/**
		 * Checks run in sequence and a later match replaces an earlier one; the unaccessible key
		 * matches by suffix, so any key ending in it selects that list. Unknown keys and empty
		 * filter lists give null, and the filter-backed lists are returned as copies.
		 */
		public List getExcludeItem(String excludeType)
		{
			List excludes = null;
			if (excludeType.equals(EXCLUDE_TYPE_SOFTLINK))
			{
				excludes = configDirectory.getSoftLinks();
			}

			if (excludeType.endsWith(EXCLUDE_TYPE_UNACCESSIBLE))
			{
				excludes = configDirectory.getUnaccessibleFileList();
			}

			if (excludeType.equals(EXCLUDE_TYPE_TEMP))
			{
				if (globalPackageExcludes.size() > 0)
				{
					excludes = new ArrayList(globalPackageExcludes);
				}
			}
			
			if(excludeType.equals(EXCLUDE_TYPE_USEREXCLUDE))
			{
				if (globalPackageUserExcludes.size() > 0)
				{
					excludes = new ArrayList(globalPackageUserExcludes);
				}
			}

			if (excludeType.equals(EXCLUDE_TYPE_ITEMSTORE))
			{
				if (globalLogList.size() > 0)
				{
					excludes = new ArrayList(globalLogList);
				}
			}

			return excludes;
		}

		/**
		 * Null when excludeItemPresent is false, otherwise the keys in a fixed order:
		 * unaccessible, softlink, tempfolder, userexclude, itemstore.
		 */
		public List getExcludeTypes()
		{
			List excludeTypes = null;
			if (excludeItemPresent())
			{
				excludeTypes = new ArrayList();

				if (configDirectory.unaccessibleFilesPresent())
				{
					excludeTypes.add(EXCLUDE_TYPE_UNACCESSIBLE);
				}

				if (configDirectory.softLinksPresent())
				{
					excludeTypes.add(EXCLUDE_TYPE_SOFTLINK);
				}

				if (globalPackageExcludes.size() > 0)
				{
					excludeTypes.add(EXCLUDE_TYPE_TEMP);
				}
				
				if (globalPackageUserExcludes.size() > 0)
				{
					excludeTypes.add(EXCLUDE_TYPE_USEREXCLUDE);
				}

				if (globalLogList.size() > 0)
				{
					excludeTypes.add(EXCLUDE_TYPE_ITEMSTORE);
				}
			}

			return excludeTypes;
		}
		/**
		 * The same five conditions that getExcludeTypes checks one by one.
		 */
		public boolean excludeItemPresent()
		{
			return configDirectory.unaccessibleFilesPresent()
					|| configDirectory.softLinksPresent() 
			        || globalPackageExcludes.size() > 0 
			        || globalLogList.size() > 0
			        || globalPackageUserExcludes.size() > 0;
		}

		/*
		 * Returns the migrated sub directories (prefixed with the config
		 * directory name), skipping those at or below an excluded path.
		 * Returns null when there are none.
		 */
		public List getMigratedSubDirs()
		{
			List migratedsubDirs = null;
			
			// A set, so a directory reached through several listed files appears once; the
			// returned list follows HashSet order, not input order.
			Set migratedDirs = new HashSet();
			
			List accessible = null;
			
			// With include filters, the include paths drive the result; otherwise the directory's
			// accessible dirs do.
			if (! AnalyzerHelper.isEmpty(globalIncludeList))
			{
				accessible = globalIncludeList;
			}
			else
			{
				accessible = configDirectory.getAccessibleDirs();
			}
			
			String subDir = null;
			
			File subDirFile = null;
			
			File valFile = null;
			
			String relPath = null;
			
			boolean skip = false;
			
			String val = null;
			
			String tempSubDir = null;
			
			
			if(accessible != null)
			{
				for (int index = 0; index < accessible.size(); index++)
				{
					subDir = (String) accessible.get(index);
					subDirFile = new File(subDir);
					
					// A listed file stands for its parent directory.
					if(! subDirFile.isDirectory())
					{
						subDir = subDirFile.getParentFile().getPath();
					}

					skip = false;
					// An exact match skips the entry at once; otherwise each exclude path is
					// compared after canonicalisation.
					if (!globalExcludeList.contains(subDir))
					{
						for (int i = 0; i < globalExcludeList.size(); i++)
						{
							val = (String) globalExcludeList.get(i);
							
							valFile = new File(val);
							subDirFile = new File(subDir);
							
							try
							{
								tempSubDir = subDir;
								// Canonical forms make differently spelled paths of one location
								// compare equal; on IOException the raw strings are compared
								// instead. subDir stays canonical for later comparisons and the
								// relative-path step.
								subDir = subDirFile.getCanonicalPath();
								val = valFile.getCanonicalPath();
							}
							catch (IOException e) 
							{
								subDir = tempSubDir;
								val = (String) globalExcludeList.get(i);
							}
							if (
								  subDir.equals(val) 
								 || Directory.isChild(val, subDir))
							{
								AnalyzerHelper.log("Excluding " + subDir + " because it is subdir of " + val + ". " + val + " was already marked to be excluded", Project.MSG_INFO);
								skip = true;
								break;
							}
						}
						if (!skip)
						{
							relPath = configDirectory.getRelativePath(subDir);
							// The config directory name joined with the relative path, or the name
							// alone when that path is null.
							migratedDirs.add(configDirectory.getName() + ((relPath != null) ? (File.separator + relPath) : ""));
						}
					}
				}
			}
			
			if(! AnalyzerHelper.isEmpty(migratedDirs))
			{
				migratedsubDirs = new ArrayList(migratedDirs);
			}
			return migratedsubDirs; 
		}
		
		/**
		 * Built once and cached in configDirectory, so later calls return the cached collection.
		 * It maps each migrated subdir to the accessible regular files directly inside it, not
		 * recursively, and is backed by a temporary file deleted when the JVM exits.
		 */
		public FileCollection getPackagedFiles()
		{
			FileCollection packagedFiles = null;

			try
			{
				if (!configDirectory.isPackagedFileListCreated())
				{

					File tempFile = null;
					try
					{
						tempFile = File.createTempFile(
								configDirectory.getName() + "_PackagedFiles", "");
					}
					catch (Exception excep)
					{
						// Fallback under the working directory when the default temp location
						// fails; an IOException here reaches the outer handler, so null is
						// returned.
						File tempFolder = new File(".", "Temp"
								+ File.separator + "CMUTemp");
						tempFolder.mkdirs();
						tempFile = File.createTempFile(
								configDirectory.getName() + "_PackagedFiles",
								"", tempFolder);
					}

					tempFile.deleteOnExit();
					packagedFiles = new FileCollection(tempFile);

					new HashMap();
					List migratedsubDirs = getMigratedSubDirs();
					

					for (int i = 0; migratedsubDirs != null && i < migratedsubDirs.size(); i++)
					{
						String subDirectory = (String) migratedsubDirs.get(i);

						// Resolved against the config directory's parent, because each subdir name
						// starts with the directory's own name.
						File subDirFile = new File(configDirectory
								.getFileInstance().getParentFile(),
								subDirectory);
						// Direct regular files only; deeper directories come through their own
						// entries in migratedsubDirs.
						File[] files = subDirFile.listFiles(new FileFilter() {
							public boolean accept(File child) {
								return child.isFile();

							}

						});

						List fileList = new ArrayList();

						if (files != null)
						{
							for (int j = 0; j < files.length; j++)
							{
								File file = files[j];
								if (Directory.isAccessible(file))
								{
									String fileName = file.getPath();
									fileList.add(fileName);
								}
							}
						}
						// A subdir without accessible files still gets an empty list.
						packagedFiles.put(subDirectory, fileList);
					}
					
					configDirectory.setPackagedFiles(packagedFiles);
				}
				else
				{
					packagedFiles = configDirectory.getPackagedFiles();
				}
			}
			catch (IOException e)
			{
				// Logged, not rethrown; because setPackagedFiles is skipped, nothing is cached and
				// the next call builds again.
				AnalyzerHelper.log(e);
			}
			return packagedFiles;
		}
	}
	/**
	 * Runs filterList through processGlobalFilterList, adding to the same global lists the
	 * migration uses. With a scanner, the include list is the scanner's included files followed by
	 * its included directories, and globalExcludeList becomes the filter list; without one, the
	 * migrator is returned without these settings.
	 */
	public PermissionMigrator getPermissionMigrator(
			String osFamily, 
			List     filterList,
			DirectoryScanner  directoryScanner) 
	throws IllegalArgumentException
	{
		PermissionMigrator pMigrator = PermissionMigrator.getInstance(osFamily, this.configDirectory);
		
		// An include filter here sets includeProcess, which then also switches a later migrateData
		// on this instance into include-list mode.
		processGlobalFilterList(filterList);
		
		List permissionIncludeList = new ArrayList();
		
		if(directoryScanner != null)
		{
			String[] includeFiles = directoryScanner.getIncludedFiles();
			String[] includedDirs = directoryScanner.getIncludedDirectories();
			
			if(includeFiles != null)
			{
				for(int i = 0; i <  includeFiles.length; i++)
				{
					permissionIncludeList.add(includeFiles[i]);
				}
			}
			
			if(includedDirs != null)
			{
				for(int i = 0; i < includedDirs.length; i++)
				{
					permissionIncludeList.add(includedDirs[i]);
				}
			}
			
			if(permissionIncludeList != null)
			{
				pMigrator.setIncludeList(permissionIncludeList);
			}
			
			pMigrator.setDirectoryScanner(directoryScanner);
			
			pMigrator.setFilterList(this.globalExcludeList);
		}
		return pMigrator;
	}
	/**
	 * Null throws NullPointerException; only a leading forward slash counts, so a path such as
	 * C:\dir gives false.
	 */
	public static boolean isAbsolute(String relPath)
	{
		if(relPath == null)
		{
			throw new NullPointerException();
		}
		
		return relPath.startsWith("/");
	}
}
