/*
 * Gathers the string keys and names shared across the application: property names for server,
 * page, database, mail and locale settings, action names, option names, currency names and cell
 * styling keys for form themes. Every field is a compile-time constant, so Java copies its value
 * into each class that uses it, and changing a value requires rebuilding those classes. Lookups
 * match on the value, not on the field name.
 */
package com.ralnoro.apps.tfm.planning;

/**
 * Common constants for the various properties and action commands.
 */
public final class Constants
{
    // Server/Servlet specific properties
    public static final String PRELOAD_STRUCTURES = "preload.tfm.structures";
    /**
     * DB_SEPARATOR's value is the key of a setting, not the separator character itself.
     */
    public static final String DEFAULT_ACTIONS = "tfm.actions";
    public static final String DB_SEPARATOR = "tfm.table.separator.char";

    // ActionServlet
    public static final String DEFAULT_CONTROLLER = "default.controller";
    /**
     * Like the other page and template fields, this value is a key to look up, not a page path.
     */
    public static final String DEFAULT_TEMPLATE = "default.template";
    public static final String ERROR_PAGE = "error.page";
    public static final String WARNING_PAGE = "warning.page";

    // Pages
    public static final String LOGON_PAGE = "logon.page";
    public static final String LOGOFF_PAGE = "logoff.page";
    public static final String FORM_SELECTION_PAGE = "form.selection.page";
    public static final String FORM_DISPLAY_PAGE = "form.display.page";
// administrator pages
    public static final String ADMIN_TOOLS_PAGE = "admin.tools.page";
    public static final String ADMIN_HOME_PAGE = "admin.home.page";
    public static final String PLANNING_HOME_PAGE = "planning.home.page";
    public static final String ADMIN_FORM_LIST_PAGE = "admin.form.display.page";
    public static final String ADMIN_REPORTS_PAGE = "admin.reports.page";
    public static final String ADMIN_PROCESS_HISTORY_PAGE = "admin.phistory.page";
    public static final String ADMIN_FORM_HISTORY_PAGE = "admin.fhistory.page";
    public static final String ADMIN_FORM_NOTES_PAGE = "admin.fnotes.page";
    public static final String ADMIN_LOGGED_ON_PAGE= "admin.loggedon.page";
    public static final String ADMIN_USER_DETAIL_PAGE= "admin.udetail.page";
    public static final String ADMIN_APPROVER_ERROR_PAGE = "admin.approver.page.error";
    public static final String ADMIN_UPDATE_APPROVER_PAGE = "admin.approver.page";
    /**
     * The add, seq, con and bud variants extend the base approver page key with one more segment,
     * so each is a separate setting.
     */
    public static final String ADMIN_UPDATE_APPROVER_PAGE_ADD = "admin.approver.page.add";
    public static final String ADMIN_UPDATE_APPROVER_PAGE_SEQ = "admin.approver.page.seq";
    public static final String ADMIN_UPDATE_APPROVER_PAGE_CON = "admin.approver.page.con";
    public static final String ADMIN_UPDATE_APPROVER_PAGE_BUD = "admin.approver.page.bud";
// for add a user based on user profile
    public static final String ADMIN_ADD_PROFILE_PAGE = "admin.addprofile.page";
    public static final String ADMIN_ADD_PROFILEORGS_PAGE = "admin.addprofileorgs.page";
    public static final String ADMIN_PROFILE_PAGE = "admin.profile.page";
// distributor pages
    public static final String APPROVAL_FORM_LIST_PAGE = "approval.form.list.page";
    public static final String REVIEW_SUMMARIES_LIST_PAGE = "review.summaries.list.page";
// reviewer pages
    public static final String APPROVAL_FORM_BROWSE_PAGE = "approval.form.browse.page";
    public static final String APPROVAL_FORM_NOTE_PAGE = "approval.form.note.page";
    public static final String APPROVAL_COMPLETED_PAGE = "approval.completed.page";
// common pages
    public static final String USER_PROFILE_PAGE = "user.profile.page";
    public static final String USER_SETTINGS_PAGE = "user.settings.page";
    public static final String USER_FORM_OPTIONS_PAGE = "user.formOptions.page";
    public static final String INFO_PAGE = "info.page";
    public static final String HELP_ROOT = "help.root";
    public static final String FORGOT_PASSWORD_PAGE = "forgot.password.page";
    /**
     * Unlike its neighbours, this value has no dot between securityerror and page, so it must be
     * spelled exactly this way wherever it is looked up.
     */
    public static final String SECURITY_ERROR_PAGE = "securityerror.page";

// Database settings and tuning parameters
    public static final String DATABASE_SAVE_AUTO_INTERVAL = "database.save.auto.interval";
    public static final String DATABASE_SAVE_LOGOFF_ENABLED = "database.save.logoff.enabled";
    /**
     * The system admin ID key sits with the database settings but starts with tfm., like the
     * server keys at the top.
     */
    public static final String TFM_SYS_ADMIN = "tfm.system.admin.id";

// Mail specific properties
    public static final String SMTP_HOST = "smtp.host";
    public static final String EMAIL_CHARSET = "email.charset";
    public static final String MAIL_QUEUE_PERIOD = "email.queue.period";
    /**
     * DEFAULT_FROM and NOTIFY_LIST use keys whose text differs from the field name (admin.name and
     * error.notification.addresses), so search by value when tracing them.
     */
    public static final String DEFAULT_FROM = "admin.name";
    public static final String ADMIN_EMAIL = "admin.email";
    public static final String NOTIFY_LIST = "error.notification.addresses";
    public static final String HTML_FLAG = "use.html.formatted.email";

// Global things
    public static final String LOCALE_CODES = "locale.codes";
    /**
     * The .txt ending matches the resource string keys used elsewhere, such as those in
     * CompletionState.
     */
    public static final String PRODUCT_NAME = "product.name.txt";

// Standard Actions
    public static final String ACTION_LOGON = "logon";
    /**
     * These action names are single lower-case words, while the administrator actions below share
     * the ad- prefix.
     */
    public static final String ACTION_LOGOFF = "logoff";
    public static final String ACTION_FORM_SELECT = "formselect";
    public static final String ACTION_INVALID_USER = "invaliduser";
    public static final String ACTION_FORM_DISPLAY = "formdisplay";
// admin status admin
    public static final String ACTION_ADMIN_FORM_DISPLAY = "ad-formdisplay";
// Administrator Actions
    public static final String ACTION_ADMIN_TOOLS = "ad-tools";
    public static final String ACTION_ADMIN_REPORTS = "ad-reports";
    public static final String ACTION_ADMIN_PROCESS_HISTORY = "ad-procdisplay";
    public static final String ACTION_ADMIN_FORM_HISTORY = "ad-formdisplay";
    public static final String ACTION_ADMIN_FORM_NOTES = "ad-noteslist";
    public static final String ACTION_ADMIN_LOGGED_ON = "ad-loggedin";
    public static final String ACTION_ADMIN_USER_DETAIL= "ad-udetail";
    public static final String ACTION_ADMIN_APPROVER_DETAIL= "ad-approver";
    /**
     * This is listed among the administrator actions but carries no ad- prefix.
     */
    public static final String ACTION_FORM_SUBMIT = "formsubmit";
// common action
    public static final String ACTION_UPDATE_PROFILE = "updateprofile";
    public static final String ACTION_USER_PROFILE = "userprofile";
    public static final String ACTION_FORGOT_PASSWORD = "forgot";
// -- end of standard Actions

// Action params
    public static final String ERROR_FLAG = "error.flag";
    public static final String CREDENTIALS_ACTION = "credentials.action";
    public static final String HOME_ACTION = "home.action";
    public static final String ADMIN_CREDENTIALS_ACTION = "admincredentials.action";

    // DemandPlanning specific property names
    public static final String FORM_SELECTION_STATUS = "FORM_SELECTION_STATUS";
    /**
     * From here through CURRENCY_DEFAULT, each value is upper case and equal to its field name, so
     * a value found at run time maps directly to its constant.
     */
    public static final String FORM_SELECTION_ORGANIZATION = "FORM_SELECTION_ORGANIZATION";
    public static final String FORM_SELECTION_SINGLE_ORG = "FORM_SELECTION_SINGLE_ORG";
    public static final String FORM_SELECTION_PROCESS = "FORM_SELECTION_PROCESS";
    public static final String FORM_SELECTION_CYCLE = "FORM_SELECTION_CYCLE";
    public static final String FORM_SELECTION_COMPLETION = "FORM_SELECTION_COMPLETION";
// Approval Actions
    public static final String FORM_APPROVAL_PROCESS = "FORM_APPROVAL_PROCESS";
    public static final String FORM_APPROVAL_STATUS = "FORM_APPROVAL_STATUS";

    /**
     * These option names follow the same upper-case form as the selection keys above.
     */
    public static final String GRID_STYLE_THEME = "GRID_STYLE_THEME";
    public static final String FORM_FONT = "FORM_FONT";
    public static final String ONLINE_HELP_TOGGLE = "ONLINE_HELP_TOGGLE";
    public static final String AUTOSAVE_INTERVAL = "AUTOSAVE_INTERVAL";
    public static final String LOCALE_LANGUAGE = "LOCALE_LANGUAGE";
    public static final String AUTOCALC = "AUTOCALC";

    public static final String NOTE_INDICATOR_DISPLAYED = "NOTE_INDICATOR_DISPLAYED";
    public static final String COLUMN_LABELS_DISPLAYED = "COLUMN_LABELS_DISPLAYED";
    public static final String ROW_LABELS_DISPLAYED = "ROW_LABELS_DISPLAYED";
    /**
     * This is a separate key from the column and row label keys above; nothing here ties their
     * values together.
     */
    public static final String LABELS_DISPLAYED = "LABELS_DISPLAYED";

    public static final String NAVIGATION_DIRECTION = "NAVIGATION_DIRECTION";

// Currency settings
    public static final String CURRENCY_LIST = "CURRENCY_LIST";
    public static final String CURRENCY_DEFAULT = "CURRENCY_DEFAULT";

// Form Customization Properties
    public static final String FORM_THEMES = "form.themes";
    public static final String DEFAULT_FORM_THEME = "default.form.theme";

    /**
     * Cell style keys use capitalized dotted segments. Every Background key in this group has a
     * Foreground partner with the same prefix, such as Cell.Protected.Background and
     * Cell.Protected.Foreground.
     */
    public static final String CELL_BASE_BGCOLOR = "Cell.Base.Background";
    public static final String CELL_BASE_FGCOLOR = "Cell.Base.Foreground";
    public static final String CELL_BASE_FONT = "Cell.Base.FontName";

    public static final String ROW_LABEL_BGCOLOR = "Cell.Row.Label.Background";
    public static final String ROW_LABEL_FGCOLOR = "Cell.Row.Label.Foreground";
    public static final String COLUMN_LABEL_BGCOLOR = "Cell.Column.Label.Background";
    public static final String COLUMN_LABEL_FGCOLOR = "Cell.Column.Label.Foreground";

    public static final String PROTECTED_BGCOLOR = "Cell.Protected.Background";
    public static final String PROTECTED_FGCOLOR = "Cell.Protected.Foreground";
    public static final String CALCULATED_BGCOLOR = "Cell.Calculated.Background";
    public static final String CALCULATED_FGCOLOR = "Cell.Calculated.Foreground";

    /**
     * Bad is inserted after Cell, so a search for Cell.Calculated matches only the two calculated
     * keys above and not these.
     */
    public static final String BAD_CALCULATED_BGCOLOR = "Cell.Bad.Calculated.Background";
    public static final String BAD_CALCULATED_FGCOLOR = "Cell.Bad.Calculated.Foreground";

    public static final String SUMMARIZATION_BGCOLOR = "Cell.Summarization.Background";
    public static final String SUMMARIZATION_FGCOLOR = "Cell.Summarization.Foreground";

    /**
     * Label.Gridlines sits beside Cell.Gridlines, and the row separator keys start with Row rather
     * than Cell.
     */
    public static final String CELL_GRIDLINES_COLOR = "Cell.Gridlines";
    public static final String LABEL_GRIDLINES_COLOR = "Label.Gridlines";
    public static final String ROW_SEPARATOR_COLOR = "Row.Separator.Color";
    public static final String ROW_SEPARATOR_HEIGHT = "Row.Separator.Height";

// Utility property names
    public static final String NAME_VALUE_SEPARATOR = "!";

// Miscellaneous definitions
    public static final String MASTER_USER_LIST = "tfm.system.users";

    /**
     * This key is dotted lower case like the server property keys at the top, though it is listed
     * with the miscellaneous definitions.
     */
    public static final String TRADER_VALUE = "trader.value";
}
