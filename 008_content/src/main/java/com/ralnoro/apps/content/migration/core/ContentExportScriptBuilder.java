package com.ralnoro.apps.content.migration.core;

import com.ralnoro.apps.content.migration.export.common.AnalyzerHelper;
import com.ralnoro.apps.content.migration.export.common.ConfigItems;
import com.ralnoro.apps.content.migration.utils.Constants;
import com.ralnoro.text.Message;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.listener.CommonsLoggingListener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *
 * This class generates the custom ANT build xml file containing information
 * regarding the content migration files export script files. These script files
 * will be read by ANT while exporting the content migration files.
 */
public class ContentExportScriptBuilder {

    /**
     * The builder
     */
    private Document cBuildScript = null;

    /**
     * private instance of ContentExporter.
     */
    private ContentExporter cContentExporter;

    /**
     * The most recently created instance of this class.
     */
    private static ContentExportScriptBuilder cIinstance;

    /**
     * private instance of cOutputDirectory
     */
    private String cOutputDirectory;

    private static final String cBuildFileName = "build_cmu.xml";

    /**
     * constant variable for task execute name
     */
    private static final String EXECUTE_TASK_NAME = "Execute";

    /**
     * constant variable for ant contribution file
     */

    private static final String ANT_CONTRIBXML_PATH = "net/sf/antcontrib/antlib.xml";
    /**
     * The string for content name
     */
    private static String cProductName;

    /**
     * The string for properties file
     */
    private static final String PROPERTIES_FILE = "_Configuration.properties";
    /**
     * The meta-char used on zip/fileset elements in ANT
     */
    private static final String EXCLUDE_NAME_METACHAR = "**";

    /**
     * Indicates the Zipped index
     */
    private int zippedIndex = 1;

    /**
     * Prevents instantiation.
     * Constructor for ContentExportScriptBuilder
     * @param contentExporter
     */
    private ContentExportScriptBuilder(ContentExporter contentExporter) {
        this.cContentExporter = contentExporter;
        // If cmu.package.dir is unset, this is null, and new File(null, name) resolves against the
        // working directory.
        cOutputDirectory = cContentExporter.getProperties().getProperty("cmu.package.dir");
        // cProductName is static, so every new instance overwrites the project name for all
        // instances.
        cProductName = this.cContentExporter.getProductName();
        init();
    }

    /**
     * Creates a new instance of <code>ContentExportScriptBuilder</code> class and keeps it as the current instance.
     * @param contentExporter the content migration exporter instance
     * @return the {@link #ContentExportScriptBuilder} instance
     */
    public static ContentExportScriptBuilder getContentExportExecutorInstance(ContentExporter contentExporter) {
        // Each call builds a fresh instance and replaces the stored one. Earlier instances keep
        // their own document.
        cIinstance = new ContentExportScriptBuilder(contentExporter);
        return cIinstance;
    }

    /**
     *
     * @return <b>true</b> when a new instance of the {@link #ContentExportScriptBuilder} is to be
     * created.
     */
    private static boolean createNewInstance() {
        return cIinstance == null;
    }

    /**
     *
     * Initializes the content export attributes.
     */
    private void init() {
        try {
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            cBuildScript = docBuilder.newDocument();
            cBuildScript.setDocumentURI(cOutputDirectory);
        } catch (ParserConfigurationException exception) {
            AnalyzerHelper.log(exception);
        }
    }

    /**
     * Start the Ant migration process.
     */
    public void runExport() {
        // Create packaging build script
        createBuildFile();
        // Execute tasks
        executeBuild();
    }

    /**
     * Creates the build_cmu build file and stores it in the output directory.
     */
    private void createBuildFile() {

        // Create project
        Node scriptRoot = createProject();

        // Add the Project node to root Document
        cBuildScript.appendChild(scriptRoot);

        // Add taskdef task
        if (cContentExporter != null) {
            // The taskdef loads ant-contrib tasks from a classpath resource. It is placed before
            // the target so the tasks are defined when the target runs.
            scriptRoot.appendChild(createTaskDef());
        }
        /*
         * Create the default Execute target.
         */
        scriptRoot.appendChild(createTarget());
        storeDocument();
    }

    /**
     * Execute the default target of the Ant build script.
     */
    private void executeBuild() {

        // first find names for all files
        File buildFile = new File(cOutputDirectory, cBuildFileName);

        // a Project listener
        CommonsLoggingListener logListener = new CommonsLoggingListener();

        // initialize project and add the listener
        Project antProject = new Project();
        // The listener is added before fireBuildStarted so that it also receives the start event.
        antProject.addBuildListener(logListener);
        antProject.fireBuildStarted();
        // Set the user-defined properties
        antProject.setUserProperty("ant.file", buildFile.getAbsolutePath());
        // The script deletes the content of its base directory, which must be the output directory
        // even when the JVM has a "basedir" system property (Project.init copies it, and it would
        // win over the script's basedir attribute).
        antProject.setUserProperty("basedir", buildFile.getParentFile().getAbsolutePath());
        // setup special properties
        antProject.init();

        // uses the ProjectHelper to create the project object
        // from the given build file.
        ProjectHelper helper = ProjectHelper.getProjectHelper();
        // The helper reference is registered before parse, so the parser can look it up while
        // processing the file.
        antProject.addReference("ant.projectHelper", helper);
        helper.parse(antProject, buildFile);

        // executes the default target.
        antProject.executeTarget(antProject.getDefaultTarget());
        // This is reached only if executeTarget returns normally. A build failure propagates
        // without a finished event.
        antProject.fireBuildFinished(null);
    }

    /**
     * Adds a delete task that removes the contents of the base directory,
     * except build scripts, logs and packaged files.
     * @param target
     */
    private void clearContextDirs(Node target) {

         // The fileset dir "." resolves against the project basedir, which is the directory
         // holding build_cmu.xml. Keeping "*.xml" stops the running build script from deleting
         // itself. Logs and packagedFiles are kept as well.
         Map filesetAttrib = new HashMap();
              filesetAttrib.put("dir", ".");
              filesetAttrib.put("excludes", "*.xml, *.log, packagedFiles/**");
          Node filsestNode = createNode("fileset", filesetAttrib);

          Map deleteAttrib = new HashMap();
              deleteAttrib.put("includeemptydirs", "true");
          Node deleteNode = createNode("delete", deleteAttrib);

           deleteNode.appendChild(filsestNode);
           target.appendChild(deleteNode);
    }

    /**
     * Creates the root build node where the project is treated as any other
     * target.
     */

    private Node createProject() {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("name", cProductName);
        // This must equal the target name in createTarget, because executeBuild runs only the
        // default target.
        attributes.put("default", EXECUTE_TASK_NAME);
        // Ant resolves basedir "." relative to the build file's own directory, which is
        // cOutputDirectory.
        attributes.put("basedir", ".");

        return createNode("project", attributes);
    }

  /**
   * Create node for the given name and attributes
   */

    private Node createNode(String nodeName, Map<String, String> attributes) {
        Element node = cBuildScript.createElement(nodeName);
        String attribName = null;
        String attribValue = null;
        // A null or empty map gives an element with no attributes.
        if (attributes != null && attributes.size() > 0) {
            Iterator<String> keys = attributes.keySet().iterator();
            while (keys.hasNext()) {
                attribName = keys.next();
                attribValue = attributes.get(attribName);
                node.setAttribute(attribName, attribValue);
            }
        }
        return node;
    }

    /**
     * Store the script build to the output directory.
     */
    private void storeDocument() {

        Transformer xmlGenerator = null;
        Source xmlSource = null;
        Result xmlDestination = null;
        File executeFile = null;
        String filePath = cOutputDirectory;

        try {
            xmlGenerator = TransformerFactory.newInstance().newTransformer();
            xmlGenerator.setOutputProperty(OutputKeys.METHOD, "xml");
            xmlSource = new DOMSource(cBuildScript);
            executeFile = getExecuteScriptFile(filePath);

            if (executeFile != null) {
                // The destination is passed as a file URI string, so paths with spaces are
                // encoded.
                xmlDestination = new StreamResult(executeFile.toURI().toString());
                xmlGenerator.transform(xmlSource, xmlDestination);
            }
        } catch (TransformerConfigurationException exception) {
            AnalyzerHelper.log(exception);
            throw new BuildException(exception);
        } catch (TransformerException exception) {
            AnalyzerHelper.log(exception);
            throw new BuildException(exception);
        }
    }

    /**
     * Helper method to return the Execute script file.
     * @return File file reference to the file containing the migration scripts
     */
    private File getExecuteScriptFile(String filePath) {
        File xmlFile = null;
        try {
            xmlFile = new File(filePath, cBuildFileName);

            // An existing file is left in place, and the transform overwrites its contents.
            if (!xmlFile.exists()) {
                xmlFile.createNewFile();
            }
        } catch (Exception exception) {
            AnalyzerHelper.log(exception);
        }
        return xmlFile;
    }

    /**
     *
     * @return the taskdef node
     */
    private Node createTaskDef() {
        Map attributes = new HashMap();
        attributes.put("resource", ANT_CONTRIBXML_PATH);
        Node taskDefRoot = createNode("taskdef", attributes);
        return taskDefRoot;
    }

    /**
     * Builds the default target appropriately to return the build task
     */
    private Node createTarget() {
        Map attributes = new HashMap();
        attributes.put("name", EXECUTE_TASK_NAME);
        attributes.put("description", "execute migration");

        Node target = createNode("target", attributes);
        if(cContentExporter != null) {
            // The delete must come first in the target, or it would remove the files that the
            // later copy, mkdir and propertyfile tasks produce.
            this.clearContextDirs(target);
            target.appendChild(createEcho("Copying configuration files"));
            appendMakeContextDirNode(target);;
            createPropertyFileNodes(target);
            createCommonPropertiesFile(target);
            createCopyConfigItemsNode(target);
        }
        return target;
    }


    /**
     * Creates the <code>Node</code> for the given name and attribute.
     * @param nodeName
     * @param attribute
     * @param attributeValue
     * @return the created node
     */
    private Node createNode(String nodeName, String attribute, String attributeValue) {
        Element node = cBuildScript.createElement(nodeName);
        node.setAttribute(attribute, attributeValue);
        return node;
    }

    /**
     * Creates the context DIR, like server0, server1.
     * @param target
     */
    private void appendMakeContextDirNode(Node target) {
        File contextRoot = null;
        Map servers = cContentExporter.getComponentNames();
        String serverName = null;
        String migAppRoot = cOutputDirectory;

        // One mkdir is emitted per component directory name, in the map's iteration order.
        if (!AnalyzerHelper.isEmpty(servers)) {
            Iterator values = servers.values().iterator();
            while (values.hasNext()) {

                serverName = (String) values.next();
                contextRoot = new File(migAppRoot, serverName);
                target.appendChild(createDirectory(contextRoot.getPath()));

            }
        }
    }

    /**
     * Creates an echo node using the given message.
     * @param message message to display
     */
    private Node createEcho(String message) {
        Map attributes = new HashMap();
        attributes.put("message", message);
        return createNode("echo", attributes);
    }

    /**
     * Creates a Property File node for the given context and
     * the given property Map.
     * @param target Node to which the properties are appended
     */
    private void createPropertyFileNodes(Node target) {
        Map properties = cContentExporter.getComponentProperties();
        Node serverProperty = null;
        String serverName = null;
        if (properties != null && properties.size() > 0) {
            Iterator keys = properties.keySet().iterator();
            Map componentsName = cContentExporter.getComponentNames();
            String serverDirName = null;
            if (keys != null) {
                while (keys.hasNext()) {
                    serverName = (String) keys.next();
                    // A component key that is missing from the names map yields null here. A null
                    // name makes createPropertyFileNode target the common cmu_common.properties
                    // path.
                    serverDirName = (String) componentsName.get(serverName);
                    serverProperty = createPropertyFileNode(serverDirName, (Map) properties.get(serverName));
                    target.appendChild(serverProperty);
                }

            }
        }

    } // End of Method

    private void createCommonPropertiesFile(Node target) {
        Map properties = cContentExporter.getCommonProperties();
        if (properties != null) {
            // A non-null map yields a node even when it is empty, producing a propertyfile with no
            // entries.
            Constants.logger.info(RB.getStringResource("scriptbuilder.objectspawner.file.node.created.txt"));
            target.appendChild(createPropertyFileNode(null, properties));

        } else {
            Constants.logger.info(RB.getStringResource("scriptbuilder.objectspawner.prop.map.notfound.txt"));
        }
    }

    private Node createPropertyFileNode(String serverName, Map properties) {
        String propName = null;
        String propValue = null;
        String outDir = null;
        String propsFile = null;

        Map attributes = new HashMap();
        Node propertiesNode = null;

         if (serverName != null) {
             // For example, an output directory of "/out" and a server of "server0" give
             // "/out/server0/server0_Configuration.properties".
             outDir = cOutputDirectory + File.separator + serverName;
             propsFile = serverName + PROPERTIES_FILE;
         } else {
             outDir =  cOutputDirectory;
             // The common properties always go to the output directory root.
             propsFile = "cmu_common.properties";
         }


        File propertiesFile = new File(outDir, propsFile);
        String fileName = propertiesFile.getPath();

        attributes.put("file", fileName);

        // Create propertyFileNode
        propertiesNode = createNode("propertyfile", attributes);
        Constants.logger.info(Message.format(
                RB.getStringResource("scriptbuilder.prop.file.node.created.fmt"), fileName));
        // Create entry nodes for Property File Node
        Iterator props = properties.keySet().iterator();
        while (props.hasNext()) {

            propName = (String) props.next();
            propValue = (String) properties.get(propName);

            /**
             * Create entry nodes for the following command <propertyfile
             * file="propertiesFile"> <entry key="propName" value="propValue"/>
             * </propertyfile>
             */
            propertiesNode.appendChild(createEntryNode(propName, propValue));
        } // End of While
        return propertiesNode;
    } // End of method

    private Node createFileCopyNode(String source, String destination, boolean isDirectory, List excludeList) {
        Node copyNode = null;
        Map attributes = new HashMap();
        String copy = isDirectory ? "dir" : "file";

        attributes.put("todir", destination);
        // A missing source does not stop the build, and the remaining tasks still run.
        attributes.put("failonerror", "false");
        /**
         * Create file copy node <copy todir="destination" failonerror="false"/>
         */
        copyNode = createNode("copy", attributes);
        // The map can be reused because setAttribute has already stored the values on the element.
        attributes.clear();

        /**
         * Create fileset subnode e.g. < fileset [file|dir]="source"/>
         */
        attributes.put(copy, source);
        Node fileSet = createNode("fileset", attributes);

        // Exclude patterns apply only to directory filesets. A single-file fileset ignores
        // excludeList.
        if (isDirectory && excludeList != null) {
            appendExcludeNode(fileSet, excludeList);
        }
        /** Create the command */
        copyNode.appendChild(fileSet);
        return copyNode;
    } // End of method

    private void appendExcludeNode(Node fileSet, List excludeList) {
        String excludeItem = null;
        String excludeString = null;
        for (int index = 0; index < excludeList.size(); index++) {
            excludeItem = (String) excludeList.get(index);
            excludeString = EXCLUDE_NAME_METACHAR + File.separator + excludeItem + File.separator
                    + EXCLUDE_NAME_METACHAR;
            /** Create fileset/exclude nodes * */
            fileSet.appendChild(createNode("exclude", "name", excludeString));
        }
    }

    /**
     * Appends the copy and zip tasks for the root and component configuration items.
     * @param parent node to which the tasks are appended
     */
    public void createCopyConfigItemsNode(Node parent) {
        ConfigItems configItems = cContentExporter.getConfigItems();
        Map componentNames = cContentExporter.getComponentNames();

        if (!AnalyzerHelper.isEmpty(componentNames) && configItems != null) {
            // Component Iterator
            Iterator keys = componentNames.keySet().iterator();
            String componentName = null;
            List configItem = null;
            String outDirName = null;
            // First copy all the root config items
            List rootConfigs = configItems.getConfigItems();
            if (!AnalyzerHelper.isEmpty(rootConfigs)) {
                // Root items are emitted before any component items and always go under the
                // "levdata" subdirectory.
                createCopyConfigItemsNode(parent, rootConfigs, null, "levdata", configItems);
            }
            while (keys.hasNext()) {
                componentName = (String) keys.next();
                outDirName = (String) componentNames.get(componentName);
                configItem = configItems.getConfigItems(componentName);
                createCopyConfigItemsNode(parent, configItem, componentName, outDirName, configItems);
            }

        } // End of IF
    } // End of Method

    private void createCopyConfigItemsNode(Node parent, List configItem, String componentName, String outDirName,
            ConfigItems configItems) {

        String config = null;
        Node fileCopy = null;
        Node makeDir = null;
        String configDirName = null;
        boolean isDirectory = false;
        String configSubDir = null;
        List excludeList = null;
        boolean compress = false;
        String relativeDestination = null;

        if (!AnalyzerHelper.isEmpty(configItem)) {
            for (int index = 0; index < configItem.size(); index++) {
                config = (String) configItem.get(index);
                compress = configItems.compress(componentName, config);
                relativeDestination = configItems.getRelativeDestination(componentName, config);
                if(!AnalyzerHelper.isEmpty(relativeDestination)) {
                    // When a relative destination is given, it is created under the component
                    // directory, or directly under the output directory for root items.
                    configSubDir = (outDirName != null) ? File.separator + outDirName + File.separator : File.separator;
                    configDirName = cOutputDirectory + configSubDir + relativeDestination;
                    makeDir = createDirectory(configDirName);
                    parent.appendChild(makeDir);
                    isDirectory = AnalyzerHelper.isDirectory(config);
                } else {
                    // Find configItem is a directory
                    // @if notDirectory is setTodir as parent
                    // @if isDirectory is setTodir as parent + name of the dir
                    isDirectory = AnalyzerHelper.isDirectory(config);
                    // A directory item gets its own subdirectory named after the item. A plain
                    // file is copied straight into the component directory.
                    if (isDirectory) {
                        configSubDir = (outDirName != null) ? File.separator + outDirName + File.separator : File.separator;
                        configDirName = cOutputDirectory + configSubDir + AnalyzerHelper.parseConfigItemName(config);
                        makeDir = createDirectory(configDirName);
                        parent.appendChild(makeDir);
                    } else {
                        // For a root item, outDirName is null, so a file lands directly in the
                        // output directory.
                        configDirName = cOutputDirectory + (outDirName != null ? File.separator + outDirName : "");
                    }
                }
                /** Find the excludeList and set into an ANT FileList */
              if (isDirectory) {
                  if (componentName != null) {
                      excludeList = configItems.getExcludeConfigItem(componentName, config);
                  } else {
                      excludeList = configItems.getRootExcludeConfigItem(config);
                  }
              }

              // A compressed item produces zip tasks in place of a copy task.
              if(!compress) {
                  fileCopy = createFileCopyNode(config, configDirName, isDirectory, excludeList);

                  // Append the ANT task copy file
                  parent.appendChild(fileCopy);
              } else {
                  List zippedItems = configItems.getZippedConfigItems(componentName, config);
                  processZippedItems(config, configDirName, isDirectory, zippedItems, parent);
              }
                // This is cleared so a value from the previous item never leaks into the next one.
                configDirName = null;

            }

        } // End of if

    }

    private void processZippedItems(String config, String configDirName, boolean isDirectory, List zippedItems,
            Node parent) {

        Node zippedNode = null;

        if (!AnalyzerHelper.isEmpty(zippedItems)) {
            for (int index = 0; index < zippedItems.size(); index++) {
                ConfigItems.ZippedConfigItem zippedItem = (ConfigItems.ZippedConfigItem) zippedItems.get(index);
                List excludeList = zippedItem.getExcludeList();
                List includeList = zippedItem.getIncludeList();
                String prefix = zippedItem.getPrefix();
                String relDestination = zippedItem.getRelativeDestination();

                // Check for relative destination and create the directory
                if(relDestination != null) {
                    // The destination subdirectory is created ahead of the zip task that writes
                    // into it.
                    parent.appendChild(this.createDirectory(configDirName + File.separator + relDestination));
                }

                Node echoNode = createEchoNode("Creating zip for " + config);
                if (echoNode != null) {

                    parent.appendChild(echoNode);
                }
                zippedNode = createZipFileNode(config, configDirName, isDirectory, excludeList, includeList, prefix, relDestination);
                // createZipFileNode returns null for non-directories, so nothing is appended for
                // them.
                if(zippedNode != null) {
                    parent.appendChild(zippedNode);
                }
            }
        }
    }

    private Node createEchoNode(String message) {
        Node echoNode = null;
        Map attributes = new HashMap();
        attributes.put("message", message);

        echoNode = createNode("echo", attributes);
        return echoNode;
    }

   private String getExcludeList(List excludeList, File baseDir) {
       StringBuffer excludes = new StringBuffer();
       String itemName = null;
       File itemFile = null;
       if(!AnalyzerHelper.isEmpty(excludeList)) {
           for(int index = 0; index < excludeList.size(); index++) {
               itemName = (String) excludeList.get(index);
               if(itemName != null) {
                  excludes.append(itemName.replaceAll("\\s+","?"));
                  itemFile = new File(baseDir, itemName);
                  if(itemFile.isDirectory()) {
                     excludes.append(File.separator + EXCLUDE_NAME_METACHAR);
                   }
                  excludes.append(",");
               }
           }

           // This drops the trailing comma. For example, ["a", "b c"] gives "a,b?c".
           if(excludes.length() > 0) {
               excludes.deleteCharAt(excludes.length() - 1);
           }
       }
       return excludes.toString();
   }

    private Node createZipFileNode(String config, String configDirName, boolean isDirectory, List excludeList,
            List includeList, String prefix, String relDestination) {

        Map attributes = new HashMap();
        String excludes = null;
        String destFileName = null;
        Node zipNode = null;
        File configFile = new File(config);

        Constants.logger.info("Creating Zip file node for: " + config + " " + configDirName);

        // Only directories are zipped
        if(isDirectory && configDirName != null) {
            // The zip name joins the absolute hash of the config path with a running counter. For
            // example, a hash of -12345 and a zippedIndex of 1 give "123451Cab.zip". The counter
            // only grows over the life of this builder, so zipping the same config twice still
            // yields distinct names.
            destFileName = Math.abs(config.hashCode()) + String.valueOf(zippedIndex) + "Cab.zip";
            zippedIndex++;
            String destDir = configDirName + (relDestination != null ? File.separator + relDestination : "");
            attributes.put("destfile", destDir + File.separator + destFileName);
            zipNode = createNode("zip", attributes);
            attributes.clear();
            attributes.put("dir", config);

            if(prefix != null) {
                attributes.put("prefix", prefix);
            }

            // createTempFile adds its own unique part to this prefix. Two zips sharing a
            // configDirName therefore still get separate list files.
            int hashConfigDir = configDirName.hashCode();
            excludes = createIncludesFile(excludeList, configFile, "ExcludesList" + hashConfigDir);

            // excludes holds the path of the temp file, not the patterns. This test therefore
            // depends on the file having been created, not on excludeList having entries.
            if (!AnalyzerHelper.isEmpty(excludes)) {
                Constants.logger.debug("Files excluded from ZIP : " + excludes);
                attributes.put("excludesFile", excludes);
            }

            String includes = createIncludesFile(includeList, configFile, "IncludesList" + hashConfigDir);

            // The includes file is always written, but the attribute is set only when includeList
            // has entries. An empty list adds no includesFile to the zipfileset.
            if (!AnalyzerHelper.isEmpty(includeList)) {
                Constants.logger.debug("Files included in ZIP : " + includeList);
                attributes.put("includesFile", includes);
            }

            Node zipFileSetNode = createNode("zipfileset", attributes);
            zipNode.appendChild(zipFileSetNode);
        }

        return zipNode;
    }

    private static String createIncludesFile(List listIncludes, File baseDir, String name) {
        File includesFile = null;
        BufferedWriter includesFileWriter = null;
        String itemName = null;
        File itemFile = null;
        String includes = null;
        boolean isFileExist = true;
        try {
            try {
                includesFile = File.createTempFile(name, ".tmp");
            } catch (Exception e) {
               // This fallback runs only if the default temp directory cannot be used. The file
               // then goes under ./Temp/CMUTemp relative to the working directory.
               File tempFolder = new File(".", "Temp" + File.separator + "CMUTemp");
                      tempFolder.mkdirs();
               includesFile = File.createTempFile(name, ".tmp", tempFolder);
            }

            // The temporary list file must survive until Ant reads it in executeBuild. It is
            // deleted only when the JVM exits, after the in-process build has finished.
            includesFile.deleteOnExit();

            includesFileWriter = new BufferedWriter(new FileWriter(includesFile));
            if (!AnalyzerHelper.isEmpty(listIncludes)) {
                for (int index = 0; index < listIncludes.size(); index++) {
                    itemName = (String) listIncludes.get(index);
                    if (itemName != null) {
                        // Each whitespace character becomes one '?', which Ant matches as exactly one
                        // character. For example, "My Docs" is written as "My?Docs", and "a  b"
                        // with two spaces becomes "a??b".
                        includes = itemName.replaceAll("\\s", "?");
                        itemFile = new File(baseDir, itemName);
                        if (itemFile.isDirectory()) {
                            includes += File.separator + EXCLUDE_NAME_METACHAR;
                        }
                        includesFileWriter.write(includes);
                        includesFileWriter.newLine();
                    }
                }
            }
        } catch (IOException ioex) {
            AnalyzerHelper.log(ioex);
        } finally {
            if (includesFileWriter != null) {
                try {
                    includesFileWriter.close();
                } catch (IOException ioex) {
                    AnalyzerHelper.log(ioex);
                }
            }
        }
        return includesFile.getAbsolutePath();
    }

    /**
     * Creates an Entry node object of the following command
     * <entry key="property" value="value"/>
     *
     * @param name
     * @param value
     * @return the entry node
     */
    private Node createEntryNode(String name, String value) {
        Map attributes = new HashMap();
        attributes.put("key", name);
        attributes.put("value", value);
        return createNode("entry", attributes);
    }

    /**
     *
     * @param directoryName directory to be created
     * @return mkdir node
     */
    private Node createDirectory(String directoryName) {
        Map attributes = new HashMap();
        attributes.put("dir", directoryName);
        return createNode("mkdir", attributes);
    }

    /**
     * Method to add the list of external configuration items. Currently does nothing.
     *
     * @param source the external configuration source
     */
    public void addExternalConfigItems(String source) {
    }

}
