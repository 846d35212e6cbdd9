package com.ralnoro.apps.content.migration.export.common;

/**
 * Property keys in the resources file for this application.
 *
 */
public interface ResourceStrings {

	// Server Directory related keys
	/**
	 * Key to server directory found related information.
	 */
	public static final String SVR_DIR_FOUND = "servercommons.analysis.report.serverdir.found.fmt";

	/**
	 * Key to server based migration supported.
	 */
	public static final String MIGRATION_SUPPORTED = "servercommons.analysis.report.mig.supported.txt";
	
	/**
	 * Key to server directory not found.
	 */
	public static final String SVR_DIR_NOTFOUND = "servercommons.analysis.report.serverdir.not.found.txt";
	
	/**
	 * Key to file found related information.
	 */
	public static final String SVR_FILE_FOUND = "servercommons.analysis.report.file.found.fmt";
	
	/**
	 * Key to configuration file not found.
	 */
	public static final String SVR_CONFIGFILE_NOTFOUND = "servercommons.analysis.report.configfile.notfound.fmt";
	
	/**
	 * Key to configiiration file information not specified.
	 */
	public static final String SVR_CONFIGFILE_NOTSPFIED = "servercommons.analysis.report.configfile.notspecified.fmt";

	/**
	 * Key to log that analysis is started. 
	 */
	public static final String ANALYSIS_STARTED = "servercommons.analysis.report.started.fmt"; 

	/**
	 * Key to log that analysis is completed. 
	 */
	public static final String ANALYSIS_COMPLETED = "servercommons.analysis.log.complete.fmt"; 
	
	/**
	 * Key to log that a build script is executed. The key text must match the bundle entry
	 * character for character, and must not be corrected here alone.
	 */
	public static final String EXE_BUILD_SCRIPT = "servercommons.analysis.log.excute.script.fmt";
	/**
	 * Key to log that a server is not configured.
	 */
	public static final String SERVER_NOT_CONFIGURED = "servercommons.log.server.notconfigured.fmt"; 
	
	/**
	 * Key for the manual update
	 */
	public static final String METATHRDPRTY_MANUAL_UPDATE = "metathrdprty.report.warning.manual.update.fmt"; 
	
	
	// Spawner related keys
	/** 
	 * Key to log that Spawner is not found.
	 */
	public static final String SPAWNER_NOT_FOUND = "objectspwnr.analysis.report.spawner.not.found.txt";
	/**
	 * Key to information about the spawner type. 
	 */
	public static final String SPAWNER_INFO = "objectspwnr.analysis.report.spawner.info.txt";
	
	/**
	 * Key to the metadata product name of the object spawner. Note that neighbouring spawner keys
	 * use two different prefixes, "objectspwnr" and "objectspawnr". Each must stay as the bundle
	 * has it.
	 */
	public static final String SPAWNER_META_PRODUCT_NAME = "objectspwnr.notrans.metadata.product.name.txt";
	/**
	 * Key to warning for no servers assigned to the spawner.
	 */
	public static final String SPAWNER_NO_SERVER_ASSIGNED = "objectspawnr.analysis.report.no.servers.assigned.fmt";
	
	/** 
	 * Key to log general service user not found.
	 */
	public static final String SPAWNER_GENSRVUSR_NOT_FOUND = "objectspawnr.gensrvusr.not.found.log.txt";
	
	// server commons related keys
	/**
	 * Key to config and data folder string.
	 */
	public static final String SVRCOMMONS_CONFIG_DATA_FOLDER = "servercommons.config.data.folder.txt";
	
	/**
	 * Key to config and sasenv folder string.
	 */
	public static final String SVRCOMMONS_CONFIG_SASENV_FOLDER = "servercommons.config.sasenv.folder.txt";
	
	/**
	 * Key to unable to locate the context.
	 */
	public static final String SVRCOMMONS_UNABLE_TOLOCATE_CONTEXT = "serverdata.info.unable.tolocate.context.fmt";
	/**
	 * Key to duplicate server warning.
	 */
	public static final String SVRCOMMONS_DUPLICATE_SERVER_WARNING = "serverdata.duplicate.server.warning.msg.fmt";

	/**
	 * Key to handle Unknownhost exception.
	 */
	public static final String SVRCOMMONS_UNKNOWN_HOST_MSG = "servercommons.unknownhost.exception.msg.fmt";
	
	/**
	 * Key to port conflict.
	 */
	public static final String SVRCOMMONS_PORT_CONFLICT = "servercommons.analysis.report.port.conflict.fmt";
	
	/**
	 * Key for incompatibale character warning. 
	 */
	public static final String SVRCOMMONS_INCOMPT_CHAR_WARNING = "servercommons.incompatibe.char.warning.txt";
	
	// metadata object spawner and properties keys
	/**
	 * Key to property file node creation 
	 */
	public static final String MIG_PROPS_CREATED = "scriptbuilder.objectspawner.file.node.created.txt";
	
	/**
	 * Key to property map not found.
	 */
	public static final String MIG_PROPS_MAP_NOTFOUND 	= "scriptbuilder.objectspawner.prop.map.notfound.txt";
	/**
	 * Key to created properties file node.
	 */
	public static final String PROPS_NODE_CREATED = "scriptbuilder.prop.file.node.created.fmt";

	// metadatautil keys
	
	/**
	 * Key to log that a login is not associated with the server.
	 */
	public static final String METAUTIL_LOGIN_NOT_ASSOCIATED_WITH_SERVER = "metautil.login.not.associated.with.server.log.fmt";
	
	/**
	 * Key to warning for Two Servers on Same machine.
	 */
	public static final String TWO_SERVERS_SINGLE_MACHINE_WARNING = "two.servers.single.machine.migration.warning";

	// OLAP Cube Server Relate keys
	
	/**
	 * Key to log that Manual Cube installation is required.
	 */
	public static final String OLAPCUBESRV_MANUAL_CUBEINSATLL = "olapcubesrv.report.info.cubeinstall.txt";
	
	/**
	 * Key to the configuration file name of the OLAP cube server.
	 */
	public static final String OLAPCUBESRV_CONFIG_FILE_NAME = "olapcubesrv.config.file.name.txt";
	
	/**
	 * Key to the metadata product name of the OLAP cube server.
	 */
	public static final String OLAPCUBESRV_META_PRODUCT_NAME = "olapcubesrv.metadata.product.name.txt";
	
	/**
	 * Key to log that migration is not supported because the port was not found.
	 */
	public static final String OLAPCUBESRV_PORT_NOT_FOUND = "olapcubesrv.mig.not.supported.as.port.not.found.fmt";
	
	/**
	 * Key to service list non-empty
	 */
	public static final String OLAPCUBESRV_SERVICE_NONEMPTY = "olapcubesrv.service.non.empty.warn.fmt";

	// Stored Process Server Relate keys
	public static final String STORPROCSRV_META_PRODUCT_NAME = "storprocsrv.metadata.product.name.txt";
	
	/**
	 * Key to log that no spawner is attached to the stored process server.
	 */
	public static final String STORPROCSRV_NO_SPAWNER_ATTACHED = "storprocsrv.no.spawner.attached.fmt";
	
	/**
	 * Key to log gen srv user domain migration problem
	 */
	public static final String STORPROCSRV_LOGIN_DOMAIN_CHANGE = "storprocsrv.gensrvusr.domain.change.warning";

	/**
	 * Key to the warning that the general server user domain does not change. It pairs with
	 * STORPROCSRV_LOGIN_DOMAIN_CHANGE above.
	 */
	public static final String STORPROCSRV_LOGIN_DOMAIN_NO_CHANGE = "storprocsrv.gensrvusr.domain.no.change.warning";

	
	// Workspace server
	
	public static final String WORKSPACESRV_META_PRODUCT_NAME = "workspacesrv.metadata.product.name.txt";
	
	/**
	 * Key to log that no spawner is attached to the workspace server.
	 */
	public static final String WORKSPACESRV_NO_SPAWNER_ATTACHED = "workspacesrv.no.spawner.attached.fmt";
	
	// Workspace pool keys
	
	public static final String WORKSPACPOOL_META_PRODUCT_NAME = "workspacpool.metadata.product.name.txt";
	
	/**
	 * Key to log that no spawner is attached to the workspace pool. The "workspacpool" prefix is
	 * used as it stands in the bundle.
	 */
	public static final String WORKSPACPOOL_NO_SPAWNER_ATTACHED = "workspacpool.no.spawner.attached.fmt";

	/**
	 * Key to the user name pattern of the general server user in the workspace pool.
	 */
	public static final String WORKSPACPOOL_USER_NAME_PATTERN = "workspacpool.gensrv.usrname.regex.txt";

	/**
	 * Key to the warning that the workspace pool login domain changes.
	 */
	public static final String WORKSPACPOOL_LOGIN_DOMAIN_CHANGE = "workspacpool.gensrvusr.domain.change.warning";
	
	/**
	 * Key to the warning that the workspace pool login domain does not change.
	 */
	public static final String WORKSPACPOOL_LOGIN_DOMAIN_NO_CHANGE = "workspacpool.gensrvusr.domain.no.change.warning";

	// share server keys
	/**
	 * Key to log metadata product name for the share server
	 */
	public static final String SHARESRV_META_PRODUCT_NAME = "sharesrv.metadata.product.name.txt";
	
	/**
	 * Key to the configuration file name of the share server.
	 */
	public static final String SHARESRV_CONFIG_FILE_NAME = "sharesrv.config.file.name.txt";
	
	/**
	 * Key to the common configuration file name of the share server.
	 */
	public static final String SHARESRV_COMMON_CONF_FILE_NAME = "sharesrv.common.config.file.name.txt";
	
	/**
	 * Key to log an invalid service in the autoexec file.
	 */
	public static final String SHARESRV_INVALID_SERVICE_PROMPT = "sharesrv.invalid.service.name.err.log.fmt";
	
	/**
	 * Key to port Not found
	 */
	public static final String SHARESRV_PORT_NOT_FOUND = "sharesrv.port.not.found.log.fmt";
	
	/**
	 * Key to invalid host in the server ID
	 */
	public static final String SHARESRV_INVALID_HOST_IN_SERVERID = "sharesrv.invalid.host.in.serverid.log.fmt";

	
	// ossrvshed related keys
	/**
	 * Key to control directory found for ossrvsched.
	 */
	public static final String OSSRVSCHED_DIR_FOUND = "ossrvsched.info.control.dir.found.fmt";

	/**
	 * Key to control directory not found for ossrvsched.
	 */
	public static final String OSSRVSCHED_DIR_NOT_FOUND = "ossrvsched.warning.control.dir.notfound.fmt";

	/**
	 * Key to ossrvsched not found.
	 */
	public static final String OSSRVSCHED_NOT_FOUND = "ossrvsched.info.not.found.txt";

	/**
	 * Key to ossrvsched migration supported.
	 */
	public static final String OSSRVSCHED_MIG_SUPPORTED = "ossrvsched.info.mig.supported.txt";
	
	/**
	 * Key to no spawner attached to the OS scheduling server.
	 */
	public static final String OSSRVSCHED_NO_SPAWNER_ATTACHED = "ossrvsched.no.spawner.attached.fmt";
	
	// dbbatchsrv related keys
	/**
	 * Key for gbatchsrv not to be migrated.
	 */
	public static final String DBBATCH_GBATCHSRV_NOT_TO_MIGRATE = "dbbatchsrv.gbatchsrv.not.to.migrate";

	/**
	 * Key for jbatchsrv not to be migrated.
	 */
	public static final String DBBATCH_JBATCHSRV_NOT_TO_MIGRATE = "dbbatchsrv.jbatchsrv.not.to.migrate";


	// levconfig related keys
	/**
	 * Key to WRSTEMP library content excluded.
	 */
	public static final String LEVCONFIG_EXCLUDE_WRSTEMP = "report.warning.wrstemp.exclude.txt";
	/**
	 * Key to log invalid servicepack.
	 */
	public static final String LEVCONFIG_SPACK_NOTVALID = "report.error.servicepack.notvalid.fmt";
	
	
	/**
	 * Key to log servicepack information.
	 */
	public static final String LEVCONFIG_SPACK_INFO = "report.info.servicepack.fmt";
	
	/**
	 * Key to log servicepack not found.
	 */
	public static final String LEVCONFIG_SPACK_NOTFOUND = "report.error.servicepack.notfound.txt";
	
	/**
	 * Key to log NOTE about no context found.
	 */
	public static final String LEVCONFIG_CONTEXT_NOTFOUND = "report.warning.nocontext.found.txt";
	
	/**
	 * Key to STP source not copied. 
	 */
	public static final String LEVCONFIG_STP_SOURCE_NOTCOPIED = "report.warning.stp.nocopy.fmt";
	
	/**
	 * Key to Warning for STP not migrated for DAV content with port not equal to 8300.
	 */
	public static final String LEVCONFIG_DAV_STP_PORT_NOT_8300 = "report.warning.dav.stp.not.migrated.fmt";
	
	
	/**
	 * Key to Warning for archived STPs not migrated.
	 */
	public static final String LEVCONFIG_ARCHIVED_STP_NOT_MIGRATED = "report.warning.archived.stp.not.migrated.fmt";

	
	/**
	 * Key to Data packages containing invalid characters.
	 */
	public static final String LEVCONFIG_DATAPACKAGE_INVALID = "report.warning.datapackage.invalid.fmt";
	
	/**
	 * Key to Data packages containing invalid characters, for soft links.
	 */
	public static final String LEVCONFIG_DATAPACKAGE_INVALID_SOFTLINK = "report.warning.datapackage.invalid.softlink.fmt";
	
	/**
	 * Key to Data package not found on disk.
	 */
	public static final String LEVCONFIG_DATAPACKAGE_NOT_FOUND = "report.warning.datapackage.not.found.on.disk.fmt";	

	/**
	 * Key to configuration item excluded.
	 */
	public static final String LEVCONFIG_CONFIGITEM_EXCLUDED = "report.warning.configitem.excluded.fmt";

	/**
	 * Key to application server configuration file not migrated.
	 */
	public static final String LEVCONFIG_CONFIGFILE_NOTMIGRATED = "report.appserver.config.file.not.migrated.txt";
	
	/**
	 * Key to data files excluded.
	 */
	public static final String LEVCONFIG_DATA_FILES_EXCLUDED = "report.warning.file.execuded.fmt";
	
	/**
	 * Prefix for the excluded file keys.
	 */
	public final static String LEVCONFIG_EXCLUDE_PROP_PREFIX      = "report.warning.file.";
	
	/**
	 * Key to directory ignored.
	 */
	public static final String LEVCONFIG_DATAPACKAGE_IGNORED = "report.info.ignoring.directory.log.fmt";
	
	
	/**
	 * Key to directory packing.
	 */
	public static final String LEVCONFIG_DATAPACKAGE_PACKING = "report.info.packing.directory.log.fmt";

	/**
	 * Key to Data files information for itemstore . 
	 */
	public static final String LEVCONFIG_DATA_FILES_ITEMSTORE = "report.warning.file.itemstore.txt"; 
	
	/**
	 * Key to itemstore present. 
	 */
	public static final String LEVCONFIG_ITEMSTORE_PRESENT = "report.info.itemstore.found.txt";
	
	/**
	 * Key to Data files information for cport execute errors. 
	 */
	public static final String LEVCONFIG_CPORT_ERRORS = "report.warning.cport.execute.errors.fmt";
	/**
	 * Keys to the type of files 
	 */
	public static final String LEVCONFIG_INFORMALTYPE_SASDATA = "report.informaltype.sasdata";
	/**
	 * The keys below share the "report.informaltype." prefix with LEVCONFIG_INFORMALTYPE_SASDATA.
	 * Each one names one type of file.
	 */
	public static final String LEVCONFIG_INFORMALTYPE_SASCATALOG = "report.informaltype.sascatalog";
	public static final String LEVCONFIG_INFORMALTYPE_SASITEMSTORE = "report.informaltype.sasitemstore";
	public static final String LEVCONFIG_INFORMALTYPE_STOREDPROCESS = "report.informaltype.storedprocess";
	public static final String LEVCONFIG_INFORMALTYPE_SASLIB = "report.informaltype.saslib";
	public static final String LEVCONFIG_INFORMALTYPE_DEPLOYEDJOBS = "report.informaltype.deployedjobs";
	public static final String LEVCONFIG_INFORMALTYPE_CONFIG = "report.informaltype.config";
	
	// metadata keys
	/**
	 * Key to log the error in metadata server connectivity issue.
	 */
	public static final String METADATA_UNABLE_CONNECT = "metadata.log.unable.connect.fmt";
	
	/**
	 * Key to log that the product name of a server component could not be read.
	 */
	public static final String METADATA_UNABLE_SERVER_PRODNAME = "metadata.log.unable.servercomponent.productname.txt";
	
	/**
	 * Key to log that the class identifier of a server component could not be read.
	 */
	public static final String METADATA_UNABLE_SERVER_CLASSID = "metadata.log.unable.servercomponent.classid.txt";

	/**
	 * Key to log that the repositories could not be read. The spelling of the key text follows the
	 * bundle.
	 */
	public static final String METADATA_UNABLE_REPOSITORY = "metadata.log.unable.repositoy.txt";

	/**
	 * Key to log that a server property could not be read.
	 */
	public static final String METADATA_UNABLE_SERVER_PROPERTY = "metadata.log.unable.serverproperty.fmt";
	
	/**
	 * Key to log that the authentication domain could not be read.
	 */
	public static final String METADATA_UNABLE_AUTHDOMAIN = "metadata.log.unable.authdomain.fmt";
	
	// properties keys
	/**
	 * Key to log that configuration file is not found.
	 */
	public static final String CONFIGFILE_NOT_FOUND = "configfile.not.found.fmt";
	
	/**
	 * Key to log an exception raised while parsing a configuration file.
	 */
	public static final String CONFIGFILE_PARSE_EXC = "configfile.parse.exception.fmt";
	
	/**
	 * Key to log that a job scheduler was found.
	 */
	public static final String PLATFORMPM_JOBSCH_FOUND = "platformpm.jobscheduler.found.info.txt";

	/**
	 * Key to log that init and terminate programs are not found.
	 */
	public static final String INIT_TERMINATE_PROG_NOTFOUND = "report.warning.init.terminate.prog.notfound.fmt";	


}
