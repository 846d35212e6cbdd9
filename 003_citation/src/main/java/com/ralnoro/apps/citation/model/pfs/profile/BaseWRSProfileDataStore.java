package com.ralnoro.apps.citation.model.pfs.profile;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.preferences.ConfigurationPropertiesException;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * WRS System Profile Attributes data store.  As such models a collection of WRSProfileData
 * persisted in some way.
 */
abstract class BaseWRSProfileDataStore implements WRSProfileDataStoreInterface
{
    /**
     * These "bootstrap" properties
     *   wrs.wrsProfileData.bootstrapActive
     *   wrs.wrsProfileData.deleteAll
     *   wrs.wrsProfileData.deleteKey
     *   wrs.wrsProfileData.listAll
     *   wrs.wrsProfileData.add.active
     *   wrs.wrsProfileData.add.description
     *   wrs.wrsProfileData.add.maps
     *   wrs.wrsProfileData.add.webServices
     *   wrs.wrsProfileData.add.midtierName
     * allow the administrator to perform some basic 'debugging' of profiles __during__
     * the bootstrap process.
     */
    private static final String PROP_BASE               = "wrs.wrsProfileData.";

    /**
     * All the debug properties below take effect only when this is true; each is read once when
     * the class loads.
     */
    protected static final boolean BOOTSTRAP_ACTIVE     = PropertyHelper.getPropertyAsBool(PROP_BASE+"bootstrapActive", false);

    protected static final boolean DELETE_ALL           = PropertyHelper.getPropertyAsBool(PROP_BASE+"deleteAll", false);

    protected static final boolean LIST_ALL             = PropertyHelper.getPropertyAsBool(PROP_BASE+"listAll", false);

    /**
     * Null or empty means no single-key delete is done.
     */
    protected static final String  DELETE_KEY           = PropertyHelper.getProperty(PROP_BASE+"deleteKey", null);


    protected static final boolean ADD_ACTIVE           = PropertyHelper.getPropertyAsBool(PROP_BASE+"add.active", false);
    protected static final String  ADD_DESCRIPTION      = PropertyHelper.getProperty(PROP_BASE+"add.description", null);
    protected static final String  ADD_MAPS             = PropertyHelper.getProperty(PROP_BASE+"add.maps",null);
    protected static final String  ADD_WEB_SERVICES     = PropertyHelper.getProperty(PROP_BASE+"add.webServices",null);
    protected static final String  ADD_MIDTIER_NAME     = PropertyHelper.getProperty(PROP_BASE+"add.midtierName", null);

    protected static final String[] EMPTY_STRINGS       = {};

    ////////////////////////////////////////////////////////////////////////////
    // User Context and Logger is used to obtain metadata storage access
    ////////////////////////////////////////////////////////////////////////////
    private UserContextInterface _userContext;
    private LoggerInterface      _logger;

    /**
     * Stores the user context and logger.
     *
     * @param userCtxt User Context
     * @param logger   Where log messages will be written
     */
    /*package*/ BaseWRSProfileDataStore(UserContextInterface userCtxt, LoggerInterface logger)
    {
        _userContext = userCtxt;
        _logger = logger;
        return;
    }

    /** Returns User Context passed to constructor */
    protected UserContextInterface getUserContext() { return _userContext; }

    /** Returns logger passed to constructor */
    protected LoggerInterface getLogger() { return _logger; }

    //////////////////////////////////////////////////////////////////////////////////////
    //                                 ABSTRACT METHODS
    // The following abstract methods are required so that any ProfileData access can be
    // implemented in terms of simple 'metadata storage access'.
    //////////////////////////////////////////////////////////////////////////////////////
    protected abstract MetadataAccess getMetadataAccess();

    /**
     * Allows this intermediate abstract class to avoid any need for checked exception
     * <i>except as defined for metadata storage</i>.
     */
    protected abstract class MetadataAccess
    {
        protected abstract String getMetadataProperty(String key) throws WRSProfileException;

        protected abstract void  putMetadataProperty(String key, String value) throws WRSProfileException;

        protected abstract boolean removeMetadataProperty(String key) throws WRSProfileException;
    }

    /**
     * DEBUG ONLY: Called __during bootstrap__ to provide opportunity to inspect, add, list,
     * and delete WRS Profile settings.
     */
    @Override
    public void debugCheckFromBootstrap()
    {
        // Steps run in this order (delete all, delete key, add, list), so the listing shows the
        // result of the earlier steps; each step catches its own exceptions so one failure does
        // not stop the rest.
        if (! BOOTSTRAP_ACTIVE)
            return;

        StringBuffer buf = new StringBuffer(200);

        buf.append("\n\n*** SPECIAL DEBUG USE OF WRS PROFILE METADATA....BEGINS\n");
        //
        // PERFORM DELETE ALL
        //
        if (DELETE_ALL)
        {
            try
            {
                buf.append("\n** DELETE ALL REQUESTED **\n");
                ProfileData[] array = getAllWRSProfiles();
                buf.append("...preparing to delete the following (").append(array.length).append(") profile(s):");
                addToBuf(array, buf);
                removeAllWRSProfiles();
                buf.append("\n...Succeeded\n");
            }
            catch (Exception e)
            {
                buf.append("\n\n** UNEXPECTED EXCEPTION ** ").append(e);
            }
        }

        //
        // PERFORM DELETE KEY
        //
        if (CommonUtils.isNotEmpty(DELETE_KEY))
        {
            try
            {
                buf.append("\n** DELETE KEY REQUESTED (").append(DELETE_KEY).append(") **\n");
                boolean succeeded = removeWRSProfile(DELETE_KEY);
                buf.append("   Delete ").append(succeeded ? "SUCCEEDED" : "FAILED (perhaps the key did not exist)");
            }
            catch (Exception e)
            {
                buf.append("\n\n** UNEXPECTED EXCEPTION ** ").append(e);
            }
        }
        //
        // PERFORM ADD
        //
        if (ADD_ACTIVE)
        {
            try
            {
                buf.append("\n** ADD REQUESTED **\n");

                ProfileData dataToAdd = new ProfileData();

                dataToAdd.setDescription(CommonUtils.nonNull(ADD_DESCRIPTION));
                dataToAdd.setInfoMapPath(CommonUtils.nonNull(ADD_MAPS));
                dataToAdd.setWebServicesHttpUrl(CommonUtils.nonNull(ADD_WEB_SERVICES));
                dataToAdd.setWrsMidtierServerName(CommonUtils.nonNull(ADD_MIDTIER_NAME));

                // The key is always chosen by calcNewKey; it cannot be set through the properties.
                String key = addWRSProfile(dataToAdd);

                buf.append("\n\tjust added key (").append(key).append("),\n\tprofile data (")
                   .append(dataToAdd).append(").");
            }
            catch (Exception e)
            {
                buf.append("\n\n** UNEXPECTED EXCEPTION ** ").append(e);
            }
        }

        //
        // PERFORM LIST ALL
        //
        if (LIST_ALL)
        {
            try
            {
                buf.append("\n** LIST ALL REQUESTED **");
                ProfileData[] array = getAllWRSProfiles();
                buf.append("...these (").append(array.length).append(")  profiles NOW EXIST:");
                addToBuf(array, buf);
            }
            catch (Exception e)
            {
                buf.append("\n\n** UNEXPECTED EXCEPTION ** ").append(e);
            }
        }

        buf.append("\n\n*** SPECIAL DEBUG USE OF WRS PROFILE METADATA....ENDS\n");
        // The whole report goes out as one WARN message, so it is hidden only when the logger's
        // priority is above WARN.
        getLogger().warn(buf.toString());

        return;
    }

    private void addToBuf(ProfileData[] array, StringBuffer buf)
    {
        if (CommonUtils.isEmpty(array))
        {
            buf.append("\n\t--empty--");
        }
        else
        {
            for (int i=0; i<array.length; ++i)
            {
                // Entries are numbered from 1 for display.
                buf.append("\n   ").append(i+1).append(". ").append(array[i]);
            }
        }

        return;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // 1) Support for USING or UPDATING the table of WRS Profile Attribute settings.
    //    The keys of all profiles are kept as a ';' delimited list in the metadata
    //    property "WRS.SharedProfileData.Keys".
    ///////////////////////////////////////////////////////////////////////////////////

    /**
     * Implementation of WRSProfileDataStoreInterface API
     */
    @Override
    public String[] getWRSKeys() throws WRSProfileException
    {
        // The keys are held as one ';' delimited value, e.g. "A;B" gives {"A", "B"}.
        String rawKeys = getMetadataAccess().getMetadataProperty("WRS.SharedProfileData.Keys");

        if (isEmpty(rawKeys))
            return EMPTY_STRINGS;

        // split drops trailing empty strings, so "A;B;" gives {"A", "B"}, but an empty key between
        // two delimiters is kept.
        return rawKeys.split(String.valueOf(';'));
    }

    protected boolean isEmpty(String str) { return (str == null || str.length() == 0); }

    protected void ensureWRSKeysContains(String key)
            throws WRSProfileException
    {
        String[] existingKeys = getWRSKeys();

        // A key already listed is never added twice and the property is then left unwritten.
        if (! java.util.Arrays.asList(existingKeys).contains(key))
        {
            StringBuffer buf = new StringBuffer(200);
            boolean anyDelimeter = false;

            //
            // build up string containing "old-keys<delim>new-key"
            //
            for (int i=0; i<existingKeys.length; ++i)
            {
                // A delimiter goes before every element but the first, e.g. {"A", "B"} plus "C"
                // gives "A;B;C", and no existing keys gives just "C".
                if (anyDelimeter)
                    buf.append(';');
                else  // keep this method quick in loop
                    anyDelimeter = true;
                buf.append(existingKeys[i]);
            }

            if (anyDelimeter)
                buf.append(';');
            buf.append(key);

            getMetadataAccess().putMetadataProperty("WRS.SharedProfileData.Keys", buf.toString());
        }

        return;
    }

    /**
     * Every occurrence of key is dropped; an absent key writes nothing, and removing the last key
     * writes an empty value, which getWRSKeys reads as no keys.
     */
    protected void removeFromWRSKeys(String key)
            throws WRSProfileException
    {
        String[] existingKeys = getWRSKeys();
        boolean found = false;
        StringBuffer buf = new StringBuffer(200);
        boolean anyDelimeter = false;

        //
        // build up string containing all the remaining keys
        //
        for (int i=0; i<existingKeys.length; ++i)
        {
            // key must be non-null or this throws NullPointerException.
            if (key.equals(existingKeys[i]))
            {
                found = true;
            }
            else  // concatenate all the other ones in the list
            {
                if (anyDelimeter)
                    buf.append(';');
                else  // keep this method quick in loop
                    anyDelimeter = true;
                buf.append(existingKeys[i]);
            }
        }

        if (found)
            getMetadataAccess().putMetadataProperty("WRS.SharedProfileData.Keys", buf.toString());

        return;
    }

    /**
     * Implementation of {@code WRSProfileDataStoreInterface} API.
     *
     * @return {@code Null} if the WRS Profile for the key does not exist.
     */
    @Override
    public ProfileData getWRSProfile(String key)
            throws WRSProfileException
    {
        String encodedProfileData = getMetadataAccess().getMetadataProperty(key);

        ProfileData pd = null;

        // An absent or empty value yields null, so a listed key with no data gives a null entry in
        // getAllWRSProfiles.
        if (! isEmpty(encodedProfileData))
            pd = new ProfileData(key, encodedProfileData);

        return pd;
    }

    @Override
    public ProfileData[] getAllWRSProfiles()
            throws WRSProfileException
    {
        String[]      keys = getWRSKeys();
        ProfileData[] pds  = new ProfileData[keys.length];

        for (int i=0; i<keys.length; ++i)
        {
            pds[i] = getWRSProfile(keys[i]);
        }

        return pds;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Support for ADMINISTERING the table of WRS Profile Attribute settings
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Implementation of {@code WRSProfileDataStoreInterface} API.  Any key present in the
     * given profileData is ignored; a new key is calculated and set on it.
     */
    @Override
    public String addWRSProfile(ProfileData profileData)
            throws WRSProfileException
    {
        String key = calcNewKey();

        // The key is set on the caller's object, so the caller sees the new key.
        profileData.setKey(key);

        // The profile value is stored before its key is added to the key list.
        getMetadataAccess().putMetadataProperty(key, profileData.encodeToString());

        ensureWRSKeysContains(key);

        return key;
    }

    /**
     * Returns the first key of the form "WRS.SharedProfileData.Profile_N" that is not yet in use.
     */
    protected String calcNewKey() throws WRSProfileException
    {
        String[] keys = getWRSKeys();
        Set existingKeysSet = new HashSet(Arrays.asList(keys));
        // n listed keys can occupy at most n of these n+5 candidates, so the loop always finds a
        // free key, e.g. {Profile_0, Profile_2} gives Profile_1.
        final int tries = keys.length + 5;
        String candidateKey;
        for (int i=0; i<tries; ++i)
        {
            candidateKey = "WRS.SharedProfileData.Profile_" + i;
            if (! existingKeysSet.contains(candidateKey))
                return candidateKey;
        }

        return null;
    }

    /**
     * Implementation of {@code WRSProfileDataStoreInterface} API.
     */
    @Override
    public void updateWRSProfile(ProfileData profileData) throws WRSProfileException
    {
        String key = profileData.getKey();
        if (key == null || key.length() == 0)
            throw new IllegalStateException("CODE BUG: update call requires 'profileData' to have a key");

        // A key not yet listed is added, so an update can also register a profile under the
        // caller's own key.
        ensureWRSKeysContains(key);

        getMetadataAccess().putMetadataProperty(key, profileData.encodeToString());
        return;
    }

    @Override
    public boolean removeWRSProfile(String key)
            throws WRSProfileException
    {
        // Returns whether the property existed; the key list is cleaned either way.
        boolean anything = getMetadataAccess().removeMetadataProperty(key);

        removeFromWRSKeys(key);

        return anything;
    }

    @Override
    public boolean removeAllWRSProfiles() throws WRSProfileException
    {
        // The key list is read once here even though each removal rewrites the stored list.
        String[] keys = getWRSKeys();

        boolean anything = false;

        for (int i=0; i<keys.length; ++i)
        {
            // |= rather than || so every profile is removed even after one removal has returned
            // true.
            anything |= removeWRSProfile(keys[i]);
        }

        return anything;
    }

    /**
     * Implementation of WRSProfileDataStoreInterface API.
     */
    public String ensureProfileExists(ProfileData data) throws WRSProfileException
    {
        //  Algorithm: iterate over list of profiles; if any are "same" then return key
        ProfileData[] profiles = getAllWRSProfiles();
        String ourKey = null;
        ProfileData profile;
        for (int i=0; i<profiles.length; ++i)
        {
            profile = profiles[i];
            // The first profile equal apart from its key wins, and its key is copied onto data so
            // the caller sees it.
            if (data.equalsIgnoreKey(profile))
            {
                ourKey = profile.getKey();
                data.setKey(ourKey);
                return ourKey;
            }
        }

        //
        // Else perform the add
        //
        return addWRSProfile(data);
    }

    /** Creates a WRSProfileException with code 3 (configuration properties error) */
    protected WRSProfileException newWRSProfileException(ConfigurationPropertiesException e, String msg)
    { return new WRSProfileException(WRSProfileException.CODE_CONFIG_ERROR, e, msg); }

    /**
     * Creates a WRSProfileException: code 3 if caused by a configuration properties error,
     * otherwise code 1
     */
    protected WRSProfileException newWRSProfileException(RemoteException e, String msg)
    {
        WRSProfileException wpe;

        // Only the direct cause is checked; a configuration error nested deeper yields code 1.
        if (e.getCause() instanceof ConfigurationPropertiesException)
        {
            wpe = new WRSProfileException(WRSProfileException.CODE_CONFIG_ERROR, e, msg);
        }
        else
        {
            wpe = new WRSProfileException(WRSProfileException.CODE_UNEXPECTED_FAILURE, e, msg);
        }

        return wpe;
    }
}
