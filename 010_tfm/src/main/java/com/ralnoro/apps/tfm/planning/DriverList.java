/*
 * Holds the active drivers of one structure, read from the DRIVER entity home when the object is
 * built. Each driver is stored under its record id as a decimal string. Lookups work by that key,
 * by position, or by dimension and member. loadExecutables walks the same list and stores each
 * driver's executable in the compiler cache under its expression. setList replaces the whole list,
 * and every later lookup reads the new one.
 */
package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.TFMDataObject;
import com.ralnoro.apps.tfm.entity.DriversData;
import com.ralnoro.apps.tfm.entity.DriversHome;
import com.ralnoro.apps.tfm.matrix.CompilerCache;
import com.ralnoro.apps.tfm.util.ServletTimer;
import com.ralnoro.apps.tfm.util.TimedOperation;
import com.ralnoro.collection.AssociationList;
import com.ralnoro.collection.StringCollection;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;

public class DriverList extends TFMDataObject
{

  public static final String RB_KEY = "DriverList.";
  /**
   * Keys are Integer.toString of the record id, so record 42 sits under "42"; values are Driver
   * objects in load order.
   */
  public AssociationList driverlist = new AssociationList();

  // constructor
  //

  public DriverList(TFMContext tfmc, int structid) throws SQLException
  {
    super(tfmc);
    // The load runs inside the constructor, so a SQLException from the lookup ends construction
    // with no object.
    load(structid);
  }

  /**
   * Cached Class object for DriversHome, filled the first time load resolves it and reused after
   * that.
   */
  static Class driversHomeClass;
  /**
   * Rethrows a missing class as NoClassDefFoundError, an unchecked error, so load need not declare
   * ClassNotFoundException.
   */
  static Class classForName( String className )
  {
    try
    {
      return Class.forName(className);
    }
    catch( ClassNotFoundException forName )
    {
      throw new NoClassDefFoundError( forName.getMessage() );
    }
  }
  
  // methods
  //

  public Driver getDriver(int key)
  {
    // Converts to the key form load uses, so getDriver(42) and getDriver("42") reach the same
    // entry.
    String keyString = Integer.toString( key );
    return getDriver( keyString );
    
  }

  public Driver getDriver(String key)
  {
    return (Driver)driverlist.get(key);
  }

  /*
   * Finds the driver for the given dimension and member, or null.
   */
  public Driver getDriver( String dim, String mem )
  {
    Driver driver = null;
    Enumeration e = driverlist.getKeys();
    // Scans in key order and stops at the first hit: if two drivers share dimension and member,
    // the earlier one wins; with no match, null is returned.
    while ( e.hasMoreElements() )
    {
      String id = (String) e.nextElement();
      Driver d = (Driver) driverlist.get( id );
      String tmpDim = d.getDimension();
      String tmpMem = d.getMember();
      if ( tmpDim.equals(dim) && tmpMem.equals(mem) )
      {
        driver = d;
        break;
      }
      
    }
    
    return driver;
  }

  public int getDriverID(int idx)
  {
    // Reverses the Integer.toString done in load, turning the key at position idx back into the
    // numeric record id.
    return Integer.parseInt( driverlist.getKey(idx) );
  }

  public int getDriverID(String key)
  {
    Driver d = (Driver)driverlist.get(key);
    return d.getID();
  }

  public String getDriverName(int idx)
  {
    String id = driverlist.getKey(idx);
    Driver d = (Driver)driverlist.get(id);
    return d.getName();
  }

  public String getDriverName(String key)
  {
    Driver d = (Driver)driverlist.get(key);
    return d.getName();
  }

  public StringCollection getDriverNames()
  {
    StringCollection sc = new StringCollection();
    Enumeration e = driverlist.getKeys();
    while(e.hasMoreElements())
    {
      String id = (String)e.nextElement();
      Driver d = (Driver)driverlist.get(id);
      sc.add( d.getName() );
    }
    return sc;
  }

  public AssociationList getList()
  {
    return driverlist;
  }

  public void load(int structid) throws SQLException
  {
    // get datahome
    //
    DriversHome driversHome = (DriversHome) tfmContext.entity().getHome((driversHomeClass != null) ? driversHomeClass :
        (driversHomeClass = classForName("com.ralnoro.apps.tfm.entity.DriversHome")), "DRIVER");
    // load list
    //
    int idx = 0;
    String name, status, descrip, type, dimension, member, text, version;
      
    Iterator iter = driversHome.findDriversForStructure(structid).iterator();
    while (iter.hasNext()) {
      DriversData dd = (DriversData)iter.next();
      int driverId  = dd.recordid;
      name          = dd.name;
      status        = dd.status;
      descrip       = dd.descrip;      
      type          = dd.drvtype;  
      dimension     = dd.dim;
      member        = dd.member;
      text          = dd.text;
      version       = dd.version; 
      
      // skip drivers without status and draft or closed ones
      if (status == null) continue;
      // equalsIgnoreCase also skips "DRAFT" or "closed", while any other status, such as "Open",
      // is kept.
      if ((status.equalsIgnoreCase("Draft")) || (status.equalsIgnoreCase("Closed"))) continue;
      Driver d = new Driver(tfmContext);
      d.setName( name );
      d.setStatus( status );
      d.setDescription( descrip );
      d.setType( type );
      d.setDimension( dimension );
      d.setMember( member );
      d.setExpression(text);
      d.setVersion(version);
      d.setID( driverId );
      d.setStructureID( structid );
      driverlist.add( idx++, Integer.toString(driverId), d );
    }
  }

  public void loadExecutables( Structure struct )
  {
    TimedOperation timop =
        ServletTimer.start( "DriverLoadExecutables" );

    Enumeration e = driverlist.getKeys();
    while(e.hasMoreElements())
    {
      String id = (String)e.nextElement();
      Driver d = (Driver)driverlist.get(id);
      String expression = d.getExpression();

      // The property is read again for each driver; when it is set, the loop still runs but
      // nothing is stored.
      if ( tfmContext.getProperty( "SkipExecutableLoad" ) == null )
      {
        Object exe = d.getExecutable();
        CompilerCache.storeCompilation( expression, exe );
      }
    }
    // Stops the timer started under the label DriverLoadExecutables.
    timop.stop();
  }

  public void setList(AssociationList al)
  {
    driverlist = al;
  }

}
