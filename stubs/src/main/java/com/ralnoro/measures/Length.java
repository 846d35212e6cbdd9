// Stand-in for the maker's platform class com.ralnoro.measures.Length: a magnitude with a unit
// (px, pt, in, mm, cm), also read from a text such as "1 mm"; convertible through Distance.
package com.ralnoro.measures;

public class Length extends Distance {
    private double magnitude;
    private String unit = "px";
    public Length(double a0, String a1) {
        magnitude = a0;
        unit = a1;
    }
    public Length() {
    }
    public Length(String text) {
        String[] parts = text.trim().split("\\s+");
        magnitude = Double.parseDouble(parts[0]);
        if (parts.length > 1)
            unit = parts[1];
    }
    public double getMagnitude() {
        return magnitude;
    }
    public Object getUnit() {
        return unit;
    }
    public String getUnitName() {
        return unit;
    }
}
