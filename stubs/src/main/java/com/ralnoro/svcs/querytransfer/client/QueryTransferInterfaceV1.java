// Stand-in for the maker's platform class com.ralnoro.svcs.querytransfer.client.QueryTransferInterfaceV1:
// the query transfer service, which takes a query and the answers to its own prompts. This stand-in
// serves a folder of this machine (QueryTransferServiceContext):
//   prompts.properties        its prompts: prompt.<id>=<label>;text   (each needs an answer)
//   exports/export-<n>.xml    what each consumePromptResponse hands it: the information map, the
//                             user's selection, the prompt answers, the columns and the query
// A call before the user's credential is set answers FAILURE_AUTH; prompts left without an answer
// answer FAILURE_REPROMPT with the prompts again.
package com.ralnoro.svcs.querytransfer.client;

import com.ralnoro.servlet.beans.Html;

/**
 * Keeps the state of one interaction in fields filled by the setters. fetchPrompt and
 * validatePromptResponse need setAuthUserName first. consumePromptResponse reruns validation
 * before writing. interactionComplete clears everything but the locale and the log user.
 */
public class QueryTransferInterfaceV1 {
    /** The outcome a query-transfer response reports. */
    public enum Status { SUCCESS, FAILURE_TERMINAL, FAILURE_AUTH, FAILURE_REPROMPT }

    private final java.io.File _folder;
    private java.util.Locale _locale;
    private String _logUser;
    private String _authUserName;
    private String _authDomain;
    private String _infoMapUrl;
    private String _infoMapLabel;
    private String _selectionContext;

    public QueryTransferInterfaceV1(java.io.File folder) {
        _folder = folder;
    }

    /**
     * The log user is set even when the version is refused; the list must hold the Long 1, so an
     * Integer 1 gets FAILURE_TERMINAL.
     */
    public Response negotiateProtocol(java.util.List a0, String a1) throws WebServiceException {
        _logUser = a1;
        return a0 != null && a0.contains(Long.valueOf(getVersion()))
            ? new Response(Status.SUCCESS, null)
            : new Response(Status.FAILURE_TERMINAL, "Only version " + getVersion() + " of the protocol is served");
    }
    public long getVersion() {
        return 1L;
    }
    public String echo(String a0) {
        return a0;
    }
    /** The interaction is over: what it was told of the user and the map is forgotten. */
    public void interactionComplete() {
        _authUserName = null;
        _authDomain = null;
        _infoMapUrl = null;
        _infoMapLabel = null;
        _selectionContext = null;
    }
    public void setAuthDomain(String a0) {
        _authDomain = a0;
    }
    /** The password is not kept: the files of this machine's service need none. */
    public void setAuthPassword(String a0) {
    }
    public void setAuthUserName(String a0) {
        _authUserName = a0;
    }
    public void setIMapExtendedAttributes(Object a0) throws com.ralnoro.iquery.metadata.MetadataException, java.rmi.RemoteException {
        _infoMapLabel = a0 instanceof com.ralnoro.iquery.metadata.business.InformationMap
            ? ((com.ralnoro.iquery.metadata.business.InformationMap) a0).getLabel() : String.valueOf(a0);
    }
    public void setInformationMapURL(String a0) {
        _infoMapUrl = a0;
    }
    public void setLocale(java.util.Locale a0) {
        _locale = a0;
    }
    public void setLogUser(String a0) {
        _logUser = a0;
    }
    public void setUserSelectionContext(String a0) {
        _selectionContext = a0;
    }

    /** The service's prompts, none answered yet, for the columns offered. */
    public PromptResponse fetchPrompt(java.util.List a0) {
        if (_authUserName == null) {
            return new PromptResponse(Status.FAILURE_AUTH, "No user signed on", null, a0);
        }
        com.ralnoro.prompts.groups.PromptGroup group = new com.ralnoro.prompts.groups.PromptGroup();
        java.util.Properties p = new java.util.Properties();
        java.io.File file = new java.io.File(_folder, "prompts.properties");
        try (java.io.Reader in = new java.io.InputStreamReader(new java.io.FileInputStream(file), java.nio.charset.StandardCharsets.UTF_8)) {
            p.load(in);
        } catch (java.io.IOException e) {
            return new PromptResponse(Status.FAILURE_TERMINAL, "The prompts of the service can't be read: " + e.getMessage(), null, a0);
        }
        // Sorted keys give a fixed prompt order; only the label before the first ';' is kept, so
        // prompt.city=City;text makes prompt city labelled City.
        for (String key : new java.util.TreeSet<>(p.stringPropertyNames())) {
            if (key.startsWith("prompt.")) {
                com.ralnoro.prompts.definitions.TextDefinition prompt = new com.ralnoro.prompts.definitions.TextDefinition();
                prompt.setPromptName(key.substring(7));
                prompt.setPromptLabel(p.getProperty(key).split(";")[0].trim(), null);
                prompt.setRequired(true);
                group.addPromptDefinition(prompt);
            }
        }
        return new PromptResponse(Status.SUCCESS, null, new com.ralnoro.prompts.PromptValues(group), a0);
    }

    /** Each prompt needs an answer; the columns chosen are those offered. */
    public PromptResponse validatePromptResponse(java.util.List a0, com.ralnoro.prompts.PromptValuesInterface a1) {
        if (_authUserName == null) {
            return new PromptResponse(Status.FAILURE_AUTH, "No user signed on", a1, a0);
        }
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (Object o : a1.getPromptGroup().getPromptDefinitions(true)) {
            com.ralnoro.prompts.definitions.PromptDefinitionInterface d = (com.ralnoro.prompts.definitions.PromptDefinitionInterface) o;
            if (answer(a1, d).isEmpty()) {
                missing.add(d.getPromptLabel(_locale));
            }
        }
        return missing.isEmpty() ? new PromptResponse(Status.SUCCESS, null, a1, a0)
            : new PromptResponse(Status.FAILURE_REPROMPT, "No answer to " + String.join(", ", missing), a1, a0);
    }

    /** Writes what it is handed into the folder's exports/export-<n>.xml. */
    public PromptResponse consumePromptResponse(java.util.List a0, com.ralnoro.prompts.PromptValuesInterface a1, String a2) {
        PromptResponse checked = validatePromptResponse(a0, a1);
        if (checked.getStatus() != Status.SUCCESS) {
            return checked;
        }
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        b.append("<QueryTransfer user=\"").append(Html.escape(_logUser)).append("\" authUser=\"").append(Html.escape(_authUserName))
            .append("\" authDomain=\"").append(Html.escape(_authDomain)).append("\" infoMap=\"").append(Html.escape(_infoMapUrl))
            .append("\" infoMapLabel=\"").append(Html.escape(_infoMapLabel)).append("\">\n");
        b.append("  <Selection>").append(Html.escape(_selectionContext)).append("</Selection>\n");
        for (Object o : a1.getPromptGroup().getPromptDefinitions(true)) {
            com.ralnoro.prompts.definitions.PromptDefinitionInterface d = (com.ralnoro.prompts.definitions.PromptDefinitionInterface) o;
            b.append("  <Answer prompt=\"").append(Html.escape(d.getPromptName())).append("\" label=\"").append(Html.escape(d.getPromptLabel(_locale)))
                .append("\">").append(Html.escape(answer(a1, d))).append("</Answer>\n");
        }
        for (Object o : a0) {
            ColumnDescriptor c = (ColumnDescriptor) o;
            b.append("  <Column id=\"").append(Html.escape(c.getIntraModelID())).append("\" column=\"").append(Html.escape(c.getPhysColumnName()))
                .append("\" resultSetID=\"").append(Html.escape(c.getResultSetID())).append("\"/>\n");
        }
        // A leading XML declaration of the query is stripped so the file has only its own; a null
        // query leaves the Query element empty.
        b.append("  <Query>\n").append(a2 == null ? "" : a2.replaceFirst("^<\\?xml[^>]*\\?>\\s*", "")).append("\n  </Query>\n</QueryTransfer>\n");
        java.io.File exports = new java.io.File(_folder, "exports");
        try {
            // The class lock makes finding the first free number and writing one step across
            // instances, so with export-1 and export-3 present the next is export-2.
            synchronized (QueryTransferInterfaceV1.class) {
                java.nio.file.Files.createDirectories(exports.toPath());
                int n = 1;
                while (new java.io.File(exports, "export-" + n + ".xml").exists()) {
                    n++;
                }
                java.nio.file.Files.write(new java.io.File(exports, "export-" + n + ".xml").toPath(), b.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            return new PromptResponse(Status.FAILURE_TERMINAL, "The export can't be written: " + e.getMessage(), a1, a0);
        }
        return new PromptResponse(Status.SUCCESS, null, a1, a0);
    }

    /** The prompt's answer as text ("" for none). */
    private static String answer(com.ralnoro.prompts.PromptValuesInterface values, com.ralnoro.prompts.definitions.PromptDefinitionInterface d) {
        try {
            Object v = values.isPromptValueSet(d) ? values.getPromptValueAsString(d) : null;
            return v == null ? "" : String.valueOf(v).trim();
        } catch (com.ralnoro.prompts.PromptValueNotFoundException e) {
            return "";
        }
    }

}
