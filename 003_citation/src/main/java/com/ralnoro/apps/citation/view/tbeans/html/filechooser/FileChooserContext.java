package com.ralnoro.apps.citation.view.tbeans.html.filechooser;

import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Class to hold file chooser context information. Publically exposed by
 * getContext method on FileChooser. This class contains useful info and
 * logic pertaining to a executing filechooser instance.
 */
public class FileChooserContext {

    /**
     * Fixed at construction.
     */
    private FileChooser _fileChooser;

    /**
     * Package-private; FileChooser creates one per instance in _init.
     */
    FileChooserContext(FileChooser fileChooser) {
        super();
        this._fileChooser = fileChooser;
    }

    /**
     * @return sessionscope or null if no model or no value registered.
     */
    public SessionScopeManager getSessionScopeManager() {
        SessionScopeManager ssm = null;
        // getFileChooserModel throws IllegalStateException if the chooser holds a model of another
        // type.
        FileChooserModel model = this._fileChooser.getFileChooserModel();
        if (model != null) {
            ssm = model.getSessionManager();
        }
        return ssm;
    }

    /** @return value of FileChooser.getJavascriptHandle(). */
    String getFileChooserJavascriptHandle() {
        return this._fileChooser.getJavascriptHandle();
    }

    /**
     * @return string javascript handle for an instance of WRSFileActionContext.
     */
    public String getFileActionContextJavascriptHandle() {
        // For a chooser handle of "fc1_jsWRSFileChooser", this yields
        // "fc1_jsWRSFileChooser.wrsFileActionContext", the property FileChooser.write assigns.
        return new StringBuilder().append(this.getFileChooserJavascriptHandle()).append(".wrsFileActionContext").toString();
    }
} // end class FileChooserContext
