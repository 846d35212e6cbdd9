/*
 * Holds one OLAP member: its unique name, display label and ancestor display labels, set once in a
 * constructor and never changed. Ancestor labels may be null, which the two-argument constructor
 * always passes.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

public class OlapMember
{

    private String _uniqueName;
    private String _label;
    private String[] _ancestorLabels;

    public OlapMember(String uniqueName, String label)
    {
        this(uniqueName, label, null);
    }
    public OlapMember(String uniqueName, String label, String[] ancestorLabels)
    {
        _uniqueName = uniqueName;
        _label = label;
        _ancestorLabels = ancestorLabels;
    }

    public String getLabel()
    {
        return _label;
    }

    public String getUniqueName()
    {
        return _uniqueName;
    }

    public String[] getAncestorLabels()
    {
        return _ancestorLabels;
    }

}
