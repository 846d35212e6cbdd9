package com.ralnoro.apps.citation.model.user.themes;

import com.ralnoro.apps.citation.model.services.theme.SpringBasedThemeServiceBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Bootstrap;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.framework.commons.resolvers.ThemeResolverInterface;
import com.ralnoro.framework.services.metadata.BrowseMetadataUtil;
import com.ralnoro.framework.themes.client.BrowserType;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeServiceInterface;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.svcs.prefs.client.PreferenceBasedThemeResolver;
import com.ralnoro.svcs.prefs.client.SASPreferences;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import com.ralnoro.svcs.remoting.client.SASClientHttpServiceProxy;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;

import org.springframework.context.ApplicationContext;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Keeps all of the theme related information for a user context (session).
 * <p>
 * Where {@link ThemeManager} gives you a central place for an applications
 * common theming information, a <code>ThemeHolder</code> gives you a central
 * place for a users session specific theming information.
 */

public class ThemeHolder {

	/** Cached reference to the users session scope */
	private SessionScopeManager _session = null;

	/** The Theme class object for this user, or null if not yet set. */
	private Theme _userTheme = null;

	/**
	 * Null until a value is cached from a request. getRTLSupport reports null as FALSE, so callers
	 * never see null.
	 */
	private Boolean _rightToLeftSupport;

	/**
	 * Null until extractAndCacheThemeInfoFromRequest caches a browser type from a request.
	 */
	private BrowserType _browserType;

	/** The image directory for the current theme */
	private String _imageDir = null;

	/**
	 * Creates a <code>ThemeHolder</code>. Information held within the theme
	 * holder is specific to a users session.
	 * 
	 * @param session
	 *            The session to which this theme holder is tied. This is used
	 *            mainly for convenience; it's not part of the object's state.
	 */

	ThemeHolder(SessionScopeManager session) {
		// The holder keeps this reference for logging, localized strings and the user context used
		// in the metadata search.
		_session = session;
	}

	/**
	 * The Theme class corresponding to the user name
	 * 
	 * @return The Theme, or <code>null</code> if no theme loaded. Theme names
	 *         uniquely identify a theme within an instance of SAS BI services.
	 * @see com.ralnoro.framework.themes.client.Theme
	 */
	Theme getUserTheme() {

		// Resolution runs only while no theme is cached. A failed attempt leaves _userTheme null,
		// so the next call repeats the whole lookup, including any remote calls. Order: the name
		// from the resolver, then the theme named "default".
		if (_userTheme == null) {
			String themeName = null;
			com.ralnoro.apps.citation.util.Log log = _session.getLog(this);
			try {
				log.log(Log.WARN,
						_session.getL10N().getString(
								"wrs.util.themes.userTheme.notFound.txt"));

				ThemeServiceInterface tsi = getThemeService();
				ThemeResolverInterface resolver = getThemeResolver(tsi);
				// The resolver is null when there is no servlet context and the preference-based
				// lookup failed. The name then stays null and only the default theme is tried.
				if (resolver != null) {
					// We should always have a theme resolver to tell us the
					// current user theme to use. BUT...
					// We might not be able to run with security enabled or
					// may not have a spring application context to obtain
					// the theme resolver.
					themeName = resolver.getCurrentThemeName();
					if (log.willLog(Log.DEBUG)) {
						log.log(Log.DEBUG,
								_session
										.getL10N()
										.processFormat(
												"wrs.util.themes.userTheme.available.fmt.txt",
												themeName));
					}
				}

				// A null or empty name skips the named lookup and goes straight to the default.
				if (!CommonUtils.isEmpty(themeName)) {
					_userTheme = tsi.getTheme(themeName);
				}

				// This covers both a name that matched no deployed theme and no name at all.
				if (_userTheme == null) {
					_userTheme = tsi.getTheme("default");

					if (_userTheme == null) {
						log.log(Log.ERROR, _session.getL10N().getString(
								"wrs.util.themes.initialization.failure.txt"));
					} else {
						log.log(Log.WARN, _session.getL10N().getString(
								"wrs.util.themes.userTheme.useDefault.txt"));
					}
				}

				// The image directory is derived together with the theme, so
				// getImageDirForCurrentUserTheme can use it without resolving again.
				if (_userTheme != null) {
					_imageDir = _userTheme.getFullPath("IMAGE");
				}

			} catch (RuntimeException e) {
				log.log(Log.ERROR, _session.getL10N().getString(
						"wrs.util.themes.initialization.failure.txt"));
			}

		}

		return _userTheme;
	}

	/**
	 * Sets the users current theme.
	 * 
	 * @param theme
	 *            The theme to use as the default client theme.
	 */
	void setUserTheme(Theme theme) {
		// A null theme makes the next getUserTheme resolve again. _imageDir is left unchanged in
		// that case.
		_userTheme = theme;
		if (_userTheme != null) {
			_imageDir = _userTheme.getFullPath("IMAGE");
		}
	}

	/**
	 * Gets the directory name containing theme information for the current
	 * user's default theme.
	 * 
	 * @return Images Directory Name.
	 */
	String getImageDirForCurrentUserTheme() {

		// Derived on first use. It stays null when no theme resolves, and the null is returned to
		// the caller.
		if (_imageDir == null) {
			com.ralnoro.apps.citation.util.Log log = _session.getLog(this);
			try {
				Theme userTheme = getUserTheme();
				if (userTheme != null) {
					_imageDir = userTheme.getFullPath("IMAGE");
				}
			} catch (RuntimeException e) {
				log.log(Log.WARN, _session.getL10N().getString(
						"wrs.util.themes.imageDirectory.notFound.txt"));
			}
		}
		return _imageDir;
	}

	/**
	 * Intentionally does nothing.
	 */
	void setUserPreferredThemeName(String themeName) {
	}

	/**
	 * A list of all deployed themes.
	 * 
	 * @return The list of deployed themes.
	 * @see com.ralnoro.framework.themes.client.Theme
	 */
	List getDeployedThemes() {

		List result = new ArrayList();

		// Nothing here is caught, so a failure in the theme service reaches the caller of
		// getAvailableThemes.
		ThemeServiceInterface tsi = getThemeService();

		List themeNames = tsi.getThemeNames();

		Theme defaultTheme = null, backupTheme = null;
		for (Iterator it = themeNames.iterator(); it.hasNext();) {
			String themeName = (String) it.next();
			// Names for which the service returns no theme are left out, so the list can be
			// shorter than the name list, or empty.
			Theme theme = tsi.getTheme(themeName);

			if (theme != null) {
				result.add(theme);
			}

		}
		return result;
	}

	/**
	 * Gets a ThemeResolverInterface object to use to determine which theme the
	 * current user is to use.
	 * 
	 * @param tsi
	 *            An already initialized theme service to use.
	 * @return A ThemeResolverInterface that can tell you the current users
	 *         current theme. <code>null</code> if no resolver could be found.
	 *         Unfortunately, this is a possible result of running in an
	 *         unplanned environment because of limitations of what you can do
	 *         without security enabled.
	 */
	private ThemeResolverInterface getThemeResolver(ThemeServiceInterface tsi) {
		ThemeResolverInterface resolver = null;

		// Use the Spring-based approach if we have access to the servlet...
		ServletContext servletContext = Bootstrap.getServletContext();

		// The servlet context decides the path: with one, the resolver comes from the Spring
		// "themeResolver" bean; without one, it is built from SAS preferences.
		if (null != servletContext) {
			ApplicationContext ctxt;
			// Got servlet context...get our spring application context from it.
			ctxt = WebApplicationContextUtils
					.getRequiredWebApplicationContext(servletContext);

			Object resolverObj = ctxt.getBean("themeResolver");
			resolver = (ThemeResolverInterface) resolverObj;
		} else {
			// Don't have spring app context...find a resolver some other way...
			resolver = findThemeResolverWithoutWIP(tsi);
		}

		return resolver;
	}

	/**
	 * Attempts to get access to a theme resolver without using WIP. That of
	 * course requires a specific theme resolver implementation to have been
	 * deployed that finds a current theme name without needing the Spring app
	 * context. For example, the PreferenceBasedThemeResolver uses SAS
	 * preferences that do not rely on any special WIP or security
	 * configurations.
	 * 
	 * @param tsi
	 *            An already initialized theme service to use if a specific
	 *            theme resolver implementation was not deployed.
	 * @return The ThemeResolverInterface to use to find the current user theme.
	 *         This only works if the correct type of theme resolver was
	 *         deployed. (For example, if using preference-based theme
	 *         resolution and a SAS Application Server is available and
	 *         preferences are set.) Returns <code>null</code> if it cannot be
	 *         done.
	 */
	private ThemeResolverInterface findThemeResolverWithoutWIP(
			ThemeServiceInterface tsi) {

		ThemeResolverInterface resolver = null;

		// Possibly need to find a preference-based theme resolver
		// that does not require spring application context to work correctly.
		try {
			Filter filter = new Filter("ClassIdentifier", 0,
					"com.ralnoro.svcs.registry.ServiceRegistryInterface ");
			filter.setType("DeployedComponent");

			// The template asks the search to return the associations walked below:
			// DescriptiveComponent, then DeployedComponents, then SourceConnections, then the
			// TCPIPConnection attributes.
			String filterTemplate = "<Templates><DeployedComponent>"
					+ "<DescriptiveComponent /><SourceConnections "
					+ "search=\"@Name='Connection URI'\"/></DeployedComponent>"
					+ "<SoftwareComponent><DeployedComponents "
					+ "search=\"@Name='Registered SAS Application'\""
					+ "/></SoftwareComponent>"
					+ "<TCPIPConnection Name=\"\" CommunicationProtocol=\"\" "
					+ "HostName=\"\" Port=\"\" Service=\"\"/></Templates>";

			filter.setOMRTemplate(filterTemplate);

			filter.setOMRFlags(768);

			// Only the first search hit is used. An empty result throws IndexOutOfBoundsException,
			// which the catch below turns into a null resolver.
			List repoList = _session.getUserContext().getAuthRepository()
					.browseSearch(filter);

			BrowseMetadataInterface descriptiveComponent = (BrowseMetadataInterface) BrowseMetadataUtil
					.getAssociation((BrowseMetadataInterface) repoList.get(0),
							"DescriptiveComponent").get(0);

			List deployedComponents = BrowseMetadataUtil.getAssociation(
					descriptiveComponent, "DeployedComponents");
			BrowseMetadataInterface sasApplication = null;
			// If no component carries that name, the loop ends on the last one. An empty list
			// leaves sasApplication null.
			for (Iterator dit = deployedComponents.iterator(); dit.hasNext();) {
				sasApplication = (BrowseMetadataInterface) dit.next();
				String name = sasApplication.getName();
				if ("Registered SAS Application".equals(name)) {
					break;
				}
			}

			// get the TCP/IP connection
			BrowseMetadataInterface tcpipConnection = (BrowseMetadataInterface) BrowseMetadataUtil
					.getAssociation(sasApplication, "SourceConnections")
					.get(0);
			String communicationProtocol = BrowseMetadataUtil.getAttribute(
					tcpipConnection, "CommunicationProtocol");
			String hostname = BrowseMetadataUtil.getAttribute(tcpipConnection,
					"HostName");
			String port = BrowseMetadataUtil.getAttribute(tcpipConnection,
					"Port");
			// A missing or non-numeric port throws NumberFormatException; the catch below turns it
			// into a null resolver.
			int value = Integer.parseInt(port);
			String remotePath = BrowseMetadataUtil.getAttribute(
					tcpipConnection, "Service")
					+ "/remote/ServiceRegistry";

			URL url = new URL(communicationProtocol, hostname, value,
					remotePath);
			String serviceUrl = url.toExternalForm();

			// Built outside a Spring container, so afterPropertiesSet must run before getObject;
			// the proxy is created there.
			HttpInvokerProxyFactoryBean invoker = new HttpInvokerProxyFactoryBean();
			invoker.setServiceUrl(serviceUrl);
			invoker.setServiceInterface(ServiceRegistryInterface.class);
			invoker.afterPropertiesSet();

			ServiceRegistryInterface registry = (ServiceRegistryInterface) invoker
					.getObject();

			// Configured and initialized in the same order as the invoker above before its object
			// is taken.
			SASClientHttpServiceProxy httpProxy = new SASClientHttpServiceProxy();
			httpProxy.setServiceRegistry(registry);
			httpProxy.setServiceInterface(SASPreferences.class);
			httpProxy.afterPropertiesSet();

			SASPreferences prefs = (SASPreferences) httpProxy.getObject();

			PreferenceBasedThemeResolver prthResolver = new PreferenceBasedThemeResolver();
			prthResolver.setPreferences(prefs);
			resolver = prthResolver;
			prthResolver.setThemeService(tsi);

		} catch (Exception e) {
			// Any failure is logged and null is returned, which sends getUserTheme to the default
			// theme.
			_session.getLog(this).log(Log.WARN, e);
		}

		return resolver;
	}

	/**
	 * The service is fetched on every call and not cached in the holder.
	 */
	private ThemeServiceInterface getThemeService() {
		ThemeServiceInterface result = SpringBasedThemeServiceBean
				.getService();
		return result;
	}

	/**
	 * Gets support information for Right to Left Support - if any.
	 * 
	 * @return The right to left support flag, or false if not set.
	 */
	Boolean getRTLSupport() {
		return (_rightToLeftSupport == null) ? Boolean.FALSE
				: _rightToLeftSupport;
	}

	/**
	 * Sets support information for Right to Left Support.
	 * 
	 * @param rtlSupport
	 *            The right to left support flag.
	 */
	void setRTLSupport(Boolean rtlSupport) {
		_rightToLeftSupport = rtlSupport;
	}

	/**
	 * Gets support information for Browser Type.
	 * 
	 * @return The browser type, or null if not set.
	 */
	BrowserType getBrowserType() {
		return _browserType;
	}

	/**
	 * Sets support information for Browser Type.
	 * 
	 * @param browserType
	 *            The browser type.
	 */
	void setBrowserType(BrowserType browserType) {
		_browserType = browserType;
	}
}
