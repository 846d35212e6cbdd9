// Stand-in for the maker's platform class com.ralnoro.MissingValues: the special numeric values
// that stand for a missing value. Dot (written "." in data) is NaN.
package com.ralnoro;

public final class MissingValues
{
    /** The ordinary missing value, ".". */
    public static final double Dot = Double.NaN;

    private MissingValues()
    {
    }
}
