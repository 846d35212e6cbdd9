package com.ralnoro.apps.citationmigration.dataexploration.common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * This is a process-wide property store reached through theInstance(). Callers of getProperties()
 * share and modify the same collection.
 */
public class PropertyManager {
    /**
     * The name of the output path where the data files reside
     */
    public static final String OUTPUT_PATH = "OutputPath"; //$NON-NLS-1$

    private static volatile PropertyManager instance = null;
    /**
     * The collection of properties
     */
    private Properties properties = null;

    /**
     * Private constructor - This class cannot be instantiated outside of this
     * class
     */
    private PropertyManager() {
        properties = new Properties();
    }

    /**
     * Public accessor for the singleton instance of this class
     * 
     * @return The PropertyManager instance
     */
    public static PropertyManager theInstance() {
        // The second check inside the lock stops two threads that both saw null from each creating
        // an instance.
        if (null == instance) {
            synchronized (PropertyManager.class) {
                if (null == instance)
                    instance = new PropertyManager();
            }
        }
        return instance;
    }

    /**
     * Retrieve the value of the specified property
     * 
     * @param key The property name
     * @param defaultValue A default value to return when the key property does
     *            not exist in the properties collection
     * @return Either the property value for key or the specified default value
     */
    public String getProperty(final String key, final String defaultValue) {
        if (properties.containsKey(key)) {
            // toString() is used because callers holding getProperties() can store values that are
            // not Strings.
            return properties.get(key).toString();
        }
        else {
            return defaultValue;
        }
    }

    /**
     * Retrieve the value of the specified property. Return the specified key if
     * the property is not found.
     * 
     * @param key The property name
     * @return The property value for key. The key is returned if the property
     *         does not exist in the properties collection.
     */
    public String getProperty(final String key) {
        if (properties.containsKey(key)) {
            return properties.get(key).toString();
        }
        else {
            // An absent key returns the key itself, so getProperty("foo") gives "foo". Use
            // containsKey to tell a missing property from one whose value equals its name.
            return key;
        }
    }

    /**
     * Set the specified property name and its value. All preexisting property
     * values will be overwritten with the specified value.
     * 
     * @param key The property name
     * @param value The property value
     */
    public void setProperty(final String key, final String value) {
        setProperty(key, value, true);
    }

    /**
     * Set the specified property name and its value.
     * 
     * @param key The property name
     * @param value The property value
     * @param bOverride To override or not to override the preexisting property
     *            value
     */
    public void setProperty(final String key, final String value, final boolean bOverride) {
        // When bOverride is false, an existing value wins and the call changes nothing. A null
        // value (an entry the source does not hold) changes nothing either.
        if (null == value || (!bOverride && properties.containsKey(key)))
            return;

        properties.put(key, value);
    }

    /**
     * Dump all the properties to the output console.
     */
    public final void dumpProperties() {
        // Keys are copied and sorted by their string form, so the dump order is stable between
        // runs.
        final List<Object> keys = new ArrayList<Object>(properties.keySet());
        // Sort all the properties in the list by key.
        Collections.sort(keys, new Comparator<Object>() {
            @Override
            public int compare(final Object o1, final Object o2) {
                return o1.toString().compareTo(o2.toString());
            }
        });

        // Print out each of the properties
        for (final Object key : keys) {
            final String property = key.toString();
            System.out.println("Property [" + property //$NON-NLS-1$
                    + "]=[" + properties.get(property) + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Retrives the property collection associated with this instance
     * 
     * @return The property collection
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Checks if the property collection of this instance contains the specified
     * property name
     * 
     * @param key The property name
     * @return True if the property exists, false if it does not exist.
     */
    public boolean containsKey(final String key) {
        return properties.containsKey(key);
    }

    /**
     * This reads install.properties from the directory named by OutputPath and copies six of its
     * entries, those it holds, into this store under "omr_" names, honouring bOverride.
     */
    public void loadInstallProperties(final boolean bOverride) throws IOException {

        // If OutputPath is unset, getProperty returns the literal "OutputPath", so the file is
        // then looked for in a relative directory of that name.
        final String output = PropertyManager.theInstance().getProperty(PropertyManager.OUTPUT_PATH);
        final File properties = new File(output, "install.properties"); //$NON-NLS-1$
        // A missing file is not an error; the method returns without changing any property.
        if (properties.exists()) {

            String result = null;
            final StringBuffer buffer = new StringBuffer();

            // The stream is closed when the reader wrapping it is closed by try-with-resources.
            final InputStream in = new FileInputStream(properties);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                while (true) {
                    result = reader.readLine();
                    if (null == result) {
                        break;
                    }
                    else {
                        // Every backslash is doubled because Properties.load treats a backslash as
                        // an escape. A line holding C:\data therefore loads as C:\data rather than
                        // C:data.
                        buffer.append(result.replace("\\", "\\\\")); //$NON-NLS-1$ //$NON-NLS-2$
                        buffer.append(System.getProperty("line.separator")); //$NON-NLS-1$
                    }
                }
            }

            final Properties props = new Properties();
            props.load(new ByteArrayInputStream(buffer.toString().getBytes()));

            // The source keys include the surrounding dollar signs literally.
            setProperty("omr_host", props.getProperty("$SERVICES_OMI_HOST$"), bOverride); //$NON-NLS-1$ //$NON-NLS-2$
            setProperty("omr_port", props.getProperty("$SERVICES_OMI_PORT$"), bOverride); //$NON-NLS-1$ //$NON-NLS-2$
            setProperty("omr_user", props.getProperty("$SERVICES_OMI_USER_ID$"), bOverride); //$NON-NLS-1$ //$NON-NLS-2$
            setProperty("omr_password", //$NON-NLS-1$
                    props.getProperty("$SERVICES_OMI_USER_PASSWORD$"), bOverride); //$NON-NLS-1$
            setProperty("omr_repository", props.getProperty("$REPOSITORY$"), bOverride); //$NON-NLS-1$ //$NON-NLS-2$
            setProperty("omr_domain", props.getProperty("$LOGON_DOMAIN$"), bOverride); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
