/*
 * Builds an UnboundID in-memory LDAP server on the loopback address, loaded from directory.ldif.
 * An interceptor tracks, per connection, whether the last simple bind succeeded with a non-empty
 * DN. It strips entries with the object classes sasserver or sasarchivepath from search results on
 * connections that are not bound that way. Tests call start with port 0; main runs it by hand.
 */
package com.ralnoro.apps.treader;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindResult;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldif.LDIFReader;
import java.net.InetAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The directory server of the IOM and by-reference readers, in memory on this machine, loaded with
 * directory.ldif. Server and archive path entries are read by logged-in users only; anyone may look
 * up the users. Run it with the port as argument (10389 when none), as the README says.
 */
public final class LdapDirectory {
    private LdapDirectory() {
    }

    public static InMemoryDirectoryServer start(int port) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=Example");
        // A null schema turns off schema checking, so the LDIF can use its own object classes.
        config.setSchema(null);
        // Listens on loopback only; port 0 lets the system choose, and getListenPort reports the
        // port actually taken.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
        // IDs of connections whose last bind succeeded with a DN; it is a concurrent set because
        // interceptor callbacks can come from different connection threads.
        Set<Long> loggedIn = ConcurrentHashMap.newKeySet();
        config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
            @Override
            public void processSimpleBindResult(InMemoryInterceptedSimpleBindResult bind) {
                // An anonymous bind (empty DN) succeeds but does not count. Any failed or
                // anonymous bind removes the connection again, so a later wrong password withdraws
                // earlier access.
                if (bind.getResult().getResultCode() == ResultCode.SUCCESS && !bind.getRequest().getBindDN().isEmpty()) {
                    loggedIn.add(bind.getConnectionID());
                } else {
                    loggedIn.remove(bind.getConnectionID());
                }
            }

            @Override
            public void processSearchEntry(InMemoryInterceptedSearchEntry entry) {
                if (!loggedIn.contains(entry.getConnectionID())
                        && (entry.getSearchEntry().hasObjectClass("sasserver") || entry.getSearchEntry().hasObjectClass("sasarchivepath"))) {
                    // Setting the entry to null drops it from the search results, so unbound
                    // clients see no such entry instead of getting an error.
                    entry.setSearchEntry(null);
                }
            }
        });
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        // Passing true clears any existing data before the LDIF is imported.
        server.importFromLDIF(true, new LDIFReader(LdapDirectory.class.getResourceAsStream("/directory.ldif")));
        server.startListening();
        return server;
    }

    public static void main(String[] args) throws Exception {
        // Defaults to 10389; a non-numeric argument makes parseInt throw before anything starts.
        InMemoryDirectoryServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 10389);
        // Prints the port actually bound, which differs from the argument when the argument is 0.
        System.out.println("Directory listening on ldap://localhost:" + server.getListenPort() + "/o=Example");
    }
}
