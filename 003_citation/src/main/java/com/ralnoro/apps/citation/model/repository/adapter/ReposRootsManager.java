package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.Filters;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The repository roots a user browses from, one manager per session: the user's My Folder and
 * the root folder, shown for a use case (reports, information maps, folders only, images, stored
 * processes, everything, report linking), each with the metadata filter of its use case.
 */
public class ReposRootsManager {

	/** A use case of the repository browsers. */
	public static final class ReposTypes {
		private final String _name;

		private ReposTypes(String name) {
			_name = name;
		}

		public String toString() {
			return _name;
		}
	}

	public static final ReposTypes REPOS_TYPE_REPORTS = new ReposTypes("Reports");
	public static final ReposTypes REPOS_TYPE_INFO_MAP = new ReposTypes("InformationMaps");
	public static final ReposTypes REPOS_TYPE_FOLDERS_ONLY = new ReposTypes("FoldersOnly");
	public static final ReposTypes REPOS_TYPE_IMAGES = new ReposTypes("Images");
	public static final ReposTypes REPOS_TYPE_STORED_PROCESS = new ReposTypes("StoredProcesses");
	public static final ReposTypes REPOS_TYPE_ALL = new ReposTypes("All");
	public static final ReposTypes REPOS_TYPES_FOR_REPORT_LINKING = new ReposTypes("ReportLinking");

	/** Whether an optional path may be mixed in among the roots (property wrs.repository.roots.optionalPaths). */
	static final boolean OPTIONAL_PATHS_ALLOWED = PropertyHelper.getPropertyAsBool("wrs.repository.roots.optionalPaths", true);

	private static final Map _managers = new WeakHashMap();

	private final SessionScopeManager _session;

	/** The roots common to all use cases, created on first use. */
	private ReposRootsInfo _baseInfo;

	public static ReposRootsManager getReposRootsManager(SessionScopeManager session) {
		synchronized (_managers) {
			WeakReference ref = (WeakReference) _managers.get(session);
			ReposRootsManager mgr = ref == null ? null : (ReposRootsManager) ref.get();
			if (mgr == null) {
				mgr = new ReposRootsManager(session);
				_managers.put(session, new WeakReference(mgr));
			}
			return mgr;
		}
	}

	private ReposRootsManager(SessionScopeManager session) {
		_session = session;
	}

	/**
	 * The roots for the use case: a copy of the user's roots, with the use case and its metadata
	 * filter set.
	 */
	public ReposRootsInfo getReposRootsInfo(ReposTypes useCase) throws CitationRepositoryException {
		ReposRootsInfo info = new ReposRootsInfo(getBaseInfo());
		info.setUseCase(useCase);
		info.setMidtierFilter(createFilter(useCase));
		return info;
	}

	private synchronized ReposRootsInfo getBaseInfo() throws CitationRepositoryException {
		if (_baseInfo == null) {
			ReposRootsInfo info = new ReposRootsInfo(_session, this);
			CitationUrl myFolder = _session.getPathHelper().getMyFolder();
			if (myFolder != null) {
				info.createMyFolderNodes(myFolder);
			}
			info.createCorePathNodes(info.getRootFolderUrl());
			_baseInfo = info;
		}
		return _baseInfo;
	}

	private static BrowseMetadataFilterInterface createFilter(ReposTypes useCase) {
		if (useCase == REPOS_TYPE_FOLDERS_ONLY) {
			return Filters.FOLDER_FILTER;
		}
		if (useCase == null || useCase == REPOS_TYPE_ALL) {
			return Filters.ACCEPT_ANY_FILTER;
		}
		Filters.TypeSpecificFilter filter = new Filters.TypeSpecificFilter("Folder");
		if (useCase == REPOS_TYPE_REPORTS) {
			filter.addType("Report");
			filter.setRestrictTypeReportToKnownReportTypes(true);
		} else if (useCase == REPOS_TYPE_INFO_MAP) {
			filter.addType("InformationMap");
		} else if (useCase == REPOS_TYPE_IMAGES) {
			// images are files of the content server, of the type Report, with an image's name
			filter.addType("Report");
			filter.setOnlyImages(true);
		} else if (useCase == REPOS_TYPE_STORED_PROCESS) {
			filter.addType("StoredProcess");
		} else if (useCase == REPOS_TYPES_FOR_REPORT_LINKING) {
			filter.addType("Report");
			filter.addType("StoredProcess");
			filter.setRestrictTypeReportToKnownReportTypes(true);
		}
		return filter;
	}

	/** The folder that holds the user's My Folder, or null when the user has none. */
	public CitationUrl getHomeFolderUrl() {
		CitationUrl myFolder = _session.getPathHelper().getMyFolder();
		if (myFolder == null) {
			return null;
		}
		try {
			return myFolder.getParent();
		} catch (CitationRepositoryException e) {
			return null;
		}
	}

	/**
	 * The number of path components of the home folder, so that depths under it count from the
	 * user's own folders; 3 when there is no home folder.
	 */
	public int getHomeFolderDepthOffset() {
		CitationUrl home = getHomeFolderUrl();
		if (home != null) {
			try {
				return home.getComponents().length;
			} catch (CitationRepositoryException e) {
				// the default below
			}
		}
		return 3;
	}

	/** Orders urls case-insensitively in the session's locale. */
	public Comparator getUrlComparator() {
		return new CitationUrl.CaseInsensitiveLocaleURLComparator(_session.getLocale());
	}
}
