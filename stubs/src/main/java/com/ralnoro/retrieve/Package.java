// Stand-in for the maker's package reader class com.ralnoro.retrieve.Package: a package of entries with its
// description, abstract, name/value pairs, and creation and expiration times (month 0-based).
package com.ralnoro.retrieve;

import java.util.Vector;

/**
 * Keeps a package's entries in the order they were added, plus creation and expiration times, each
 * stored as five ints (year, 0-based month, day, hour, minutes) with seconds held apart; unset
 * times read back as zeros.
 */
public class Package {
    private String _description;
    private String _abstract;
    private String _nameValue;
    private final Vector<Entry> _entries = new Vector<Entry>();
    /** year, month (0-based), day, hour, minutes; seconds apart. */
    private final int[] _created = new int[5];
    private double _createdSeconds;
    private final int[] _expires = new int[5];
    private double _expiresSeconds;

    public String getDescription() { return _description; }
    public void setDescription(String description) { _description = description; }
    public String getAbstract() { return _abstract; }
    public void setAbstract(String text) { _abstract = text; }
    public String getNameValue() { return _nameValue; }
    public void setNameValue(String nameValue) { _nameValue = nameValue; }

    public int getCount() { return _entries.size(); }
    public Entry getEntry(int index) { return _entries.elementAt(index); }
    public void addEntry(Entry entry) { _entries.addElement(entry); }

    /** Sets the creation time; month is 0-based. */
    public void setCreation(int year, int month, int day, int hour, int minutes, double seconds) {
        set(_created, year, month, day, hour, minutes);
        _createdSeconds = seconds;
    }

    /** Sets the expiration time; month is 0-based. */
    public void setExpiration(int year, int month, int day, int hour, int minutes, double seconds) {
        set(_expires, year, month, day, hour, minutes);
        _expiresSeconds = seconds;
    }

    private static void set(int[] t, int year, int month, int day, int hour, int minutes) {
        t[0] = year; t[1] = month; t[2] = day; t[3] = hour; t[4] = minutes;
    }

    public int getYear() { return _created[0]; }
    public int getMonth() { return _created[1]; }
    public int getDay() { return _created[2]; }
    public int getHour() { return _created[3]; }
    public int getMinutes() { return _created[4]; }
    public double getSeconds() { return _createdSeconds; }
    public int getExpirationYear() { return _expires[0]; }
    public int getExpirationMonth() { return _expires[1]; }
    public int getExpirationDay() { return _expires[2]; }
    public int getExpirationHour() { return _expires[3]; }
    public int getExpirationMinutes() { return _expires[4]; }
    public double getExpirationSeconds() { return _expiresSeconds; }
}
