package com.ralnoro.apps.citation.model.report.service.reportlinking.ci;

import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPrompts;
import com.ralnoro.apps.citation.util.CitationException;

/** Thrown when a call through the CI service adapter fails. */
public class CIServiceAdapterException extends CitationException {
    /**
     * Set by the adapter only when CI answers with a reprompt status; otherwise it stays null.
     */
    private CIPrompts _kickbackPrompts;

    public CIServiceAdapterException() {
        this((String)null);
    }

    public CIServiceAdapterException(final String msg) {
        super(msg);
    }

    public CIServiceAdapterException(final Throwable cause) {
        this(cause, null);
    }

    /** Packages a less-generic message together with the technical one. */
    public CIServiceAdapterException(final Throwable cause, final String msg) {
        super(cause, msg);
    }

    /** Returns whether kickback prompts were attached, i.e. the user must be prompted again. */
    public boolean isPromptResetNeeded() {
        // This is true exactly when prompts were attached, which the adapter does only on a
        // reprompt.
        return _kickbackPrompts != null;
    }

    /**
     *  The prompts returned by CI with a reprompt failure, or null if there are none.
     */
    public CIPrompts getKickbackPrompts() { return _kickbackPrompts; }
    
    /**
     *  Attaches the prompts reflecting the failure described in the overall exception object.
     */
    void setKickbackPrompts(final CIPrompts kickbackPrompts) {
        // Package-private, so only the adapter attaches prompts.
        _kickbackPrompts = kickbackPrompts;
    }
}
