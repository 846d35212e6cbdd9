package com.ralnoro.apps.tfm.planning.remote;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.StructureNode;
import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.CompositeKey;
import com.ralnoro.apps.tfm.entity.NotesData;
import com.ralnoro.apps.tfm.entity.NotesHome;
import com.ralnoro.apps.tfm.entity.NotesInterface;
import com.ralnoro.apps.tfm.entity.NotesKey;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.matrix.Dimensions;
import com.ralnoro.apps.tfm.matrix.Operand;
import com.ralnoro.apps.tfm.planning.Form;
import com.ralnoro.apps.tfm.planning.FormContext;
import com.ralnoro.apps.tfm.planning.FormContextInterface;
import com.ralnoro.apps.tfm.planning.FormLocker;
import com.ralnoro.apps.tfm.planning.GridBucket;
import com.ralnoro.apps.tfm.planning.formdef.FormDefinition;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.apps.tfm.util.ServerLogInterface;
import com.ralnoro.text.Message;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Category;
import org.apache.log4j.NDC;

/**
 * This class is responsible for processing all remote requests.  An instance of
 * this class is really a proxy object for the real suite of objects responsible
 * for the work required.
 * <p>
 * This class is one of the <code>UnicastRemoteObject</code> s.
 */
public class RequestProcessor extends UnicastRemoteObject
        implements RequestProcessorInterface, NotesInterface, Unreferenced {

  private transient boolean cleanedUp;

    /**
     *  Preloaded resource bundle key prefix for this class;
     */
    public static final String RB_KEY = "RequestProcessor.";
    static Category cat =
        Category.getInstance("com.ralnoro.apps.tfm.planning.remote.RequestProcessor");


    protected transient Controller remoteController;
    protected transient String sessionID;

    protected transient TFMContext tfmContext;

    /**
     *  No argument constructor, necessary for RMI.
     *
     */
    public RequestProcessor() throws RemoteException {
        // needed for rmi
    }


  /**
   * Main <code>RequestProcessor</code> constructor that is normally used.
   * @param port              int port on waiting for a request.
   * @param sessionID         <code>String</code> id for this session.
   * @param controller        <code>Controller</code> used to get the tfm context info.
   * @throws RemoteException
   * @see #RequestProcessor(String, Controller)
   */
  public RequestProcessor(int port, String sessionID, Controller controller)
            throws RemoteException {
        // Exports this object for remote calls on the given port.
        super(port);
        this.sessionID = sessionID;
        remoteController = controller;

        tfmContext = remoteController.getTFMContext();

        remoteController.addSession(sessionID);

        // Makes this processor the user's synchronization object, so the notifyAll in cleanup
        // reaches its waiters. getUser() is not null-checked here, so construction fails if the
        // context has no user for sessionID.
        getUser().setSynchronizationObject(this);
    }

  /**
   * Constructs a <code>RequestProcessor</code> using dynamic ports.
   * @param sessionID   <code>String</code> id for this session.
   * @param controller  <code>Controller</code> used to get the tfm context info.
   * @throws RemoteException <code>RemoteException</code> if it won't process
   * @see #RequestProcessor(int, String, Controller)
   */
  public RequestProcessor(String sessionID, Controller controller)
            throws RemoteException {
        // Port 0 lets RMI export the object on any free port.
        this(0, sessionID, controller);
    }

  /**
   * Cancel the form; forcibly unlock the form in the <code>FormLocker</code>.
   * @throws RemoteException If application cannot make a remote method invocation.
   */
  public void cancel() throws RemoteException {
    User user = getUser();
    // Every exit of this and the similar note methods pops exactly what pushUserID pushed,
    // including the early returns, to keep this thread's NDC balanced.
    pushUserID(user);

    Form form = getForm();
    if (form != null) {
      form.cancel();
    }
    popUserID(user);
  }

  /**
   * Runs at most once: removeSession, saveAndCleanup and unreferenced all end here, and the
   * synchronized check of cleanedUp keeps a second caller from releasing the form or removing the
   * session again.
   */
  private synchronized void cleanup() {
        User user = getUser();
        pushUserID(user);

    if (!cleanedUp) {
      cleanedUp = true;
            updateFormStatus();

      remoteController.removeSession(sessionID);

      // Wakes any thread waiting on this object, which the constructor made the user's
      // synchronization object.
      notifyAll();
    }
        popUserID(user);
    }

    /**
   * Returns the url to drill target to run for the specified cell.
   * It should return empty string ("") if nothing to run.
   * @param key         <code>String</code> property key prefix; ".URL" is
   *      appended to look up the url.
   * @param cellID      <code>long</code> cell id.
     * @return            <code>String url</code> url.
   */
    public String doDrill(String key, long cellID, int row, int column) {
    User user = getUser();

        // Stays empty when the session has no user.
        String url = "";

        if (user != null) {
      pushUserID(user);
            Form form = user.getForm();
            Operand operand = (Operand)form.getOperand();
            Dimensions dims = operand.getDimensions();
            String[] dimNames = dims.getDimNames();
            String[] dimValues = new String[dimNames.length];

            url = getProperty(key + ".URL");

            // Builds base?dim=value&...&_userid_=...&_value_=...; e.g. dims Account and Period
            // with values A1 and Q1, user u, form F id 7, row 2, column 3 give
            // base?Account=A1&Period=Q1&_userid_=u&_formname_=F&_formid_=7&_row_=2&_column_=3&_value_=<cell
            // value>.
            StringBuffer sb = new StringBuffer(url);
            sb.append("?");
            for (int idx = 0; idx < dimNames.length; idx++) {
                dimValues[idx] = operand.getCurrentDimName(cellID, dimNames[idx]);
                sb.append(dimNames[idx]);
                sb.append("=");
                sb.append(dimValues[idx]);
                sb.append("&");
            }//end for

            // Append extra info.
            sb.append("_userid_=");
            sb.append(user.getID());
            sb.append("&_formname_=");
            sb.append(form.getName());
            sb.append("&_formid_=");
            sb.append(form.getID());
            sb.append("&_row_=");
            sb.append(String.valueOf(row));
            sb.append("&_column_=");
            sb.append(String.valueOf(column));
            sb.append("&_value_=");
            sb.append(operand.getValue(cellID));

            url = sb.toString();
      popUserID(user);
        }

        return url;
    }//end doDrill

    /**
     *  Locate note.
     *
     *  @param cellID           Cell ID.
     */
    private List findAllNotes(long cellID) {
    User user = getUser();
    pushUserID(user);

    Form form = getForm();
    if (form == null) {
      popUserID(user);
      return null;
    }

    NotesHome home = form.getNotesHome();

    List allNotes = home.findAllNotesOnFormForCell(form.getID(), cellID);

    popUserID(user);
    return allNotes;
  }

    /**
     *  Locate note.
     *
     *  @param cellID           Cell ID.
     */
    private NotesData findNote(long cellID) {
    User user = getUser();
    pushUserID(user);

    Form form = getForm();
    if (form == null) {
      popUserID(user);
      return null;
    }

    NotesHome home = form.getNotesHome();

    NotesKey key = new NotesKey(form.getID(), cellID);

    NotesData data = (NotesData) home.findByPrimaryKey(key);

    popUserID(user);
    return data;
  }

    /**
     *  Return descendent list without all the extraneous
     *  structural info.
     *
     *  @param dim                  Dimension.
     *  @param nodeID               Node ID.
     */
    public List getDescendentNodeIDList(String dim, String nodeID) {
        Structure struct = getStructure();
        if (struct == null) {
            // null means no structure is available. null is also returned below when nodeID is not
            // found in dim.
            return null;
        }

        StructureNode subsetNode = struct.getNodeFromNodeID(dim, nodeID);
        if (subsetNode != null) {
            List subsetList = struct.getDescendentNodeList(dim, subsetNode);
            List nodeList = new ArrayList(subsetList.size());
            Iterator nodeIterator = subsetList.iterator();
            while (nodeIterator.hasNext()) {
                StructureNode node = (StructureNode) nodeIterator.next();
                // Copies only the ID, level and description, so the returned list holds none of
                // the other structural data of the original nodes.
                node = new StructureNode(node.getNodeID(), node.getLevel(), node.getDescription());
                nodeList.add(node);
            }
            return nodeList;
        } else {
            return null;
        }
    }

    /**
     *  Public accessor for the <code>Form</code> assigned to the User object.
     *
     *  This method issues a NDC is one has not been set.
     */
    public Form getForm() {
        Form f = null;
        User user = null;
        boolean userPushed = false;
        int id = -1;
        try {
            user = getUser();
            if (user != null) {
                // Pushes the user ID only when it is not already on top of the NDC. Callers that
                // have already called pushUserID therefore get no second entry, and the one pop
                // below stays balanced.
                String ndcUser = NDC.peek();
                if (!ndcUser.equals(user.getID())) {
                    NDC.push(user.getID());
                    userPushed = true;
                }
                f = user.getForm();
                id = f.getID();
            }//end if
        } catch (Exception e) {
            String msg = RB.getStringResource(RB_KEY, "getForm.ex.txt"); //$NON-NLS-1$
            // id leaves -1 only once the form was read, so the message that shows the ID is used
            // just when an ID is known.
            if (id != -1) {
                msg = RB.getStringResource(RB_KEY, "getFormShowID.ex.txt"); //$NON-NLS-1$
            }
            cat.error(Message.format(msg, new Integer(id)), e);
        }
        // Runs after the catch, so the conditional push is undone even when an exception was
        // logged.
        if (userPushed) {
            NDC.pop();
        }
        return f;
    }//end getForm

    /**
   * Load a <code>FormContext</code> with information from EJB and return it.
     *
     *  Used by ClientController when loading the form.
     *
   * @return <code>FormContext</code> object.
   * @see FormContextInterface
     */
  public FormContextInterface getFormContext() {

    FormContext formContext = new FormContext();
        User user = getUser();
    pushUserID(user);

        if (user != null) {
            formContext.setUserID(user.getID());
            formContext.setUserPreferences(user.getPreferences());
            formContext.setUserLocale(user.getLocale());
        }

    Form form = getForm();

    FormDefinition formDefinition;
    boolean calcAll = false;
        if (form != null) {
      formDefinition = form.getFormDefinition();
      formContext.setFormDef(formDefinition.getFormDef());
      formContext.setFormID(form.getID());

      formContext.setAllExchangeRates(form.allExchangeRates());
      formContext.setDefaultExchangeRate(form.defaultExchangeRate());
      formContext.setOrganizationDescription(form.getFormNode().getOrganization().getDescription());
      formContext.setOrganizationName(form.getFormNode().getOrganization().getID());
            calcAll = formDefinition.getCalculateAll();
    }//end if
    Properties tfmProps = new Properties();
    // TFMContext is used as a Map of properties here and in getProperty.
    tfmProps.putAll(tfmContext);
    // CALCULATE_ALL stays "false" when there is no form. The copy keeps the client's properties
    // apart from the shared context.
    tfmProps.put("CALCULATE_ALL", String.valueOf(calcAll));
    formContext.setTFMProperties(tfmProps);

        if (tfmContext != null) {
            formContext.setServerLog(tfmContext.serverLog());
        }

        popUserID(user);
    return formContext;
  }

  /**
   * Returns list of all <code>NotesData</code> that are "global" notes to
   *      the <code>Form</code>.
   * @return list of global <code>NotesData</code>.
   * @see NotesData
   */
  public List getFormNotes() {

    // No NDC entry is pushed here beyond what getForm pushes itself.
    Form form = getForm();
    if (form == null) {
      return null;
    }

    NotesHome home = form.getNotesHome();

    return home.findGlobalNotesOnForm(form.getID());
  }

  public String getFullName(String userid)
            throws RemoteException {
        PasswordData pd = MU.getPasswordDataByUserid(tfmContext, userid);
    if (pd == null) {
      // null when no password record exists for userid.
      return null;
    }
    return pd.fullname;
  }

  public GridBucket getGridBucket(String gridName, List qualifiers) {
    GridBucket gb = null;
    User user = null;
    try {
      Form form = getForm();
            Map prefs = null;
            user = getUser();
            if (user != null) {
                prefs = user.getPreferences();
        NDC.push(user.getID());

            }//end if
            gb = form.getGridBucket(gridName, qualifiers, prefs);
      // Marks which cells of the bucket carry notes. Any exception in building the bucket is
      // logged and null is returned.
      gb.updateCellsWithNotes(getNoteCellIDs());
    } catch (Exception e) {
      cat.error(RB.getStringResource(RB_KEY, "getGridBucket.ex.txt"), e); //$NON-NLS-1$
    }

        // Pops only when the push above happened, which needs the same non-null user.
        if (user != null) {
    NDC.pop();
  }

    return gb;
  }

  /**
   * Returns <code>List</code> of <code>NotesData</code> objects for the given <code>cellID</code>.
   * @param cellID
   * @return list of notes for cell.
   * @see NotesData
   */
  public List getNote(long cellID) {
    return findAllNotes(cellID);
  }

  /**
   * Return cell id's for cells with notes on the <code>Form</code>.
   *
   * @return array of type long with cell ids.
   */
  public long[] getNoteCellIDs() {
    User user = getUser();
    pushUserID(user);

    Form form = getForm();
    if (form == null) {
      popUserID(user);
      return null;
    }

    NotesHome notesHome = form.getNotesHome();

    long[] cellIDs = notesHome.findCellIdsForNotesOnForm(form.getID());

    popUserID(user);
    return cellIDs;
  }

  /**
   * Get a property (from TFM) used to configure the GUI.
   * @param key         <code>String</code> property name.
   * @return value      <code>null</code> if none found.
   */
    public String getProperty(String key) {
        return tfmContext.getProperty(key);
    }

    /**
     *  Get server log, used by client tracker to communicate over http.
     *
     */
    public ServerLogInterface getServerLog() {
        return tfmContext.serverLog();
    }

  /**
   * Public accessor for the <code>Structure</code> assigned to this
     * <code>Form</code>.
     *
     * This method issues a NDC is one has not been set.
     *
   * @return <code>Structure</code> or <code>null</code> if none set
   * @see #getForm
   */
  public Structure getStructure() {
    Structure s = null;
        User user = null;
    try {
            user = getUser();
            if (user != null) {
        NDC.push(user.getID());
      }
      Form form = getForm();
      if (form != null) {
        s = form.getStructure();
      }
    } catch (Exception e) {
      cat.error(RB.getStringResource(RB_KEY, "getStructure.ex.txt"), e);
    }
        if (user != null) {
      NDC.pop();
    }
    return s;
    }

  /**
   * Get the <code>TFMContext</code> from the Controller EJB.
   *
   * @return <code>TFMContext</code> object.
   */
    public TFMContext getTFMContext() {
        return tfmContext;
    }

  /**
   * Get the User object from the EJB.
     *
     * <p>
     *
     * This <code>RequestProcessor</code> should always have a <code>User</code>
   * that is logged in.  (Controller.login())
   *
   * @return <code>User</code> object.
   */
  public User getUser() {
    // Returns null when no user is logged in with this session ID. Several callers dereference the
    // result directly.
    User user = tfmContext.getUsers().getUserWithSession(sessionID);
        return user;
  }

  /* (non-Javadoc)
   * @see com.ralnoro.apps.tfm.planning.remote.RequestProcessorInterface#getUserID()
   */
  public String getUserID() throws RemoteException {
    return getUser().getID();
  }

  /**
     * Return user's locale.
     *
     */
    public Locale getUserLocale() {
        User user = getUser();
        return user.getLocale();
    }

  public String getUserPreference(String key)
            throws RemoteException {
    return getUser().getPreference(key);
  }

    public Map getUserPreferences() {
        return getUser().getPreferences();
    }


    /**
     *  Check to see if the current session is still
     *  valid.
     *
     *  Also saves client host.
     *
     */
    public boolean isValidSession() {
        User user = getUser();
        if (user == null) {
            return false;
        }
        NDC.push(user.getID());
        try {
            // Throws ServerNotActiveException when not called through RMI. The session is then
            // still reported valid, but no client host is recorded.
            String clientHost = RemoteServer.getClientHost();
            String msg = RB.getStringResource(RB_KEY, "validSession.txt"); //$NON-NLS-1$
            cat.info(Message.format(msg, user.getID(), user.getFullName(), clientHost));
            user.setClientHost(clientHost);
        } catch (ServerNotActiveException e) {
        }
        if (user != null) {
            NDC.pop();
        }
        return true;
    }

    /**
     *  Pop the NDC id, used for tracing.
     *
     * @param user              <code>User</code> object.
     */
    protected void popUserID(User user) {
        if (user != null) {
            NDC.pop();
        }
    }

    /**
     *  Push the NDC id, used for tracing.
     *
     * @param user              <code>User</code> object.
     */
    protected void pushUserID(User user) {
        if (user != null) {
            NDC.push(user.getID());
        }
    }



    /**
     *  Remove note.
     *
     *  @param cellID           cell ID.
     */
    public void removeNote(long cellID) {
    User user = getUser();
    pushUserID(user);

    NotesData searchNote = findNote(cellID);
    if (searchNote == null) {
      popUserID(user);
      return;
    }

    // Marks the note as removed rather than deleting it. A cell with no note is ignored.
    searchNote.setRemoved(true);

    popUserID(user);
  }


    /**
     *  Remove multiple notes.
     *
     * @param cellIDList        list of cells to remove notes.
     */
  public void removeNotes(List cellIDList)
            throws RemoteException {
        User user = getUser();
    pushUserID(user);
    


    Form form = getForm();
    if (form == null) {
      popUserID(user);
      return;
    }
    if (cellIDList == null) {
      popUserID(user);
      return;
    }
    Integer formID = new Integer(form.getID());

    NotesHome home = form.getNotesHome();

    Iterator iter = cellIDList.iterator();
    while (iter.hasNext()) {
      // Elements of cellIDList must be Long. Cells without a note are skipped.
      Long cellID = (Long)iter.next();
      Object key = new CompositeKey(formID, cellID);
      NotesData data = (NotesData) home.findByPrimaryKey(key);
      if (data != null) {
        data.setRemoved(true);
      }
    }

    popUserID(user);
  }


  /**
   * Called from the client to remove the last reference to the this controller.
   * Does not do any data cleaning.
   */
  public void removeSession() throws RemoteException {
    // Also reached through unreferenced(). Only the first call takes effect.
    cleanup();
  }

  /**
   * Revert the form to the last saved version, then close the form forcibly
   * unlocking it.
   */
  public void revert() throws RemoteException {
        User user = getUser();
    pushUserID(user);

    Form form = getForm();
    if (form != null) {
      form.revert();
    }
    popUserID(user);
  }

  public void save() throws RemoteException {
    User user = getUser();
    pushUserID(user);

    Form form = getForm();
    if (form != null) {
      form.save();
    }
        popUserID(user);
  }

  /**
   * Save the form with current modifications.  Close the form unlocking it.
   */
  public void saveAndCleanup() throws RemoteException {

    Form form = getForm();
    if (form != null) {
      // The form is closed before cleanup, so updateFormStatus in cleanup works on the closed
      // form.
      form.close();
    }

    cleanup();
  }

    /**
     *  Set user preferences.
     *
     *  @param key              Key.
     *  @param value            Value.
     */
    public void setUserPreference(String key, String value) {
        User user = getUser();
    user.setPreference(key, value);
    }

  /**
   * This RequestProcessor has become unreferenced - probably the client machine
   * has been shutdown without saying so.  As a precaution, update its status
   * in the FormLocker and remove the user session from the Controller.
   */
  public void unreferenced() {
    cleanup();
  }

  /**
     * Update form status to reflect that it is being released by the user.
     *
   * @see FormLocker
   */
    private void updateFormStatus() {

    Form form = getForm();
    if (form == null) {
      return;
    }

        // Read before release() so the unlock decision uses the form's state before the form is
        // released.
        boolean readonly = form.isReadonly();
    // close the form
    form.release();

    // Notify the FormLocker that the current Form is no longer being edited
    // ONLY if the form is open for EDITING.
    FormLocker fl = tfmContext.getFormLocker();
    if (fl == null) {
      return;
    }
    try {

      // Only forms opened for editing are unlocked in the FormLocker. A RemoteException from the
      // unlock is printed and does not stop cleanup.
      if (!readonly) {
        fl.unlock(form.getID(), getUserID());
      }
    } catch (RemoteException re) {
      re.printStackTrace();
    }
  }

    /**
     *  Update note.
     *
     *  @param cellID           Cell ID.
     *  @param text             Text of note.
     */
    public void updateNote(long cellID, String text)
            throws RemoteException {
    User user = getUser();
    pushUserID(user);

    NotesData searchNote = findNote(cellID);
    // An existing note for the cell has only its text replaced. Otherwise a new note is created
    // below with the current user as author.
    if (searchNote != null) {
      searchNote.setText(text);
      popUserID(user);
      return; // done updating.
    }


    Form form = getForm();
    if (form == null) {
      popUserID(user);
      return;
    }

    NotesHome notesHome = form.getNotesHome();
    notesHome.create(form.getID(), cellID, "C", text, getUserID());
    popUserID(user);
  }


}
