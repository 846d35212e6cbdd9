package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.scheduler.LowLevelScheduleServices;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * This class stores what the user is able to do in the Web Report Studio.
 * Privileges are represented as bits in a long; the effective privileges are
 * the raw user privileges filtered by the capabilities of the product.
 */
public final class Capabilities
{
   /**
    * Every property key below starts with this, e.g. "wrs.capabilities.productIsViewer".
    */
   private static final String PREFIX = "wrs.capabilities.";

   /**
    * Read once when the class loads, like the other switches here; a later property change has no
    * effect until a restart.
    */
   private static final boolean GLOBAL_PRODUCT_IS_VIEWER = PropertyHelper
                                    .getPropertyAsBool(PREFIX + "productIsViewer", false);

   /**
    * Can only be true when the product is the viewer system wide; otherwise the
    * WRVForceGrantBasicEdit property is never read.
    */
   private static final boolean WRV_FORCE_GRANT_BASIC_EDIT = GLOBAL_PRODUCT_IS_VIEWER &&
                                                             PropertyHelper.getPropertyAsBool(
                                                             PREFIX + "WRVForceGrantBasicEdit",
                                                             false);

   /**
    * Used only by PRODUCT_CAPABILITIES_VIEWER; the full product always includes choose report.
    */
   private static final boolean WRV_FORCE_GRANT_CHOOSE_REPORT = PropertyHelper.getPropertyAsBool(
                                                                PREFIX + "WRVForceGrantChooseReport",
                                                                false);

   /** By default, direct open as report is not allowed. */
   private static final boolean DEF_DATA_EXPLORATION_AS_REPORT_ALLOWED = PropertyHelper.getPropertyAsBool(PREFIX
                                                                            + "dataExplorationAsReportAllowed",
                                                                         false);

   /**
    * If true, force "is scheduling allowed" to true no matter what the user's settings.
    */
   private static final boolean FORCE_SCHEDULING_ALLOWED_NO_MATTER_WHAT = PropertyHelper.getPropertyAsBool(
                                                                          PREFIX
                                                                           + "forceSchedulingAllowed",
                                                                          false);

   /** Force WRV to WRS even if not normally promotable. */
   private static final boolean FORCE_WRV_TO_WRS = PropertyHelper.getPropertyAsBool(PREFIX
                                                      + "forceWrvPromoteToWrs",
                                                   false);

   /**
    * If true, turn off the ability to schedule system wide.
    * Does not undo already cached scheduling results.
    */
   private static boolean SCHEDULING_SUPPRESS_SYSTEM_WIDE = PropertyHelper.getPropertyAsBool(
                                                            PREFIX + "suppressScheduling", false);

   /**
    * System wide flag. Default: false
    * If true, disable the repository structure checks.
    */
   private static final boolean SUPPRESS_REPOS_STRUCTURE_CHECK = PropertyHelper.getPropertyAsBool(PREFIX
                                                                    + "suppressReposStructureCheck",
                                                                 false);

   /**
    * Default: false.  Forces the viewer help.
    */
   private static final boolean FORCE_WRV_HELP = PropertyHelper.getPropertyAsBool(PREFIX
                                              + "forceWRVHelp",
                                           false);

   /**
    * Default: true.  Forces WRS help unless the product is the viewer system wide.
    */
   private static final boolean FORCE_WRS_HELP_FOR_WRV_SKIN = PropertyHelper.getPropertyAsBool(PREFIX
                                                       + "forceWRSHelpForWRVSkin",
                                                    true);

   /**
    * Default: false.  If true, the logoff link is allowed in the viewer product.
    */
   private static final boolean ALLOW_LOGOFF_LINK_IN_VIEWER = PropertyHelper.getPropertyAsBool(PREFIX
                                                       + "allowLogoffLinkInViewer",
                                                    false);

   /**
    * Default = false.  True to not suppress scheduling for users with internal credentials.
    */
   private static final boolean ALLOW_SCHEDULING_FOR_INTERNAL_ACCOUNTS = PropertyHelper.getPropertyAsBool(PREFIX
                                                    + "allowSchedulingForInternalAccounts",
                                                 false);

   /**
    * Default = false.  True to allow the xfer test.
    */
   private static final boolean ALLOW_XFER_TEST = PropertyHelper.getPropertyAsBool(PREFIX
                                                    + "allowXferTest",
                                                 false);

   /**
    * System wide flag. Default: false.
    * If true, export report is not allowed.
    */
   private static boolean DISABLE_EXPORT_REPORT = PropertyHelper.getPropertyAsBool(PREFIX
                                                    + "disableExportReport",
                                                 false);

   /**
    * System wide flag. Default: false.
    * If true, export report is allowed only when select all data is allowed.
    */
   private static boolean DISABLE_EXPORT_REPORT_VIA_SELECT_ALL_DATA = PropertyHelper.getPropertyAsBool(PREFIX
                                                      + "disableExportReportViaSelectAllData",
                                                   false);

   /**
    * Each flag is one bit of the capability long, and FLAG_CHOOSE_REPORT_ALLOWED is bit 0. Bits
    * 10, 18 and 26 are not assigned.
    */
   static final long FLAG_CHOOSE_REPORT_ALLOWED = 1;

   static final long FLAG_VIEW_REPORT_ALLOWED = (1 << 1);

   static final long FLAG_CREATE_REPORT_ALLOWED = (1 << 2);

   static final long FLAG_REPOS_CHANGE_ALLOWED = (1 << 3);

   static final long FLAG_SAVE_ALLOWED = (1 << 4);

   static final long FLAG_FULL_HELP_ALLOWED = (1 << 5);

   static final long FLAG_PREFERENCES_ALLOWED = (1 << 6);

   static final long FLAG_REFRESH_DATA_ALLOWED = (1 << 7);

   static final long FLAG_REPOS_STRUCTURE_CHECK_ALLOWED = (1 << 8);

   static final long FLAG_SAVE_PREF_AND_HISTORY_ALLOWED = (1 << 9);

   static final long FLAG_USER_MGMT = (1 << 11);

   static final long FLAG_SCHEDULE_OWN_REPORT_ALLOWED = (1 << 12);

   static final long FLAG_SCHEDULING_FOLDER_ALLOWED = (1 << 13);

   static final long FLAG_BURSTING_ALLOWED = (1 << 14);

   static final long FLAG_DELETE_BURST_SET_ALLOWED = (1 << 15);

   static final long FLAG_ARCHIVE_SAVE_ALLOWED = (1 << 16);

   static final long FLAG_IS_PROMOTABLE_TO_WRS = (1 << 17);

   static final long FLAG_COMMENT_MANAGER_ALLOWED = (1 << 19);

   static final long FLAG_INFO_MAP_AS_REPORT_ALLOWED = (1 << 20);

   /**
    * Allows a data exploration to be opened directly as a report.
    */
   static final long FLAG_DATA_EXPLORATION_AS_REPORT_ALLOWED = (1 << 21);

   static final long FLAG_PRINT_ALLOWED = (1 << 22);

   static final long FLAG_EMAIL_ALLOWED = (1 << 23);

   static final long FLAG_EXPORT_ALLOWED = (1 << 24);

   static final long FLAG_TABLE_AND_GRAPH_BASIC_EDIT = (1 << 25);

   static final long FLAG_AGGREGATE_OR_DETAIL = (1 << 27);

   static final long FLAG_OLAP_EXPAND_AND_COLLAPSE = (1 << 28);

   static final long FLAG_OLAP_EXPAND_AND_COLLAPSE_ALL = (1 << 29);

   static final long FLAG_OLAP_DRILL = (1 << 30);

   /**
    * From bit 31 on, the shift needs a long 1L. With an int 1, 1 << 31 is negative and widens to a
    * long with every upper bit set.
    */
   static final long FLAG_OLAP_DRILL_TO_DETAIL = (1L << 31);

   static final long FLAG_REPORT_LINKING_ALLOWED = (1L << 32);

   static final long FLAG_REMOTE_APP_REPORT_LINKING_ALLOWED = (1L << 33);

   static final long FLAG_SCHEDULE_ANY_REPORT_ALLOWED = (1L << 34);

   static final long FLAG_TABLE_AND_GRAPH_ADVANCED_EDIT = (1L << 35);

   static final long FLAG_SELECT_ALL_DATA_ALLOWED = (1L << 36);

   static final long FLAG_SELECT_DATA_IN_VIEW_ALLOWED = (1L << 37);

   static final long FLAG_CREATE_CASCADE_PROMPTS = (1L << 38);

   static final long FLAG_REPAIR_REPORT_ALLOWED = (1L << 39);

   static final long FLAG_DIRECT_ACCESS_CUBES_ALLOWED = (1L << 40);

   static final long FLAG_DIRECT_ACCESS_TABLES_ALLOWED = (1L << 41);

   static final long FLAG_COPY_SECTION_ALLOWED = (1L << 42);

   /**
    * Bit 63, the sign bit. It is in both the full and the viewer filters, so it survives filtering
    * for those products.
    */
   private static final long FLAG_IS_ADMIN = Long.MIN_VALUE;

  /** ADMIN_CAPABILITY_FLAGS is all ones. */
   static final long ADMIN_CAPABILITY_FLAGS = -1L;

   /** Full WRS product - do not change */
   private static final long PRODUCT_CAPABILITIES_FULL = 0 | FLAG_CHOOSE_REPORT_ALLOWED
                                                         | FLAG_VIEW_REPORT_ALLOWED
                                                         | FLAG_CREATE_REPORT_ALLOWED
                                                         | FLAG_REPOS_CHANGE_ALLOWED | FLAG_SAVE_ALLOWED
                                                         | FLAG_FULL_HELP_ALLOWED
                                                         | FLAG_PREFERENCES_ALLOWED
                                                         | FLAG_REFRESH_DATA_ALLOWED
                                                         | FLAG_REPOS_STRUCTURE_CHECK_ALLOWED
                                                         | FLAG_SAVE_PREF_AND_HISTORY_ALLOWED
                                                         | FLAG_USER_MGMT
                                                         | FLAG_SCHEDULE_OWN_REPORT_ALLOWED
                                                         | FLAG_SCHEDULING_FOLDER_ALLOWED
                                                         | FLAG_BURSTING_ALLOWED
                                                         | FLAG_DELETE_BURST_SET_ALLOWED
                                                         | FLAG_ARCHIVE_SAVE_ALLOWED
                                                         | FLAG_IS_PROMOTABLE_TO_WRS
                                                         | FLAG_COMMENT_MANAGER_ALLOWED
                                                         | FLAG_INFO_MAP_AS_REPORT_ALLOWED
                                                         | (DEF_DATA_EXPLORATION_AS_REPORT_ALLOWED ? FLAG_DATA_EXPLORATION_AS_REPORT_ALLOWED
                                                                                                   : 0)
                                                         | FLAG_IS_ADMIN | FLAG_PRINT_ALLOWED
                                                         | FLAG_EMAIL_ALLOWED | FLAG_EXPORT_ALLOWED
                                                         | FLAG_TABLE_AND_GRAPH_BASIC_EDIT
                                                         | FLAG_AGGREGATE_OR_DETAIL
                                                         | FLAG_OLAP_EXPAND_AND_COLLAPSE
                                                         | FLAG_OLAP_EXPAND_AND_COLLAPSE_ALL
                                                         | FLAG_OLAP_DRILL
                                                         | FLAG_OLAP_DRILL_TO_DETAIL
                                                         | FLAG_REPORT_LINKING_ALLOWED
                                                         | FLAG_REMOTE_APP_REPORT_LINKING_ALLOWED
                                                         | FLAG_SCHEDULE_ANY_REPORT_ALLOWED
                                                         | FLAG_TABLE_AND_GRAPH_ADVANCED_EDIT
                                                         | FLAG_SELECT_ALL_DATA_ALLOWED
                                                         | FLAG_SELECT_DATA_IN_VIEW_ALLOWED
                                                         | FLAG_REPAIR_REPORT_ALLOWED
                                                         | FLAG_CREATE_CASCADE_PROMPTS
                                                         | FLAG_DIRECT_ACCESS_CUBES_ALLOWED
                                                         | FLAG_DIRECT_ACCESS_TABLES_ALLOWED
                                                         | FLAG_COPY_SECTION_ALLOWED;

   /**
    * Choose report is included only when WRVForceGrantChooseReport is set. Save, repository
    * change, create report and all scheduling bits are absent, so viewer users can never save or
    * schedule.
    */
   private static final long PRODUCT_CAPABILITIES_VIEWER = 0 | (WRV_FORCE_GRANT_CHOOSE_REPORT ? FLAG_CHOOSE_REPORT_ALLOWED
                                                                                           : 0)
                                                           | FLAG_VIEW_REPORT_ALLOWED
                                                           | FLAG_REFRESH_DATA_ALLOWED
                                                           | FLAG_USER_MGMT
                                                           | (DEF_DATA_EXPLORATION_AS_REPORT_ALLOWED ? FLAG_DATA_EXPLORATION_AS_REPORT_ALLOWED
                                                                                                     : 0)
                                                           | FLAG_IS_PROMOTABLE_TO_WRS
                                                           | FLAG_COMMENT_MANAGER_ALLOWED
                                                           | FLAG_IS_ADMIN
                                                           | FLAG_INFO_MAP_AS_REPORT_ALLOWED
                                                           | FLAG_PRINT_ALLOWED | FLAG_EMAIL_ALLOWED
                                                           | FLAG_EXPORT_ALLOWED
                                                           | FLAG_TABLE_AND_GRAPH_BASIC_EDIT
                                                           | FLAG_OLAP_EXPAND_AND_COLLAPSE
                                                           | FLAG_OLAP_EXPAND_AND_COLLAPSE_ALL
                                                           | FLAG_OLAP_DRILL
                                                           | FLAG_OLAP_DRILL_TO_DETAIL
                                                           | FLAG_DIRECT_ACCESS_CUBES_ALLOWED
                                                           | FLAG_DIRECT_ACCESS_TABLES_ALLOWED;

   /** Facading BI web-apps product */
   private static final long PRODUCT_CAPABILITIES_FACADE = 0 | FLAG_VIEW_REPORT_ALLOWED
                                                           | FLAG_REFRESH_DATA_ALLOWED;

   /** Product specific to roambi */
   private static final long PRODUCT_CAPABILITIES_FACADE_ROAMBI = 0 | FLAG_REPOS_CHANGE_ALLOWED
                                                                  | FLAG_SAVE_ALLOWED;

   /**
    * Capabilities that are removed for public users.
    */
   static final long PUBLIC_USER_EXCLUSIONS = 0 | FLAG_SCHEDULE_OWN_REPORT_ALLOWED
                                              | FLAG_SCHEDULING_FOLDER_ALLOWED
                                              | FLAG_BURSTING_ALLOWED
                                              | FLAG_DELETE_BURST_SET_ALLOWED
                                              | FLAG_SCHEDULE_ANY_REPORT_ALLOWED;

   /**
    * setProduct() accepts only these four values and throws on anything else.
    */
   public static final int PRODUCT_CODE_WRV = 1;

   public static final int PRODUCT_CODE_WRS = 2;

   public static final int PRODUCT_CODE_FACADE = 3;

   public static final int PRODUCT_CODE_FACADE_ROAMBI = 4;

   /**
    * Not final, but nothing shown reassigns it. This field and the product filters are declared
    * above DEFAULT, whose constructor reads them through setProduct(). Static fields initialize in
    * textual order, so one declared after DEFAULT would still read as 0 there.
    */
   private static int SYSTEM_WIDE_PRODUCT_CODE = (GLOBAL_PRODUCT_IS_VIEWER ? PRODUCT_CODE_WRV
                                                                           : PRODUCT_CODE_WRS);

   /** The capabilities that apply for this product */
   private long _productCapabilitiesFilterForThisUser;

   /**
    * Raw user-granted user capabilities, before the product filter is applied.
    */
   private long _rawUserCapabilities;

   /**
    * User's capabilities for this installation.
    */
   private long _effectiveUserCapabilities;

   /**
    * Whether this user is prohibited.
    */
   private boolean _isProhibited;

   /**
    * Null means not computed yet. Every applyProductFilter() call resets it to null.
    */
   private Boolean _schedulingGenerallyAllowed;

   /** Default (WRS) instance for anything that needs a default. */
   static final Capabilities DEFAULT = new Capabilities(null);

   /**
    * Always one of the PRODUCT_CODE_* values, because setProduct() is the only writer and rejects
    * other codes.
    */
   private int _productCode;

   private SessionScopeManager __session;

   /**
    * Constructor sets capabilities - can be modified by setters after object creation.
    * @param session the session which owns these capabilities - used for public user
    *  detection. May be null.
    */
   Capabilities(SessionScopeManager session)
   {
      // Must be set before setProduct(), whose filter step asks the session whether the user is
      // public.
      __session = session;
      // Starts with no raw capabilities, so every check is false until addCapabilities() grants
      // flags.
      setProduct(PRODUCT_CODE_WRS);
   } // constructor

   /**
    * Change product code to WRS if the user is on the viewer product, the
    * installation is not viewer-only, and the user is promotable.
    * @return true if changed
    */
   public boolean maybePromoteProductToWRS()
   {
      boolean promoted = false;
      // Promotion only moves a session from the viewer to WRS, and never when the whole
      // installation is the viewer.
      if (isViewerProduct() && !isViewerProductStatic() && isPromotableToWRS())
      {
         promoted = true;
         setProduct(PRODUCT_CODE_WRS);
      }
      return promoted;
   }

   /**
    * Default behavior is to set the product to the general installation setting,
    * but this method allows you to force product settings for a particular
    * session which are different, if necessary.
    */
   public final void setProduct(int productCode)
   {
      // Viewer products are only viewer - no matter what
      if ((productCode == PRODUCT_CODE_WRV) || (SYSTEM_WIDE_PRODUCT_CODE == PRODUCT_CODE_WRV))
      {
         // A viewer installation forces the viewer product. Even a WRS request lands here and
         // stores PRODUCT_CODE_WRV.
         _productCapabilitiesFilterForThisUser = PRODUCT_CAPABILITIES_VIEWER;
         _productCode = PRODUCT_CODE_WRV;
      }
      else if (productCode == PRODUCT_CODE_WRS)
      {
         _productCapabilitiesFilterForThisUser = PRODUCT_CAPABILITIES_FULL;
         _productCode = productCode;
      }
      else if (productCode == PRODUCT_CODE_FACADE)
      {
         _productCapabilitiesFilterForThisUser = PRODUCT_CAPABILITIES_FACADE;
         _productCode = productCode;
      }
      else if (productCode == PRODUCT_CODE_FACADE_ROAMBI)
      {
         _productCapabilitiesFilterForThisUser = PRODUCT_CAPABILITIES_FACADE_ROAMBI;
         _productCode = productCode;
      }
      else
      {
         // Thrown before any field changes, so the previous product and capabilities stay in
         // effect.
         throw new IllegalArgumentException("CODE BUG: Improper product code");
      }
      // The raw capabilities are kept, so flags a narrower filter removed come back when a wider
      // product is set again.
      applyProductFilter();
   } // setProduct()

   /**
    * Get values in PRODUCT_CODE_*.  NOTE - this is product code, and not role codes.
    */
   int getProductCode()
   {
      return _productCode;
   }

   String getProductDescription()
   {
      String description;
      switch (getProductCode())
      {
      case PRODUCT_CODE_WRV:
         description = "WRV";
         break;
      case PRODUCT_CODE_WRS:
         description = "WRS";
         break;
      case PRODUCT_CODE_FACADE:
         description = "facade";
         break;
      case PRODUCT_CODE_FACADE_ROAMBI:
         description = "roambi";
         break;
      default:
         description = "UNKNOWN";
         break;
      }
      return description;
   }

   boolean isWRSProduct()
   {
      return getProductCode() == PRODUCT_CODE_WRS;
   }

   /**
    * Restricts this capability set to the facade product capabilities and grants them.
    */
   public void setFacadeReportCapabilities()
   {
      // Only the filter changes; getProductCode() still reports the previous product.
      _productCapabilitiesFilterForThisUser = PRODUCT_CAPABILITIES_FACADE;
      // The facade bits also stay in the raw capabilities, so a later setProduct() to a wider
      // product keeps view and refresh.
      addCapabilities(PRODUCT_CAPABILITIES_FACADE);
   }

   public boolean isViewerProduct()
   {
      return getProductCode() == PRODUCT_CODE_WRV;
   } // isViewerProduct()

   /**
    * True if the viewer help should be used.  With FORCE_WRS_HELP_FOR_WRV_SKIN set,
    * the viewer help is used only when the product is the viewer system wide;
    * otherwise it is used if FORCE_WRV_HELP is set or the product is the viewer.
    */
   public boolean isViewerProductForHelp()
   {
      boolean help;
      // Example with the defaults (force WRS help true): on a non-viewer installation this is
      // false even for a session promoted to or forced into WRV.
      if ((FORCE_WRS_HELP_FOR_WRV_SKIN && !isViewerProductStatic()))
      {
         help = false;
      }
      else
      {
         help = (FORCE_WRV_HELP || isViewerProduct());
      }
      return help;
   }

   public boolean isLogoffLinkAllowed()
   {
      return (!isViewerProduct() || ALLOW_LOGOFF_LINK_IN_VIEWER);
   }

   private boolean isPublicUser()
   {
      // A null session, as in DEFAULT, is never treated as public.
      return (__session == null) ? false
                                 : __session.isPublicUser();
   }

   public static boolean isViewerProductStatic()
   {
      return GLOBAL_PRODUCT_IS_VIEWER;
   } // isViewerProductStatic()

   /**
    * Returns true if you should be able to select a report.
    */
   public boolean isChooseReportAllowed()
   {
      return check(FLAG_CHOOSE_REPORT_ALLOWED);
   }

   /**
    * Returns true if you can view reports.
    */
   public boolean isViewReportAllowed()
   {
      return check(FLAG_VIEW_REPORT_ALLOWED);
   }

   /**
    * Return true if you can create a new report.
    *
    */
   public boolean isCreateReportAllowed()
   {
      // Needs three bits in effect: create report, save and repository change.
      return (check(FLAG_CREATE_REPORT_ALLOWED) && isSaveAllowed());
   }
   
   /**
    * See if we prefer to open the report in edit mode.
    */
   public boolean isOpenFromHistoryToEditModePreferred()
   {
      return isCreateReportAllowed();
   }

   /**
    * If true, then the user can save a newly created report or changes to an
    * existing report.  Also requires permission to change the repository.
    */
   public boolean isSaveAllowed()
   {
      // Example: raw save granted but repository change missing gives false.
      return (check(FLAG_SAVE_ALLOWED) && isReposChangeAllowed());
   }

   /**
    * <P>True if an information map may be opened directly as a report.</P>
    */
   public boolean isDirectAccessToInformationMapAllowed()
   {
      return (check(FLAG_INFO_MAP_AS_REPORT_ALLOWED));
   } // isDirectAccessToInformationMapAllowed()

   /**
    * <P>Always true; there is no capability relative to stored processes.</P>
    */
   public boolean isOpenAsReportStoredProcessAllowed()
   {
      return true;
   }

   /**
    * <P>Shows you if you can open a data exploration as a report in WRS.</P>
    */
   public boolean isOpenAsReportDataExplorationAllowed()
   {
      return (check(FLAG_DATA_EXPLORATION_AS_REPORT_ALLOWED));
   } // isOpenAsReportDataExplorationAllowed()

   public boolean isReadOnlyCheckboxAllowed()
   {
      // Depends only on the session, not on any capability flag.
      return !isPublicUser();
   } // isReadOnlyCheckboxAllowed()

   /**
    * Do we allow changes to the repository?
    */
   public boolean isReposChangeAllowed()
   {
      return check(FLAG_REPOS_CHANGE_ALLOWED);
   } // isReposChangeAllowed()

   /**
    * Disable WRITE for this capability set by removing related flags.
    * In addition to disabling, this turns off the flags like isSaveAllowed
    * to prohibit general save.
    */
   public void suppressWritePerission()
   {
      // Cleared from the raw set, not the effective set, so a later product change cannot restore
      // them; only addCapabilities() with these flags can.
      _rawUserCapabilities &= ~FLAG_REPOS_CHANGE_ALLOWED;
      _rawUserCapabilities &= ~FLAG_SAVE_ALLOWED;
      
      // Reapplies the filter so the checks, and the cached scheduling result, reflect the removal.
      recalculate();
   }

   /**
    * True if you can get links to the full set of help topics.
    */
   public boolean isFullHelpAllowed()
   {
      return check(FLAG_FULL_HELP_ALLOWED);
   }

   /**
    * Returns true if eligible to edit preferences.
    */
   public boolean isPreferencesAllowed()
   {
      return check(FLAG_PREFERENCES_ALLOWED);
   }

   /**
    * Returns true if data may be refreshed.
   */
   public boolean isRefreshDataAllowed()
   {
      return check(FLAG_REFRESH_DATA_ALLOWED);
   }

   /**
    * True if the repository structure check applies.  The switch
    * SUPPRESS_REPOS_STRUCTURE_CHECK turns the check off for everyone.
    */
   public boolean isReposStructureCheckAllowed()
   {
      // The system-wide switch is tested first and overrides the user's flag.
      if (SUPPRESS_REPOS_STRUCTURE_CHECK)
      {
         return false;
      }
      return check(FLAG_REPOS_STRUCTURE_CHECK_ALLOWED);
   } // isReposStructureCheckAllowed

   /**
    * allowed to save preferences and history
    */
   public boolean isSavePrefsAndHistoryAllowed()
   {
      return check(FLAG_SAVE_PREF_AND_HISTORY_ALLOWED);
   } // isSavePrefsAndHistoryAllowed()

   private boolean isPromotableToWRS()
   {
      // FORCE_WRV_TO_WRS promotes regardless of the user's flag.
      return (FORCE_WRV_TO_WRS || check(FLAG_IS_PROMOTABLE_TO_WRS));
   } // isPromotableToWRS()

   /**
    * @return true if allowed to view comment manager
    */
   public boolean isCommentManagerAllowed()
   {
      return check(FLAG_COMMENT_MANAGER_ALLOWED);
   } // isCommentManagerAllowed()

   /**
    * Tied to the burst set management capability.
    */
   public boolean isUserMgmtAllowed()
   {
      return isDeleteBurstSetAllowed();
   } // isUserMgmtAllowed()

   /**
    * Checks the system wide setting, the scheduling capabilities, save permission
    * and, unless allowed, whether the user has an internal account.
    * The result is cached until the product filter is applied again.
    */
   public boolean isSchedulingGenerallyAllowed()
   {
      if (_schedulingGenerallyAllowed == null)
      {
         // Needs scheduling not suppressed system wide, at least one of the two scheduling flags,
         // and save permission (save plus repository change).
         boolean allowed = (!getDisableSchedulingProductWide() && (check(FLAG_SCHEDULE_OWN_REPORT_ALLOWED) || check(FLAG_SCHEDULE_ANY_REPORT_ALLOWED)) &&
                            isSaveAllowed());
         // With no session there is no credential to test, so internal accounts are not excluded.
         if (allowed && (__session != null))
         {
            allowed &= ALLOW_SCHEDULING_FOR_INTERNAL_ACCOUNTS ||
                       !(__session.getLogonCredential()).isInternalAccount();
         }
         // The force switch wins over everything, including system-wide suppression. The value is
         // cached until the filter is applied again, so a later system-wide change does not alter
         // an already cached answer.
         _schedulingGenerallyAllowed = (allowed | FORCE_SCHEDULING_ALLOWED_NO_MATTER_WHAT);
      }
      return _schedulingGenerallyAllowed;
   } // isSchedulingGenerallyAllowed()

   /**
    * Same as isSchedulingGenerallyAllowed().
    */
   public boolean isScheduleOwnReportAllowed()
   {
      return (isSchedulingGenerallyAllowed());
   } // isScheduleOwnReportAllowed()

   /**
    * Scheduling in general plus the schedule-any-report capability, or forced scheduling.
    */
   public boolean isScheduleAnyReportAllowed()
   {
      // Under the force switch this is true even without the schedule-any flag.
      return ((isSchedulingGenerallyAllowed() && check(FLAG_SCHEDULE_ANY_REPORT_ALLOWED)) |
             FORCE_SCHEDULING_ALLOWED_NO_MATTER_WHAT);
   } // isScheduleAnyReportAllowed()

   /**
    * Requires scheduling in general.
    */
   public boolean isSchedulingFolderAllowed()
   {
      // When scheduling is forced, only the folder flag is still needed.
      return (isSchedulingGenerallyAllowed() && check(FLAG_SCHEDULING_FOLDER_ALLOWED));
   } // isSchedulingFolderAllowed()

   /**
    * Requires scheduling in general.
    */
   public boolean isBurstingAllowed()
   {
      return (isSchedulingGenerallyAllowed() && check(FLAG_BURSTING_ALLOWED));
   } // isBurstingAllowed()

   /**
    * Same as isDeleteBurstSetAllowed().
    */
   public boolean isCreateBurstSetAllowed()
   {
      return isDeleteBurstSetAllowed();
   } // isCreateBurstSetAllowed()

   /**
    * Returns true if the burst set management capability is granted.
    */
   public boolean isDeleteBurstSetAllowed()
   {
      // There's no scheduling subcheck
      return (check(FLAG_DELETE_BURST_SET_ALLOWED));
   } // isDeleteBurstSetAllowed()

   public boolean isArchiveSaveAllowed()
   {
      return check(FLAG_ARCHIVE_SAVE_ALLOWED);
   }

   public boolean isDebugLogChangeAllowed()
   {
      // tied to the burst set capability
      return isDeleteBurstSetAllowed();
   } // isDebugLogChangeAllowed()

   /**
    * Stops all use of scheduling system wide.
    */
   public static void setDisableSchedulingProductWide(boolean disable)
   {
      // logged with a stack trace to show the caller
      int level = (LowLevelScheduleServices.VERBOSE_SCHEDULE_STARTUP) ? Log.WARN : Log.INFO;
      // The Exception only carries the caller's stack trace; it is logged and never thrown.
      SessionScopeManager.getLogWOSession(Capabilities.class).log(level,
                                                                  "SPECIAL DEBUG: in setDisableSchedulingProductWide(), setting ",
                                                                  Boolean.valueOf(disable),
                                                                  new Exception("For stack trace, not an exception"));

      // Affects later computations only. Instances that already cached
      // isSchedulingGenerallyAllowed() keep their old answer until their filter is reapplied.
      SCHEDULING_SUPPRESS_SYSTEM_WIDE = disable;
   } // setDisableSchedulingProductWide()

   public static boolean getDisableSchedulingProductWide()
   {
      return SCHEDULING_SUPPRESS_SYSTEM_WIDE;
   } // getDisableSchedulingProductWide()

   /**
    * Does the final recalculation to application capabilities based on the product information
    * already applied.
    */
   void recalculate()
   {
      // ORing in 0 adds nothing; the call exists only to rerun the product filter.
      addCapabilities(0);
   } // recalculate()

   public boolean isProhibited()
   {
      return _isProhibited;
   } // isProhibited()

   void setProhibited(boolean prohibited)
   {
      _isProhibited = prohibited;
   } // setProhibited()

   public boolean isPrintAllowed()
   {
      return check(FLAG_PRINT_ALLOWED);
   }

   public boolean isEMailAllowed()
   {
      return check(FLAG_EMAIL_ALLOWED);
   }

   public boolean isExportAllowed()
   {
      return check(FLAG_EXPORT_ALLOWED);
   }

   public boolean isExportReportAllowed()
   {
      // Example: with DISABLE_EXPORT_REPORT_VIA_SELECT_ALL_DATA set, exporting a report needs both
      // the export and the select-all-data flags.
      return isExportAllowed() & !DISABLE_EXPORT_REPORT & (!DISABLE_EXPORT_REPORT_VIA_SELECT_ALL_DATA || isSelectAllDataAllowed());
   }

   public boolean isTableAndGraphBasicEditAllowed()
   {
      // Any one of three routes grants basic edit: its own flag, create report, or the
      // viewer-installation special grant.
      return check(FLAG_TABLE_AND_GRAPH_BASIC_EDIT) || isCreateReportAllowed() || specialWRVGrantBasicEdit();
   }

   private boolean specialWRVGrantBasicEdit()
   {
      boolean granted = false;
      if (isViewerProductStatic())
      {
         // On a viewer installation, the expand-and-collapse-all flag alone grants basic edit. It
         // uses check() directly, so it does not call back into
         // isOLAPExpandAndCollapseAllAllowed().
         granted = (WRV_FORCE_GRANT_BASIC_EDIT || check(FLAG_OLAP_EXPAND_AND_COLLAPSE_ALL));
      }
      return granted;
   }

   public boolean isTableAndGraphAdvancedEditAllowed()
   {
      // Basic edit here may come from any of its three routes, not only its flag.
      return check(FLAG_TABLE_AND_GRAPH_ADVANCED_EDIT) && isTableAndGraphBasicEditAllowed();
   }

   /**
    * Same rule as table/graph advanced edit.
    */
   public boolean isSuppressEmptyOlapDataControlAllowed()
   {
      return isTableAndGraphAdvancedEditAllowed();
   }

   public boolean isSelectAllDataAllowed()
   {
      return check(FLAG_SELECT_ALL_DATA_ALLOWED);
   }

   public boolean isSelectDataInViewAllowed()
   {
      return check(FLAG_SELECT_DATA_IN_VIEW_ALLOWED);
   }

   public boolean canCreateCascadePrompts()
   {
      return check(FLAG_CREATE_CASCADE_PROMPTS);
   }

   public boolean isAggregateOrDetailAllowed()
   {
      return check(FLAG_AGGREGATE_OR_DETAIL);
   }

   public boolean isOLAPExpandAndCollapseAllowed()
   {
      return check(FLAG_OLAP_EXPAND_AND_COLLAPSE);
   }

   /**
    * Requires its own flag, basic edit, and expand and collapse.
    */
   public boolean isOLAPExpandAndCollapseAllAllowed()
   {
      // On a viewer installation the flag supplies basic edit by itself, so this reduces to the
      // two expand-and-collapse flags.
      return check(FLAG_OLAP_EXPAND_AND_COLLAPSE_ALL) && isTableAndGraphBasicEditAllowed() && isOLAPExpandAndCollapseAllowed();
   }

   public boolean isOLAPDrillAllowed()
   {
      return check(FLAG_OLAP_DRILL);
   }

   public boolean isOLAPDrillToDetailAllowed()
   {
      return check(FLAG_OLAP_DRILL_TO_DETAIL);
   }

   /**
    * User is allowed to directly open cubes.
    */
   public boolean isDirectAccessToCubesAllowed()
   {
      return (check(FLAG_DIRECT_ACCESS_CUBES_ALLOWED));
   } // isDirectAccessToCubesAllowed()

   /**
    * User is allowed to directly open tables.
    */
   public boolean isDirectAccessToTablesAllowed()
   {
      return (check(FLAG_DIRECT_ACCESS_TABLES_ALLOWED));
   } // isDirectAccessToTablesAllowed()

   public boolean isCopySectionAllowed()
   {
      return check(FLAG_COPY_SECTION_ALLOWED);
   }

   /**
    * Permission to create report links.
    */
   public boolean isReportLinkingAllowed()
   {
      return check(FLAG_REPORT_LINKING_ALLOWED);
   }

   /**
    * Permission to create links to a remote application; also requires report linking.
    */
   public boolean isReportLinkingExternalApplicationAllowed()
   {
      // The remote flag alone is not enough; report linking must also be in effect.
      return ((check(FLAG_REMOTE_APP_REPORT_LINKING_ALLOWED)) && isReportLinkingAllowed());
   }

   /**
    * Permission to repair a damaged report.
    */
   public boolean isRepairReportAllowed()
   {
      return check(FLAG_REPAIR_REPORT_ALLOWED);
   }

   public boolean isXferTestAllowed()
   {
      return ALLOW_XFER_TEST;
   }

   /**
    * Check specific capability flags.
    * @param flags flag bits for the capabilities to check
    * @return whether all of the capabilities are granted
    */
   boolean checkCapability(long flags)
   {
      return check(flags);
   }

   private boolean check(long flags)
   {
      // Every requested bit must be set. Example: check(FLAG_SAVE_ALLOWED |
      // FLAG_REPOS_CHANGE_ALLOWED) needs both bit 4 and bit 3. check(0) is always true.
      return ((_effectiveUserCapabilities & flags) == flags);
   } // check()

   /**
    * Add the given capabilities with internal response to product code.
    * It's permitted and likely to call with 0 to force a product filter on the
    * user capabilities, eg, after changing the product code.
    */
   final void addCapabilities(long flags)
   {
      // Raw capabilities only accumulate here. Bits outside the current filter are kept and take
      // effect if the filter later widens.
      _rawUserCapabilities |= flags;
      applyProductFilter();
   } // addCapabilities()

   /**
    * Apply the setting of raw user capabilities along with product code.
    */
   private void applyProductFilter()
   {
      // Example: ADMIN_CAPABILITY_FLAGS (-1) under the viewer filter gives exactly
      // PRODUCT_CAPABILITIES_VIEWER.
      _effectiveUserCapabilities = _rawUserCapabilities & _productCapabilitiesFilterForThisUser;
      // Public users lose the excluded capabilities
      if (isPublicUser())
      {
         // Applied after the product filter and to the effective set only, so the raw set still
         // holds these bits.
         _effectiveUserCapabilities = _effectiveUserCapabilities &
                                      ~PUBLIC_USER_EXCLUSIONS;
      }
      // Remove the cached value without (re)calculating it here.
      _schedulingGenerallyAllowed = null;
   } // applyProductFilter()

   /**
    * Describes the product and the effective capabilities, for logging and debugging.
    */
   public String toString()
   {
      StringBuilder info = new StringBuilder(300);
      info.append("Capabilities: ").append("Product(").append(getProductDescription());
      if (!isWRSProduct())
      {
         info.append("), (NOTE: effective product is NOT WRS");
      }
      info.append("),\n\t Create Report(").append(isCreateReportAllowed());
      info.append("), Basic Edit(").append(isTableAndGraphBasicEditAllowed());
      info.append("), Advanced Edit(").append(isTableAndGraphAdvancedEditAllowed());
      info.append("), Select All Data(").append(isSelectAllDataAllowed());
      info.append("),\n\t Aggregate Or Detail(").append(isAggregateOrDetailAllowed());     
      info.append("), Create Cascade Prompts(").append(canCreateCascadePrompts());
      info.append("), Create Report Links(").append(isReportLinkingAllowed());
      // Remote linking requires report linking, so it is printed only when it could be true.
      if (isReportLinkingAllowed())
      {
         info.append("), Create Remote Application Links(").append(isReportLinkingExternalApplicationAllowed());
      }
      info.append("),\n\t Repair Report (").append(isRepairReportAllowed());
      info.append("), Save Archive(").append(isArchiveSaveAllowed());
      info.append("), Copy Section(").append(isCopySectionAllowed());
      info.append("),\n\t Comments(").append(isCommentManagerAllowed());
      info.append("), Print(").append(isPrintAllowed());
      info.append("),\n\t Directly Open Information Maps(").append(isDirectAccessToInformationMapAllowed());
      info.append("), Directly Open Cubes(").append(isDirectAccessToCubesAllowed());
      info.append("), Directly Open Tables(").append(isDirectAccessToTablesAllowed());
      info.append("),\n\t Promote WRV to WRS(").append(isPromotableToWRS());
      info.append("), Refresh Data(").append(isRefreshDataAllowed());
      info.append("),\n\t OLAP [[");
      info.append("Expand And Collapse(").append(isOLAPExpandAndCollapseAllowed());
      info.append("), Expand And Collapse All(").append(isOLAPExpandAndCollapseAllAllowed());
      info.append("), Drill(").append(isOLAPDrillAllowed());
      info.append("), Drill to Detail(").append(isOLAPDrillToDetailAllowed());
      info.append(")]]");
      info.append("\n\t Modify Repository(").append(isReposChangeAllowed())
          .append("), ");
      info.append("Save (").append(isSaveAllowed()).append("), Email(").append(isEMailAllowed());
      info.append("), Export table/graph(").append(isExportAllowed());
      info.append("), Export report(").append(isExportReportAllowed());
      info.append("), \n\t SCHEDULING in general(");
      // This call computes and caches the scheduling result as a side effect.
      if (!isSchedulingGenerallyAllowed())
      {
         info.append("false");
         if (Capabilities.getDisableSchedulingProductWide())
         {
            info.append(" - because of system wide scheduling config/deactivation");
         }
         else
         {
            // Covers everything except the system-wide switch: flags, save permission and the
            // internal-account rule.
            info.append(" - personal, not system, settings");
         }
      }
      else
      {
         info.append("true");
         info.append("), Own Report (").append(isScheduleOwnReportAllowed());
         info.append("), Any Report (").append(isScheduleAnyReportAllowed());
         info.append("), Folder(").append(isSchedulingFolderAllowed());
         info.append("), Distribute(").append(isBurstingAllowed());
         info.append("), Manage Distribution List(").append(isCreateBurstSetAllowed());
      }
      info.append(").");
      return info.toString();
   } // toString()
} // class Capabilities
