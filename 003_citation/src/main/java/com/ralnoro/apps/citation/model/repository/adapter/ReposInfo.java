/*
 * Groups the name, type and two repository handles that refer to one repository. The name is fixed
 * at construction and must not be empty. The information-service name and both handles are filled
 * in later by package code. The object counts as usable only once both handles are set.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.services.information.OMIRepositoryInterface;

/**
 * Encapsulates all "tuples" that refer to single repository reference.
 *
 */
public class ReposInfo {
	private String _reposName;
	private String _reposType;
	private String _reposISName;
	private OMIRepositoryInterface _infoServiceRepos;
	private Repository _reportRepos;

	ReposInfo(String reposName, String reposType) {
		// An empty name is rejected; the type is stored as given and may be null.
		if (CommonUtils.isEmpty(reposName))
			throw new IllegalArgumentException("Empty name");
		this._reposName = reposName;
		this._reposType = reposType;
	}
	
	
	/**
	 * Both handles must be present; one alone counts as not valid.
	 */
	public boolean hasValidRepos() {
		return (_infoServiceRepos != null && _reportRepos != null);
	}
	
	public String getReposName() {
		return _reposName;
	}

	public String getReposType() {
		return _reposType;
	}

	String getReposISName() {
		return _reposISName;
	}

	void setReposISName(String name) {
		_reposISName = name;
	}

	void setReportRepos(Repository reportRepos) {
		this._reportRepos = reportRepos;
	}

	public Repository getReportRepos() {
		return _reportRepos;
	}

	void setInfoServiceRepos(OMIRepositoryInterface infoServiceRepos) {
		this._infoServiceRepos = infoServiceRepos;
	}

	public OMIRepositoryInterface getInfoServiceRepos() {
		return _infoServiceRepos;
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Standard methods

	public String toString() {
		StringBuffer buf = new StringBuffer(100);
		buf.append("reposName = (").append(_reposName);
		buf.append("), type(").append(getReposType());
		buf.append("), hasValidRepos(").append(hasValidRepos()).append(")");
		// The IS name is shown only when it is set and differs from the repository name, for
		// example name "A" with IS name "B" adds ", isName(B)".
		if (hasValidRepos() && _reposISName != null && !_reposISName.equals(_reposName))
			buf.append(", isName(").append(_reposISName).append(")");

		return buf.toString();
	}
}
