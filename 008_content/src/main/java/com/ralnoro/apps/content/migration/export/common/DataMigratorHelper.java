package com.ralnoro.apps.content.migration.export.common;

import com.ralnoro.apps.content.migration.core.ContentExporter;
import com.ralnoro.apps.content.migration.export.permissions.OSPermissionCollection;
import com.ralnoro.apps.content.migration.export.permissions.PermissionMigrator;
import com.ralnoro.apps.content.migration.utils.Utils;
import com.sun.xml.txw2.output.IndentingXMLStreamWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;

/**
 * This class helps to migrate all the files inside a directory to an archive
 * file 
 *
 */
public class DataMigratorHelper {
    /**
     * The folder names that locateDirectory resolves under each context and under the config
     * directory.
     */
    private static final String DATA_FOLDER_NAME = "Data";

    private static final String SASENV_FOLDER_NAME = "SASEnvironment";

    //pattern for identifying .sas files and , this will be used
    //to set the filters
    private static final String PATTERN_DOTSAS_FILES = ".*\\.sas$";

    //pattern for other than .sas files
    private static final String PATTERN_NON_DOTSAS_FILES = "[^\\.]*\\.(?!sas$)";
    
    //pattern for catalog files
    private static final String PATTERN_CATALOG_FILES =".*\\.sas7bcat$";

    //pattern for cube files
    private static final String PATTERN_CUBE_FILES ="*\\.spds9$";

    //pattern for itemstore files
    private static final String PATTERN_ITEMSTORE_FILES =".*\\.sas7bitm$";
    
    //pattern for user excluded files
    private String PATTERN_USEREXCLUDE_FILES = null;

    //pattern for user inclusive files
    private String PATTERN_USERINCLUDE_FILES = null;

    //if user wants permissions to be migrated or not
    private static boolean MIGRATION_PERMISSION;

    //if user wants catalogs to be migrated or not
    private static boolean MIGRATE_CATALOG;

    //if user wants to generate a catalog exception report in case of migrating
    //catalogs on different platforms
    private static boolean RUN_CPOREPORT;

    //filter properties to migrate Cubes
    private static final String FILTER_PROCESS_CUBES = "Cubes";

    //filter properties to migrate SAS Files
    private static final String  FILTER_PROCESS_SASFILES = "SASFiles";
    
    //filter properties to migrate Catalogs
    private static final String  FILTER_PROCESS_CATALOGS = "Catalogs";

    private static DataMigratorHelper dataMigratorHelper = null;

    private ConfigItems configs = null;

    private long zipThreshold;
    
    private boolean itemStorePresent = false;

    private Map excludeItems = new HashMap();

    //this would have all the logfiles generated while
    //running the cport proc for the catalogs
    private Map coprtLogs = new HashMap();

    private List migrationResultData;

    private long totalMigratedData = 0;

    private MetadataAccess metaAccess = null;
    
    private DirectoryScanner directoryScanner;

    /**
     * The constructor is private, and getInstance builds a new helper on every call and replaces
     * the static reference.
     */
    private DataMigratorHelper(long zipThreshold){
        this.zipThreshold = zipThreshold;
    }

    private String configDir = null;
    
    /**
     * Set the configuration Directory
     * @param configDir
     */
    public void setConfigDirectory(String configDir) {
        // Used to expand @SAS_CONFIG_DIR@ in data package paths.
        this.configDir = configDir;
    }

    /**
     * Set the SAS_ROOT information
     * @param sasRoot
     */
    public void setSASRoot(String sasRoot) {
    }
    
    public void setMetadataAccess(MetadataAccess metaAccess) {
        this.metaAccess = metaAccess;
    }

    public void setConfigItems(ConfigItems configItems){
        this.configs = configItems;
    }
    
    /**
     * Creates the filter data object to be given to DataMigrator
     * @param processName
     * @param filterType  whether this is for Include or Exclude
     * @param isExcluded  whether the filter is for exclude or not
     * @param desc : filter description
     * @return the filter data
     */
    private ConfigItemFilterData createFilterData(String processName, int filterType, boolean isExcluded, String desc){
        ConfigItemFilterData filterData = new ConfigItemFilterData();
        filterData.setDescription(desc);
        filterData.setExluded(isExcluded);
        filterData.setProcessName(processName);
        filterData.setFilterType(filterType);
        return filterData;
    }
    
    /**
     * Creates the cube and 12 byte filters applied to every migration
     * @param contextDir pattern set on the cube filter
     * @return the global filters
     */
    private List<ConfigItemFilterData> createGlobalFilterData(String contextDir) {
        // Both global filters exclude (type 0). The cube filter's pattern is contextDir, which is
        // null for packages outside the config directory.
        List<ConfigItemFilterData> filters = new ArrayList<ConfigItemFilterData>();
		
        ConfigItemFilterData cubeFilter = createFilterData(FILTER_PROCESS_CUBES, "");
        filters.add(cubeFilter);

        ConfigItemFilterData _12ByteExclude = createFilterData("Custom12Byte", "");
        filters.add(_12ByteExclude);

        cubeFilter.setPattern(contextDir);
        
        return filters;
	}    
    
    
    /**
     * return the object which has all details regarding the files which were excluded 
     * in the Data migration process.
     * The details of the files that has been excluded from migration is stored in a Map
     * where key will be the reason for exclusion and value will be Set of exclude items.
     * @see DataMigrator
     * @return Map
     */
    public Map getExcludedLogEntries() {
        return excludeItems;
    }
    
    /**
     * Create the Filter data object to be passed to Data Migrator
     * This is used to filter all the data types except SAS Files,
     * Catalogs and Item stores
     * @param processName
     * @param desc : filter description
     * @return ConfigItemFilterData
     */
    private ConfigItemFilterData createFilterData(String processName, String desc){
        // Type 0 and excluded.
        return createFilterData(processName, ConfigItemFilterData.PROCESS_TYPE_EXCLUDE, true, desc);
    }
    
    /**
     * Create the filter Data object with given parameters.
     * @param processName
     * @param isExcuded if the filter is for exclude of include
     * @param desc filter description
     * @return
     */
    private ConfigItemFilterData createFilterData(String processName, boolean isExcuded, String desc){
        // Type 0 with the caller's exclude flag.
        return createFilterData(processName, ConfigItemFilterData.PROCESS_TYPE_EXCLUDE, isExcuded, desc);
    }

    /**
     * Instantiate the DataMigrator Helper object and return it
     * @return DataMigratorHelper
     */
    public static DataMigratorHelper getInstance(long zipThreshold){
        dataMigratorHelper = new DataMigratorHelper(zipThreshold);
        return dataMigratorHelper;
    }

    /**
     * Get the filter data for different types of data
     * i.e SAS files, Catalogs and other data files.
     * @param contextName 
     * @return List
     */
    private List getFilterDataList(String contextName){
        // Filters are built in a fixed order: the global filters, then the catalog filter (only
        // when RUN_CPOREPORT is set), the item store filter (type 2), the user exclude filter
        // (type 3, added even when its pattern is null), and the user include filter (type 1, only
        // when non empty).
        List filterData = new ArrayList();
        
        //create the global filters for cube files and 12 byte files
        filterData.addAll(createGlobalFilterData(contextName));
        
        //This filter data is used only for finding the catalogs that has
        //to be migrated
        if (RUN_CPOREPORT){
            ConfigItemFilterData catalogFilter = createFilterData(FILTER_PROCESS_CATALOGS, false, null);
            //add filter only if the files are catalogs
            catalogFilter.setPattern(PATTERN_CATALOG_FILES);
            filterData.add(catalogFilter);
        }                    
        
        //create a sas files filter data
        ConfigItemFilterData itemStore = createFilterData(FILTER_PROCESS_SASFILES, ConfigItemFilterData.PROCESS_TYPE_LIST, false, "");
        //add filter only if the files are item stores
        itemStore.setPattern(PATTERN_ITEMSTORE_FILES);                         
        filterData.add(itemStore);  
        
        ConfigItemFilterData userExclude = createFilterData("UserExcludeFiles", ConfigItemFilterData.PROCESS_TYPE_USEREXCLUDE, true, "");
        userExclude.setPattern(PATTERN_USEREXCLUDE_FILES);
        filterData.add(userExclude);
        
        if(PATTERN_USERINCLUDE_FILES != null && !PATTERN_USERINCLUDE_FILES.equals("")){          
            ConfigItemFilterData userInclude = createFilterData("UserIncludeFiles", ConfigItemFilterData.PROCESS_TYPE_INCLUDE, false, "");
            userInclude.setPattern(PATTERN_USERINCLUDE_FILES);
            filterData.add(userInclude);      
        }     
        return filterData;
    }
    
    /**
     * Start migrating Data in the directory path
     * @param configItem :configured directory path
     * @param configItemName
     * @param contextName 
     */
    public void migrateDataFolder(String configItem, String configItemName, String contextName){
        // The user patterns select what gets packaged. The directoryScanner field is replaced
        // here, and later permission and catalog steps read it, so it has to be set before the
        // private migrateDataFolder runs. If patterns are set and nothing matches, nothing is
        // packaged and only a log entry is written.
        Directory dataDir = null;
        // This list is separate from the one getFilterDataList builds. It is handed on as the
        // permission filter list and gets more filters appended to it later.
        List cubeFilter = new ArrayList();
        cubeFilter.addAll(createGlobalFilterData(contextName));
        if((PATTERN_USERINCLUDE_FILES != null && !PATTERN_USERINCLUDE_FILES.equals(""))
            || (PATTERN_USEREXCLUDE_FILES != null && !PATTERN_USEREXCLUDE_FILES.equals(""))){
            File dir = new File(configItem);
            directoryScanner = getDirectoryScanner(dir,PATTERN_USERINCLUDE_FILES,PATTERN_USEREXCLUDE_FILES);
            Set<File> includeFileList = processUserInclude(dir);
            if (includeFileList != null && includeFileList.size() >=1) {
                dataDir = Directory.getDirectoryFilterInstance(configItem,includeFileList);
            }
        } else {
            File dir = new File(configItem);
            directoryScanner = getDirectoryScanner(dir,null,null);
            dataDir = Directory.getDirectoryInstance(configItem);
        }
        
        if (dataDir !=null) {
        migrateDataFolder(dataDir, configItemName,
                contextName,getFilterDataList(contextName), 
                cubeFilter,
                true);
        }else {
            AnalyzerHelper.log("Not able to package :" + configItem, Project.MSG_ERR);
        }
    }

    /**
     * Collects the directories and top level files matched by the directory scanner.
     * @param directory the scanned base directory
     * @return included directory file set.
     */
    private Set<File> processUserInclude(File directory) {
        // Turns the scanner's matches into the set of paths handed to
        // Directory.getDirectoryFilterInstance. Names are relative to directory, and empty names
        // are skipped. The set removes duplicates when several files share a parent.
        String[] files = null;;
        String[] dirs = null;
        Set<File> userIncludeFiles = new HashSet<File>();
        
        if(directoryScanner != null) {
            dirs = directoryScanner.getIncludedDirectories();
            files = directoryScanner.getIncludedFiles();
            
            //Directory Level Filtering
            if(dirs != null && dirs.length >= 1) {
                for(int index = 0; index < dirs.length;index++) {
                    String includeFile = dirs[index];
                    if (!includeFile.equals("")) {
                        includeFile = directory.getAbsolutePath() + File.separator + includeFile;
                        File parentDir = new File(includeFile);
                        userIncludeFiles.add(parentDir);
                    }
                }
            }
            
            //File Level Filtering : Eg: **/*.txt
            if ((files != null) && (files.length >= 1)) {
                for (int j = 0; j < files.length; j++) {
                    String includeFile = files[j];
                    if (!includeFile.equals("")) {
                        File file = new File(includeFile);
                        String dirName = file.getParent();
                        if(dirName != null && !dirName.equals("")) {
                            String dirPath = directory.getAbsolutePath() + File.separator + dirName;
                            File parentDir = new File(dirPath);
                            userIncludeFiles.add(parentDir);
                        } else {    
                        includeFile = directory.getAbsolutePath() + File.separator + includeFile;
                        File file1 = new File(includeFile);
                        userIncludeFiles.add(file1);
                        }
                    }
                }
            }
        }
        return userIncludeFiles;
    }

    /**
     * Starts the actual Migration of Data 
     * @param configItem Directory instance of the configured Directory
     * @param configItemName 
     * @param contextName 
     * @param filterdataList filter data for Migrating sas files, cports files and item store
     * @param permissionsFilter for migrating data other than filterdata filter
     * @param emptyZip whether an empty zip may be created
     */
    private void migrateDataFolder(Directory configItem, String configItemName, 
            String contextName, 
            List filterdataList, List permissionsFilter, boolean emptyZip){
        DataMigrator.DataResult dataResult = null;
        DataMigrator.DataResult catalogResult = null;
        // The result is reported before anything else so that exclusions and size are counted even
        // when no permissions follow.
        Directory dir = configItem;
        
        dataResult = migrateData(dir, configItemName, filterdataList, emptyZip);
        
        //records the excluded files and adds the migrated size to the total
        reportDataMigrationResult(dataResult);
        // Null means no sub directory was migrated, and then no libref config item is added.
        File prFile = createDataLibRef(dataResult.getMigratedSubDirs());
        String prFilePath = null;
        
        if (prFile !=null){
            prFilePath = getMostAccurateFilePath(prFile);
            if(configItemName != null){
                configs.addConfigItem(configItemName,prFilePath);
            }else{
                configs.addConfigItem(prFilePath);
            }            
        }
        configs.addRelativeDestination(configItemName, prFilePath, dir.getName());
        //Write information of all packaged files into XML file for each Directory migsrated
        File xmlFile = writePackagedFileList(dir, dataResult);
        if (xmlFile != null) {
            AnalyzerHelper.log("Writing packaged files details in " + xmlFile.getPath(), Project.MSG_DEBUG);     
        }
        
        // Catalogs go through CPORT only when both the report flag and the catalog flag are set.
        if(RUN_CPOREPORT) {
            if(MIGRATE_CATALOG) {                
                catalogResult = migrateCatalogs(dir,configItemName);
            }else{
                AnalyzerHelper.log("Catalogs not migrated by user", Project.MSG_INFO);
            }
        }
        //don't process permissions if no data has been found
        if (dataResult != null && dataResult.dataFound() ){
            // Filters are appended to the caller's list, not a copy. Migrated catalogs get an
            // include filter (type 1), and otherwise a type 0 non excluded filter.
            if(RUN_CPOREPORT){
                //update the filter data, with migration catalogs set to true
                //Now, we would include files only if their are catalogs
                if(MIGRATE_CATALOG){
                    ConfigItemFilterData filter = createFilterData(FILTER_PROCESS_CATALOGS, ConfigItemFilterData.PROCESS_TYPE_INCLUDE, false, null);
                    filter.setPattern(PATTERN_CATALOG_FILES);
                    permissionsFilter.add(filter);
                }else{                    
                    ConfigItemFilterData catalogFilter = createFilterData(FILTER_PROCESS_CATALOGS, false, null);
                    //add filter only if the files are catalogs
                    catalogFilter.setPattern(PATTERN_CATALOG_FILES);
                    permissionsFilter.add(catalogFilter);                    
                }
            }
            if(PATTERN_USERINCLUDE_FILES != null && !PATTERN_USERINCLUDE_FILES.equals("")){          
                ConfigItemFilterData userInclude = createFilterData("UserIncludeFiles", ConfigItemFilterData.PROCESS_TYPE_INCLUDE, false, "");
                userInclude.setPattern(PATTERN_USERINCLUDE_FILES);
                permissionsFilter.add(userInclude);      
            }          
            if (MIGRATION_PERMISSION){
              // Permissions are read from an unfiltered instance built on the same absolute path.
              Directory permDir = Directory.getDirectoryInstance(dir.getFileInstance().getAbsolutePath());
              migratePermissions(permDir, permissionsFilter,configItemName);
            }else{
                AnalyzerHelper.log("File permission not migrated by user.", Project.MSG_INFO);
            }
        }
    }
    
    /**
     * Write the information (relative path and list of the file names), of all files that are
     * packaged into the  XML file.
     * 
     * @param dir : Parent Directory
     * @param result : Data result
     */
    private File writePackagedFileList(Directory dir, DataMigrator.DataResult result) {
        // Writes one XML file per directory under <cmu.package.dir>/packagedFiles. createTempFile
        // gives each call its own name, so earlier files are not overwritten. Errors are logged
        // and not rethrown.
        FileCollection packagedFiles = result.getPackagedFiles();
        Properties props = ContentExporter.getProperties();
        File outDir =  new File(props.getProperty("cmu.package.dir"));
        File packagedDetailsFileLoc = new File(outDir,"packagedFiles");
        boolean fileCreated = false;
        if(!packagedDetailsFileLoc.exists() && !packagedDetailsFileLoc.isDirectory()){
            fileCreated = packagedDetailsFileLoc.mkdirs(); 
        }
        File xmlFile = null;
        
        Iterator itr =  packagedFiles.iterator();
        
        XMLStreamWriter xsw = null;
        OutputStream outputStream = null;
        
        try {
            xmlFile = File.createTempFile("PackagedFiles", ".xml",packagedDetailsFileLoc);
            
            if (!xmlFile.exists()) {
                xmlFile.createNewFile();
            }

            outputStream = new FileOutputStream(xmlFile);

            xsw = new IndentingXMLStreamWriter(XMLOutputFactory.newInstance()
                      .createXMLStreamWriter(new OutputStreamWriter(outputStream, "utf-8")));

            xsw.writeStartDocument();
           
            xsw.writeStartElement("Directory");
            xsw.writeAttribute("Path", dir.getFileInstance().getAbsolutePath());
            xsw.writeAttribute("Size", (new Long(result.getMigratedDataSize())).toString());
            
            // Each entry is split into a relative sub directory and its files. The List attribute
            // holds bare file names joined by ", ", with empty entries skipped. For example,
            // "a/x.sas7bdat" and "a/y.sas7bdat" become "x.sas7bdat, y.sas7bdat".
            while (itr.hasNext()) {
                String line = (String) itr.next();
                String subdirName =FileCollection.getDirectoryPath(line);
                List files = FileCollection.getFileList(line);
                AnalyzerHelper.log("Migrated files in Dir: " + subdirName, Project.MSG_DEBUG);
                xsw.writeStartElement("SubDirectory");
                xsw.writeAttribute("RelativePath", subdirName);
                
                xsw.writeStartElement("PackagedFiles");
                StringBuffer list = new StringBuffer();
                for(Object item : files) {
                    String file = (String)item;
                    if(!AnalyzerHelper.isEmpty(file)) {
                    if(list.length() != 0) {
                        list.append(", "); 
                    }
                    String fileName = new File(file).getName();
                    list.append(fileName);
                    }
                }
                xsw.writeAttribute("List", list.toString()); 
                xsw.writeEndElement();
                xsw.writeEndElement();
            }
            
            xsw.writeEndElement();
            xsw.writeEndDocument();
        } catch (XMLStreamException e) {
            AnalyzerHelper.log(e);
        } catch (FactoryConfigurationError e) {
            AnalyzerHelper.log(e);
        } catch (UnsupportedEncodingException e) {            
            AnalyzerHelper.log(e);
        } catch (FileNotFoundException e) {          
            AnalyzerHelper.log(e);
        } catch (IOException e) {
            AnalyzerHelper.log(e);
        } finally {
          try {
              // Closing an XMLStreamWriter does not close the underlying stream, so the stream is
              // closed separately afterwards.
              if (xsw != null) {
                  xsw.close();
              }
              if (outputStream != null) {
                  outputStream.close();
              }
          } catch (XMLStreamException e) {
              AnalyzerHelper.log("Error while trying to close xml stream", Project.MSG_WARN);
          } catch (IOException e) {
              AnalyzerHelper.log("Error while trying to close IO stram", Project.MSG_WARN);
          }         
        }         
        return xmlFile;
    }
   
    public static void generateXML(OutputStream stream) throws Exception {

        XMLEventFactory xmlEventFactory = XMLEventFactory.newInstance();

        XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();

        XMLEventWriter writer = outputFactory.createXMLEventWriter(stream);

        StartDocument startDocument = xmlEventFactory.createStartDocument("UTF-8", "1.0");
        writer.add(startDocument);

        StartElement startElement = xmlEventFactory.createStartElement("", "", "University");
        writer.add(startElement);

        Attribute name = xmlEventFactory.createAttribute("Name", "Computer Science");
        Attribute campus = xmlEventFactory.createAttribute("Campus", "North Campus");

        List attributeList = Arrays.asList(name, campus);

        List nsList = Arrays.asList(new Object[0]);

        StartElement departStartElement = xmlEventFactory.createStartElement("", "", "Department", attributeList.iterator(), nsList.iterator());
        writer.add(departStartElement);

        StartElement studentStarElement = xmlEventFactory.createStartElement("", "", "Student");
        writer.add(studentStarElement);

        StartElement studentNameStartElement = xmlEventFactory.createStartElement("", "", "Name");
        writer.add(studentNameStartElement);

        Characters studentNameChars = xmlEventFactory.createCharacters("John Doe");
        writer.add(studentNameChars);

        EndElement studentNameEndElement = xmlEventFactory.createEndElement("", "", "Name");
        writer.add(studentNameEndElement);

        StartElement rollStartElement = xmlEventFactory.createStartElement("", "", "Roll");
        writer.add(rollStartElement);

        Characters rollChars = xmlEventFactory.createCharacters("2134");
        writer.add(rollChars);

        EndElement rollEndElement = xmlEventFactory.createEndElement("", "", "Roll");
        writer.add(rollEndElement);

        EndElement studentEndElement = xmlEventFactory.createEndElement("", "", "Student");
        writer.add(studentEndElement);

        EndDocument endDocument = xmlEventFactory.createEndDocument();
        writer.add(endDocument);

        writer.flush();
        writer.close();

        stream.close();

    }
    
    /**
     * create a property file to store the directories that have been migrated.
     * @param migratedsubDirs
     * @return the property file, or null if no directories were migrated
     */
    private File createDataLibRef(List migratedsubDirs){
        // Sub directories are joined with '|'. For example, [lib1, lib2] gives
        // migrated.data.libref.list=lib1|lib2.
        File prFile = null;
        if (!AnalyzerHelper.isEmpty(migratedsubDirs)){
            Properties pr = new Properties();
            pr.setProperty("migrated.data.libref.list", AnalyzerHelper.listAsString(migratedsubDirs,"|"));
            prFile = AnalyzerHelper.dumpProperties(pr);
        }   
        return prFile;
    }
    
    /**
     * Start migrating SAS Environment directory in the configuration
     * @param sasEnvpath
     * @param configItemName 
     * @param contextName 
     */
    public void migrateSASEnvironment(String sasEnvpath, String configItemName, String contextName){
        // Unlike data folders, catalogs here run whatever the user flags are, and both results are
        // counted. Permissions use only the global filters and the scanner that the last
        // migrateDataFolder call left in the field.
        DataMigrator.DataResult dataResult = null;
        DataMigrator.DataResult catalogResult = null;
        Directory dir = Directory.getDirectoryInstance(sasEnvpath);
        dataResult = migrateData(dir, configItemName, getFilterDataList(contextName), true);
        reportDataMigrationResult(dataResult);
        //record the migrated sub directories as a config item
        File prFile = createDataLibRef(dataResult.getMigratedSubDirs());
        String prFilePath = null;
        if(prFile != null) {
            prFilePath = getMostAccurateFilePath(prFile);
            if(configItemName != null){
                configs.addConfigItem(configItemName,prFilePath);
            }else{
                configs.addConfigItem(prFilePath);
            }
            configs.addRelativeDestination(configItemName, prFilePath, dir.getName());
        }
        catalogResult = migrateCatalogs(dir,configItemName);
        reportDataMigrationResult(catalogResult);
        if (dataResult.dataFound() || catalogResult.dataFound()){
            List cubeFilter = new ArrayList();
            cubeFilter.addAll(createGlobalFilterData(contextName));
            migratePermissions(dir, cubeFilter,configItemName);
        }
    }
    
    /**
     * Migrate the Catalogs found in the given directory by configurator.
     * @param dir directory to be migrated
     * @param configItemName 
     * @return DataResult : return the result of catalog migration
     */
    private DataMigrator.DataResult migrateCatalogs(Directory dir,String configItemName){
        // With a user include pattern, only the matching directories are tried first, and the full
        // catalog pass runs only if that attempt returns no result. Output goes to the "Catalogs"
        // destination, and no empty zip is created.
        List filterData = new ArrayList();
        DataMigrator.DataResult result = null;
        boolean catalogWitoutPattern = true;
        if(PATTERN_USERINCLUDE_FILES != null && !PATTERN_USERINCLUDE_FILES.equals("")){  
            Set<File> includeFileList = processCatalogUserInclude(PATTERN_USERINCLUDE_FILES,dir.getFileInstance());
            if (includeFileList.size() >= 1) {
                try {
                    // create a directory instance, so that directory can be further
                    // filetered
                    Directory dataDir = Directory.getDirectoryFilterInstance(dir
                            .getFileInstance().getAbsolutePath(),
                            includeFileList);
                    ConfigItemFilterData filter = createFilterData(
                            "UserCatalogs",
                            ConfigItemFilterData.PROCESS_TYPE_INCLUDE, false, null);
                    // The catalog pattern and the user pattern are joined into one comma separated
                    // pattern for a single include filter.
                    String pattern_usercatalog_files =  PATTERN_CATALOG_FILES + "," + PATTERN_USERINCLUDE_FILES;
                    filter.setPattern(pattern_usercatalog_files);
                    filterData.add(filter);
                    filterData.addAll(createGlobalFilterData(configItemName));
                    result = migrateData(dataDir, configItemName,filterData, FILTER_PROCESS_CATALOGS, false);    
                    if(result != null) {
                        catalogWitoutPattern = false;
                    }
                }catch(Exception e) {
                    AnalyzerHelper.log(e);
                }
            }
        }
        //create a filter for catalogs that wil have the include flag set
        if(catalogWitoutPattern ){
            Directory.getDirectoryInstance(dir.getFileInstance().getAbsolutePath());
            ConfigItemFilterData filter = createFilterData(FILTER_PROCESS_CATALOGS, ConfigItemFilterData.PROCESS_TYPE_INCLUDE, false, null);
            filter.setPattern(PATTERN_CATALOG_FILES);
            filterData.add(filter);
            filterData.addAll(createGlobalFilterData(configItemName));    
            result = migrateData(dir, configItemName,filterData, FILTER_PROCESS_CATALOGS, false);    
        }
        
        // Each key is a transport file name and each value is the library's destination. When
        // nothing is generated the properties stay empty and nothing is registered.
        Properties catalogLibrefs = processCatalogs(result.getZippedItems(),dir);
        FileOutputStream outPut = null;
        if (!AnalyzerHelper.isEmpty(catalogLibrefs)){
            try{
                File catalogMetadata = null;
                // Falls back to ./Temp/CMUTemp under the working directory when the default temp
                // directory cannot be used.
                try {
                    catalogMetadata = File.createTempFile("catlog_librefs", ".properties");
                } catch(Exception e) {
                    File tempFolder = new File(".", "Temp" + File.separator + "CMUTemp");
                    tempFolder.mkdirs();
                    catalogMetadata = File.createTempFile("catlog_librefs", ".properties",tempFolder);
                }
                // The temp files have to live until they are packaged, so they are deleted only
                // when the JVM exits rather than here.
                catalogMetadata.deleteOnExit();
                outPut = new FileOutputStream(catalogMetadata);
                catalogLibrefs.store(outPut, "");   
                String filePath = getMostAccurateFilePath(catalogMetadata);
                if(configItemName != null){
                     configs.addConfigItem(configItemName,filePath);
                }else{
                    configs.addConfigItem(filePath);
                }
                
                configs.addRelativeDestination(configItemName, filePath, dir.getName() + "/" + FILTER_PROCESS_CATALOGS);
                //add the transport files to the config item
                String tmpDirectory = System.getProperty("java.io.tmpdir");
                
                if (catalogLibrefs != null){
                    Iterator trnFiles = catalogLibrefs.keySet().iterator();
                    File trnFile = null;                    
                    while(trnFiles.hasNext()){
                        trnFile = new File (tmpDirectory, (String)(trnFiles.next()));
                        if (trnFile.exists()){
                            if (configItemName !=null){
                                configs.addConfigItem(configItemName,trnFile.getPath());
                            }else{
                                configs.addConfigItem(trnFile.getPath());
                            }                          
                            configs.addRelativeDestination(configItemName, 
                                    trnFile.getPath(), dir.getName() + "/" + FILTER_PROCESS_CATALOGS);
                        }
                    }
                } 
            }catch (IOException exception){
                AnalyzerHelper.log(exception);                
            }finally{
                if (outPut != null){
                    try{
                        outPut.close();
                    }catch(IOException e){}
                }
            }
        }
        return result;
    }
    
    /**
     * Collects the parent directories of the scanned files when catalogs are among them.
     * @param pattern user include pattern
     * @param directory the scanned base directory
     * @return included directory file set.
     */
    private Set<File> processCatalogUserInclude(String pattern, File directory) {
        // Parent directories are added only when at least one scanned file ends in .sas7bcat. Once
        // that holds, the parent of every scanned file is added, not just the parents of catalogs;
        // a file directly in the directory is added itself. Returns an empty set when no catalog
        // was scanned.
        String[] files = null;;
        Set<File> userIncludeFiles = new HashSet<File>();
        boolean dirLevelFilter = false;
        if(pattern != null) {
            String[] userIncludes = pattern.split(",");
            for (int i = 0; i < userIncludes.length; i++) {
                String userDirPath = userIncludes[i];
                if(directoryScanner != null) {
                    files = directoryScanner.getIncludedFiles();
                }
                
                if ((files != null) && (files.length >= 1)) {
                    for (int j = 0; j < files.length; j++) {
                        String includeFile = files[j];
                        if(includeFile.endsWith(".sas7bcat")){
                                dirLevelFilter = true;
                                break;                            
                        }
                    }
                    if(dirLevelFilter) {
                        for(int index = 0; index < files.length;index++) {
                            String includeFile = files[index];
                            File file = new File(includeFile);
                            String dirName = file.getParent();
                            includeFile = directory.getAbsolutePath() + File.separator + (dirName != null ? dirName : includeFile);
                            File parentDir = new File(includeFile);
                            userIncludeFiles.add(parentDir);
                        }
                    }
                }
            }
        }
        return userIncludeFiles;
    }

    private String[] find(final File file, String pattern) {
        String[] all = null;
        try {
            ReadableSelector readableSelector = new ReadableSelector();
            pattern = pattern.replaceAll(" ","?");
            FileSet fileSet = new FileSet();
            Project antProject = new Project();
            fileSet.setProject(antProject);
            fileSet.setDir(file);
            fileSet.setIncludes(pattern);
            fileSet.add(readableSelector);
            all = fileSet.getDirectoryScanner(antProject).getIncludedFiles();
        } catch (BuildException exception) {
            AnalyzerHelper.log("Error while creating DirectoryScanner :"
                    + exception.getMessage(), Project.MSG_ERR);
        } catch (Exception exception) {
            AnalyzerHelper.log("Error while creating DirectoryScanner :"
                    + exception.getMessage(), Project.MSG_ERR);
        }
        return all;
    }
    
    /**
     * Process all the catalogs that were packaged by the CMU 
     * @param migrationItems  reference to the collection of items that have been migrated
     * @param dir the parent directory
     * @return 
     */
    private Properties processCatalogs(List migrationItems, Directory dir){
        Set catlogLibs = getCatalogLibRefs(migrationItems, dir);
        Properties catLibrefs = new Properties(); 
        runCPORT(catlogLibs,catLibrefs, dir);
        return catLibrefs;
    }
    
    /**
     * This function would get the actual libref for the library that has 
     * catalogs included in it
     * @param migrationItems : collection of all items that have been migrated
     * @param baseDir : parent Directory path relative to which, we have to get the appropriate 
     *                  libref
     * @return 
     */
    private Set getCatalogLibRefs(List migrationItems, Directory baseDir){
        // Collects the parent directory path of each included .sas7bcat file, resolved against its
        // migration item. The Set keeps each library once. A catalog is skipped if it or any
        // ancestor is excluded. Returns null rather than an empty set.
        Set catalogLibs = new HashSet();
        if (!AnalyzerHelper.isEmpty(migrationItems)){
            DataMigrator.MigrationItem migrationItem = null;
            List includedItems = null;
            File catalogFile = null;
            File catalogLib = null;
            for (int index=0; index<migrationItems.size();index++){
                migrationItem = (DataMigrator.MigrationItem) migrationItems.get(index);
                includedItems = migrationItem.getIncludedItems();
                if (!AnalyzerHelper.isEmpty(includedItems)){
                    for(int includeIndex = 0; includeIndex<includedItems.size();includeIndex++){
                        String inputFile = (String)includedItems.get(includeIndex);
                        if (inputFile.endsWith(".sas7bcat")){
                            catalogFile = new File(migrationItem.getMigrationItem(), inputFile);
                            if (catalogFile.isFile()){
                                if(!isParentExcluded(catalogFile)){
                                    catalogLib = catalogFile.getParentFile();
                                    catalogLibs.add(catalogLib.getPath());
                                }
                            }
                        }
                    }
                }
            }
        }
        return (catalogLibs.size() > 0 ? catalogLibs : null);
    }  
    
    /**
     * checks if the parent of the catalog has been excluded in file inclusion/exclusions.
     * @param catalogFile 
     * @return true if parent catalog is excluded
     */
    private boolean isParentExcluded(File catalogFile) {
        // Walks from the file itself up to the root. For example, /a/b/c.sas7bcat checks
        // /a/b/c.sas7bcat, /a/b, /a and / in that order, and stops at the first excluded one.
        DataFilterProperties dataProps = DataFilterProperties.getInstance();
        File parent = catalogFile;
        boolean isExcluded = false;
        while(parent != null) {
            if(dataProps.isExcluded(parent.getAbsolutePath())) {
                isExcluded = true;
                break;
            }
            parent = parent.getParentFile();
        }
        return isExcluded;
    } 
    
    /**
     * Run the CPORT script in sasRunner to generate transport files from catalogs
     * @param catalogLibs Set: collection of libraries to be converted into CPORT files
     * @param catLibRefs Properties: reference which would be updated with the details about the generated transport files
     * @param dir : baseDir reference 
     * @return : true if the CPORT has been run successfully, false otherwise
     */
    private boolean runCPORT(Set catalogLibs, Properties catLibRefs, Directory dir){
        // Returns false when there is no script or no SASRunner. Only a failed run keeps its log
        // path, keyed by the source directory path, and CPORTExecutionResult reports from that
        // map.
        File cportScrpit = createCPORTScript(catalogLibs,catLibRefs,dir);
        SASRunner sasRunner = ContentExporter.cSasRunner;
        boolean ranSuccessfully = false;
        try{
            if (cportScrpit != null){
                File cportLogFile = null;
                try {
                    cportLogFile = File.createTempFile(cportScrpit.getName() + "log", ".log");
                } catch(Exception e) {
                    File tempFolder = new File(".", "Temp" + File.separator + "CMUTemp");
                    tempFolder.mkdirs();
                    cportLogFile = File.createTempFile(cportScrpit.getName() + "log", ".log",tempFolder);
                }
                cportLogFile.deleteOnExit();
                if (cportScrpit != null && sasRunner != null){
                    ranSuccessfully = sasRunner.run(cportScrpit, null, cportLogFile);
                    if(!ranSuccessfully){
                        coprtLogs.put(dir.getFileInstance().getPath(),getMostAccurateFilePath(cportLogFile));
                    }
                }
            }
        }catch (IOException exception){
            AnalyzerHelper.log("Unable to create the CPORT script file, Catalogs may not be migrated correctly if machine architecture is changed ", Project.MSG_ERR);
        }
        
        return ranSuccessfully;
    }
    
    /**
     * Generates a script file that would generate transport files for all the catalogs
     * that has been collected by the migrator.
     * @param catalogLibs
     * @param catalogLibrefs : reference which would be updated with the details about the generated transport files
     * @param dir : reference to the base Directory
     * @return File
     */
    private File createCPORTScript(Set catalogLibs, Properties catalogLibrefs, Directory dir){
        // Writes one libname/filename/proc cport block per library into a single script. For
        // example, for library /d/lib the script contains: libname source "/d/lib"; filename trf
        // '<tmp>.trn'; proc cport library=source file=trf memtype=catalog; run;. Returns null when
        // catalogLibs is empty.
        File scriptFile = null;
        File transportFile = null;
        BufferedWriter scriptWriter  = null;
        String relativePath = null;
        if (!AnalyzerHelper.isEmpty(catalogLibs)){
            Iterator libRefs = catalogLibs.iterator();
            String libRef = null;
            try{
                try {
                    scriptFile = File.createTempFile("catalogCPORT", ".sas");
                } catch(Exception e) {
                    File tempFolder = new File(".", "Temp" + File.separator + "CMUTemp");
                    tempFolder.mkdirs();
                    scriptFile = File.createTempFile("catalogCPORT", ".sas",tempFolder);
                }
                scriptFile.deleteOnExit();
                scriptWriter = new BufferedWriter(new FileWriter(scriptFile));
                while(libRefs.hasNext()){
                    libRef = (String)libRefs.next();
                    //create a unique transport file name 
                    // so that we wouldn't collide with another library
                    relativePath = dir.getRelativePath(libRef);
                    // A null relative path becomes "", so the destination becomes the base
                    // directory name followed by a separator.
                    relativePath = (relativePath == null? "" : relativePath);
                    try {
                        // The hash only gives the prefix, and createTempFile adds a unique suffix,
                        // so two libraries with the same hash still get different files.
                        // Math.abs(Integer.MIN_VALUE) stays negative, which just puts a '-' in the
                        // prefix.
                        transportFile = File.createTempFile(String.valueOf(Math.abs(libRef.hashCode())), ".trn");
                    } catch(Exception e) {
                        // This fallback is ./CMUTemp, not the ./Temp/CMUTemp used by the other
                        // temp files.
                        File tempFolder = new File(".", "CMUTemp");
                        tempFolder.mkdirs();
                        transportFile = File.createTempFile(String.valueOf(Math.abs(libRef.hashCode())), ".trn",tempFolder);
                    }
                    transportFile.deleteOnExit();
                    catalogLibrefs.setProperty(transportFile.getName(), dir.getName() + File.separator + relativePath);
                    scriptWriter.write("libname source \"" + libRef + "\";");
                    scriptWriter.newLine();
                    scriptWriter.write("filename trf '" + transportFile.getPath() +"';");
                    scriptWriter.newLine();
                    scriptWriter.write("proc cport library=source file=trf memtype=catalog;");
                    scriptWriter.newLine();
                    scriptWriter.write("run;");
                    scriptWriter.newLine();
                }
            }catch (IOException exception){
                AnalyzerHelper.log("Error createing the CPORT Script file : " + exception.getMessage(), Project.MSG_ERR);
            }finally {
                if (scriptWriter != null){
                    try{
                        scriptWriter.close();
                    }catch(IOException e){}
                }
            }
        }
        return scriptFile;
    }
    
    /**
     * locateDirectory returns only 0, 1 or 2.
     */
    private static int OUTSIDE_CONFIG_DIR = 0;
    private static int INSIDE_CONFIG_DIR = 1;
    private static int INSIDE_CONTEXT_DIR = 3;
    private static int ALREADY_MIGRATED = 2;
    
    /**
     * migrate the list of Directories that have been mapped as Data packages
     * @param dataPackages
     */
    public void migrateDataPackages(Map dataPackages,List serverContexts){
        if (!AnalyzerHelper.isEmpty(dataPackages)){
            Iterator dirIds = dataPackages.keySet().iterator();
            Set migratedDtPkgs = new HashSet();
            String dirId = null;
            String dirPath = null;
            int locateResult = -1;
            File dir = null;
            List filterDataList = null;
            // One list is shared across all packages, and each package's filters are appended to
            // it.
            List permFilterList = new ArrayList();
            while(dirIds.hasNext()){
                dirId = (String)dirIds.next();
                dirPath = (String)dataPackages.get(dirId);
                // The token is expected as a prefix, and exactly its length is cut off. For
                // example, "@SAS_CONFIG_DIR@/Lev1/x" with configDir "/cfg" becomes "/cfg/Lev1/x".
                if (dirPath.indexOf("@SAS_CONFIG_DIR@") != -1){
                    dirPath = configDir + dirPath.substring("@SAS_CONFIG_DIR@".length());
                }
                dir = new File(dirPath);
                DataFilterProperties.getInstance();
                if(!isParentExcluded(dir)){
                    if (Directory.isAccessible(dir)){
                        locateResult = locateDirectory(dirPath, serverContexts,migratedDtPkgs);
                        if (locateResult != ALREADY_MIGRATED){
                            // A package outside the config directory packages its .sas files
                            // through an include filter, and its permission pass excludes non .sas
                            // names.
                            if (locateResult == OUTSIDE_CONFIG_DIR){
                                filterDataList = getFilterDataList(null);
                                ConfigItemFilterData filterData = createFilterData(FILTER_PROCESS_SASFILES, ConfigItemFilterData.PROCESS_TYPE_INCLUDE, false, null);
                                filterData.setPattern(PATTERN_DOTSAS_FILES);
                                filterDataList.add(filterData);
                                ConfigItemFilterData sasFiles = createFilterData(FILTER_PROCESS_SASFILES,"");
                                sasFiles.setPattern(PATTERN_NON_DOTSAS_FILES);
                                permFilterList.add(sasFiles);
                            }else if (locateResult == INSIDE_CONFIG_DIR){
                                String contextDir = AnalyzerHelper.insideDirectory(serverContexts,dirPath);
                                filterDataList = getFilterDataList(contextDir);
                                ConfigItemFilterData filesOnly = createFilterData("FilesOnly", ConfigItemFilterData.PROCESS_TYPE_INCLUDE, false, "");
                                filterDataList.add(filesOnly);
                                permFilterList.add(createFilterData("DirectoryOnly", ""));                         
                            }                       
                            Directory dataPackage = Directory.getRootDiretctoryInstance(dirPath);
                            migrateDataFolder(dataPackage, dirId, null, filterDataList,permFilterList,true);
                            // This records the path so that a later entry with the same path
                            // returns ALREADY_MIGRATED.
                            migratedDtPkgs.add(dirPath);
                        }else{
                            AnalyzerHelper.log("Data Package is already migrated : " + dirPath, Project.MSG_INFO);
                        }
                    } else {
                        AnalyzerHelper.log("Data Package NOT Accessible : " + dirPath, Project.MSG_INFO);
                    }                
                }else{
                    AnalyzerHelper.log("Data Package excluded : " + dirPath, Project.MSG_INFO);
                }                
            }
        }else{
            AnalyzerHelper.log("No Data Package found to Migrate", Project.MSG_INFO);
        }
    }
    
    /**
     * This does migrate the User configured directories which would be specifed 
     * in ini file. with key equals (Root + index)  
     * @param dirList List of configured directories 
     * @param configItemName 
     * @param configDir
     * @param userExcludePattern : User Exclude Pattern string
     * @param userIncludePattern : User Include PAttern String
     */
    public void migrateUserDirectories(List dirList, String configItemName,
            String configDir,String userExcludePattern, String userIncludePattern) {
        // A pattern string is a comma separated list of "dir|pat1:pat2" entries, and ':' stands in
        // for the comma inside one directory's own list. For example, "/d/a|*.txt:*.csv" maps
        // "/d/a" to "*.txt,*.csv". An entry without '|' is not put in the map.
        if (dirList != null) {
            AnalyzerHelper.log("Found : " + dirList.size() + " user directories to migrate", Project.MSG_INFO);
            String dir = null;
            
            Map<String,String> excludefilterData = new HashMap<String, String>();
            Map<String,String> includefilterData = new HashMap<String, String>();
            //fill user exclude filter data in a map.
            if (userExcludePattern != null && !userExcludePattern.equals("")) {
                String[] userExcludes = userExcludePattern.split(",");
                for (int i = 0; i < userExcludes.length; i++) {
                    String userDirPath = userExcludes[i];
                    if (userDirPath.contains("|")) {
                        String key = userDirPath.substring(0, userDirPath
                                .indexOf("|"));
                        String value = userDirPath.substring(userDirPath
                                .indexOf("|") + 1, userDirPath.length());
                        value = value.replaceAll(":", ",");
                        excludefilterData.put(key, value);
                    }
                }
            }
            
            //fill user include filter data in the map.
            if (userIncludePattern != null && !userIncludePattern.equals("")) {
                String[] userIncludes = userIncludePattern.split(",");
                for (int i = 0; i < userIncludes.length; i++) {
                    String userDirPath = userIncludes[i];
                    if (userDirPath.contains("|")) {
                        String key = userDirPath.substring(0, userDirPath
                                .indexOf("|"));
                        String value = userDirPath.substring(userDirPath
                                .indexOf("|") + 1, userDirPath.length());
                        value = value.replaceAll(":", ",");
                        includefilterData.put(key,value);
                    }
                }
            }

            // Both user patterns are cleared before each directory so that one directory's
            // patterns never carry over to the next. A directory first uses its own map entry. The
            // whole argument is used for every directory only when it contains no '|' at all. If
            // it contains a '|' anywhere, a directory with no entry gets no pattern.
            for (int index = 0; index < dirList.size(); index++) {
                PATTERN_USERINCLUDE_FILES = null;
                PATTERN_USEREXCLUDE_FILES = null;
                dir = (String) dirList.get(index);
                // The lookup is an exact string match, so the directory must appear in the pattern
                // entry exactly as it is written in dirList.
                String userExclPattern = excludefilterData.get(dir);
                if (userExclPattern != null && !userExclPattern.equals("")) {
                    setUserExcludePattern(userExclPattern);
                } else if (userExcludePattern != null
                        && !userExcludePattern.contains("|")) {
                    setUserExcludePattern(userExcludePattern);
                }
                String userInclPattern = includefilterData.get(dir);
                if (userInclPattern != null && !userInclPattern.equals("")) {
                    setUserIncludePattern(userInclPattern);
                } else if (userIncludePattern != null
                        && !userIncludePattern.contains("|")) {
                    setUserIncludePattern(userIncludePattern);
                }
                // Config item names get a 1 based index. For example, "Root" becomes "Root1",
                // "Root2", and so on. The configDir argument is passed through as the context
                // name.
                migrateDataFolder(dir, configItemName + (index + 1), configDir);
            }
        }
    }
    
    /**
     * checks the type of the location of the directory with respect to
     * the other directories that have already been migrated
     * checks if the directory is inside configuration data or SASEnv directory
     * checks if the directory has already been deployed or is part of content already
     *    migrated
     * @param dirPath the directory path
     * @param serverContexts
     * @param alreadyMigrated collection of all the directories that has already been migrated as data packages
     * @return OUTSIDE_CONFIG_DIR = 0, INSIDE_CONFIG_DIR = 1 , ALREADY_MIGRATED = 2
     */
    private int locateDirectory(String dirPath, List serverContexts, Set alreadyMigrated){
        // Directories that are equal to or inside a context's Data or SASEnvironment folder, or
        // the config level Data folder, are treated as already migrated. The config directory is
        // the parent of the first context. With no contexts the result is always
        // OUTSIDE_CONFIG_DIR.
        int locateResult = OUTSIDE_CONFIG_DIR;
        
        if (!AnalyzerHelper.isEmpty(serverContexts)){
            File contextDir = null;
            File configDir = null;
            String levDataPath = null;
            String actualFileName = null;
            String dataPath = null;
            String sasEnvPath = null;
            for(int index=0; index < serverContexts.size(); index++){
                contextDir = (File)serverContexts.get(index);
                actualFileName = AnalyzerHelper.getConfigItemAsFileName(contextDir.getPath(), DATA_FOLDER_NAME);
                dataPath = contextDir.getPath() + File.separator + actualFileName;
                actualFileName = AnalyzerHelper.getConfigItemAsFileName(contextDir.getPath(), SASENV_FOLDER_NAME);
                sasEnvPath = contextDir.getPath() + File.separator + actualFileName;
                if (configDir == null){
                    configDir = contextDir.getParentFile();
                }
                if (Directory.dirEquals(dataPath,dirPath) || 
                        Directory.isChild(dataPath, dirPath) ||
                        Directory.isChild(sasEnvPath, dirPath) ||
                        Directory.dirEquals(sasEnvPath, dirPath)){
                    return ALREADY_MIGRATED;
                }
            }
            actualFileName = AnalyzerHelper.getConfigItemAsFileName(configDir.getPath(), DATA_FOLDER_NAME);
            levDataPath = configDir.getPath() + File.separator + actualFileName;
            if (Directory.isChild(levDataPath, dirPath) ||
                    Directory.dirEquals(levDataPath, dirPath)){
                return ALREADY_MIGRATED;
            }
            // This is an exact string match, so a child of a data package that is already migrated
            // is not caught here.
            if (alreadyMigrated.contains(dirPath)){
                return ALREADY_MIGRATED;
            }
            if (Directory.isChild(configDir.getPath(), dirPath)){
                return INSIDE_CONFIG_DIR;
            }            
        }
        return locateResult;
    }
    
    /**
     * Internal method to move data migration task to DataMigrator
     * @param configItemValue
     * @param configItemName
     * @return DataMigrationResult
     */
    private DataMigrator.DataResult migrateData(Directory configItemValue,
            String configItemName, List excludeFilters, boolean emptyZip) {
        return migrateData(configItemValue, configItemName, excludeFilters,  null, emptyZip); 
    }
    
    /**
     * Internal method to move data migration task to DataMigrator
     * @param configItemValue
     * @param configItemName
     * @param outDestination specifies the relative path to the base folder, where the packages needs to be 
     *                  created.
     * @return DataMigrationResult
     */
    private DataMigrator.DataResult migrateData(Directory configItemValue, String configItemName, List excludeFilters, 
              String outDestination, boolean emptyZip){
        // A threshold of 0 or less uses the DataMigrator constructor that takes no threshold.
        long threshold = zipThreshold;
        AnalyzerHelper.log("Scanning directory " + configItemValue.getFileInstance().getPath(), Project.MSG_INFO);
        DataMigrator dataMigrator = null;
        if(threshold > 0){
            dataMigrator = new DataMigrator(configItemValue, threshold, metaAccess);
        }else{
            dataMigrator = new DataMigrator(configItemValue, metaAccess);
        }
        dataMigrator.setCreateEmptyZip(emptyZip);
        if (outDestination !=null){
            dataMigrator.setRelativeDestination(outDestination);
        }
        AnalyzerHelper.log("Directory Scanning completed ", Project.MSG_INFO);
        dataMigrator.migrateData(configs, configItemName, excludeFilters);
        return dataMigrator.getDataMigrationResult();
    }
    
    /**
     * Helper function to check the status and result of DataMigrator,
     * function adds the count of migrated data and collects the excluded items
     * @param result
     */
    private void reportDataMigrationResult(DataMigrator.DataResult result){
        // Exclusions are merged per type into Sets, so the same file reported by several runs is
        // kept once. The item store flag stays true once any result sets it, and it is checked
        // only when exclusions are present. The size is always added.
        if (result.excludeItemPresent()){
            List excludeItemTypes = result.getExcludeTypes();
            this.itemStorePresent = this.itemStorePresent || result.itemStorePresent();
            List items = null;
            Set exculedFiles = null;
            String excludeType = null;
            String message = null;
            for(int index=0; index<excludeItemTypes.size();index++){
                excludeType = (String)excludeItemTypes.get(index);
                items = result.getExcludeItem(excludeType);
                if(items != null){
                    exculedFiles = new HashSet(items);
                    if(this.excludeItems.containsKey(excludeType)){
                        Set excludeList = (Set)this.excludeItems.get(excludeType); 
                        excludeList.addAll(items);                        
                    }else{             
                        this.excludeItems.put(excludeType, exculedFiles);
                    }               
                }
            }
        }
        totalMigratedData += result.getMigratedDataSize();
    }
    
    /**
     * returns the total data that has been migrated so far in this instance of migrator
     * @return long the total migrated size
     */
    public long getMigratedDataSize(){
        return totalMigratedData;
    }
    
    /**
     * Builds the Ant scanner that the user include/exclude patterns are applied through. A null
     * pattern is simply not set on the FileSet, so with both null every readable path under dir is
     * scanned. Returns null when the scanner cannot be built; a BuildException is dropped without
     * a log entry.
     */
    private DirectoryScanner getDirectoryScanner(File dir, String includePattern,String excludePattern) {
        DirectoryScanner  directoryScanner  = null;
        try {
            ReadableSelector readableSelector = new ReadableSelector();
            Project antProject = new Project();
            FileSet fileSet = new FileSet();
            fileSet.setProject(antProject);
            fileSet.setDir(dir);
            if(includePattern != null) {
                includePattern = includePattern.replaceAll(" ","?");
                fileSet.setIncludes(includePattern);
            }
            if(excludePattern != null) {
                excludePattern = excludePattern.replaceAll(" ","?");
                fileSet.setExcludes(excludePattern);
            }
            fileSet.add(readableSelector);
            directoryScanner = fileSet.getDirectoryScanner(antProject);
        }catch (BuildException e) {
        } catch (Exception exception) {
            AnalyzerHelper.log("Error while creating DirectoryScanner :"
                    + exception.getMessage(), Project.MSG_ERR);
        }
        return directoryScanner;        
    }    
    
    /**
     * migrate permissions from given DIrectory using the OS name
     * @param dir
     */
    private void migratePermissions(Directory dir, List filterData, String configItemName){

        // A permission migrator is requested only when a scanner exists. IllegalArgumentException
        // marks an OS family that is not supported. The permissions file is added as a config item
        // without a relative destination.
        DataMigrator dataMigrator = new DataMigrator(dir, metaAccess);
        String osFamily = Utils.getOS_Family();
        File permissionsFile = null;
        PermissionMigrator permMigrator = null;
        if (directoryScanner != null) {
            try {
                permMigrator = dataMigrator.getPermissionMigrator(osFamily, filterData,directoryScanner);
            }catch (IllegalArgumentException exception){
                AnalyzerHelper.log(osFamily + " Not yet supported for file system permissions migration", Project.MSG_WARN);
            }
        }else {
            AnalyzerHelper.log(osFamily + " Not able to create directory scanner for :"
                    + dir.getName(), Project.MSG_WARN);
        }
        try {
            OSPermissionCollection permCollection = permMigrator.reterivePermission();
            permissionsFile = permMigrator.storePermissions(permCollection); 
        }catch(Exception exception){
            AnalyzerHelper.log("unable to retrive file permissions : " + exception.getMessage(), Project.MSG_WARN);
        }
        if (permissionsFile !=null ){
            if(configItemName != null){
                configs
                .addConfigItem(configItemName,getMostAccurateFilePath(permissionsFile));
            }else{
                configs.addConfigItem(getMostAccurateFilePath(permissionsFile));
            }
        }else{
            AnalyzerHelper.log("Unable to retrive permissions for (Directory) : " + dir.getName(), Project.MSG_WARN);
        }       
    }
    
    /**
     * Helper obejct class to get result of the 
     * Cport execution
     *
     */
    public class CPORTExecutionResult{
        /**
         * Returns if any errors has accoured 
         * @return true , if the CPORT execution results in errors
         */
        public boolean errorsOccured(){
            // This is an inner class, so it reads the helper's live log map, and later CPORT runs
            // show up in an instance made earlier.
            return (!AnalyzerHelper.isEmpty(coprtLogs));
        }
        
        /**
         * Returns the list of source directories whose migrated catalogs
         * resulted in error
         * @return List of directories
         */
        public List getErrorDirectories(){
            return (!AnalyzerHelper.isEmpty(coprtLogs))?new ArrayList(coprtLogs.keySet()): null;
        }
        
        /**
         * Returns the name of the log file that has the errors 
         * @param directory
         * @return the log file name
         */
        public String getLogFileName(String directory){
            String path = (String)coprtLogs.get(directory);
            String fileName = null;
            if(path != null){
                File nFile = new File(path);
                fileName = nFile.getName();
            }
            return fileName;
        }
        
        /**
         * Returns the path of the log file that has the errors 
         * @param directory
         * @return the log file path
         */
        public String getLogFilePath(String directory){
            return (String)coprtLogs.get(directory);
        }
        
    }
    
    /**
     * Returns if the itemstore is present in the entire migrated data
     * @return
     */
    public boolean itemStorePresent(){
        return itemStorePresent;
    }    
    
    /**
     * Returns the status & result of the CPORT execution
     * @return CPORTExecutionResult
     */
    public CPORTExecutionResult getCOPRTExecutionResult(){
        return new CPORTExecutionResult();
    }
    
    /**
     * used to set the exclude Pattern
     * @param filterData
     */
    public void setUserExcludePattern(String filterData) {
        // This is per instance, and migrateUserDirectories resets it for each directory.
        PATTERN_USEREXCLUDE_FILES =  filterData;
    }
    
    /**
     * used to set include pattern
     * @param userIncludePattern
     */
    public void setUserIncludePattern(String userIncludePattern) {
        PATTERN_USERINCLUDE_FILES = userIncludePattern;
    }    

    /**
     * to set the value to indicate if permissions has to be migrated for the
     * target platform of differnet type
     * @param migrationPermission 
     */
    public void setMigrationPermission(boolean migrationPermission) {
        // This writes a static field that all instances share.
        MIGRATION_PERMISSION = migrationPermission;
    }

    /**
     * to set the value to indicate if catalog has to be migrated for the
     * target platform of differnet type
     * @param migrateCatalog 
     */
    public void setMigrationCatalog(boolean migrateCatalog) {
        MIGRATE_CATALOG = migrateCatalog;
    }
    
   /**
    * to set the value to indicate if cpor exception report has to be generated for the
    * catalogs mograted on different platforms. 
    * @param runCPOR
    */
    public void setRunCPORepot(boolean runCPOR) {
        RUN_CPOREPORT = runCPOR;
    }
    
    /**
     * Returns the Canonical file path and returns the absolute path if an 
     * exception occurs
     * @param file
     * @return
     */
    public static String getMostAccurateFilePath(File file){
        // The canonical path resolves "." and ".." and symbolic links. The absolute path is used
        // when that fails, and a null file gives null.
        String filePath = null;
        try{
            if(file != null){
                filePath = file.getCanonicalPath();
            }
        }catch(Exception e){
            filePath = file.getAbsolutePath();
        }
        return filePath;
    }
}
