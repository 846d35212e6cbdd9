// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.Reason: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A reason the local query gives (BusinessQuery.getReasonsNotValid) has its text; other calls fail with
// UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class Reason {
    private String _text;

    public Reason() {
    }

    /** A reason the local query gives, as text. */
    public Reason(String text) {
        _text = text;
    }
    public Object getObject() {
        throw new UnsupportedOperationException("Reason.getObject: not available in this stand-in");
    }
    public int getReason() {
        throw new UnsupportedOperationException("Reason.getReason: not available in this stand-in");
    }
    public Object getReasonString() {
        if (_text != null) {
            return _text;
        }
        throw new UnsupportedOperationException("Reason.getReasonString: not available in this stand-in");
    }
    public String getReasonString(java.util.Locale a0) {
        return (String) getReasonString();
    }
    public int getSubReason() {
        throw new UnsupportedOperationException("Reason.getSubReason: not available in this stand-in");
    }
}
