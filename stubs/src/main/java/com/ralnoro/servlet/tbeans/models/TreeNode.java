// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.models.TreeNode: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A node of a tree view (servlet.tbeans.html.TreeView): its name, text, tooltip, url, images and
// whether it is shown expanded, on top of a Swing tree node.
package com.ralnoro.servlet.tbeans.models;

public class TreeNode extends javax.swing.tree.DefaultMutableTreeNode implements TreeNodeInterface {
    private String _name;
    private String _text;
    private String _title;
    private String _description;
    private String _url;
    private String _nodeType;
    private Object _defaultImage;
    private Object _expandedImage;
    private String _disabledImage;
    private String _imageLocation;
    private boolean _expanded;
    private TreeNodeInterface _sourceParent;
    private final java.util.Map _styleMap = new java.util.HashMap();

    public TreeNode() {
    }
    public TreeNode(String name) {
        _name = name;
    }
    public TreeNode(String name, String text) {
        this(name);
        _text = text;
    }
    public TreeNode(String name, Object text, String url) {
        this(name);
        _text = text == null ? null : text.toString();
        _url = url;
    }
    public TreeNode(String name, String text, String url, Object defaultImage, Object expandedImage) {
        this(name, text, url);
        _defaultImage = defaultImage;
        _expandedImage = expandedImage;
    }
    public Object getDefaultImage() {
        return _defaultImage;
    }
    public String getDescription() {
        return _description;
    }
    public Object getExpandedImage() {
        return _expandedImage;
    }
    /** The index of the child among this node's children, searched from start on; -1 when it is not one. */
    public int getIndex(javax.swing.tree.TreeNode child, int start) {
        for (int i = Math.max(start, 0); i < getChildCount(); i++)
            if (getChildAt(i) == child)
                return i;
        return -1;
    }
    public Object getIndex(Object a0) {
        throw new UnsupportedOperationException("TreeNode.getIndex: not available in this stand-in");
    }
    /** The name that identifies the node in its tree. */
    public String getName() {
        return _name;
    }
    /** The text shown for the node. */
    public String getNodeText() {
        return getText();
    }
    public String getNodeType() {
        return _nodeType;
    }
    public java.util.Map getStyleMap() {
        return _styleMap;
    }
    public String getText() {
        return _text;
    }
    /** The tooltip of the node. */
    public String getTitle() {
        return _title;
    }
    public String getURL() {
        return _url;
    }
    public void insert(Object child, int index) {
        super.insert((javax.swing.tree.MutableTreeNode) child, index);
    }
    public void setDefaultImage(String image) {
        _defaultImage = image;
    }
    public void setDescription(String description) {
        _description = description;
    }
    public void setDisabledImage(String image) {
        _disabledImage = image;
    }
    /** Whether the node's children are shown. */
    public boolean isExpanded() {
        return _expanded;
    }
    public void setExpanded(boolean expanded) {
        _expanded = expanded;
    }
    public void setExpandedImage(String image) {
        _expandedImage = image;
    }
    /** The folder the node's images are in. */
    public void setImageLocation(String location) {
        _imageLocation = location;
    }
    public void setNodeType(String nodeType) {
        _nodeType = nodeType;
    }
    /** The node this one was copied from belongs under that parent. */
    public void setSourceParent(com.ralnoro.servlet.tbeans.models.TreeNodeInterface parent) {
        _sourceParent = parent;
    }
    public void setText(String text) {
        _text = text;
    }
    public void setTitle(String title) {
        _title = title;
    }
    public void setURL(String url) {
        _url = url;
    }
}
