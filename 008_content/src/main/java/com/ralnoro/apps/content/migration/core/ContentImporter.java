/*
 * Runs the import side of a content migration. process keeps the caller's properties and calls
 * updateProperties, which adds common settings and host and OS facts and writes everything to a
 * properties file in a new temp folder. executeBuild then runs the default target of an Ant build
 * file, passing it that file's path and several folder paths as properties. Last, a cross-platform
 * log, if present, is parsed into an issues XML under Documents. The fields set by
 * updateProperties are read by executeBuild, so that call order is required.
 */
package com.ralnoro.apps.content.migration.core;

import com.ralnoro.apps.content.migration.export.common.AnalyzerHelper;
import com.ralnoro.apps.content.migration.utils.Constants;
import com.ralnoro.apps.content.migration.utils.Lib;
import com.ralnoro.apps.content.migration.utils.LogParser;
import com.ralnoro.apps.content.migration.utils.Utils;
import com.ralnoro.apps.content.migration.utils.XMLWriter;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.listener.CommonsLoggingListener;

public class ContentImporter implements ContentMigratorInterface {

	/**
	 * Name of the Ant build file. It is looked up under the Utilities folder of
	 * config.xml.dir.path when that is set, and otherwise relative to the working directory.
	 */
	private static final String cBuildFileName = "cmu_import_config.xml";

	private String cConfigXmlPath = null;
	private String cDeploywizGroovyPath = null;
	private Properties cProperties = null;
	private String hostname = null ;
	private String osfamily = null;
	private String os = null;
	private String osmachine = null;
	private String osarch = null;
	/**
	 * Properties file written by updateProperties and handed to the build as properties.file.path;
	 * it stays null until updateProperties has run.
	 */
	private File cPropFile = null;
	private XMLWriter xmlWriter = new XMLWriter();

	@Override
	public String getMode() {
		return "IMPORT";
	}

	@Override
	public void process(Properties props) throws ContentMigrationException{

		// The caller's Properties object is kept and changed in place, so every entry added below
		// is also visible to the caller after the call.
		cProperties = props;
		// Must run before executeBuild, which reads cPropFile, cConfigXmlPath and
		// cDeploywizGroovyPath as set here.
		updateProperties();
		executeBuild();
		//Parse log file & generate issues xml
		LogParser logParser = null;
		try {
			File logCrossPlatformFile = new File((String)cProperties.get("cmu.target.dir") + File.separator + "Logs" + File.separator + "CMU" + File.separator + "logCrossPlatformOutput.log");
			// A missing log file is not an error; in that case the issues XML is simply not
			// written.
			if(logCrossPlatformFile.exists()){
				logParser = new LogParser();
				Map<String, Lib> mapLib = logParser.parseFile(logCrossPlatformFile);
				if(!AnalyzerHelper.isEmpty(mapLib)){
					File docs = new File((String)cProperties.get("cmu.target.dir") + File.separator + "Documents");
					// mkdir creates only the last folder, so Documents is made only when
					// cmu.target.dir itself already exists.
					if(!docs.exists()) {docs.mkdir();}
					xmlWriter.writeXML(mapLib, docs);
				}
			}
		} catch (IOException e) {
			throw new ContentMigrationException(e);
		} catch (ParserConfigurationException e) {
			throw new ContentMigrationException(e);
		} catch (TransformerException e) {
			throw new ContentMigrationException(e);
		}
	}

	private void updateProperties() throws ContentMigrationException{

		FileOutputStream fos = null;
		try {
			File tempDir = createTempDir();
			cPropFile = new File(tempDir.getAbsolutePath(),"cmuimport.properties");
			fos = new FileOutputStream(cPropFile);

			// adding cmu_common.properties to properties
			File cmuCommonPropFile = new File((String)cProperties.get("cmu.package.dir"), "cmu_common.properties");
			// temp.dir is set before the common properties are merged, so a temp.dir entry in
			// cmu_common.properties replaces it.
			cProperties.put("temp.dir", tempDir.getAbsolutePath());
			Constants.logger.debug("cmu_common.properties file path: "+cmuCommonPropFile.getAbsolutePath());
			if (cmuCommonPropFile.exists()) {
				Properties cmuCommonProps = new Properties();
				FileInputStream fis = new FileInputStream(cmuCommonPropFile);
				try {
					cmuCommonProps.load(fis);
				} finally {
					fis.close();
				}
				// putAll overwrites any key the caller passed in that the common file also
				// defines.
				cProperties.putAll(cmuCommonProps);
			}

			addOsProperties();

			if(!AnalyzerHelper.isEmpty(cProperties.get("config.xml.dir.path"))){
				cConfigXmlPath = (String)cProperties.get("config.xml.dir.path");
				// For example, a path of /opt/cfg becomes /opt/cfg/Utilities on Unix.
				cConfigXmlPath = cConfigXmlPath.concat(File.separator + "Utilities");
			}

			if(!AnalyzerHelper.isEmpty(cProperties.get("deploywizard.groovy.path"))){
				cDeploywizGroovyPath = (String)cProperties.get("deploywizard.groovy.path");
			}

			// Stored last, so the file holds the merged common properties and the host and OS
			// entries added above.
			cProperties.store(fos, null);
		} catch (IOException e) {
			throw new ContentMigrationException(e);
		} finally {
			try {
				// A close failure is only logged, so it never replaces an exception thrown from
				// the try block.
				if(fos!=null) fos.close();
			} catch (IOException e) {
				Constants.logger.error("ERROR: while closing output stream");
			}
		}

	}

	private File createTempDir() throws IOException {
		final String baseTempPath = System.getProperty("java.io.tmpdir");

		Random rand = new Random();
		// nextInt can be negative, so the folder name may carry a minus sign. For example, -5
		// gives -4 and the name CmuTemp-4, and Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
		int randomInt = 1 + rand.nextInt();

		File tempDir = new File(baseTempPath, "CmuTemp" + randomInt);
		try{
			// Any exception in this probe switches to a directory below the working directory.
			// The folder is made before the probe file, which createTempFile cannot create in a
			// missing folder.
			if (tempDir.exists() == false) {
				tempDir.mkdirs();
				File.createTempFile("test", "properties", tempDir).deleteOnExit();
			} else {
				// File.delete removes only an empty folder, so an existing non-empty CmuTemp
				// folder makes this throw and the fallback is used.
				if (tempDir.delete() == false) {
					throw new IOException("Could not delete temp folder: " + tempDir.getAbsolutePath());
				} else {
					tempDir.mkdirs();
					File.createTempFile("test", "properties", tempDir).deleteOnExit();
				}
			}
		}catch(Exception e) {
			// fall back to a temp folder below the working directory
			tempDir = new File(".", "Temp" +File.separator+ "CMUTemp" + randomInt);
		}

		// Creates the fallback folder, which the catch block only names; on the probe path the
		// folder already exists.
		tempDir.mkdirs();
		Constants.logger.debug(tempDir.getAbsolutePath());
		// deleteOnExit removes the folder at JVM exit only if it is empty by then.
		tempDir.deleteOnExit();
		return tempDir;

	}

	private void addOsProperties()	{
		InetAddress addr = null;
		String localCanonicalName = null;
		try {
			addr = InetAddress.getLocalHost();
			localCanonicalName = addr.getCanonicalHostName();

		} catch (UnknownHostException ex){
			Constants.logger.error(RB.getStringResource("Framework.lclhostunkn.ex.txt"));
		}

		// Stays null when the local host cannot be resolved, and then target.host.name is not set.
		hostname = localCanonicalName;
		osfamily = Utils.getOS_Family();
		os = Utils.getOS_3byte();
		osmachine = Utils.getOS_Suffix();
		osarch = Utils.getArch();

		if (hostname != null) {
			cProperties.put("target.host.name", hostname);
		}

		// change.host is set whenever the check returns false. For example, with no
		// source.host.name, host1 is null, the comparison yields false and change.host becomes
		// true.
		if (!isHostsEqual(cProperties.getProperty("source.host.name"), hostname)) {
			cProperties.put("change.host", "true");
		}

		cProperties.put("target.os.host.type", os);
		cProperties.put("target.os.host.machine.type", osmachine);
		cProperties.put("target.os.host.arch", osarch);
		cProperties.put("target.os.jvm.locale", Utils.getLocale());
		cProperties.put("target.os.jvm.encoding", Utils.getEncoding());

		// An OS family that matches none of these names sets no host flag.
		if (osfamily.equalsIgnoreCase("Windows")) {
			cProperties.put("onWindowsHosts", "true");
		} else if(osfamily.equalsIgnoreCase("Unix")){
			cProperties.put("onUnixHosts", "true");
		} else if(osfamily.equalsIgnoreCase("ZOS") || osfamily.equalsIgnoreCase("MVS")){
			cProperties.put("onZosHosts", "true");
		}
	}

	/**
	 * When both names resolve, the resolved addresses are compared, so a short name and a fully
	 * qualified name that map to the same IP count as equal. Otherwise it falls back to a
	 * case-insensitive string match, which is false when host1 is null.
	 */
	private static boolean isHostsEqual(String host1, String host2) {
		boolean isHostsEqual = false;
		InetAddress hostAddress1 = null;
		InetAddress hostAddress2 = null;

		hostAddress1 = convertToInetAddress(host1);
		hostAddress2 = convertToInetAddress(host2);

		if (hostAddress1 != null && hostAddress2 != null) {
			isHostsEqual = hostAddress1 != null ? hostAddress1.equals(hostAddress2) : false;
		} else {
			isHostsEqual = host1 != null ? host1.equalsIgnoreCase(host2) : false;
		}
		return isHostsEqual;
	}

	/**
	 * Returns null for a null host without doing a lookup, and returns null with a logged warning
	 * when the name does not resolve.
	 */
	public static InetAddress convertToInetAddress(String host) {
		InetAddress address = null;
		try {
			if (host != null)
				address = InetAddress.getByName(host);
		} catch (UnknownHostException unknownHost) {
			Constants.logger.warn(Message.format(RB.getStringResource("ContentImporter.unknown.host.fmt.log"), new Object[]{host}));
		}
		return address;
	}

	private void executeBuild() throws ContentMigrationException {

		Project p = new Project();
		try {
			File buildFile = null;
			if(!AnalyzerHelper.isEmpty(cConfigXmlPath)){
				buildFile = new File(cConfigXmlPath, cBuildFileName);
			} else {
				buildFile = new File(cBuildFileName);
			}

			Constants.logger.debug("Temp property file which is passed to ant script: "+cPropFile.getAbsolutePath());
			// Instantiate the commons-logging listener
			CommonsLoggingListener logListener = new CommonsLoggingListener();
			p.addBuildListener(logListener);
			p.fireBuildStarted();
			p.init();
			// Gives the script the absolute path of its own build file as ant.file before the file
			// is parsed.
			p.setUserProperty("ant.file", buildFile.getAbsolutePath());

			//Pass cmu.logs.dir to ant script
			String logDir = cProperties.getProperty("cmu.logs.dir");
			// The log folder is passed only when the property is set and the folder exists.
			if(logDir !=null){
				File fLogDir = new File(logDir);
				if(fLogDir.exists()){
					p.setProperty("config.lev.logs.configure.dir", logDir);
				}
			}

			p.setProperty("properties.file.path", cPropFile.getAbsolutePath());
			Constants.logger.info("setting ant properties.");
			Constants.logger.info("cConfigXmlPath ="+cConfigXmlPath);
			p.setProperty("12byte.groovy.path", cDeploywizGroovyPath);
			p.setProperty("default.groovy.path", cDeploywizGroovyPath);
			p.setProperty("install.cfgwizard.utilities.dir", cConfigXmlPath);

			ProjectHelper helper = ProjectHelper.getProjectHelper();
			p.addReference("ant.projectHelper", helper);
			helper.parse(p, buildFile);

			// execute the default target
			p.executeTarget(p.getDefaultTarget());
			p.fireBuildFinished(null);
		}  catch (BuildException e) {
			p.fireBuildFinished(e);
			// The failure is first reported to the listeners and then rethrown inside an
			// AssertionError rather than a ContentMigrationException. ContentMigrationAdapter
			// catches Throwable and wraps it.
			throw new AssertionError(e);
		}
		
	}


}
