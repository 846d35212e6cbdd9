// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.ip.engine.jgroups.JGroupsClusterSupport: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.api.servers.ip.engine.jgroups;

public class JGroupsClusterSupport {
    protected org.jgroups.JChannel mChannel;
    protected org.jgroups.blocks.DistributedHashtable mDataHash;
    protected org.jgroups.JChannel mExecutionChannel;
    protected String mGroupName;
    protected org.jgroups.JChannel mHashChannel;
    protected long mTimeOutMS;
    public JGroupsClusterSupport(String a0, String a1, long a2) {
    }
    public JGroupsClusterSupport() {
    }
    protected void createHashChannel(String a0) throws org.jgroups.ChannelClosedException, org.jgroups.ChannelException {
        throw new UnsupportedOperationException("JGroupsClusterSupport.createHashChannel: not available in this stand-in");
    }
    protected void createMainChannel(String a0) throws org.jgroups.ChannelException {
        throw new UnsupportedOperationException("JGroupsClusterSupport.createMainChannel: not available in this stand-in");
    }
    public boolean isMasterServer() {
        throw new UnsupportedOperationException("JGroupsClusterSupport.isMasterServer: not available in this stand-in");
    }
}
