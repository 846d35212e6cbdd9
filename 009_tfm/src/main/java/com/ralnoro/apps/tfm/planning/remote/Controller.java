package com.ralnoro.apps.tfm.planning.remote;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * A Controller manages sessions and publishes a
 * Distributor in the RMI registry.
 */
public class Controller
{
  public static final String RB_KEY = "Controller.";
    
  static Category cat = Category.getInstance( "com.ralnoro.apps.tfm.planning.remote.Controller" );

    /** The TFMContext that this controller is operating on */
    protected TFMContext tfmContext;
    
    /** The active session IDs */
    protected List sessionIDList ;

    /** The distributor distributing RequestProcessor */
    protected Distributor distributor ;

    /** The registry the distributor is bound in, kept so that it is not collected and unexported */
    protected Registry registry ;

    /**
     * Starts the Distributor and binds it in the RMI registry. A RemoteException from exporting or
     * binding propagates to the caller.
     */
    public Controller( TFMContext tfmc )
	throws RemoteException
    {
	super();
	
	this.tfmContext = tfmc ;
	
	startDistributor() ;
	
    }

    /**
     * Duplicate ids are ignored. The list is a plain ArrayList, so every access goes through
     * synchronized methods.
     */
    public synchronized void addSession( String s )
    {
	if ( ! sessionIDList.contains( s ) )
	{
	    sessionIDList.add( s ) ;
	}		
    }

    public synchronized void addSession( HttpSession s )
    {
	
	String id = s.getId() ;
	
	addSession( id ) ;
		
    }

    public TFMContext getTFMContext()
    {
	return this.tfmContext ;
    }
    
    public synchronized boolean isSessionInUse( String id )
    {
	
	return sessionIDList.contains( id ) ;
	
    }

    public synchronized void removeSession( String id )
    {
	
	sessionIDList.remove( id ) ;
	
    }
    
    protected void startDistributor() 
	throws RemoteException
    {
	// Created before the Distributor receives this controller.
	sessionIDList = new ArrayList() ;
	
	// This is the port the Distributor object is exported on. It is separate from the registry
	// port read from "rmi.port".
	int remotePort = tfmContext.getRMIRemotePort() ;
	
	this.distributor = new Distributor( remotePort, 
					    this ) ;

	cat.info( Message.format( RB.getStringResource( RB_KEY, "info.remotePort.txt" ),
		  String.valueOf( remotePort ) ) );
		
	// tfmContext must be a Properties. "rmi.port" must be present and numeric, otherwise
	// Integer.valueOf throws a NumberFormatException that is not caught here.
	registry = null ;

	// Port for registry
	int port = Integer.valueOf( tfmContext.getProperty( "rmi.port" ) ).intValue() ;
	// Name of Distributor
	String registryURL = tfmContext.getProperty( "rmi.name" ) ;
	String remoteHost = tfmContext.getProperty( "rmi.host" ) ;    
	boolean hasOldRegistry = false ;
	
	// A registry is already running if the port accepts a connection
	try
	{
	    // Any listener on the local port counts as an existing registry, not only an RMI registry.
	    Socket socket = new Socket( InetAddress.getLocalHost(),
					port ) ;

	    hasOldRegistry = true ;      
	    
	    socket.close() ;
	}
	catch ( IOException ioe )
	{

	    hasOldRegistry = false ;
	}

	if ( hasOldRegistry )
	{

	    Message message = new Message( RB.getResources(),  "Controller.info.exist.txt", 
					   String.valueOf( port ) ) ;
	    
	    String s = message.toString() ;
	    
	    cat.info( s ) ;
      
            // getRegistry only builds a reference and does not contact the port, so a listener
            // that is not a registry fails at rebind.
            registry = LocateRegistry.getRegistry( port ) ;
            
	}
	else
	{
	  Message message = new Message( RB.getResources(),  "Controller.info.start.txt", 
					 String.valueOf( port ) ) ;
	    
	    String s = message.toString() ;
	    
	    cat.info( s ) ;
	    
	    // Create and start registry
            registry = LocateRegistry.createRegistry( port );
	}

	// rebind replaces any object already bound under this name.
	registry.rebind( registryURL, distributor ) ;	
    }
 


}
