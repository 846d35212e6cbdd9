/*
 * Report hints for data preview that carry the preview data controller given at construction and a
 * table adapter that stays null until setTableAdapter. isEnabled always returns false. The
 * constructor is package-private, so only this package creates these hints.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;

public class WRSPreviewDataHints extends WRSReportHints {

	private PreviewDataController  _previewDataController;

	private AbstractTableAdapter   _tableAdapter = null;



	WRSPreviewDataHints(
	PreviewDataController        previewDataController,
	RenderingCallbacksInterface  renderingCallbacks,
	SessionScopeManager          sessionScopeManager
   ) {
		super( renderingCallbacks, sessionScopeManager );

		_previewDataController = previewDataController;
	}


	public boolean isEnabled() {
		return false;
	}

	public PreviewDataController getPreviewDataController() {
		return _previewDataController;
	}


	public AbstractTableAdapter getTableAdapter() {
		return _tableAdapter;
	}

	/**
	 * Replaces any earlier adapter; passing null clears it.
	 */
	public void setTableAdapter( AbstractTableAdapter tableAdapter ) {
		_tableAdapter = tableAdapter;
	}

}
