/*
 * Base class for every row object: it holds the primary key that compareTo uses and transient
 * added, modified and removed flags that the setters report to the owning home. setHome must run
 * before any of those setters.
 */
package com.ralnoro.apps.tfm.entity;

import java.io.Serializable;

public abstract class Data implements Comparable, Serializable {
	transient boolean removed;
	transient boolean modified;
	transient boolean added;
	transient Home home;
	Object primaryKey;
	/**
	 * Static and shared by all subclasses, so read-order keys rise across every row made in the
	 * process, not per home.
	 */
	private static int count = 0;
	public int compareTo( Object o2 ) {
		Comparable key1 = (Comparable)getPrimaryKey();
		Comparable key2 = null;
		if( o2 instanceof Data ) {
			Data d2 = (Data)o2;
			key2 = (Comparable)d2.getPrimaryKey();
		} else {
			// A bare key may be passed instead of a Data, so a row can be compared directly
			// against a key value.
			key2 = (Comparable)o2;
		}
		return key1.compareTo( key2 );
	}
	public Home getHome() {
		return home;
	}
	public Object getPrimaryKey() {
		return primaryKey;
	}
	public boolean isAdded() {
		return added;
	}
	public boolean isModified() {
		return modified;
	}
	public boolean isRemoved() {
		return removed;
	}
	// if added indicate so with the home list
	public void setAdded( boolean added ) {
		this.added = added;
		if( added )
			home.add( this );
		else
			home.purgeAdd( this );
	}
	public void setHome( Home v ) {
		home = v;
	}
	// if modified indicate so with the home list
	public void setModified( boolean modified ) {
		this.modified = modified;
		if( modified )
			home.modify( this );
	}
	public void setPrimaryKey( Object o ) {
		primaryKey = o;
	}
	// static member count
	public void setReadOrderPrimaryKey() {
		setPrimaryKey( new Integer( count++ ) );
	}
	// remove from the home list
	public void setRemoved( boolean removed ) {
		this.removed = removed;
		if( removed )
			home.remove( this );
	}
}
