/*
 * Holds three object references as a value that can serve as a map key. Equality compares the
 * components pairwise, descending into components that are themselves Triplets, and the hash is
 * the XOR of the three component hashes.
 */
package com.ralnoro.apps.citation.util;

/**
 *
 * Simple hashable 3-tuple 
 * 
 */
public class Triplet
{
    /** The first value. */
    protected transient Object _first;
    
    /** The second value. */
    protected transient Object _second;
    
     /** The third value. */
    protected transient Object _third;
    
    public Triplet()
    {
        _first = null;
        _second = null;
        _third = null; 
    }
    
    /**
     * Copies the three references, not the objects they point to.
     */
    public Triplet(Triplet pair)
    {
        this(pair.getFirst(), pair.getSecond(), pair.getThird());
    }
    
    public Triplet(Object first, Object second, Object third)
    {
        _first = first;
        _second = second;
        _third = third;
        
    }
    

    /**
     * Get the first component of this triplet.
     */
    public Object getFirst()
    {
        return _first;
    }
    
    
    /**
     * Get the second component of this triplet.
     */
    public Object getSecond()
    {
        return _second;
    }
    
     /**
     * Get the third component of this triplet.
     */
    public Object getThird()
    {
        return _third;
    }
    
    
    public void setFirst(Object first)
    {
        _first = first;        
    }
    
    
    public void setSecond(Object second)
    {
        _second = second;
    }
    
     public void setThird(Object third)
    {
        _third = third;
    }
    
    
    /**
     * Two Triplets are compared through the typed equals, so nested Triplets are checked component
     * by component; anything else uses x.equals(y).
     */
    private static boolean equals(Object x, Object y)
    {
        boolean eq = (x instanceof Triplet && 
                      y instanceof Triplet) ? 
                    ((Triplet)x).equals((Triplet)y) :
                    x.equals(y);
        return eq;
    }
    
    
    public boolean equals(Triplet other)
    {
        return (equals(_first, other.getFirst()) && 
                equals(_second, other.getSecond()) &&
                equals(_third, other.getThird())) ;        
    }
    
    
    public int hashCode()
    {
        // XOR of the three hashes keeps equal Triplets hashing alike, but swapping two components
        // gives the same hash.
        return _first.hashCode() ^ _second.hashCode() ^ _third.hashCode();
    }

    
    public boolean equals(Object other)
    {
        return other instanceof Triplet ? equals((Triplet) other) : false;
    }

    public String toString()
    {
        // Output takes the form (a . b.c), for example (1 . 2.3) for 1, 2 and 3.
        return "(" + getFirst() + " . " + getSecond() + "." + getThird() + ")";
    }

    
}
