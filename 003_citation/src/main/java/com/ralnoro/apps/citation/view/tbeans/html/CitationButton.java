/*
 * Builds the HTML markup and inline script for clickable buttons, tabs and dialog bottom bars on
 * servlet and JSP pages. Static factories create a CitationButton and fill in its name, CSS class
 * names, image location and mouse handler strings. The handlers call the client functions
 * setButtonState and image-swap helpers. Some factories also place ButtonCell objects into a 3x3
 * grid addressed by positions 0 to 8. getHTML then renders one button element in the plain modes,
 * or otherwise a table built from the set cells and the shared defaults, followed by a script for
 * enabling and focus. Two dialog helpers read buttons from request attributes and write them into
 * two menu bars.
 */
package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.tbeans.html.menubar.CitationMenuBar;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * Renderable button bean. Its state lives in the inherited BaseButton properties (label, handlers,
 * enabled, focus, tab index, URL) and in the fields below. Nothing is written until getHTML or
 * write is called, so setters can run in any order before rendering. clone gives the copy its own
 * grid array filled with new ButtonCell objects built from the original cells.
 */
public class CitationButton extends BaseButton implements Serializable, Cloneable {

    /**
     * Fixed stream version, so serialized buttons stay readable as long as this value is
     * unchanged.
     */
    static final long serialVersionUID = 42L;

    /**
     * Request attribute keys under which a page stores its dialog buttons.
     * createOKCancelHelpButtons reads the OK, CANCEL, HELP and OTHER keys.
     * createApplyCloseHelpButtons reads the APPLY, OK, HELP and OTHER keys, and uses the OK entry
     * as its Close button.
     */
    public static final String OK_DIALOG_BUTTON = "sas_wrs_OK_dialog_button";
    public static final String CANCEL_DIALOG_BUTTON = "sas_wrs_CANCEL_dialog_button";
    public static final String HELP_DIALOG_BUTTON = "sas_wrs_HELP_dialog_button";
    public static final String OTHER_DIALOG_BUTTONS = "sas_wrs_OTHER_dialog_button";
    public static final String APPLY_DIALOG_BUTTON = "sas_wrs_APPLY_dialog_button";
    public static final String RESET_PROMPT_BUTTON = "sas_wrs_RESET_prompt_button";
    public static final String LOAD_ALL_PROMPT_BUTTON = "sas_wrs_LOAD_ALL_prompt_button";

    /**
     * NWC
     */
    public static final int NORTHWEST = 0;
    /**
     * NC
     */
    public static final int NORTH = 1;
    /**
     * NEC
     */
    public static final int NORTHEAST = 2;
    /**
     * WC
     */
    public static final int WEST = 3;
    /**
     * CC
     */
    public static final int CENTER = 4;
    /**
     * EC
     */
    public static final int EAST = 5;
    /**
     * SWC
     */
    public static final int SOUTHWEST = 6;
    /**
     * SC
     */
    public static final int SOUTH = 7;
    /**
     * SEC
     */
    public static final int SOUTHEAST = 8;

    /**
     * Display names for the nine grid positions, listed in the same row-major order as the int
     * constants 0 to 8 above.
     */
    public static final String NORTHWEST_NAME = "Northwest";
    public static final String NORTH_NAME = "North";
    public static final String NORTHEAST_NAME = "Northeast";
    public static final String WEST_NAME = "West";
    public static final String CENTER_NAME = "Center";
    public static final String EAST_NAME = "East";
    public static final String SOUTHWEST_NAME = "Southwest";
    public static final String SOUTH_NAME = "South";
    public static final String SOUTHEAST_NAME = "Southeast";

    /**
     * Style prefixes passed as customStyle or extraStyle to the factories, which append suffixes
     * to them to form class names. For example, STYLE_BUTTON on an enabled button gives the text
     * class "button_text_default". STYLE_TAB, STYLE_DIALOG_TAB and STYLE_SECTION_TAB also switch
     * onmouseout to the DISABLED state. STYLE_DIALOG_TAB additionally adds an underline row in
     * getHTML.
     */
    public static final String STYLE_APP_LEVEL_MENU = "appLevel_secondary_menuButton";
    public static final String STYLE_REPORT_LEVEL_MENU = "reportLevel_menuButton";
    public static final String STYLE_BUTTON = "button";
    public static final String STYLE_TAB = "tab";
    public static final String STYLE_DIALOG_TAB = "dialogTab";
    public static final String STYLE_SECTION_TAB = "sectionTab";
    public static final String STYLE_LINK = "linkButton";
    public static final String STYLE_WIZARD = "wizardStepIcons";

    /**
     * getId falls back to the name, and getName falls back to _defaultName. Once the constructor
     * has run, both getters therefore return a non-null value even if neither field was set.
     */
    private String _id = null;
    private String _name = null;
    private String _textId = null;
    private String _textStyleClass = null;
    private String _textStyle = null;
    private String _buttonStyle = null;
    private String _buttonStyleClass = null;
    /**
     * These flags select the single-element rendering in getHTML. They are tested in the order
     * text, image, square, and the first true one wins.
     */
    private boolean _plainButtonText = false;
    private boolean _plainButtonImage = false;
    private boolean _plainButtonImageSquare = false;
    /**
     * Raw HTML that getHTML writes before and after all of the button's markup; empty or
     * whitespace-only values are skipped.
     */
    private String _prolog = null;
    private String _epilog = null;

    /**
     * Fallback name made of "cwButton_" and a floored random number formatted by Double.toString.
     * For example, a draw of 0.4273 gives 42.0 and the name "cwButton_42.0".
     */
    private final String _defaultName;
    /**
     * When true, getHTML writes script that wires a setEnabled function and disables the element.
     * When false on a disabled button, the center cell renders a label element instead of a button
     * element.
     */
    private boolean _isClientStateModifiable;
    /**
     * Explicit image file name; getImage prefers it over the center cell's image source.
     */
    private String _imageFileName;
    /**
     * Prefix that _writeCellImage places directly before image file names; see setImageLocation
     * for how a trailing slash is added.
     */
    private String _imageLocation;
    /**
     * When true, getHTML fills each empty grid position with the shared default cell for that
     * position, if one exists.
     */
    private boolean _bUseDefaultCells;
    /**
     * Optional transform applied to every event handler script in getBasicButton; null leaves the
     * scripts as given.
     */
    private TransformInterface _jsEventHandlerTransform = null;

    /**
     * Per-instance 3x3 grid indexed [pos / 3][pos % 3]. For example, EAST (5) lives at [1][2] and
     * SOUTHWEST (6) at [2][0].
     */
    private ButtonCell[][] _buttonCells = new ButtonCell[3][3];

    /**
     * Shared default cells, written only by the static block and read by every instance when
     * default cells are on.
     */
    private static ButtonCell[][] _defaultButtonCells = new ButtonCell[3][3];

    /**
     * Creates a button with no id and no label, so its name comes from the random default until
     * setName is called.
     */
    public CitationButton(HttpServletRequest request) {
        this(null, null, request);
    }

    /**
     * Delegates to the four-argument form. That form builds an enabled button with no extra style
     * and then switches it to plain text rendering.
     */
    public static CitationButton createStandaloneButton(HttpServletRequest request, String buttonName) {
        return createStandaloneButton(request, buttonName, null, null);
    }

    public static CitationButton createStandaloneButton(HttpServletRequest request, String buttonName,
            String buttonLabel) {
        return createStandaloneButton(request, buttonName, buttonLabel, null);
    }

    public static CitationButton createStandaloneButton(HttpServletRequest request, String buttonName,
            String buttonLabel, String onClickJavaScript) {

        // With no extra style, the text class first becomes "button_text_default".
        // setPlainButtonText then clears it and replaces the mouse handlers the factory built with
        // className swaps.
        CitationButton button = createStandaloneButton(request, buttonName, buttonLabel, onClickJavaScript, true, null);

        button.setPlainButtonText(true);

        return button;
    }

    /**
     * Passes image as the theme argument of the ten-argument factory, with no label and no custom
     * style. The center cell therefore gets the source "<image>_default.gif", and square plain
     * mode then takes over the class and mouse handlers.
     */
    public static CitationButton createStandaloneButtonWithImage(HttpServletRequest request, String buttonName,
            String image, String onClickJavaScript) {

        CitationButton button = createStandaloneButton(request, buttonName, null, image, onClickJavaScript, false,
                true /* Image */, false, null, null);

        button.setRequest(request);
        button.setImageLocation(ThemeUtils.getImageDir(request));
        // Square mode renders one button element. Its span shows the image that getImage takes
        // from the center cell, so image "save" gives a src of the image location followed by
        // "save_default.gif".
        button.setPlainButtonImageSquare(true);
        return button;
    }

    /**
     * Builds a three-cell tab (left image, styled center, right image) and turns default cells
     * off, so only these cells render. File and class names follow the state. The _choose suffix
     * appears only when the tab is both focused and enabled: that case gives
     * "tab_left_default_choose.gif" and "tab_center_cell_default_choose". A disabled tab gives
     * "tab_left_inactive.gif" and "tab_right_inactive.gif".
     */
    public static CitationButton createStandaloneTab(HttpServletRequest request, String tabName, String tabLabel,
            String onClickJavaScript, boolean isEnabled, boolean isFocus) {

        CitationButton standaloneButton = createStandaloneButton(request, tabName, tabLabel, onClickJavaScript,
                isEnabled, STYLE_TAB);
        standaloneButton.setRequest(request);
        standaloneButton.setImageLocation(ThemeUtils.getImageDir(request));
        standaloneButton.setUseDefaultCells(false);

        ButtonCell leftCell = new ButtonCell();
        leftCell.setPosition(WEST);
        leftCell.setStyle("height:100%; vertical-align: bottom;");
        leftCell.setImageSrc("tab_left" + (isEnabled ? "_default" : "_inactive")
                + ((isFocus && isEnabled) ? "_choose" : "") + ".gif");
        leftCell.setImageStyle("width:5px; height:22px;");
        leftCell.setImageAlt("");

        standaloneButton.setCell(WEST, leftCell);

        ButtonCell centerCell = new ButtonCell();
        centerCell.setPosition(CENTER);
        centerCell.setStyleClass("tab_center_cell" + (isEnabled ? "_default" : "_inactive")
                + ((isFocus && isEnabled) ? "_choose" : ""));

        standaloneButton.setCell(CENTER, centerCell);

        ButtonCell rightCell = new ButtonCell();
        rightCell.setPosition(EAST);
        rightCell.setStyle("vertical-align: bottom;");
        rightCell.setImageSrc("tab_right" + (isEnabled ? "_default" : "_inactive") + ".gif");
        rightCell.setImageStyle("width:7px; height:22px;");
        rightCell.setImageAlt("");

        standaloneButton.setCell(EAST, rightCell);

        // remove the onmouseover, onmouseout, onclick if the tab is enabled.
        if (isEnabled) {
            // With these cleared, getBasicButton writes no onclick, onkeypress, onmouseover or
            // onmouseout on the outer table of an enabled tab. That includes the onClickJavaScript
            // passed in, unless a URL is set, which yields a location.href onclick instead.
            standaloneButton.setOnClick(null);
            standaloneButton.setOnKeyPress(null);
            standaloneButton.setOnMouseOver(null);
            standaloneButton.setOnMouseOut(null);
        }

        return standaloneButton;
    }

    /**
     * Dialog tab using STYLE_DIALOG_TAB. Default cells stay on, so getHTML renders the shared
     * left, center and right defaults and then the underline row it adds for this style. The text
     * class is "dialogTab_text_default".
     */
    public static CitationButton createStandaloneDialogTab(HttpServletRequest request, String tabName, String tabLabel,
            String onClickJavaScript, boolean isFocus) {

        // just like other tabs, but only one style needed
        CitationButton standaloneButton = createStandaloneButton(request, tabName, tabLabel, onClickJavaScript, true,
                STYLE_DIALOG_TAB);
        standaloneButton.setRequest(request);
        standaloneButton.setImageLocation(ThemeUtils.getImageDir(request));

        // remove onmouseover, onmouse out,onclick if selected tab
        if (isFocus) {
            standaloneButton.setOnClick(null);
            standaloneButton.setOnKeyPress(null);
            standaloneButton.setOnMouseOver(null);
            standaloneButton.setOnMouseOut(null);
        }

        return standaloneButton;
    }

    /**
     * Same as createStandaloneDialogTab but with STYLE_SECTION_TAB. It gets the section tab text
     * class and no underline row.
     */
    public static CitationButton createStandaloneSectionTab(HttpServletRequest request, String tabName, String tabLabel,
            String onClickJavaScript, boolean isFocus) {

        // just like other tabs, but only one style needed
        CitationButton standaloneButton = createStandaloneButton(request, tabName, tabLabel, onClickJavaScript, true,
                STYLE_SECTION_TAB);
        standaloneButton.setRequest(request);
        standaloneButton.setImageLocation(ThemeUtils.getImageDir(request));

        // remove onmouseover, onmouse out,onclick if selected tab
        if (isFocus) {
            standaloneButton.setOnClick(null);
            standaloneButton.setOnKeyPress(null);
            standaloneButton.setOnMouseOver(null);
            standaloneButton.setOnMouseOut(null);
        }

        return standaloneButton;
    }

    /**
     * Builds through the ten-argument factory with custom cells and STYLE_APP_LEVEL_MENU. With an
     * imageName, the center image is "<imageName>_rollover.gif" whatever isEnabled is, while the
     * center cell class still follows isEnabled. The setButtonState calls end after the style
     * name, with no image-swap call.
     */
    public static CitationButton createStandaloneApplicationButton(HttpServletRequest request, String buttonName,
            String buttonLabel, String onClickJavaScript, String imageName, boolean isEnabled) {

        CitationButton standaloneButton = createStandaloneButton(request, buttonName, buttonLabel, imageName,
                onClickJavaScript, true, isEnabled, false, STYLE_APP_LEVEL_MENU, null);
        standaloneButton.setUseDefaultCells(false);

        // remove onmouseover, onmouseout, onclick if selected button
        if (!isEnabled) {
            standaloneButton.setOnClick(null);
            standaloneButton.setOnKeyPress(null);
            standaloneButton.setOnMouseOver(null);
            standaloneButton.setOnMouseOut(null);
        }

        return standaloneButton;
    }

    /**
     * Uses createBrandedStandaloneButton, so the swap images can come from properties. When the
     * button is disabled, the factory's center cell is replaced by one with the fixed inactive
     * class and no image source. With default cells off, getImage then finds no image and the
     * center shows only the label.
     */
    public static CitationButton createStandaloneReportButton(String buttonName, String buttonLabel,
            String onClickJavaScript, String imageName, boolean isEnabled, HttpServletRequest request) {

        CitationButton standaloneButton = createBrandedStandaloneButton(buttonName, buttonLabel, imageName,
                onClickJavaScript, true, isEnabled, false, STYLE_REPORT_LEVEL_MENU, null, request);

        // remove onmouseover, onmouseout, onclick if selected button
        if (!isEnabled) {
            standaloneButton.setOnClick(null);
            standaloneButton.setOnKeyPress(null);
            standaloneButton.setOnMouseOver(null);
            standaloneButton.setOnMouseOut(null);

            ButtonCell centerCell = new ButtonCell();
            centerCell.setPosition(CENTER);
            centerCell.setStyleClass("reportLevel_menuButton_center_cell_inactive");
            standaloneButton.setCell(CENTER, centerCell);
        }

        return standaloneButton;
    }

    /**
     * Builds a link-styled button with plain image rendering and the given title.
     */
    public static CitationButton createStandaloneButtonImageOnly(HttpServletRequest request, String buttonName,
            String image, String title, String onClickJavaScript, String secondaryImage) {

        CitationButton standaloneButton = createStandaloneButton(request, buttonName, image, null /* theme */,
                onClickJavaScript, true, true /* enabled */, false, STYLE_LINK, title);
        standaloneButton.setRequest(request);
        standaloneButton.setImageLocation(ThemeUtils.getImageDir(request));

        // Set title
        standaloneButton.setTitle(title);

        // Plain image button
        standaloneButton.setPlainButtonImage(true);

        // if you wanna add sub-image
        if (!CommonUtils.isEmptyOrWhiteSpace(secondaryImage)) {
            ButtonCell centerCell = new ButtonCell();
            centerCell.setPosition(CENTER);
            centerCell.setStyleClass(STYLE_LINK);
            centerCell.setImageStyle("margin-left:0px; margin-right:5px; vertical-align:middle;");
            centerCell.setImageSrc(secondaryImage);
            if (!CommonUtils.isEmptyOrWhiteSpace(title)) {
                centerCell.setImageAlt(title);
            }
            standaloneButton.setCell(CENTER, centerCell);
        }

        return standaloneButton;
    }

    /**
     * Image passes through the theme argument with STYLE_BUTTON and custom cells. The center cell
     * therefore gets "<image>_default.gif" and, for a non-blank title, that title as alt. Square
     * plain mode then replaces the class and handlers.
     */
    public static CitationButton createStandaloneSquareImageButton(HttpServletRequest request, String buttonName,
            String title, String onClickJavaScript, String image) {

        CitationButton standaloneButton = createStandaloneButton(request, buttonName, null, image, onClickJavaScript,
                true, true /* enabled */, false, STYLE_BUTTON, title);
        standaloneButton.setRequest(request);
        standaloneButton.setImageLocation(ThemeUtils.getImageDir(request));
        standaloneButton.setPlainButtonImageSquare(true);
        standaloneButton.setTitle(title);
        return standaloneButton;
    }

    /**
     * Same construction as createStandaloneSquareImageButton, but it renders with the buttonImage
     * class instead of buttonImageSquare.
     */
    public static CitationButton createStandaloneImageButton(HttpServletRequest request, String buttonName,
            String title, String onClickJavaScript, String image) {

        CitationButton standaloneButton = createStandaloneButton(request, buttonName, null /* label */, image,
                onClickJavaScript, true, true /* enabled */, false, STYLE_BUTTON, title);
        standaloneButton.setRequest(request);
        standaloneButton.setImageLocation(ThemeUtils.getImageDir(request));
        standaloneButton.setPlainButtonImage(true);
        standaloneButton.setTitle(title);
        return standaloneButton;
    }

    /**
     * Core factory for themed buttons. It sets the name, text class, mouse handler scripts,
     * optional onclick and label. When theme is not blank, it also adds a center cell carrying the
     * theme image. Each handler calls setButtonState with the button id and a state constant, plus
     * extra arguments chosen by theme, custom cells and style. With custom cells and a style other
     * than the app-level menu, it also chains an image-swap call.
     */
    public static CitationButton createStandaloneButton(HttpServletRequest request, String buttonName,
            String buttonLabel, String theme, String onClickJavaScript, boolean useCustomCell, boolean isEnabled,
            boolean isTableButton, String customStyle, String title) {

        // For example, customStyle "tab" with isEnabled false gives styleName "tab" and center
        // class "tab_center_cell_inactive". A null customStyle gives "button_center_cell_default"
        // when enabled.
        String styleName = "button";
        if (!CommonUtils.isEmptyOrWhiteSpace(customStyle)) {
            styleName = customStyle;
        }

        String centerCell_inactive = styleName + "_center_cell_" + (isEnabled ? "default" : "inactive");

        CitationButton btn = new CitationButton(request);
        btn.setRequest(request);
        btn.setImageLocation(ThemeUtils.getImageDir(request));
        // Stored unchanged, possibly null. getHTML compares getStyle() with STYLE_DIALOG_TAB to
        // decide on the underline row, and getBasicButton writes it as the style attribute.
        btn.setStyle(customStyle);

        if (useCustomCell) {
            btn.setUseDefaultCells(false);
        }

        // set the button name
        btn.setName(buttonName);
        // getId falls back to the name set just above, so the handlers refer to the same id that
        // getBasicButton writes on the outer element.
        String objName = btn.getId();

        btn.setTextStyleClass(styleName + (isEnabled ? "_text_default" : "_text_inactive"));

        // attach the handlers
        StringBuilder onmouseover = new StringBuilder();
        // Trace for objName "save", theme "disk", custom cells, STYLE_BUTTON and not a table
        // button. onmouseover ends as
        // setButtonState(event,'save',setButtonState.ROLLOVER,'button');changeImageRollover('img_save_c','disk');
        // and the closing ");" is appended after the branches. 'img_save_c' is the id
        // _writeCellImage gives the center image of a button named save.
        onmouseover.append("setButtonState(event,'").append(objName).append("',").append("setButtonState.ROLLOVER");

        StringBuilder onmouseout = new StringBuilder();
        onmouseout.append("setButtonState(event,'").append(objName).append("',");
        // All three tab styles send DISABLED on mouse out, whether or not the tab is focused;
        // every other style sends ROLLOUT.
        if (CitationButton.STYLE_TAB.equals(customStyle) || CitationButton.STYLE_DIALOG_TAB.equals(customStyle)
                || CitationButton.STYLE_SECTION_TAB.equals(customStyle)) {
            // selected tab has onmouseout disabled
            onmouseout.append("setButtonState.DISABLED");
        } else {
            onmouseout.append("setButtonState.ROLLOUT");
        }

        // Three argument shapes follow. With a theme and custom cells, the style name is appended,
        // plus an image-swap call outside the app-level menu. With a theme and default cells, two
        // nulls and the theme are appended. With no theme but a custom style, the style and true
        // are appended. With neither, setButtonState gets only the id and the state.
        if (!CommonUtils.isEmptyOrWhiteSpace(theme)) {
            if (useCustomCell) {
                // The app-level menu handler stops after the style name and leaves the call open
                // for the closing ");" added later.
                if (CitationButton.STYLE_APP_LEVEL_MENU.equals(customStyle)) {
                    onmouseover.append(",'").append(styleName).append("'");
                } else {
                    onmouseover.append(",'").append(styleName).append("');");
                    if (isTableButton) {
                        onmouseover.append("changeTableImageRollover");
                    } else {
                        onmouseover.append("changeImageRollover");
                    }
                    onmouseover.append("('img_").append(objName).append("_c','").append(theme).append("'");

                }
                if (CitationButton.STYLE_APP_LEVEL_MENU.equals(customStyle)) {
                    onmouseout.append(",'").append(styleName).append("'");
                } else {
                    onmouseout.append(",'").append(styleName).append("');");
                    if (isTableButton) {
                        onmouseout.append("changeTableImageActive");
                    } else {
                        onmouseout.append("changeImageActive");
                    }
                    // Mouse out builds the image id from buttonName, while mouse over uses objName
                    // from getId. For a fresh button given a non-null name, both are that name.
                    onmouseout.append("('img_").append(buttonName).append("_c','").append(theme).append("'");
                }
            } else {
                // Default-cell form, for example:
                // setButtonState(event,'ok',setButtonState.ROLLOVER,null,null,'disk');
                onmouseover.append(",null,null,'").append(theme).append("'");
                onmouseout.append(",null,null,'").append(theme).append("'");
            }

            // The center cell carries the theme image. Table buttons use the table/ folder with a
            // hyphen suffix, so theme "sort" disabled gives "table/sort-inactive.gif". Other
            // buttons give "sort_inactive.gif", and the app-level menu gives "sort_rollover.gif"
            // in either state.
            ButtonCell centerCell = new ButtonCell();
            centerCell.setPosition(CENTER);
            centerCell.setStyleClass(centerCell_inactive);
            if (isTableButton) {
                centerCell.setImageSrc("table/" + theme + (isEnabled ? "-default.gif" : "-inactive.gif"));
            } else {
                String image;
                if (CitationButton.STYLE_APP_LEVEL_MENU.equals(customStyle)) {
                    image = theme + ("_rollover.gif");
                } else {
                    image = theme + (isEnabled ? "_default.gif" : "_inactive.gif");
                }

                centerCell.setImageSrc(image);
            }
            centerCell.setImageStyleClass("navigationButton");
            if (!CommonUtils.isEmptyOrWhiteSpace(title)) {
                centerCell.setImageAlt(title);
            }
            // setCell rejects a cell whose own position differs from the slot, so
            // setPosition(CENTER) above must run first.
            btn.setCell(CENTER, centerCell);
        } else if (!CommonUtils.isEmptyOrWhiteSpace(customStyle)) {
            // Without a theme, the custom style is passed with true. For example, style
            // "linkButton" gives
            // setButtonState(event,'go',setButtonState.ROLLOUT,'linkButton',true); on mouse out.
            onmouseover.append(",'").append(customStyle).append("',true");
            onmouseout.append(",'").append(customStyle).append("',true");
        }

        onmouseover.append(");");
        onmouseout.append(");");

        // attach the Click
        if (!CommonUtils.isEmptyOrWhiteSpace(onClickJavaScript)) {
            // A blank script leaves the onclick null from _setDefaults. getBasicButton then builds
            // a location.href onclick if a URL is set, or writes no onclick at all.
            btn.setOnClick(onClickJavaScript);
        }

        btn.setOnMouseOver(onmouseover.toString());
        btn.setOnMouseOut(onmouseout.toString());

        // set the label
        if (!CommonUtils.isEmptyOrWhiteSpace(buttonLabel)) {
            btn.setLabel(buttonLabel);
        }

        return btn;
    }

    /**
     * Lighter factory with no image and no cells. It keeps default cells on and leaves the request
     * and image location as the constructor set them. For example, objName "t1", extraStyle "tab"
     * and disabled give the text class "tab_text_inactive" and the mouse out script
     * setButtonState(event,'t1',setButtonState.DISABLED,'tab',true);
     */
    public static CitationButton createStandaloneButton(HttpServletRequest request, String objName, String labelName,
            String onClickJavaScript, boolean isEnabled, String extraStyle) {

        String styleName = "button";
        if (!CommonUtils.isEmptyOrWhiteSpace(extraStyle)) {
            styleName = extraStyle;
        }

        CitationButton btn = new CitationButton(request);
        btn.setStyle(extraStyle);

        // set the button name
        btn.setName(objName);
        String btnObjName = btn.getId();

        btn.setTextStyleClass(styleName + (isEnabled ? "_text_default" : "_text_inactive"));
        // attach the handlers
        StringBuilder onmouseover = new StringBuilder();
        onmouseover.append("setButtonState(event,'").append(btnObjName).append("',").append("setButtonState.ROLLOVER");

        StringBuilder onmouseout = new StringBuilder();
        onmouseout.append("setButtonState(event,'").append(btnObjName).append("',");
        if (CitationButton.STYLE_TAB.equals(extraStyle) || CitationButton.STYLE_DIALOG_TAB.equals(extraStyle)
                || CitationButton.STYLE_SECTION_TAB.equals(extraStyle)) {
            // currently selected tab has onmouseout disabled
            onmouseout.append("setButtonState.DISABLED");
        } else {
            onmouseout.append("setButtonState.ROLLOUT");
        }

        if (!CommonUtils.isEmptyOrWhiteSpace(extraStyle)) {
            onmouseover.append(",'").append(extraStyle).append("',true");
            onmouseout.append(",'").append(extraStyle).append("',true");
        }

        onmouseover.append(");");
        onmouseout.append(");");

        if (!CommonUtils.isEmptyOrWhiteSpace(onClickJavaScript)) {
            btn.setOnClick(onClickJavaScript);
        }
        btn.setOnMouseOver(onmouseover.toString());
        btn.setOnMouseOut(onmouseout.toString());

        // set the label
        if (!CommonUtils.isEmptyOrWhiteSpace(labelName)) {
            btn.setLabel(labelName);
        }

        return btn;
    }

    /**
     * Variant of the ten-argument factory that can take the swap images from two properties. When
     * a property is set, the handler calls changeImageStatic with the property value instead of
     * changeImageRollover or changeImageActive with imageName. The center cell also gets that
     * value as a static path, which _writeCellImage uses as is. The button's style is left null,
     * and a javascript: marker is stripped from the onclick.
     */
    public static CitationButton createBrandedStandaloneButton(String buttonName, String buttonLabel,
            String imageName, String onClickJavaScript, boolean useCustomCells, boolean isEnabled, boolean isTableCells,
            String customStyle, String title, HttpServletRequest request) {

        String styleName = "button";
        if (!CommonUtils.isEmptyOrWhiteSpace(customStyle)) {
            styleName = customStyle;
        }

        String centerCell_inactive = styleName + "_center_cell_" + (isEnabled ? "default" : "inactive");

        CitationButton btn = new CitationButton(request);
        if (useCustomCells) {
            btn.setUseDefaultCells(false);
        }

        // set the button name
        btn.setName(buttonName);

        btn.setTextStyleClass(styleName + (isEnabled ? "_text_default" : "_text_inactive"));

        // attach the handlers
        StringBuilder onmouseover = new StringBuilder();
        onmouseover.append("setButtonState(event,'").append(buttonName).append("',").append("setButtonState.ROLLOVER");
        // A null result keeps the theme-file behaviour for that direction: rollover for mouse
        // over, active for mouse out.
        String imageFromProps = PropertyHelper.getProperty("webreportstudio.menudownarrowrollover.url", null);
        String activeImageFromProps = PropertyHelper.getProperty("webreportstudio.menudownarrowactive.url", null);

        StringBuilder onmouseout = new StringBuilder();
        onmouseout.append("setButtonState(event,'").append(buttonName).append("',");
        if (CitationButton.STYLE_TAB.equals(customStyle) || CitationButton.STYLE_DIALOG_TAB.equals(customStyle)
                || CitationButton.STYLE_SECTION_TAB.equals(customStyle)) {
            // selected tab has onmouseout disabled
            onmouseout.append("setButtonState.DISABLED");
        } else {
            onmouseout.append("setButtonState.ROLLOUT");
        }

        if (!CommonUtils.isEmptyOrWhiteSpace(imageName)) {
            if (useCustomCells) {
                if (CitationButton.STYLE_APP_LEVEL_MENU.equals(customStyle)) {
                    onmouseover.append(",'").append(styleName).append("'");
                } else {
                    onmouseover.append(",'").append(styleName).append("');");
                    if (isTableCells) {
                        onmouseover.append("changeTableImageRollover");
                    } else {
                        onmouseover.append((imageFromProps == null) ? "changeImageRollover" : "changeImageStatic");
                    }
                    onmouseover.append("('img_").append(buttonName).append("_c','")
                            .append((imageFromProps == null) ? imageName : imageFromProps).append("'");

                }
                if (CitationButton.STYLE_APP_LEVEL_MENU.equals(customStyle)) {
                    onmouseout.append(",'").append(styleName).append("'");
                } else {
                    onmouseout.append(",'").append(styleName).append("');");
                    if (isTableCells) {
                        onmouseout.append("changeTableImageActive");
                    } else {
                        onmouseout.append((activeImageFromProps == null) ? "changeImageActive" : "changeImageStatic");
                    }
                    onmouseout.append("('img_").append(buttonName).append("_c','")
                            .append((activeImageFromProps == null) ? imageName : activeImageFromProps).append("'");
                }
            } else {
                onmouseover.append(",null,null,'").append(imageName).append("'");
                onmouseout.append(",null,null,'").append(imageName).append("'");
            }

            ButtonCell centerCell = new ButtonCell();
            centerCell.setPosition(CENTER);
            centerCell.setStyleClass(centerCell_inactive);
            if (isTableCells) {
                centerCell.setImageSrc("table/" + imageName + (isEnabled ? "-default.gif" : "-inactive.gif"));
            } else {
                String image;
                if (CitationButton.STYLE_APP_LEVEL_MENU.equals(customStyle)) {
                    // A non-null static path replaces imageLocation plus the file name in
                    // _writeCellImage. The app-level menu takes the rollover property and other
                    // styles the active one, while imageSrc is still set for getImage.
                    centerCell.setStaticImagePath(imageFromProps);
                    image = imageName + ("_rollover.gif");
                } else {
                    centerCell.setStaticImagePath(activeImageFromProps);
                    image = imageName + (isEnabled ? "_default.gif" : "_inactive.gif");
                }

                centerCell.setImageSrc(image);
            }
            centerCell.setImageStyleClass("navigationButton");
            if (!CommonUtils.isEmptyOrWhiteSpace(title)) {
                centerCell.setImageAlt(title);
            }
            btn.setCell(CENTER, centerCell);
        } else if (!CommonUtils.isEmptyOrWhiteSpace(customStyle)) {
            onmouseover.append(",'").append(customStyle).append("',true");
            onmouseout.append(",'").append(customStyle).append("',true");
        }

        onmouseover.append(");");
        onmouseout.append(");");

        // attach the Click
        if (!CommonUtils.isEmptyOrWhiteSpace(onClickJavaScript)) {
            // The text ends up inside an onclick attribute body, so one "javascript:" marker is
            // removed. "javascript:doSave();" becomes "doSave();", and "a();javascript:b();"
            // becomes "a();b();". Only the first occurrence is removed.
            if (onClickJavaScript.startsWith("javascript:")) {
                onClickJavaScript = onClickJavaScript.substring("javascript:".length());
            } else if (onClickJavaScript.indexOf("javascript:") > 0) {
                int pos = onClickJavaScript.indexOf("javascript:");
                onClickJavaScript = onClickJavaScript.substring(0, pos)
                        + onClickJavaScript.substring(pos + "javascript:".length());
            }
            btn.setOnClick(onClickJavaScript);
        }

        btn.setOnMouseOver(onmouseover.toString());
        btn.setOnMouseOut(onmouseout.toString());

        // set the label
        if (!CommonUtils.isEmptyOrWhiteSpace(buttonLabel)) {
            btn.setLabel(buttonLabel);
        }

        return btn;
    }

    /**
     * _setDefaults runs first, so every property starts from its reset value before the request,
     * image location, label and name are applied. With a non-null request, the image location
     * comes from the theme's image directory for that request; with null it stays unset.
     */
    public CitationButton(String id, String label, HttpServletRequest request) {
        _setDefaults(request);
        if (request != null) {
            setRequest(request);
            setImageLocation(ThemeUtils.getImageDir(request));
        }
        setLabel(label);
        setName(id);

        _defaultName = "cwButton_" + Double.toString(Math.floor(Math.random() * 100));
    }

    /**
     * Resets the button to its default settings.
     */
    protected void _setDefaults(HttpServletRequest request) {
        // Among the reset values: the image goes left of the label (512, the value
        // setImagePosition gives "Left"), default cells and client state changes are on, and all
        // cells are cleared. A tab index of -1 keeps tabindex out of the markup, because it is
        // written only for values above 0.
        setRequest(request);
        setURL(null);
        setLabel(null);
        setEnabled(true);
        setFocus(false);
        setImagePosition(512);
        setUseDefaultCells(true);
        setClientStateModifiable(true);
        setAccessKey(null);
        setDescription(null);
        setOnBlur(null);
        setOnClick(null);
        setOnKeyDown(null);
        setOnKeyPress(null);
        setOnMouseOut(null);
        setOnMouseOver(null);
        setStyle(null);
        setStyleClass(null);
        setStyleClassPrefix(null);
        setTabIndex(-1);
        setTextId(null);
        setTextStyleClass(null);
        setTitle(null);
        setPlainButtonText(false);
        setPlainButtonImage(false);
        setPlainButtonImageSquare(false);
        // clearCells goes through setCell, so each of the nine slots is range-checked and set to
        // null.
        clearCells();
    }

    /**
     * getBasicButton and getHTML read the style through getStyle, which returns this field.
     */
    public void setStyle(String style) {
        _buttonStyle = style;
    }

    public String getStyle() {
        return _buttonStyle;
    }

    /**
     * The style class is written on the outer element by getBasicButton, and the plain-mode
     * setters overwrite it.
     */
    public void setStyleClass(String style) {
        _buttonStyleClass = style;
    }

    public String getStyleClass() {
        return _buttonStyleClass;
    }

    /**
     * Forwards to BaseButton. getBasicButton writes the title on the outer element when it is not
     * blank, and _writeCellImage writes it on every cell image.
     */
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Set the epilog HTML content
     * 
     * @param epilog 'epilog' The epilog HTML content
     */

    public void setEpilog(String epilog) {
        // Written verbatim after the closing script by getHTML, when not blank.
        _epilog = epilog;
    }

    public String getEpilog() {
        return _epilog;
    }

    /**
     * Set the prolog HTML content
     * 
     * @param prolog 'prolog' The prolog HTML content
     */

    public void setProlog(String prolog) {
        // Written verbatim before any button markup by getHTML, when not blank.
        _prolog = prolog;
    }

    public String getProlog() {
        return _prolog;
    }

    /**
     * Log lookup that needs no session; _setCellProperty uses it to report reflection failures.
     */
    private Log _getLog() {
        return SessionScopeManager.getLogWOSession(this);
    }

    /**
     * The grid field is replaced with a new array, so setCell on the clone never writes into the
     * original's grid. Index i * 3 + j maps back to row i and column j; for example, [2][1] is
     * SOUTH (7). setCell checks each rebuilt cell's position against its index, and empty slots
     * stay null.
     */
    public Object clone() throws CloneNotSupportedException {
        CitationButton nb = (CitationButton) super.clone();
        nb._buttonCells = new ButtonCell[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (this._buttonCells[i][j] != null) {
                    nb.setCell(i * 3 + j, new ButtonCell(this._buttonCells[i][j]));
                } else {
                    nb.setCell(i * 3 + j, null);
                }
            }
        }
        return nb;
    }

    static {
        // Only the middle row has defaults. WEST and EAST carry left and right images, and CENTER
        // has a class but no image, so a plain default button renders one row of three cells.
        _defaultButtonCells[1][0] = new ButtonCell(CitationButton.WEST, null, "button_left_cell_default",
                "button_left_default.gif", "button_left_cell_default");
        _defaultButtonCells[1][1] = new ButtonCell(CitationButton.CENTER, null, "button_center_cell_default", null, null);
        _defaultButtonCells[1][2] = new ButtonCell(CitationButton.EAST, null, "button_right_cell_default",
                "button_right_default.gif", "button_right_cell_default");
    }

    /**
     * Empties all nine slots; a button with default cells on then renders only the defaults.
     */
    private void clearCells() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                setCell(i * 3 + j, null);
            }
        }
    }

    /**
     * Factories that build their own cells turn this off, so that only cells set explicitly, or a
     * bare labelled center, are rendered.
     */
    public void setUseDefaultCells(boolean useDefaultCells) {
        this._bUseDefaultCells = useDefaultCells;
    }

    public boolean getUseDefaultCells() {
        return this._bUseDefaultCells;
    }

    /**
     * A non-null value replaces the "<name>_textObj" id on the text span.
     */
    public void setTextId(String id) {
        _textId = id;
    }

    /**
     * Get the text object's id attribute
     * 
     * @return String id The text object's id attribute
     */
    public String getTextId() {
        return this._textId;
    }

    /**
     * Besides the span class, the text class prefix sets the side-cell widths in _writeCell.
     * Values starting with "button" get 7 and 10, and tab-style prefixes get 5 and 7.
     */
    public void setTextStyleClass(String style) {
        _textStyleClass = style;
    }

    /**
     * Get the text element's style class
     * 
     * @return String styleClass The text element's style class
     */
    public String getTextStyleClass() {
        return this._textStyleClass;
    }

    public void setTextStyle(String style) {
        _textStyle = style;
    }

    /**
     * Get the text element's style
     * 
     * @return String style The text element's style
     */
    public String getTextStyle() {
        return this._textStyle;
    }

    /**
     * Setting true also replaces the style class and mouse handlers and clears the text class.
     * Handlers set before this call are therefore lost. Setting false only clears the flag and
     * leaves those values as they were.
     */
    public void setPlainButtonText(boolean plain) {
        _plainButtonText = plain;
        if (plain) { // Set plain button defaults
            setStyleClass("buttonText");
            setOnMouseOver("this.className='buttonText buttonHover'");
            setOnMouseOut("this.className='buttonText'");
            setTextStyleClass(null); // Clear the default
        }
    }

    public boolean isPlainButtonText() {
        return _plainButtonText;
    }

    /**
     * Same pattern as setPlainButtonText, with the buttonImage class and its hover variant.
     */
    public void setPlainButtonImage(boolean plain) {
        this._plainButtonImage = plain;
        if (plain) {
            setStyleClass("buttonImage");
            setOnMouseOver("this.className='buttonImage buttonHover'");
            setOnMouseOut("this.className='buttonImage'");
            setTextStyleClass(null);
        }
    }

    public boolean isPlainButtonImage() {
        return _plainButtonImage;
    }

    /**
     * Same pattern as setPlainButtonText, with the buttonImageSquare class and its hover variant.
     */
    public void setPlainButtonImageSquare(boolean plain) {
        this._plainButtonImageSquare = plain;
        if (plain) {
            setStyleClass("buttonImageSquare");
            setOnMouseOver("this.className='buttonImageSquare buttonHover'");
            setOnMouseOut("this.className='buttonImageSquare'");
            setTextStyleClass(null);
        }
    }

    public boolean isPlainButtonImageSquare() {
        return _plainButtonImageSquare;
    }

    /**
     * Accepts "Left" or "Right" in any case and maps them to 512 and 4096. Any other value,
     * including null, throws IllegalArgumentException.
     */
    public void setImagePosition(String alignment) {
        if ("Left".equalsIgnoreCase(alignment)) {
            setImagePosition(512);
        } else if ("Right".equalsIgnoreCase(alignment)) {
            setImagePosition(4096);
        } else {
            throw new IllegalArgumentException("Invalid image position");
        }
    }

    /**
     * Is the button state modifiable?
     * 
     * @return boolean True is button state is modifiable; false otherwise
     */

    public boolean isClientStateModifiable() {
        return _isClientStateModifiable;
    }

    /**
     * Set whether the button state may be modified
     * 
     * @param isStateModifiable 'isStateModifiable' Indicates whether the button
     *                          state may be modified or not
     */
    public void setClientStateModifiable(boolean isStateModifiable) {
        _isClientStateModifiable = isStateModifiable;
    }

    /**
     * These setters go through _setCellProperty. It creates a missing cell at the position first
     * and then calls the matching ButtonCell setter by reflection.
     */
    public void setCellStyleClass(int cellPos, String styleClass) {
        this._setCellProperty("StyleClass", styleClass, cellPos);
    }

    public void setCellId(int cellPos, String cellId) {
        this._setCellProperty("Id", cellId, cellPos);
    }

    public void setCellImageSrc(int cellPos, String imageSrc) {
        this._setCellProperty("ImageSrc", imageSrc, cellPos);
    }

    /**
     * Routes the value to the cell's ImageStyleClass property, that is, setImageStyleClass.
     */
    public void setCellImageStyle(int cellPos, String imageStyleClass) {
        this._setCellProperty("ImageStyleClass", imageStyleClass, cellPos);
    }

    /**
     * A null name or value is ignored silently, and an out-of-range position throws before any
     * cell is created. The setter is looked up by the value's exact runtime class: ("Id", "x", 4)
     * calls setId(String) on the center cell. Reflection failures are logged as errors and not
     * rethrown.
     */
    private void _setCellProperty(String propName, Object propVal, int cellPos) {
        if (propName == null || propVal == null) {
            return;
        }
        if (!_isValidCellPosition(cellPos)) {
            throw new IllegalArgumentException(
                    "cellPosition must be less greater than or equal to 0" + "and less than or equal to 8.");
        }

        ButtonCell cellObj = getCell(cellPos);

        // If the cell at cellPos does not exist, then create a new cell.
        if (cellObj == null) {
            // The new cell takes cellPos as its own position, which setCell requires.
            setCell(cellPos, new ButtonCell(cellPos, null, null, null, null));
            cellObj = getCell(cellPos);
        }

        Class cellClass = cellObj.getClass();
        String methodName = "set" + propName;
        Class[] parmTypes = new Class[1];
        parmTypes[0] = propVal.getClass();
        Object[] parms = new Object[1];
        parms[0] = propVal;

        try {
            Method method = cellClass.getMethod(methodName, parmTypes);
            method.invoke(cellObj, parms);
        } catch (NoSuchMethodException e) {
            String msgId = "wrs.view.tbeans.html.errorNoMethod.fmt.txt";
            _getLog().log(Log.ERROR, L10N.getL10N((Locale) null).processFormat(msgId, methodName, e));
        } catch (IllegalAccessException e) {
            _getLog().log(Log.ERROR, e);
        } catch (InvocationTargetException e) {
            String msgId = "wrs.view.tbeans.html.errorMethodNotInvoked.fmt.txt";
            _getLog().log(Log.ERROR, L10N.getL10N((Locale) null).processFormat(msgId, methodName, e));
        }
    }

    /**
     * Positions 0 to 8 map row-major onto the grid; for example, 5 maps to row 1, column 2. A
     * non-null cell must report the same position as its slot, and null clears the slot.
     */
    public void setCell(int cellPos, ButtonCell cellObj) {
        if (!_isValidCellPosition(cellPos)) {
            throw new IllegalArgumentException(
                    "cellPosition must be less greater than or equal to 0" + "and less than or equal to 8.");
        }
        if (cellObj != null && cellPos != cellObj.getPosition()) {
            throw new IllegalArgumentException(
                    "cellPosition must equal cellObj.getPosition()  \n" + "    cellPosition = " + cellPos + "\n"
                            + "    cellObj.getPosition() = " + cellObj.getPosition());
        }
        int row = cellPos / 3;
        int col = cellPos % 3;
        this._buttonCells[row][col] = cellObj;
    }

    /**
     * Returns null for an empty slot. getHTML then decides whether a default or a bare center cell
     * takes its place.
     */
    public ButtonCell getCell(int cellPos) {
        if (!_isValidCellPosition(cellPos)) {
            throw new IllegalArgumentException(
                    "cellPosition must be less greater than or equal to 0" + "and less than or equal to 8.");
        }
        int row = cellPos / 3;
        int col = cellPos % 3;
        return this._buttonCells[row][col];
    }

    /**
     * Same index mapping as getCell, but reads the shared defaults, which exist only for WEST,
     * CENTER and EAST.
     */
    private ButtonCell _getDefaultCell(int cellPos) {
        if (!_isValidCellPosition(cellPos)) {
            throw new IllegalArgumentException(
                    "cellPosition must be less greater than or equal to 0" + "and less than or equal to 8.");
        }
        int row = cellPos / 3;
        int col = cellPos % 3;
        return _defaultButtonCells[row][col];
    }

    public void setImage(String imageFileName) {
        _imageFileName = imageFileName;
    }

    /**
     * Resolution order: the explicit file name, then the center cell's image source, then the
     * default center cell's source when default cells are on. A blank value falls through to the
     * next step. The default center has no image, so with no explicit center image the result is
     * null. The renderers then write no img.
     */
    public String getImage() {
        String rc = _imageFileName;
        if (CommonUtils.isEmptyOrWhiteSpace(rc)) {
            ButtonCell nwc = getCell(CENTER);
            if (nwc != null) {
                rc = nwc.getImageSrc();
            }
            if (CommonUtils.isEmptyOrWhiteSpace(rc) && getUseDefaultCells()) {
                nwc = _getDefaultCell(CENTER);
                rc = (nwc != null) ? nwc.getImageSrc() : null;
            }
        }
        return rc;
    }

    private boolean _isValidCellPosition(int pos) {
        return (pos >= 0 && pos <= 8);
    }

    public String getImageLocation() {
        return _imageLocation;
    }

    /**
     * Adds a trailing slash only when the value contains no slash at all. "images" becomes
     * "images/", while "theme/images" is kept as is.
     */
    public void setImageLocation(String imageLocation) {
        if (imageLocation.lastIndexOf('/') == -1) {
            StringBuilder buff = new StringBuilder(imageLocation);
            buff.append('/');
            this._imageLocation = buff.toString();
        } else {
            this._imageLocation = imageLocation;
        }
    }

    /**
     * Positions without a shared default write nothing.
     */
    private void _writeDefaultCell(StringBuilder out, int position) {
        ButtonCell buttonCell = _getDefaultCell(position);
        if (buttonCell != null) {
            _writeCell(out, buttonCell);
        }
    }

    /**
     * Center cells go to _writeCenterCell. Any other cell becomes a td with an optional width, an
     * id, its class and style, and an image when it has an image source.
     */
    private void _writeCell(StringBuilder out, ButtonCell buttonCell) {
        if (buttonCell.getPosition() == CitationButton.CENTER) {
            _writeCenterCell(out, buttonCell);
            return;
        }

        String positionName = _getCellPositionMnemonic(buttonCell.getPosition());

        out.append("<td");
        // The cell width depends on the cell side and the text style.
        if (buttonCell.getPosition() == WEST) {
            // Prefixes are tested in order. "button_text_default" gives width 7 on the left and 10
            // on the right, and "tab_text_default" gives 5 and 7. A null text class, such as in
            // the plain modes, or any other prefix writes no width.
            if (this.getTextStyleClass() != null) {
                if (this.getTextStyleClass().startsWith("button")) {
                    out.append(" width=\"7\"");
                } else if (this.getTextStyleClass().startsWith("tab")) {
                    out.append(" width=\"5\"");
                } else if (this.getTextStyleClass().startsWith("dialogTab")) {
                    out.append(" width=\"5\"");
                } else if (this.getTextStyleClass().startsWith("sectionTab")) {
                    out.append(" width=\"5\"");
                }
            }
        } else {
            if (this.getTextStyleClass() != null) {
                if (this.getTextStyleClass().startsWith("button")) {
                    out.append(" width=\"10\"");
                } else if (this.getTextStyleClass().startsWith("tab")) {
                    out.append(" width=\"7\"");
                } else if (this.getTextStyleClass().startsWith("dialogTab")) {
                    out.append(" width=\"7\"");
                } else if (this.getTextStyleClass().startsWith("sectionTab")) {
                    out.append(" width=\"7\"");
                }
            }
        }

        // Without an explicit cell id, the id is the button name plus the position mnemonic; for
        // example, "save_w" for WEST.
        if (buttonCell.getId() != null) {
            out.append(" id=\"").append(buttonCell.getId()).append("\"");
        } else {
            out.append(" id=\"").append(this.getName()).append("_").append(positionName).append("\"");
        }
        if (buttonCell.getStyleClass() != null) {
            out.append(" class=\"").append(buttonCell.getStyleClass()).append("\"");
        }
        if (buttonCell.getStyle() != null) {
            out.append(" style=\"").append(buttonCell.getStyle()).append("\"");
        }
        out.append(">");

        // A cell without an image source produces an empty td.
        if (buttonCell.getImageSrc() != null) {
            _writeCellImage(out, buttonCell);
        }

        out.append("</td>\n");
    }

    /**
     * Writes the center td, which holds the clickable core: a button element, or a label element
     * when client state changes are off and the button is disabled. The span inside combines the
     * label and an image resolved through getImage.
     */
    private void _writeCenterCell(StringBuilder out, ButtonCell buttonCell) {
        if (buttonCell.getPosition() != CENTER) {
            return;
        }

        String positionName = _getCellPositionMnemonic(buttonCell.getPosition());
        // A center cell with neither label nor image still gets &nbsp;, so the span is never
        // empty.
        String textInnerHTML = "&nbsp;";
        StringBuilder img = null;

        // The image comes from getImage rather than from this cell. A center cell without an image
        // can therefore still show an explicit setImage file, and the img id always ends in "_c".
        if (this.getImage() != null) {
            img = new StringBuilder();
            _writeCellImage(img, buttonCell);
        }

        if (this.getLabel() == null && img != null) {
            textInnerHTML = img.toString();
        } else if (img != null && this.getLabel() != null) {
            // 512 is what setImagePosition maps "Left" to, giving the image before the label. Any
            // other value puts the label first: "&nbsp;Save<img .../>&nbsp;".
            if (this.getImagePosition() == 512) {
                textInnerHTML = img.toString() + this.getLabel();
            } else {
                textInnerHTML = "&nbsp;" + this.getLabel() + img.toString() + "&nbsp;";
            }
        } else if (this.getLabel() != null) {
            // With neither label nor image, the &nbsp; set above stays as the span content.
            textInnerHTML = "&nbsp;" + this.getLabel() + "&nbsp;";
        }

        out.append("<td");

        if (buttonCell.getId() != null) {
            out.append(" id=\"").append(buttonCell.getId()).append("\"");
        } else {
            out.append(" id=\"").append(this.getName()).append("_").append(positionName).append("\"");
        }
        if (buttonCell.getStyleClass() != null) {
            out.append(" class=\"").append(buttonCell.getStyleClass()).append("\"");
        }
        if (buttonCell.getStyle() != null) {
            // white-space:nowrap always comes first, and the cell's own style is appended after
            // it.
            out.append(" style=\"").append("white-space:nowrap;").append(buttonCell.getStyle()).append("\"");
        } else {
            out.append(" style=\"").append("white-space:nowrap;").append("\"");
        }

        out.append(">");

        // The closing tag below repeats this same test, so both tests must stay in step.
        if (!this.isClientStateModifiable() && !this.isEnabled()) {
            out.append("<label");
        } else {
            out.append("<button type=\"button\"");
        }

        out.append(" style=\"").append("background-color:transparent; border-style:none; width:auto").append("\"");

        // The _coreButton id is what getHTML focuses for table-style buttons.
        out.append(" id=\"").append(this.getName()).append("_coreButton\"");

        if (this.getTabIndex() > 0) {
            out.append(" tabindex=\"").append(this.getTabIndex()).append("\"");
        }
        if (this.getAccessKey() != null) {
            out.append(" accesskey=\"").append(this.getAccessKey()).append("\"");
        }

        out.append(">");

        out.append("<span");
        if (this.getTextId() != null) {
            out.append(" id=\"").append(this.getTextId()).append("\"");
        } else {
            out.append(" id=\"").append(this.getName()).append("_textObj\"");
        }
        if (this.getTextStyleClass() != null) {
            out.append(" class=\"").append(this.getTextStyleClass()).append("\"");
        }
        if (this.getTextStyle() != null) {
            out.append(" style=\"").append(this.getTextStyle()).append("\"");
        }
        out.append(">").append(textInnerHTML).append("</span>");

        if (!this.isClientStateModifiable() && !this.isEnabled()) {
            out.append("</label>");
        } else {
            out.append("</button>");
        }
        out.append("</td>\n");
    }

    /**
     * The source is the cell's static path as is. Otherwise it is imageLocation plus a file name,
     * where the center cell uses getImage and other cells use their own imageSrc. For example,
     * location "img/" and a WEST cell with "tab_left_default.gif" give src
     * "img/tab_left_default.gif" and id "img_<name>_w". alt is always written, empty when unset.
     */
    private void _writeCellImage(StringBuilder out, ButtonCell buttonCell) {
        String positionName = _getCellPositionMnemonic(buttonCell.getPosition());

        String imgSrcName = buttonCell.getStaticImagePath();

        if (imgSrcName == null) {
            String imageLocation = getImageLocation();
            imgSrcName = (buttonCell.getPosition() == CitationButton.CENTER) ? this.getImage()
                    : buttonCell.getImageSrc();
            imgSrcName = imageLocation + imgSrcName;
        }
        out.append("<img id=\"").append("img_").append(this.getName()).append("_").append(positionName).append("\"")
                .append(" src=\"").append(imgSrcName).append("\"");

        if (buttonCell.getImageStyleClass() != null) {
            out.append(" class=\"").append(buttonCell.getImageStyleClass()).append("\"");
        }

        if (buttonCell.getImageStyle() != null) {
            out.append(" style=\"").append(buttonCell.getImageStyle()).append("\"");
        }
        if (buttonCell.getImageAlt() != null) {
            out.append(" alt=\"").append(buttonCell.getImageAlt()).append("\"");
        } else {
            out.append(" alt=\"\"");
        }

        if (this.getTitle() != null) {
            out.append(" title=\"").append(getTitle()).append("\"");
        }

        out.append(" />");

    }

    /**
     * Renders prolog, body, script and epilog in that order. The body is a single button element
     * in any plain mode; otherwise it is a table built row by row from the grid. isTable records
     * which body was used, because the script enables and focuses different elements in each case.
     */
    public String getHTML() {
        boolean isTable = false;

        StringBuilder out = new StringBuilder();

        String prolog = getProlog();
        if (!CommonUtils.isEmptyOrWhiteSpace(prolog)) {
            out.append(prolog);
        }

        // All three plain modes render the same way; they differ only in the class and handlers
        // their setters installed.
        if (isPlainButtonText()) {
            getBasicButton(out, "button");
            writeBasicButtonContents(out);
            out.append("</button>");
        } else if (isPlainButtonImage()) {
            getBasicButton(out, "button");
            writeBasicButtonContents(out);
            out.append("</button>");
        } else if (isPlainButtonImageSquare()) {
            getBasicButton(out, "button");
            writeBasicButtonContents(out);
            out.append("</button>");
        } else {
            isTable = true;
            getBasicButton(out, "table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" summary=\"\"");
            for (int row = 0; row < 3; row++) {

                // A row opens its tr only at its first rendered cell and closes it only if one was
                // written, so empty rows emit nothing.
                boolean bStartTR = true;
                boolean bAnyCellInRow = false;

                for (int col = 0; col < 3; col++) {
                    int cellPos = row * 3 + col;
                    ButtonCell buttonCell = getCell(cellPos);

                    // Cell choice per position: an explicit cell first. Otherwise, with default
                    // cells on, the shared default. Otherwise, at CENTER only, a bare center cell
                    // when a label exists, so a custom-cell button without a center cell still
                    // shows its text.
                    if (buttonCell != null) {
                        if (bStartTR) {
                            out.append("<tr>\n");
                            bStartTR = false;
                        }

                        _writeCell(out, buttonCell);
                        bAnyCellInRow = true;
                    } else if (getUseDefaultCells()) {
                        buttonCell = _getDefaultCell(cellPos);
                        if (buttonCell != null) {
                            if (bStartTR) {
                                out.append("<tr>\n");
                                bStartTR = false;
                            }

                            _writeDefaultCell(out, cellPos);
                            bAnyCellInRow = true;
                        }
                    } else {
                        if (cellPos == CENTER && this._buttonCells[row][col] == null && getLabel() != null) {
                            if (bStartTR) {
                                out.append("<tr>\n");
                                bStartTR = false;
                            }

                            // Insert a center label into the center cell
                            ButtonCell centerCell = new ButtonCell();
                            centerCell.setPosition(CENTER);

                            _writeCell(out, centerCell);
                            bAnyCellInRow = true;
                        }
                    }
                }
                if (bAnyCellInRow) {
                    out.append("</tr>\n");
                }
                // underline row for dialog tabs
                if (bAnyCellInRow && CitationButton.STYLE_DIALOG_TAB.equals(getStyle())) {
                    // Added after each row that had cells. A dialog tab with default cells has
                    // cells only in the middle row, so it gets one underline row. Its two end
                    // images and the coloured middle cell get ids built from the button name.
                    String imageLocation = getImageLocation();
                    out.append("<tr>\n").append("<td colspan=\"3\" style=\"height:1px;\">\n")
                            .append(" <table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" summary=\"\">\n")
                            .append("  <tr>\n")
                            .append("   <td style=\"text-align:left;height:1px; width:1px;\"><img id=\"")
                            .append(this.getName()).append("_left_underscore\" src=\"").append(imageLocation)
                            .append("dialogTab_underscore_default.gif\" alt=\"\" /></td>\n").append("   <td id=\"")
                            .append(this.getName())
                            .append("_middle_underscore\" style=\"width:100%; background-color:#3872ac;\"></td>\n")
                            .append("   <td style=\"text-align:right;height:1px; width:1px;\"><img id=\"")
                            .append(this.getName()).append("_right_underscore\" src=\"").append(imageLocation)
                            .append("dialogTab_underscore_default.gif\" alt=\"\" /></td>\n").append("  </tr>\n")
                            .append(" </table>\n").append(" </td>\n").append("</tr>\n");
                }
            }
            // Closes the outer table opened by getBasicButton.
            out.append("</table>\n");
        }

        // The script is emitted right after the markup, so the elements it refers to by name are
        // already above it in the page.
        out.append(JavaScriptIncludeHandler.getStartScript());

        if (this.isClientStateModifiable()) {
            if (isTable) {
                // For a table, a setEnabled function is attached to the element found by name. It
                // toggles that element and the first button inside it, and is called at once with
                // the current state, for example "false".
                out.append("\n findDOM(\"").append(this.getName())
                        .append("\").setEnabled = function ( bEnabled ) { ").append("\n    this.disabled = !bEnabled;")
                        .append("\n    var innrBttn = this.getElementsByTagName('button')[0];")
                        .append("\n    innrBttn.disabled = !bEnabled; ");

                out.append("\n }").append("\n findDOM(\"").append(this.getName()).append("\").setEnabled( ")
                        .append((new Boolean(this.isEnabled())).toString()).append(" );");
            }

            // A disabled plain text button gets a setButtonState DISABLED call; any other disabled
            // button gets its disabled flag set directly.
            if (!this.isEnabled()) {
                if (isPlainButtonText()) {
                    out.append("\n setButtonState(null, '").append(getName())
                            .append("', setButtonState.DISABLED);");
                } else {
                    out.append("\n findDOM(\"").append(this.getName()).append("\").disabled=")
                            .append((new Boolean(!this.isEnabled())).toString()).append(";");
                }
            }
        }

        if (isTable) {
            // Focus goes to the inner _coreButton for a table, because the table itself is not the
            // clickable element; plain modes focus the outer button.
            if (this.isFocused()) {
                out.append("\n findDOM(\"").append(this.getName()).append("_coreButton\").focus();");
            }
        } else {
            if (this.isFocused()) {
                out.append("\n findDOM(\"").append(this.getName()).append("\").focus();");
            }
        }

        out.append(JavaScriptIncludeHandler.getEndScript());

        // The epilog follows the closing script tag, so it lies outside the script block.
        String epilog = getEpilog();
        if (!CommonUtils.isEmptyOrWhiteSpace(epilog)) {
            out.append(epilog);
        }

        return out.toString();
    }

    /**
     * Renders again on every call and prints the markup followed by a line separator.
     */
    public void write(PrintWriter out) throws IOException {

        String sHTML = getHTML();
        out.println(sHTML);
        return;
    }

    /**
     * Returns the script unchanged when no transform is set, when the transform throws, or when it
     * returns something other than a String.
     */
    private String _getTransformedJavaScript(String javaScript) {
        String retVal = javaScript;

        TransformInterface transform = getJsEventHandlerTransform();

        if (transform != null) {
            try {
                Object transformResult = transform.transform(javaScript);

                if (transformResult instanceof String) {
                    retVal = (String) transformResult;
                }
            } catch (TransformException e) {
                retVal = javaScript;
            }
        }

        return retVal;
    }

    public void setJsEventHandlerTransform(TransformInterface jsEventHandlerTransform) {
        _jsEventHandlerTransform = jsEventHandlerTransform;
    }

    public TransformInterface getJsEventHandlerTransform() {
        return _jsEventHandlerTransform;
    }

    /**
     * Short suffix used in cell and image ids. An unknown position yields the empty string.
     */
    private String _getCellPositionMnemonic(int pos) {
        String rc = "";
        switch (pos) {
        case NORTHWEST:
            rc = "nw";
            break;
        case NORTH:
            rc = "n";
            break;
        case NORTHEAST:
            rc = "ne";
            break;
        case WEST:
            rc = "w";
            break;
        case CENTER:
            rc = "c";
            break;
        case EAST:
            rc = "e";
            break;
        case SOUTHWEST:
            rc = "sw";
            break;
        case SOUTH:
            rc = "s";
            break;
        case SOUTHEAST:
            rc = "se";
            break;
        }
        return rc;
    }

    /**
     * The name feeds the ids of cells, images, the text span and the core button, and the script
     * lookups; null brings back the random default.
     */
    public void setName(String name) {
        _name = name;
    }

    public String getName() {
        return _name != null ? _name : _defaultName;
    }

    public void setId(String id) {
        _id = id;
    }

    /**
     * The id goes on the outer element. Script lookups use getName, so both give the same value
     * unless a separate id is set.
     */
    public String getId() {
        return _id != null ? _id : getName();
    }

    /**
     * Writes the opening tag of the outer element, either a button or the given table tag, ending
     * with ">". The name, tabindex, accesskey and type attributes are added only when the tag
     * starts with "button". Each handler is wrapped so it runs only while the element is not
     * disabled, for example onclick=" if( !this.disabled ) { doSave();  } ". Each also passes
     * through _getTransformedJavaScript.
     */
    private void getBasicButton(StringBuilder out, String baseTagName) {
        out.append("<").append(baseTagName);
        out.append(" id=\"").append(this.getId()).append("\"");

        if (baseTagName.startsWith("button")) {
            out.append(" name=\"" + this.getName() + "\"");
            if (this.getTabIndex() > 0) {
                out.append(" tabindex=\"").append(this.getTabIndex()).append("\"");
            }
            if (this.getAccessKey() != null) {
                out.append(" accesskey=\"").append(this.getAccessKey()).append("\"");
            }
            out.append(" type=\"button\"");
        }

        String str = "";
        // The assignment inside the test stores the title in str for the append that follows.
        if (!CommonUtils.isEmptyOrWhiteSpace(str = getTitle())) {
            out.append(" title=\"").append(str).append("\"");
        }

        str = getAlternateText();
        if (!CommonUtils.isEmptyOrWhiteSpace(str)) {
            out.append(" alt=\"").append(str).append("\"");
        }

        str = getStyleClass();
        if (!CommonUtils.isEmptyOrWhiteSpace(str)) {
            out.append(" class=\"").append(str).append("\"");
        }

        str = getStyle();
        if (!CommonUtils.isEmptyOrWhiteSpace(str)) {
            out.append(" style=\"").append(str).append("\"");
        }

        if (!CommonUtils.isEmptyOrWhiteSpace(str = getOnClick())) {
            out.append(" onclick=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(str))
                    .append("  } \"");
        } else {
            // Without an onclick, a URL is inserted after "location.href=" exactly as given. It
            // must therefore already be a JavaScript expression, such as a quoted string:
            // "'list.jsp'" gives location.href='list.jsp';
            if (this.getURL() != null) {
                str = "location.href=" + this.getURL();
                out.append(" onclick=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(str))
                        .append(";  } \"");
            }
        }

        if (!CommonUtils.isEmptyOrWhiteSpace(str = getOnKeyPress())) {
            out.append(" onkeypress=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(str))
                    .append(" }\"");
        }

        if (!CommonUtils.isEmptyOrWhiteSpace(str = getOnMouseOver())) {
            out.append(" onmouseover=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(str))
                    .append(" }\"");
        }

        if (!CommonUtils.isEmptyOrWhiteSpace(str = getOnFocus())) {
            out.append(" onfocus=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(str))
                    .append(" }\"");
        }

        if (!CommonUtils.isEmptyOrWhiteSpace(str = getOnMouseOut())) {
            out.append(" onmouseout=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(str))
                    .append(" }\"");
        }

        if (!CommonUtils.isEmptyOrWhiteSpace(str = getOnBlur())) {
            out.append(" onblur=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(str)).append(" } \"");
        }

        if (!CommonUtils.isEmptyOrWhiteSpace(str = getOnMouseDown())) {
            out.append(" onmousedown=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(str))
                    .append(" }\"");
        }

        if (!CommonUtils.isEmptyOrWhiteSpace(str = getOnMouseUp())) {
            out.append(" onmouseup=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(str))
                    .append(" } \"");
        }

        if (!CommonUtils.isEmptyOrWhiteSpace(str = getOnKeyDown())) {
            out.append(" onkeydown=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(str))
                    .append(" }\"");
        }

        if (!CommonUtils.isEmptyOrWhiteSpace(str = getOnKeyUp())) {
            out.append(" onkeyup=\" if( !this.disabled ) { ").append(_getTransformedJavaScript(str))
                    .append(" }\"");
        }

        out.append(">");
    }

    /**
     * Writes only the span for the plain modes. It uses the shared default center cell, so the
     * image id is img_<name>_c and the source comes from getImage. The label and image combine by
     * the same rules as in _writeCenterCell.
     */
    private void writeBasicButtonContents(StringBuilder out) {
        ButtonCell buttonCell = _getDefaultCell(CENTER);

        if (buttonCell.getPosition() != CENTER) {
            return;
        }

        String textInnerHTML = "&nbsp;";
        StringBuilder img = null;

        if (this.getImage() != null) {
            img = new StringBuilder();
            this._writeCellImage(img, buttonCell);
        }

        if (this.getLabel() == null && img != null) {
            textInnerHTML = img.toString();
        } else if (img != null && this.getLabel() != null) {
            if (this.getImagePosition() == 512) {
                textInnerHTML = img.toString() + this.getLabel();
            } else {
                textInnerHTML = "&nbsp;" + this.getLabel() + img.toString() + "&nbsp;";
            }
        } else if (this.getLabel() != null) {
            textInnerHTML = "&nbsp;" + this.getLabel() + "&nbsp;";
        }

        out.append("<span");

        if (this.getTextId() != null) {
            out.append(" id=\"").append(this.getTextId()).append("\"");
        } else {
            out.append(" id=\"").append(this.getName()).append("_textObj\"");
        }

        if (this.getTextStyleClass() != null) {
            out.append(" class=\"").append(this.getTextStyleClass()).append("\"");
        }
        if (this.getTextStyle() != null) {
            out.append(" style=\"").append(this.getTextStyle()).append("\"");
        }
        out.append(">").append(textInnerHTML).append("</span>");
    }

    /**
     * Adds the button, then gives it a self-closing onclick only when it has none, so an onclick
     * set earlier is kept.
     */
    private static void addOkOrCancelButton(CitationMenuBar menuBar, CitationButton button) {
        menuBar.add(button);
        if (button.getOnClick() == null) {
            button.setOnClick("javascript:self.close();");
        }
    }

    /**
     * Use this method to provide a dialog's common bottom bar. This method writes
     * a one-row table with two cells: the other buttons in the left cell and the
     * Ok, Cancel and Help buttons in the right cell.
     */
    public static void createOKCancelHelpButtons(HttpServletRequest request, HttpServletResponse response,
            JspWriter out) throws IOException {
        // Two bars: other buttons on the left in list order, and OK, Cancel and Help on the right.
        // Missing attributes are skipped. Values must be CitationButton objects, and the
        // other-buttons value a List of them, or the casts throw ClassCastException.
        final CitationMenuBar otherMenuBar = new CitationMenuBar();
        final CitationMenuBar menuBar = new CitationMenuBar();

        final CitationButton okButton = (CitationButton) request.getAttribute(OK_DIALOG_BUTTON);
        final CitationButton cancelButton = (CitationButton) request.getAttribute(CANCEL_DIALOG_BUTTON);
        final CitationButton helpButton = (CitationButton) request.getAttribute(HELP_DIALOG_BUTTON);
        final List otherButtons = (List) request.getAttribute(OTHER_DIALOG_BUTTONS);

        if (otherButtons != null) {
            for (final Iterator iter = otherButtons.iterator(); iter.hasNext();) {
                final CitationButton button = (CitationButton) iter.next();
                otherMenuBar.add(button);
            }
        }

        // Ok, Cancel and Help go into the right-hand bar.
        if (okButton != null) {
            addOkOrCancelButton(menuBar, okButton);
        }
        if (cancelButton != null) {
            addOkOrCancelButton(menuBar, cancelButton);
        }
        if (helpButton != null) {
            menuBar.add(helpButton);
        }

        out.write("<table summary=\"\" border=\"0\" cellpadding=\"0\" " + "cellspacing=\"0\" " + "style=\"width:100%;\">");
        out.write("<tr>");

        out.write("<td align=\"left\" nowrap=\"nowrap\">");
        // A non-empty bar gets the dialogBottomButtonContainer container style, menu type 2, and
        // the request and response before it is written.
        if (otherMenuBar.getMenuCount() > 0) {
            otherMenuBar.getStyleMap().put("MENU_ITEM_CONTAINER_AREA",
                    new StyleInfo("dialogBottomButtonContainer"));
            otherMenuBar.setMenuType(2);
            otherMenuBar.setRequest(request);
            otherMenuBar.setResponse(response);
            otherMenuBar.write(out);
        } else {
            // &nbsp; keeps the cell non-empty when there are no buttons for it.
            out.write("&nbsp;");
        }
        out.write("</td>");

        out.write("<td align=\"right\" nowrap=\"nowrap\">");
        if (menuBar.getMenuCount() > 0) {
            menuBar.getStyleMap().put("MENU_ITEM_CONTAINER_AREA",
                    new StyleInfo("dialogBottomButtonContainer"));
            menuBar.setMenuType(2);
            menuBar.setRequest(request);
            menuBar.setResponse(response);
            menuBar.write(out);
        } else {
            out.write("&nbsp;");
        }
        out.write("</td>");

        out.write("</tr>");
        out.write("</table>");

        return;
    }

    /**
     * Use this method to provide a dialog's common bottom bar. This method writes
     * a one-row table with two cells: the other buttons in the left cell and the
     * Apply, Close and Help buttons in the right cell.
     */
    public static void createApplyCloseHelpButtons(HttpServletRequest request, HttpServletResponse response,
            JspWriter out) throws IOException {

        // Same layout as createOKCancelHelpButtons. The Close button comes from the
        // OK_DIALOG_BUTTON attribute, and Apply and Close each get the self-closing onclick when
        // they have none.
        final CitationMenuBar otherMenuBar = new CitationMenuBar();
        final CitationMenuBar menuBar = new CitationMenuBar();

        final CitationButton applyButton = (CitationButton) request.getAttribute(APPLY_DIALOG_BUTTON);
        final CitationButton closeButton = (CitationButton) request.getAttribute(OK_DIALOG_BUTTON);
        final CitationButton helpButton = (CitationButton) request.getAttribute(HELP_DIALOG_BUTTON);
        final List otherButtons = (List) request.getAttribute(OTHER_DIALOG_BUTTONS);

        if (otherButtons != null) {
            for (Iterator iter = otherButtons.iterator(); iter.hasNext();) {
                CitationButton button = (CitationButton) iter.next();
                otherMenuBar.add(button);
            }
        }

        // Apply, Close and Help go into the right-hand bar.
        if (applyButton != null) {
            addOkOrCancelButton(menuBar, applyButton);
        }
        if (closeButton != null) {
            addOkOrCancelButton(menuBar, closeButton);
        }
        if (helpButton != null) {
            menuBar.add(helpButton);
        }

        out.write("<table summary=\"\" border=\"0\" cellpadding=\"0\" " + "cellspacing=\"0\" "
                + "style=\"width:100%;\">");
        out.write("<tr>");

        out.write("<td align=\"left\" nowrap=\"nowrap\">");
        if (otherMenuBar.getMenuCount() > 0) {
            otherMenuBar.getStyleMap().put("MENU_ITEM_CONTAINER_AREA",
                    new StyleInfo("dialogBottomButtonContainer"));
            otherMenuBar.setMenuType(2);
            otherMenuBar.setRequest(request);
            otherMenuBar.setResponse(response);
            otherMenuBar.write(out);
        } else {
            out.write("&nbsp;");
        }
        out.write("</td>");

        out.write("<td align=\"right\" nowrap=\"nowrap\">");
        if (menuBar.getMenuCount() > 0) {
            menuBar.getStyleMap().put("MENU_ITEM_CONTAINER_AREA",
                    new StyleInfo("dialogBottomButtonContainer"));

            menuBar.setMenuType(2);
            menuBar.setRequest(request);
            menuBar.setResponse(response);
            menuBar.write(out);
        } else {
            out.write("&nbsp;");
        }
        out.write("</td>");

        out.write("</tr>");
        out.write("</table>");

        return;
    }

    /**
     * Applies the dialog tab style.
     */
    public void setTabStyle(HttpServletRequest request, boolean isEnabled) {
        // Shorthand for setTabStyle with the "dialogTab" prefix.
        this.setTabStyle(request, "dialogTab", isEnabled);
    }

    /**
     * set the button style.
     */
    public void setTabStyle(HttpServletRequest request, String buttonType, boolean isEnabled) {
        // Replaces the WEST, CENTER and EAST cells with prefixed ones. For example, buttonType
        // "sectionTab" with isEnabled false gives text class "sectionTab_text_inactive" and images
        // "sectionTab_left_inactive.gif" and "sectionTab_right_inactive.gif". The center cell gets
        // only a class.
        String enabledStyle = isEnabled ? "_default" : "_inactive";

        // text style
        this.setTextStyleClass(buttonType + "_text" + enabledStyle);

        ButtonCell leftCell = new ButtonCell();
        leftCell.setPosition(WEST);
        leftCell.setStyleClass(buttonType + "_left_cell" + enabledStyle);
        leftCell.setImageSrc(buttonType + "_left" + enabledStyle + ".gif");
        leftCell.setImageStyle("width: 5px; height: 22px;");

        // center
        ButtonCell rcCell = new ButtonCell();
        rcCell.setPosition(CENTER);
        rcCell.setStyleClass(buttonType + "_center_cell" + enabledStyle);
        // the center cell has no image

        ButtonCell rightCell = new ButtonCell();
        rightCell.setPosition(EAST);
        rightCell.setStyleClass(buttonType + "_right_cell" + enabledStyle);
        rightCell.setImageSrc(buttonType + "_right" + enabledStyle + ".gif");
        rightCell.setImageStyle("width: 7px; height: 22px;");

        // Each cell's position was set above to match its slot, which setCell checks.
        this.setCell(WEST, leftCell);
        this.setCell(CENTER, rcCell);
        this.setCell(EAST, rightCell);
    }

}
