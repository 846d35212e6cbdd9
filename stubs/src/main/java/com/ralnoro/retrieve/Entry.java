// Stand-in for the maker's package reader class com.ralnoro.retrieve.Entry: one entry of a package. Type codes:
// 2 nested package, 3 HTML (ODS), 4 data set, 5 text, 6 binary, 7 MDDB, 8 DMDB, 9 FDB, 10 SQL view, 11 reference,
// 12 catalog, 14 viewer.
package com.ralnoro.retrieve;

public class Entry {
    private int _type;
    private String _name;
    private String _description;
    private String _userSpecifiedString;
    private String _nameValue;
    private Object _retrieved;
    private TransportInterface _transport;
    /** The transport's own address of the entry's data (e.g. file names in a package file). */
    private String[] _locations = new String[0];

    public int getType() { return _type; }
    public void setType(int type) { _type = type; }
    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public String getDescription() { return _description; }
    public void setDescription(String description) { _description = description; }
    /** The MIME type given for the entry. */
    public String getUserSpecifiedString() { return _userSpecifiedString; }
    public void setUserSpecifiedString(String s) { _userSpecifiedString = s; }
    public String getNameValue() { return _nameValue; }
    public void setNameValue(String nameValue) { _nameValue = nameValue; }
    /** The object already retrieved for the entry, or null. */
    public Object getRetrieved() { return _retrieved; }
    public void setRetrieved(Object retrieved) { _retrieved = retrieved; }
    public TransportInterface getTransport() { return _transport; }
    public void setTransport(TransportInterface transport) { _transport = transport; }
    public String[] getLocations() { return _locations; }
    public void setLocations(String[] locations) { _locations = (locations == null) ? new String[0] : locations; }
}
