// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseActionTransformation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class BaseActionTransformation extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public com.ralnoro.servlet.tbeans.ActionProvider getActionProvider() {
        throw new UnsupportedOperationException("BaseActionTransformation.getActionProvider: not available in this stand-in");
    }
}
