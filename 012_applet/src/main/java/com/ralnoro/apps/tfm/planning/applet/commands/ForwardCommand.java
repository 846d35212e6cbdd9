package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.GlobalInfoTable;
import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;
import com.ralnoro.text.Message;

import java.applet.Applet;
import java.applet.AppletContext;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * ForwardCommand is the abstract base class for handling all client requests to
 * forward the user to another web page.
 *
 * @see         FormCommand
 */
public abstract class ForwardCommand extends FormCommand {

    /** Resource bundle name */
    public static final String RB_KEY = "ForwardCommand.";

    /**
     * Possible value for the Document target attribute. Indicates that the
     * document is to be loaded in the topmost frame.
     *
     * @see         #getTarget
     * @see         #setTarget
     * @see         #setDocument
     * @see         #TARGET_PARENT
     * @see         #TARGET_SELF
     * @see         #TARGET_BLANK
     * @see         #getDocument
     * @see         #execute
     */
    public static final String TARGET_TOP = "_top";

    /**
     * Possible value for the Document target attribute. Indicates that the
     * document is to be loaded in the parent frame.
     *
     * @see         #getTarget
     * @see         #setTarget
     * @see         #setDocument
     * @see         #TARGET_SELF
     * @see         #TARGET_TOP
     * @see         #TARGET_BLANK
     * @see         #getDocument
     * @see         #execute
     */
    public static final String TARGET_PARENT = "_parent";

    /**
     * Possible value for the Document target attribute. Indicates that the
     * document is to be loaded in the same frame as the Applet making the
     * request.
     *
     * @see         #getTarget
     * @see         #setTarget
     * @see         #setDocument
     * @see         #TARGET_PARENT
     * @see         #TARGET_TOP
     * @see         #TARGET_BLANK
     * @see         #getDocument
     * @see         #execute
     */
    public static final String TARGET_SELF = "_self";

    /**
     * Possible value for the Document target attribute. Indicates that the
     * document is to be loaded in a new (blank) browser window.
     *
     * @see         #getTarget
     * @see         #setTarget
     * @see         #setDocument
     * @see         #TARGET_SELF
     * @see         #TARGET_TOP
     * @see         #TARGET_PARENT
     * @see         #getDocument
     * @see         #execute
     */
    public static final String TARGET_BLANK = "_blank";

    /** target document to return to the user */
    protected URL document;

    /** document target of user request */
    protected String target;

    /**
     * Copy the relevant information from this FormCommand to the specified
     * FormCommand. The document and target are only copied when the given
     * command is a ForwardCommand.
     *
     * @param cmd the command receiving the copied information
     */
    protected void clone( FormCommand cmd ) {

        // The superclass copies its own state first; document and target are then copied only when
        // the receiver is a ForwardCommand.
        super.clone(cmd);

        // The raw target field is copied, not getTarget(), so a null target stays null in the copy
        // and still defaults to TARGET_TOP when read.
        if ( cmd instanceof ForwardCommand ) {
            ( (ForwardCommand) cmd ).setDocument(document);
            ( (ForwardCommand) cmd ).setTarget(target);
        }

    }

    /**
     * Generate a new window or replace the current window with the specified
     * document URL.
     *
     * @param arg (Unused)
     *
     * @see         com.ralnoro.util.Command#execute
     */
    public void execute( Object arg ) {

        // Do we have window forwarding in this Applet?

        Applet applet = GlobalInfoTable.getApplet();

        // Forwarding silently does nothing if there is no applet, no applet context or no
        // document; no error is reported in any of these cases.
        if ( applet != null ) {

            AppletContext context = applet.getAppletContext();
            URL           url     = getDocument();

            if ( ( context != null ) && ( url != null ) ) {

                // If we have the APIs to support it, go ahead and forward the
                // user

                context.showDocument(url, getTarget());

            }

        }

    }

    /**
     * Return the URL to the document that is relative to the
     * code-base of the current page. If the URL cannot be formed, the error
     * is reported and a null reference is returned.
     *
     * @param urlPath relative URL path.  The "Codebase/path" will be constructed.
     * If path is a fully qualified URL, it will be returned.
     * @return URL document that is relative to Codebase URL
     *
     * @see         java.net.URL#URL
     * @see         #getDocument
     * @see         #setDocument
     * @see         #getTarget
     * @see         #setTarget
     */
    protected URL getCodeBaseURL( String urlPath ) {

        // Get a reference to the Applet so that the URL can be based
        // relative to the code-base

        Applet applet   = GlobalInfoTable.getApplet();
        // This local shadows the document field, so this method never changes the stored document;
        // the caller must pass the result to setDocument.
        Object document = null;

        try {

            // A relative path resolves against the codebase: a codebase ending in /app/ with
            // "help/a.html" gives .../app/help/a.html. A path with its own protocol replaces the
            // codebase entirely.
            document = new URL(applet.getCodeBase(), urlPath);

        } catch ( MalformedURLException mue ) {

            // Report this exception with a message naming the bad path

            String   msg = RB.getStringResource(RB_KEY, "forwardToURL.ex.txt");
            // The message is built with the failing path as its argument, so the report names the
            // bad path.
            Message  m   = new Message(msg, urlPath);

            ErrorHandler.getHandler().handleError("ERROR", applet, mue, m);
            document = null;

        }

        // The result is null only after a MalformedURLException has been reported.
        return (URL) document;

    }

    /**
     * Return the document relevant to this command.
     *
     * @return the target document
     *
     * @see         #setDocument
     */
    public URL getDocument() {
        return document;
    }

    /**
     * Return the target of the command. By default, the target is the TOP
     * frame.
     *
     * @return (String)    current target
     *
     * @see         #setTarget
     * @see         #getDocument
     * @see         #setDocument
     * @see         #TARGET_BLANK
     * @see         #TARGET_PARENT
     * @see         #TARGET_TOP
     */
    public String getTarget() {

        if ( target != null ) {
            return target;
        }

        // A null target means the document loads in the topmost frame.
        return TARGET_TOP;
    }

    /**
     * Set the relevant document to return to the user.
     *
     * @param doc the url to the document to return
     *
     * @see         #getDocument
     */
    public void setDocument( URL doc ) {
        document = doc;
    }

    /**
     * Set the target of the command.  Options for the target are
     * applet-specific HTML targets.
     *
     * @param t target where document is to be loaded
     *
     * @see         #getTarget
     * @see         #getDocument
     * @see         #setDocument
     * @see         #TARGET_BLANK
     * @see         #TARGET_PARENT
     * @see         #TARGET_TOP
     */
    public void setTarget( String t ) {
        target = t;
    }
}
