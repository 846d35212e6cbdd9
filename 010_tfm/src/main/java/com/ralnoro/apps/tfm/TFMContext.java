/*
 * Holds the server-wide configuration as properties, together with shared services that most
 * callers reach through it. Each constructor records its bootstrap source: a file name, or a set
 * of LDAP parameters. loadProps then reads the properties either from that file or from a naming
 * lookup. After that the default locale is applied, Users and Structures are created, and form
 * table templates are built from the "tfm.templates" list. The access controller, entity
 * controller and timer are created on first request and cached in a private Hashtable under fixed
 * keys. The server log, in contrast, is cached in the properties map itself.
 */
package com.ralnoro.apps.tfm;

import com.ralnoro.apps.tfm.planning.FormLocker;
import com.ralnoro.apps.tfm.planning.FormTableTemplate;
import com.ralnoro.apps.tfm.planning.formdef.FormDefinitionFactory;
import com.ralnoro.apps.tfm.process.TFMTree;
import com.ralnoro.apps.tfm.util.MailQueue;
import com.ralnoro.apps.tfm.util.SMTPAppender;
import com.ralnoro.apps.tfm.util.ServerLog;
import com.ralnoro.apps.tfm.util.ServerLogInterface;
import com.ralnoro.text.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Category;

//////////////////////////////////////////////////////
//
// TFMContext
//
// This class represents the context of the TFM application, an
// object to hold global variables in the server.
//
/////////////////////////////////////////////

public class TFMContext extends Properties {

    static Category cat = Category.getInstance("tfm.TFMContext");

    /**
     * Prefix passed with every resource key this class looks up through RB.
     */
    public static final String RB_KEY = "TFMContext.";

    private transient TFMTree tfmTree;
    /**
     * Cache of lazily created services, keyed by fixed strings such as "AccessController" and
     * "TFMContextTimer"; exposed through getHashtable.
     */
    private transient Hashtable ht = new Hashtable();
    private transient Users users;
    private transient Structures structures;
    private transient Locale defaultLocale = Locale.getDefault();
    private transient FormDefinitionFactory formDefFactory;
    private transient FormLocker formLocker = new FormLocker();
    private transient Map formTableTemplateMap;
    private transient List formTableTemplateList;
    private transient MailQueue mailQueue;

    private transient Object ioBlock = new Object();

    private transient Object threadReaper = new Object() {
        protected void finalize() throws Throwable {
        }
    };

    // This flag makes sure the developer is warned only once
    // that no FormDefinitionFactory could be constructed
    // (because no directory name exists).

    private boolean firstWarn = true;

    public TFMContext() {

        // A relative name like this one is opened by FileInputStream against the process working
        // directory.
        this("tfm.properties");

    }

    /**
     * This constructor requires a property file name
     */

    public TFMContext(String filename) {

        // Setting this key before loadProps makes it take the file branch; the file's own entries
        // are merged on top of it.
        setProperty("bootstrap.filename", filename);
        loadProps();

        // if a default locale has been set only do this, else use
        // the webserver default

        setDefaultLocale();

        // Created only after loadProps and setDefaultLocale, so the properties are already present
        // when these objects receive the context.
        users = new Users(this);
        structures = new Structures(this);

        loadFormTableTemplates();

    }

    /**
     * This constructor requires LDAP info
     */

    public TFMContext(String initialContextFactory,
        String providerURL,
        String securityAuthentication,
        String securityPrincipal,
        String securityCredentials,
        String key) {

        // The LDAP connection parameters used by loadProps()

        setProperty("bootstrap.ldap.initialContextFactory", initialContextFactory);
        // No "bootstrap.filename" is set here, which is what sends loadProps down its LDAP branch.
        setProperty("bootstrap.ldap.providerURL", providerURL);
        setProperty("bootstrap.ldap.securityAuthentication", securityAuthentication);
        setProperty("bootstrap.ldap.securityPrincipal", securityPrincipal);
        setProperty("bootstrap.ldap.securityCredentials", securityCredentials);
        setProperty("bootstrap.ldap.key", key);

        loadProps();

        // if a default locale has been set only do this, else use
        // the webserver default

        setDefaultLocale();

        users = new Users(this);
        structures = new Structures(this);
        loadFormTableTemplates();

    }

    /**
     * handles access control
     */

    public AccessController access() {

        String key = "AccessController";

        AccessController ac = (AccessController)ht.get(key);

        if (ac == null) {
            // Created once per context; later calls return the same instance from ht.
            ac = new AccessController(this);
            ht.put(key, ac);
        }

        return ac;
    }

    /**
     * returns an entity controller which is a factory for getting homes
     */

    public EntityController entity() {

        String key = "EntityController";

        EntityController ec = (EntityController)ht.get(key);

        if (ec == null) {
            ec = new EntityController(this);
            ht.put(key, ec);
        }

        return ec;
    }

    /**
     * returns the path to the assets directory
     */

    public String getAssetsPath() {

        StringBuffer path = new StringBuffer();

        // The "assets.directory" property must be set. Whitespace around it is trimmed, and a
        // slash is appended when missing, so "assets" becomes "assets/", "assets/" stays as it is,
        // and an empty value gives "/".
        String assets = getProperty("assets.directory").trim();

        path.append(assets);

        // Make sure we have a terminating slash:

        String tmp = assets.length() > 0 ? assets.substring(assets.length() - 1) : "";

        if (!tmp.equals("/")) {
            path.append("/");
        }

        return path.toString();
    }

    public Locale getDefaultLocale() {
        return defaultLocale;
    }

    /**
     * There is a "formDefinition.directory" property inside tfm.properties.  If this
     * property is non-null, then it points to a directory containing
     * form definition files.  This method returns an object with which
     * one can access any such files.  If the property is not set, this
     * method returns null.
     */

    public FormDefinitionFactory getFormDefinitionFactory() {

        // A null result is not cached, so each call retries while the property is absent;
        // firstWarn keeps the warning to a single log entry.
        if (formDefFactory == null) {
            formDefFactory = newFormDefinitionFactory();
        }

        return formDefFactory;
    }

    /**
     * returns the form locker
     */

    public FormLocker getFormLocker() {
        return formLocker;
    }

    public List getFormTableTemplateList() {
        return formTableTemplateList;
    }

    public Map getFormTableTemplateMap() {
        return formTableTemplateMap;
    }

    /**
     * gets the hashtable of objects
     */

    public Hashtable getHashtable() {
        return ht;
    }

    public Object getIOBlock() {
        return ioBlock;
    }

    public MailQueue getMailQueue() {

        if (mailQueue == null) {
            mailQueue = new MailQueue(this);
        }

        return mailQueue;
    }

    public int getRMIRemotePort() {

        int port = 0;

        // Falls back to "0" when the key is absent. An unparsable value such as "10x" logs a
        // warning and also yields 0.
        String rmiPort = getProperty("rmi.remote.port", "0").trim();

        try {
            port = Integer.valueOf(rmiPort).intValue();
        } catch (NumberFormatException nfe) {

        	String rb = RB.getStringResource(RB_KEY,
                "warn.incorrectRMIRemotePort.txt");

            cat.warn(Message.format(rb, rmiPort), nfe);
        }

        return port;
    }

    /**
     * gets the structures
     */

    public Structures getStructures() {
        return structures;
    }

    public TFMTree getTFMTree() {
        return tfmTree;
    }

    /**
     * gets the Timer object from the Hashtable
     */

    public Timer getTimer() {

        String key = "TFMContextTimer";

        Timer timer = (Timer)ht.get(key);

        if (timer == null) {
            // A daemon timer, so its thread does not keep the JVM running on its own.
            timer = new Timer(true);
            ht.put(key, timer);
        }

        return timer;
    }

    /**
     * returns the users
     */

    public Users getUsers() {
        return users;
    }

    protected void loadFormTableTemplates() {

        // Rebuilt from scratch on each call. The list keeps names in property order, while the map
        // gives each name its FormTableTemplate.
        formTableTemplateMap = new HashMap();
        formTableTemplateList = new ArrayList();

        String templateTextList = getProperty("tfm.templates");

        if (templateTextList != null) {

            StringTokenizer tokenizer =
                new StringTokenizer(templateTextList, ",");

            while (tokenizer.hasMoreTokens()) {
                // Trimming lets "a, b" produce the names "a" and "b". A repeated name appears
                // twice in the list, but the map keeps only the template built last.
                String token = tokenizer.nextToken().trim();
                formTableTemplateMap.put(token,
                    new FormTableTemplate(token, this));
                formTableTemplateList.add(token);
            }

        }

    }

    /**
     * load properties
     */

    public void loadProps() {

        // Present only when the file constructor was used; otherwise the LDAP bootstrap keys are
        // read instead.
        String filename = this.getProperty("bootstrap.filename");

        try {

            if (filename != null) {
                FileInputStream fis = new FileInputStream(filename);
                try {
                    // load merges into this object, overwriting keys of the same name; the stream
                    // is closed even if loading fails.
                    load(fis);
                } finally {
                    fis.close();
                }
            } else {

                // Local table of JNDI environment settings; it shadows the service cache field of
                // the same name.
                Hashtable ht = new Hashtable();

                ht.put(Context.INITIAL_CONTEXT_FACTORY,
                    this.getProperty("bootstrap.ldap.initialContextFactory"));
                ht.put(Context.PROVIDER_URL,
                    this.getProperty("bootstrap.ldap.providerURL"));
                ht.put(Context.SECURITY_AUTHENTICATION,
                    this.getProperty("bootstrap.ldap.securityAuthentication"));
                ht.put(Context.SECURITY_PRINCIPAL,
                    this.getProperty("bootstrap.ldap.securityPrincipal"));
                ht.put(Context.SECURITY_CREDENTIALS,
                    this.getProperty("bootstrap.ldap.securityCredentials"));

                Context namingContext = new InitialContext(ht);

                String key = this.getProperty("bootstrap.ldap.key");

                Object lookedUp = namingContext.lookup(key);

                // The entry found under the key must be a Properties object, or this cast throws
                // ClassCastException.
                Properties newProps = (Properties)lookedUp;

                // Copy the properties read from LDAP into this
                // object by storing and reloading them.

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The store and load round trip copies the looked-up entries into this object
                // through the same load path as the file branch.
                newProps.store(baos, "Properties read from LDAP");
                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

                load(bais);
            }

        } catch (IOException e) {

        	String msg = RB.getStringResource(RB_KEY,
                "error.loadTFMPropertiesFile.txt");

            Message message = new Message(msg, filename);
            cat.fatal(message.toString(), e);
        } catch (NamingException e) {

        	cat.fatal(RB.getStringResource(RB_KEY,
                "error.loadTFMPropertiesLDAP.txt"), e);
        }

        // Set up appenders:

        SMTPAppender.setupSMTPAppenders(this);
    }

    protected FormDefinitionFactory newFormDefinitionFactory() {

        // The directory of form definition files; the factory also receives the Structures cache.
        String wsdPath = getProperty("formDefinition.directory");

        if (wsdPath == null) {

            if (firstWarn) {

        	    cat.warn(RB.getStringResource(RB_KEY,
                    "warn.noFormDefinitionFactory.txt"));

                firstWarn = false;
            }

            return null;
        }

        return new FormDefinitionFactory(wsdPath, structures);
    }

    /**
     * cancels the current Timer and stores a new one in the Hashtable
     */

    public Timer resetTimer() {

        String key = "TFMContextTimer";

        Timer timer = (Timer)ht.get(key);

        if (timer != null) {
            // Cancelling discards the old timer's scheduled tasks; getTimer afterwards returns the
            // new daemon timer stored under the same key.
            timer.cancel();
        }

        timer = new Timer(true);

        ht.put(key, timer);

        return timer;
    }

    /**
     * returns the server log, created on first use
     * with the configured RMI remote port.
     */

    public ServerLogInterface serverLog() {

        String key = "RemoteServerLogObject";

        // Kept in the properties map itself, not in ht. On RemoteException a stack trace is
        // printed and null is returned, and the next call tries again.
        ServerLogInterface si = (ServerLogInterface)get(key);

        if (si == null) {
            try {
                // Uses the port from getRMIRemotePort, which is 0 when unset or invalid.
                si = new ServerLog(getRMIRemotePort());
                put(key, si);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return si;
    }

    public ServerLog serverOnlyLog() {
        // Returns null when serverLog could not create the log.
        return (ServerLog)serverLog();
    }

    private void setDefaultLocale() {

        Locale newLocale;
        String localeLanguage = getProperty("default.locale.language");
        String localeCountry = getProperty("default.locale.country");

        // When both values are "webserver" in any letter case, the JVM default locale is kept.
        if (localeLanguage != null && localeCountry != null
            && localeLanguage.equalsIgnoreCase("webserver") && localeCountry.equalsIgnoreCase("webserver")) {
            return;
        }

        // If either key is missing, nothing changes. An empty language also leaves the default as
        // it is.
        if (localeLanguage != null && localeCountry != null) {

            if (localeLanguage.equals("")) {
                return;
            }

            newLocale = new Locale(localeLanguage, localeCountry);

            if (newLocale == null) {
                return;
            }

            // This changes the default locale for all code in the JVM, not only for this context.
            Locale.setDefault(newLocale);

            defaultLocale = newLocale;

            System.out.println("Setting default locale to "
                + Locale.getDefault());
        }
    }

    public void setFormDefinitionFactory(FormDefinitionFactory
        factory) {
        this.formDefFactory = factory;
    }

    /**
     * Until this is called, getTFMTree returns null; no constructor sets the tree.
     */
    public void setTFMTree(TFMTree tree) {
        tfmTree = tree;
    }



}
