package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.scheduler.api.servers.ip.engine.RunningJobResourceRequirements;
import com.ralnoro.scheduler.api.servers.ip.engine.jgroups.JGroupsClusterSupport;
import com.ralnoro.svcs.cluster.DefaultMulticastProperties;

import java.util.Random;

import org.jgroups.ChannelClosedException;
import org.jgroups.ChannelException;
import org.jgroups.JChannel;
import org.jgroups.blocks.DistributedHashtable;
import org.w3c.dom.Element;

/**
 * Acts as an intermediary between a JGroupsClusterSupport and this WRSExecutionProvider.
 */
final class WRSClusterSupport extends JGroupsClusterSupport {

	/** When true, indicates if the webapp (so all of WRS) can be clustered.  Set this to true when your
	    repository, artifacts, and ad hoc directories are on a shared file system and accessible to all
	    of your WRS webapp instances
	 */
	private static boolean WRS_WIDE_CLUSTERED = PropertyHelper.getPropertyAsBool("webapp.wrs.clustered", false);
	
	
	// When true, this server instance is open for clustering from other servers.  Defaults to webapp.wrs.clustered.
	// Set this directly to false when you know your WRS webapp is clustered, but you don't want to support cluster
	// functionality on this server instance
	private static boolean SUPPORT_CLUSTERED = PropertyHelper.getPropertyAsBool("wrs.scheduling.inProcess.cluster.support", WRS_WIDE_CLUSTERED);
	
	// In addition to calculating the job score, this will also prefer to send job runs to NON MASTER servers instead
	// of the master server (adjusts scores min 1 point)
	// NOTE: only consulted when wrs.scheduling.inProcess.cluster.support=true
	private final static boolean FAVOR_NON_MASTER	= PropertyHelper.getPropertyAsBool("wrs.scheduling.inProcess.cluster.favorNonMaster", true);
	
	// When true, just uses WIP channel information...otherwise uses the wrs.scheduling.inProcess.cluster.jgroupsOverrideConfig
	// system override
	private final static boolean USE_WIP_CHANNEL_CONFIG = PropertyHelper.getPropertyAsBool("wrs.scheduling.inProcess.cluster.useWipChannelConfig", true);
			
	// The JGroups cluster name, reused by the JGroupsClusterSupport to add "Hash" and "Execution" based on
	// cluster behaviour.
	// NOTE: only consulted when wrs.scheduling.inProcess.cluster.support=true
	private final static String JGROUP_NAME	= PropertyHelper.getProperty("wrs.scheduling.inProcess.cluster.jgroupClusterName", "WRS_IP_Scheduling");
	
	// Jgroups timeout for hash requests
	// NOTE: only consulted when wrs.scheduling.inProcess.cluster.support=true
	private final static int TIMEOUT_MSEC = PropertyHelper.getPropertyAsInt("wrs.scheduling.inProcess.cluster.timeoutMsec", 5000);

	// Log level used for any debugging code.
	private static final int DEBUG_DETAILS_LOG_LEVEL = WRSExecutionProvider.DEBUG_DETAILS_LOG_LEVEL;

	// State
	private WRSExecutionProvider _executionProvider;
	private Log _sessionlessLog;
	/**
	 * The generator is seeded from the clock so servers started at different times draw different
	 * score noise.
	 */
	private Random _random = new Random(System.currentTimeMillis());
	/**
	 * The CPU count is read once at construction and never refreshed.
	 */
	private int _numCPUs = Runtime.getRuntime().availableProcessors();
	
	/**
	 * Returns null if no cluster support is requested, or the cluster support object otherwise.
	 */
	public static WRSClusterSupport determineClusterSupport() throws ChannelException{
		
		// The result stays null whenever cluster support is turned off, so callers must check for
		// null.
		WRSClusterSupport result;
		
		if (SUPPORT_CLUSTERED) {
			
			// Channel properties are resolved here and passed to the parent constructor, which
			// uses them to create the channels.
			result = new WRSClusterSupport(JGROUP_NAME, determineChannelProperties(), TIMEOUT_MSEC);
		} else {
			
			// Returns null when the user has chosen not to use cluster support
			result = null;
		}
		
		return result;
	}
	
	private WRSClusterSupport(String jGroup_Name, String jgroupsOverrideConfig, long timeoutMsec) throws ChannelException {
		super(jGroup_Name, jgroupsOverrideConfig, timeoutMsec);
		
		_sessionlessLog = SessionScopeManager.getLogWOSession(this);
		
		if (_sessionlessLog.willLog(DEBUG_DETAILS_LOG_LEVEL)) {
		
			// determineChannelProperties runs a second time here, so an override is logged again
			// at debug level.
			_sessionlessLog.log(DEBUG_DETAILS_LOG_LEVEL, "DEBUG: IP Scheduling CLUSTER support.  group name(", JGROUP_NAME, "), channelProperties(", determineChannelProperties(), ") ", PortsHandler.instance());
		}
	}

	/**
	 * Entry point for setting through java system properties an override
	 */
	private static String determineChannelProperties(){
		
		String result;
		
		if (USE_WIP_CHANNEL_CONFIG) {
			
			result = "";
			
		} else {
			
			StringBuilder propertiesSb = new StringBuilder();
			
			// Any overrides?
			String overrideConfig = PropertyHelper.getProperty("wrs.scheduling.inProcess.cluster.jgroupsOverrideConfig");
			
			// With no override set, the result is "", so createMainChannel and createHashChannel
			// still take the in-memory configuration path.
			if (CommonUtils.isNotEmpty(overrideConfig)){
				
				propertiesSb.append(overrideConfig);
				SessionScopeManager.getLogWOSession(WRSClusterSupport.class).log(Log.WARN, "DEBUG OVERRIDE in place.  Using the following for scheduling jgroups configuration(", propertiesSb, ")");
			}
			
			result = propertiesSb.toString();
		}
		
		return result;
	}
	
	// For internal use.
	void setExecutionProvider(WRSExecutionProvider executionProvider){
		
		// This must be called before getAcceptJobScore, redeployFlowsFromExternalSource or
		// toString, all of which dereference the provider.
		_executionProvider = executionProvider;
	}
	
	// Gets executed when a cluster level search for this server is made, and executed right before the job is run.  A higher score here is a better thing.
	// Scores change dynamically as jobs start and the pool reports less availability than before.
	protected int getAcceptJobScore(RunningJobResourceRequirements reqs) {
		
		// Calculate the job score!  Prefer servers that have more jobs open for work
		int jobScore = WRSExecutionProvider.MAX_BUSY - _executionProvider.getNumBusy();
		
		// Favor NON-MASTER, when we have some available execution slots
		if (jobScore > 1 && FAVOR_NON_MASTER && isMasterServer()){
			
			jobScore--;
		}

		// When there are available slots, add the # CPUs, scale up, and add some randomness to make sure
		// the same servers aren't favored all the time.
		if (jobScore > 0){
			
			// With three free slots and 4 CPUs the base is (3 + 4) * 100 = 700, and the random
			// term runs from -95 to 94, giving 605 to 794. Because that spread exceeds the
			// 100-point step per free slot, servers one slot apart can swap order.
			jobScore = (jobScore + _numCPUs) * 100 + ((_random.nextInt(190)) - 95);
		}
		
		// Let's not have negative scores
		if (jobScore < 0){
			
			jobScore = 1;
		}
		
		// For debugging load balancing
		if (_sessionlessLog.willLog(DEBUG_DETAILS_LOG_LEVEL)){
			
			_sessionlessLog.log(DEBUG_DETAILS_LOG_LEVEL, "DEBUG: jobScore: " , jobScore , ", isMaster: " , isMasterServer());
		}
		
		return jobScore;
	}
	
	// This reuses the same network host and ports, but uses configuration XML pre built in memory, to maximize the same config as WIP (meaning, including
	// the IP stack) and use that with the existing JGroupsClusterSupport API
	@Override
	protected void createHashChannel(String jgroupsOverrideConfig) throws ChannelClosedException, ChannelException {
		
		// An empty string selects the in-memory multicast configuration below.
		// determineChannelProperties returns "" both in WIP mode and when no override is set; a
		// null value falls through to the parent's handling.
		boolean wipConfig = jgroupsOverrideConfig != null && jgroupsOverrideConfig.length() == 0;
		
		if (wipConfig){
			
			PortsHandler portsHandler = PortsHandler.instance();
			String mCastIP = portsHandler.getMCastAddr();
			int port = portsHandler.getPort(PortsHandler.PortName.hash);
			
			DefaultMulticastProperties mcastProps = new DefaultMulticastProperties();
			mcastProps.setAddress(mCastIP);
			mcastProps.setPort(port);
			
			Element propsXML = mcastProps.getPropertiesElement();
			
			mHashChannel = new JChannel(propsXML);
			mHashChannel.setOpt(5, Boolean.TRUE);
			// The "Hash" and "Execution" suffixes keep each channel in its own group, separate
			// from the main group name.
			mHashChannel.connect(mGroupName + "Hash");
			mDataHash = new DistributedHashtable(mHashChannel, false, mTimeOutMS );
			mDataHash.start(mTimeOutMS);
			
		} else {

			super.createHashChannel(jgroupsOverrideConfig);
		}
	}
	
	// This reuses the same network host and ports, but uses configuration XML pre built in memory, to maximize the same config as WIP (meaning, including
	// the IP stack) and use that with the existing JGroupsClusterSupport API
	@Override
	protected void createMainChannel(String jgroupsOverrideConfig) throws ChannelException {
		
		// Same empty-string rule as createHashChannel.
		boolean wipConfig = jgroupsOverrideConfig != null && jgroupsOverrideConfig.length() == 0;
		
		if (wipConfig){
			
			PortsHandler portsHandler = PortsHandler.instance();
			String mCastIP = portsHandler.getMCastAddr();
			int port = portsHandler.getPort(PortsHandler.PortName.main);
			int executionPort = portsHandler.getPort(PortsHandler.PortName.execution);
			
			DefaultMulticastProperties mcastProps = new DefaultMulticastProperties();
			mcastProps.setAddress(mCastIP);
			mcastProps.setPort(port);
			
			Element propsXML = mcastProps.getPropertiesElement();
			
			mChannel = new JChannel(propsXML);
			mChannel.setOpt(5, Boolean.TRUE);
			mChannel.connect(mGroupName);
			
			// The main channel's XML has already been built, so changing the port here only
			// affects the execution channel, which shares every other multicast setting.
			mcastProps.setPort(executionPort);
			
			Element executionPropsXML = mcastProps.getPropertiesElement();
			mExecutionChannel = new JChannel(executionPropsXML);
			mExecutionChannel.setOpt(5, Boolean.TRUE);
			mExecutionChannel.connect(mGroupName + "Execution");			
		} else {
		
			super.createMainChannel(jgroupsOverrideConfig);
		}
	}

	// Called when the cluster master changes; delegates redeploying the flows to the execution provider.
	protected void redeployFlowsFromExternalSource(){
		
		_executionProvider.clusterMasterChangeRedeployFlows();
	}
	
	@Override
	public String toString(){

		StringBuilder result = new StringBuilder();
		
		result.append("In Process CLUSTER Support...");
		result.append("\n\tcurrent busy/max busy: ")
			.append(_executionProvider.getNumBusy())
			.append(" / ")
			.append(WRSExecutionProvider.MAX_BUSY);

		result.append("\n\tis currently master: ")
			.append(isMasterServer());
		
		return result.toString();
	}
}
