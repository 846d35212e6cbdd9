/*
 * Renders a multidimensional table read from mi as clickable HTML. An outer container table holds
 * rows for the title, drill path and navigation bar around an inner table of column headings, row
 * labels and data cells. Each clickable label is an anchor that calls a per-table JavaScript
 * function, which writes a command name into a hidden form field and submits the form. The
 * matching command is first registered with the command processor under that name.
 * writeColumnHeadings fills rowLabels, rowColSpans and cell1ColSpan, and writeRows reads them, so
 * headings are written before rows.
 */
package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html;

import com.ralnoro.ModelInterface;
import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.BaseFDBTable;
import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.commands.FDBScrollCommand;
import com.ralnoro.beans.ExtendedBeanInfo;
import com.ralnoro.collection.AssociationList;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.collection.StaticPropertyBagInterface;
import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.mdtable.StaticMultidimensionalTableTypeInterface;
import com.ralnoro.mdtable.StaticMultidimensionalTableTypeStylesInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.sasserver.mdtable.RangeInterface;
import com.ralnoro.sasserver.mdtable.commands.MDCommand;
import com.ralnoro.servlet.beans.NavigationBarInterface;
import com.ralnoro.servlet.beans.NavigationBarV2Interface;
import com.ralnoro.servlet.beans.mddbtable.MDDrillPathInterface;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommand;
import com.ralnoro.servlet.util.CommandProcessorInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.util.Command;
import com.ralnoro.util.Timer;
import com.ralnoro.util.transforms.IntegerToHexStringTransform;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * FDBTable is a clickable HTML table that supports scrolling, drill up/down,
 * expansion and collapse of row labels, displays ranges (if they have been
 * applied), and user-specified titles.  If you are accessing the table via
 * Java code and have no servlet involved, create the object with the
 * constructor <code>FDBTable(String, ModelInterface)</code>.
 *
 * @see com.ralnoro.ModelInterface
 */

public class FDBTable
extends BaseFDBTable implements HttpSessionBindingListener
{
    static final long serialVersionUID = 5336137717524356813L;


    /**
     * Masks in the form commandsExist accepts: 256 is the bit writeRows tests as drillable, and
     * 512 and 64 are the expand and collapse masks, which commandsExist counts only while
     * expand/collapse is enabled.
     */
    static final long[] lblCommands =
    {256L,
     512L,
     64L};

    // Constants used for fast string comparisons

    static final String FOREGROUND_STRING      = "foregroundColor".intern();
    /**
     * writeRows looks up this key and FOREGROUND_STRING in each cell type's style bag, and casts
     * the value it finds to java.awt.Color before turning it into an inline style colour.
     */
    static final String BACKGROUND_STRING      = "backgroundColor".intern();
    static final String COLOR_STRING           = "COLOR".intern();

    // Constants used for HTML

    static final String START_SPAN             = "<span class=";
    static final String END_SPAN               = "</span>";
    static final String START_ROW              = "<tr>";
    static final String END_ROW                = "</tr>";
    static final String START_HEADER           = "<th class=";
    static final String END_HEADER             = "</th>";
    static final String START_DATA             = "<td nowrap class=";
    static final String END_DATA               = "</td>";
    static final String ROWSPAN                = " rowspan=";
    static final String COLSPAN                = " colspan=";
    static final String ROWSPAN_1              = ROWSPAN+"\"1\"";
    static final String COLSPAN_1              = COLSPAN+"\"1\"";
    static final String QUOTE                  = "\"";
    static final String NBSP                   = "&nbsp;";
    static final String END_TAG                = ">";
    static final String START_IMG              = "<image src=";
    static final String END_IMG                = "</image>";
    static final String BORDER                 = " border=\"0\"";
    static final String END_ANCHOR             = "</a>";
    /**
     * Text arrows, each padded with non-breaking spaces, used as the link body whenever the
     * matching image URL field (upArrowImage, rightArrowImage or leftArrowImage) is null.
     */
    static final String CHAR_UP_ARROW          = "&nbsp;^&nbsp;";
    static final String CHAR_RIGHT_ARROW       = "&nbsp;>&nbsp;";
    static final String CHAR_LEFT_ARROW        = "&nbsp;<&nbsp;";
    static final String START_BR               = "<br>";
    static final String END_BR                 = "</br>";
    static final String BGCOLOR                = " bgcolor=";
    static final String START_FONT             = "<font color=";
    static final String END_FONT               = "</font>";
    /**
     * Anchor openers for command links. The href does nothing, so the only action is the ONCLICK
     * handler that buildAnchorTag appends, and its return false stops the browser from following
     * the link.
     */
    static final String JS_ANCHOR_NOCLASS      = "<a href=\"javascript: void 0;\"";
    static final String JS_ANCHOR_CLASS        = "<a class=";
    static final String JS_HREF                = " href=\"javascript: void 0;\"";
    /**
     * Suffix of the generated script function. buildAnchorTag puts the table name in front of it,
     * giving calls such as FDBTABLE1_executeCmd(...), which only work if that name matches the
     * function name written by getDefaultScriptTag.
     */
    static final String JS_EXECCMD             = "_executeCmd(";
    /**
     * Written for a colour channel that equals zero, in place of calling intToHex for it.
     */
    static final String HEXZERO                = "00";
    static final String TABLE_END              = "</table>";
    /**
     * Appended by the alignment switches for codes 1, 2 and 256 respectively. Any other alignment
     * code adds no align attribute, so the browser default applies.
     */
    static final String ALIGN_LEFT             = " align=\"left\"";
    static final String ALIGN_RIGHT            = " align=\"right\"";
    static final String ALIGN_CENTER           = " align=\"center\"";

    // Constants used for HTML output class values

    static final String FDBTABLE_CONTAINER        = "mdtableContainer";
    static final String FDBTABLE_TITLE            = "mdtableTitle";
    static final String FDBTABLE_TITLE_BG         = "mdtableTitleBg";
    static final String FDBTABLE_DRILLPATH        = "mdtableDrillPath";
    static final String FDBTABLE_NAVBAR           = "mdtableNavBar";
    static final String FDBTABLE_CONTENT          = "mdtableContent";
    static final String FDBTABLE                  = "mdtable";
    static final String FDBTABLE_ROW_LAB          = "mdtableRowLab";
    static final String FDBTABLE_ROW_LAB_BG       = "mdtableRowLabBg";
    static final String FDBTABLE_ROW_LAB_LINK     = "mdtableRowLabLink";
    static final String FDBTABLE_TOT_ROW_LAB      = "mdtableTotRowLab";
    static final String FDBTABLE_TOT_ROW_LAB_BG   = "mdtableTotRowLabBg";
    static final String FDBTABLE_TOT_ROW_LAB_LINK = "mdtableTotRowLabLink";
    static final String FDBTABLE_TOT_ROW_DATA     = "mdtableTotRowData";
    static final String FDBTABLE_TOT_ROW_DATA_BG  = "mdtableTotRowDataBg";
    static final String FDBTABLE_COL_LAB          = "mdtableColLab";
    static final String FDBTABLE_COL_LAB_BG       = "mdtableColLabBg";
    static final String FDBTABLE_COL_LAB_LINK     = "mdtableColLabLink";
    static final String FDBTABLE_TOT_COL_LAB      = "mdtableTotColLab";
    static final String FDBTABLE_TOT_COL_LAB_BG   = "mdtableTotColLabBg";
    static final String FDBTABLE_TOT_COL_LAB_LINK = "mdtableTotColLabLink";
    static final String FDBTABLE_TOT_COL_DATA     = "mdtableTotColData";
    static final String FDBTABLE_TOT_COL_DATA_BG  = "mdtableTotColDataBg";
    static final String FDBTABLE_DATA             = "mdtableData";
    static final String FDBTABLE_DATA_BG          = "mdtableDataBg";
    static final String FDBTABLE_ANALY_LAB        = "mdtableAnalyLab";
    static final String FDBTABLE_ANALY_LAB_BG     = "mdtableAnalyLabBg";
    static final String FDBTABLE_STATS_LAB        = "mdtableStatsLab";
    static final String FDBTABLE_STATS_LAB_BG     = "mdtableStatsLabBg";
    static final String FDBTABLE_UP_ARROW         = "mdtableUpArrow";
    static final String FDBTABLE_UP_ARROW_BG      = "mdtableUpArrowBg";
    static final String FDBTABLE_LR_ARROW         = "mdtableLRArrow";
    static final String FDBTABLE_LR_ARROW_BG      = "mdtableLRArrowBg";
    static final String FDBTABLE_TOT_LR_ARROW     = "mdtableTotLRArrow";
    static final String FDBTABLE_TOT_LR_ARROW_BG  = "mdtableTotLRArrowBg";

    static final String TOTAL_COMPARE             = "_Total_";
    /**
     * Left without a closing > so that writeOuterTableHeader can append align and width attributes
     * before adding END_TAG itself.
     */
    static final String OUTER_TABLE_START         =
        "<table class=\""+FDBTABLE_CONTAINER+"\" "+
        " cellpadding=\"0\" cellspacing=\"2\"";
    /**
     * Opening of the outer-table cell for the navigation bar. Like the other OUTER_TABLE_*_DATA
     * prefixes it has no >, so an align attribute can be added before the tag is closed.
     */
    static final String OUTER_TABLE_NB_DATA =
        "<td class=\""+FDBTABLE_NAVBAR+"\"";
    static final String OUTER_TABLE_TITLE_DATA =
        "<td class=\""+FDBTABLE_TITLE_BG+"\"";
    static final String OUTER_TABLE_DRILLPATH_DATA =
        "<td class=\""+FDBTABLE_DRILLPATH+"\"";
    static final String OUTER_TABLE_FDBTABLE_DATA =
        "<td class=\""+FDBTABLE_CONTENT+"\"";
    /**
     * Open table tag shared by writeTableHeader and writeEmptyTable. Both append width, border,
     * spacing, padding and custom attributes before closing it with END_TAG.
     */
    static final String EMPTY_FDBTABLE =
        "<table class=\""+FDBTABLE+"\"";

    /**
     * Key for localized resource bundles.
     */

    static final String RB_KEY       = "FDBTable.";

    /**
     * Explicit form action. When it is null or blank and a request is present, getFormAction uses
     * the request URI instead.
     */
    private String formAction;
    /**
     * Compared ignoring case. Only POST, and only with a response available, makes
     * getDefaultFormTag pass the action through the response's encodeURL. Any other value writes
     * the action without that step.
     */
    private String formMethod = "POST";
    /**
     * Arrow image URLs. When one is null the renderers print the matching text arrow instead. The
     * four horizontal ones are also handed to the default navigation bar.
     */
    private String upArrowImage;
    private String rightArrowImage;
    private String leftArrowImage;
    private String doubleRightArrowImage;
    private String doubleLeftArrowImage;
    /**
     * Scroll commands last built by getNavigationBarInformation. Each call builds them again, and
     * they are registered with the command processor when one exists.
     */
    private FDBScrollCommand downCommand;
    private FDBScrollCommand downMaxCommand;
    private FDBScrollCommand upCommand;
    private FDBScrollCommand upMaxCommand;
    private FDBScrollCommand leftCommand;
    private FDBScrollCommand leftMaxCommand;
    private FDBScrollCommand rightCommand;
    private FDBScrollCommand rightMaxCommand;
    /**
     * Column span of each row level's label cell, one Integer per row level in level order.
     * writeColumnHeadings fills it and writeRows reads it; the value is 2 when the level needs an
     * arrow column, else 1.
     */
    private OrderedCollection rowColSpans;
    /**
     * Width, in columns, of the row label area at the left. It is the sum of rowColSpans, raised
     * to at least 2 when some column level shows a drill-up arrow in that area.
     */
    private int cell1ColSpan=0;
    private Timer timer;
    private boolean timeIt = false;
    /**
     * Prefix and counter shared by every instance through getNextName. The prefix changes only
     * when the counter wraps.
     */
    private static String namePrefix = "FDBTABLE";
    private static long nameCnt = 0;

    private String formName;
    private String scriptTag;
    private String formTag;

    /**
     * Scratch buffer reused by the heading and row writers. Each cell assigns a new buffer, so
     * nothing in it carries over from one cell to the next.
     */
    private StringBuffer sb;
    /**
     * Converts each nonzero colour channel into the text written after # in inline style
     * attributes.
     */
    private IntegerToHexStringTransform intToHex =
        new IntegerToHexStringTransform();
    /**
     * Visible row labels, indexed [row offset from startRow][level]. writeColumnHeadings sets it,
     * writeRows reuses it when present, and writeRows sets it back to null at the end so the next
     * render fetches labels for its own window.
     */
    AxisLabelInterface[][] rowLabels;




    /**
     * Generates and names the table using a default name and registers
     * the table as a listener for its own property changes.
     */

    public FDBTable()
    {
        // getNextName gives each instance a distinct default name. That name also prefixes the
        // generated script function and the default form name, which keeps several tables on one
        // page apart.
        this.setName(getNextName());
        // Registers the table as a listener on itself, so its own property changes are reported
        // back to it.
        addPropertyChangeListener(this);
    }


    /**
     * Names the transformation and associates it with a model
     *
     * @param name a user defined name for table transformation object.
     * @param model models represent the data source that a Transformation
     * will process for presentation.
     */

    public FDBTable(String name, ModelInterface model)
    {
        // Delegating to the no-argument constructor still uses up a generated name and registers
        // the listener. The given name then replaces the generated one.
        this();
        this.setName(name);
        this.setModelInterface(model);
    }


    /**
     * Names the transformation and associates it with a model, request
     * and response.
     *
     * @param name a user defined name for table transformation object.
     * @param model models represent the data source that a Transformation
     * will process for presentation.
     * @param request HttpServletRequest is a reference to a request made
     * by an HTML client to the Web application server.
     * @param response HttpServletResponse is a reference to a response
     * made by the Web application server to the HTML client.
     */

    public FDBTable(String name, ModelInterface model,
                    HttpServletRequest request, HttpServletResponse response)
    {
        // The response is set before the request. getDefaultFormTag later reads the response and
        // getFormAction reads the request.
        this(name, model);
        this.setResponse(response);
        this.setRequest(request);
    }


    /*
     * Build anchor tags for command buttons
     *
     * @param mdCommand command to apply to model
     * @param cls class for cell
     * @param newWindow if true, open a new window to show command results
     * @return the anchor tag built or null
     */

    private String buildAnchorTag(MDTableCommand mdCommand, String cls,
                                  boolean newWindow)
    {
        // Returns null for a null command or for a command with no name. Callers treat a null
        // anchor as "write plain text, no link".
        if (mdCommand != null)
        {
            String name = mdCommand.getName();
            
            if (name != null)
            {
                // Output for table FDBTABLE1, command name C, class mdtableUpArrow and newWindow
                // false: <a class="mdtableUpArrow" href="javascript: void 0;"
                // ONCLICK="FDBTABLE1_executeCmd('C','0');return false;">. The caller appends the
                // link body and END_ANCHOR.
                StringBuffer buildsb = new StringBuffer();

                if (!newWindow)
                {
                    buildsb.append(new StringBuffer(JS_ANCHOR_CLASS)
                        .append(QUOTE).append(cls).append(QUOTE).toString());

                    buildsb.append(new StringBuffer(JS_HREF)
                        .append(" ONCLICK=").append(QUOTE)
                        .append(this.getName()).append(JS_EXECCMD)
                        .append("'").append(name)
                        .append("','0');return false;").append(QUOTE)
                        .append(END_TAG).toString());

                    return buildsb.toString();
                }
                else
                {
                    // Same tag as the other branch except that the second script argument is '1'.
                    // That makes the generated script submit the form into a separate window named
                    // subWindow, opening or focusing it first.
                    buildsb.append(new StringBuffer(JS_ANCHOR_CLASS)
                        .append(QUOTE).append(cls).append(QUOTE).toString());

                    buildsb.append(new StringBuffer(JS_HREF)
                        .append(" ONCLICK=").append(QUOTE)
                        .append(this.getName()).append(JS_EXECCMD)
                        .append("'").append(name)
                        .append("','1');return false;").append(QUOTE)
                        .append(END_TAG).toString());


                    return buildsb.toString();
                }
            }
        }
        return null;
    }


    /*
     * Build anchor tags for command buttons
     *
     * @param mdCommand command to apply to model
     * @param newWindow if true, open a new window to show command results
     * @return the anchor tag built or null
     */

    private String buildAnchorTag(MDTableCommand mdCommand, boolean newWindow)
    {
        // Like the overload that takes a class, but the anchor has no class attribute and its href
        // comes from JS_ANCHOR_NOCLASS. A null command or a null command name returns null.
        if (mdCommand != null)
        {
            String name = mdCommand.getName();
            if (name != null)
            {
                StringBuffer buildsb = new StringBuffer();

                if (!newWindow)
                {
                    buildsb.append(JS_ANCHOR_NOCLASS);
                    buildsb.append(new StringBuffer(" ONCLICK=")
                        .append(QUOTE).append(this.getName())
                        .append(JS_EXECCMD)
                        .append("'").append(name)
                        .append("','0');return false;").append(QUOTE)
                        .append(END_TAG).toString());

                    return buildsb.toString();
                }
                else
                {
                    buildsb.append(JS_ANCHOR_NOCLASS);
                    buildsb.append(new StringBuffer(" ONCLICK=")
                        .append(QUOTE).append(this.getName())
                        .append(JS_EXECCMD).append("'").append(name)
                        .append("','1');return false;").append(QUOTE)
                        .append(END_TAG).toString());

                    return buildsb.toString();
                }
            }
        }
        return null;
    }


    /*
     * Build anchor tags for command buttons
     *
     * @param cmdName name of command to apply to model
     * @param cls class for cell
     * @param newWindow if true, open a new window to show command results
     * @return the anchor tag built or null
     */

    private String buildAnchorTag(String cmdName, String cls,
                                  boolean newWindow)
    {
        // Variant keyed by a command name string instead of a command object, for a command
        // already registered under that name. Only a null name returns null; the class attribute
        // is always written.
        if (cmdName != null)
        {
            StringBuffer buildsb = new StringBuffer();
            buildsb.append(new StringBuffer(JS_ANCHOR_CLASS)
                .append(QUOTE).append(cls).append(QUOTE).toString());

            if (!newWindow)
            {
                buildsb.append(new StringBuffer(JS_HREF)
                    .append(" ONCLICK=").append(QUOTE)
                    .append(this.getName())
                    .append(JS_EXECCMD).append("'").append(cmdName)
                    .append("','0');return false;")
                    .append(QUOTE).append(END_TAG).toString());
            }
            else
            {
                buildsb.append(new StringBuffer(JS_HREF)
                    .append(" ONCLICK=").append(QUOTE)
                    .append(this.getName())
                    .append(JS_EXECCMD)
                    .append("'").append(cmdName)
                    .append("','1');return false;")
                    .append(QUOTE).append(END_TAG).toString());
            }
            return buildsb.toString();
        }
        return null;
    }


    /*
     * Build anchor tags for command buttons
     *
     * @param cmdName name of command to apply to model
     * @param newWindow if true, open a new window to show command results
     * @return the anchor tag built or null
     */

    private String buildAnchorTag(String cmdName, boolean newWindow)
    {
        // Name-based variant without a class attribute. Output follows the same pattern: the
        // no-class anchor opener, then the ONCLICK call with the name and '0' or '1'.
        if (cmdName != null)
        {
            StringBuffer buildsb = new StringBuffer();

            if (!newWindow)
            {
                buildsb.append(JS_ANCHOR_NOCLASS);
                buildsb.append(new StringBuffer(" ONCLICK=")
                    .append(QUOTE).append(this.getName())
                    .append(JS_EXECCMD)
                    .append("'").append(cmdName)
                    .append("','0');return false;")
                    .append(QUOTE).append(END_TAG).toString());
                return buildsb.toString();
            }
            else
            {
                buildsb.append(JS_ANCHOR_NOCLASS);
                buildsb.append(new StringBuffer("ONCLICK=")
                    .append(QUOTE).append(this.getName())
                    .append(JS_EXECCMD)
                    .append("'").append(cmdName)
                    .append("','1');return false;")
                    .append(QUOTE).append(END_TAG).toString());
                return buildsb.toString();
            }
        }
        return null;
    }


    /*
     * Encode text for inclusion in HTML content or attribute values.
     *
     * @param s the text to encode
     * @return the encoded text, or null if s is null
     */

    private static String htmlEncode(String s)
    {
        // Null passes through as null. The five characters are replaced with entities, so A&B "x"
        // becomes A&amp;B &quot;x&quot;. The buffer starts at the input length and grows as
        // entities are added.
        if (s == null)
            return null;
        StringBuffer buf = new StringBuffer(s.length());
        for (int i=0; i<s.length(); i++)
        {
            char ch = s.charAt(i);
            switch (ch)
            {
                case '&':  buf.append("&amp;");  break;
                case '<':  buf.append("&lt;");   break;
                case '>':  buf.append("&gt;");   break;
                case '"':  buf.append("&quot;"); break;
                // Apostrophes are encoded as well, so the result can also be placed inside
                // single-quoted attribute values or script strings.
                case '\'': buf.append("&#39;");  break;
                default:   buf.append(ch);       break;
            }
        }
        return buf.toString();
    }


    /*
     * Check which of the given command masks are present in the commands.
     * Expand (512) and collapse (64) only count when expand/collapse is
     * enabled.
     *
     * @param commands the actual commands
     * @param cmd the command masks to look for
     * @return one flag per entry of cmd
     */

    private boolean[] commandsExist(Command[] commands, long[] cmd)
    {
        // Example: cmd {256, 512, 64} with expand/collapse disabled, and commands holding
        // MDCommands with masks 256 and 512, gives {true, false, false}. With expand/collapse
        // enabled the same input gives {true, true, false}.
        boolean[] bools = new boolean[cmd.length];
        boolean expandCollapse = getExpandCollapseEnabled();

        for (int i=0; i<cmd.length; i++)
        {
            bools[i] = false;
            long cmdId = cmd[i];
            // Masks 512 and 64 skip the search entirely while expand/collapse is off, so their
            // flag stays false even if a matching command is present.
            if ((cmdId != 512L &&
                cmdId != 64L) ||
                expandCollapse)

                for (int j=0; j<commands.length; j++)
                {
                    // Only MDCommand instances carry a mask, so other commands never match. The
                    // test is exact equality with the whole mask, not a bit test, so a combined
                    // mask would not match a single bit.
                    if (commands[j] instanceof MDCommand &&
                        ((MDCommand) commands[j]).getMask() == cmdId)
                    {
                        bools[i] = true;
                        break;
                    }
                }
        }
        return bools;
    }


    /**
     * Creates the default drill path user-interface element for the
     * table's model.
     */

    protected MDDrillPathInterface getDefaultFDBDrillPath()
    {
        // The drill path is bound to mi, whereas the navigation bar built below is bound to this
        // table.
        FDBDrillPath drillPath = new FDBDrillPath();
        drillPath.setModelInterface(mi);
        return drillPath;
    }


    /**
     * Build and return the name of the form for the table.
     */

    protected String getDefaultFormName(){
        // Example: a table named FDBTABLE1 gets the form name FDBTABLE1_FORM, which the default
        // script refers to as document.FDBTABLE1_FORM.
        return this.getName()+"_FORM";
    }


    /**
     * Build and return the form referenced in the anchor tag when rendering
     * the table.  The user can override the form with the setFormTag method.
     * In Java applications where formTag or more than one table is placed
     * on a web page, the table name used in the formName must be different
     * for all tables.
     *
     * @see #getFormTag
     * @see #setFormTag
     */

    protected String getDefaultFormTag()
    {
        // The action comes from getFormAction, so an unset or blank action falls back to the
        // request URI whenever a request is present.
        String action = getFormAction();
        String startStr = null;
        StringBuffer strBuffer = new StringBuffer();

        HttpServletResponse rep = this.getResponse();

        // A null action, as when neither an action nor a request is set, is written as a single
        // space.
        if (action == null)
            action = " ";

        // Only a POST form with a response available runs the action through encodeURL, which can
        // add session tracking to the URL. The result is then HTML-encoded for the attribute in
        // both branches.
        if (formMethod.equalsIgnoreCase("POST") && rep != null)
        {
            strBuffer.append(new StringBuffer("<form name=\"")
                .append(getFormName()).append("\" method=\"")
                .append(formMethod).append("\" action=\"")
                .append(htmlEncode(rep.encodeURL(action)))
                .append("\">\n").toString());
        }
        else
        {
            strBuffer.append(new StringBuffer("<form name=\"")
                .append(getFormName()).append("\" method=\"")
                .append(formMethod).append("\" action=\"")
                .append(htmlEncode(action)).append("\">\n").toString());
        }
        // CMDNAME starts empty. The generated script fills it with the clicked command's name just
        // before it submits the form.
        strBuffer.append("<input type=\"HIDDEN\" name=\"CMDNAME\" value=\"\" >\n");

        // CMDTARGET carries this table's name, so the submitted form identifies which table
        // produced the click.
        strBuffer.append(new StringBuffer("<input type=\"HIDDEN\" name=\"CMDTARGET\" value=\"")
            .append(this.getName()).append("\" >\n").toString());

        AssociationList aList = getAdditionalParameters();

        if (aList != null)
        {
            // Each additional parameter becomes a hidden field, in list order, with its key and
            // value written as given. The value is cast to String, so a value of another type
            // throws ClassCastException.
            int cnt = aList.count();
            for (int i=0; i<cnt; i++)
            {
                String name = aList.getKey(i);
                String value = (String) aList.get(i);
                strBuffer.append(new StringBuffer("<input type=\"HIDDEN\" name=\"")
                    .append(name).append("\" value=\"").append(value)
                    .append("\" >\n").toString());
            }
        }
        strBuffer.append("</form>");

        return strBuffer.toString();
    }


    /**
     * Creates the default navigation bar user-interface element, using
     * this table's arrow images and this table as its model.
     */

    protected NavigationBarV2Interface getDefaultNavigationBar()
    {
        // The horizontal arrow images are passed in the order double left, left, right, double
        // right. The up arrow image is not given to the bar.
        FDBNavigationBar nb =
            new FDBNavigationBar(getDoubleLeftArrowImage(),
                                    getLeftArrowImage(),
                                    getRightArrowImage(),
                                    getDoubleRightArrowImage());
        // The bar's model is this table, not mi, so the bar works from what this table reports.
        nb.setModelInterface(this);
        return nb;
    }


    /**
     * Build and return the script referenced in the anchor tag when rendering
     * the table.  The script fills in and submits the form returned by
     * getFormTag().
     * The user can override the script with the setScriptTag() method.
     * The default scriptTag follows.
     * In Java applications where scriptTag or more than one table is placed
     * on a web page, the table name used in the scriptTag must be different
     * for all tables.
     *
     * <blockquote><pre><code>
     *
     * <script language="JavaScript">
     *  var sas_sub_window;
     *  function FDBTABLE1_executeCmd(command,newWindow)
     *  {
     *    checkvar=""+sas_sub_window;
     *    document.FDBTABLE1_FORM.CMDNAME.value=command;
     *    if (newWindow=="1")
     *    {
     *      document.FDBTABLE1_FORM.target="subWindow";
     *      if (checkvar=="undefined" || sas_sub_window.closed)
     *        sas_sub_window = window.open("","subWindow","toolbar=0,resizable=yes,scrollbars=yes");
     *      else if (!sas_sub_window.closed)
     *        sas_sub_window.focus();
     *     }
     *     else
     *     {
     *       if (checkvar!="undefined" && !sas_sub_window.closed)
     *         sas_sub_window.close();
     *         document.FDBTABLE1_FORM.target="_self";
     *     }
     *     document.FDBTABLE1_FORM.submit();
     *   }
     * </script>
     *
     * </pre></code></blockquote>
     *
     * @see #getFormTag
     * @see #setScriptTag
     */

    protected String getDefaultScriptTag()
    {
        // The function name and every form reference come from getName() and getFormName(), so
        // changing either one updates the whole script consistently. A formTag set by hand must
        // use the same form name for the script to find it.
        return new StringBuffer("<script language=\"JavaScript\">\nvar sas_sub_window;\n")
               .append("function ").append(this.getName()).append("_executeCmd(command,newWindow)\n")
               .append("{\n")
               .append("   checkvar=\"\"+sas_sub_window;\n")
               .append("   document.").append(getFormName())
               .append(".CMDNAME.value=command;\n")
               .append("   if (newWindow==\"1\")\n")
               .append("   {\n")
               .append("      document.").append(getFormName())
               .append(".target=\"subWindow\";\n")               
               .append("      if (checkvar==\"undefined\" || sas_sub_window.closed)\n")
               .append("         sas_sub_window = window.open(\"\",\"subWindow\",\"toolbar=0,resizable=yes,scrollbars=yes\");\n")               
               .append("      else if (!sas_sub_window.closed)\n")
               .append("         sas_sub_window.focus();\n")
               .append("   }\n")
               .append("   else\n")
               .append("   {\n")
               .append("      if (checkvar!=\"undefined\" && !sas_sub_window.closed)\n")
               .append("      sas_sub_window.close();\n")
               .append("      document.").append(getFormName())
               .append(".target=\"_self\";\n")
               .append("   }\n")
               .append("   document.").append(getFormName())
               .append(".submit();\n")
               .append("}\n")
               .append("</script>\n").toString();
    }


    /** Returns the double left arrow button image URL. */

    public String getDoubleLeftArrowImage(){
        return doubleLeftArrowImage;
    }


    /** Returns the double right arrow button image URL. */

    public String getDoubleRightArrowImage(){
        return doubleRightArrowImage;
    }


    /**
     * Gets the extended bean information for this bean.
     * The formTag and scriptTag properties are marked as hidden so that
     * the property sheet does not edit them.
     */

    public static ExtendedBeanInfo getExtendedBeanInfo(){

        // Each entry is a list of key/value pairs describing one property. Here formTag and
        // scriptTag are marked hidden.
        String[][][] propertyMetadata = {
            {
                {"Name", "formTag"},
                {"Hidden", "true"},
            },

            {
                {"Name", "scriptTag"},
                {"Hidden", "true"}
            }
        };

        ExtendedBeanInfo ebi = new ExtendedBeanInfo();
        // The text property is named as both the default input property and the default output
        // property.
        ebi.defaultInputPropertyName = "text";
        ebi.defaultOutputPropertyName = "text";
        ebi.propertyMetadata = propertyMetadata;
        return ebi;
    }

    /**
     * Returns the HTML string for the form action.  This method gets the
     * request URI unless the user has set the form action using the
     * setFormAction() method.
     *
     * @see #setFormAction
     */

    public String getFormAction()
    {
        HttpServletRequest req = this.getRequest();
        // The fallback only applies when a request is present; without one, a null or blank
        // formAction is returned unchanged. Example: formAction "  " with request URI /app/report
        // returns /app/report.
        if ( req!=null && (formAction==null || formAction.trim().length()==0) )
        {
            String uri = req.getRequestURI();
            return uri;
        }
        return formAction;
    }


    /**
     * Returns the HTML string for the form name referenced in an anchor
     * tag when rendering the table.  If no form name has been set, the
     * default form name is returned.
     *
     * @see #getFormTag
     */

    public String getFormName()
    {
        // A null formName gives the default name, so setFormName(null) restores default naming.
        if (formName==null)
            return getDefaultFormName();
        return formName;
    }


    /**
     * Returns an HTML string of the text input form referenced in the
     * anchor tag when rendering the table.  If the formTag has not been
     * set, this method calls getDefaultFormTag(); otherwise, it returns
     * the set value.  You can think of the formTag as the directive that
     * is sent to a specific table when an action is fired in the browser.
     * Therefore, the form action used in the anchor tag references an HTML
     * form residing elsewhere on the page.
     *
     * @see #getFormName
     * @see #getDefaultFormTag
     */

    public String getFormTag()
    {
        // A null formTag means the default tag, which is rebuilt from the current name, action and
        // parameters on every call.
        if (formTag==null)
            return getDefaultFormTag();
        return formTag;
    }


    /** Returns the left arrow button image URL. */

    public String getLeftArrowImage(){
        return leftArrowImage;
    }


    /** Gets the navigation bar information for this bean. */

    public AssociationList getNavigationBarInformation()
    throws IOException
    {
        AssociationList navigationBarInformation =
            super.getNavigationBarInformation();

        // Every navigation key is reset to null first, so no command name from an earlier render
        // survives. Only the directions still possible below get a name again, and gotoRow and
        // gotoColumn are never given one here.
        navigationBarInformation.set("scrollUpMax", null);
        navigationBarInformation.set("scrollUp", null);
        navigationBarInformation.set("scrollDown", null);
        navigationBarInformation.set("scrollDownMax", null);
        navigationBarInformation.set("scrollLeftMax", null);
        navigationBarInformation.set("scrollLeft", null);
        navigationBarInformation.set("scrollRight", null);
        navigationBarInformation.set("scrollRightMax", null);
        navigationBarInformation.set("gotoRow", null);
        navigationBarInformation.set("gotoColumn", null);

        int maxRows;
        int rowCount;
        int maxColumns;
        int columnCount;
        int startRow;
        int endRow;
        int startColumn;
        int endColumn;

        try
        {
            // All positions are read before any command is built, so a TableException from any of
            // them is rethrown as a single IOException with the same message.
            maxRows = getMaxRows();
            rowCount = getRowCount();
            maxColumns = getMaxColumns();
            columnCount = getColumnCount();
            startRow = getStartRow();
            endRow = getEndRow();
            startColumn = getStartColumn();
            endColumn = getEndColumn();
        }
        catch (TableException te)
        {
            throw new IOException(te.getMessage());
        }

        CommandProcessorInterface commandProcessor = getCommandProcessor();

        // Vertical scrolling is offered when the rows exceed a finite maxRows (-1 turns that test
        // off), or when the window is scrolled down even though the row count is now below
        // maxRows. Example: maxRows 20, rowCount 50, startRow 0 and endRow 19 offer only down and
        // down-max.
        if ((maxRows != -1 && rowCount > maxRows) ||
            (startRow > 0 && rowCount < maxRows))
        {
            if (startRow > 0)
            {
                // Commands are kept in fields and registered only when a command processor exists.
                // Without one, their names are still published to the bar, but nothing is
                // registered to run them.
                upMaxCommand = new FDBScrollCommand(8388608L, this);
                navigationBarInformation.set("scrollUpMax", upMaxCommand.getName());
                upCommand = new FDBScrollCommand(4194432L, this);
                navigationBarInformation.set("scrollUp", upCommand.getName());

                if (commandProcessor != null)
                {
                    commandProcessor.addStoredCommand(this,upMaxCommand);
                    commandProcessor.addStoredCommand(this,upCommand);
                }
            }
            // endRow is inclusive, so more rows remain below exactly when endRow + 1 is still less
            // than rowCount. With endRow 19 and rowCount 20, no down commands are built.
            if (endRow + 1 < rowCount)
            {
                downCommand = new FDBScrollCommand(1048576L, this);
                navigationBarInformation.set("scrollDown",downCommand.getName());
                downMaxCommand = new FDBScrollCommand(2097152L, this);
                navigationBarInformation.set("scrollDownMax", downMaxCommand.getName());

                if (commandProcessor != null)
                {
                    commandProcessor.addStoredCommand(this,downCommand);
                    commandProcessor.addStoredCommand(this,downMaxCommand);
                }
            }
        }

        // Columns follow the same rules as rows: a finite maxColumns that is exceeded, or a window
        // scrolled right past a now smaller column count. Left commands need startColumn above 0,
        // and right commands need columns beyond endColumn.
        if ((maxColumns != -1 && columnCount > maxColumns) ||
            (startColumn > 0 && columnCount < maxColumns))
        {
            if (startColumn > 0)
            {
                leftMaxCommand = new FDBScrollCommand(33554432L, this);
                navigationBarInformation.set("scrollLeftMax", leftMaxCommand.getName());
                leftCommand = new FDBScrollCommand(16777216L, this);
                navigationBarInformation.set("scrollLeft", leftCommand.getName());

                if (commandProcessor != null)
                {
                    commandProcessor.addStoredCommand(this,leftMaxCommand);
                    commandProcessor.addStoredCommand(this,leftCommand);
                }


            }

            if (endColumn + 1 < columnCount)
            {
                rightCommand = new FDBScrollCommand(67108864L, this);
                navigationBarInformation.set("scrollRight",rightCommand.getName());
                rightMaxCommand = new FDBScrollCommand(134217728L, this);
                navigationBarInformation.set("scrollRightMax", rightMaxCommand.getName());

                if (commandProcessor != null)
                {
                    commandProcessor.addStoredCommand(this,rightCommand);
                    commandProcessor.addStoredCommand(this,rightMaxCommand);
                }

            }
        }
        return navigationBarInformation;
    }

    /**
     * Synchronized because every instance shares the counter. The first instance gets FDBTABLE1.
     * When the counter reaches Long.MAX_VALUE it restarts at 0 and the prefix gains an underscore,
     * so the next name is FDBTABLE_0 and does not repeat an earlier one.
     */
    private static synchronized String getNextName()
    {
        nameCnt++;
        if (nameCnt==Long.MAX_VALUE)
        {
            nameCnt=0;
            namePrefix = namePrefix + "_";
        }
        return namePrefix + nameCnt;
    }


    /** Returns the right arrow button image URL. */

    public String getRightArrowImage(){
        return rightArrowImage;
    }


    /**
     * Returns the HTML script tag referenced in the anchor tag when
     * rendering the table.  If no script tag has been set, the default
     * script is returned.  The script submits the form to a specific
     * table when an action is fired in the browser.
     *
     * @see #getFormName
     * @see #getFormTag
     */

    public String getScriptTag()
    {
        if (scriptTag==null)
            return getDefaultScriptTag();
        return scriptTag;
    }


    /** Returns the up arrow button image URL. */

    public String getUpArrowImage(){
        return upArrowImage;
    }


    /**
     * Sets the arrow button image URLs.
     *
     * @param upArrowSrc the HTML URL to the up arrow button image
     * @param rightArrowSrc the HTML URL to the right arrow button image
     * @param doubleRightArrowSrc the HTML URL to the double right arrow
     * button image
     * @param leftArrowSrc the HTML URL to the left arrow button image
     * @param doubleLeftArrowSrc the HTML URL to the double left arrow
     * button image
     */

    public void setArrowImages(String upArrowSrc,
                               String leftArrowSrc,
                               String doubleLeftArrowSrc,
                               String rightArrowSrc,
                               String doubleRightArrowSrc)
    {
        // Parameter order is up, left, double left, right, double right, which differs from the
        // order the FDBNavigationBar constructor takes them in getDefaultNavigationBar.
        upArrowImage = upArrowSrc;
        rightArrowImage = rightArrowSrc;
        doubleRightArrowImage = doubleRightArrowSrc;
        leftArrowImage = leftArrowSrc;
        doubleLeftArrowImage = doubleLeftArrowSrc;
    }

    /**
     * Sets the double left arrow button image URL.
     *
     * @param src the HTML URL to a double left arrow button image
     */

    public void setDoubleLeftArrowImage(String src){
        doubleLeftArrowImage = src;
    }

    /**
     * Sets the double right arrow button image URL.
     *
     * @param src the HTML URL to a double right arrow button image
     */

    public void setDoubleRightArrowImage(String src){
        doubleRightArrowImage = src;
    }

    /**
     * Sets the action for the form.
     *
     * @param href the name of the form action
     */

    public void setFormAction(String href){
        this.formAction = href;
    }

    /**
     * Sets the form name referenced in the anchor tag when rendering
     * the table.
     *
     * @param name the HTML name of the form
     * @see #getFormName
     */

    public void setFormName(String name){
        this.formName = name;
    }

    /**
     * Sets an HTML string of the form referenced in the anchor tag when
     * rendering the table.
     *
     * @see #getFormTag
     *
     * @param form the HTML form tag
     */

    public void setFormTag(String form)
    {
        this.formTag = form;
    }

    /**
     * Sets the left arrow button image URL.
     *
     * @param src the HTML URL to a left arrow button image
     */

    public void setLeftArrowImage(String src)
    {
        leftArrowImage = src;
    }

    /**
     * Sets the right arrow button image URL.
     *
     * @param src the HTML URL to a right arrow button image
     */

    public void setRightArrowImage(String src)
    {
        rightArrowImage = src;
    }

    /**
     * Sets the HTML script tag used to submit the table's form.
     *
     * @see #getScriptTag
     *
     * @param tag the HTML script tag
     */

    public void setScriptTag(String tag)
    {
        this.scriptTag = tag;
    }


    /**
     * Sets the up arrow button image URL.
     *
     * @param loc the HTML URL to up an arrow button image
     */

    public void setUpArrowImage(String loc)
    {
        this.upArrowImage = loc;
    }


    /** @param e {@inheritDoc} */
    public void valueBound(HttpSessionBindingEvent e)
    {
        // Only reads the session from the event. Binding to a session changes no state of the
        // table.
        e.getSession();
    }

    /**
     * Called when the table is unbound from a session; nothing is released.
     *
     * @param e an HttpSessionBindingEvent
     */

    public void valueUnbound(HttpSessionBindingEvent e)
    {
        e.getSession();
    }


    /*
     * Write column headings to the browser
     *
     * @param out PrintWriter that writes HTML
     */

    protected void writeColumnHeadings(PrintWriter out)
    throws IOException
    {
        // mi must be set before rendering; otherwise a localized message is thrown as an
        // IOException.
        if (mi == null)
            throw new IOException(RB.getStringResource(RB_KEY, "message2.txt", getLocale()));

        int startColumn = getStartColumn();
        int endColumn = getEndColumn();
        int startRow = getStartRow();
        int endRow = getEndRow();

        boolean drilldownEnabled = getDrilldownEnabled();
        CommandProcessorInterface commandProcessor = getCommandProcessor();

        // Both arrays have one entry per visible column or row, counting the end index. Columns
        // 3..7 give five entries. rowLabels is the field, so writeRows reuses the labels fetched
        // here.
        AxisLabelInterface[][] columnLabels = new AxisLabelInterface[endColumn - startColumn + 1][];
        rowLabels = new AxisLabelInterface[endRow - startRow + 1][];

        try
        {
            AxisInterface cAxis =
                mi.getAxis(0);
            if (cAxis != null)
            {
                int colIdx = 0;
                for (; colIdx < (endColumn-startColumn + 1); colIdx++)
                {
                    try
                    {
                        // Each entry holds the column's labels indexed by level, matching
                        // getLevels(0). A NullPointerException while fetching them is reported as
                        // an invalid subset.
                        columnLabels[colIdx] = cAxis.getLabels(startColumn + colIdx);
                    }
                    catch (NullPointerException e)
                    {
                        throw new
                        IOException(RB.getStringResource(RB_KEY, "subseterror.txt", getLocale()));
                    }
                }

                // colmsks[i][l] holds command bits for visible column i at level l. This method
                // tests 0x1000 for a drilled level and 0x100 for a drillable label.
                long[][] colmsks = mi.getCommandsMasks(0,startColumn, endColumn - startColumn + 1);

                AxisInterface rAxis =
                    mi.getAxis(1);
                if (rAxis != null)
                {
                    int rowIdx = 0;
                    for (; rowIdx < endRow-startRow + 1; rowIdx++)
                    {
                        try
                        {
                            rowLabels[rowIdx] = rAxis.getLabels(startRow + rowIdx);
                        }
                        catch (NullPointerException e)
                        {
                            throw new IOException("Error writing table. Possibly an invalid subset has been applied");
                        }
                    }
                    // Row masks are laid out the same way, [visible row][level], and are read here
                    // only to decide each row level's width and drill-up anchor.
                    long[][] rowmsks = mi.getCommandsMasks(1,startRow, endRow - startRow + 1);

                    String colName = null;
                    String colLabel = null;
                    boolean colUpFlag = false;

                    // Reset before summing. Otherwise the width from the previous render would be
                    // added to again.
                    cell1ColSpan = 0;

                    OrderedCollection rowAnchors = new OrderedCollection();
                    OrderedCollection rowDisplayLabels = new OrderedCollection();
                    OrderedCollection colAnchors = new OrderedCollection();

                    // The collection is reused across renders and emptied, so it ends up with
                    // exactly one span per row level of this render.
                    if (rowColSpans != null)
                        rowColSpans.removeAll();
                    else
                        rowColSpans = new OrderedCollection();

                    // PLACE LABEL LEVEL NAMES IN CELL(0,y)
                    // CELL(0,y) COLSPAN tells how many row
                    // labels in that position.  If ROWSPAN is 2
                    // then receiver will digest columns headings
                    // in same cell for both rows

                    LevelInterface[] rowLevels = getLevels(1);

                    // Works out each row level's label width: 2 when the level shows an up arrow
                    // or an expand/collapse arrow, else 1. Example: two levels, the first drilled
                    // and the second plain, give rowColSpans [2, 1] and cell1ColSpan 3.
                    for (int rl=0; rl<rowLevels.length; rl++)
                    {
                        String anchor = null;
                        AxisLabelInterface ural = null;
                        String upRowLevel = rowLevels[rl].getName();
                        boolean drilled = false;

                        // a drilled level (mask 0x1000) gets a drill-up anchor
                        for (int i=0; i<rowmsks.length; i++)
                        {
                            if (rowmsks[i].length >= rl+1)
                            {
                                // The first visible row whose mask has the drilled bit at this
                                // level supplies the label the drill-up command works on. Rows
                                // after it are not checked.
                                if ((rowmsks[i][rl] & 0x1000L) > 0)
                                {
                                    drilled = true;
                                    ural = rowLabels[i][rl];
                                    break;
                                }
                            }
                        }


                        if (drilled)
                        {
                            // The command is registered under its name so that a later request
                            // carrying that name in CMDNAME can find it. Without a command
                            // processor the method fails with an IOException.
                            MDTableCommand mdCmd = new MDTableCommand(4096L, ural);

                            if (commandProcessor != null)
                            {
                                commandProcessor.addStoredCommand(this,mdCmd);
                            }
                            else
                            {
                                throw new
                                IOException(RB.getStringResource(RB_KEY, "message3.txt", getLocale()));
                            }
                            anchor = buildAnchorTag(mdCmd,FDBTABLE_UP_ARROW,false);
                        }

                        // expandable (0x200) or collapsable (0x40) levels need an arrow column
                        boolean expandable = false;
                        for (int i=0; i<rowmsks.length; i++)
                        {
                            if (rowmsks[i].length >= rl+1)
                            {
                                if ((rowmsks[i][rl] & 0x200L) > 0 ||
                                    (rowmsks[i][rl] & 0x40L) > 0)
                                {
                                    expandable = true;
                                    break;
                                }
                            }
                        }


                        // An up arrow and an expand/collapse arrow use the same extra column, so
                        // either gives width 2, and a level that has both still takes only 2.
                        if (anchor != null)
                        {
                            cell1ColSpan += 2;
                            rowColSpans.add(new Integer(2));
                        }
                        else if (expandable)
                        {
                            cell1ColSpan += 2;
                            rowColSpans.add(new Integer(2));
                        }
                        else
                        {
                            cell1ColSpan++;
                            rowColSpans.add(new Integer(1));
                        }
                        // rowAnchors and rowDisplayLabels stay index-aligned with rowColSpans, one
                        // entry per row level, with null where the level has no anchor.
                        rowAnchors.add(anchor);
                        rowDisplayLabels.add(htmlEncode(rowLevels[rl].getLabel()));
                    }

                    // WRITE LABEL LEVEL/COL NAMES and COL HEADING NAMES

                    LevelInterface[] columnLevels = getLevels(0);
                    AxisLabelInterface ucal = null;

                    for (int l=0; l<columnLevels.length; l++)
                    {
                        String anchor = null;
                        colName = columnLevels[l].getName();

                        // The level named _ANLSYS_ and every level after it get no drill-up check
                        // and no anchor entry. The writing loop below still renders those levels,
                        // reading a null anchor for indexes past colAnchors.
                        if (colName.equals("_ANLSYS_"))
                            break;

                        boolean drilled = false;
                        for (int i=0; i<colmsks.length; i++)
                        {
                            if (colmsks[i].length >= l+1)
                            {
                                if ((colmsks[i][l] & 0x1000L) > 0)
                                {
                                    drilled = true;
                                    // ucal keeps the label of the first drilled column at this
                                    // level, the same way rows use ural.
                                    ucal = columnLabels[i][l];
                                    break;
                                }
                            }
                        }

                        if (drilled)
                        {
                            MDTableCommand mdCmd = new MDTableCommand(4096L, ucal);
                            anchor = buildAnchorTag(mdCmd,FDBTABLE_UP_ARROW,false);
                            if (commandProcessor != null)
                            {
                                commandProcessor.addStoredCommand(this,mdCmd);
                            }
                            else
                            {
                                throw new
                                IOException(RB.getStringResource(RB_KEY, "message4.txt", getLocale()));
                            }
                        }
                        colAnchors.add(anchor);
                        // colUpFlag records that at least one column level shows an up arrow in
                        // the corner area.
                        if (anchor != null)
                        {
                            colUpFlag = true;
                        }
                    }

                    // A drilled column level splits the corner into a label cell of cell1ColSpan -
                    // 1 and a one-column arrow cell, so the row area must be at least 2 wide. The
                    // first row level's span is raised to match. Example: one plain row level
                    // gives 1, which becomes 2.
                    if (cell1ColSpan < 2 && colUpFlag)
                    {
                        cell1ColSpan = 2;
                        rowColSpans.set(0, new Integer(2));
                    }

                    // Writes one HTML row per column level: a corner cell with the level name,
                    // then one header for each distinct column label in view.
                    for (int l=0; l<columnLevels.length; l++)
                    {
                        out.println(START_ROW);

                        colName = columnLevels[l].getName();

                        colLabel = htmlEncode(columnLevels[l].getLabel());
                        sb = new StringBuffer();
                        sb = new StringBuffer();

                        String anchor = l < colAnchors.count() ? (String) colAnchors.get(l) : null;

                        // With an up arrow, the corner is split: the level label spans
                        // cell1ColSpan - 1 columns and the arrow cell spans one, so the row still
                        // adds up to cell1ColSpan. Example: cell1ColSpan 3 gives spans 2 and 1.
                        if (anchor != null)
                        {
                            // An image arrow is used when upArrowImage is set. Otherwise the text
                            // CHAR_UP_ARROW becomes the link body.
                            if (upArrowImage != null)
                            {
                                sb.append(START_HEADER)
                                    .append(QUOTE).append(FDBTABLE_COL_LAB_BG).append(QUOTE);
                                sb.append(COLSPAN)
                                    .append(new StringBuffer(QUOTE).append(cell1ColSpan - 1).append(QUOTE).toString());
                                sb.append(ROWSPAN_1);

                                sb.append(">");
                                sb.append(new StringBuffer(START_SPAN).append(QUOTE).append(FDBTABLE_COL_LAB)
                                    .append(QUOTE).append(END_TAG)
                                    .append(colLabel)
                                    .append(END_SPAN).toString());
                                sb.append(END_HEADER);

                                sb.append(START_HEADER).append(QUOTE)
                                    .append(FDBTABLE_UP_ARROW_BG).append(QUOTE).append(COLSPAN_1).append(ROWSPAN_1);
                                sb.append(">");
                                sb.append(anchor);
                                sb.append(START_IMG).append(new StringBuffer(QUOTE)
                                    .append(upArrowImage).append(QUOTE).toString());
                                sb.append(BORDER).append(END_TAG);
                                sb.append(END_IMG);
                                sb.append(END_ANCHOR);
                                sb.append(END_HEADER);
                            }
                            else
                            {
                                sb.append(START_HEADER)
                                    .append(QUOTE).append(FDBTABLE_COL_LAB_BG).append(QUOTE);
                                sb.append(COLSPAN)
                                    .append(new StringBuffer(QUOTE).append(cell1ColSpan - 1).append(QUOTE).toString());
                                sb.append(ROWSPAN_1);

                                sb.append(">");
                                sb.append(new StringBuffer(START_SPAN).append(QUOTE).append(FDBTABLE_COL_LAB)
                                    .append(QUOTE).append(END_TAG)
                                    .append(colLabel)
                                    .append(END_SPAN).toString());
                                sb.append(END_HEADER);

                                sb.append(START_HEADER).append(QUOTE)
                                    .append(FDBTABLE_UP_ARROW_BG).append(QUOTE).append(COLSPAN_1).append(ROWSPAN_1);
                                sb.append(">");
                                sb.append(anchor);
                                sb.append(CHAR_UP_ARROW);
                                sb.append(END_ANCHOR);
                                sb.append(END_HEADER);
                            }
                        }
                        else
                        {
                            // Without an up arrow, the corner cell spans the whole row label area,
                            // cell1ColSpan columns.
                            sb.append(START_HEADER)
                                .append(QUOTE).append(FDBTABLE_COL_LAB_BG).append(QUOTE);
                            sb.append(COLSPAN)
                                .append(new StringBuffer(QUOTE).append(cell1ColSpan).append(QUOTE).toString());
                            sb.append(ROWSPAN_1);

                            sb.append(">");
                            sb.append(new StringBuffer(START_SPAN).append(QUOTE).append(FDBTABLE_COL_LAB)
                                .append(QUOTE).append(END_TAG).append(colLabel).append(END_SPAN).toString());
                            sb.append(END_HEADER);
                        }

                        out.println(sb.toString());

                        String lbl;
                        String cseName;
                        boolean drillable;

                        for (int c=0; c<endColumn-startColumn + 1; c++)
                        {
                            lbl = htmlEncode(columnLabels[c][l].getLabel());
                            cseName = columnLabels[c][l].getName();
                            // Only the 0x100 bit makes a column label clickable. Labels without it
                            // are written as plain headers, and no command is registered for them.
                            drillable = (colmsks[c][l] & 0x100L) > 0;

                            anchor = null;

                            // A label covers coordinates min..max, which can extend past the
                            // visible window. Clamping to startColumn..endColumn gives the span
                            // actually shown. Example: coordinates 2..7 with columns 4..9 in view
                            // become 4..7, colspan 4.
                            int max = columnLabels[c][l].getMaximumCoordinate();
                            int min = columnLabels[c][l].getMinimumCoordinate();

                            if (min < startColumn)
                                min = startColumn;
                            if (max > endColumn)
                                max = endColumn;

                            int cnt = max-min + 1;
                            // cnt is positive when the label overlaps the visible columns.
                            // Otherwise no header is written for it.
                            if (cnt > 0)
                            {
                                MDTableCommand MDCmd = null;

                                sb = new StringBuffer();
                                if (drillable)
                                {
                                    MDCmd =
                                        new MDTableCommand(256L, columnLabels[c][l]);

                                    if (commandProcessor != null)
                                    {
                                        commandProcessor.addStoredCommand(this,MDCmd);
                                    }
                                    else
                                    {
                                        throw new
                                        IOException(RB.getStringResource(RB_KEY,
                                                    "message4.txt", getLocale()));
                                    }
                                }

                                if (MDCmd != null)
                                    anchor = buildAnchorTag(MDCmd,FDBTABLE_COL_LAB_LINK,false);

                                // An empty or blank label becomes &nbsp; so the header cell still
                                // has content.
                                if (lbl.trim().length() == 0)
                                    lbl = NBSP;
                                sb = new StringBuffer();
                                if (anchor != null)
                                {
                                    sb.append(START_HEADER).append(QUOTE)
                                        .append(FDBTABLE_COL_LAB_BG).append(QUOTE);
                                    sb.append(COLSPAN)
                                        .append(new StringBuffer(QUOTE).append(cnt)
                                        .append(QUOTE).toString());
                                    // Labels at the last column level get rowspan 2, so they reach
                                    // down into the next row of row level names, which only fills
                                    // the row label area.
                                    if (l==columnLevels.length-1)
                                        sb.append(" ROWSPAN=2 ");
                                    else
                                        sb.append(ROWSPAN_1);

                                    sb.append(">");
                                    sb.append(anchor);
                                    sb.append(new StringBuffer(START_SPAN)
                                        .append(QUOTE).append(FDBTABLE_COL_LAB).append(QUOTE)
                                        .append(END_TAG)
                                        .append(lbl)
                                        .append(END_SPAN).toString());
                                    sb.append(END_ANCHOR).append(END_HEADER);
                                }
                                else
                                {
                                    sb.append(START_HEADER)
                                        .append(QUOTE).append(FDBTABLE_COL_LAB_BG).append(QUOTE);
                                    sb.append(COLSPAN)
                                        .append(new StringBuffer(QUOTE)
                                        .append(cnt).append(QUOTE).toString());
                                    if (l==columnLevels.length-1)
                                        sb.append(" ROWSPAN=2 ");
                                    else
                                        sb.append(ROWSPAN_1);
                                    sb.append(">");
                                    sb.append(new StringBuffer(START_SPAN).append(QUOTE).append(FDBTABLE_COL_LAB)
                                        .append(QUOTE).append(END_TAG).append(lbl)
                                        .append(END_SPAN).toString());
                                    sb.append(END_HEADER);
                                }

                                out.println(sb.toString());
                            }
                            // skip the columns covered by this label
                            c=c+cnt-1;
                        }
                        out.println(END_ROW);
                        // After the innermost column level, one more row lists the row level
                        // names. It fills the corner area under the column level names, beside the
                        // innermost column labels that span down into it.
                        if (l==columnLevels.length-1)
                        {
                            out.println(START_ROW);
                            for (int rh=0; rh<rowAnchors.count(); rh++)
                            {
                                anchor = (String) rowAnchors.get(rh);
                                String rLabel = (String) rowDisplayLabels.get(rh);
                                sb = new StringBuffer();
                                // A level with an up arrow gets a one-column label cell and a
                                // one-column arrow cell, which together match its rowColSpans
                                // width of 2.
                                if (anchor != null)
                                {
                                    if (upArrowImage != null)
                                    {
                                        sb.append(START_HEADER)
                                            .append(QUOTE).append(FDBTABLE_COL_LAB_BG).append(QUOTE);
                                        sb.append(COLSPAN_1);
                                        sb.append(ROWSPAN_1);
                                        sb.append(">");
                                        sb.append(new StringBuffer(START_SPAN).append(QUOTE).append(FDBTABLE_COL_LAB)
                                            .append(QUOTE).append(END_TAG).append(rLabel)
                                            .append(END_SPAN).toString());
                                        sb.append(END_HEADER);

                                        sb.append(START_HEADER).append(QUOTE)
                                            .append(FDBTABLE_UP_ARROW_BG).append(QUOTE).append(COLSPAN_1)
                                            .append(ROWSPAN_1);
                                        sb.append(">");
                                        sb.append(anchor);
                                        sb.append(START_IMG).append(new StringBuffer(QUOTE).append(upArrowImage)
                                            .append(QUOTE).toString());
                                        sb.append(BORDER);
                                        sb.append(END_TAG).append(END_IMG).append(END_ANCHOR).append(END_HEADER);
                                    }
                                    else
                                    {
                                        sb.append(START_HEADER)
                                            .append(QUOTE).append(FDBTABLE_COL_LAB_BG).append(QUOTE);
                                        sb.append(COLSPAN_1);
                                        sb.append(ROWSPAN_1);
                                        sb.append(">");
                                        sb.append(new StringBuffer(START_SPAN).append(QUOTE).append(FDBTABLE_COL_LAB)
                                            .append(QUOTE).append(END_TAG).append(rLabel)
                                            .append(END_SPAN).toString());
                                        sb.append(END_HEADER);

                                        sb.append(START_HEADER).append(QUOTE)
                                            .append(FDBTABLE_UP_ARROW_BG).append(QUOTE).append(COLSPAN_1).append(ROWSPAN_1);
                                        sb.append(">");
                                        sb.append(anchor);
                                        sb.append(CHAR_UP_ARROW);
                                        sb.append(END_ANCHOR);
                                        sb.append(END_HEADER);
                                    }
                                }
                                else
                                {
                                    // Without an anchor, the cell takes the level's full
                                    // rowColSpans width: 2 when only an expand/collapse column is
                                    // needed, else 1.
                                    sb.append(START_HEADER)
                                        .append(QUOTE).append(FDBTABLE_COL_LAB_BG).append(QUOTE);
                                    sb.append(COLSPAN).append(new StringBuffer(QUOTE)
                                        .append(((Integer) rowColSpans.get(rh)).intValue())
                                        .append(QUOTE).toString());
                                    sb.append(ROWSPAN_1);
                                    sb.append(">");
                                    sb.append(new StringBuffer(START_SPAN).append(QUOTE).append(FDBTABLE_COL_LAB)
                                        .append(QUOTE).append(END_TAG).append(rLabel)
                                        .append(END_SPAN).toString());
                                    sb.append(END_HEADER);
                                }

                                out.println(sb.toString());
                            }
                            out.println(END_ROW);
                        }
                    }
                }
                else
                {
                    throw new IOException("Error writing table. Possibly an invalid subset has been applied");
                }
            }
            else
            {
                throw new IOException(RB.getStringResource(RB_KEY, "subseterror.txt", getLocale()));
            }
        }
        catch (TableException te)
        {
            // A TableException from mi is rethrown as an IOException that carries only its
            // message.
            throw new IOException(te.getMessage());
        }
    }


    /*
     * Writes the drill path to the browser
     *
     * @param out this PrintWriter writes HTML
     */

    protected void writeDrillPath(PrintWriter out)
    throws IOException
    {
        if (mi == null)
            throw new IOException(RB.getStringResource(RB_KEY, "message2.txt", getLocale()));

        // The result is cast to FDBDrillPath, so a drill path of any other class throws
        // ClassCastException here.
        FDBDrillPath drillPath = (FDBDrillPath) getFDBDrillPath();
        String drillTitles = drillPath.toString();

        // The row is written only when the drill path renders to non-empty text, and that HTML is
        // printed as given.
        if (drillTitles != null && drillTitles.length() > 0)
        {
            out.println(START_ROW);
            StringBuffer html = new StringBuffer();
            html.append(OUTER_TABLE_DRILLPATH_DATA);

            // Alignment codes 1, 2 and 256 map to left, right and center. Any other code leaves
            // the align attribute off.
            switch (getDrillPathHorizontalAlignment())
            {
                case 1:
                    html.append(ALIGN_LEFT);
                    break;
                case 2:
                    html.append(ALIGN_RIGHT);
                    break;
                case 256:
                    html.append(ALIGN_CENTER);
                    break;
                default:
                    break;
            }

            html.append(END_TAG);
            out.println(html.toString());
            out.println(drillTitles);
            out.println(END_DATA);
            out.println(END_ROW);
        }
    }


    /*
     * Writes an empty table to the browser
     *
     * @param out this PrintWriter writes HTML
     */

    protected void writeEmptyTable(PrintWriter out)
    throws IOException
    {
        StringBuffer html = new StringBuffer();

        html.append(EMPTY_FDBTABLE).append(" ");

        // A positive pixel width takes precedence over a percentage, and with neither positive no
        // width attribute is written. Example: width 0 and percentage 80 give width="80%".
        if (getWidth() > 0)
            html.append(new StringBuffer(" width=")
                .append(QUOTE).append(getWidth()).append(QUOTE).toString());
        else if(getWidthPercentage() > 0)
            html.append(new StringBuffer(" width=")
                .append(QUOTE).append(getWidthPercentage()).append("%").append(QUOTE).toString());

        // The border attribute is written only when positive, while cellspacing and cellpadding
        // are always written, even when they are 0.
        if(getBorderWidth() > 0)
            html.append(new StringBuffer(" border=").append(QUOTE).append(getBorderWidth()).append(QUOTE).toString());

        html.append(new StringBuffer(" cellspacing=").append(QUOTE).append(getCellSpacing()).append(QUOTE).toString());
        html.append(new StringBuffer(" cellpadding=").append(QUOTE).append(getCellPadding()).append(QUOTE).toString());

        // Custom attributes are appended verbatim after a space.
        String custom = getCustomAttributes();
        if (custom != null && custom.length() > 0)
        {
            html.append(" ");
            html.append(custom);
        }
        html.append(END_TAG);
        // The body is a single placeholder cell, and the table is closed here, unlike
        // writeTableHeader, which leaves its table open.
        html.append("<tr><td class=\"tdcell\">&nbsp</td></tr></table>");
        out.println(html.toString());
    }


    /*
     * Closes the outer container table.
     */

    protected void writeOuterTableFooter(PrintWriter out)
    {
        // Closes the container opened by writeOuterTableHeader; the title, drill path, navigation
        // and table rows are written between the two.
        out.println(TABLE_END);
    }


    /*
     * Opens the outer container table with the table's alignment and width.
     */

    protected void writeOuterTableHeader(PrintWriter out)
    {
        StringBuffer html = new StringBuffer();
        html.append(OUTER_TABLE_START);

        // Same alignment mapping as the other writers: 1 left, 2 right, 256 center, anything else
        // no attribute.
        switch (getHorizontalAlignment())
        {
            case 1:
                html.append(ALIGN_LEFT);
                break;
            case 2:
                html.append(ALIGN_RIGHT);
                break;
            case 256:
                html.append(ALIGN_CENTER);
                break;
            default:
                break;
        }

        // Same width rule as the inner table: a positive pixel width first, then a positive
        // percentage, else no width.
        if (getWidth() > 0)
            html.append(new StringBuffer(" width=")
                .append(QUOTE).append(getWidth())
                .append(QUOTE).toString());
        else if(getWidthPercentage() > 0)
            html.append(new StringBuffer(" width=")
                .append(QUOTE).append(getWidthPercentage()).append("%")
                .append(QUOTE).toString());

        html.append(END_TAG);
        out.println(html.toString());
    }


    /*
     * Writes the contents of the table rows to the servlet PrintWriter
     * so that the browser can process.
     *
     * @param out PrintWriter that writes HTML
     */

    protected void writeRows(PrintWriter out)
    throws IOException
    {
        boolean hasRanges = false;
        RangeInterface[]  ranges  = null;

        try
        {
            // Ranges decide whether cell colours are looked up at all. A null or empty array
            // writes every cell with only the plain data classes.
            ranges = mi.getRanges();
        }
        catch(TableException te)
        {
            throw new IOException(te.getMessage());
        }

        if ((ranges != null) && (ranges.length > 0))
            hasRanges = true;

        CommandProcessorInterface commandProcessor = getCommandProcessor();

        int startColumn = getStartColumn();
        int endColumn = getEndColumn();
        int startRow = getStartRow();
        int endRow = getEndRow();
        int columnCount=0;
        int rowCount=0;

        try
        {
            columnCount=getColumnCount();
            rowCount=getRowCount();
        }
        catch(TableException te)
        {
            throw new IOException(te.getMessage());
        }

        try
        {
            AxisInterface rowAxis =
                mi.getAxis(1);

            if (rowAxis == null)
                throw new IOException("Error writing table. Possibly an invalid subset has been applied");

            LevelInterface[] rowLevels = getLevels(1);

            // Normally writeColumnHeadings already filled rowLabels in this render. The labels are
            // fetched here only when it has not.
            if (rowLabels == null)
            {
                rowLabels = new AxisLabelInterface[endRow-startRow + 1][];
                for (int i=0; i<endRow-startRow + 1; i++)
                {
                    rowLabels[i] = rowAxis.getLabels(i + startRow);
                }
            }

            // msks[c][m] holds command bits for visible row c at level m: 0x100 drillable, 0x40
            // collapsable, 0x200 expandable.
            long[][] msks = mi.getCommandsMasks(1,startRow, endRow - startRow + 1);

            // lbls[m] remembers the last label written at level m. A repeat on the next row is
            // skipped, because the earlier cell's rowspan already covers that row.
            String[] lbls = new String[rowLevels.length];

            String lbl, cseName, arrowChar = null;
            String drillAnchor;
            String expandCollapseAnchor = null;
            String arrowImage = null;
            boolean drillable, collapsable, expandable;
            int cnt=0, max=0, min=0, lblLength;
            new IntegerToHexStringTransform();
            Color foregroundColor = null;
            Color backgroundColor = null;
            String cellStyle, styleClass = null;
            String spanStyle = null;
            String arrowStyle = null;
            String cellSpanStyle = null;
            String outputString = null;
            StringBuffer fgColorString = null;
            StringBuffer bgColorString = null;
            int cSpanTotal=0, cSpan=0;


            int dimensionCount = rowAxis.getDimensionCount();

            boolean drilldownEnabled = getDrilldownEnabled();
            boolean rowCollapse = getExpandCollapseEnabled();

            // Cell numbers count row by row over the whole table. Example: columnCount 10, rows
            // 5..6 and columns 2..4 give startCell 52 and endCell 64.
            int startCell = startRow * columnCount + startColumn;
            int endCell = endRow * columnCount + endColumn;
            Object[] cells;

            // The loop below reads cells[c * width + offset], so it relies on cells holding the
            // visible window row by row, with width = endColumn - startColumn + 1 values per row.
            cells = mi.getFormattedCells(startCell, endCell);

            for (int c=0; c<endRow - startRow + 1; c++)
            {
                out.println(START_ROW);

                // cSpanTotal adds up the label widths already placed in this row, so the last
                // label can be stretched to fill the area.
                cSpanTotal = 0;

                for (int m=0; m<rowLabels[c].length; m++)
                {
                    cseName = rowLabels[c][m].getName();
                    lbl = rowLabels[c][m].getLabel().trim();
                    drillable = (msks[c][m] & 0x100L) > 0;
                    collapsable = (msks[c][m] & 0x40L) > 0;
                    expandable = (msks[c][m] & 0x200L) > 0;

                    // The span comes from this level's entry in rowColSpans, so
                    // writeColumnHeadings must already have filled it, in this render or an
                    // earlier one.
                    cSpan = ((Integer) rowColSpans.get(m)).intValue();
                    // The last label of a row stretches to fill what is left of the row label
                    // area. Example: cell1ColSpan 3 and a row whose only label has span 2 give
                    // that label colspan 3.
                    if (cSpanTotal + cSpan < cell1ColSpan && m==rowLabels[c].length-1 )
                        cSpan = cell1ColSpan-cSpanTotal;
                    cSpanTotal += cSpan;

                    // A new label at level m clears all deeper levels, so their labels are written
                    // again even if the text repeats under the new parent.
                    if (!lbl.equals(lbls[m]))
                    {
                        boolean emptyFlag = false;
                        for (int p=m+1; p<lbls.length; p++)
                            lbls[p]=null;

                        // The rowspan is the label's extent clamped to the visible rows. Example:
                        // coordinates 10..14 with rows 12..20 in view give rowspan 3.
                        max = rowLabels[c][m].getMaximumCoordinate();
                        min = rowLabels[c][m].getMinimumCoordinate();

                        cnt = max-min + 1;

                        if (min < startRow)
                            min = startRow;
                        if (max > endRow)
                            max = endRow;

                        drillAnchor = null;
                        String expandAnchor = null;
                        String collapseAnchor = null;
                        // A label that is not drillable, or is expandable or collapsable, builds
                        // each available command separately. A label that is only drillable goes
                        // to the else branch, which builds just the drill anchor.
                        if (!drillable || expandable || collapsable)
                        {
                            int lblLength1 = rowLabels[c].length;

                            if(drillable)
                            {
                                MDTableCommand mdCmd = new MDTableCommand(256L, rowLabels[c][m]);
                                drillAnchor = buildAnchorTag(mdCmd,FDBTABLE_ROW_LAB_LINK,false);
                                if (commandProcessor != null)
                                {
                                    commandProcessor.addStoredCommand(this,mdCmd);
                                }
                                else
                                {
                                    throw new
                                    IOException(RB.getStringResource(RB_KEY, "message4.txt", getLocale()));
                                }
                            }

                            // Expand and collapse commands use the arrow link class and are
                            // registered just like drill commands, so a missing command processor
                            // fails the render.
                            if(expandable)
                            {
                                MDTableCommand mdCmd = new MDTableCommand(512L, rowLabels[c][m]);
                                expandAnchor = buildAnchorTag(mdCmd, FDBTABLE_LR_ARROW,false);
                                if (commandProcessor != null)
                                {
                                    commandProcessor.addStoredCommand(this,mdCmd);
                                }
                                else
                                {
                                    throw new
                                    IOException(RB.getStringResource(RB_KEY, "message4.txt", getLocale()));
                                }
                            }
                            if (collapsable)
                            {
                                MDTableCommand mdCmd = new MDTableCommand(64L, rowLabels[c][m]);
                                collapseAnchor = buildAnchorTag(mdCmd, FDBTABLE_LR_ARROW,false);

                                if (commandProcessor != null)
                                {
                                    commandProcessor.addStoredCommand(this,mdCmd);
                                }
                                else
                                {
                                    throw new
                                    IOException(RB.getStringResource(RB_KEY, "message4.txt", getLocale()));
                                }
                            }
                        }
                        else
                        {
                            // drillable only: drill-down anchor, no arrows
                            MDTableCommand mdCmd = new MDTableCommand(256L, rowLabels[c][m]);
                            drillAnchor = buildAnchorTag(mdCmd,FDBTABLE_ROW_LAB_LINK,false);
                            if (commandProcessor != null)
                            {
                                commandProcessor.addStoredCommand(this,mdCmd);
                            }
                            else
                            {
                                throw new
                                IOException(RB.getStringResource(RB_KEY, "message4.txt", getLocale()));
                            }
                            expandAnchor = null;
                            collapseAnchor = null;
                        }
                        // When a label is both expandable and collapsable, the expand anchor and
                        // the right arrow win. The collapse anchor is still built and registered,
                        // but it is not shown.
                        expandCollapseAnchor = null;
                        if (expandAnchor != null)
                        {
                            expandCollapseAnchor = expandAnchor;
                            // arrowImage and arrowChar keep their old values when neither anchor
                            // exists. They are read only when expandCollapseAnchor is non-null,
                            // which this block sets together with them.
                            arrowImage = rightArrowImage;
                            arrowChar = CHAR_RIGHT_ARROW;
                        }
                        else if (collapseAnchor != null)
                        {
                            expandCollapseAnchor = collapseAnchor;
                            arrowImage = leftArrowImage;
                            arrowChar = CHAR_LEFT_ARROW;
                        }

                        lblLength = lbl.trim().length();

                        spanStyle = QUOTE+FDBTABLE_ROW_LAB+QUOTE;
                        styleClass = QUOTE+FDBTABLE_ROW_LAB_BG+QUOTE;
                        arrowStyle = QUOTE+FDBTABLE_LR_ARROW_BG+QUOTE;

                        // A blank label is written as &nbsp; so the header cell is never empty.
                        if (lblLength > 0)
                            outputString=htmlEncode(lbl);
                        else if (lblLength == 0)
                            outputString=NBSP;

                        sb = new StringBuffer();
                        // Four layouts follow, chosen by which anchors exist. A drill anchor alone
                        // makes the label a link over its full span, and no anchor writes plain
                        // text. With an expand/collapse anchor, the label takes one column and the
                        // arrow cell takes the remaining cSpan - 1.
                        if (drillAnchor != null && expandCollapseAnchor == null)
                        {
                            sb.append(START_HEADER).append(styleClass);
                            sb.append(COLSPAN)
                                .append(new StringBuffer(QUOTE).append(cSpan).append(QUOTE).toString());
                            sb.append(ROWSPAN)
                                .append(new StringBuffer(QUOTE).append(max-min+1).append(QUOTE).toString());
                            sb.append(END_TAG);
                            sb.append(drillAnchor);
                            sb.append(new StringBuffer(START_SPAN).append(spanStyle).append(END_TAG)
                                .append(outputString)
                                .append(END_SPAN).toString());
                            sb.append(END_ANCHOR).append(END_HEADER);
                        }
                        else if (drillAnchor == null && expandCollapseAnchor == null)
                        {
                            sb.append(START_HEADER).append(styleClass);

                            sb.append(COLSPAN)
                                .append(new StringBuffer(QUOTE).append(cSpan).append(QUOTE).toString());
                            sb.append(ROWSPAN)
                                .append(new StringBuffer(QUOTE).append(max-min + 1).append(QUOTE).toString());

                            sb.append(END_TAG);
                            sb.append(new StringBuffer(START_SPAN).append(spanStyle).append(END_TAG)
                                .append(outputString)
                                .append(END_SPAN).toString());
                            sb.append(END_HEADER);
                        }
                        else if (drillAnchor == null && expandCollapseAnchor != null)
                        {
                            // With cSpan 2 the arrow cell spans 1. When the last label was
                            // stretched, for example to cSpan 3, the arrow cell widens to 2 so the
                            // row stays aligned.
                            if (arrowImage != null)
                            {
                                sb.append(START_HEADER).append(styleClass);
                                sb.append(COLSPAN_1);
                                sb.append(ROWSPAN)
                                    .append(new StringBuffer(QUOTE).append(max-min + 1).append(QUOTE).toString());
                                sb.append(END_TAG);
                                sb.append(new StringBuffer(START_SPAN).append(spanStyle).append(END_TAG)
                                    .append(outputString)
                                    .append(END_SPAN).toString());
                                sb.append(END_HEADER);

                                sb.append(START_HEADER).append(arrowStyle);
                                sb.append(COLSPAN)
                                    .append(new StringBuffer(QUOTE).append(cSpan - 1).append(QUOTE).toString());
                                sb.append(ROWSPAN)
                                    .append(new StringBuffer(QUOTE).append(max-min + 1).append(QUOTE).toString());
                                sb.append(END_TAG);
                                sb.append(expandCollapseAnchor);
                                sb.append(START_IMG).append(new StringBuffer(QUOTE).append(arrowImage)
                                    .append(QUOTE).append(BORDER).append(END_TAG).toString());
                                sb.append(END_IMG).append(END_ANCHOR).append(END_HEADER);
                            }
                            else
                            {
                                sb.append(START_HEADER).append(styleClass);
                                sb.append(COLSPAN_1);
                                sb.append(ROWSPAN)
                                    .append(new StringBuffer(QUOTE).append(max-min + 1).append(QUOTE).toString());
                                sb.append(END_TAG);
                                sb.append(new StringBuffer(START_SPAN).append(spanStyle).append(END_TAG)
                                    .append(outputString)
                                    .append(END_SPAN).toString());
                                sb.append(END_HEADER);

                                sb.append(START_HEADER).append(arrowStyle);
                                sb.append(COLSPAN)
                                    .append(new StringBuffer(QUOTE).append(cSpan - 1).append(QUOTE).toString());
                                sb.append(ROWSPAN)
                                    .append(new StringBuffer(QUOTE).append(max-min + 1).append(QUOTE).toString());
                                sb.append(END_TAG);
                                sb.append(expandCollapseAnchor);
                                sb.append(arrowChar).append(END_ANCHOR).append(END_HEADER);
                            }
                        }
                        else if (drillAnchor != null && expandCollapseAnchor != null)
                        {
                            if (arrowImage != null)
                            {
                                sb.append(START_HEADER).append(styleClass);
                                sb.append(COLSPAN_1);
                                sb.append(ROWSPAN)
                                    .append(new StringBuffer(QUOTE).append(max-min + 1).append(QUOTE).toString());
                                sb.append(END_TAG);
                                sb.append(drillAnchor);
                                sb.append(new StringBuffer(START_SPAN).append(spanStyle).append(END_TAG)
                                    .append(outputString)
                                    .append(END_SPAN).toString());
                                sb.append(END_ANCHOR).append(END_HEADER);

                                sb.append(START_HEADER).append(arrowStyle);
                                sb.append(COLSPAN)
                                    .append(new StringBuffer(QUOTE).append(cSpan-1).append(QUOTE).toString());
                                sb.append(ROWSPAN)
                                    .append(new StringBuffer(QUOTE).append(max-min + 1).append(QUOTE).toString());
                                sb.append(END_TAG);
                                sb.append(expandCollapseAnchor);
                                sb.append(START_IMG).append(new StringBuffer(QUOTE).append(arrowImage)
                                    .append(QUOTE).append(BORDER).append(END_TAG).toString());
                                sb.append(END_IMG).append(END_ANCHOR).append(END_HEADER);
                            }
                            else
                            {
                                sb.append(START_HEADER).append(styleClass);
                                sb.append(COLSPAN_1);
                                sb.append(ROWSPAN)
                                    .append(new StringBuffer(QUOTE).append(max-min + 1).append(QUOTE).toString());
                                sb.append(END_TAG);
                                sb.append(drillAnchor);
                                sb.append(new StringBuffer(START_SPAN).append(spanStyle).append(END_TAG)
                                    .append(outputString)
                                    .append(END_SPAN));
                                sb.append(END_ANCHOR).append(END_HEADER);

                                sb.append(START_HEADER).append(arrowStyle);
                                sb.append(COLSPAN)
                                    .append(new StringBuffer(QUOTE).append(cSpan-1).append(QUOTE).toString());
                                sb.append(ROWSPAN)
                                    .append(new StringBuffer(QUOTE).append(max-min + 1).append(QUOTE).toString());
                                sb.append(END_TAG);
                                sb.append(expandCollapseAnchor);
                                sb.append(arrowChar);
                                sb.append(END_ANCHOR).append(END_HEADER);
                            }
                        }
                        out.println(sb.toString());
                        // Recorded only after the cell is written, so the next row with the same
                        // text at this level writes nothing for that level.
                        lbls[m] = lbl;
                    }
                }

                // cellStart and cellEnd index this row's values in cells, and absCellStart is the
                // table-wide number of its first visible cell. Example: width 3, row offset 1,
                // startRow 5, columnCount 10 and startColumn 2 give 3, 5 and 62.
                int cellStart = c*(endColumn-startColumn+1);
                int cellEnd = cellStart + (endColumn-startColumn);
                int div=(endColumn-startColumn+1);
                int absCellStart = (c+startRow)*columnCount + startColumn;
                String[] cellTypes = null;
                String cellText = null;
                String cellAnchor = null;
                int count = 0;


                for (int rd = cellStart;rd < cellEnd+1; rd++)
                {
                    boolean showDetailFlag = false;
                    cellAnchor = null;

                    // Cell text is HTML-encoded. The cast requires every formatted cell to be a
                    // String or null.
                    cellText = htmlEncode((String) cells[rd]);

                    cellStyle = QUOTE+FDBTABLE_DATA_BG+QUOTE;
                    cellSpanStyle = QUOTE+FDBTABLE_DATA+QUOTE;

                    if (hasRanges)
                    {
                        // rd % div is the column offset within the window, because cellStart is a
                        // multiple of div. For rd 4 and div 3, the cell type is read for table
                        // cell 63 in the example above.
                        cellTypes =
                            ((StaticMultidimensionalTableTypeInterface)mi).
                            getCellType(absCellStart + (rd % div));

                        // Both colours are reset for each cell, so a colour found for the previous
                        // cell never carries over.
                        bgColorString = null;
                        fgColorString = null;

                        foregroundColor = null;
                        backgroundColor = null;

                        if (cellTypes != null)
                        {
                            // Every cell type's style bag is checked in order, and a later bag
                            // that sets a colour replaces the colour from an earlier one.
                            for (int pb=0; pb < cellTypes.length; pb++)
                            {
                                StaticPropertyBagInterface pbag =
                                    ((StaticMultidimensionalTableTypeStylesInterface)mi).
                                    getCellTypeStyle(cellTypes[pb]);
                                if (pbag != null)
                                {
                                    if (pbag.containsKey(FOREGROUND_STRING))
                                    {
                                        foregroundColor = (Color)pbag.get(FOREGROUND_STRING);
                                        if (foregroundColor != null)
                                        {
                                            // Each channel is converted separately, with 00
                                            // written for a zero channel instead of calling
                                            // intToHex, and the parts are joined red, green, blue.
                                            // Example: Color(255, 0, 0) becomes intToHex's text
                                            // for 255 followed by 00 and 00.
                                            fgColorString = new StringBuffer();
                                            int r = 0, g = 0, b = 0;
                                            r = foregroundColor.getRed();
                                            g = foregroundColor.getGreen();
                                            b = foregroundColor.getBlue();

                                            if (r != 0)
                                            {
                                                fgColorString.append(
                                                    (String)
                                                    intToHex.transform(new Integer(r)));
                                            }
                                            else
                                                fgColorString.append(HEXZERO);
                                            if (g != 0)
                                            {
                                                fgColorString.append(
                                                    (String)
                                                    intToHex.transform(new Integer(g)));
                                            }
                                            else
                                                fgColorString.append(HEXZERO);
                                            if (b != 0)
                                            {
                                                fgColorString.append((String)
                                                    intToHex.transform(new Integer(b)));
                                            }
                                            else
                                                fgColorString.append(HEXZERO);
                                        }
                                    }

                                    if (pbag.containsKey(BACKGROUND_STRING))
                                    {
                                        backgroundColor = (Color)pbag.get(BACKGROUND_STRING);
                                        if (backgroundColor != null)
                                        {
                                            bgColorString = new StringBuffer();
                                            int r = 0, g = 0, b = 0;
                                            r = backgroundColor.getRed();
                                            g = backgroundColor.getGreen();
                                            b = backgroundColor.getBlue();

                                            if (r != 0)
                                            {
                                                bgColorString.append(
                                                    (String)
                                                    intToHex.transform(new Integer(r)));
                                            }
                                            else
                                                bgColorString.append(HEXZERO);
                                            if (g != 0)
                                            {
                                                bgColorString.append(
                                                    (String)
                                                    intToHex.transform(new Integer(g)));
                                            }
                                            else
                                                bgColorString.append(HEXZERO);
                                            if (b != 0)
                                            {
                                                bgColorString.append((String)
                                                    intToHex.transform(new Integer(b)));
                                            }
                                            else
                                                bgColorString.append(HEXZERO);
                                        }
                                    }
                                }
                            }
                        }

                        sb = new StringBuffer();

                        // The layout depends on which colours were found. Background goes into the
                        // td style and foreground into the inner span's style; with neither, the
                        // cell uses only the data classes.
                        if (foregroundColor == null && backgroundColor == null)
                        {
                            sb.append(START_DATA).append(cellStyle).append(END_TAG);
                            sb.append(new StringBuffer(START_SPAN).append(cellSpanStyle).append(END_TAG)
                                .append(cellText)
                                .append(END_SPAN).toString());
                            sb.append(END_DATA);
                        }
                        else if (foregroundColor != null && backgroundColor != null)
                        {
                            sb.append(START_DATA).append(cellStyle);
                            sb.append(new StringBuffer(" style=\"background-color: #")
                                .append(bgColorString.toString()).append(QUOTE).toString());
                            sb.append(END_TAG);
                            sb.append(new StringBuffer(START_SPAN).append(cellSpanStyle)
                                .append(" style=\"color:#").append(fgColorString.toString())
                                .append(QUOTE).append(END_TAG).append(cellText)
                                .append(END_SPAN).toString());
                            sb.append(END_DATA);
                        }
                        else if (foregroundColor != null && backgroundColor == null)
                        {
                            sb.append(START_DATA).append(cellStyle).append(END_TAG);
                            sb.append(new StringBuffer(START_SPAN).append(cellSpanStyle)
                                .append(" style=\"color: #").append(fgColorString.toString())
                                .append(QUOTE)
                                .append(END_TAG)
                                .append(cellText)
                                .append(END_SPAN).toString());
                            sb.append(END_DATA);
                        }
                        else if (foregroundColor == null && backgroundColor != null)
                        {
                            sb.append(START_DATA).append(cellStyle);
                            sb.append(new StringBuffer(" style=\"background-color: #")
                                .append(bgColorString.toString()).append(QUOTE).toString());
                            sb.append(END_TAG);
                            sb.append(new StringBuffer(START_SPAN).append(cellSpanStyle)
                                .append(END_TAG)
                                .append(cellText)
                                .append(END_SPAN).toString());
                            sb.append(END_DATA);
                        }

                        out.println(sb.toString());
                    }
                    else
                    {
                        // hasRanges is fixed for the whole call and the colour variables are only
                        // set in the other branch, so here both are null and the plain cell is
                        // always written.
                        sb = new StringBuffer();
                        if (foregroundColor == null && backgroundColor == null)
                        {
                            sb.append(START_DATA).append(cellStyle).append(END_TAG);
                            sb.append(new StringBuffer(START_SPAN).append(cellSpanStyle)
                                .append(END_TAG)
                                .append(cellText)
                                .append(END_SPAN).toString());
                            sb.append(END_DATA);
                        }

                        out.println(sb.toString());
                    }
                    count ++;
                }
                out.println(END_ROW);
            }
        }
        catch (TableException te)
        {
            // A TableException here is printed to standard output with its stack trace and not
            // rethrown, so the caller sees a normal return after whatever rows were already
            // written.
            System.out.println(RB.getStringResource(RB_KEY, "message5.txt", getLocale())
                + te.getMessage());
            te.printStackTrace();
        }
        // Cleared after normal completion or a caught TableException, so the next render fetches
        // labels for its own window.
        rowLabels = null;
    }

    /*
     * Writes the table 'footer' to the servlet PrintWriter.
     * Table footer closes the inner table, prints the tag prolog,
     * the script and form tags, and closes the enclosing TD and TR.
     *
     * @param out this PrintWriter writes HTML to the web a browser
     */

    protected void writeTableFooter(PrintWriter out)
    throws IOException
    {
        // Closes the inner table opened by writeTableHeader, writes the prolog, script and form
        // after it, then closes the outer-table cell and row that writeTableHeader opened.
        out.println(TABLE_END);

        String prolog = getTagProlog();
        if (prolog != null)
            out.println(prolog);

        // getScriptTag and getFormTag return the defaults when unset, and the default texts are
        // rebuilt on each of these calls.
        if (getScriptTag() != null)
            out.println(getScriptTag());

        if (getFormTag() != null)
            out.println(getFormTag());

        out.println(END_DATA + END_ROW);
    }


    /*
     * Writes the table 'header' to the servlet PrintWriter.
     * Table header prints the enclosing TR and TD tags,
     * the prolog, and the table tag.
     *
     * @param out PrintWriter object
     */

    protected void writeTableHeader(PrintWriter out)
    throws IOException
    {
        // Opens a row and a cell in the outer container table for the inner data table;
        // writeTableFooter closes both.
        out.println(START_ROW);

        // A local buffer that shadows the sb field, so building this header leaves the shared
        // buffer untouched.
        StringBuffer sb = new StringBuffer();

        sb.append(OUTER_TABLE_FDBTABLE_DATA);

        switch(getHorizontalAlignment())
        {
            case 1:
                sb.append(ALIGN_LEFT);
                break;
            case 2:
                sb.append(ALIGN_RIGHT);
                break;
            case 256:
                sb.append(ALIGN_CENTER);
                break;
            default:
                break;
        }

        sb.append(END_TAG);
        out.println(sb.toString());

        // The prolog is written inside the outer cell, before the inner table tag.
        String prolog = getTagProlog();
        if (prolog != null)
            out.println(prolog);

        StringBuffer html = new StringBuffer();

        html.append(EMPTY_FDBTABLE).append(" ");

        // Same width precedence as the other writers: a positive pixel width, else a positive
        // percentage, else no width attribute.
        if(getWidth() > 0)
            html.append(new StringBuffer(" width=").append(QUOTE).append(getWidth()).append(QUOTE).toString());
        else if(getWidthPercentage() > 0)
            html.append(new StringBuffer(" width=").append(QUOTE).append(getWidthPercentage()).append("%").append(QUOTE).toString());
        
        if(getBorderWidth() > 0)
            html.append(new StringBuffer(" border=").append(QUOTE).append(getBorderWidth()).append(QUOTE).toString());
        html.append(new StringBuffer(" cellspacing=").append(QUOTE).append(getCellSpacing()).append(QUOTE).toString());
        html.append(new StringBuffer(" cellpadding=").append(QUOTE).append(getCellPadding()).append(QUOTE).toString());

        String custom = getCustomAttributes();
        if (custom != null && custom.length() > 0)
        {
            html.append(" ");
            html.append(custom);
        }
        html.append(END_TAG);
        // The inner table tag is left open for the headings and rows that follow.
        out.println(html);
    }


    /**
     * Writes the navigation bar to the browser
     *
     * @param out PrintWriter that writes HTML
     */

    protected void writeTableNavigationBar(PrintWriter out)
    throws IOException
    {
        // Nothing is written when the bar is disabled, or when neither rows nor columns are
        // limited, since -1 for both means the whole table is in view.
        if (!getNavigationBarEnabled())
            return;

        if (mi == null)
            throw new IOException(RB.getStringResource(RB_KEY, "message2.txt", getLocale()));
        if (getMaxRows() == -1 && getMaxColumns() == -1)
            return;

        NavigationBarInterface nb = getNavigationBar();

        // The bar's own alignment is saved and applied to the enclosing cell, while the bar itself
        // renders with alignment 512. It is restored afterwards, but an exception from toString
        // skips the restore.
        int alignment = nb.getHorizontalAlignment();
        nb.setHorizontalAlignment(512);
        String nbString = nb.toString();

        // A bar that renders to empty text adds no row to the container.
        if (nbString != null && nbString.length() > 0)
        {
            out.println(START_ROW);
            StringBuffer html = new StringBuffer();
            html.append(OUTER_TABLE_NB_DATA);

            switch(alignment)
            {
                case 1:
                    html.append(ALIGN_LEFT);
                    break;
                case 2:
                    html.append(ALIGN_RIGHT);
                    break;
                case 256:
                    html.append(ALIGN_CENTER);
                    break;
                default:
                    break;
            }

            html.append(END_TAG);
            out.println(html.toString());
            out.println(nbString);
            out.println(END_DATA);
            out.println(END_ROW);
        }

        nb.setHorizontalAlignment(alignment);
    }


    /*
     * Writes the titles to the browser
     *
     * @param out PrintlWriter that writes the HTML to the browser.
     */

    protected void writeTableTitles(PrintWriter out)
    throws IOException
    {
        if (mi == null)
            throw new IOException(RB.getStringResource(RB_KEY, "message2.txt", getLocale()));

        // The title row appears only for a non-empty title, and the text is printed as given
        // inside a span with the title class.
        String userTitles = getTitle();
        if (userTitles != null && userTitles.length() > 0)
        {
            out.println(START_ROW);
            StringBuffer html = new StringBuffer();
            html.append(OUTER_TABLE_TITLE_DATA);
            switch(getTitleHorizontalAlignment())
            {
                case 1:
                    html.append(ALIGN_LEFT);
                    break;
                case 2:
                    html.append(ALIGN_RIGHT);
                    break;
                case 256:
                    html.append(ALIGN_CENTER);
                    break;
                default:
                    break;
            }
            html.append(END_TAG);
            html.append(START_SPAN).append(QUOTE).append(FDBTABLE_TITLE).append(QUOTE).append(END_TAG);
            out.println(html.toString());
            out.println(userTitles);
            out.println(END_SPAN);
            out.println(END_DATA);
            out.println(END_ROW);
        }
    }
}
