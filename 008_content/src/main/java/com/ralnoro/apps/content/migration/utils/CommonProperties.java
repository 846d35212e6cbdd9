/*
 * Holds the key names read from the migration properties file, plus a few shared file and charset
 * names; the class defines only constants.
 */
package com.ralnoro.apps.content.migration.utils;

public final class CommonProperties {

	/**
	 * Must be IMPORT or EXPORT in any letter case; ContentMigrationTask rejects any other value
	 * and a missing one.
	 */
	public static final String PROPERTY_MODE = "cmu.migration.mode";
	/**
	 * Required; ContentMigrationTask creates the directory if needed, rewrites the value as an
	 * absolute path and uses it as the output directory in EXPORT mode.
	 */
	public static final String PROPERTY_PACKAGE_DIR = "cmu.package.dir";
	public static final String PROPERTY_SOURCE_DIRS = "cmu.source.dirs";
	/**
	 * Required only in IMPORT mode, where it must be absolute and becomes the output directory.
	 */
	public static final String PROPERTY_TARGET_DIR = "cmu.target.dir";
	public static final String PROPERTY_LOGS_DIR = "cmu.logs.dir";
	public static final String PROPERTY_INCLUDE_FILTER = "cmu.include.filter";
	public static final String PROPERTY_EXCLUDE_FILTER = "cmu.exclude.filter";
	public static final String PROPERTY_ROOT_ONLY = "cmu.consider.only.root";
	public static final String PROPERTY_BASE_DIR = "cmu.base.dir";


	public static final String PROPERTY_SASROOT = "cmu.sasroot";
	public static final String PROPERTY_PRODUCTDIR = "cmu.sashome";
	public static final String PROPERTY_SOURCE_ENCODING = "source.os.jvm.encoding";
	public static final String PROPERTY_CHANGE_HOST = "change.host";

	public static final String PROPERTY_SOURCE_HOST_NAME = "source.host.name";
	public static final String PROPERTY_SOURCE_LOCALE = "source.os.jvm.locale";
	public static final String PROPERTY_SOURCE_OS_HOST_TYPE = "source.os.host.type";
	public static final String PROPERTY_SOURCE_OS_MACHINE_TYPE = "source.os.host.machine.type";
	public static final String PROPERTY_SOURCE_OS_HOST_ARCH = "source.os.host.arch";

	public static final String PROPERTY_TARGET_HOST_NAME = "target.host.name";
	public static final String PROPERTY_TARGET_ENCODING = "target.os.jvm.encoding";
	public static final String PROPERTY_TARGET_LOCALE = "target.os.jvm.locale";
	public static final String PROPERTY_TARGET_OS_HOST_TYPE = "target.os.host.type";
	public static final String PROPERTY_TARGET_OS_MACHINE_TYPE = "target.os.host.machine.type";
	public static final String PROPERTY_TARGET_OS_HOST_ARCH = "target.os.host.arch";	
	
	public static final String PROPERTY_SOURCE_INSTALLER_ID = "source.installer.login.userid";
	public static final String PROPERTY_TARGET_INSTALLER_ID = "target.installer.login.userid";

	public static final String PROPERTY_CONFIG_XML_DIR_PATH = "config.xml.dir.path";
	public static final String PROPERTY_DEPLOYWIZARD_GROOVY_PATH = "deploywizard.groovy.path";

	public static final String PROPERTY_MIGRATE_PERMISSION = "source.dir.permission.migration";
	public static final String PROPERTY_MIGRATE_CATALOG = "source.dir.catalog.migration";
	public static final String PROPERTY_RUN_CPOREPORT = "source.dir.run.cporeport";
	public static final String PROPERTY_CATALOG_INCLUDE_FILTER = "source.dir.catalog.include.filter";
	public static final String PROPERTY_CATALOG_EXCLUDE_FILTER = "source.dir.catalog.exclude.filter";
	
	/**
	 * A file name, not a property key.
	 */
	public static final String PACKAGED_FILES_XML = "PackagedFiles.xml";
	
	/**
	 * A charset name; Java charset lookups ignore case, so the lower-case form is accepted.
	 */
	public static final String UTF8= "utf-8";
	
	
}
