/*
 * Orders keys made of one to four Comparable parts, compared part by part so the first differing
 * part decides; DriverDData uses it to key lines by driver id and line number.
 */
package com.ralnoro.apps.tfm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompositeKey implements Comparable, Serializable {
	
	static final long serialVersionUID = -4711975881699816310L;
	protected List arrayList = new ArrayList();
	
	public CompositeKey( Comparable item1 ) {
		arrayList.add( item1 );
	}
	
	public CompositeKey( Comparable item1, Comparable item2 ) {
		arrayList.add( item1 );
		arrayList.add( item2 );
	}
	
	public CompositeKey( Comparable item1, Comparable item2, Comparable item3 ) {
		arrayList.add( item1 );
		arrayList.add( item2 );
		arrayList.add( item3 );
	}
	
	public CompositeKey( Comparable item1, Comparable item2, Comparable item3, Comparable item4 ) {
		arrayList.add( item1 );
		arrayList.add( item2 );
		arrayList.add( item3 );
		arrayList.add( item4 );
	}
	/**
	 * Compares this list with another object; the comparison
	 * is done elementwise.
	 */
	public int compareTo( Object o ) {
		CompositeKey ck2 = (CompositeKey)o;
		int i = 0;
		int comparison = 0;
		Comparable keys;
		Comparable ck2Keys;
		// Stops at the first nonzero result. Only this key's size bounds the loop, so the other
		// key must have at least as many parts. For example, (5,2) against (5,7) ties on 5, then 2
		// compareTo 7 gives a negative result.
		while( i < arrayList.size() && comparison == 0 ) {
			keys = (Comparable)arrayList.get( i );
			ck2Keys = (Comparable)ck2.arrayList.get( i );
			comparison = keys.compareTo( ck2Keys );
			i++;
		}
		return comparison;
	}
}
