/*
 * Exception for burst operations, built from a plain message or from a cause. With a cause, the
 * cause's toString is appended in parentheses, so message "save()" becomes "save() (" plus the
 * cause text plus ")".
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.report.output.management.OutputManagementException;

public class BurstException extends CitationException { 
    public BurstException(String msg) {
        super(msg);
    }

    public BurstException(OutputManagementException ex, String msg) {
        super(ex, formMessage(ex, msg));
    }

    public BurstException(Throwable ex, String msg) {
        super(ex, formMessage(ex,msg));
    } 
    
    private static String formMessage(Throwable ex, String msg) {
        StringBuilder buf = new StringBuilder(); 
        buf.append(msg); 
        if (ex != null) {
            buf.append(" (").append(ex).append(")"); // Exception.toString().  It already includes the message.
        }
        return buf.toString();
    }    
}
