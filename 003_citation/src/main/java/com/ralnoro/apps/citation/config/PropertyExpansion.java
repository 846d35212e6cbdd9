package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.ResourceManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class defines the various types of property expansion such as "expand
 * relative to customer directory" or "expand as a URL"
 */
public final class PropertyExpansion
{	
    /** The host name for URLs within this server. */
    private final static String _HOST = "";

    /**
     * The protocol of the URLs built from expanded file names.
     */
    private static final String _FILE_URL = "file";

    /**
     * Do not make any replacement on the client side.
     */
    private static final int _NO_EXPANSION = 0;

    /**
     * The value is expanded to the absolute path of an existing file, which is
     * looked up as given and then in each of the override folders.
     */
    final static int _FILE_EXPANSION = 1;

    /**
     * The value is expanded as a file and then converted to a file URL.
     */
    final static int _URL_EXPANSION = 2;
    
    /**
     * Sets this property to default values.
     */
    PropertyExpansion()
    {
        _expansion_type = PropertyExpansion._NO_EXPANSION;
        _vmWide = false;
    }
    
    /**
     * Sets this property according to the settings in the template.
     * @param templateA that supplies all the settings.
     */
    PropertyExpansion(PropertyExpansion templateA)
    {
        // A null template gives the same defaults as the no-argument constructor.
        _expansion_type  = null == templateA ? 
                PropertyExpansion._NO_EXPANSION : templateA._expansion_type;
        _vmWide          = null == templateA ? false : templateA._vmWide;
    }

    /**
     * Sets the expansion given the key word.
     * 
     * @param keyword The command word for the expansion
     * @param tfString The boolean setting for this expansion.
     * @return true if and only if both the <code>tfString</code> is true and
     *     this code recognizes the <code>keyword</code>.
     */
    final boolean setExpansion(String keyword, String tfString)
    {
        boolean result;
        // A false setting, or a keyword that is not recognised, leaves the state unchanged and
        // returns false.
        if (CommonUtils.isTrue(tfString))
        {
            // Lower-cases with Locale.US so that matching does not depend on the default locale's
            // case rules.
            keyword = keyword.toLowerCase(Locale.US);

            if (PropertyExpansion._EXPAND_FILE.equals(keyword))
            {
                setExpansion(PropertyExpansion._FILE_EXPANSION);
                result = true;
            }
            else if (PropertyExpansion._EXPAND_AS_URL.equals(keyword))
            {
                setExpansion(PropertyExpansion._URL_EXPANSION);
                result = true;
            }
            else if (PropertyExpansion._WRITE_VM_WIDE.equals(keyword))
            {
                // VM-wide is independent of the expansion type and can be combined with either
                // kind of expansion.
                _vmWide = true;
                result = true;
            }
            else
            {
                result = false;
            }
        }
        else
        {
            result = false;
        }

        return result;
    }

    /**
     * Sets the type of expansion. Note that each new setting ever increases
     * the expansion. This means that if the current expansion is
     * {@link #_URL_EXPANSION}, then changing the expansion to any other
     * value has no effect.
     * 
     * @param expansionA The new expansion wanted.
     */
    final void setExpansion(int expansionA)
    {
        // Only raises the level, in the order none (0), then file (1), then URL (2). For example,
        // setting file after URL keeps URL. The numeric order of the constants must be kept.
        if (expansionA > _expansion_type)
        {
            _expansion_type = expansionA;
        }
    }

    /**
     * For the current expansion mode, modify the string accordingly.
     * 
     * @param rawValue The string to be expanded.
     * @return The expanded string.
     */
    final String executeExpansion(String rawValue)
    {
        // With no expansion, the value is returned unchanged.
        if (PropertyExpansion._FILE_EXPANSION == _expansion_type)
        {
            rawValue = PropertyExpansion.executeFileExpansion(rawValue);
        }
        else if (PropertyExpansion._URL_EXPANSION == _expansion_type)
        {
            rawValue = PropertyExpansion.executeURLExpansion(rawValue);
        }
        return rawValue;
    }

    private static String executeURLExpansion(String rawValueA)
    {
        String fileName = executeFileExpansion(rawValueA);
        // A file that is not found yields null rather than a URL.
        if (fileName == null)
        {
            return null;
        }

        try
        {
            // Uses an empty host. For example, "/opt/app/x.xml" becomes "file:/opt/app/x.xml".
            return new URL(_FILE_URL, _HOST, fileName).toExternalForm();
        }
        catch (MalformedURLException ex)
        {
            ex.printStackTrace();
        }
        // A malformed URL is printed and also yields null.
        return null;
    }

    private static String executeFileExpansion(String rawValueA)
    {
        // The value is tried as given first, which is relative to the working directory unless it
        // is absolute. Then each override folder is tried in order. The first existing file wins,
        // and null is returned when none exists.
        File test2 = new File(rawValueA);
        if (test2.exists())
        {
            return test2.getAbsolutePath();
        }

        for (String override: createOverrideFolderList())
        {
        
            File test3 = new File(new File(override), 
                                  rawValueA);
            
            if (test3.exists())
            {
                return test3.getAbsolutePath();
            }
        }
        
        return null;
    }
    
    /*
     * Gets a comma-separated list of the override folders, with the most 
     * precedence first.
     */
    public static String getOverrideFolderList()
    {
        StringBuilder result = new StringBuilder();
        List<String> folderList = createOverrideFolderList();
        
        boolean firstTime = true;
        for (String folder: folderList)
        {
            // Puts a separator only between entries. For example, folders a and b give "a, b", and
            // a single folder gives no comma.
            if (firstTime)
            {
                firstTime = false;
            }
            else
            {
                result.append(", ");
            }
            
            result.append(folder);
        }
        
        return result.toString();
    }
    
    /**
     * The order of this list is its precedence: the customer folder comes first when it is
     * configured, and the resource root is always last.
     */
    private static List<String> createOverrideFolderList()
    {
        List<String> result = new ArrayList<String>();
        String customer =
            PropertyManager.getServletProperties().get("wrs.customer.folder");

        if (customer != null)
        {
            result.add(customer);
        }

        result.add(ResourceManager.getRootForDisplay());
        
        return result;
    }
    
    /**
     * Returns <code>true</code> if and only if the property value is to be 
     * written VM-wide.
     * 
     * @return The boolean value of the VM-wide setting.
     */
    final boolean vmWide()
    {
        return _vmWide;
    }

    /**
     * Sets the boolean state of the VM-wide property for this expansion.
     * 
     * @param thenB The VM-wide state desired. 
     */
    final void setVMWide(boolean thenB)
    {
        _vmWide = thenB;
    }
    
    private final static String _EXPAND_FILE = "expand";
    private final static String _EXPAND_AS_URL = "expandasurl";
    private final static String _WRITE_VM_WIDE = "vmwide";

    /**
     * The type of expansion required.
     */
    private int _expansion_type;

    /** <code>true</code> if and only if a VM-wide property set is wanted. */
    private boolean _vmWide;    
}
