/*
 * Form bean for report management. It carries file URLs, a folder parameter, an unsaved-report
 * flag and the invoking mode, which defaults to CAME_FROM_NO_REPORT. It also holds the
 * pane-collapsed flag as text mirrored into the session scope manager. initialize must run before
 * setIsReportManagerPaneCollapsed, since that setter writes through to the manager.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

public final class ReportManagementForm extends AbstractReportChooserForm {

	public static final String INVOKING_MODE = "invokingMode";
	public static final String CAME_FROM_VIEWING_REPORT = "viewingReport";
	public static final String CAME_FROM_EDITING_REPORT = "editingReport";
	public static final String CAME_FROM_NO_REPORT      = "noReport";


	/**
	 * Kept as text for the view. initialize copies it from the session scope manager and the
	 * setter writes it back.
	 */
	private String isReportManagerPaneCollapsed = "false";


	private boolean _unsavedReportExists = false;
	private String  _fileUrls            = null;
	private String  _folderParmValue     = null;

	private String  _invokingMode        = CAME_FROM_NO_REPORT;

	/**
	 * With a null manager the flag stays "false".
	 */
	public void initialize( SessionScopeManager sessionScopeManager ) {
		 setSessionScopeManager(sessionScopeManager);
		 if (getSessionScopeManager() != null
		 && getSessionScopeManager().getReportManagerPaneCollapse()) {
		 isReportManagerPaneCollapsed = "true";
		 }
		 else {
		 isReportManagerPaneCollapsed = "false";
		 }
	}


	public String getIsReportManagerPaneCollapsed() {
		return isReportManagerPaneCollapsed;
	}


	/**
	 * Any text other than "true", in any letter case, stores FALSE in the session, but the raw
	 * text is kept here unchanged. A null argument, or a form that was never initialized, throws
	 * NullPointerException.
	 */
	public void setIsReportManagerPaneCollapsed(String isReportManagerPaneCollapsed ) {
		this.isReportManagerPaneCollapsed = isReportManagerPaneCollapsed;
		getSessionScopeManager().setReportManagerPaneCollapse(
		isReportManagerPaneCollapsed.equalsIgnoreCase("true") 
		? Boolean.TRUE : Boolean.FALSE );
	}


	public String getFileUrls() {
		return _fileUrls;
	}

	public void setFileUrls( String fileUrls ) {
		_fileUrls = fileUrls;
	}

	public String getFolderParmValue() {
		return _folderParmValue;
	}

	public void setFolderParmValue( String folderParmValue ) {
		_folderParmValue = folderParmValue;
	}

	public boolean hasUnsavedReport() {
		return _unsavedReportExists;
	}

	public void setHasUnsavedReport( boolean unsavedReportExists ) {
		_unsavedReportExists = unsavedReportExists;
	}


	public String getInvokingMode() {
		return _invokingMode;
	}

	public void setInvokingMode( String invokingMode ) {
		_invokingMode = invokingMode;
	}

}
