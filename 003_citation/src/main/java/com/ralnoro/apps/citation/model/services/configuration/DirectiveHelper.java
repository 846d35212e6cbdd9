package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.apps.citation.model.remoteservices.bridge.RegisteredServiceDetails;
import com.ralnoro.apps.citation.model.remoteservices.bridge.RegisteredServices;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.svcs.directives.client.AllDirectivesFilter;
import com.ralnoro.svcs.directives.client.Directive;
import com.ralnoro.svcs.directives.client.DirectiveFilterInterface;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads information from configured services and returns software components and their associated Directive names,
 * filtering out the inappropriate entries (e.g., non Report Open Model based services).
 * 
 * <p>
 * The class relies on properties.
 * </p>
 */
public class DirectiveHelper {

  /**
   * Defines the prefix, <b value='{@value}'>{@value}</b>, used for all property (field) names in this class.
   */
  private static final String PREFIX = "wrs.directivehelper.";

  // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
  // keywords
  // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!

  /**
   * Identifies the Directive keyword used when querying for a value-oriented (Report Open Model) Directive.
   * <p>
   * Defaults to <span>WRSTransferDataValues</span>.
   * </p>
   */
  public static final String KEYWORD_TRANSFER_DATA_VALUES = PropertyHelper.getProperty(PREFIX
      + "keywordTransferDataValues", "WRSTransferDataValues");

  /**
   * Identifies the Directive keyword used by official Directives related to query-oriented reporting.
   * <p>
   * Defaults to <span>WRSTransferDataQuery</span>.
   * </p>
   */
  public static final String KEYWORD_TRANSFER_DATA_QUERY = PropertyHelper.getProperty(PREFIX
      + "keywordTransferDataQuery", "WRSTransferDataQuery");

  /**
   * Defines the known Directive keywords.
   */
  public static final String[] KEYWORD_TYPES_KNOWN = { KEYWORD_TRANSFER_DATA_VALUES, KEYWORD_TRANSFER_DATA_QUERY };

  /**
   * Identifies a value-oriented Directive action type.
   */
  public static final String DIRECTIVE_ACTION_VALUE_TYPE = "Values";

  /**
   * Identifies a query-oriented Directive action type.
   */
  public static final String DIRECTIVE_ACTION_QUERY_TYPE = "Query";

  // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
  // specific words that identify whether or not a Directive
  // should be included
  // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!

  /**
   * Identifies whether keyword analysis should be performed on Directives before inclusion. When <em>false</em>,
   * keyword checks are bypassed.
   * <p>
   * Defaults to <em>true</em>.
   * </p>
   * 
   * @see #KEYWORD_TRANSFER_DATA_VALUES
   * @see #KEYWORD_TRANSFER_DATA_QUERY
   */
  private static final boolean PERFORM_KEYWORD_ANALYSIS = PropertyHelper.getPropertyAsBool(PREFIX
      + "performKeywordAnalysis", true);


  /**
   * Determines whether or not debugger output is produced.
   * <p>
   * Defaults to <em>false</em>.
   * </p>
   * 
   */
  private static boolean DEBUG = PropertyHelper.getPropertyAsBool(PREFIX + "debug", false);

  /**
   * Identifies a special key to be used when globally caching all previously retrieved Directives.
   *
   */
  private static final String KEY_ALL = "_all_";

  /**
   * The cache associated with this class.
   */
  private static Cache __cache;

  /**
   * Contains session properties, including the logger instance.
   */
  private SessionScopeManager _ssm;

  /**
   * Default for including backward compatibility (HCM) Directives.
   */
  public static final boolean INCLUDE_HCM = true;

  /**
   * Default for including CI (service-oriented) Directives.
   */
  public static final boolean INCLUDE_CI = true;

  /**
   * Constructs a new instance based on the specified session.
   * 
   * @param ssm
   *          Never <em>null</em>, properties, including logging.
   */
  public DirectiveHelper(final SessionScopeManager ssm) {
    super();
    _ssm = ssm;
  }

  /**
   * Determines the list of all software components including the names of all appropriate Directives associated with
   * the software components, processing both Directives related to JCRs and Web Service Directives.
   * 
   * @param smgr
   *          Never <em>null</em>, used to obtain the set of registered services.
   * @return Never <em>null</em>, but possibly empty, list of software components including the names of all
   *         appropriate Directives associated with the software components. Previously cached entries reflect the
   *         results <em>at the time they were cached</em>.
   * @see #getAllSWComponentInfo_HCM_and_CI_Cases(SessionScopeManager, boolean, boolean)
   */
  public List<SWComponentInfo> getAllSWComponentInfo_HCM_and_CI_Cases(final SessionScopeManager smgr) {
    return getAllSWComponentInfo_HCM_and_CI_Cases(smgr, INCLUDE_HCM, INCLUDE_CI);
  }

  /**
   * Determines the list of all software components including the names of all appropriate Directives associated with
   * the software components. To include JCR Directives, set <code>includeHCM</code> to <em>true</em>. To include CI
   * Directives, set <code>includeCI</code> to <em>true</em>.
   * 
   * @param smgr
   *          Never <em>null</em>, used to obtain the set of registered services.
   * @param includeHCM
   *          Set to <em>true</em> in order to include results for backward compatibility (HCM) Directives.
   * @param includeCI
   *          Set to <em>true</em> to include CI results.
   * @return Never <em>null</em>, but possibly empty, list of software components including the names of all
   *         appropriate Directives associated with the software components. Previously cached entries reflect the
   *         results <em>at the time they were cached</em>.
   */
  public List<SWComponentInfo> getAllSWComponentInfo_HCM_and_CI_Cases(final SessionScopeManager smgr,
      boolean includeHCM, boolean includeCI) {
    // The HCM half comes from the per-keyword cache, but the CI half is rebuilt from the
    // registered services on every call. Both are concatenated without merging, so a component
    // name can appear twice, HCM entries first.
    List<SWComponentInfo> dataValues = (includeHCM ? getAllSWComponentInfo(KEYWORD_TRANSFER_DATA_VALUES) : EMPTY);
    List<SWComponentInfo> dataQuery = (includeCI ? getWebServicesCIInfo(smgr) : EMPTY);
    // Sized exactly to hold both halves. The result is a fresh mutable list, so callers may change
    // it without touching the cached one.
    List<SWComponentInfo> rval = new ArrayList(dataValues.size() + dataQuery.size());
    rval.addAll(dataValues);
    rval.addAll(dataQuery);

    return rval;
  }

  /**
   * Represents an empty list, which is used when excluding categories of services.
   */
  @SuppressWarnings("rawtypes")
  private static final List<SWComponentInfo> EMPTY = Collections.EMPTY_LIST;

  /**
   * Identifies the name of the software component property that contains the Web Services Directive name.
   * <p>
   * Defaults to <span value='{@value}'>{@value}</span>.
   * </p>
   */
  private static final String WRS_TARGET_DIRECTIVE_KEY = "WRS.Target";

  /**
   * Returns a collection of size N (N &gt;= 0) of SWComponentInfo objects representing the known linkable services.
   * 
   * @param ssm
   *          Never <em>null</em>, used to obtain set of registered services.
   * @return Never <em>null</em>, but possibly empty, collection of SWComponentInfo objects representing the known
   *         linkable services.
   */
  private List<SWComponentInfo> getWebServicesCIInfo(final SessionScopeManager ssm) {
    List<RegisteredServiceDetails> webServices = RegisteredServices.instance().getKnownLinkableServices(ssm);

    // CI entries come from registered services rather than directives, so they are marked as not
    // based on a real software component.
    final boolean basedOnRealSWComponent = false;

    List<SWComponentInfo> rval = new ArrayList<SWComponentInfo>(webServices.size());

    // One entry per service, never merged: two services with the same product name give two
    // entries with one directive name each.
    for (RegisteredServiceDetails webService : webServices) {
      final SWComponentInfo info = new SWComponentInfo(webService.getProductName(), basedOnRealSWComponent);
      info.addDirectiveName(webService.getServiceName());
      rval.add(info);
    }

    return rval;
  }

  /**
   * Returns a non-<em>null</em>, but possibly empty, unmodifiable collection of SWComponentInfo objects aligned with
   * the specified <code>directiveKeywordType</code>.
   * 
   * <p>
   * The results are cached for performance purposes.
   * </p>
   * 
   * @param directiveKeywordType
   *          The keyword used to select Directives, also used as the cache key.
   * @return Never <em>null</em>, but possibly empty, unmodifiable collection of SWComponentInfo objects aligned with
   *         the specified <code>directiveKeywordType</code>.
   * @see #getAllSWComponentInfo()
   */
  public List<SWComponentInfo> getAllSWComponentInfo(final String directiveKeywordType) {
    final Cache cache = getCache();
    // A null here means the keyword has not been built since the cache was last replaced. An empty
    // list is a hit and is reused until expiry.
    List<SWComponentInfo> rval = cache.getComponents(directiveKeywordType);
    if (rval == null) {
      rval = buildSWComponentInfo(directiveKeywordType);
      // The built list is unmodifiable because it is shared through the cache with every later
      // caller until expiry.
      cache.setComponents(directiveKeywordType, rval);
    }
    return rval;
  }

  /**
   * Returns a non-<em>null</em>, but possibly empty, unmodifiable collection of SWComponentInfo objects, using
   * {@link #KEY_ALL} as the keyword.
   * 
   * <p>
   * The results are cached for performance purposes.
   * </p>
   *
   * @return Non-<em>null</em>, but possibly empty, unmodifiable collection of SWComponentInfo objects.
   * @see #KEY_ALL
   */
  public List<SWComponentInfo> getAllSWComponentInfo() {
    // With keyword analysis on, KEY_ALL matches a directive with any of the known keywords in
    // shouldInclude, besides a required name or a matching WRS.Target property.
    List<SWComponentInfo> rval = getAllSWComponentInfo(KEY_ALL);
    return rval;
  }

  /**
   * Determines the keyword type of the Directive identified by the software component and Directive names, checking
   * the known keyword types first and then the registered CI services.
   * 
   * @param swComponentName
   *          The name of the software component as returned from any of several other calls in this class. Must not be
   *          <em>null</em>.
   * @param directiveName
   *          The name of the Directive as returned from any of several application-level calls in this class. Must not
   *          be <em>null</em>.
   * @return The keyword type of the Directive, or an empty string when the type is unknown.
   * @see #getDirectiveROMType(String, String)
   */
  public String getDirectiveKeywordType(final String swComponentName, final String directiveName) {
    String rval = "";
    // look for values-oriented first
    typeLoop: for (String candidateType : KEYWORD_TYPES_KNOWN) {
      for (SWComponentInfo swComponentInfo : getAllSWComponentInfo(candidateType)) {
        if (swComponentName.equals(swComponentInfo.getName())) {
          for (String candidateDirectiveName : swComponentInfo.getDirectiveNames()) {
            if (directiveName.equals(candidateDirectiveName)) {
              rval = candidateType;
              break typeLoop;
            }
          }
        }
      }
    }
    // Only reached when no directive matched. Any registered CI service match always maps to the
    // query keyword, and the lookup uses this instance's session, not a parameter.
    if ("".equals(rval)) {
      // check CI
      List<RegisteredServiceDetails> ciServices = RegisteredServices.instance().getKnownLinkableServices(_ssm);
      for (RegisteredServiceDetails registeredServiceDetails : ciServices) {
        if (registeredServiceDetails.matches(swComponentName, directiveName)) {
          rval = KEYWORD_TRANSFER_DATA_QUERY;
          break;
        }
      }
    }
    return rval;
  }

  /**
   * Determines which of the known Report Open Model Directive action types the Directive related to the specified
   * software component and Directive name represents.
   * 
   * @param swComponentName
   *          The name of the software component as returned from any of several other calls in this class. Must not be
   *          <em>null</em>.
   * @param directiveName
   *          The name of the Directive as returned from any of several application-level calls in this class. Must not
   *          be <em>null</em>.
   * @return An empty string if unable to map the keyword type, or a Directive type (e.g.
   *         {@link #DIRECTIVE_ACTION_VALUE_TYPE} or {@link #DIRECTIVE_ACTION_QUERY_TYPE}).
   */
  public String getDirectiveROMType(String swComponentName, String directiveName) {
    String rval;

    // An empty or unknown keyword type is logged at WARN and yields an empty string, never null.
    String keywordType = getDirectiveKeywordType(swComponentName, directiveName);
    if (KEYWORD_TRANSFER_DATA_VALUES.equals(keywordType)) {
      rval = DIRECTIVE_ACTION_VALUE_TYPE;
    }
    else if (KEYWORD_TRANSFER_DATA_QUERY.equals(keywordType)) {
      rval = DIRECTIVE_ACTION_QUERY_TYPE;
    }
    else {
      getLog().log(Log.WARN, "Could not translate keyword type (", keywordType, ") to a Report Directive type.");
      rval = "";
    }
    return rval;
  }

  /**
   * Ignores runtime exceptions related to directive processing, logging such errors @ WARN level, continuing on with
   * processing other entries.
   * 
   * @param directiveKeywordType
   *          An individual keyword; {@link #KEY_ALL} identifies an all-keywords value.
   * @return Non-<em>null</em>, but possibly empty, unmodifiable, sorted collection of SWComponentInfo objects related to
   *         the specified <code>directiveKeywordType</code>.
   */
  private List<SWComponentInfo> buildSWComponentInfo(final String directiveKeywordType) {
    // init statics based on properties
    initExclusions();

    // initExclusions above must run first. shouldInclude reads the static exclusion sets, and a
    // NullPointerException there would be caught per directive, silently dropping every entry.
    Map<String, SWComponentInfo> results = new HashMap<String, SWComponentInfo>();
    Log log = getLog();
    // DEBUG raises the include/exclude summaries to WARN so they show under usual log levels;
    // otherwise they go out at INFO. willLog is checked once so the StringBuilders stay empty when
    // nothing would be written.
    final int specialLoggingLogLevel = DEBUG ? Log.WARN : Log.INFO;
    final boolean willLog = log.willLog(specialLoggingLogLevel);
    StringBuilder excluded = new StringBuilder();
    StringBuilder included = new StringBuilder();
    final boolean isBasedOnRealSWComponent = true;

    List<Directive> directives = getAllDirectives();
    for (Directive directive : directives) {
      // Each directive is guarded on its own: a runtime failure is logged at WARN and the loop
      // moves on to the next directive.
      try {
        String swCompName = directive.getAppName();
        String directiveName = directive.getName();
        if (shouldInclude(directive, swCompName, directiveName, directiveKeywordType)) {
          // Keyed by software component name, so all directives of one component merge into a
          // single entry. Directive names are appended without a duplicate check.
          SWComponentInfo info = results.get(swCompName);
          if (info == null) {
            info = new SWComponentInfo(swCompName, isBasedOnRealSWComponent);
            results.put(swCompName, info);
          }
          info.addDirectiveName(directiveName);

          if (willLog) {
            // The header is written once, before the first entry. The length check doubles as the
            // "anything logged" flag used after the loop.
            if (included.length() == 0) {
              included
                  .append("for (" + directiveKeywordType + ") Including the following directive(s):");
            }
            included.append("\n\t").append(swCompName).append(" / ").append(directiveName);
          }
        }
        else {
          if (willLog) {
            if (excluded.length() == 0) {
              excluded
                  .append("for (" + directiveKeywordType + ") Excluding the following directive(s):");
            }
            excluded.append("\n\t").append(swCompName).append(" / ").append(directiveName);
          }
        }
      }
      catch (RuntimeException e) {
        // log and continue with the remaining directives
        getLog().log(Log.WARN, e);
      }
    }

    // HashMap values come back in no defined order; the sort below is what gives callers a stable
    // order.
    List<SWComponentInfo> mutable = new ArrayList<SWComponentInfo>(results.size());
    mutable.addAll(results.values());
    if (willLog) {
      if (included.length() > 0) {
        log.log(specialLoggingLogLevel, included);
      }
      if (excluded.length() > 0) {
        log.log(specialLoggingLogLevel, excluded);
      }
    }
    if (DEBUG) {
      log.log(Log.WARN, "DEBUG: getAllSWComponentInfo(", mutable, ")");
    }
    sort(mutable);
    // Wrapped so the cached list cannot be changed by any caller sharing it.
    List<SWComponentInfo> rval = Collections.unmodifiableList(mutable);
    return rval;
  }

  /**
   * Defined as a field rather than inline to hopefully reduce memory churn.
   */
  private SWComponentInfo[] PROTOTYPE = new SWComponentInfo[0];

  /**
   * Sorts the values by software component and directive names, as needed.
   * 
   * @param mutable
   *          Possibly empty, mutable collection.
   * @see #PROTOTYPE
   */
  private void sort(List<SWComponentInfo> mutable) {
    if (CommonUtils.isEmpty(mutable)) {
      return;
    }
    try {
      // The shared zero-length prototype makes toArray allocate a new array of the exact size. The
      // list is cleared only after Arrays.sort succeeds, so a compare failure leaves it in its
      // unsorted order.
      SWComponentInfo[] info = mutable.toArray(PROTOTYPE);
      // Orders by component name through SWComponentInfo.compareTo, which is case-sensitive.
      Arrays.sort(info);
      mutable.clear();
      // sort directive names
      for (SWComponentInfo swComponentInfo : info) {
        swComponentInfo.sortDirectives();
        mutable.add(swComponentInfo);
      }
    }
    catch (RuntimeException e) {
      // sorting failures are not fatal
      getLog().log(Log.INFO, e);
    }
  }

  /**
   * Identifies the current time in milliseconds from system.
   * 
   * @return Identifies the current time in milliseconds from system.
   */
  private static long now() {
    return System.currentTimeMillis();
  }

  /**
   * Returns the Directive service associated with the WIP beans.
   * 
   * @return The Directive service, or <em>null</em> when no WIP beans are available.
   */
  public DirectiveServiceInterface getDirectiveService() {
    WIPBeans wipBeans = CommonUtils.getWIPBeans();
    if (wipBeans != null) {
      return wipBeans.getDirectiveService();
    }
    else {
      return null;
    }
  }

  /**
   * Returns a list of the current Directives known on the system, regardless of keyword value.
   * 
   * @return List of the current Directives known on the system, regardless of keyword value.
   */
  public List<Directive> getAllDirectives() {
    List<DirectiveFilterInterface> filters = new ArrayList<DirectiveFilterInterface>(0);

    final boolean addAFilter = true;
    if (addAFilter) {
      // The all-directives filter makes the service return every directive. Keyword selection
      // happens later in shouldInclude.
      filters.add(new AllDirectivesFilter());
    }
    DirectiveServiceInterface service = getDirectiveService();
    if (service == null) {
      return new ArrayList<Directive>(0);
    }
    List<Directive> rval = service.getDirectives(filters);
    return rval;
  }

  /**
   * Returns the Directive found by the Directive service for the specified Directive and software component name.
   * 
   * @param swComponentName
   *          The software component name.
   * @param directiveName
   *          The Directive name.
   * @return The Directive found by the Directive service.
   */
  public Directive getDirective(String swComponentName, String directiveName) {
    Directive rval = getDirectiveService().findDirective(directiveName, swComponentName);
    return rval;
  }

  /**
   * Returns the names of the software components that are known to have Directives installed.
   * 
   * @return The names of the software components that are known to have Directives installed. This list is likely
   *         only to be used by functional testers/developers for debugging.
   */
  public Set<String> getAllSoftwareComponentsWithDirectivesNames() {
    Log log = getLog();
    DirectiveServiceInterface service = getDirectiveService();
    if (service == null) {
      return new HashSet<String>(0);
    }
    List<String> directiveNames = service.getDirectiveNames();

    if (DEBUG) {
      log.log(Log.WARN, "all directive names: ", directiveNames);
    }

    // A set, so a component with many directives is listed once; iteration order is undefined.
    Set<String> rval = new HashSet<String>();

    List<Directive> directives = getAllDirectives();
    for (Directive directive : directives) {
      if (DEBUG) {
        log.log(Log.WARN, "DEBUG: ", directive);
      }
      rval.add(directive.getAppName());
    }

    return rval;
  }

  /**
   * Returns the log used locally to log diagnostic data.
   * 
   * @return Non-<em>null</em> log instance.
   */
  private Log getLog() {
    return SessionScopeManager.getLogWOSession(this);
  }

  // Directive names that are always included.
  private static Set<String> _requiredDirectiveNames;

  /**
   * Directive names that are excluded. Also serves as the flag that the exclusion fields have been initialized.
   */
  private static Set<String> _excludedDirectiveNames;

  /**
   * Software component name prefixes that are excluded, compared using "startsWith".
   * <p>
   * Defaults to empty list.
   * </p>
   */
  private static List<String> _excludedAppNamePrefixes;

  /**
   * If non-empty, represents the set of prefixes that any included software component name must begin with.
   */
  private static List<String> _exclusiveAppNamePrefixes;

  /**
   * Completes static initialization of the exclusion fields based on properties, once.
   */
  private static synchronized void initExclusions() {
    // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
    // static init if needed
    // !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
    if (_excludedDirectiveNames != null) {
      // _excludedDirectiveNames is the "initialized" sentinel. The method is synchronized, so a
      // second caller waits until all four fields are filled. Properties are read once per JVM and
      // later changes are not picked up.
      return;
    }

    _requiredDirectiveNames = new HashSet<String>();
    String[] requiredDirectiveNames = //
    PropertyHelper.getCommaDelimitedProperty(PREFIX + "requiredDirectiveNamesCSV");
    _requiredDirectiveNames.addAll(Arrays.asList(requiredDirectiveNames));

    _excludedDirectiveNames = new HashSet<String>();
    String[] excludedDirectiveNames = //
    PropertyHelper.getCommaDelimitedProperty(PREFIX + "excludedDirectiveNamesCSV");
    _excludedDirectiveNames.addAll(Arrays.asList(excludedDirectiveNames));

    _excludedAppNamePrefixes = new ArrayList<String>(2);
    String[] excludedAppNamePrefixes = //
    PropertyHelper.getCommaDelimitedProperty(PREFIX + "excludedAppNamePrefixesCSV");
    _excludedAppNamePrefixes.addAll(Arrays.asList(excludedAppNamePrefixes));

    _exclusiveAppNamePrefixes = new ArrayList<String>(2);
    String[] exclusiveAppNamePrefixes = //
    PropertyHelper.getCommaDelimitedProperty(PREFIX + "exclusiveAppNamePrefixesCSV");
    _exclusiveAppNamePrefixes.addAll(Arrays.asList(exclusiveAppNamePrefixes));
  }

  /**
   * Helps exclude certain "unusable" entries based on the configured required/excluded directive names, the
   * exclusive/excluded software component name prefixes, the keyword type and the software component property.
   * 
   * @param directive
   *          Never <em>null</em>.
   * @param swCompName
   *          May be <em>null</em>, in which case <em>false</em> is returned.
   * @param directiveName
   *          May be <em>null</em>, in which case <em>false</em> is returned.
   * @param directiveKeywordType
   *          May be <em>null</em> or empty, in which case no keyword match is made.
   * @return <em>true</em> if the directive and software component should be included in the listing, or <em>false</em>
   *         if the directive should be excluded.
   * @see #PERFORM_KEYWORD_ANALYSIS
   */
  private boolean shouldInclude(Directive directive, String swCompName, String directiveName,
      String directiveKeywordType) {
    // Rejecting nulls first lets the later equals and startsWith calls assume non-null names.
    if (swCompName == null || directiveName == null) {
      return false;
    }

    boolean rval = true;

    // Required names skip every other check, including excluded names, both prefix lists, the
    // keyword and the WRS.Target property.
    if (_requiredDirectiveNames.contains(directiveName)) {
      // !!!!!!!!!!!!!!!!!!
      // SHORTCUT
      // !!!!!!!!!!!!!!!!!!
      return true;
    }
    // look for specific directives to exclude
    if (_excludedDirectiveNames.contains(directiveName)) {
      rval = false;
    }
    // when exclusive prefixes are configured, the name must start with one of them
    if (rval && !_exclusiveAppNamePrefixes.isEmpty()) {
      boolean matchesExclusive = false;
      for (String exclusivePrefix : _exclusiveAppNamePrefixes) {
        if (swCompName.startsWith(exclusivePrefix)) {
          matchesExclusive = true;
          break;
        }
      }
      rval = matchesExclusive;
    }
    // excluded prefixes
    if (rval) {
      for (String prefix : _excludedAppNamePrefixes) {
        if (swCompName.startsWith(prefix)) {
          rval = false;
          break;
        }
      }
    }

    // The keyword and property checks run only for names that survived the name and prefix
    // filters. The final result is their OR.
    boolean keywordFound = false;
    boolean swCompPropertyFound = false;
    // additional specific checks
    if (rval) {

      // check for keyword type (e.g. values, query)
      if (PERFORM_KEYWORD_ANALYSIS) {
        // An empty keyword skips the match entirely, leaving keywordFound false. KEY_ALL matches
        // each of the known keywords.
        if (CommonUtils.isNotEmpty(directiveKeywordType)) {
          // failures reading the keywords are logged and leave no keyword match
          try {
            List<String> keywords = directive.getKeywords();
            if (keywords != null) {
              for (String keyword : keywords) {
                if (directiveKeywordType.equals(keyword)
                    || (KEY_ALL.equals(directiveKeywordType) && Arrays.asList(KEYWORD_TYPES_KNOWN).contains(keyword))) {
                  keywordFound = true;
                  break;
                }
              }
            }
          }
          catch (Exception e) {
            getLog().log(Log.WARN, e);
          }
        }
      }
      else {
        // With analysis off, every directive passing the name filters is included, so all keyword
        // types, KEY_ALL included, give the same list.
        keywordFound = true;
      }

      // look for required property
      swCompPropertyFound = shouldIncludeBasedOnSWCompProperty(swCompName, directiveName);

      // determine whether or not to include the item last
      rval = keywordFound || swCompPropertyFound;
    }
    return rval;
  }

  /**
   * Returns <em>true</em> when the software component's {@link #WRS_TARGET_DIRECTIVE_KEY} property value equals the
   * directive name.
   * 
   * @param swCompName
   *          Never <em>null</em>.
   * @param directiveName
   *          Never <em>null</em>.
   * @return <em>true</em> if the directive is mappable, otherwise <em>false</em>.
   */
  private boolean shouldIncludeBasedOnSWCompProperty(String swCompName, String directiveName) {
    // Runs for every directive that passes the name filters, even after a keyword match. A missing
    // property yields null, and equals on null gives false.
    String propValue = ForeignSoftwareComponentProperties.instance().getProperty(swCompName,
        WRS_TARGET_DIRECTIVE_KEY, null, false);
    boolean rval = directiveName.equals(propValue);

    return rval;
  }

  /**
   * Returns the cache instance related to this class, replacing it with a new one when missing or expired.
   * 
   * @return The cache instance related to this class. Because the cache is shared, it must not be written-to outside
   *         this class.
   */
  private static synchronized Cache getCache() {
    // Expiry replaces the whole cache, so every keyword is rebuilt on its next request. Lists
    // already handed out stay unchanged.
    if (__cache == null || __cache.isExpired()) {
      __cache = new Cache();
    }
    return __cache;
  }

  /**
   * Returns a detailed String related to the specified Directive, listing the values of its getter methods.
   * 
   * @param directive
   *          Never <em>null</em>.
   * @return A detailed String related to the specified Directive.
   */
  public String toString(Directive directive) {
    // Every getter on the directive is called here, and any exception it throws reaches the
    // caller.
    StringBuilder rval = new StringBuilder();
    rval.append("directive - toString(").append(directive);
    rval.append("),\n\t Actual(").append(directive.getActual());
    rval.append("),\n\t AppName(").append(directive.getAppName());
    rval.append("),\n\t Description(").append(directive.getDescription());
    rval.append("),\n\t Href(").append(directive.getHref());
    rval.append("),\n\t Name(").append(directive.getName());
    rval.append("),\n\t OwningComponent(").append(directive.getOwningComponent());
    rval.append("),\n\t Type(").append(directive.getType());
    rval.append("),\n\t Uri(").append(directive.getUri());
    rval.append("),\n\t Keywords(").append(directive.getKeywords());
    rval.append("),\n\t Parameters(").append(directive.getParameters());
    rval.append(")\n");
    return rval.toString();
  }

  private static final String[] STR_PROTOTYPE = new String[0];

  /**
   * Defines a simple Comparable instance that allows the caller to determine all the directive names associated with a
   * particular component of software.
   */
  public static class SWComponentInfo implements Comparable {

    /**
     * Identifies the name of the software component associated with the directive.
     */
    private String _name;

    /**
     * Identifies the list of directive names associated with the software component.
     */
    private List<String> _directiveNames;

    /**
     * Indicates whether or not the instances is based on a real software component; a value of <em>true</em> reflects
     * that this instance is based on a real software component derived via directives.
     */
    private boolean _basedOnRealSWComponent;

    /**
     * Constructs a new instance based on the specified values.
     * 
     * @param name
     *          Identifies the name of the software component associated with the directive.
     * @param basedOnRealSWComponent
     *          Indicates whether or not the instances is based on a real software component; a value of <em>true</em>
     *          reflects that this instance is based on a real software component derived via directives.
     * 
     */
    private SWComponentInfo(String name, boolean basedOnRealSWComponent) {
      super();
      _name = name;
      // The list stays private and mutable. getDirectiveNames hands out a new array, so callers
      // cannot alter it.
      _directiveNames = new ArrayList<String>();
      _basedOnRealSWComponent = basedOnRealSWComponent;
    }

    /**
     * Defined as a field rather than inline to hopefully reduce memory churn.
     */
    private static final String[] PROTOTYPE = new String[0];

    /**
     * Sorts the directive names, as needed.
     */
    public void sortDirectives() {
      if (CommonUtils.isEmpty(_directiveNames)) {
        return;
      }
      // Natural String order is case-sensitive: "B" sorts before "a".
      String[] directiveNames = _directiveNames.toArray(PROTOTYPE);
      Arrays.sort(directiveNames);
      _directiveNames.clear();
      _directiveNames.addAll(Arrays.asList(directiveNames));
    }

    /**
     * Adds the specified directive name to the internal list, without checking for duplicates.
     * 
     * @param directiveName
     *          The directive name to add.
     */
    private void addDirectiveName(String directiveName) {
      _directiveNames.add(directiveName);
    }

    /**
     * Returns the software component name.
     * 
     * @return The software component name.
     */
    public String getName() {
      return _name;
    }

    /**
     * Returns a non-<em>null</em>, but possibly empty, array of directive names
     * 
     * @return A non-<em>null</em>, but possibly empty, array of directive names
     */
    public String[] getDirectiveNames() {
      String[] rval = _directiveNames.toArray(STR_PROTOTYPE);
      return rval;
    }

    /**
     * Returns a detailed string showing the values contained within the instance.
     * 
     * @return A detailed string showing the values contained within the instance. Never <em>null</em> or empty.
     */
    @Override
    public String toString() {
      StringBuilder rval = new StringBuilder();
      rval.append("Software Component Name (").append(_name);
      rval.append("), Directive Names (").append(_directiveNames).append(")");
      return rval.toString();
    }

    /**
     * Compares the software component names of this and the passed-in instance.
     * 
     * @param o
     *          Never <em>null</em>.
     * @return The result of comparing the names.
     */
    @Override
    public int compareTo(Object o) {
      SWComponentInfo him = (SWComponentInfo) o;
      // Compares names only, so two entries for the same component compare as 0. A
      // non-SWComponentInfo argument throws ClassCastException.
      int rval = this.getName().compareTo(him.getName());
      return rval;
    }

    /**
     * Returns <em>true</em> when the instance is based on a real software component; a value of <em>true</em> reflects
     * that this instance is based on a real software component derived via directives.
     * 
     * @return <em>true</em> when the instance is based on a real software component; a value of <em>true</em> reflects
     *         that this instance is based on a real software component derived via directives.
     */
    public boolean isBasedOnRealSWComponent() {
      return _basedOnRealSWComponent;
    }

  }

  /**
   * Defines a simple, time-limited cache of software component lists keyed by directive keyword type.
   * 
   * <p>
   * <em>Cache</em> specifications are derived from properties.
   * </p>
   */
  private static class Cache {

    /**
     * Defines the number of milliseconds a cache is valid for. If the value represents a number of minutes that is
     * <em>less</em> than 5, a value of 300,000 (five minutes) will be used instead.
     * <p>
     * Defaults to 120 minutes.
     * </p>
     */
    private static final long CACHE_AGE_MSEC = 60000
        * Math.max(5, PropertyHelper.getPropertyAsInt(PREFIX + "cacheAgeMinutes", 2 * 60));

    /**
     * Contains the cached values;
     */
    private Map<String, List<SWComponentInfo>> _cache;

    /**
     * Indicates when the members expire.
     */
    private long _expireTime = now() + CACHE_AGE_MSEC;

    /**
     * Constructs a new, empty instance.
     */
    public Cache() {
      super();
      _cache = new HashMap<String, List<SWComponentInfo>>();
    }

    /**
     * Indicates whether or not the cache is expired based on configured/default properties and the time the instance
     * was constructed.
     * 
     * @return <em>true</em> when the cache has expired, otherwise <em>false</em>.
     */
    public boolean isExpired() {
      long now = now();
      // Strictly greater, so the cache is still valid at exactly its expire time.
      return now > _expireTime;
    }

    /**
     * Retrieves a reference to the cached components related to the specified keyword, or <em>null</em> if no cache
     * <em>value</em> exists for the key.
     * 
     * @param keyword
     *          The key.
     * @return The cached components, or <em>null</em> when no key exists.
     */
    public synchronized List<SWComponentInfo> getComponents(final String keyword) {
      return _cache.get(keyword);
    }

    /**
     * Sets the underlying components related to the specified keyword such that they are returned by
     * {@link #getComponents(String)}.
     * 
     * @param keyword
     *          The key.
     * @param components
     *          May be <em>null</em>, where having a value of <em>null</em> represents the intent to "clear" the entry;
     *          may be empty to reflect a cache hit for "no values".
     */
    public synchronized void setComponents(final String keyword, final List<SWComponentInfo> components) {
      // A null list removes the key, so the next getComponents returns null and forces a rebuild.
      if (components == null) {
        _cache.remove(keyword);
      }
      else {
        _cache.put(keyword, components);
      }
    }

  }

}
