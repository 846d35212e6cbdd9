package com.ralnoro.apps.content.migration.export.permissions;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects permissions by running "ls -al" on a directory and adding each entry's mode, owner and
 * group to the collection it was created with.
 */
class UNIXFilePermission implements OSFilePermissionExtractor {

    private String path;

    private String owner;

    private String actions;

    private String ownerGroup;

    private File file;

    /**
     * Keys are the three-character permission triplets from ls; values are the octal digit with
     * r=4, w=2, x=1. The map is shared and filled once at class load.
     */
    private static java.util.Map actionsMap = new HashMap();

    private OSPermissionCollection collection;
    
    private static final String PERM_EXECUTE = "--x";

    private static final String PERM_WRITE = "-w-";

    private static final String PERM_WRITE_EXECUTE = "-wx";

    private static final String PERM_READ = "r--";

    private static final String PERM_READ_EXCUTE = "r-x";

    private static final String PERM_READ_WRITE = "rw-";

    private static final String PERM_READ_WRITE_EXECUTE = "rwx";

    private static final String PERM_NONE = "---";
    
    private static final String CURRENT_DIR = ".";
    
    private static final String PARENT_DIR = "..";
    
    private static final String SYMBOLIC_LINK = "l";
    
    private static final String PERM_READ_WRITE_SPECIAL_S = "rwS";
    
    private static final String PERM_READ_SPECIAL_S = "r-S";
    
    private static final String PERM_WRITE_SPECIAL_S = "-wS";
    
    private static final String PERM_SPECIAL_S = "--S";
    
    private static final String PERM_READ_WRITE_SPECIAL_s = "rws";
    
    private static final String PERM_READ_SPECIAL_s = "r-s";
    
    private static final String PERM_WRITE_SPECIAL_s = "-ws";
    
    private static final String PERM_SPECIAL_s = "--s";

    private static final String PERM_READ_WRITE_SPECIAL_l = "rwl";
    
    private static final String PERM_READ_SPECIAL_l = "r-l";
    
    private static final String PERM_WRITE_SPECIAL_l = "-wl";
    
    private static final String PERM_SPECIAL_l = "--l";
    
    private static final String PERM_READ_WRITE_STICKY_T = "rwT";
    
    private static final String PERM_READ_STICKY_T = "r-T";
    
    private static final String PERM_WRITE_STICKY_T = "-wT";
    
    private static final String PERM_STICKY_T = "--T";
    
    private static final String PERM_READ_WRITE_STICKY_t = "rwt";
    
    private static final String PERM_READ_STICKY_t = "r-t";
    
    private static final String PERM_WRITE_STICKY_t = "-wt";
    
    private static final String PERM_STICKY_t = "--t";
    
    private static final String SPECIAL_PERMISSION = "s";
    
    private static final String STICKY_BIT = "t";
    
    private static final String FILE_LOCK = "l";    
    
    static{
        actionsMap.put(PERM_EXECUTE, "1");
        actionsMap.put(PERM_WRITE, "2");
        actionsMap.put(PERM_WRITE_EXECUTE, "3");
        actionsMap.put(PERM_READ, "4");
        actionsMap.put(PERM_READ_EXCUTE, "5");
        actionsMap.put(PERM_READ_WRITE, "6");
        actionsMap.put(PERM_READ_WRITE_EXECUTE, "7");
        
        /*
         * Special permissions processing
         */
        actionsMap.put(PERM_READ_WRITE_SPECIAL_S, "6");
        // Uppercase S and T mark a special bit without execute, lowercase s and t mark it with
        // execute, and "l" is mapped like "S". So "rwS" is 6 and "rws" is 7. The special bit
        // itself is added separately in getModes.
        actionsMap.put(PERM_READ_SPECIAL_S , "4");
        actionsMap.put(PERM_WRITE_SPECIAL_S, "2");
        actionsMap.put(PERM_SPECIAL_S, "0");
        actionsMap.put(PERM_READ_WRITE_SPECIAL_s, "7");
        actionsMap.put(PERM_READ_SPECIAL_s, "5");        
        actionsMap.put(PERM_WRITE_SPECIAL_s, "3");
        actionsMap.put(PERM_SPECIAL_s, "1");
        actionsMap.put(PERM_READ_WRITE_SPECIAL_l, "6");
        actionsMap.put(PERM_READ_SPECIAL_l, "4");
        actionsMap.put(PERM_WRITE_SPECIAL_l, "2");
        actionsMap.put(PERM_SPECIAL_l, "0");        
        actionsMap.put(PERM_READ_WRITE_STICKY_T, "6");
        actionsMap.put(PERM_READ_STICKY_T, "4");
        actionsMap.put(PERM_WRITE_STICKY_T, "2");
        actionsMap.put(PERM_STICKY_T, "0");        
        actionsMap.put(PERM_READ_WRITE_STICKY_t, "7");
        actionsMap.put(PERM_READ_STICKY_t, "5");
        actionsMap.put(PERM_WRITE_STICKY_t, "3");
        actionsMap.put(PERM_STICKY_t, "1");
        actionsMap.put(PERM_NONE, "0");
        

        
    }
    
    /**
     * The command tokens are encoded once, at class load, through Tools.encode.
     */
    private static final String EXEC_LS_CMD = Tools.encode("ls"); //$NON-NLS-1$

    private static final String EXEC_LS_CMD_OPTS = Tools.encode("-al"); //$NON-NLS-1$
    
    private List includeFilterList = null;
    
    private List globalExcludeList = null;
    
 
    /**
     * Class constructor.
     * 
     * @param filePath is the path to the file to extract permissions.
     * @param actions are file permission actions.
     * @param owner is file owner.
     * @param ownerGroup is file owner group.
     */
    private UNIXFilePermission(String filePath, String actions, String owner, String ownerGroup) {
        this.path = filePath;
        this.actions = actions;
        this.owner = owner;
        this.ownerGroup = ownerGroup;
    }

    public void extract() {
        // setPath must be called first; file is null until then.
        String dirPath = file.getPath();
        performDir(dirPath);
    }

    /**
     * Executes a <code>ls</code> command form a directory and retrieves its permission.
     * 
     * @param dirPath is the directory path.
     */
    private void performDir(String dirPath) {
        // The array form keeps dirPath a single argument even when it contains spaces. Only
        // standard output is read.
        String[] command = new String[] { EXEC_LS_CMD, EXEC_LS_CMD_OPTS, dirPath };
        Process dir = Tools.perform(command);
        if (dir != null) {
            try {
                parseDirResult(dir.getInputStream(), dirPath);
            } finally {
                dir.destroy();
            }
        }
    }

    /**
     * Parses a result stream returned from a <code>ls</code> operation to a directory.
     * 
     * @param result is the retrieved result.
     * @param dirPath is the path to the execution directory.
     */
    private void parseDirResult(InputStream result, String dirPath) {
        
        if (result != null) {
            String[] line = null;
            String streamLine = null;
            String fileName = null;
            String resultLine = null;
            String modes = null;
            String filePath = null;
            BufferedReader br = null;
            try{
                br = new BufferedReader(new InputStreamReader(result));
                while((streamLine = br.readLine()) != null){
                    line = parseLine(streamLine, dirPath);
                    // parseLine returns exactly five fields: modes, link count, owner, group, then
                    // name.
                    if ((line != null) && (line.length >= 5)) {
                        //exclude symbolic links
                        if(!isSymbolicLink(line[0].trim())){
                            modes = getModes(line[0].trim());
                            fileName = line[line.length - 1]; 
                            // For example, modes 0755, owner u and group g give "0755|u|g".
                            resultLine = modes + "|" + line[2] + "|" + line[3]; 
                            // The "." entry was already replaced by dirPath, so it keeps that path
                            // unchanged; other names are joined under dirPath.
                            filePath = (dirPath.equals(fileName)) ? (fileName) :  (dirPath + File.separator + fileName);
                            // With an include list, an entry is kept only if it is listed there
                            // and the exclude list, if set, does not list it. With no include
                            // list, every entry is kept.
                            if(includeFilterList != null) {
                                if(includeFilterList.contains(filePath)){
                                    if(globalExcludeList == null || !globalExcludeList.contains(filePath)) {
                                      collection.add(filePath, resultLine);
                                    }
                                }
                            } else {
                              collection.add(filePath, resultLine);
                            }
                        }
                    }
                }
            } catch (IOException ignored) {
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
    
    private boolean isSymbolicLink(String modes) {
          // ls marks links with a leading "l" type character.
          return modes == null || (modes != null && modes.startsWith(SYMBOLIC_LINK));
     }

    /**
     * Parses a <code>ls</code> line result.
     * 
     * @param line the line to parse.
     * @param dirPath directory path.
     * @return the parsed line.
     */
    private String[] parseLine(String line, String dirPath) {
        String[] splitLine = null;
        String[] parsedLine = null;
        String fileName = null;
        if ((!Tools.isEmpty(line))) {
            // The "total" header line has too few tokens and is dropped by the length check.
            splitLine = line.split("\\s+");
            if ((splitLine != null) && (splitLine.length > 5)) {
                fileName = getFileName(splitLine, dirPath);
                // ".." is skipped; "." stands for the directory being listed.
                if ((fileName != null) && (!fileName.equals(PARENT_DIR))) {
                    parsedLine = new String[5];
                    if (fileName.equals(CURRENT_DIR)) {
                        fileName = dirPath;
                    }
                    // This copies modes, link count, owner and group; the name goes last.
                    System.arraycopy(splitLine, 0, parsedLine, 0, 4);
                    parsedLine[parsedLine.length - 1] = fileName;
                }
            }
        }

        return parsedLine;
    }

    /**
     * Retrieves the file name from a split <code>ls</code> line.
     * 
     * @param line is the split line.
     * @param dirPath is the directory path.
     * @return the file name as string.
     */
    private String getFileName(String[] line, String dirPath) {
        String fileName = "";
        java.io.File file = null;
        boolean isFile = false;
        if (!Tools.isEmpty(line)) {
            String[] actionsSplit = line;
            if ((actionsSplit != null) && (actionsSplit.length > 1)) {
                // The name is rebuilt from the end because names may contain spaces. For "...
                // 12:00 my file.txt", "file.txt" is tried first, then "my file.txt", and the first
                // name that exists under dirPath wins.
                for (int index = actionsSplit.length - 1; index >= 0; index--) {
                    fileName = actionsSplit[index]
                               + ((index != (actionsSplit.length - 1)) ? " " : "") + fileName;
                    file = new java.io.File(dirPath, fileName);
                    if (file.exists()) {
                        isFile = true;
                        break;
                    }
                }
            }
        }
        return (isFile) ? fileName : null;
    }

    /**
     * Retrieves the file permission modes as string.
     * 
     * @param lsResult is the split result.
     * @return the modes as string.
     */
    private String getModes(String lsResult) {
        String userString = null;
        String groupString =null;
        String otherString = null;
        
        String retval = null;
        
        // At least ten characters are needed: the type character plus nine mode characters. For
        // example, "-rwsr-xr-t" gives special 4+1=5, then 7, 5, 5, so "5755".
        if ((lsResult != null) && (lsResult.length() >= 10)) {
            int specialBit=0;
            String workOn = lsResult.substring(1);
            //Rwx
            userString = workOn.substring(0, 3);
            if(specialBitSet(userString)){
                specialBit = 4;
            }
            
            groupString = workOn.substring(3, 6);
            if(specialBitSet(groupString)){
                specialBit += 2;
            }
            
            // otherString takes the seventh to ninth mode characters.
            otherString = workOn.substring(6, 9);
            if(specialBitSet(otherString)){
                specialBit += 1;
            }
            retval=String.valueOf(specialBit) + (String) actionsMap.get(userString)
                    + (String) actionsMap.get(groupString) + (String) actionsMap.get(otherString);
        }
        return retval;

    }
    
    private boolean specialBitSet(String modeString){
        String lastChar = null;
        boolean spBitSet= false;
        if(modeString != null){
            // A last character of s, t or l, in either case, counts as a special bit for that
            // triplet.
            lastChar = modeString.substring(modeString.length()-1);
            spBitSet = (lastChar.equalsIgnoreCase(SPECIAL_PERMISSION) || 
                             lastChar.equalsIgnoreCase(STICKY_BIT) ||  
                             lastChar.equalsIgnoreCase(FILE_LOCK));  
        }
        return spBitSet;
    }

    /**
     * Class constructor.
     */
    private UNIXFilePermission(OSPermissionCollection collection) {
        this.collection = collection;
    }

    /**
     * Retrieves the <code>OSFilePermission</code> instance this extractor carries.
     * 
     * @return the <code>OSFilePermission</code> object.
     */
    public OSFilePermission getFilePermission() {
        // This returns a separate instance holding the current path, actions, owner and group; it
        // has no collection.
        return new UNIXFilePermission(path, actions, owner, ownerGroup);
    }

    /**
     * Retrieves a OSFilePermissionExtractor instance.
     * 
     * @return a OSFilePermissionExtractor object.
     */
    public static OSFilePermissionExtractor getInstance(OSPermissionCollection collection) {
        // The extractor is bound to the given collection, and every extract adds its entries
        // there.
        return new UNIXFilePermission(collection);
    }

    /**
     * Clears the instance properties.
     */
    private void clear() {
        this.owner = "";
        this.actions = "";
        this.ownerGroup = "";
    }

    /**
     * Sets the path to the file or directory.
     * 
     * @param path is the file or directory path.
     */
    public void setPath(String path) {
        this.path = path;
        // Owner, actions and group are reset to "" on each setPath, so values from a previous path
        // are not carried over.
        clear();
        this.file = new File(path);
    }

    /**
     * Retrieves the file or directory actions.
     * 
     * @return the file or directory actions.
     */
    public String getActions() {
        return this.actions;
    }

    /**
     * Retrieves the file or directory owner.
     * 
     * @return the file or directory owner.
     */
    public String getOwner() {
        return this.owner;
    }

    /**
     * Retrieves the file or directory owner group.
     * 
     * @return the file or directory owner group.
     */
    public String getOwnerGroup() {
        return this.ownerGroup;
    }

    /**
     * Retrieves the path to the file or directory.
     * 
     * @return the path to the file or directory.
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Retrieves the collection object.
     * 
     * @return the collection object.
     */
    public OSPermissionCollection getPermissionsCollection() {
        return collection;
    }

    public void setIncludeList(List includeFiles) {
        includeFilterList = includeFiles;   
    }
    
    public void setGlobalExcludeList (List globalExcludeList) {
        this.globalExcludeList = globalExcludeList;
    }
    
}
