/*
 * Registers two query templates in the inherited static templates map when the class loads, and
 * works out which machines host a server component. A component's machines are its associated
 * machine plus the members of the first software tree of type "MachineGroup". isOnSpecifiedHost
 * and getServerClusterMachine test each candidate with the inherited isLocalMachine and stop at
 * the first match. getServerClusterGroup and getServerClusterMachine look only at the machine
 * group and rethrow MdException as IllegalStateException, while getAssociatedMachines swallows it.
 */
package com.ralnoro.apps.content.migration.export.common;

import com.ralnoro.metadata.Machine;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.Tree;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class provides utility methods required to manipulate data in the metadata server
 * for SAS 9.2.
 */
public class MetadataServerUtil92 extends MetadataServerUtil {
	
	static {
		// templates to fetch the server context and server component objects
		templates.put ("ServerContext", 
				"<Templates><ServerContext Id=\"\" Name=\"\" >" +
				"<UsingComponents/>" +
				"</ServerContext><LogicalServer><UsingComponents/></LogicalServer>" +
				"<ServerComponent><AssociatedMachine/><SoftwareTrees/></ServerComponent>" +
				"<Tree><Members/></Tree>" +
				"<Tree Name=\"\" Id=\"\"/><Machine Name=\"\" Id=\"\"/><ServerComponent Name=\"\" Id=\"\"/>" +
				"</Templates>");
    	// The ServerComponent template names the component attributes and linked objects (machine,
    	// trees, properties, connections with their domains, logical server with its context,
    	// logins) to be requested along with each component.
    	templates.put("ServerComponent",
    			"<Templates>" +  
    			"<ServerComponent Id=\"\" Name=\"\" MetadataUpdated=\"\" MetadataCreated=\"\" ProductName=\"\" ClassIdentifier=\"\" SoftwareVersion=\"\">" +
    			"<AssociatedMachine></AssociatedMachine>" +
    			"<Tree Name=\"\"></Tree>" +
    			"<Properties PropertyName=\"\" ></Properties>" + // Properties of the ServerComponent
    			"<SourceConnections></SourceConnections>" + 
    			"<UsedByComponents></UsedByComponents>" +
    			"</ServerComponent>" +
    			"<Property Id=\"\" Name=\"\" DefaultValue=\"\" PropertyName=\"\"></Property>" +
    			"<TCPIPConnection Id=\"\" ApplicationProtocol=\"\" Port=\"\" HostName=\"\" Name=\"\">" +
    			"<Domain></Domain>" +
    			"</TCPIPConnection>" + 
    			"<AuthenticationDomain Id=\"\" Name=\"\"></AuthenticationDomain>" +
    			"<SASClientConnection Id=\"\" ApplicationProtocol=\"\" Port=\"\" RemoteAddress=\"\" Name=\"\">" +
    			"<Domain></Domain>" +
    			"</SASClientConnection>" +
    			"<LogicalServer Id=\"\" Name=\"\"><ServerContext></ServerContext></LogicalServer>" +
    			"<Transformation Name=\"\"><TransformationSources></TransformationSources></Transformation>" +
    			"<Login Id=\"\" Name=\"\" UserID=\"\"><AssociatedIdentity></AssociatedIdentity></Login>" +
    			"<Person Name=\"\"></Person>" +
    			"<IdentityGroup Name=\"\"></IdentityGroup>" +
    			"</Templates>" 
    	);
	}
	
    /** {@inheritDoc} */
    @Override
    public boolean isOnSpecifiedHost(ServerComponent sourceObject, String host, boolean selectAllMachines) {
        // Stays false when getAssociatedMachines returns null or an empty set, so a component with
        // no known machines is never on the host.
        boolean isLocalMachine = false;
        final Set machineList =  getAssociatedMachines(sourceObject);
		
		if (!AnalyzerHelper.isEmpty(machineList)) {
			final Iterator macIt = machineList.iterator();
			Machine  machineMO = null;
			while (macIt.hasNext()) {
				machineMO = (Machine )macIt.next();
				// selectAllMachines is passed to isLocalMachine unchanged; the break makes the
				// result true as soon as any machine matches.
				isLocalMachine = isLocalMachine(machineMO, host, selectAllMachines);
				if (isLocalMachine) {
					break;
				}
			}
		}
        return isLocalMachine;
    }
    
	/**
	 * Gets the Set of Machines on which the given ServerComponent is on.
	 * @param serverObj the server component
	 * @return the set of machines, or null if the server component is empty
	 */
	protected Set getAssociatedMachines (ServerComponent serverObj) {
		Set machineList = null;
		if (!AnalyzerHelper.isEmpty(serverObj)) {
			try {
				// The set is created only for a non-empty component, so null means an empty
				// component, while an empty set means no machines were found; a machine that is
				// both associated and a group member is kept once if the two objects are equal.
				machineList = new HashSet();
            	final Machine machineObj = serverObj.getAssociatedMachine ();
				if (!AnalyzerHelper.isEmpty(machineObj)) {
					machineList.add(machineObj);
				}
			    final List tmpMsList = getMachines(serverObj.getSoftwareTrees());
				if (!AnalyzerHelper.isEmpty(tmpMsList)) {
					machineList.addAll(tmpMsList);
				}
			} catch (MdException ex) {
				// the machines collected so far are returned
			}
		}
		return machineList;
	}

    /**
     * Only the first tree typed "MachineGroup" counts and later trees are ignored; returns null
     * when there are no trees or no such tree.
     */
    private List getMachines (List swTrees) throws MdException{
		if (!AnalyzerHelper.isEmpty(swTrees)) {
			for (int index = 0; index < swTrees.size(); index++) {
				Tree mTree = (Tree)swTrees.get(index);
				if (mTree.getTreeType().equals("MachineGroup")) {
                    return mTree.getAssociatedObjects("Members");
				}
			}
		}
		return null;
    }
    
   
    /** {@inheritDoc} */
    @Override
    public Machine getServerClusterMachine(ServerComponent server, String hostname, boolean selectAllMachines) {
		List machines = null;
		Machine machineMO = null;
		boolean isClusterMachine = false;
		try {
			// An MdException is passed on to the caller as an unchecked exception.
			machines = getMachines(server.getSoftwareTrees());
			// Without a machine group the result is null; the component's own associated machine
			// is not tested here, unlike in isOnSpecifiedHost.
			if (machines != null) {
				for (int index = 0; index < machines.size(); index++) {
                    machineMO = (Machine)machines.get(index);
					isClusterMachine = isLocalMachine(machineMO, hostname, selectAllMachines);
					if (isClusterMachine) {
						break;
					}
				}
			} else {
				return null;
			}
		} catch (MdException ex) {
			throw new IllegalStateException(ex);
		}
		// machineMO still holds the last machine tested after a loop with no match, so the flag
		// decides whether it is returned.
		return (isClusterMachine) ? machineMO : null;
	}

    /** {@inheritDoc} */
    @Override
    public List getServerClusterGroup(ServerComponent server) {
		List machines = null;
        try {
            machines = getMachines(server.getSoftwareTrees());
        } catch (MdException ex) {
            throw new IllegalStateException(ex);
		}
        // An empty member list is reported as null, the same as a missing group.
        return (!AnalyzerHelper.isEmpty(machines)) ? machines : null;
    }

}
