package com.ralnoro.apps.tfm.planning.servlet.actions;

/**
 * Class to represent a destination in which to forward to or direct a
 * redirect to.
 */
public class Forward {

    // Instance Variables

    /**
     * The resource path for this forward.<p>
     *
     * Custom attribute.
     */
    protected String path = null;


    /**
     * Should we force a client redirection to the newly forwarded to
     * resource?<p>
     *
     * Custom attribute.
     */
    protected boolean redirect = false;


    /** Default Constructor. */
    public Forward() {
        // No path and no redirect until the setters are called.
        this(null, false);
    }


    /**
     * @param path destination
     */
    public Forward(String path) {
        this(path, false);
    }


    /**
     * @param path destination
     * @param redirect true if to redirect
     */
    public Forward(String path, boolean redirect) {
        // Goes through the setters, so a subclass that overrides them also sees values given to
        // the constructor.
        this.setPath(path);
        this.setRedirect(redirect);
    }


    /**
     * @return String
     */
    public String getPath() {
        return (this.path);
    }


    /**
     * @return boolean
     */
    public boolean getRedirect() {
        return (this.redirect);
    }


    /**
     * @param path new path
     */
    public void setPath(String path) {
        this.path = path;
    }


    /**
     * @param redirect to redirect
     */
    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

}
