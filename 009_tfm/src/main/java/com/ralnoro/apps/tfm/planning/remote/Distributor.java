package com.ralnoro.apps.tfm.planning.remote;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A Distributor hands out RequestProcessor
 * implementation.
 */
public class Distributor 
    extends UnicastRemoteObject
    implements DistributorInterface
{
    /** The Controller handed to each RequestProcessor */
    protected transient Controller controller ;

    /** The port for this Distributor */
    protected transient int port ;

    /**
     * Leaves controller null, so processors handed out by this instance receive a null controller.
     */
    public Distributor( int port )
	throws RemoteException
    {

	// Exports this object on the given port; port 0 lets the RMI runtime choose one.
	super( port ) ;
	
	this.port = port ;	
	
    }
			
    public Distributor( int port, Controller controller )
	throws RemoteException
    {

	super( port ) ;
	
	this.controller = controller ;
	
	this.port = port ;
			
    }

    // Methods below Implement DistributorInterface

    public synchronized RequestProcessorInterface getRequestProcessor( String id )
	throws RemoteException
    {
	// A new RequestProcessor is created on every call; none are reused.
	return new RequestProcessor( port, id, controller ) ;	
	
    }
}
