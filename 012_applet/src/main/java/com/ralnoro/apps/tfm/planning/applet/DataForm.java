package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.entity.ExrtData;
import com.ralnoro.apps.tfm.planning.FormContextInterface;
import com.ralnoro.apps.tfm.planning.GridBucket;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.remote.RequestProcessorInterface;
import com.ralnoro.beans.PropertyChangeSource;
import com.ralnoro.util.Util;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * A base class to represent <code>DataForm</code> information.
 * The class supports property change listeners.
 *
 */
public class DataForm implements PropertyChangeSource, PropertyChangeListener{
    /**
     * Prefix for the resource keys this class passes to RB.getStringResource.
     */
    public static final String RB_KEY = "DataForm.";

    protected FormContextInterface formContext;
    protected RequestProcessorInterface requestProcessor;
    // Form properties
    protected boolean editable;
    protected Rectangle2D windowBounds;
    protected Map dataElementMap;
    protected Map linkMap;
    protected List dataTableList;

    // For generated events
    protected PropertyChangeSupport propChangeSupport = new PropertyChangeSupport(this);
    /**
     * Only cancel() sets this, and nothing in this class resets it.
     */
    protected boolean formCancelled;
    /**
     * True while setModified pushes a value into every table, so propertyChange does not relay
     * each table's own modified event.
     */
    protected boolean updateModified;

    protected String status;
    protected Locale preferredLocale;
    protected String preferredLocaleType;
    /**
     * Zero, the constructor default, keeps auto-save off.
     */
    protected long autoSaveInterval;  // in milliseconds
    protected int navDirection;
    protected boolean autoCalc = true;
    protected boolean noteIndicatorDisp;
    protected int rowLabelsDisplayed = 0;
    protected int colLabelsDisplayed = 0;
    protected String themeName;

    protected List currencyList;
    protected Font font;

    /**
     * Default constructor used for initialization.
     * The forms auto-save feature is turned off by default.
     */
    public DataForm() {
        autoSaveInterval = 0;
        navDirection = 0;
    }

    /**
     * Convenience method for <code>addPropertyChangeListener(String, PropertyChangeListener)</code>
     * where the property name is set to <code>null</code>.
     *
     * @param listener  a <code>PropertyChangeListener</code> listener to add
     * @see DataForm#removePropertyChangeListener(PropertyChangeListener)
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Adds a property change listener for the specified property.
     *
     * @param propName a <code>String</code> naming the property
     * @param listener a <code>PropertyChangeListener</code> listener to add for
     * this property
     *
     * @see DataForm#removePropertyChangeListener(String, PropertyChangeListener)
     * @see DataForm#firePropertyChange(String, Object, Object)
     * @see DataForm#firePropertyChange(PropertyChangeEvent)
     */
    public void addPropertyChangeListener(String propName, PropertyChangeListener listener) {
        propChangeSupport.addPropertyChangeListener(propName, listener);
    }

    /**
     * Tells the <code>RequestProcessorInterface</code>
     * To abandon changes to the form.   Set the
     * <code>cancelled</code> property to <code>true</code>.
     */
    public void cancel() {
        try {
            if (requestProcessor != null) {
                requestProcessor.cancel();
                // The status changes only after the remote cancel has returned.
                setStatus(RB.getStringResource(RB_KEY, "cancelStatus.txt"));
            }
        } catch (RemoteException e) {
            String msg = RB.getStringResource(RB_KEY, "cancel.ex.txt");
            ErrorHandler.getHandler().handleError("ERROR",
                                                  this, e, msg);
        } finally {
            // Set in finally, so the form counts as cancelled even without a request processor or
            // when the remote cancel throws.
            formCancelled = true;
        }
    }

    /**
     * Report a PropertyChangeEvent that has been
     * created.  Report to any registered listeners.
     *
     * @param evt  the PropertyChangeEvent to distribute
     */
    public void firePropertyChange(PropertyChangeEvent evt) {
        propChangeSupport.firePropertyChange(evt);
    }

    /**
     * Report a bound property update to any registered
     * listeners.  No action is taken if the old and new values
     * are equal and non-null.
     *
     * @param propName  the programmatic name of the property that was changed
     * @param oldValue  the old value of this property
     * @param newValue  the new value of this property
     */
    public void firePropertyChange(String propName, int oldValue, int newValue) {
        propChangeSupport.firePropertyChange(propName, oldValue, newValue);
    }

    /**
     * Report a bound property update to any registered
     * listeners. No action is taken if the old and new values
     * are equal and non-null.
     *
     * @param propName a <code>String</code> naming the property to change
     * @param oldValue the <code>Object</code> representing the old value
     * @param newValue the <code>Object</code> representing the new value
     */
    public void firePropertyChange(String propName, Object oldValue, Object newValue) {
        propChangeSupport.firePropertyChange(propName, oldValue, newValue);
    }

    /**
     * Report a bound <code>boolean</code> property update to any registered
     * listeners.  No action is taken if the old and new values are equal and
     * non-null.
     *
     * @param propName the <code>String</code> naming the property to change
     * @param newValue the <code>boolean</code> representing the new value
     */
    public void firePropertyChange(String propName, boolean newValue) {
        // The old value is the negation of the new one, so the pair never matches and listeners
        // are always notified. Callers compare before calling to avoid redundant events.
        propChangeSupport.firePropertyChange(propName, !newValue, newValue);
    }

    /**
     * Retrieve all currencies.
     *
     * @return a <code>Collection</code> of <code>ExrtData</code> values
     * @see DataForm#getCurrencyList()
     * @see DataForm#setCurrencyList(List)
     */
    public Collection getAllCurrencies() {
        // Returns null when no form context is set, and getCurrencyList then has nothing to copy.
        // getDefaultCurrency follows the same rule.
        if (formContext != null){
            return formContext.getAllExchangeRates();
        } else {
            return null;
        }
    }

    /**
     * Retrieve the auto-save interval.
     * @return the auto-save interval in milliseconds
     */
    public long getAutoSaveInterval() {
        return autoSaveInterval;
    }

    /**
     * Returns the number of selected column labels.
     *
     * @return the number of selected column labels
     * @see DataForm#setColumnLabelsDisplayed(int)
     */
    public int getColumnLabelsDisplayed() {
        return colLabelsDisplayed;
    }

    /**
     * Returns currency list established by a call to the method
     * <code>setCurrencyList(List)</code>.  If no currency list is set,
     * create a list of all currencies available in the form context.
     *
     * @return currency list
     * @see DataForm#getAllCurrencies()
     * @see DataForm#setCurrencyList(List)
     */
    public List getCurrencyList() {
        Collection allCurrencies = getAllCurrencies();
        // Copied on the first call that finds currencies. Later calls return the same list until
        // setCurrencyList replaces it, and setting it to null makes the next call copy again.
        if (currencyList == null && allCurrencies != null) {
            currencyList = new ArrayList(allCurrencies);
        }
        return currencyList;
    }

    /**
     * Returns map of currently available tags and data keys which
     * pick up the current FORM data values.  These keys and the
     * values they pick up from the data source are the keys
     * and values which can be used in insertion objects.
     *
     * @return a <code>Map</code>
     * @see DataForm#setDataElementMap(Map)
     */
    public Map getDataElementMap() {
        return dataElementMap;
    }

    /**
     * Returns DataTable list.
     *
     * @return a List of data classes used in the form.
     *
     * @see DataForm#setDataTableList(List)
     */
    public List getDataTableList() {
        return dataTableList;
    }

    /**
     * Get the default currency used by the form.
     *
     * @return the <code>ExrtData</code> default currency
     */
    public ExrtData getDefaultCurrency() {
        if (formContext != null) {
            return formContext.getDefaultExchangeRate();
        } else {
            return null;
        }
    }

    /**
     * Return the font used by the form.
     *
     * @return the font used by the form
     */
    public Font getFont() {
        return font;
    }

    /**
     * Returns the URL link for building the
     * upper level approval note screen.
     *
     * @param accept a <code>boolean</code> flag
     *
     * @return the approval note path
     *
     */
    public String getFormApprovalPath(boolean accept) {
        String URLPath = null;
        // A form context must be set before this call.
        Properties context = formContext.getTFMProperties();
        if (context != null){
            String formApprovalPage = context.getProperty("approval.form.note.page");
            // Accept maps to "O" and reject to "X". For example, page "note.jsp", form ID 12 and
            // accept true give "note.jsp?fid=12&ap=O".
            String acceptValue = "O";
            if (!accept) {
                acceptValue = "X";
            }
            URLPath = formApprovalPage +"?fid="+ formContext.getFormID()+"&ap="+acceptValue;
        }
        return URLPath;
    }

    /**
     * Get the form context for this form.
     *
     * @return a <code>FormContextInterface</code> implementation.
     */
    public FormContextInterface getFormContext(){
        return formContext;
    }

    /**
     * Returns the form's <code>java.util.Map</code> of links.
     *
     * @return the form link map
     */
    public Map getLinkMap() {
        return linkMap;
    }

    /**
     * Retrieve the cursor direction.
     * @return the cursor direction.
     */
    public int getNavigationDirection() {
        return navDirection;
    }

    /**
     * Return the preferred <code>Locale</code> for the form.
     * This may be different from the current locale set in the virtual
     * machine.
     * @return the preferred locale.
     */
    public Locale getPreferredLocale() {
        return preferredLocale;
    }

    /**
     * Return the preferred locale type.
     * @return the preferred locale type
     */
    public String getPreferredLocaleType() {
        return preferredLocaleType;
    }
    /**
     * Get the previous URL.
     * @return a <code>String</code> representation of the previous URL
     */
    public String getPreviousURL(){
        return referAction;
    }

    /**
     * Returns theform's <code>RequestProcessorInterface</code>.
     *
     * @return a <code>RequestProcessorInterface</code> object.
     * @see DataForm#setRequestProcessor(RequestProcessorInterface)
     */
    public RequestProcessorInterface getRequestProcessor() {
        return requestProcessor;
    }

    /**
     * Retrieve the number of columns that are displayed with row labels.
     * @return the number of row labels displayed
     */
    public int getRowLabelsDisplayed() {
        return rowLabelsDisplayed;
    }

    /**
     * Retrieve the status.
     *
     * @return a <code>String</code> representing the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Return the user's theme as specified in the repository.
     *
     * @return User's theme
     */
    public String getUserThemeName() {
        return themeName;
    }

    /**
     * Returns the form's bounds used to track the user's preferred size.
     * @return the window bounds
     */
    public Rectangle2D getWindowBounds() {
        return windowBounds;
    }

    /**
     * Checks if there are any listeners for a specific property.
     *
     * @param   propName the name of the property.
     * @return  <code>true</code> if there are one or more listeners for the given property
     */
    public boolean hasListeners(String propName) {
        return propChangeSupport.hasListeners(propName);
    }

    /**
     * Determine if the table should automatically recalculate after a change in
     * state.
     * @return <code>true</code> if autocalculate enabled; else return false.
     */
    public boolean isAutoCalculateEnabled() {
        return autoCalc;
    }

    /**
     * Retrieves whether the form has been cancelled by a call to
     * <code>cancel()</code>.
     *
     * @return  <code>true</code> if the form has been cancelled
     */
    public boolean isCancelled() {
        return formCancelled;
    }

    /**
     * Test if the form is editable.
     *
     * @return  <code>true</code> if the form is editable
     */
    public boolean isFormEditable() {
        return editable;
    }

    /**
     *  Return true if modified.
     *
     *  @return boolean true if any data table in the form has been modified
     *  @see DataForm#setModified(boolean)
     */
    public boolean isModified(){
        // A null table list counts as unmodified. The loop stops at the first modified table.
        boolean modified = false;
        List dataTableList = getDataTableList();
        // quick check
        if (dataTableList != null){
            Iterator dataIterator = dataTableList.iterator();
            while(dataIterator.hasNext()){
                DataTable data = (DataTable) dataIterator.next();
                if (data.isModified()){
                    modified = true;
                    break;
                }
            }
        }
        return modified;
    }

    /**
     * Retrieve the note indicator setting.
     *
     * @return a <code>boolean</code> flag.
     */
    public boolean isNoteIndicatorDisplayed(){
        return noteIndicatorDisp;
    }

    /**
     * Process a property change notification
     * @param evt the event to process.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "modified" events from DataTable sources are relayed, and the form fires its
        // aggregate value. So a table turning clean while another stays modified still reports
        // true.
        Object obj = evt.getSource();
        if (obj instanceof DataTable) {
            // Skipped during setModified, which fires a single event for the whole form after
            // updating every table.
            if (!updateModified) {
                String propName = evt.getPropertyName();
                if (propName != null && propName.equals("modified")) {
                    firePropertyChange("modified", isModified());
                }
            }
        }
    }
    /**
     * Refresh the form.
     */
    public void refresh() {
        List dataTableList = getDataTableList();
        if (dataTableList != null) {
            Iterator dataIterator = dataTableList.iterator();
            while (dataIterator.hasNext()) {
                DataTable data = (DataTable) dataIterator.next();
                data.refresh();
            }
        }
    }

    /**
     * Updates all links between form datatables
     * based on the link rule.  This only works
     * if the <code>DataTable</code> objects are
     * associated with tables in the spreadsheet
     * and the data has been loaded.  Lastly a
     * data listener should be associated with the
     * data tables.
     *
     */
    public void refreshLinks() {
        // The link map must be set, and each of its values must be a List of Link objects. Null
        // entries are skipped.
        Map links = getLinkMap();

        Iterator linkListIterator = links.values().iterator();
        while(linkListIterator.hasNext()){
             List linkList = (List) linkListIterator.next();
             Iterator linkIterator = linkList.iterator();
             while (linkIterator.hasNext()) {
                  Link link = (Link) linkIterator.next();
                  if (link != null) {
                      link.updateLink();
                  }
             }
        }
    }
    /**
     * Removes a property change listener.  Callers do not have to
     * differentiate between listeners that are primary or who are
     * listening only to specific properties.
     *
     * @param listener  the PropertyChangeListener to be removed
     * @see DataForm#addPropertyChangeListener(String, PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Removes a property change listener for a particular property.  Callers do
     * not have to differentiate between listeners that are primary or who are
     * listening only to specific properties.  To remove a primary listener, use
     * a null string.
     *
     * @param propName a <code>String</code> naming the property
     * @param listener a <code>PropertyChangeListener</code> to be removed
     * @see DataForm#addPropertyChangeListener(String, PropertyChangeListener)
     */
    public void removePropertyChangeListener(String propName, PropertyChangeListener listener) {
        propChangeSupport.removePropertyChangeListener(propName, listener);
    }

    /**
     * Tells the <code>RequestProcessorInterface</code>
     * To reset all changes made to the form since the last save.
     */
    public void revert() {
        // Order matters. The server reverts first, then note cell IDs are read, then each grid
        // reloads its cells before notes are applied and its table model is refreshed.
        try {
            if (requestProcessor != null) {
                requestProcessor.revert();
                long[] cellIDs = null;
                try{
                    // On failure cellIDs stays null, and the per-table updates still run with that
                    // value.
                    cellIDs =  requestProcessor.getNoteCellIDs();
                } catch (RemoteException e){
                    String msg = RB.getStringResource(RB_KEY, "revertNoteCells.ex.txt");
                    ErrorHandler.getHandler().handleError("WARN",
                                                          this, e, msg);
                }
                // update the tables here
                List dataTableList = getDataTableList();
                // A table list must be set, and every table's model must be a
                // GridBucketTableAdapter.
                Iterator tableIterator = dataTableList.iterator();
                while(tableIterator.hasNext()) {
                   DataTable data = (DataTable) tableIterator.next();
                   GridBucketTableAdapter gridModel = (GridBucketTableAdapter) data.getModel();
                   GridBucket gridBucket = gridModel.getGridBucket();
                   if (gridBucket != null){
                       try {
                           // A failed reload is reported, but notes and refresh still run for this
                           // table and the remaining ones.
                           gridBucket.bulkLoadCells();
                       } catch (RemoteException re)  {
                           String msg = RB.getStringResource(RB_KEY, "revertLoadCellsFailed.ex.txt");
                           ErrorHandler.getHandler().handleError("ERROR",
                                                                 this, re, msg);

                       }
                       gridBucket.updateCellsWithNotes(cellIDs);
                    }
                    gridModel.refresh();
                }
                // Clearing the flag after reloading leaves every table clean and fires one
                // form-level event.
                setModified(false);
                setStatus(RB.getStringResource(RB_KEY, "revertStatus.txt"));
            }
        } catch (RemoteException e) {
            String msg = RB.getStringResource(RB_KEY, "revert.ex.txt");
            ErrorHandler.getHandler().handleError("ERROR",
                                                  this, e, msg);
        }
    }

    /**
     * Tells the <code>RequestProcessorInterface</code>
     * to write data to the database.  Set the <code>modified</code>
     * property to <code>false</code>.
     */
    public void save() {
        try {
            if (requestProcessor != null) {
                // The start status is set before the remote call, so it is visible, and logged at
                // INFO, while the save runs.
                setStatus(RB.getStringResource(RB_KEY, "saveStartStatus.txt"));
                requestProcessor.save();
                // Reached only when save() returned normally. A failed save leaves the tables
                // marked modified.
                setModified(false);
                setStatus(RB.getStringResource(RB_KEY, "saveFinishStatus.txt"));
            }

        } catch (RemoteException e) {
            String msg = RB.getStringResource(RB_KEY, "save.ex.txt");
            ErrorHandler.getHandler().handleError("ERROR",
                                                  this, e, msg);
        }
    }

    /**
     * Set the autocalculate property.
     * @param ac <code>true</code> to enable autocalculate,
     * <code>false</code> to disable it.
     */
    public void setAutoCalculateEnabled(boolean ac) {
        if (ac != autoCalc) {
            // The field is updated before firing, so listeners that query the form see the new
            // value.
            autoCalc = ac;
            firePropertyChange("autoCalculateEnabled", autoCalc);
        }
    }

    /**
     * Sets the auto-save interval for periodic saving of data.
     * @param interval the lapsed time between saves in milliseconds.
     */
    public void setAutoSaveInterval(long interval) {
        if (autoSaveInterval != interval) {
            long oldValue = autoSaveInterval;
            autoSaveInterval = interval;
            // Boxed because PropertyChangeSupport offers no long overload.
            firePropertyChange("autoSaveInterval", new Long(oldValue), new Long(autoSaveInterval));
        }
    }

    /**
     * Set the number of column labels to be displayed.
     * @param labels number of column labels to display.
     */
    public void setColumnLabelsDisplayed(int labels) {
        if (labels != colLabelsDisplayed) {
            int oldValue = colLabelsDisplayed;
            colLabelsDisplayed = labels;
            firePropertyChange("columnLabelsDisplayed", oldValue, colLabelsDisplayed);
        }
    }

    /**
     * Set a preferred currency list for display in the currency combo box.
     *
     * @param currList <code>List</code> of currencies.
     * @see DataForm#getAllCurrencies()
     * @see DataForm#getCurrencyList()
     */
    public void setCurrencyList(List currList) {
        // Compared by identity. A different list with equal contents still replaces the current
        // one, but PropertyChangeSupport then drops the event because old and new are equal and
        // non-null.
        if (currList != currencyList) {
            List oldValue = currencyList;
            currencyList = currList;
            firePropertyChange("currencyList", oldValue, currencyList);
        }
    }

    /**
     * Sets <code>Map</code> for associating data
     * keys with some data.  This <code>Map</code> can
     * be used to look-up what is needed to insert
     * into note objects in the <code>RequestProcessor</code>.
     *
     * @param dataMap  a <code>Map</code> of data to use in the form
     * @see DataForm#getDataElementMap()
     */
    public void setDataElementMap(Map dataMap) {
        dataElementMap = dataMap;
    }

    /**
     * Sets a list of the <code>DataTable</code>s
     * used in the a form.  In some cases, these are
     * wrappers for sasdata structure.  Usually,
     * this structure is held on the server
     * so the <code>DataTable</code> it looks like
     * something in the <code>RequestProcessor</code>
     * context. This is most common for spreadsheets.
     * Other situations may require a higher level of
     * coordination as in handling dimension.
     *
     * @param list a <code>List</code> of <code>DataTable</code>
     * @see DataForm#getDataTableList()
     */

    public void setDataTableList(List list) {
        // only change if it's necessary
        if (list != dataTableList) {
            // remove property change from old list, if there was one
            if (dataTableList != null) {
                 // Detaches from the old tables before attaching to the new ones. The form then
                 // relays modified events only from the tables it currently holds.
                 Iterator dataIterator = dataTableList.iterator();
                 while(dataIterator.hasNext()){
                     DataTable data = (DataTable) dataIterator.next();
                     data.removePropertyChangeListener(this);
                 }
            }
            dataTableList = list;
            if (dataTableList != null) {
                 // Every element must be both a DataTable and a DataGeneric, since both casts are
                 // applied.
                 Iterator dataIterator = dataTableList.iterator();
                 while(dataIterator.hasNext()){
                     DataTable data = (DataTable) dataIterator.next();
                     data.addPropertyChangeListener(this);
                 }
            }
        }
    }

    /**
     * Set the font to be used by the form.
     * @param f a <code>Font</code> to be used by the form.
     */
    public void setFont(Font f) {
        if (f != font) {
            Object oldValue = font;
            font = f;
            firePropertyChange("font", oldValue, font);
        }
    }

    /**
     * The FormContext is what holds form protocol
     * with the server.  It is intended to be a transient
     * object, as is the request processor.
     * @param context <code>FormContextInterface</code> object
     */
    public void setFormContext(FormContextInterface context) {
        // No property change event fires here. The same holds for the request processor, link map,
        // data element map and window bounds setters.
        formContext = context;
    }

    /**
     * Sets whether form is editable.  This does not
     * reflect edit privileges.
     *
     * @param e <code>boolean</code> flag
     */
    public void setFormEditable(boolean e) {
        if (e != editable) {
            editable = e;
            firePropertyChange("formEditable", editable);
        }
    }

    /** Sets the form's <code>java.util.Map</code> of links.
     *
     *  @param lMap <code>Map</code> of links
     *  @see DataForm#getLinkMap()
     */
    public void setLinkMap(Map lMap) {
        linkMap = lMap;
    }

    /**
     *  Flag if data tables have been modified.
     *  Handle propagation to data tables.
     *
     *  @param modified true if modified
     *  @see DataForm#isModified()
     */
    public void setModified(boolean modified) {
        // oldValue is the aggregate over all tables. Requesting false clears every table when any
        // is modified. Requesting true marks every table only when none is modified, so if one
        // table is already modified the others keep their state.
        boolean oldValue = isModified();
        // if change, collapse to check and handle events correctly
        if (modified != oldValue){
            try {
                updateModified = true;
                List dataTableList = getDataTableList();
                if (dataTableList != null){
                    Iterator dataIterator = dataTableList.iterator();
                    while(dataIterator.hasNext()){
                        DataTable data = (DataTable) dataIterator.next();
                        data.setModified(modified);
                    }
                }
            } finally {
                // Reset in finally so an exception from a table cannot leave relaying switched
                // off. The event then reports the requested value.
                updateModified = false;
                firePropertyChange("modified", modified);
            }
        }
    }

    /**
     * Sets the direction for traversing tables.
     *
     * @param dir the cursor direction (row-major or column-major)
     */
    public void setNavigationDirection(int dir) {
        if (navDirection != dir) {
            int oldValue = navDirection;
            navDirection = dir;
            firePropertyChange("navigationDirection", oldValue, navDirection);
        }
    }

    /**
     * Set the note indicator display flag.
     *
     * @param disp <code>boolean</code> flag
     */
    public void setNoteIndicatorDisplayed(boolean disp){
        if (noteIndicatorDisp != disp){
            noteIndicatorDisp = disp;
            firePropertyChange("noteIndicatorDisplayed", noteIndicatorDisp);
        }
    }

    /**
     * Set the preferred locale.
     * @param locale a preferred locale.
     */
    public void setPreferredLocale(Locale locale) {
        if (locale != preferredLocale) {
            // The identity check comes first, so equals is reached only with two non-null locales.
            // An equal locale fires nothing.
            if (locale == null || preferredLocale == null || !locale.equals(preferredLocale)) {
                Object oldValue = preferredLocale;
                preferredLocale = locale;
                firePropertyChange("preferredLocale", oldValue, preferredLocale);
            }
        }
    }

    /**
     * Set the type and preferred locale.
     * @param locale a preferred locale.
     * @param type locale type
     */
    public void setPreferredLocale(Locale locale, String type) {
        // Fires when the locale differs, handling null, or when the type is a different reference.
        // Both events are then fired, and PropertyChangeSupport drops any whose old and new values
        // are equal and non-null.
        if (locale != preferredLocale && (locale == null || preferredLocale == null)
                || locale != null && preferredLocale != null && !locale.equals(preferredLocale)
                || preferredLocaleType != type) {
            Object oldValue = preferredLocale;
            Object oldValue2 = preferredLocaleType;
            preferredLocale = locale;
            preferredLocaleType = type;
            firePropertyChange("preferredLocale", oldValue, preferredLocale);
            firePropertyChange("preferredLocaleType", oldValue2, preferredLocaleType);
        }
    }

    /**
     * Read back by getPreviousURL.
     */
    protected String referAction;
    /**
     * Set the previous URL.
     * @param action a URL <code>String</code>
     */
    public void setReferAction(String action){
       referAction = action;
    }

    /**
     * Sets the FORM's <code>RequestProcessorInterface</code>.
     *
     * @param rp <code>RequestProcessorInterface</code>
     * @see DataForm#getRequestProcessor()
     */
    public void setRequestProcessor(RequestProcessorInterface rp) {
        requestProcessor = rp;
    }

    /**
     * Sets the number of row labels to be displayed with each column.
     *
     * @param labels number of labels (dimensions) to display.
     */
    public void setRowLabelsDisplayed(int labels) {
        if (labels != rowLabelsDisplayed) {
            int oldValue = rowLabelsDisplayed;
            rowLabelsDisplayed = labels;
            firePropertyChange("rowLabelsDisplayed", oldValue, rowLabelsDisplayed);
        }
    }

    /**
     * Sets status message.  This sets the
     * <code>status</code> property.
     *
     * @param newStatus a <code>String</code> for a user message
     *
     * @see DataForm#getStatus()
     */
    public void setStatus(String newStatus) {
        // Only a changed message is stored, fired and passed to the error handler at INFO level,
        // so repeating the same status logs nothing.
        if (Util.unequal(newStatus, status)) {
            String oldValue = status;
            status = newStatus;
            firePropertyChange("status", oldValue, status);
            ErrorHandler.getHandler().handleError("INFO", this,
                                                  status);
        }
    }

    /**
     * Set the theme name for the form..
     *
     * @param name  a <code>String</code> with the theme used by the form
     */
    public void setUserThemeName(String name) {
        if (Util.unequal(name, themeName)) {
            String oldValue = themeName;
            themeName = name;
            firePropertyChange("userThemeName", oldValue, themeName);
        }
    }

    /**
     * Sets the <code>DataForm</code>'s window size.
     *
     * @param b a bounding <CODE>Rectangle2D</CODE>
     */
    public void setWindowBounds(Rectangle2D b) {
        windowBounds = b;
    }
}
