package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.util.ThemeUtils;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * <p>
 * Title: MenuButton
 * </p>
 * <p>
 * Description: MenuButton Class should be used create objects representing menu
 * buttons.
 * </p>
 * 
 */

public class MenuButton {

    /**
     * The kind is spliced into the script call in getJavascript, giving
     * WrsMenuButton.createPlainButton or WrsMenuButton.createDropdownButton, so changing either
     * value changes the script function that is called.
     */
    public static final String KIND_PLAIN                        = "Plain";
    public static final String KIND_DROPDOWN                     = "Dropdown";
    /**
     * The image src is location + name + extension, joined with no separator, e.g. a theme image
     * directory + "dropdown_arrow" + ".gif".
     */
    public static final String DEFAULT_DROPDOWN_IMAGE_NAME       = "dropdown_arrow";
    /**
     * With a root name, a state suffix comes before the extension, e.g. "down_arrow" + "_disabled"
     * + ".gif" for a disabled button.
     */
    public static final String DEFAULT_DROPDOWN_IMAGE_ROOT_NAME  = "down_arrow";
    public static final String DROPDOWN_IMAGE_SUFFIX_DEFAULT     = "_default";
    public static final String DROPDOWN_IMAGE_SUFFIX_ROLLOVER    = "_rollover";
    public static final String DROPDOWN_IMAGE_SUFFIX_DISABLED    = "_disabled";
    public static final String DEFAULT_DROPDOWN_IMAGE_EXTENSION  = ".gif";
    /**
     * A disabled button gets the class "menuButtonDisabled". The suffix is joined to the root with
     * no space, so this is a different class, not an extra one.
     */
    public static final String DEFAULT_STYLE_CLASS_ROOT_NAME     = "menuButton";
    public static final String STYLE_CLASS_SUFFIX_DISABLED       = "Disabled";

    private String             _name;
    private String             _id;
    private String             _kind;
    private String             _buttonTextHtml;
    private String             _styleClassRootName;
    private String             _accessKey;
    private String             _altText;
    private String             _titleText;
    private String             _tabindex                         = null;
    private boolean            _disabled                         = false;
    /**
     * At most one of _dropdownImageName and _dropdownImageRootName is non-null, because each
     * setter clears the other. getHtml picks the src form by which one is set.
     */
    private String             _dropdownImageLocation            = null;
    private String             _dropdownImageName                = null;
    private String             _dropdownImageRootName            = null;
    private String             _dropdownImageExtension           = null;

    /**
     * Creates a MenuButton object of kind 'Plain'.
     * 
     * @param request
     *            The HttpServletRequest.
     * @param name
     *            Name for the Menu Button object.
     * @param buttonTextID
     *            ID used to look up the text to display on the Menu Button. The
     *            mnemonic must be a part of this ID (e.g.
     *            "formButton.Save.mnem.txt" ). This is needed for proper
     *            creation of the button text and the button's access key.
     * @param titleTextID
     *            ID used to look up the text to use as the Menu Button's title
     *            attribute. If the title attribute is to not be used, pass a
     *            null value here ( e.g. "formButton.txt").
     * @param disabled
     *            True if the Menu Button should be disabled, false if enabled.
     * 
     * @return The new MenuButton object.
     */
    public static MenuButton createPlainMenuButton(HttpServletRequest request,
            String name, String buttonTextID, String titleTextID, boolean disabled) {
        MenuButton button = new MenuButton();
        button.setName(name);
        button.setId(name);   // ID has to match name
        button.setKind(KIND_PLAIN);
        // The label and the access key both come from the same buttonTextID, so the mnemonic must
        // be part of that ID for the two to agree.
        button.setButtonTextHtml(PagePropertyBean.getLabelWithMnemonic(
                request, buttonTextID));
        // With a null or empty titleTextID the title stays null, and getHtml then leaves out the
        // title attribute.
        if (!CommonUtils.isEmpty(titleTextID)) {
            button.setTitleText(PagePropertyBean.getLabel(request, titleTextID));
        }
        button.setAccessKey(PagePropertyBean.getMnemonic(request, buttonTextID));
        button.setDisabled(disabled);
        button.setStyleClassRootName(DEFAULT_STYLE_CLASS_ROOT_NAME);
        return button;
    }

    /**
     * Creates a MenuButton object of kind 'Dropdown' using the theme's
     * dropdown_arrow image.
     * 
     * @param request
     *            The HttpServletRequest.
     * @param name
     *            Name for the Menu Button object.
     * @param buttonTextID
     *            ID used to look up the text to display on the Menu Button. The
     *            mnemonic MUST be a part of this ID ( e.g.
     *            "formButton.Save.mnem.txt" ). This is needed for proper
     *            creation of the button text and the button's access key.
     * @param titleTextID
     *            ID used to look up the text to use as the Menu Button's
     *            title attribute. If the title attribute is to not be used,
     *            pass a null value here (e.g. "formButton.txt").
     * @param disabled
     *            True if the Menu Button should be disabled, false if enabled.
     *            
     * @return The new MenuButton object.
     */
    public static MenuButton createDropdownMenuButton(
            HttpServletRequest request, String name, String buttonTextID, 
            String titleTextID, boolean disabled) {
        MenuButton button = new MenuButton();
        button.setName(name);
        button.setId(name);   // ID has to match name
        button.setKind(KIND_DROPDOWN);
        button.setButtonTextHtml(PagePropertyBean.getLabelWithMnemonic(
                request, buttonTextID));
        if (!CommonUtils.isEmpty(titleTextID)) {
            button.setTitleText(PagePropertyBean.getLabel(request, titleTextID));
        }
        button.setAccessKey(PagePropertyBean.getMnemonic(request, buttonTextID));
        button.setDisabled(disabled);
        button.setStyleClassRootName(DEFAULT_STYLE_CLASS_ROOT_NAME);
        // The theme image directory is concatenated directly with the image name, so it must
        // supply its own trailing separator.
        button.setDropdownImage(ThemeUtils.getImageDir(request),
                DEFAULT_DROPDOWN_IMAGE_NAME, DEFAULT_DROPDOWN_IMAGE_EXTENSION);
        return button;
    }

    /**
     * Protected default constructor
     */
    protected MenuButton() {
        // Do nothing
    }

    /**
     * Sets the name for this object.
     * 
     * @param name
     *            The name for this object.
     */
    public void setName(String name) {
        _name = name;
    }

    /**
     * Retrieves the name for this object.
     * 
     * @return The name for this object.
     */
    public String getName() {
        return _name;
    }

    /**
     * Sets the ID for this object.
     * 
     * @param id
     *            The ID for this object.
     */
    public void setId(String id) {
        _id = id;
    }

    /**
     * Retrieves the ID for this object.
     * 
     * @return The ID for this object.
     */
    public String getId() {
        return _id;
    }

    /**
     * Sets the kind of MenuButton this is. Normally a MenuButton will be 
     * set to either Plain or Dropdown using the createPlainMenuButton() 
     * or createDropdownMenuButton() static factory methods in this class.
     * 
     * @param kind
     *            Either Plain or Dropdown
     */
    protected void setKind(String kind) {
        // getHtml renders the dropdown image only when the kind equals KIND_DROPDOWN exactly. The
        // kind also forms part of the script function name.
        _kind = kind;
    }

    /**
     * Retrieves the kind of MenuButton this is.
     * 
     * @return Either Plain or Dropdown
     */
    public String getKind() {
        return _kind;
    }

    /**
     * Sets whether this MenuButton is disabled or not.
     * 
     * @param disabled
     *            True if the button should be disabled, false if enabled.
     */
    public void setDisabled(boolean disabled) {
        _disabled = disabled;
    }

    /**
     * Retrieves whether this MenuButton is disabled or not.
     * 
     * @return True if the button is disabled, false if enabled.
     */
    public boolean getDisabled() {
        return _disabled;
    }

    /**
     * Sets the text (in HTML format) of for the Menu.
     * 
     * @param string
     *            The text of for the Menu
     */
    public void setButtonTextHtml(String string) {
        _buttonTextHtml = string;
    }

    /**
     * Retrieves the text (in HTML format) of for the Menu.
     * 
     * @return The text of for the Menu. If no text is to be used, this will be
     *         null.
     */
    public String getButtonTextHtml() {
        return _buttonTextHtml;
    }

    /**
     * Sets the style class root name for the Menu.
     * 
     * @param string
     *            The style class root name for the Menu.
     */
    public void setStyleClassRootName(String string) {
        _styleClassRootName = string;
    }

    /**
     * Retrieves the style class root name for the Menu.
     * 
     * @return The style class root name for the Menu. If no style class root
     *         name is to be used, this will be null.
     */
    public String getStyleClassRootName() {
        return _styleClassRootName;
    }

    /**
     * Sets the accessKey value for the Menu.
     * 
     * @param string
     *            The accessKey value for the Menu.
     */
    public void setAccessKey(String string) {
        _accessKey = string;
    }

    /**
     * Retrieves the accessKey value for the Menu.
     * 
     * @return The accessKey value for the Menu. If no access key is to be used,
     *         this will be null.
     */
    public String getAccessKey() {
        return _accessKey;
    }

    /**
     * Sets the alt.
     * 
     * @param string
     *            The alt for the Menu.
     */
    public void setAltText(String string) {
        _altText = string;
    }

    /**
     * Retrieves the alt for the Menu.
     * 
     * @return The alt for the Menu. If no alt is to be used, this will be null.
     */
    public String getAltText() {
        return _altText;
    }

    /**
     * Sets the title value for the Menu.
     * 
     * @param string
     *            The title value for the Menu.
     */
    public void setTitleText(String string) {
        _titleText = string;
    }

    /**
     * Retrieves the title value for the Menu.
     * 
     * @return The title value for the Menu. If no title is to be used, this
     *         will be null.
     */
    public String getTitleText() {
        return _titleText;
    }

    /**
     * Sets the Tabindex for the Menu.
     * 
     * @param string
     *            The Tabindex for the Menu.
     */
    public void setTabindex(String string) {
        _tabindex = string;
    }

    /**
     * Retrieves the Tabindex for the Menu.
     * 
     * @return The Tabindex for the Menu. If no Tabindex is to be used, this
     *         will be null.
     */
    public String getTabindex() {
        return _tabindex;
    }

    /**
     * Sets the location, file name and file type extension to be used for the
     * Menu button's dropdown image. Note that this method unsets any previously
     * set image root name value.
     * 
     * @param location
     *            The dropdown image's location (directory).
     * @param imageName
     *            The dropdown image's name (without a file type extension).
     * @param imageExtension
     *            The dropdown image's file type extension. It should include
     *            the leading dot. ( e.g. ".gif" )
     */
    public void setDropdownImage(String location, String imageName,
            String imageExtension) {
        // setDropdownImageName also clears any root name, so after this call the plain name is
        // what is rendered.
        setDropdownImageLocation(location);
        setDropdownImageName(imageName);
        setDropdownImageExtension(imageExtension);
    }

    /**
     * Sets the location, root name and file type extension to be used for the
     * Menu button's dropdown image. Note that this method unsets any previously
     * set image name value.
     * 
     * @param location
     *            The dropdown image's location (directory).
     * @param imageRootName
     *            The dropdown image's root name. If both _rollover and _disabled
     *            images are included, they should have this same root name.
     * @param imageExtension
     *            The dropdown image's file type extension. It should include
     *            the leading dot. ( e.g. ".gif" )
     */
    public void setDropdownImageRoot(String location, String imageRootName,
            String imageExtension) {
        // setDropdownImageRootName also clears any plain name, so after this call the suffixed
        // root-name form is rendered.
        setDropdownImageLocation(location);
        setDropdownImageRootName(imageRootName);
        setDropdownImageExtension(imageExtension);
    }

    /**
     * Sets the location to be used for the Menu button's dropdown image.
     * 
     * @param location
     *            The dropdown image's location (directory).
     */
    public void setDropdownImageLocation(String location) {
        _dropdownImageLocation = location;
    }

    /**
     * Retrieves the location to be used for the Menu button's dropdown image.
     * 
     * @return The location to be used for the Menu button's dropdown image.
     *         (directory)
     */
    public String getDropdownImageLocation() {
        return _dropdownImageLocation;
    }

    /**
     * Sets the name to be used for the Menu button's dropdown image. Note that
     * this method unsets any previously set image root name value.
     * 
     * @param name
     *            The dropdown image's name (without a file type extension).
     */
    public void setDropdownImageName(String name) {
        _dropdownImageName = name;
        // Clearing the root name makes getHtml use this name as it stands, with no state suffix.
        _dropdownImageRootName = null;
    }

    /**
     * Retrieves the name to be used for the Menu button's dropdown image.
     * (without a file type extension). If the image's name was not set or if a
     * root name was set, this will be null.
     * 
     * @return The name to be used for the Menu button's dropdown image.
     */
    public String getDropdownImageName() {
        return _dropdownImageName;
    }

    /**
     * Sets the root name to be used for the Menu button's dropdown image. The
     * "_default" or "_disabled" suffix is appended to it when rendering. Note
     * that this method unsets any previously set image name value.
     * 
     * @param rootName
     *            The dropdown image's root name. If both _rollover and
     *            _disabled images are included, they should have this same root
     *            name.
     */
    public void setDropdownImageRootName(String rootName) {
        _dropdownImageRootName = rootName;
        // Clearing the plain name makes getHtml build the src from this root plus "_default" or
        // "_disabled".
        _dropdownImageName = null;
    }

    /**
     * Retrieves the root name to be used for the Menu button's dropdown image.
     * If the image's root name was not set or if an image name was set, this
     * will be null.
     * 
     * @return The root name to be used for the Menu button's dropdown image.
     */
    public String getDropdownImageRootName() {
        return _dropdownImageRootName;
    }

    /**
     * Sets the file type extension to be used for the Menu button's dropdown
     * image.
     * 
     * @param extension
     *            The dropdown image's file type extension. It should include
     *            the leading dot. ( e.g. ".gif" )
     */
    public void setDropdownImageExtension(String extension) {
        _dropdownImageExtension = extension;
    }

    /**
     * Retrieves the file type extension to be used for the Menu button's
     * dropdown image.
     * 
     * @return The file type extension to be used for the Menu button's dropdown
     *         image. It should include the leading dot. ( e.g. ".gif" ).
     */
    public String getDropdownImageExtension() {
        return _dropdownImageExtension;
    }

    /**
     * Generates and returns the html representing the MenuButton object.
     * 
     * @return The MenuButton's html.
     */
    public String getHtml() {
        StringBuilder html = new StringBuilder();
        html.append("<button id=\"").append(getId()).append("\" ");
        html.append("class=\"").append(getStyleClassRootName());
        // The disabled suffix goes only on the class attribute. getJavascript passes the bare root
        // name.
        if (getDisabled()) {
            html.append(STYLE_CLASS_SUFFIX_DISABLED);
        }
        html.append("\" ");
        html.append("type=\"button\" ");
        // Access key, tabindex and title are optional: each attribute is written only when its
        // value is non-null.
        if (null != getAccessKey()) {
            html.append("accesskey=\"").append(getAccessKey()).append("\" ");
        }
        if (null != getTabindex()) {
            html.append("tabindex=\"").append(getTabindex()).append("\" ");
        }
        if (null != getTitleText()) {
            html.append("title=\"").append(getTitleText()).append("\" ");
        }
        html.append(">");

        // The button text is written as markup, not as plain text, so it can carry the mnemonic
        // markup from getLabelWithMnemonic.
        html.append(getButtonTextHtml());

        // Plain buttons ignore every dropdown image field.
        if (KIND_DROPDOWN.equals(getKind())) {
            html.append("\n  <img ");
            html.append("src=\"").append(getDropdownImageLocation());
            // A root name selects a state-specific file. An enabled button gets e.g.
            // "down_arrow_default.gif", a disabled one "down_arrow_disabled.gif".
            if (null != getDropdownImageRootName()) {
                html.append(getDropdownImageRootName());
                if (getDisabled()) {
                    html.append(DROPDOWN_IMAGE_SUFFIX_DISABLED);
                } else {
                    html.append(DROPDOWN_IMAGE_SUFFIX_DEFAULT);
                }
            } else {
                html.append(getDropdownImageName());
            }
            html.append(getDropdownImageExtension());
            // The alt attribute is always written. It is empty when no alt text is set.
            html.append("\" alt=\"");
            if (null != getAltText()) {
                html.append(getAltText());
            }
            html.append("\" />");
        }

        html.append("\n</button>\n");
        return html.toString();
    }

    /**
     * Generates and returns the javascript needed to activate the MenuButton
     * object.
     * 
     * @return The MenuButton's javascript.
     */
    public String getJavascript() {
        StringBuilder text = new StringBuilder();
        // The CDATA markers sit inside script comments, so the block parses both as HTML and as
        // XHTML.
        text.append("<script type=\"text/javascript\"> /*<![CDATA[*/");
        // The name becomes a global script variable, so it must be a valid identifier. E.g. name
        // "save" gives: var save = WrsMenuButton.createPlainButton('save', 'menuButton');
        text.append("\n  var ").append(getName()).append(" = ");
        text.append("WrsMenuButton.create").append(getKind())
                .append("Button('");
        text.append(getId()).append("', '").append(getStyleClassRootName())
                .append("');");
        text.append("\n/*]]>*/ </script>\n");
        return text.toString();
    }

    /**
     * Returns the MenuButton's html followed by its javascript.
     * 
     * @return The MenuButton's html and javascript.
     */
    @Override
    public String toString() {
        // The HTML comes before the script, so the inline script runs after the button element it
        // names has been parsed.
        return getHtml() + getJavascript();
    }

    /**
     * Writes the MenuButton object in Html form, followed by its javascript,
     * to the output.
     * 
     * @param out
     *            :The Writer to write to.
     */
    public void write(Writer out) throws IOException {
        // This keeps the same order as toString: markup first, then script.
        out.write(getHtml());
        out.write(getJavascript());
    }
}
