// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.TreeView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A tree view over a Swing tree model of servlet.tbeans.models.TreeNode nodes, written as plain
// HTML lists (also its toString): the children of expanded nodes are shown, the selected node is marked, and a node
// that may have children links to its expansion, and a leaf's text carries its url (data-url) for the page to pick (a
// folder's item carries its own, for a page that picks folders);
// a tree using url links shows all its nodes, each linking its text to its url (a node without one: plain text). An expansion link carries the remote script form's parameters plus
// node and expand, which servletInvocationMethod carries out before writing the tree again.
package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.tree.TreeModel;

public class TreeView extends com.ralnoro.servlet.tbeans.BaseTransformation {
    private static int _nextId = 1;

    private String _id;
    private TreeModel _model;
    private final com.ralnoro.servlet.tbeans.form.html.Form _remoteScriptForm = new com.ralnoro.servlet.tbeans.form.html.Form();
    private final Set<Object> _selected = new HashSet<Object>();
    private final Map _imageMap = new HashMap();
    private final Map _styleMap = new HashMap();
    private Object _attributeGenerator;
    private String _styleClassPrefix = "";
    private boolean _rootNodeVisible = true;
    private boolean _usingURLLinks;

    public TreeView(String id) {
        _id = id;
    }
    public TreeView() {
        synchronized (TreeView.class) {
            _id = "treeView" + (_nextId++);
        }
    }
    public Object getAttributeGenerator() {
        return _attributeGenerator;
    }
    public String getId() {
        return _id;
    }
    public java.util.Map getImageMap() {
        return _imageMap;
    }
    public javax.swing.tree.TreeModel getModel() {
        return _model;
    }
    /** The parameters the view's requests carry (addParm), e.g. where the application routes them. */
    public com.ralnoro.servlet.tbeans.form.html.Form getRemoteScriptForm() {
        return _remoteScriptForm;
    }
    public java.util.Map getStyleMap() {
        return _styleMap;
    }

    /**
     * Carries out a request of the view: parameter node names a shown node, expand=false collapses
     * it, any other value expands it. Then writes the tree again as the response.
     */
    public static void servletInvocationMethod(HttpServletRequest request, HttpServletResponse response, TreeView tree) throws IOException {
        String name = request.getParameter("node");
        TreeNode node = name == null ? null : tree.find(tree.root(), name);
        if (node != null) {
            node.setExpanded(!"false".equals(request.getParameter("expand")));
        }
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        tree.write(out);
        out.flush();
    }

    /** Writes the tree: nested lists of the nodes shown. */
    public void write(PrintWriter out) throws IOException {
        out.print("<div id=\"" + esc(_id) + "\" class=\"" + esc(_styleClassPrefix) + "treeView\">");
        TreeNode root = root();
        if (root != null) {
            out.print("<ul>");
            if (_rootNodeVisible) {
                writeNode(out, root);
            } else {
                writeChildren(out, root);
            }
            out.print("</ul>");
        }
        out.print("</div>");
    }

    private void writeNode(PrintWriter out, TreeNode node) {
        boolean expanded = node.isExpanded() || _usingURLLinks;
        out.print("<li class=\"" + esc(_styleClassPrefix) + "node" + (_selected.contains(node) ? " " + esc(_styleClassPrefix) + "selected" : "") + "\"");
        if (node.getTitle() != null) {
            out.print(" title=\"" + esc(node.getTitle()) + "\"");
        }
        if (node.getAllowsChildren() && !_usingURLLinks && node.getURL() != null) {
            out.print(" data-url=\"" + esc(node.getURL()) + "\"");
        }
        out.print(">");
        if (node.getAllowsChildren() && !_usingURLLinks) {
            out.print("<a class=\"" + esc(_styleClassPrefix) + "expander\" href=\"" + esc(requestUrl(node, !expanded)) + "\">"
                + (expanded ? "-" : "+") + "</a> ");
        }
        String text = node.getNodeText() == null ? node.getName() : node.getNodeText();
        if (_usingURLLinks && node.getURL() != null) {
            out.print("<a href=\"" + esc(node.getURL()) + "\">" + esc(text) + "</a>");
        } else if (!node.getAllowsChildren() && node.getURL() != null) {
            out.print("<span data-url=\"" + esc(node.getURL()) + "\">" + esc(text) + "</span>");
        } else {
            out.print("<span>" + esc(text) + "</span>");
        }
        if (expanded) {
            out.print("<ul>");
            writeChildren(out, node);
            out.print("</ul>");
        }
        out.print("</li>");
    }

    /** The tree as write writes it. */
    @Override
    public String toString() {
        java.io.StringWriter s = new java.io.StringWriter();
        try (PrintWriter out = new PrintWriter(s)) {
            write(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return s.toString();
    }

    private void writeChildren(PrintWriter out, TreeNode node) {
        for (Enumeration e = node.children(); e.hasMoreElements(); ) {
            Object child = e.nextElement();
            if (child instanceof TreeNode) {
                writeNode(out, (TreeNode) child);
            }
        }
    }

    /** The link of a node's expansion: relative to the page, with the remote script form's parameters. */
    private String requestUrl(TreeNode node, boolean expand) {
        TreeViewFull.RemoteScriptForm form = _remoteScriptForm;
        StringBuilder sb = new StringBuilder(form.getRemoteScriptURL() == null ? "" : form.getRemoteScriptURL());
        sb.append('?');
        for (Map.Entry<String, String> p : form.getParms().entrySet()) {
            sb.append(enc(p.getKey())).append('=').append(enc(p.getValue())).append('&');
        }
        return sb.append("node=").append(enc(node.getName())).append("&expand=").append(expand).toString();
    }

    private TreeNode root() {
        Object root = _model == null ? null : _model.getRoot();
        return root instanceof TreeNode ? (TreeNode) root : null;
    }

    /** The shown node of that name (the root, or a child of an expanded node). */
    private TreeNode find(TreeNode node, String name) {
        if (node == null || name.equals(node.getName())) {
            return node;
        }
        if (node.isExpanded() || (node == root() && !_rootNodeVisible)) {
            for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                Object child = e.nextElement();
                TreeNode found = child instanceof TreeNode ? find((TreeNode) child, name) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return com.ralnoro.servlet.beans.Html.escape(s);
    }

    public void setAttributeGenerator(Object generator) {
        _attributeGenerator = generator;
    }
    // The empty setters below take the settings of the scripted view (images, client scripts, targets, selection mode,
    // the request it serves): the plain HTML view has no use for them.
    public void setCustomAttributes(String attributes) {
    }
    public void setFormEnabled(boolean enabled) {
    }
    public void setId(String id) {
        _id = id;
    }
    public void setImageLocation(String location) {
    }
    public void setImageVisible(boolean visible) {
    }
    public void setModel(javax.swing.tree.TreeModel model) {
        _model = model;
    }
    public void setNodeLoading(int mode) {
    }
    public void setOnChange(String script) {
    }
    public void setPostExpandNodeFunctionName(String name) {
    }
    public void setPostSelectNodeFunctionName(String name) {
    }
    public void setPreExpandNodeFunctionName(String name) {
    }
    public void setPreSelectNodeFunctionName(String name) {
    }
    public void setRenderUsingDivs(boolean divs) {
    }
    public void setRequest(Object request) {
    }
    public void setRequest(javax.servlet.http.HttpServletRequest request) {
    }
    public void setResponse(Object response) {
    }
    public void setRootNodeVisible(boolean visible) {
        _rootNodeVisible = visible;
    }
    public void setSelectedNode(com.ralnoro.servlet.tbeans.models.TreeNode node) {
        _selected.clear();
        if (node != null) {
            _selected.add(node);
        }
    }
    public void setSelectedNodes(javax.swing.ListModel nodes) {
        _selected.clear();
        for (int i = 0; nodes != null && i < nodes.getSize(); i++) {
            _selected.add(nodes.getElementAt(i));
        }
    }
    public void setSelectionMode(int mode) {
    }
    public void setStyleClassPrefix(String prefix) {
        _styleClassPrefix = prefix == null ? "" : prefix;
    }
    public void setTarget(String target) {
    }
    /** Whether the trees rendered on this thread trim their urls. */
    private static final ThreadLocal<Boolean> _threadLocalTrimURL = new ThreadLocal<Boolean>();

    public static void setThreadLocalTrimURL(boolean a0) {
        _threadLocalTrimURL.set(Boolean.valueOf(a0));
    }
    public void setUsePlusMinus(boolean plusMinus) {
    }
    /** Whether the nodes' texts link to their urls; such a tree shows all its nodes, without expansion links. */
    public void setUsingURLLinks(boolean links) {
        _usingURLLinks = links;
    }
}
