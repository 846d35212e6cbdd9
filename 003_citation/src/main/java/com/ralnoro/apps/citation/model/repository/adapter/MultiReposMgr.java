package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInfo;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class provides access to the potentially-many repositories available in
 * the metadata server.
 */
public class MultiReposMgr {
	private SessionScopeManager _session;
	private CitationRepositoryInterface _wrsRepository;
	private Server _server;
	private RepositoryFactory _reportRepositoryFactory;
	/**
	 * Keys are of two kinds: repository-name Strings stored by init, and two-level CitationUrls
	 * stored by storeUrlMapping. Both map to a ReposInfo.
	 */
	private Map/*<Object,ReposInfo!>*/ _reposMappings = Collections
			.synchronizedMap(new HashMap(50));
	private List/*<ReposInfo>*/  _reposInfo;

	/**
	 * @see #getMultiReposMgr(SessionScopeManager)
	 */
	private MultiReposMgr(SessionScopeManager session) {
		this._session = session;
	}
	/**
	 * Returns one manager per session. init runs before the manager is stored on the session, so a
	 * failed init leaves nothing stored and the next call tries again.
	 */
	public static MultiReposMgr getMultiReposMgr(SessionScopeManager session) 
	      throws CitationRepositoryException {
		
		MultiReposMgr ret = (MultiReposMgr) session.getMultiRepositoryMgr();
		if (ret ==  null) {
			synchronized (session.getLocks().getRepositoryLock()) {
				ret = (MultiReposMgr) session.getMultiRepositoryMgr();
				if (ret == null) {
					ret = new MultiReposMgr(session);
					ret.init();
					session.setMultiRepositoryMgr(ret);
					ret.getLog().log(Log.INFO, ret);
				}
			}
		} // else { re-use }
		return ret;
	}

	/**
	 * @see SessionScopeManager#setMultiRepositoryMgr
	 */
	public void close() {
		// the reason for doing this is to explicitly drop any
		// connection pools which might be kept alive by the
		// low-level impl of the report repositories.
		synchronized (_session.getLocks().getRepositoryLock()) {
			// A RuntimeException from one repository is swallowed, so the others still get closed.
			// Clearing the session's manager afterwards makes the next getMultiReposMgr build a
			// fresh one.
			for (Iterator iter = this._reposInfo.iterator(); iter.hasNext(); ) {
				try {
					ReposInfo info = (ReposInfo)iter.next();  
					if (info.getReportRepos() != null) { 
						info.getReportRepos().close();
					}
				} catch (RuntimeException ee) {
					// do nothing
				}
			}
			_session.setMultiRepositoryMgr(null);
		}
	}

	/**
	 * @return the repository (aka the WRS triad thing).
	 */
	public CitationRepositoryInterface getRepository() throws CitationRepositoryException {
		return this._wrsRepository;
	}
	
	/**
	 * @return the lower-level repository (the data-part of citation) needed by
	 *         the citation triad (in this case the RRBasedRepository) implementation.
	 *         Throws an exception if the selected repository cannot be found.
	 */
	public Repository getReportRepository(CitationUrl url) throws CitationRepositoryException {
		ReposInfo info = findInitializedInfo(url); 
		return info.getReportRepos();  
	}
	
	/**
	 * @return the repository object for the server for the information service
	 */
	public OMIRepositoryInterface getInfoServiceRepository(CitationUrl url) throws CitationRepositoryException {
		ReposInfo info = findInitializedInfo(url); 
		return info.getInfoServiceRepos();
	}
	
	/**
	 * Gets the repos mechanisms to drop their low level cache.
	 */
	void clearLowLevelReposCache() { 
		synchronized (_session.getLocks().getRepositoryLock()) {
			_reportRepositoryFactory.clearCache();
		}
	}

	// ................................................

	private void init() throws CitationRepositoryException {
		// Each ReposInfo starts with only a name and type. Its repositories are created later, on
		// first lookup, by finalizeInfo. Failures other than CitationRepositoryException become
		// code 2.
		Server server = this.getServer();
		try {
			this._wrsRepository = new RRBasedCitationRepository(this.getSession(), this);
			this._reportRepositoryFactory = new RepositoryFactory(getSession().getSessionContext());
			RepositoryInfo[] reposInfosArr = server.getRepositoryInfo();
			_reposInfo = new ArrayList(reposInfosArr.length); 
			for (int i = 0; i < reposInfosArr.length; i++) {
				String reposName = reposInfosArr[i].getName();
				String reposType = reposInfosArr[i].getType(); 
				ReposInfo info = new ReposInfo(reposName, reposType); 
				_reposInfo.add(info); 
				_reposMappings.put(reposName, info); 
			}
		} catch (CitationRepositoryException cre) {
			throw cre;
		} catch (Exception e) {
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, e,
					"Access to repository failed");
		}
	}
	
	/**
	 * @param reposName the repository name
	 * @return the ReposInfo or never null (throws instead).
	 */
	private ReposInfo findInfoForReposName(String reposName) throws CitationRepositoryException {
		try {
			ReposInfo ret = (ReposInfo)_reposMappings.get(reposName);			
			if (ret == null) {
				throw new CitationRepositoryException(CitationRepositoryException.INTERNAL_ERROR,			
						"Unexpected repository name(" + reposName + ")"); 
			} 
			return ret; 
		} catch (CitationRepositoryException cre) {
			throw cre;
		} catch (Exception e) {
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, e,
					"Access to repository failed");
		}
	}

	/**
	 * Finds an returns the fully initialized ReposInfo for the specified
	 * urlObj.
	 * 
	 * @param url
	 *            Note: this is not limited to doing this a 1-level url
	 *            (e.g. /ReposNameOnly), but may be of any depth (e.g.
	 *            /MyRepos/mdRoot/x/y/z) - in such a case all but the 1st 2
	 *            levels are ignored
	 * @return The ReposInfo instance, never null.
	 * @throws CitationRepositoryException
	 *             can really be interpreted as as "repository not found" since
	 *             it processes those semantics.
	 */
	private ReposInfo findInitializedInfo(CitationUrl url)
			throws CitationRepositoryException {
		try {
			// Only the first two levels form the lookup key, so every deeper url under the same
			// two levels shares one ReposInfo.
			CitationUrl twoLevelPathUrl = url.toUrl2Level();
			ReposInfo ret = (ReposInfo) this._reposMappings.get(twoLevelPathUrl);
			if (ret == null) {
				// the topmost root is served by the foundation repository.
				if (this.urlIsTopmostRoot(twoLevelPathUrl)) {
					// A topmost-root url is served by the foundation repository, and its
					// info-service repository is set directly.
					ret = findInfoForReposName(this.getServer().getFoundationRepositoryName());
					ret.setInfoServiceRepos(this.getServer().getFoundationRepository());
					storeUrlMapping(url, ret);
				}
			}
			if (ret == null) {
				// not in the "cache" yet: find the OMIRepositoryInterface
				// and report Repository for it.
				ret = finalizeInfoAndStore(twoLevelPathUrl);
            
			} else if (!ret.hasValidRepos()) {
				// A mapping exists but its repositories have not been created yet, so they are
				// filled in place.
				finalizeInfo(ret, twoLevelPathUrl);
			} 
			return ret;
		} catch (CitationRepositoryException cre) {
			throw cre;
		} catch (Exception e) {
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, e,
					"Access to repository failed");
		}
	}
	
	private boolean urlIsTopmostRoot(CitationUrl url) throws CitationRepositoryException {
	   // True for urls with zero or one component.
	   return url.getComponents().length < 2; 
	}

	/**
	 * Creates the API instances for reporting and information service
	 * repositories.
	 */
	private void finalizeInfo(ReposInfo ret, CitationUrl twoLevelPathUrl) throws Exception {
		String reposName = ret.getReposName();
		OMIRepositoryInterface mrepos = this
				.getISRepositoryFromInfoService(reposName);
		ret.setInfoServiceRepos(mrepos);
		ret.setReposISName(mrepos.getISName()); 
		Repository rrepos = this.getReportRepositoryFromFactory(twoLevelPathUrl);
		ret.setReportRepos(rrepos);
	}

	/**
	 * The return cannot be null (it will throw instead).
	 */
	private ReposInfo finalizeInfoAndStore(CitationUrl twoLevelPathUrl)
			throws CitationRepositoryException, Exception {
		// The repository name comes from the root subfolder named by the url's last component. A
		// missing subfolder throws code 3 with the url.
		FolderInterface rootFolder = (FolderInterface) getServer().getRootFolder();
		FolderInterface subfolder = rootFolder.getSubfolder(twoLevelPathUrl.getFileName());
		if (subfolder == null) {  
			throw new CitationRepositoryException(
					CitationRepositoryException.NOT_FOUND,
					twoLevelPathUrl.toUrlStr());
		}
		String reposName = subfolder.getRepositoryName();
		ReposInfo ret = findInfoForReposName(reposName);
		if (!ret.hasValidRepos()) {
			finalizeInfo(ret, twoLevelPathUrl);
		}
		// Caching the url means later lookups under the same two levels skip the folder search.
		this.storeUrlMapping(twoLevelPathUrl, ret);
		return ret;
	}

	private void storeUrlMapping(CitationUrl twoLevelPathUrl, ReposInfo ret) {
		Object prev = this._reposMappings.get(twoLevelPathUrl);
		if (ret != prev) {
			this._reposMappings.put(twoLevelPathUrl, ret);
		}
	}

	private Repository getReportRepositoryFromFactory(CitationUrl noTypeUrl)
			throws CitationRepositoryException {
		try {
			Repository rrepos;
		    // The topmost root has no report repository, so getReportRepository returns null for
		    // it.
		    if (this.urlIsTopmostRoot(noTypeUrl)) {
		        rrepos = null; 
		    } else {
			    rrepos = this._reportRepositoryFactory.getReportRepository(noTypeUrl.toPathUrl());
		    }
			return rrepos;
		} catch (Exception e) {
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, e, noTypeUrl.toUrlStr()); 
		}
	}

	private OMIRepositoryInterface getISRepositoryFromInfoService(
			String itemName) throws CitationRepositoryException {
		OMIRepositoryInterface mrepos;
		try {
			mrepos = this.getServer().getInfoServiceRepository(itemName);
		} catch (Exception e1) {
			throw new CitationRepositoryException(
					CitationRepositoryException.OPERATION_FAILED, e1,
					"Access to repository failed");
		}
		return mrepos;
	}

	// ................................................

	private Server getServer() throws CitationRepositoryException {
		// The server is fetched on first use and then reused.
		if (this._server == null) {
			this._server = Server.getServer(getSession());
		}
		return this._server;
	}

	private SessionScopeManager getSession() {
		return this._session;
	}

	private Log getLog() {
		return getSession().getLog(this);
	}
	
	
	public String toString() {
		StringBuffer disp = new StringBuffer(100); 
		// _reposInfo is still null if init failed before creating it.
		int size = this._reposInfo == null ? 0 : _reposInfo.size();   
		disp.append("MultiReposMgr: there are (").append(size); 
		disp.append(") repositories: "); 
		if (size > 0) {
			for (Iterator iter = this._reposInfo.iterator(); iter.hasNext();) {
				ReposInfo info = (ReposInfo)iter.next();
				disp.append(info.getReposName());
				disp.append(", "); 	
			}
			// Drops the trailing ", ". For example, two repositories A and B give "MultiReposMgr:
			// there are (2) repositories: A, B."
			disp.setLength(disp.length() - 2); 
			disp.append("."); 
		}
		return disp.toString(); 
	}
}
