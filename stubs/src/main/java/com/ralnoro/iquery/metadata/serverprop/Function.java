// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.Function: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException, but for the ones a job reaches: the platform is not
// available here.
package com.ralnoro.iquery.metadata.serverprop;

public class Function extends com.ralnoro.iquery.metadata.serverprop.Operator {
    private FunctionNameID _nameId;

    public Function() {
    }

    protected Function(FunctionNameID nameId) {
        _nameId = nameId;
    }

    public Class[] getCompatibleSignature(java.util.List a0) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("Function.getCompatibleSignature: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.serverprop.FunctionNameID getFunctionNameID() {
        return _nameId;
    }
    /** The function's name as the dialogs show it (an aggregation's label, e.g. "Sum", "Avg"). */
    public String getNameID() {
        String label = ServerProperties.label(_nameId);
        return label == null ? null : label.charAt(0) + label.substring(1).toLowerCase(java.util.Locale.ROOT);
    }
    public String getSyntaxToken() {
        throw new UnsupportedOperationException("Function.getSyntaxToken: not available in this stand-in");
    }
}
