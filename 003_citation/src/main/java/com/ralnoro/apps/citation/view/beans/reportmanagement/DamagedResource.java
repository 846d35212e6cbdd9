package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Represents a SAS-resource reference that may not be available when the report is opened,
 * along with the sections referencing it and, once repaired, its updated path.
 */
public final class DamagedResource {

	
	/**
	 * Can be used by clients to query who's section is affected by this resource.
	 */
	private Collection _sectionLabels = new HashSet ();
	
	/**
	 * Unresolved path given at construction; it cannot be changed afterwards.
	 */
	private String _oldMapPath = null;

	/**
	 * Map, once repaired.
	 * Value may be null
	 */
	private String _newMapPath = null;

	/**
	 * Stored as given and never interpreted here.
	 */
	private int _status = 0;   

	public DamagedResource (String oldMapPath, int a_status) {
		_oldMapPath = oldMapPath;
		_status = a_status;
	}

	/**
	 * @return the status given at construction
	 */
	public int getStatus () {
		return _status;
	}


	/**
	 * @return the currently unresolved resource reference, null if there is no path.
	 */
	public CitationUrl getDamagedMap (SessionScopeManager thisJsSessionScopeManager) 
	throws CitationRepositoryException {
		// A new CitationUrl is built on every call; a null path gives null instead.
		return _oldMapPath == null ? null : new CitationUrl (thisJsSessionScopeManager, _oldMapPath);
	}
	
	/**
	 * 
	 * @return the path of the unresolved resource reference.
	 */
	public String getDamagedMapPath () {
		return _oldMapPath;
	}

	
	/**
	 * @return null or valid path
	 */
	public String getUpdatedMapPath () {
		return _newMapPath;
	}


	/**
	 * Resolves this resource to another official one
	 */
	public void setUpdatedMapPath (String a_newMapPath) {
		_newMapPath = a_newMapPath;
	}

	/**
	 * @return labels of the sections referencing this resource.
	 */
	public Collection getReferenceSections () {
		// The live set is returned, so clients add section labels through it; being a HashSet,
		// duplicates collapse.
		return _sectionLabels;
	}

    
	/**
	 * @return readable object representation
	 */
	@Override
	public String toString () {
	    StringBuffer toStringBuffer = new StringBuffer (500);
		toStringBuffer
			.append ("Map path: \"")
			.append (_oldMapPath)
			.append ("\"")
		;
		// The new path appears only once repaired.
		if (_newMapPath != null) {
			toStringBuffer
				.append ("\n\tNew map path: \"")
				.append (_newMapPath)
				.append ("\"")
			;
		}

		// One line per referencing section, in the set's unspecified order.
		for(Iterator iter=this._sectionLabels.iterator();iter.hasNext();)
        {
		    Object nextSectionLabel = iter.next();
			toStringBuffer.append("\n\tin section=> ").append(nextSectionLabel);
        }

		return toStringBuffer.toString();
	}
}
