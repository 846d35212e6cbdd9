package com.ralnoro.apps.content.migration.export.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.tools.ant.types.selectors.SelectorUtils;

/**
 * A directory tree on the file system, scanned once when the instance is made. The scan does not
 * follow symbolic links: links and entries that cannot be read are recorded and left out of the
 * accessible entries. Paths are built from the root path as given.
 * <p>
 * Three kinds of instance: a full one ({@link #getDirectoryInstance}), one limited to a set of
 * included files and directories ({@link #getDirectoryFilterInstance}) and a root-only one that
 * covers only the files directly in the root ({@link #getRootDiretctoryInstance}).
 */
public class Directory
{
	private File root;

	/** Included files and directories of a filter instance; null for the other kinds. */
	private Set<File> includes;

	private boolean rootOnly;

	private List<String> accessibleDirs = new ArrayList<String>();

	private List<String> accessibleFiles = new ArrayList<String>();

	private List<String> unaccessible = new ArrayList<String>();

	private List<String> softLinks = new ArrayList<String>();

	private FileCollection packagedFiles;

	private Directory(File root, Set<File> includes, boolean rootOnly)
	{
		this.root = root;
		this.includes = includes;
		this.rootOnly = rootOnly;
		scan();
	}

	/**
	 * @return the instance for the whole tree under path, or null when path is not a directory.
	 */
	public static Directory getDirectoryInstance(String path)
	{
		return isDir(path) ? new Directory(new File(path), null, false) : null;
	}

	/**
	 * @return the instance limited to the given files and directories under path (and what lies
	 *         under the included directories), or null when path is not a directory.
	 */
	public static Directory getDirectoryFilterInstance(String path, Set<File> includeFiles)
	{
		return isDir(path) ? new Directory(new File(path), new HashSet<File>(includeFiles), false) : null;
	}

	/**
	 * @return the instance for the files directly in path, or null when path is not a directory.
	 */
	public static Directory getRootDiretctoryInstance(String path)
	{
		return isDir(path) ? new Directory(new File(path), null, true) : null;
	}

	private static boolean isDir(String path)
	{
		return path != null && new File(path).isDirectory();
	}

	// ---------------------------------------------------------------- paths

	/**
	 * @return the path of child relative to root, or null when child is root itself or does not
	 *         lie under root. For example, ("/a", "/a/b/c") gives "b/c".
	 */
	public static String getRelativePath(String root, String child)
	{
		if (root == null || child == null)
		{
			return null;
		}
		String relative = relative(normalize(new File(root)), normalize(new File(child)));
		if (relative == null)
		{
			relative = relative(canonical(new File(root)), canonical(new File(child)));
		}
		return relative;
	}

	public static String getRelativePath(File root, File child)
	{
		return (root == null || child == null) ? null : getRelativePath(root.getPath(), child.getPath());
	}

	/**
	 * Same as {@link #getRelativePath(String, String)}: null for the base itself.
	 */
	public static String getChildPath(String base, String child)
	{
		return getRelativePath(base, child);
	}

	/**
	 * @return true when child lies below parent (not when both are the same).
	 */
	public static boolean isChild(String parent, String child)
	{
		return getRelativePath(parent, child) != null;
	}

	public static boolean dirEquals(String dir1, String dir2)
	{
		if (dir1 == null || dir2 == null)
		{
			return false;
		}
		return normalize(new File(dir1)).equals(normalize(new File(dir2)))
				|| canonical(new File(dir1)).equals(canonical(new File(dir2)));
	}

	/**
	 * @return true when the file exists and can be read; a directory must also be listable.
	 */
	public static boolean isAccessible(File file)
	{
		if (file == null || !file.exists() || !Files.isReadable(file.toPath()))
		{
			return false;
		}
		return !file.isDirectory() || file.list() != null;
	}

	private static String normalize(File file)
	{
		return file.toPath().toAbsolutePath().normalize().toString();
	}

	private static String canonical(File file)
	{
		try
		{
			return file.getCanonicalPath();
		}
		catch (IOException exception)
		{
			return normalize(file);
		}
	}

	private static String relative(String root, String child)
	{
		String prefix = root.endsWith(File.separator) ? root : root + File.separator;
		return (child.startsWith(prefix) && child.length() > prefix.length()) ? child.substring(prefix.length()) : null;
	}

	public File getFileInstance()
	{
		return root;
	}

	public String getName()
	{
		return root.getName();
	}

	/**
	 * @return the path relative to this root, or null for the root itself or a path outside it.
	 */
	public String getRelativePath(String path)
	{
		return getRelativePath(root.getPath(), path);
	}

	public String getRelativePath(File file)
	{
		return (file == null) ? null : getRelativePath(file.getPath());
	}

	/**
	 * @return true when path lies below this root.
	 */
	public boolean isChild(String path)
	{
		return isChild(root.getPath(), path);
	}

	public boolean rootOnlyInstance()
	{
		return rootOnly;
	}

	// ---------------------------------------------------------------- scan

	private void scan()
	{
		accessibleDirs.add(root.getPath());
		File[] children = root.listFiles();
		if (children == null)
		{
			return;
		}
		for (File child : children)
		{
			if (rootOnly)
			{
				if (!child.isDirectory() || Files.isSymbolicLink(child.toPath()))
				{
					record(child, false);
				}
			}
			else if (inScope(child))
			{
				record(child, true);
			}
		}
	}

	private void record(File file, boolean descend)
	{
		if (Files.isSymbolicLink(file.toPath()))
		{
			softLinks.add(file.getPath());
		}
		else if (!isAccessible(file))
		{
			unaccessible.add(file.getPath());
		}
		else if (file.isDirectory())
		{
			accessibleDirs.add(file.getPath());
			if (descend)
			{
				for (File child : file.listFiles())
				{
					if (inScope(child))
					{
						record(child, true);
					}
				}
			}
		}
		else
		{
			accessibleFiles.add(file.getPath());
		}
	}

	/**
	 * Every entry is in scope of a full instance. For a filter instance an entry must be included,
	 * lie under an included directory, or hold an included entry.
	 */
	private boolean inScope(File file)
	{
		if (includes == null)
		{
			return true;
		}
		String path = normalize(file);
		for (File include : includes)
		{
			String included = normalize(include);
			if (included.equals(path) || relative(included, path) != null || relative(path, included) != null)
			{
				return true;
			}
		}
		return false;
	}

	private boolean under(String parent, String path)
	{
		return dirEquals(parent, path) || isChild(parent, path);
	}

	// ---------------------------------------------------------------- listings

	/**
	 * @return the children of path that belong to this instance, or null when path cannot be
	 *         listed.
	 */
	public List listFiles(String path)
	{
		File[] children = new File(path).listFiles();
		if (children == null)
		{
			return null;
		}
		List<File> files = new ArrayList<File>();
		boolean atRoot = dirEquals(root.getPath(), path);
		for (File child : children)
		{
			if (rootOnly ? (atRoot && !child.isDirectory()) : inScope(child))
			{
				files.add(child);
			}
		}
		return files;
	}

	/**
	 * @return the directories of this instance below path (path itself not included).
	 */
	public Set<File> listDirectory(String path)
	{
		Set<File> dirs = new LinkedHashSet<File>();
		for (String dir : accessibleDirs)
		{
			if (isChild(path, dir))
			{
				dirs.add(new File(dir));
			}
		}
		return dirs;
	}

	/**
	 * @return the accessible files and directories whose path matches the regular expression.
	 */
	public List listAll(String regex)
	{
		List<String> all = new ArrayList<String>(accessibleDirs);
		all.addAll(accessibleFiles);
		return match(all, regex);
	}

	/**
	 * @return the accessible directories whose path matches the regular expression.
	 */
	public List listDirs(String regex)
	{
		return match(accessibleDirs, regex);
	}

	public List listFilesOnly()
	{
		return new ArrayList<String>(accessibleFiles);
	}

	public List lisDirOnly()
	{
		return new ArrayList<String>(accessibleDirs);
	}

	/**
	 * Matches the whole path against the regular expression. A user pattern that is no regular
	 * expression (an Ant pattern such as "*.sas7bcat") is matched against the path relative to the
	 * root instead.
	 */
	private List match(List<String> paths, String regex)
	{
		Pattern pattern = null;
		try
		{
			pattern = Pattern.compile(regex);
		}
		catch (PatternSyntaxException exception)
		{
			pattern = null;
		}
		List<String> matched = new ArrayList<String>();
		for (String path : paths)
		{
			String relative = getRelativePath(path);
			if (pattern != null ? pattern.matcher(path).matches()
					: relative != null && SelectorUtils.matchPath(regex.trim(), relative))
			{
				matched.add(path);
			}
		}
		return matched;
	}

	/**
	 * @return the accessible directories, the root first.
	 */
	public List getAccessibleDirs()
	{
		return new ArrayList<String>(accessibleDirs);
	}

	// ---------------------------------------------------------------- sizes and access

	/**
	 * @return the bytes of the accessible files at or below path.
	 */
	public long size(String path)
	{
		long size = 0;
		for (String file : accessibleFiles)
		{
			if (under(path, file))
			{
				size += new File(file).length();
			}
		}
		return size;
	}

	/**
	 * @return the bytes of the accessible files of this instance.
	 */
	public long getRootOnlySize()
	{
		return size(root.getPath());
	}

	/**
	 * @return true when path can be read and is neither a link nor left out by this instance.
	 */
	public boolean canAccess(String path)
	{
		File file = new File(path);
		return isAccessible(file) && !Files.isSymbolicLink(file.toPath()) && !unaccessible.contains(path)
				&& !softLinks.contains(path);
	}

	/**
	 * @return the unreadable entries and links below parentPath, relative to it, for excluding
	 *         them when packaging parentPath.
	 */
	public List getUnaccessibleFiles(String parentPath)
	{
		List<String> excluded = new ArrayList<String>();
		List<String> all = new ArrayList<String>(unaccessible);
		all.addAll(softLinks);
		for (String path : all)
		{
			String relative = getRelativePath(parentPath, path);
			if (relative != null)
			{
				excluded.add(relative);
			}
		}
		return excluded;
	}

	public List<String> getUnaccessibleFileList()
	{
		return new ArrayList<String>(unaccessible);
	}

	public List<String> getSoftLinks()
	{
		return new ArrayList<String>(softLinks);
	}

	public boolean unaccessibleFilesPresent()
	{
		return !unaccessible.isEmpty();
	}

	public boolean softLinksPresent()
	{
		return !softLinks.isEmpty();
	}

	// ---------------------------------------------------------------- packaged files

	public boolean isPackagedFileListCreated()
	{
		return packagedFiles != null;
	}

	public void setPackagedFiles(FileCollection packagedFiles)
	{
		this.packagedFiles = packagedFiles;
	}

	public FileCollection getPackagedFiles()
	{
		return packagedFiles;
	}
}
