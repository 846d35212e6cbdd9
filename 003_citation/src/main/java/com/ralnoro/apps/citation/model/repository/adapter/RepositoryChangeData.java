/*
 * Records one repository change event: the affected URL, whether it is a file, a change code from
 * 0 to 6, the source session and the creation time in milliseconds. The package constructor
 * validates the code and URL. The copy constructor re-tags an existing event as coming from
 * another session. The parent URL and the move destination folder are derived lazily from the URL
 * and the move destination, then cached. Timer events are built through a factory, which allows a
 * null URL.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import java.util.Date;

/**
 * Encapsulates data that represents a single concept of change in the repository.
 * 
 *
 */
public final class RepositoryChangeData {
	/**
	 * The minimum and maximum codes bound the range accepted by the constructor; a new code needs
	 * the maximum raised.
	 */
	private static final int C_MIN_CODE = 0;
	public 	static final int C_ADD 			= 0;
	public 	static final int C_DELETE 		= 1;
	public 	static final int C_RENAME 		= 2;
	public 	static final int C_MOVE 		= 3;	
	public 	static final int C_CHANGE 		= 4;	
	public 	static final int C_PARTIAL_DELETE = 5;
	public 	static final int C_TIME_EVENT	= 6;
	private static final int C_MAX_CODE	 	= 6;
	
	private CitationUrl	 _url;
	private CitationUrl  _parentUrl;
	private CitationUrl _movedDestUrl = null;	
	private CitationUrl _movedDestDirUrl = null;
	
	private boolean		 _isFile;
	private int			 _changeCode;
	private int			 _sourceSessionId;
	private boolean		 _isFromAnotherSession;
	/**
	 * Set only through the package setter; the copy constructor leaves it false.
	 */
	private boolean		 _isLocalEventOnly;
	private long		 _creationTime;

	RepositoryChangeData(CitationUrl	Url, 
			boolean	isFile, 
			int			changeCode, 
			int			sourceSessionId) throws IllegalArgumentException	{
		this._url = Url;
		this._isFile =  isFile;
		this._changeCode = changeCode;	
		this._sourceSessionId = sourceSessionId;
		this._creationTime = now();

		// Validation runs after the fields are assigned, so the message's toString shows the
		// rejected values. A null URL is allowed only for C_TIME_EVENT; code 7 or -1 is always
		// rejected.
		if ((Url == null && changeCode != C_TIME_EVENT) || changeCode < C_MIN_CODE || changeCode > C_MAX_CODE ) {
			throw new java.lang.IllegalArgumentException("either url is null, or change code is illegal: " + this);
		}
	}
	
	/**
	 * The copy keeps the source's creation time, so it reports when the original event happened,
	 * not when the copy was made.
	 */
	public RepositoryChangeData(RepositoryChangeData src, boolean isFromAnotherSession) {
			this._isFromAnotherSession = isFromAnotherSession;		
			this._url = src.getUrl();
			// The cached field is copied directly instead of calling getParentUrl, which can
			// throw; an underived parent stays null here.
			this._parentUrl = src._parentUrl; 
			this._movedDestUrl = src.getMoveDestUrl(); 
			this._movedDestDirUrl = src.getMoveDestDirUrl();
			this._isFile =  src.isFile();
			this._changeCode = src.getChangeCode();
			this._sourceSessionId = src.getSourceSessionId();
			this._creationTime = src.getCreationTime();
	}

	public static RepositoryChangeData newTimerEvent(int sourceSessionId) {
		RepositoryChangeData e = new RepositoryChangeData(null, false, RepositoryChangeData.C_TIME_EVENT, sourceSessionId);
		// A negative session id marks the timer event as foreign; for example -1 gives true and 0
		// gives false.
		e._isFromAnotherSession = (sourceSessionId < 0);
		return e;
	}
	
	public CitationUrl getUrl() {return this._url;}
	/**
	 * Computed from the URL on first call and cached; a failure propagates and nothing is cached.
	 */
	public CitationUrl getParentUrl() throws CitationRepositoryException {
		if (this._parentUrl == null)
			this._parentUrl = getUrl().getParent();
		return this._parentUrl;
		}
	public boolean	isFile() {return this._isFile;}
	public int getChangeCode() {return _changeCode;}

	//This is the EVENT destination folder url; derived from the destination url when not set.
	void setMoveDestDirUrl(CitationUrl url) {this._movedDestDirUrl = url;	}
	public CitationUrl getMoveDestDirUrl() {
		// The folder is derived only when no folder was set explicitly and a destination exists. A
		// failed derivation is swallowed, so null is returned and the next call retries.
		if (this._movedDestDirUrl == null && this._movedDestUrl != null) {
			try {
				this._movedDestDirUrl = _movedDestUrl.getParent(); //COULD THROW
			} catch (Exception ex) {
			}
		}
		return this._movedDestDirUrl;
	}

	//This is the EVENT destination url.
	void setMoveDestUrl(CitationUrl url) {this._movedDestUrl = url;	}
	public CitationUrl getMoveDestUrl() {return this._movedDestUrl;	}
	
	public int getSourceSessionId() {return this._sourceSessionId;}
	public boolean isFromAnotherSession() {return this._isFromAnotherSession;}
	void setLocalEventOnly(boolean isLocalEventOnly) {this._isLocalEventOnly = isLocalEventOnly;}
	public boolean isLocalEventOnly() {return this._isLocalEventOnly;}
	public String getChangeCodeAsStr() {
		switch (getChangeCode()) {
		case  C_ADD			 	: return "Add";
		case  C_DELETE		 	: return "Delete";
		case  C_RENAME	     	: return "Rename";
		case  C_MOVE		 	: return "Move";
		case  C_CHANGE		 	: return "Change";
		case  C_PARTIAL_DELETE	: return "PartialDelete";
		case  C_TIME_EVENT		: return "TimeEvent";	
		default					: return "INTERNAL ERROR...Illegal code set(" + getChangeCode() + ")";
		}
	}

	public long getCreationTime() {return _creationTime;}

	private static long now() {return System.currentTimeMillis();	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer(200);
		buff.append("RepositoryChange: ");
		
		// The session marker appears only for events copied in from another session.
		if (isFromAnotherSession())
			buff.append("(**From Session #").append(getSourceSessionId()).append(" **), ");
		buff.append("(").append(getChangeCodeAsStr()).append("), ");
		buff.append("isFile(").append(isFile()).append("), ");
		buff.append("URL(").append(getUrl());
		
		// The destination part is added only when a move destination was set.
		if (getMoveDestUrl() != null)
			buff.append("), Move/Rename Dest URL(").append(getMoveDestUrl()); 
		
		buff.append("), ").append("eventTime(");
		// The creation time in milliseconds is shown through Date's default formatting in the
		// local time zone.
		buff.append(new Date(getCreationTime())).append(").");
		return buff.toString();
	}
	

}
