package com.ralnoro.apps.tfm.planning.servlet;

/**
 * Final class containing constants to be used as key names for objects stored
 * in the session and/or context.
 */
public final class Keys {
   /** Default properties file name. */
   public static final String DEFAULT_PROPERTIES = "tfm.wde.properties";

   // Misc keys
   /** Action maps object cached in the context. */
   public static final String CACHED_ACTIONS = "tfm.wde.action.maps";

   /** RMI controller reference cached in session. */
   public static final String RMI_CONTROLLER = "tfm.wde.rmi.controller";

   /** Flag marking page has a controller tag. */
   public static final String PAGE_FLAG = "tfm.wde.controller.flag";

   /** Web application context path */
   public static final String BASE_URL = "tfm.wde.base.URL";

   /** Context path for page. */
   public static final String PAGE_CONTEXT_PATH = "tfm.wde.context";

   /** URI for page. */
   public static final String PAGE_URI = "tfm.wde.page.uri";

   /** Page title. */
   public static final String PAGE_TITLE = "tfm.wde.page.title";

   /** URI of page to be included in template. */
   public static final String INCLUDE_PAGE = "tfm.wde.include.content";

   /** URL referring to a page. */
   public static final String REFERRING_PAGE = "tfm.wde.referring.page";

   /** Secondary Stylesheet to use */
   public static final String SECONDARY_STYLESHEET = "tfm.wde.stylesheet.opt";

   /** ADS stylesheet to use */
   public static final String ADS_STYLESHEET = "tfm.stylesheet.ads";

   /** SAS stylesheet to use */
   public static final String SAS_STYLESHEET = "tfm.stylesheet.sas";

   /** Template for page */
   public static final String PAGE_TEMPLATE = "tfm.wde.template";

   /** Date of when the page is accessed in the session */
   public static final String PAGE_DATE = "tfm.wde.date.today";

   // Keys used by Web Data Entry
   /** Key for a session user reference cached in the session. */
   public static final String MONITOR = "tfm.planning.servlet.SessionUser";

   /** Users' Locale object cached in the session. */
   public static final String LOCALE = "tfm.wde.Locale";

   /** Key for error messages cached in the request. */
   public static final String ERRORS = "tfm.wde.ERRORS";

   /** Key for informational messages cached in the request. */
   public static final String INFO = "tfm.wde.INFO";

   /** Key for warning messages cached in the request. */
   public static final String WARNINGS = "tfm.wde.WARNINGS";

   /**
    * Context attribute name for the TFMContext.
    */
   public static final String TFMCONTEXT = "tfm.TFMContext";

   public static final String TFMCONNECTION = "tfm.wde.connection";

   /** Key used to reference the name used by latest request API. */
   public static final String ACTION = "tfm.wde.ACTION";

   /** Key used to reference the name used by latest validated request API. */
   public static final String VALIDATED_ACTION = "tfm.valid.user.ACTION";

   /** Key used to reference the target of a validated request API. */
   public static final String VALIDATED_TARGET = "tfm.valid.user.TARGET";

   /** Determines the client's platform. */
   public static final String CLIENT_INFO = "com.ralnoro.servlet.util.ClientInfo";

   // BUDGET RELATED KEYS FOR WDE
   public static final String BUDGET_CYCLE = "tfm.planning.Cycle";

   /**
    * Budget object names below share the "tfm.planning." prefix, apart from BUDGET_STRUCTURE.
    */
   public static final String BUDGET_PROCESS = "tfm.planning.Process";

   public static final String BUDGET_STRUCTURE = "tfm.Structure";

   public static final String BUDGET_FORM_LIST = "tfm.planning.FormList";

   public static final String APPROVAL_FORM_LIST = "tfm.planning.ApprovalProcess";

   /** table id of whole form */
   public static final String ADMIN_FORM_LIST = "tfm.planning.FormList.admin";

   /** table id of whole form notes */
   public static final String ADMIN_NOTES_FORM_LIST =
                                    "tfm.planning.FormList.adminNotes";

   /** table id of the form notes */
   public static final String ADMIN_NOTES_LIST =
                                    "tfm.planning.FormList.adminNotes";

   /**
    * Key for the current budget form object.
    */
   public static final String BUDGET_FORM = "tfm.planning.Form";

   public static final String USER_ORGANIZATIONS = "tfm.wde.user.organizations";

   /** Describes form choice */
   public static final String FORM_DISPLAY_CHOICEBOX = "form.display.template.choicebox";

   /**
    * From here, several short values ("status", "cycle", "process", "processtable", "completion",
    * "useselected", "orglist", and the approver lists) are session attribute names. ErrorReport
    * compares against them literally to keep their values out of mailed reports, so renaming one
    * here must be mirrored there.
    */
   public static final String STATUS_CHOICEBOX = "status";

   public static final String CYCLE_CHOICEBOX = "cycle";

   public static final String PROCESS_CHOICEBOX = "process";

   public static final String PROCESS_TABLE = "processtable";

   public static final String COMPLETION_CHOICEBOX = "completion";

   public static final String USE_SELECTED_CHECKBOX = "useselected";

   public static final String ORG_CHOICEBOX = "orglist";

   /**
    * The approver choice boxes use the "ad" prefix in their values, while the request filters
    * further down use "ua" in theirs.
    */
   public static final String UACYCLE_CHOICEBOX = "adapprovercycle";

   public static final String UAPROCESS_CHOICEBOX = "adapproverprocess";

   public static final String UAORG_CHOICEBOX = "adapproverorg";

   public static final String APPROVER_ORG_CHOICEBOX = "addorglist";

   public static final String APPROVER_USER_CHOICEBOX = "adduserlist";

   /**
    * The new-approver fields are not in ErrorReport's suppressed list, so any session values under
    * these names are reported in full.
    */
   public static final String APPROVER_NEW_APPROVER = "newapprover";

   public static final String APPROVER_NEW_APPROVER_TYPE = "newapprovertype";

   public static final String APPROVER_NEW_APPROVER_SEQUENCE =
                                    "newapproverseq";

   /**
    * Compared literally in ErrorReport's session suppression list.
    */
   public static final String APPROVER_DATA_TABLE = "approverdatatable";

   /** This is the field used to hold the section parameter of the request. */
   public static final String APPROVER_ADTABLE = "adtable";

   /**
    * Request filter names; these are not stored in the session under these values.
    */
   public static final String APPROVER_UACYCLE = "uacycle";

   public static final String APPROVER_PROCESS = "uaprocess";

   /** Request parameter filter specifying the organization of an approver. */
   public static final String APPROVER_UAORGLIST = "uaorglist";

   /**
    * "addneworglist" is suppressed in error reports, but "addnewuserlist" below is not.
    */
   public static final String APPROVER_ADD_NEW_ORGLIST = "addneworglist";

   public static final String APPROVER_ADD_NEW_USERLIST = "addnewuserlist";

   /**
    * Values are case-sensitive, and ErrorReport compares attribute names with equals, so the
    * letter case here matters.
    */
   public static final String APPROVER_PROCESSID = "processID";

   /**
    * Both table names are suppressed in error reports.
    */
   public static final String APPROVER_SEQUENCE_TABLE = "addsequencetable";

   public static final String APPROVER_FINAL_TABLE = "addfinaltable";

   /** Request parameter used to specify if the user in detail is editable. */
   public static final String APPROVER_NO_EDIT = "no.edit";

   public static final String APPROVER_STRUCTUREID = "structureID";

   /** Identifies a budgetAdmin for a form */
   public static final String APPROVER_BUDADMIN = "budadmin";

   /** Identifies a budgetAdmin for a form */
   public static final String APPROVER_BUDADMIN_CHOICEBOX = "budadminlist";

   // FORM BEAN ITEMS
   /** Key used when Returning errors ID_ENTRY ORG_NAME GROUP OLD_PASSWORD */
   public static final String ERRORS_ON_PROFILE = "errors";

   /** Field Used to describe organizations on profile and admin forms */
   public static final String ORGANIZATION_TEXT = "organizationText";

   /** Field Used to describe organizations on profile and admin forms */
   public static final String ORGANIZATION_DESC_TEXT = "organizationDescText";

   /** This is the field used to hold the user ID of the user. */
   public static final String ID_TEXTENTRY = "id";

   /** Text entry describing organization name */
   public static final String ORG_NAME_TEXTENTRY = "org_name";

   /** Text entry describing organization description */
   public static final String ORG_DESC_TEXTENTRY = "org_desc";

   /** This is the field used to hold the group of the user. */
   public static final String GROUP_TEXTENTRY = "group";

   /** This is the field used to hold the full name of the user. */
   public static final String FULLNAME_TEXTENTRY = "fullName";

   /** This is the field used to hold the telephone number of the user. */
   public static final String TELEPHONE_TEXTENTRY = "telephoneNumber";

   /** This is the field used to hold the email address of the user. */
   public static final String EMAIL_TEXTENTRY = "emailAddress";

   /** This is the field used to hold the old password of the user. */
   public static final String OLD_PASSWORD_TEXTENTRY = "oldPassword";

   /** This is the field used to hold the new password of the user. */
   public static final String NEW_PASSWORD_TEXTENTRY = "newPassword";

   /**
    * The four "bv_" values are suppressed in error reports.
    */
   public static final String BV_FORM_CHOICEBOX = "bv_form";

   public static final String BV_FORM_ENTRY_CHOICEBOX = "bv_formEntry";

   public static final String BV_PLAY_ADMIN_CHOICEBOX = "bv_planAdmin";

   public static final String BV_SYS_ADMIN_CHOICEBOX = "bv_sysAdmin";

   /** This is the field used to hold a verified new password of the user. */
   public static final String VERIFY_PASSWORD_TEXTENTRY = "verifyPassword";

   /**
    * Display preference names from here through "shownotes", including "asenabled", are suppressed
    * in error reports.
    */
   public static final String THEME_CHOICEBOX = "theme";

   public static final String HELP_CHOICEBOX = "help.choice";

   public static final String LANGUAGE_CHOICEBOX = "language";

   /** Field that determines the font to use */
   public static final String FONT_CHOICEBOX = "font";

   /** Box determining autosave properties */
   public static final String AUTOSAVE_CHOICEBOX = "autosave";

   /**
    * Value differs from AUTOSAVE_CHOICEBOX, so the checkbox and choice box are stored under
    * separate names.
    */
   public static final String AUTOSAVE_CHECKBOX = "asenabled";

   /** Box determining autocalculate properties */
   public static final String AUTOCALC_CHOICEBOX = "autocalc";

   public static final String ROW_LABEL_TYPE_CHOICEBOX = "rowLabels";

   public static final String COLUMN_LABEL_TYPE_CHOICEBOX = "columnLabels";

   public static final String NAVIGATION_CHOICEBOX = "navigation";

   public static final String SHOWNOTES_CHOICEBOX = "shownotes";

   /**
    * String forms of flags, to compare against parameter and attribute values held as text.
    */
   public static final String TRUE = "true";

   public static final String FALSE = "false";

   // Help items
   /** Help IDs included in page. */
   public static final String HELP_IDS = "taglib.HelpTag.ids";

   /** Current help page. */
   public static final String HELP_PAGE = "taglib.HelpScriptTag.page";

   // Menu keys
   /** Menu prefix */
   public static final String MENU_WDE = "tfm.wde.menu.wde";

   /** Menu prefix */
   public static final String MENU_PROFILE_MENU =
                                    "tfm.wde.menu.profile.menu";

   /** Menu prefix */
   public static final String MENU_SETTINGS =
                                    "tfm.wde.menu.settings";

   /**
    * Menu keys share the "tfm.wde.menu." prefix with MENU_WDE and the others above.
    */
   public static final String MENU_FORM_OPTIONS =
                                    "tfm.wde.menu.formOptions";
                                    
   public static final String MENU_PLANNING_TOOLS =
                                    "tfm.wde.menu.plan.tools";

   public static final String MENU_ADMIN_TOOLS =
                                    "tfm.wde.menu.admin.tools";

   public static final String MENU_ADMIN_REPORTS =
                                    "tfm.wde.menu.admin.reports";

   public static final String MENU_ADMIN_PROCESS_DETAILS =
                                    "tfm.wde.menu.admin.process.details";

   public static final String MENU_ADMIN_FORM_DETAILS =
                                    "tfm.wde.menu.admin.form.details";

   public static final String MENU_ADMIN_FORM_HISTORY =
                                    "tfm.wde.menu.admin.fhistory";

   public static final String MENU_ADMIN_FORM_NOTES =
                                    "tfm.wde.menu.admin.fnotes";

   public static final String MENU_ADMIN_LOGGED_ON =
                                    "tfm.wde.menu.admin.loggedon";

   public static final String MENU_ADMIN_USER_DETAIL =
                                    "tfm.wde.menu.admin.udetail";

   public static final String MENU_ADMIN_UPDATE_APPROVER =
                                    "tfm.wde.menu.admin.uapprover";

   /**
    * This value is a leading part of MENU_PROFILE_MENU ("tfm.wde.menu.profile.menu"), so a lookup
    * by prefix would match both.
    */
   public static final String MENU_PROFILE =
                                    "tfm.wde.menu.profile";

   public static final String MENU_ADMIN_ADD_PROFILE =
                                    "tfm.wde.menu.admin.addprofile";

   public static final String MENU_HELP =
                                    "tfm.wde.menu.help";

   public static final String MENU_LOGON_LOGOFF =
                                    "tfm.wde.menu.logon";

   /** Application menu prefix. */
   public static final String APPLICATION_MENU =
                                    "tfm.wde.application.menu";

   /** Utility menu prefix. */
   public static final String UTILITY_MENU =
                                    "tfm.wde.utility.menu";

   /** Edit User Roles return URL. */
   public static final String ADMIN_USER_ROLES_RETURN_URL =
                                    "adupdateuserroles.return.url";

   /** Organization List. */
   public static final String ORGANIZATION_LIST =
                                    "tfm.planning.organizationList";

   /** Organization List. */
   public static final String ORGANIZATION_LIST_IDS =
                                    "tfm.planning.organizationListIDs";

   /** Organization List. */
   public static final String ORGANIZATION_LIST_NAMES =
                                    "tfm.planning.organizationListNames";

   /** Group List. */
   public static final String GROUP_LIST =
                                    "tfm.planning.groupList";

   /** User Organization List. */
   public static final String USER_ORGANIZATION_LIST_IDS =
                                    "tfm.planning.userOrganizationListIDs";

   /** User Organization List. */
   public static final String USER_ORGANIZATION_LIST_NAMES =
                                    "tfm.planning.userOrganizationListNames";

   /** User Detail List. */
   public static final String USER_DETAIL_TABLE =
                                    "udetailmodel";

}
