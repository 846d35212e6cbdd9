package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p><b>Roles and Features.</b>
 * A {@link Role} is composed of zero or more {@link Feature features},
 * and has no further composition.
 *
 * <p><b>Singleton.</b>
 * There is one instance of this object, so the role-to-capability
 * assignments apply throughout the system.
 */
class FeatureManager {

  private static final String BASE = "wrs.rolemanager.";
  private static final String FEATURE_BASE = BASE + "features.";
  /**
   * Role names are in ascending order: index 0 is the lowest role, and each later role inherits
   * everything below it. They are read once at class load, so reset() does not pick up a changed
   * list.
   */
  private static final String[] ROLE_NAMES;
  private static final String HIGHEST_AUTOGRANT;
  private static final String PROHIBITED_USER_ROLE = PropertyHelper.getProperty(BASE + "prohibitedUserRole");
  private static final String ADMIN_FEATURE_NAME = "WRS_Admin";
  
  private static FeatureManager _instance;


  /**
   * A named role holding the OR of its features' masks. After init() the mask also includes every
   * lower role.
   */
  private static class Role {
    private String _name;
    private List _explicitFeatures = new ArrayList();
    private long _capabilities;
    private boolean _isAutogrant;

    Role(String name) {
      _name = name;
    }

    /** Adds a feature and merges its capabilities into this role. */
    void addFeature(Feature fea) {
      // Adding the same feature twice lists it twice in toString, but the mask is unchanged
      // because OR is idempotent.
      _explicitFeatures.add(fea);
      _capabilities |= fea.getCapabilities();
    }

    long getCapabilities() {
      return _capabilities;
    }

    void setCapabilities(long val) {
      _capabilities = val;
    }

    String getName() { return _name; }

    boolean isAutogrant() {
      return _isAutogrant;
    }

    void setAutogrant(boolean newVal) {
      _isAutogrant = newVal;
    }

    public String toString() {
      StringBuffer buf = new StringBuffer(200);
      String capStr = Long.toHexString(_capabilities);
      buf.append(_name).append(" [0x").append(capStr).append("]");

      if (this.isAutogrant()) {
        L10N l10n = L10N.getDefaultL10N();
        buf.append(" ").append(l10n.getString("wrs.featuremanager.autogrant.txt"));
      }

      buf.append("\n");

      for (Iterator it = _explicitFeatures.iterator(); it.hasNext(); ) {
        buf.append("\t").append(it.next()).append("\n");
      }
      return buf.toString();
    }
  } // class Role


  private static class Feature {
    private String _name;
    private long _capabilities;

    Feature(String name, long capabilities) {
      _name = name;
      _capabilities = capabilities;
    }

    long getCapabilities() { return _capabilities; }

    String getName() { return _name; }

    public String toString() { return _name; }
  }



  static {
    // With no role names configured, a single emergency role is created and also named the highest
    // autogrant role, so init() marks it autogrant.
    String[] names = PropertyHelper.getCommaDelimitedProperty(BASE + "roleNames");
    String highAutograntRoleName = PropertyHelper.getProperty(BASE + "highestEmptyEqualsGrant");

    if (names.length == 0) {
      names = new String[1];
      names[0] = "ConfigErrorEmergencyRole";
      highAutograntRoleName = names[0];
    }

    ROLE_NAMES = names;
    HIGHEST_AUTOGRANT = highAutograntRoleName;
  }

  /** Get the singleton */
  synchronized static FeatureManager instance() {
    if (_instance == null) {
      _instance = new FeatureManager();
      _instance.init();
    }

    return _instance;
  }

  /** Reset the singleton. */
  synchronized static void reset() {
    // The next instance() rebuilds roles and features from properties and drops autogrant changes
    // made by updateAutograntPossibleRoleNames.
    _instance = null;
  }

  private Map _roles = new HashMap();

  private List _disabledFeatures = new LinkedList();

  private boolean _autograntRolesAreInitted = false;

  private FeatureManager() {
  }

  private void init() {

    for (int i = 0; i < ROLE_NAMES.length; i++) {
      _roles.put(ROLE_NAMES[i], new Role(ROLE_NAMES[i]));
    }

    // set autogrant - IF the highest role is valid
    if (_roles.get(HIGHEST_AUTOGRANT) != null) {
      for (int i = 0; i < ROLE_NAMES.length; i++) {
        // work UP the role list, making each one an autogrant role,
        // breaking once you hit the highest autogrant role
        Role r = getRole(ROLE_NAMES[i]);
        r.setAutogrant(true);

        if (HIGHEST_AUTOGRANT.equals(r.getName())) {
          break;
        }
      }
    }


    // Define the hierarchy.
    String topRole = ROLE_NAMES[0]; // First one is the lowest
    // MinimumFunctionality is bound straight to the lowest role rather than through a property, so
    // it cannot be disabled or moved.
    this.addFeatureToRole(topRole, "MinimumFunctionality", 867L);
    this.processFeature("AllowComments", 524288L);
    this.processFeature("AllowPrint", 4194304L);
    this.processFeature("ChangeRepository", 8L);
    this.processFeature("OpenMapsAsReports", 1048576L);
    this.processFeature("PromoteWRVToWRS", 131072L);
    this.processFeature("RefreshData", 128L);
    this.processFeature("SaveAllowed", 16L);
    // Masks above 2^31 must stay long literals; 68719476736L is 1L << 36.
    this.processFeature("SelectAllData", 68719476736L);
    this.processFeature("SelectDataInView", 137438953472L);

    this.processFeature("OLAPDrill", 1073741824L);
    this.processFeature("OLAPDrillToDetail", 2147483648L);
    this.processFeature("OLAPExpandAndCollapse", 268435456L);

    // Important stuff...
    this.processFeature("CanEmail", 8388608L);
    this.processFeature("CreateReport", 4L);
    this.processFeature("Export", 16777216L);
    this.processFeature("ScheduleOwnReport", 4096L);
    this.processFeature("TableAndGraphBasicEdit", 33554432L);

    // More "nice to have" kinds of stuff:
    this.processFeature("AggregateOrDetail", 134217728L);
    this.processFeature("Distribute", 16384L);
    this.processFeature("ExpandAndCollapseAll", 536870912L);
    // This feature shares its bit with ExpandAndCollapseAll, so granting either one to a role
    // grants that bit.
    this.processFeature("OLAPExpandAndCollapseAll", 536870912L);
    this.processFeature("ManageDistributionList", 32768L);
    this.processFeature("ReportLinking", 4294967296L);
    this.processFeature("SaveArchive", 65536L);
    this.processFeature("ScheduleAnyReport", 17179869184L);
    this.processFeature("ScheduleFolder", 8192L);
    this.processFeature("TableAndGraphAdvancedEdit", 34359738368L);

    this.processFeature("RepairReport", 549755813888L);
    this.processFeature("CanCreateCascadePrompts", 274877906944L);

    // The admin feature gets every capability bit.
    long admins = ~0L; // All bits - everything - Even things WRS doesn't know about

    this.processFeature(ADMIN_FEATURE_NAME, admins);


    // Each role also gets the capabilities of all lower roles
    long all = 0L;

    // This must run after every feature is assigned, and it depends on ROLE_NAMES going from
    // lowest to highest. Example: if the lowest role holds 0x10 and the next holds 0x80, the next
    // role ends with 0x90.
    for (int i = 0; i < ROLE_NAMES.length; i++) {
      String roleName = ROLE_NAMES[i];
      Role role = (Role) _roles.get(roleName);
      all |= role.getCapabilities();
      role.setCapabilities(all);
    }
  }

  private void processFeature(String feaName, long feaCode) {
    String property = FEATURE_BASE + feaName;
    String roleName = PropertyHelper.getProperty(property);
    this.addFeatureToRole(roleName, feaName, feaCode);
  }

  /**
   * A null or empty role name, or a name not in ROLE_NAMES, disables the feature. Only the unknown
   * name is logged, as an error (40000).
   */
  private void addFeatureToRole(String roleName, String feaName, long feaCode) {
    if (CommonUtils.isEmpty(roleName)) {
      // No role configured for this feature: it is disabled.
      _disabledFeatures.add(feaName);
    } else {
      Role role = (Role) _roles.get(roleName);

      if (role == null) {
        // Unknown role name: disable the feature and log an error instead of failing.

        _disabledFeatures.add(feaName);

        L10N l10n = L10N.getDefaultL10N();
        String msg = l10n.processFormat("wrs.featuremanager.badRoleName.fmt.txt", roleName, Formatter.toCSVString(ROLE_NAMES));
        Log log = SessionScopeManager.getLogWOSession(this);
        log.log(Log.ERROR, msg);

      } else {
        Feature fea = new Feature(feaName, feaCode);
        role.addFeature(fea);
      }
    }
  }

  /**
   * This returns the static array itself, so writing into it changes the role order for every
   * caller.
   */
  String[] getRoleNames() {
    return ROLE_NAMES;
  }

  boolean getAutograntRolesAreInitted() {
    return this._autograntRolesAreInitted;
  }

  /** Get only the ones that are MARKED autogrant-able. */
  String[] getAutograntPossibleRoleNames() {
    // The result keeps ROLE_NAMES order and is empty when no role is autogrant.
    List result = new ArrayList();

    for (int i = 0; i < this.getRoleNames().length; i++) {
      String roleName = this.getRoleNames()[i];
      Role role = (Role) _roles.get(roleName);

      if (role.isAutogrant()) {
        result.add(roleName);
      }
    }

    return (String[]) result.toArray(new String[result.size()]);
  }

  /**
   * Update <i>autogrant-able</i> roles, from an array of <i>current enabled</i> roles.
   * @param currentEnabledRoles the roles that are currently enabled
   */
  void updateAutograntPossibleRoleNames(String[] currentEnabledRoles) {
    Set enabledRoleSet = new HashSet(Arrays.asList(currentEnabledRoles));

    try {
      // Once one role is turned off, turn off all higher ones too
      boolean offZoneSeen = false;

      // Just walk them from first to last, take what you can get...
      for (int i = 0; i < ROLE_NAMES.length; i++) {
        String roleName = ROLE_NAMES[i];
        Role role = getRole(roleName);

        if (role.isAutogrant()) {
          if ((offZoneSeen) || (!enabledRoleSet.contains(roleName))) {
            offZoneSeen = true;
            role.setAutogrant(false);
          }
        }
      }
    }
    catch (RuntimeException e) {
      // Errors are deliberately swallowed, not thrown or logged.
    }

    // This is set even when the walk above ended on a swallowed exception.
    this._autograntRolesAreInitted = true;
  }

  private Role getRole(String roleName) {
    return (Role) _roles.get(roleName);
  }

  public String toString() {
    String[] roles = this.getRoleNames();
    StringBuffer buf = new StringBuffer(500);
    L10N l10n = L10N.getDefaultL10N();
    buf.append(l10n.processFormat("wrs.featuremanager.roleOverview.fmt.txt", new Integer(roles.length)));

    for (int i = 0; i < roles.length; i++) {
      buf.append("\n").append(_roles.get(roles[i]));
    }

    if (!CommonUtils.isEmpty(_disabledFeatures)) {
      buf.append(l10n.processFormat("wrs.featuremanager.disabledFeatures.fmt.txt", _disabledFeatures));
    }

    return buf.toString();
  } // toString

  /** The name of the feature that grants every capability: "WRS_Admin". */
  public static String getAdminFeatureName() {
    return ADMIN_FEATURE_NAME;
  }

  /**
   * The role for prohibited users.
   */
  String getProhibitedUserRoleName() {
    return PROHIBITED_USER_ROLE;
  }


  /**
   * Adds the capabilities of the "autogrant" roles.
   * @param capabilities capabilities so far
   * @return the highest "autogrant" role name (or empty if none)
   */
  String addToCapabilitiesAutograntRoles(Capabilities capabilities) {
    // Holds the last, highest autogrant role reached. It stays empty when the lowest role is not
    // autogrant.
    String lowestAutograntRole = "";

    for (int i = 0; i < ROLE_NAMES.length; i++) {
      String roleName = ROLE_NAMES[i];
      Role role = this.getRole(roleName);

      if (!role.isAutogrant()) {
        // Autogrant roles form a contiguous run from the lowest role, so the first non-autogrant
        // role ends the run. Each role's mask already includes the lower roles, so the last role
        // added carries the full set.
        break;
      }

      lowestAutograntRole = roleName;
      addToCapabilities(roleName, capabilities);
    }

    return lowestAutograntRole;
  }

  /**
   * Adds the capabilities of the given role, if it exists.
   * @param roleName
   * @param capabilities capabilities so far
   */
  void addToCapabilities(String roleName, Capabilities capabilities) {
    // An unknown role name adds nothing and is not reported.
    Role role = (Role) _roles.get(roleName);

    if (role != null) {
      long featureMask = role.getCapabilities();
      capabilities.addCapabilities(featureMask);
    }
  }

} // class FeatureManager
