/*
 * Boots the application by building a TFMContext from a properties file plus extra boot
 * properties, then bringing up the remote process launcher, entity tables, function support,
 * timer, e-mail settings and process tree in a fixed order. Every step after setup reads
 * tfmContext, so setup must run first. Problems that make the system unusable go through abort,
 * which logs a fatal message and throws RuntimeException, so construction stops at that step.
 * loadEntities and preload share the errCount field to collect table load failures before deciding
 * whether to abort.
 */
package com.ralnoro.apps.tfm;

import com.ralnoro.apps.tfm.entity.BucketData;
import com.ralnoro.apps.tfm.entity.BucketHome;
import com.ralnoro.apps.tfm.entity.CycleHome;
import com.ralnoro.apps.tfm.entity.DefineHome;
import com.ralnoro.apps.tfm.entity.DriversHome;
import com.ralnoro.apps.tfm.entity.ElementHome;
import com.ralnoro.apps.tfm.entity.FormHome;
import com.ralnoro.apps.tfm.entity.HistoryHome;
import com.ralnoro.apps.tfm.entity.Home;
import com.ralnoro.apps.tfm.entity.MbcatHome;
import com.ralnoro.apps.tfm.entity.MetaStructHome;
import com.ralnoro.apps.tfm.entity.Namer;
import com.ralnoro.apps.tfm.entity.NotesHome;
import com.ralnoro.apps.tfm.entity.PasswordHome;
import com.ralnoro.apps.tfm.entity.PersistInterval;
import com.ralnoro.apps.tfm.entity.ProcessHome;
import com.ralnoro.apps.tfm.entity.PsparmHome;
import com.ralnoro.apps.tfm.entity.UserOrgHome;
import com.ralnoro.apps.tfm.functions.FuncUtil;
import com.ralnoro.apps.tfm.planning.remote.RunRemoteCommand;
import com.ralnoro.apps.tfm.process.TFMTree;
import com.ralnoro.text.Message;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * TFMSystem aggregates all the entities and services required to run the
 * application system. Once declared, the system is initialized.
 * The order of declaration and initialization reflects certain
 * dependencies among the components of the system.
 */
public class TFMSystem {
  /**
   * Shared logger for the info messages, the warnings and the fatal message logged before each
   * abort.
   */
  static Category cat = Category.getInstance(TFMSystem.class.getName());

  /**
   * Prefix joined to resource-bundle keys, e.g. "TFMSystem." + "abort.preload.txt" gives the full
   * key.
   */
  public static final String RB_KEY = "TFMSystem.";

  /**
   * Created by setup from the properties file name; setTFMContext can replace it.
   */
  protected TFMContext tfmContext;

  /**
   * Only preload increments it, and loadEntities resets it to zero before loading.
   */
  private transient int errCount;	// counts load failures during loadEntities()

  public TFMSystem() {
  }

   /**
     * Aggregates and initializes the services of the system
     * using properties taken from the properties file
     *
     * @param  propertiesFileName refers to the name of the file from which
     * the system properties can be found
     */

 public TFMSystem(String  propertiesFileName) {
    // Passes an empty set of extra properties, so only the file's values apply.
    this(propertiesFileName, new Properties());
 }

  /**
     * Aggregates and initializes the services of the system
     * using properties taken from the properties file and augmented with the properties
     * from "artificialProperties."
     *
     * @param  propertiesFileName refers to the name of the file from which
     * the system properties can be found
     * @param  artificialProperties properties that are superimposed on the
     * ones read from the properties file
     */
  public TFMSystem (String  propertiesFileName, Properties artificialProperties) {

    // The order of these steps is significant. Many services depend
    // on other services already being initialized.
    setup(propertiesFileName, artificialProperties);
    // Runs right after setup, so the remote launcher is registered in the context's hashtable
    // before the entities and the process tree load.
    ckremote();
    loadEntities();
    runtimeInit();
    cktimer();
    ckEmail();
    loadTFMTree();
  }

  /**
   * Uses the generic pre-load abort text for failures that have no more specific message.
   */
  private void abort() {
    String msg = RB.getStringResource(RB_KEY, "abort.preload.txt");
    abort(msg);
  }

  private void abort(String sub) {
    // The subject text sub is inserted into the aborting message template, and the result is both
    // logged as fatal and used as the exception message.
    Message m = new Message(RB.getResources(), RB_KEY + "error.aborting.txt");
    String s = m.toString(sub);

    cat.fatal(s);
    throw new RuntimeException(s);
  }

  private void ckEmail() {
    // Does the system have the e-mail address needed to send alert notifications?
    // (Note, this only checks for present, not well formed.)
    int errCount = 0;
    String smtpHost = tfmContext.getProperty("smtp.host");
    if (smtpHost != null) {
      smtpHost = smtpHost.trim();
    }
    // Trimming and then mapping "" to null makes a blank or whitespace-only value behave like a
    // missing one, e.g. "  " becomes null.
    if ("".equals(smtpHost)) {
      smtpHost = null;
    }
    // A missing host only logs warnings, leaving e-mail alerts off without stopping startup; the
    // two address checks below run only when a host is set.
    if (smtpHost == null) {
      cat.warn(Message.format(RB.getResources(), RB_KEY + "property.missing.txt", "smtp.host"));
      cat.warn(Message.format(RB.getResources(), RB_KEY + "no.email.txt", "smtp.host"));
    }
    else {
      // Compared exactly against the shipped default host text, and a match counts as an error.
      if (smtpHost.equals("Foo.Bar.acme.com")) {
        // Still the shipped default; the system cannot tolerate it.
        cat.fatal(Message.format(RB.getResources(), RB_KEY + "still.default.txt", "smtp.host"));
        errCount++;
      }
      String adminEmail = tfmContext.getProperty("admin.email");
      if (adminEmail != null) {
        adminEmail = adminEmail.trim();
      }
      if ("".equals(adminEmail)) {
        adminEmail = null;
      }
      if (adminEmail == null) {
        cat.fatal(Message.format(RB.getResources(), RB_KEY + "property.missing.txt", "admin.email"));
        errCount++;
      }
      else if (adminEmail.equals("Foo.Bar@acme.com")) {
        // Still the shipped default; the system cannot tolerate it.
        cat.fatal(Message.format(RB.getResources(), RB_KEY + "still.default.txt", "admin.email"));
        errCount++;
      }
      String errorEmail = tfmContext.getProperty("error.notification.addresses");
      if (errorEmail != null) {
        errorEmail = errorEmail.trim();
      }
      if ("".equals(errorEmail)) {
        errorEmail = null;
      }
      if (errorEmail == null) {
        cat.fatal(Message.format(RB.getResources(), RB_KEY + "property.missing.txt", "error.notification.addresses"));
        errCount++;
      }
      else if (errorEmail.equals("Foo.Bar@acme.com")) {
        // Still the shipped default; the system cannot tolerate it.
        cat.fatal(Message.format(RB.getResources(), RB_KEY + "still.default.txt", "error.notification.addresses"));
        errCount++;
      }
    }
    // Every problem is logged first, and then a single abort reports them together.
    if (errCount > 0) {
      abort(RB.getStringResource(RB_KEY, "abort.email.txt"));
    }
  }

    // Loads the notes parm ("N" + bucket name without its first character) for every bucket.
  private void cknotes(){
        // Reuses the cached BucketHome class, resolving it by name on first use.
        BucketHome bucketHome = (BucketHome) tfmContext.entity().getHome(bucketHomeClass != null ? bucketHomeClass : (bucketHomeClass = loadClass("com.ralnoro.apps.tfm.entity.BucketHome")), "BUCKET");
        Iterator iter = bucketHome.iterator();
        while (iter.hasNext()) {
            BucketData bucketData = (BucketData) iter.next();
            String bucketName = bucketData.name;
            // Replaces the first character of the bucket name with "N", e.g. bucket "B12" gives
            // note name "N12"; an empty bucket name makes substring(1) throw.
            String noteName = new StringBuffer("N").append(bucketName.substring(1)).toString();
            // A new NotesHome is created for each bucket, and load is called on it with the
            // derived name.
            NotesHome nh = new NotesHome(tfmContext);
            nh.load(noteName);
        }
    }


  private void ckremote() {
      String rrcKey = "RunRemoteCommand";
      String enabledKey = "process.launcher.enabled";
      String enabledVal = tfmContext.getProperty(enabledKey);
      String hostKey = "process.launcher.host";
      String hostVal = tfmContext.getProperty(hostKey);
      // Boolean.valueOf yields false for null or for any text other than "true" (case ignored), so
      // an absent property leaves the launcher off.
      boolean isEnabled = Boolean.valueOf(enabledVal).booleanValue();
      if (isEnabled) {
        try {
          RunRemoteCommand rrc = new RunRemoteCommand(tfmContext);
          // Stored before initialize runs, so the entry stays in the hashtable even if initialize
          // throws.
          tfmContext.getHashtable().put(rrcKey, rrc);
          rrc.initialize();
          if (cat.isInfoEnabled()) {
              cat.info(Message.format(RB.getResources(), "TFMSystem.info.process.txt", hostVal));
          } 
        } 
        catch (NotBoundException nbe) {
            // Lookup and remote failures only log a warning; startup goes on without a working
            // launcher.
            cat.warn(Message.format(RB.getResources(), "TFMSystem.warn.process.txt", hostVal), nbe);
        }
        catch (RemoteException re) {
            cat.warn(Message.format(RB.getResources(), "TFMSystem.warn.process.txt", hostVal), re);
        }
      }
  }

    // Touches the context's timer so it is set up during startup.
    private void cktimer() {
        // Called only for its side effect; the returned timer is discarded.
        tfmContext.getTimer();
    }


 /**
  * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the caching expressions
  * in loadEntities and cknotes need no try blocks.
  */
 static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  public TFMContext getTFMContext() {
    return tfmContext;
  }

  /**
   * Each of these Class fields stays null until its first use, when loadClass resolves it by name;
   * later uses reuse the cached value.
   */
  static Class passwordHomeClass;
  static Class userOrgHomeClass;
  static Class defineHomeClass;
  static Class driversHomeClass;
  static Class metaStructHomeClass;
  static Class processHomeClass;
  static Class elementHomeClass;
  static Class bucketHomeClass;
  static Class formHomeClass;
  static Class cycleHomeClass;
  static Class mbcatHomeClass;
  static Class psparmHomeClass;
  static Class historyHomeClass;

    private void loadEntities() {
    Iterator iterator = null;
    errCount = 0;

    // Both properties are required; a null or whitespace-only value prints a message to standard
    // error and aborts.
    String[] defKeys = { "user.table", "tfm.system.admin.id" };
    String[] defVals = new String[defKeys.length];
    for (int i=0; i<defKeys.length; i++) {
      String key = defKeys[i];
      String val = tfmContext.getProperty(key);
      if (val == null || val.trim().length() < 1) {
        String emsg = new StringBuffer()
          .append("tfm.properties: ")
          .append(key)
          .append(" must have a value")
          .toString();
        System.err.println(emsg);
        abort();
      }
      defVals[i] = val;
    }
    // The user table name comes from configuration, unlike the fixed table names used below.
    String pwfile = defVals[0]; // user data file
    String admin = defVals[1];  // admin user

    // preload counts a failed table load instead of aborting at once, so every table is tried
    // before the single check further down.
    PasswordHome passwordHome = (PasswordHome) preload(passwordHomeClass != null ? passwordHomeClass : (passwordHomeClass = loadClass("com.ralnoro.apps.tfm.entity.PasswordHome")), pwfile);

    UserOrgHome userOrgHome = (UserOrgHome) preload(userOrgHomeClass != null ? userOrgHomeClass : (userOrgHomeClass = loadClass("com.ralnoro.apps.tfm.entity.UserOrgHome")), "USERORG");

    DefineHome defineHome = (DefineHome) preload(defineHomeClass != null ? defineHomeClass : (defineHomeClass = loadClass("com.ralnoro.apps.tfm.entity.DefineHome")), "DEFINE");

    DriversHome driversHome = (DriversHome) preload(driversHomeClass != null ? driversHomeClass : (driversHomeClass = loadClass("com.ralnoro.apps.tfm.entity.DriversHome")), "DRIVER");

    MetaStructHome metaStructHome = (MetaStructHome) preload(metaStructHomeClass != null ? metaStructHomeClass : (metaStructHomeClass = loadClass("com.ralnoro.apps.tfm.entity.MetaStructHome")), "STRUCT");

    // Fetched with getHome rather than preload, so a load failure for this table does not add to
    // errCount.
    ProcessHome processHome = (ProcessHome) tfmContext.entity().getHome(processHomeClass != null ? processHomeClass : (processHomeClass = loadClass("com.ralnoro.apps.tfm.entity.ProcessHome")), "PROCESS");

    ElementHome elementHome = (ElementHome) preload(elementHomeClass != null ? elementHomeClass : (elementHomeClass = loadClass("com.ralnoro.apps.tfm.entity.ElementHome")), "ELEMENT");

    BucketHome bucketHome = (BucketHome) preload(bucketHomeClass != null ? bucketHomeClass : (bucketHomeClass = loadClass("com.ralnoro.apps.tfm.entity.BucketHome")), "BUCKET");

    FormHome formHome = (FormHome) preload(formHomeClass != null ? formHomeClass : (formHomeClass = loadClass("com.ralnoro.apps.tfm.entity.FormHome")), "FORM");

    CycleHome cycleHome = (CycleHome) preload(cycleHomeClass != null ? cycleHomeClass : (cycleHomeClass = loadClass("com.ralnoro.apps.tfm.entity.CycleHome")), "CYCLE");

    MbcatHome mbcatHome = (MbcatHome) preload(mbcatHomeClass != null ? mbcatHomeClass : (mbcatHomeClass = loadClass("com.ralnoro.apps.tfm.entity.MbcatHome")), "MBCAT");

    PsparmHome psparmHome = (PsparmHome) preload(psparmHomeClass != null ? psparmHomeClass : (psparmHomeClass = loadClass("com.ralnoro.apps.tfm.entity.PsparmHome")), "PSPARM");



    // Aborts with the generic message if any preloaded table failed.
    if (errCount > 0) {
      abort();
    }

    // This getHome call passes no table name, unlike the calls above.
    HistoryHome historyHome = (HistoryHome)  tfmContext.entity().getHome(historyHomeClass != null ? historyHomeClass : (historyHomeClass = loadClass("com.ralnoro.apps.tfm.entity.HistoryHome")));

    // Load the admin user
    new User(tfmContext, admin);

    if (errCount > 0) {
      abort();
    }

    // Reached only when every preloaded table succeeded, since abort throws.
    new PersistInterval(tfmContext);

    Namer.initialize(tfmContext);

  } // loadEntities()


  void loadTFMTree() {
    // Stored in the context before initialize runs, so the tree is already reachable through
    // tfmContext during initialization.
    TFMTree tfmtree = new TFMTree(tfmContext);
    tfmContext.setTFMTree(tfmtree);
    tfmtree.initialize();
   }

  // one-time entity loading for use by TFMSystem

  private Home preload(Class cls, String tbl) {
    Home home = tfmContext.entity().getHome(cls, tbl);
    // The home is returned even when its load failed; the caller decides when to abort by checking
    // errCount.
    if (home.loadFailed()) {
      errCount++;
    }
    return home;
  }


  private void runtimeInit() {
    try {
      // A SQLException here is fatal: it is logged with its stack trace and the system aborts.
      FuncUtil.initialize(tfmContext);
    } catch (SQLException sqe) {
      cat.error(RB.getStringResource(RB_KEY, "error.initializeFunctionsFailed.txt"), sqe);
      abort();
    }
  }

    public void setTFMContext(TFMContext tfmc) {
      tfmContext = tfmc;
    }

  public void setup(String propertiesFile, Properties bootProperties) {
    Message msg = new Message(RB.getResources(), RB_KEY + "info.loading.properties.txt");
    cat.info(msg.toString(propertiesFile));
    // Builds a new context from the file name, replacing any earlier one.
    tfmContext = new TFMContext(propertiesFile);

        Iterator iter = bootProperties.keySet().iterator();
        while (iter.hasNext()) {
          String key = (String) iter.next();
          String val = bootProperties.getProperty(key);
          msg = new Message(RB.getResources(), RB_KEY + "superimpose.txt", key, val);
          cat.info(msg.toString());
          // Each boot property is put into the context after it has been built from the file,
          // superimposing it on the file's settings.
          tfmContext.put(key, val);
        }
    msg = new Message(RB.getResources(), RB_KEY + "info.client.server.setup.txt");
    try {
      // A RemoteException from the server log only prints a stack trace, and setup still
      // completes.
      tfmContext.serverLog().info(msg.toString());
    } catch (RemoteException re) {
      re.printStackTrace();
    }
  }

} // TFMSystem
