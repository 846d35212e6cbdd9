package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * Loads configured ports, and multicast address, in order that they be
 * shared across the WRS Scheduling.
 */
class PortsHandler {
	/**
	 * Each index selects a slot in PORT_PROP_NAMES, PORT_PROP_OVERRIDE_NAMES and
	 * EMERGENCY_DEFAULT_PORTS, so the order must match: main is port1 or 7570, execution port2 or
	 * 7571, hash port3 or 7572.
	 */
	public static enum PortName {
		main(0),
		execution(1),
		hash(2);
    	
    	PortName(int i){
    		_index = i;
    	}    	
    	private int getIndex(){
    		return _index;
    	}
    	
    	private int _index;
	}

	// port properties, each of which can be overridden by an ".override" property
	private static final String BASE = "webapp.wrs.ip.scheduling.port";
	/**
	 * BASE + '1' is String plus char concatenation, giving "webapp.wrs.ip.scheduling.port1".
	 */
	private static final String[] PORT_PROP_NAMES = new String[]{ BASE + '1', BASE + '2', BASE + '3' };
	private static final String[] PORT_PROP_OVERRIDE_NAMES = new String[]{
		PORT_PROP_NAMES[0] + ".override",
		PORT_PROP_NAMES[1] + ".override",
		PORT_PROP_NAMES[2] + ".override" };
	
	// Ports used when no property is defined
	private static final int[] EMERGENCY_DEFAULT_PORTS = new int[]{ 7570, 7571, 7572 };
	
	private static final String PROP_NAME_MULTICAST_ADDR = "multicast.address";
	
	// Use this property to override the multicast address
	private static final String MULTICAST_ADDR_OVERRIDE =
		PropertyHelper.getProperty("wrs.scheduling.inProcess.cluster.override.multicast.address", null);
	
	// Keep a singleton
	private static PortsHandler _instance;
	/**
	 * Synchronized on the class so concurrent first calls still create a single shared instance.
	 */
	public static synchronized PortsHandler instance() {
		if( _instance == null )
			_instance = new PortsHandler();
		return _instance;
	}
	
	// data
	private int[] _ports;
	
	private PortsHandler(){
	} 
	
	/**
	 * Retrieve the port required for each named port, initializing from properties as required.
	 * @param portName the named port.
	 * @return the port number.
	 */
	public synchronized int getPort( PortName portName ) {
		// Ports are read once, under the instance lock. Property changes made after the first call
		// are not seen.
		if( _ports == null )
			initPorts();
		return _ports[ portName.getIndex() ];
	}
	
	/**
	 * Initialize the ports from properties.
	 */
	private void initPorts() {
		// parse the int properties
		int len = PORT_PROP_NAMES.length;
		_ports = new int[ len ];
		for( int i = 0; i < len; i++ ) {
			// -1 means undefined. The override property wins, then the base property, then the
			// built-in default. A property explicitly set to -1 is also treated as undefined.
			int port = PropertyHelper.getPropertyAsInt( PORT_PROP_OVERRIDE_NAMES[i], -1 );
			if( port == -1 )
				port = PropertyHelper.getPropertyAsInt( PORT_PROP_NAMES[i], -1 );
			if( port == -1 ) {
				// if property is undefined, then warn this
				port = EMERGENCY_DEFAULT_PORTS[i];
				getLog().log( Log.WARN,
						"Property (", PORT_PROP_NAMES[i], ") undefined, defaulting to: ", port );
			}
			_ports[i] = port;
		}
	}
	
	/**
	 * Access a log without a session.
	 * 
	 * @return <tt>Log</tt> for logging.
	 */
	private Log getLog() {
		return SessionScopeManager.getLogWOSession(this);
	}
	
    public String getMCastAddr(){
    	// check for override first
    	String s;
    	// The override is read once at class load. An empty override falls back to the
    	// multicast.address property on every call.
    	if( CommonUtils.isNotEmpty(MULTICAST_ADDR_OVERRIDE) )
    		s = MULTICAST_ADDR_OVERRIDE;
    	else
    		s = PropertyHelper.getProperty(PROP_NAME_MULTICAST_ADDR);  
    	return s; 
    }

	/**
     * Describe the multicast address and ports.
     * 
     * @return multi-line string describing the multicast address and ports.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Scheduling multicast details: mcast addr(").append(getMCastAddr()).append(")");
        sb.append("\n\tmulticast ports: ");
        sb.append(getPort(PortName.main)).append(", ");
        sb.append(getPort(PortName.execution)).append(", ");
        sb.append(getPort(PortName.hash));
        return sb.toString();
    }
}
