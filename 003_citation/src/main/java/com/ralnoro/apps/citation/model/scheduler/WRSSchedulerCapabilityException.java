package com.ralnoro.apps.citation.model.scheduler;

/**
 * This exception is thrown during a failed verification of capability (required for Report scheduling).
 */
public class WRSSchedulerCapabilityException extends WRSSchedulerException{
    /**
     * The key is stored as given and not checked, so getResourceBundleKey may return null.
     */
    private String _resourceBundleKey;
    
    /**
     * Construct with associated resourceBundleKey.
     * @param cause <tt>Throwable</tt> cause for the capability failure.
     * @param exMsg <tt>String</tt> for the exception.
     * @param resourceBundleKey <tt>String</tt> associated resourceBundleKey.
     */
    public WRSSchedulerCapabilityException(Throwable cause, String exMsg, String resourceBundleKey){
        super(cause, exMsg);
        
        _resourceBundleKey = resourceBundleKey;
        // This must follow super() in both constructors, or getExceptionCode would report the
        // inherited default CODE_UNKNOWN instead of CODE_CAPABILITY_VERIFICATION.
        setExceptionCode( CODE_CAPABILITY_VERIFICATION );
    }
    
    /**
     * Construct with associated resourceBundleKey.
     * @param exMsg <tt>String</tt> for the exception.
     * @param resourceBundleKey <tt>String</tt> associated resourceBundleKey.
     */
    public WRSSchedulerCapabilityException(String exMsg, String resourceBundleKey){
        super(exMsg);
        
        _resourceBundleKey = resourceBundleKey;
        setExceptionCode( CODE_CAPABILITY_VERIFICATION );        
    }

    /**
     * Return the associated resource bundle key.
     * @return resource bundle key.
     */
    public String getResourceBundleKey(){
        return _resourceBundleKey;
    }
}
