/*
 * Backs the base profile store with a metadata accessor that reads and writes profile strings as
 * global attributes of a named sub-profile of the user context's profile. The constructor passes
 * context and logger to the superclass, rejects a null logger, and then builds the accessor. The
 * accessor resolves or creates that sub-profile once, through getGlobalSASProfile, and reuses it
 * for every later read, write and removal. Remote and configuration failures from the profile API
 * are rethrown as WRSProfileException.
 */
package com.ralnoro.apps.citation.model.pfs.profile;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.preferences.ConfigurationPropertiesException;
import com.ralnoro.preferences.SASProfile;
import com.ralnoro.preferences.SASProfileInterface;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.ProfileInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

/**
 * Data store that keeps the profiles as global attributes of the "SAS"
 * profile of the user context.
 */
class WRSProfileMetadataDataStore extends BaseWRSProfileDataStore {

    
    private MetadataAccessReal _metadataAccess;
    
    
    WRSProfileMetadataDataStore(
        UserContextInterface userContext,
        LoggerInterface log) 
        throws WRSProfileException 
    {
        super(userContext, log);
        // This check comes after super because a Java constructor must call super first. The
        // accessor built next logs lookup warnings through getLogger().
        if (log == null)
            throw new IllegalArgumentException("logger null");

        _metadataAccess = new MetadataAccessReal();
    }

    @Override
    protected MetadataAccess getMetadataAccess() { return _metadataAccess; }


    private class MetadataAccessReal extends MetadataAccess {
        /**
         * Resolved once at construction and shared by all three accessor methods.
         */
        SASProfileInterface _sasProfile;

        private MetadataAccessReal() throws WRSProfileException 
        {
            _sasProfile = getGlobalSASProfile(getLogger());
        }
        
        @Override
        protected String getMetadataProperty(String key) 
            throws WRSProfileException
        {
            String rval;
            try {
                // Reads the value above the person level, which is where putMetadataProperty and
                // removeMetadataProperty work through the global attribute calls.
                rval = _sasProfile.getAttributeValueAbovePersonLevel(key);
            } catch (RemoteException e) {
                throw newWRSProfileException(e, "getMetadataProperty");
            } catch (ConfigurationPropertiesException e) {
                throw newWRSProfileException(e, "getMetadataProperty");
            }
            return rval;
        }
        
        @Override
        protected void putMetadataProperty(String key, String profileStr) 
            throws WRSProfileException
        {
            try {
                // isEmpty decides whether the key exists. When the current value counts as empty,
                // the value is written with setAttributeValueGlobal instead of
                // updateAttributeValueGlobal.
                boolean exists = !isEmpty(_sasProfile.getAttributeValueAbovePersonLevel(key));
                
                if (exists) {
                    _sasProfile.updateAttributeValueGlobal(key, profileStr);
                } else {
                    _sasProfile.setAttributeValueGlobal(key, profileStr);
                }
            } catch (RemoteException e) {
                throw newWRSProfileException(e, "putMetadataProperty");
            } catch (ConfigurationPropertiesException e) {
                throw newWRSProfileException(e, "putMetadataProperty");
            }
        }
        
        @Override
        protected boolean removeMetadataProperty(String key) 
            throws WRSProfileException
        {
            // The prior value is read first so the result reports whether a non-empty value was
            // present. removeAttributeValueGlobal is called either way; for example, a key holding
            // "" returns false but is still passed to the removal.
            String priorValue = getMetadataProperty(key);
            boolean rval = (priorValue != null) && (priorValue.length() > 0);
            try {
                // Only RemoteException needs catching here, since a failed prior read already
                // arrives as WRSProfileException.
                _sasProfile.removeAttributeValueGlobal(key);
            } catch (RemoteException e) {
                throw newWRSProfileException(e, "removeMetadataProperty");
            }
            return rval;
        }
    }
    
    
    
    SASProfileInterface getGlobalSASProfile(LoggerInterface log) throws WRSProfileException {
        String sasProfileName = "SAS";
        UserContextInterface userContext = getUserContext();
        
        ProfileInterface globalSASProfile;
        ProfileInterface rawSASGlobalProfile;
        try {
            // Failing to get the user's own profile is fatal. Failing to look up the named
            // sub-profile below is only logged, and that case falls through to creation as if the
            // sub-profile were absent.
            globalSASProfile = userContext.getProfile();
            rawSASGlobalProfile = null;
        } catch (Exception e) {
            String msg = "Unexpected: could not locate profile ("+sasProfileName+")";
            throw new WRSProfileException(WRSProfileException.CODE_UNEXPECTED_FAILURE, e, msg);
        }
        try {
            rawSASGlobalProfile = globalSASProfile.getProfile(sasProfileName);
        }catch(Exception e) {
            log.log(Log.WARN, e);
        }
        
        // create the profile if it does not exist yet
        if (rawSASGlobalProfile == null) {
            // Builds a new profile, registers it as a subprofile, and then adds it under the same
            // name with the flag set to true. A failure in any of these steps becomes
            // CODE_UNEXPECTED_FAILURE.
            try {
                rawSASGlobalProfile = new SASProfile(sasProfileName);
                globalSASProfile.createSubprofile(rawSASGlobalProfile);
                globalSASProfile.addProfile(sasProfileName, rawSASGlobalProfile, true);
            } catch (Exception e) {
                String msg = "could not create global profile ("+sasProfileName+")";
                throw new WRSProfileException(WRSProfileException.CODE_UNEXPECTED_FAILURE, msg);
            }
        }

        
        // An existing profile of another class is rejected with CODE_PROFILE_WRONG_CLASS rather
        // than replaced, and the message states the expected name and class.
        if (rawSASGlobalProfile instanceof SASProfileInterface) {
            SASProfileInterface sasProfile = (SASProfileInterface) rawSASGlobalProfile;
            return sasProfile;
        }
        
        String msg = "CONFIG ERROR: Profile ("+sasProfileName+") should be of class ("+SASProfile.class+") but is ("+rawSASGlobalProfile.getClass()+"), "
        +"\n\t there is a procedure in SMC User Service to change this.  In the user service, "
        +"\n\t you must have a 'profile', the application name is 'SAS', the class is 'com.ralnoro.preferences.SASProfile',"
        +"\n\t the url should be copied from another profile";
        throw new WRSProfileException(WRSProfileException.CODE_PROFILE_WRONG_CLASS, msg);
    }
    

}
