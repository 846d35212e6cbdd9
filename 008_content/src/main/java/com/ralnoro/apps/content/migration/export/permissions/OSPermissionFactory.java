/*
 * Picks a permission extractor for the operating system and runs it on paths. Each
 * getPermissionFactory call creates a fresh temporary dump file, falling back to a Temp/CMUTemp
 * folder under the working directory. It then builds a new factory whose collection spills into
 * that file, overwriting the static fields each time. Callers run extractFilePermissions and read
 * getPermissionsCollection, or ask getFilePermission about one path.
 */
package com.ralnoro.apps.content.migration.export.permissions;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class OSPermissionFactory {

	private static String[] supportedOS = { "Windows", "Unix", "ZOS" };

	private static String osType;

	private OSFilePermissionExtractor filePermission;

	private static OSPermissionFactory factory;

	private static File permissionsDump;

	private static final String OS_TYPE_WIN = "Windows";

	private static final String OS_TYPE_UNIX = "Unix";

	private OSPermissionFactory(String osType) {
		OSPermissionCollection collection = new OSPermissionCollection(
				permissionsDump);

		// Case-sensitive: only "Windows" picks the Windows extractor, and any other value picks
		// the UNIX one.
		if (osType.equals(OS_TYPE_WIN))
			filePermission = WindowsFilePermission.getInstance(collection);
		else
			filePermission = UNIXFilePermission.getInstance(collection);
	}

	/**
	 * Factory method
	 */
	public static OSPermissionFactory getPermissionFactory(String os) {

		try {
			try {
				permissionsDump = File.createTempFile("permissions", "");
			} catch (Exception exception) {
				File tempFolder = new File(".", "Temp" + File.separator
						+ "CMUTemp");
				tempFolder.mkdirs();
				permissionsDump = File
						.createTempFile("permissions", "", tempFolder);
			}
			// If both attempts fail, the IOException is ignored and permissionsDump keeps its
			// previous value, which is null on the first call.
			permissionsDump.deleteOnExit();
		} catch (IOException exception) {
			// ignore this exception
		}

		factory = new OSPermissionFactory(os);
		return factory;
	}

	public void extractFilePermissions(String subDirPath,
			List includedChildFiles, List globalExcludeList) {
		// A null list skips its setter, so the extractor keeps the list it was given before.
		if (includedChildFiles != null)
			filePermission.setIncludeList(includedChildFiles);
		if (globalExcludeList != null)
			filePermission.setGlobalExcludeList(globalExcludeList);
		filePermission.setPath(subDirPath);

		filePermission.extract();
	}

	public OSPermissionCollection getPermissionsCollection() {
		return filePermission.getPermissionsCollection();
	}

	/**
	 * Uses the shared extractor, so its path stays set to filePath for later calls.
	 */
	public OSFilePermission getFilePermission(String filePath) {
		filePermission.setPath(filePath);
		filePermission.extract();

		return filePermission.getFilePermission();
	}

	public static boolean isOSSupported(String osFamily) {
		// Case-sensitive, so "windows" counts as unsupported.
		return Arrays.asList(supportedOS).contains(osFamily);
	}
}
