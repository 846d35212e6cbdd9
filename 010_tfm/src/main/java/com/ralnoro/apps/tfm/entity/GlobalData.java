package com.ralnoro.apps.tfm.entity;

/**
A set of data objects representing global application data.

@see Data
*/
public class GlobalData extends Data {
  //
  // Fields named after the database columns.

  public String varname;
  public String value;

/**Create a data object for the specified global variable.*/
  public GlobalData( String varname, String value) {
    this.varname = varname;
    this.value = value;
    // varname is the primary key, so two globals with the same name share one key.
    setPrimaryKey( varname);
  }

/**Return a string that describes this object.*/
  public String toString() {
    StringBuffer sb = new StringBuffer( "GlobalData (");
    sb.append( "varname=").append( varname);
    sb.append( ",value=").append( value);
    sb.append( ')');
    return sb.toString();
  }
}
