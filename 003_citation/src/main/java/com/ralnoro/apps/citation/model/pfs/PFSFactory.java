package com.ralnoro.apps.citation.model.pfs;

/**
 * A simple factory for returning {@link PFSHelperInterface} technology.
 * Calling {@link #getHelper()} returns the implementation to be used.
 * The implementation varies based on whether a facade should be used.
 */
public final class PFSFactory {
       
    private static PFSHelperInterface _helper = null;
    
    /** 
     * Flag indicating if a facade to PFS services is being used. 
     */
    private static boolean _useFacade = false;
    
    /**
     * The helper is created once per facade setting. The choice depends on _useFacade at the time
     * of the first call after a reset.
     */
    public synchronized static PFSHelperInterface getHelper() {
        if (_helper == null) { 
            if (_useFacade) {
                _helper = new PFSHelperFacade();
            } else {
                _helper = new com.ralnoro.apps.citation.model.pfs.PFSHelper();
System.out.println("PFSFactory just created: " + _helper);
            }
        }    
	return _helper;
    }
    
    /**
     * Convenience method for asking the helper whether the Platform Services
     * have been initialized.
     *
     * @return boolean if the Platform Services have been initialized.
     */
    public static boolean isPfsInitialized() {
        // Casts to PFSHelper, the type built when no facade is used.
        return ((PFSHelper)PFSFactory.getHelper()).isPfsInitialized();
    }

    public synchronized static void reset() {
        _helper = null;
    }
    
    /**
     * Changing the setting discards the current helper so the next getHelper builds the matching
     * kind. Setting the same value again keeps the existing helper.
     */
    public synchronized static void setUseFacade(boolean useFacade) {
        if (_useFacade != useFacade) {
            reset();
            _useFacade = useFacade;
        }
    }  
}
