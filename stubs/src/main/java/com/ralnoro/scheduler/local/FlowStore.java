// Not a platform class: the Scheduling folder of the in-process platform (services.local), where
// the scheduling stand-ins keep what was scheduled. Each deployed flow (with its one job) is the
// file scheduling/<id>.Flow of the platform's model (Name, Server, HiddenArgs, Owner, Kind, Item,
// Command, Recurrence, Hours, Minutes, RunNow, ...); the servers are scheduling/servers.properties
// (<fqid>=<name>;<inprocess|processmanager|batch>).
package com.ralnoro.scheduler.local;

import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.local.LocalPlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class FlowStore {
    private FlowStore() {
    }

    public static File dir() {
        return new File(LocalPlatform.current().getRoot(), "scheduling");
    }

    private static File file(String id) {
        return new File(dir(), id + ".Flow");
    }

    public static synchronized boolean exists(String id) {
        return id != null && file(id).isFile();
    }

    public static synchronized Properties load(String id) {
        try {
            return LocalPlatform.load(file(id));
        } catch (ServiceException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void save(String id, Properties p) {
        try {
            LocalPlatform.store(p, file(id));
        } catch (ServiceException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void delete(String id) {
        file(id).delete();
    }

    /** The ids of the flows, in order. */
    public static synchronized List<String> ids() {
        List<String> rval = new ArrayList<String>();
        String[] names = dir().list();
        if (names != null) {
            Arrays.sort(names);
            for (String n : names) {
                if (n.endsWith(".Flow")) {
                    rval.add(n.substring(0, n.length() - ".Flow".length()));
                }
            }
        }
        return rval;
    }

    /** A new flow id: F and seven digits, one more than the highest in the folder. */
    public static synchronized String newId() {
        int max = 0;
        for (String id : ids()) {
            if (id.matches("F\\d{7}")) {
                max = Math.max(max, Integer.parseInt(id.substring(1)));
            }
        }
        String id = String.format("F%07d", max + 1);
        save(id, new Properties());
        return id;
    }

    /** The servers of the given types, in the order of their ids. */
    public static List<ServerComponent> servers(String... types) {
        List<String> wanted = Arrays.asList(types);
        List<ServerComponent> rval = new ArrayList<ServerComponent>();
        try {
            Properties p = LocalPlatform.load(new File(dir(), "servers.properties"));
            List<String> fqids = new ArrayList<String>(p.stringPropertyNames());
            java.util.Collections.sort(fqids);
            for (String fqid : fqids) {
                String[] v = p.getProperty(fqid).split(";");
                if (v.length > 1 && wanted.contains(v[1].trim())) {
                    rval.add(new ServerComponent(fqid, v[0].trim()));
                }
            }
        } catch (ServiceException e) {
            throw new IllegalStateException(e);
        }
        return rval;
    }

    public static ServerComponent server(String name) {
        try {
            for (ServerComponent s : servers("inprocess", "processmanager", "batch")) {
                if (s.getName().equals(name)) {
                    return s;
                }
            }
            return null;
        } catch (java.rmi.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The job's command line from its flow's values (see WRSCommandOptionsParser). */
    public static String command(Properties p) {
        StringBuilder b = new StringBuilder("burst".equals(p.getProperty("Kind")) ? "-burst" : "-batch");
        arg(b, "-entity", p.getProperty("Item"));
        arg(b, "-jfjob", p.getProperty("Id"));
        if (Boolean.parseBoolean(p.getProperty("PDF"))) {
            b.append(" -pdf");
        }
        arg(b, "-promptset", p.getProperty("PromptSet"));
        // the channels are kept quoted ("<id>"), and arg quotes the value itself
        arg(b, "-channel", p.getProperty("Channels", "").split(",")[0].replace("\"", ""));
        arg(b, "-channelAge", p.getProperty("ChannelAge"));
        return b.toString();
    }

    private static void arg(StringBuilder b, String name, String value) {
        if (value != null && !value.isEmpty()) {
            b.append(' ').append(name).append(" \"").append(value.replace("\"", "'")).append('"');
        }
    }

    /** The named arguments of a command line ("-name value" or "-name"; values may be quoted). */
    public static Map<String, String> parse(String command) {
        Map<String, String> rval = new java.util.LinkedHashMap<String, String>();
        List<String> words = new ArrayList<String>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(command == null ? "" : command);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        for (int i = 0; i < words.size(); i++) {
            String w = words.get(i);
            if (w.startsWith("-")) {
                boolean hasValue = i + 1 < words.size() && !words.get(i + 1).startsWith("-");
                rval.put(w.substring(1), hasValue ? words.get(++i) : "");
            }
        }
        return rval;
    }
}
