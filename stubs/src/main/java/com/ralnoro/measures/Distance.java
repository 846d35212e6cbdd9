// Stand-in for the maker's platform class com.ralnoro.measures.Distance: a magnitude with a unit
// of distance, convertible to other units (px at 72 per inch, pt, in, mm, cm).
package com.ralnoro.measures;

public abstract class Distance
{
    public abstract double getMagnitude();

    public abstract String getUnitName();

    public double getMagnitude(String unit)
    {
        return getMagnitude() * perInch(unit) / perInch(getUnitName());
    }

    static double perInch(String unit)
    {
        if (unit == null)
            return 72;
        switch (unit.trim().toLowerCase())
        {
            case "in": return 1;
            case "mm": return 25.4;
            case "cm": return 2.54;
            case "px":
            case "pt": return 72;
            default: throw new IllegalArgumentException("unknown unit: " + unit);
        }
    }
}
