package com.ralnoro.apps.citation.model.security;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.report.models.SASReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helper class to determine if an information map is secured, by checking the target repository location<br>
 * The singleton static instance is configured by properties.
 **/
public class InformationMapSecurity 
{
	private static final String _PROPERTY_PREFIX = "wrs.map.accessibility.check.";
	private static final String _ENABLED_PROPERTY = _PROPERTY_PREFIX + "enabled";
	private static final String _ROOT_LOCATIONS_PROPERTY = _PROPERTY_PREFIX + "rootlocations";
	/**
	 * Read once, when the singleton is built, so later property changes are not seen.
	 */
	private boolean _enabled = PropertyHelper.getPropertyAsBool(_ENABLED_PROPERTY, false);
	private String[] _rootLocations = new String[0];

	private static InformationMapSecurity _instance = null;
	
	/**
	 * Built lazily on the first call. Only that caller's manager is used to validate root
	 * locations; managers passed later are ignored.
	 */
	public static InformationMapSecurity getInstance(SessionScopeManager manager)
	{
		if(null == _instance)
			_instance = new InformationMapSecurity(manager);
		
		return _instance;
	}
	
	private InformationMapSecurity(SessionScopeManager manager)
	{
		// Root locations are read only when checks are enabled. Otherwise _rootLocations stays
		// empty.
		if(_enabled)
			maybeSetRootLocations(manager, PropertyHelper.getCommaDelimitedProperty(_ROOT_LOCATIONS_PROPERTY));
		logStatus();
	}
	
	/**
	 * Convenience wrapper to determine if *any* of the information maps referenced by a report, as well as other maps
	 * referenced by the report maps, are secure. <br>
	 * The CitationFileInterface is converted to a SASReport. If the conversion cannot be performed, the method
	 * returns false and the context must treat this situation conservatively.
	 * 
	 * @return false as soon as any referenced maps are not secure.
	 **/
	public boolean areReportInformationMapsSecure(CitationFileInterface reportFile, SessionScopeManager manager)
	{
		if(! _enabled)
			return true;
		
		try
		{
			return areReportInformationMapsSecure(ReportUtil.createSASReport(reportFile, manager), manager);
		}
		catch(RendererException e)
		{
			manager.getLog(this).log(Log.WARN, e);
			return false;
		}
	}
	
	/**
	 * Wrapper to determine if *any* of the information maps referenced by a report, as well as other maps
	 * referenced by the report maps, are secure.<br>
	 * @return false as soon as any referenced maps are not secure.
	 **/
	public boolean areReportInformationMapsSecure(SASReport sasReport, SessionScopeManager manager)
	{
		if(! _enabled)
			return true;
		
		InformationMap[] maps = ReportUtil.getAllMapsReferenced(sasReport);
		
		for(int z = 0; z < maps.length; ++z)
		{
			if(! isInformationMapSecure(maps[z], manager))
				return false;
		}
		return true;
	}
	
	
	/**
	 * Perform checks as configured via property files to determine if the information map is secured or not.<br>
	 * @return true if the map is safe. This method returns true if the security checks are disabled.<br>
	 * However, if the map argument is null, nothing can be determined, and the method returns true.
	 **/
	public boolean isInformationMapSecure(InformationMap map, SessionScopeManager manager)
	{
		if(! _enabled)
			return true;
		
		if(null != map)
		{
			String url = getMapURL(map, manager);
			// A map passes if its URL lies under a configured root, or if it is not relational. An
			// empty URL, as returned when getMapURL fails, passes only for a non-relational map.
			if((!CommonUtils.isEmpty(url) && isMapSecureByLocation(manager, url)) || ! map.getStructure().isRelational())
				return true;
			else
			{
				String m = 
					L10N.getL10N(manager).processFormat("wrs.model.security.insecure.relational.map.fmt.txt", url);
				getLog(manager).log(Log.ERROR, m);
				return false;
			}
		}
		else
			return true;		
	}
	
		
	private Log getLog(SessionScopeManager manager)
	{
		return manager.getLog(this);
	}
	
	/**
	 * Is the map secure?<br>
	 * This is currently determined by having the map stored in a location configured by
	 * properties. This method compares the URL with each of these location, and if any one is found
	 * to be a prefix, it returns true.<br>
	 * The property 'wrs.map.accessibility.check.enabled' must be set to 'true', and at
	 * least one root location must be set with the property 'wrs.map.accessibility.check.rootlocations'.
	 **/
	private boolean isMapSecureByLocation(SessionScopeManager manager, String url)
	{
		// While checks are enabled and no root survived validation, every relational map is
		// refused.
		if(null == _rootLocations || 0 == _rootLocations.length)
			return false; // location checks not enabled, do not trust
		else
		{
			int l = _rootLocations.length;
			for(int z = 0; z < l; ++z)
			{
				if(url.startsWith(_rootLocations[z]))
					return true;
			}
					
			// does not start with explicit location, convert and try again
			try
			{
				CitationUrl cu = new CitationUrl(url);
				cu.convertTo92(manager); // forces conversion to 9.2 URL
				String url92 = cu.toUrlStr();
				// re-check only if the conversion changed the URL
				if(! url92.equals(url))
				{
					for(int p = 0; p < l; ++p)
					{
						if(url92.startsWith(_rootLocations[p]))
							return true;
					}
					return false;
				}
				else
					return false; // still failing
			}
			catch(Exception e)
			{
				manager.getLog(this).log(Log.WARN, e);
				return false; // cannot trust map with security problem
			}
		}
	}
	
	private String getMapURL(InformationMap map, SessionScopeManager manager)
	{
		try
		{
			// Any Throwable yields "", which leaves only the relational test in
			// isInformationMapSecure.
			return map.getBriefMap().getPathUrl().toString();
		}
		catch(Throwable t)
		{
			String m = 
				L10N.getL10N(manager).processFormat("wrs.model.security.error.getting.infomap.url.fmt.txt", map, t);
			getLog(manager).log(Log.WARN, m);
			return "";
		}
	}
	
	/**
	 * Returns true only when at least one location is accepted, and _rootLocations is replaced
	 * only in that case.
	 */
	private boolean maybeSetRootLocations(SessionScopeManager manager, String[] rootLocations)
	{
		if(CommonUtils.isEmpty(rootLocations))
			return false;
		else
		{		
			final int l = rootLocations.length;
			List<String> validated = new ArrayList<String>(l);
			for(int z = 0; z < l; ++z)
			{
				String tld = rootLocations[z];
				try
				{
					CitationUrl cu = new CitationUrl(tld);
					
					// assumes that the way to validate the root location is to check that it could be
					// successfully converted to a directory
					warnIfUnreadable(manager, cu); // only warns, the location is still accepted
					
					cu.convertTo92(manager);
					// After conversion, a single-component URL is a top-level folder. It is
					// rejected and logged at 40000.
					if(1 == cu.getComponents().length)
					{
						String m = 
							manager.getL10N().processFormat("wrs.model.security.improper.top.level.folder.fmt.txt", 
							cu,
							_ROOT_LOCATIONS_PROPERTY);
						manager.getLog(this).log(Log.ERROR, m);
					}
					else
						validated.add(cu.toUrlStr());
				}
				catch(Exception e)
				{
					String m = 
						manager.getL10N().getString("wrs.model.security.folders.exception.txt"); 
					manager.getLog(this).log(Log.WARN, m, e);
				}
			}
			if(validated.isEmpty())
				return false;
			else
			{
				manager.getLog(this).log(Log.INFO, "Setting securred info map folders", validated);
				_rootLocations = new String[validated.size()];
				validated.toArray(_rootLocations);
				return true;
			}
		}
	}
		
	private void warnIfUnreadable(SessionScopeManager manager, CitationUrl cu)
	{
		try
		{
			AdapterFactory.getDirectory(cu, manager);
		}
		catch(CitationRepositoryException e)
		{
			String m = 
				manager.getL10N().processFormat("wrs.model.security.unreadable.folder.fmt.txt", cu);
			manager.getLog(this).log(Log.ERROR, m);
		}
	}
	
	private void logStatus()
	{
		// Called from the constructor, which has no session of its own, so the session-less log is
		// used.
		Log log = SessionScopeManager.getLogWOSession(this);
		
		// Logged at 40000 regardless of the info level, because with no roots every relational map
		// will be refused.
		if(_enabled && CommonUtils.isEmpty(_rootLocations))
		{
			String m = 
				L10N.getL10N((Locale)null).processFormat("wrs.model.security.no.valid.folders.fmt.txt", _ROOT_LOCATIONS_PROPERTY);
			log.log(Log.ERROR, m);
		}
		
		// Everything below is informational and is skipped when level 20000 is not logged.
		if(! log.willLog(Log.INFO))
			return;
		
		L10N l10n = L10N.getL10N((Locale)null);
		
		if(_enabled)
		{
			log.log(Log.INFO, l10n.getString("wrs.model.security.infomap.checks.enabled.txt"));
			// Exact capacity is the sum of the root lengths plus 2 for each ", " separator. For
			// example, "ab" and "cde" give 2 + 2 + 3 = 7, matching "ab, cde".
			int sl = 0;
			for(int z = 0; z < _rootLocations.length; ++z)
			{
				if(z != 0)
					sl += 2;
				sl += _rootLocations[z].length();
			}
			StringBuffer b = new StringBuffer(sl);
			for(int r = 0; r < _rootLocations.length; ++r)
			{
				if(r != 0)
					b.append(", ");
				b.append(_rootLocations[r]);
			}
			log.log(Log.INFO, l10n.processFormat("wrs.model.security.infomap.root.locations.fmt.txt", b));
		}
		else
			log.log(Log.INFO, l10n.getString("wrs.model.security.infomap.checks.disabled.txt")); 
	}
}
