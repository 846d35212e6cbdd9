/*
 * Sets LOCATION on the incoming data when it has none, building a temp path from "ENTRYNAME" or,
 * failing that, from the data's display text. An existing LOCATION is left untouched. The static
 * helpers can be used without running the command.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkPropertiesTable;
import com.ralnoro.atk.command.AtkDataCmd;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class GenerateTempFilenameCmd extends AtkDataCmd {
    public GenerateTempFilenameCmd() {
        setDescription("GenerateTempFilenameCmd");
    }

    public void run() {
        try {
            AtkData results = getAtkData();
            String value = (String)results.getValue(AtkDataKey.LOCATION);
            if (value == null) {
                String name = (String)results.getValue(AtkDataKey.getKey("ENTRYNAME"));
                if (name == null) {
                    name = results.toString();
                }
                String location = getTempFilename(name);
                results.setValue(AtkDataKey.LOCATION, location);
            }
            setResults(results);
            setStatus(4);
        } catch (Exception ex) {
            setStatus(16, ex);
        }
    }

    public static String getTempFilename(String name) {
        String filename = name;

        try {
            // Any string java.net.URL accepts, meaning one with a known protocol such as "http:",
            // is returned unchanged. Anything else falls through to the temp-directory prefix.
            URL url = new URL(filename);

            // The file does not exist on our disk. It is a URL
            return filename;
        } catch (MalformedURLException ex) {
        }

        AtkPropertiesTable bundle = AtkPropertiesTable.getInstance();
        String temp = (String)bundle.getProperty("TEMP");

        // The case-insensitive prefix check avoids adding the directory twice. With TEMP "/tmp",
        // "a.txt" becomes "/tmp/a.txt" while "/TMP/a.txt" stays as is. With no TEMP property the
        // name is returned unchanged.
        if (temp != null &&  !filename.toUpperCase().startsWith(temp.toUpperCase())) {
            if (!temp.endsWith(File.separator)) {
                filename = temp + File.separator + filename;
            } else {
                filename = temp  + filename;
            }
        }
        return filename;
    }

    public static String getPath(String location) {
        if (location == null) {
            return "";
        }
        // Both separator styles are normalized first. On a '/' system, "dir\sub\f.txt" becomes
        // "dir/sub/f.txt" and then "dir/sub". A string with no separator is returned whole, and
        // null gives "".
        location = location.replace('/', File.separatorChar);
        location = location.replace('\\', File.separatorChar);
        int offset = location.lastIndexOf(File.separatorChar);
        if (offset == -1) {
            return location;
        }
        return location.substring(0, offset);
    }
}
