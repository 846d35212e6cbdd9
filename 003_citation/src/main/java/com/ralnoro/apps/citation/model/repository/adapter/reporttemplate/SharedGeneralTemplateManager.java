/*
 * Serves a fixed, read-only set of report templates bundled as resources under the templates
 * folder, described by an index XML file. getTemplates builds the list lazily on its first call:
 * it sets up the store, opens the index through ResourceManager and parses it with Digester rules
 * into TemplateInfo objects. It then fills a key map and wraps the list read-only. Later calls
 * re-verify the list, at most once per 30 minutes after a success, and drop and rebuild it when
 * verification fails. The singleton's list, map, flags and storage code are shared by all
 * sessions, and saving or deleting always throws.
 */
package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Responsible mainly for reading the index file under the templatesV4 folder to obtain metadata regarding templates
 * Also provides means to extract files from this folder
 */
class SharedGeneralTemplateManager implements TemplateManagerInterface, SimpleStorageInterface
{

    /**
     * Eagerly created single instance; the private constructor keeps it the only one, so all
     * sessions share its cached state.
     */
    private static final SharedGeneralTemplateManager _instance =  new SharedGeneralTemplateManager();
    
    static final String LOCAL_TEMPLATES_FOLDER_NAME = "templatesV4";
    /**
     * Precomputed so the path builders can size their buffers exactly.
     */
    private static final int _FOLDER_NAME_LENGTH =  LOCAL_TEMPLATES_FOLDER_NAME.length();
    static final String TEMPLATE_INDEX_FILE_NAME = "index.xml";
    /**
     * Static and shared by every caller; zero makes the first verify run a real check, and a
     * success pushes it 30 minutes ahead.
     */
    private static long _nextVerifyTime = 0;


    /**
     * Null means not loaded yet; once loaded it holds an unmodifiable list.
     */
    private List _templates = null;
    /**
     * Filled only when getTemplates loads the list, so getTemplateByKey sees nothing until then.
     */
    private Map _templatesByKey = new HashMap(12);

    /**
     * Cleared by reset so the next establishStoreIfNecessary runs its setup and sanity logging
     * again.
     */
    private boolean _lfnInitialized;
    /**
     * Only a positive result sticks: isSane re-checks the resource while this is false, and
     * nothing sets it back to false.
     */
    private boolean _isSane;

    private String _storageCode;

    private SharedGeneralTemplateManager() {}

    public static SharedGeneralTemplateManager instance() {
    	return _instance;
    }

    public synchronized List getTemplates(SessionScopeManager session, Object sharedOrPersonal)
    {
        if (_templates != null)
        {
            try
            {
                if (!verify(session))
                {
                    getLog().log(Log.INFO, "Report Builder templates not found or corrupted. Attempting refresh.");
                    _templates = null;
                    // Dropping the list sends the recursive call into the load branch, which
                    // rebuilds it from the index.
                    return getTemplates(session, sharedOrPersonal);
                }
            }
            catch(Exception e)
            {
                getLog(session).log(Log.WARN, new LogL10N("wrs.model.repository.adapter.templatesNotFound.fmt.txt", e));
                _templates = null;
                return getTemplates(session, sharedOrPersonal);
            }
        }
        else
        {
            try
            {
                initializeTemplates(session);
            }
            catch(Exception e)
            {
                getLog(session).log(Log.WARN, new LogL10N("wrs.model.repository.adapter.templatesNotFound.fmt.txt", e));
                // When loading fails, an empty list is used so callers get an empty result instead
                // of null; an empty list never verifies, so each later call tries the load again.
                if(this._templates == null)
                {
                    this._templates =  new ArrayList();
                }
            }
            // Map entries are put over any earlier ones, so with duplicate keys the later template
            // wins in the map while the list keeps both.
            for (Object template : _templates) {
                TemplateInfo info =  (TemplateInfo) template;
                _templatesByKey.put(info.getKey(), info);
            }
            // callers get a read-only view
            _templates = Collections.unmodifiableList(_templates);
        }
        return _templates;
    }

    /**
     * Unknown keys throw instead of returning null, so callers must use keys taken from the loaded
     * templates.
     */
    public synchronized TemplateInfo getTemplateByKey(SessionScopeManager session, String key)
        throws IllegalStateException
        {
        TemplateInfo rval = (TemplateInfo) _templatesByKey.get(key);
        if (rval == null)
            throw new IllegalStateException("Unexpected: did not find template (" + key + ")");
        return rval;
    }

    /**
     * Reruns store setup and its sanity log only; the cached template list is left as it is.
     */
    public void reset(SessionScopeManager session, Object sharedOrPersonal) {
        _lfnInitialized = false;
        establishStoreIfNecessary(session);
    }

    public void saveAsTemplate(SessionScopeManager session, Object sharedOrPersonal, ReportDescription reportDesc, InputStream templateBytes)
        throws CitationRepositoryException
    {
        throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_DIR,
            "Upload not allowed to 'shared general' templates");
    }

    private boolean verify(SessionScopeManager session) {
        // Inside the 30-minute window after the last success, the list is trusted without touching
        // any files.
        if(_nextVerifyTime > now()) {
            return true;
        }
        boolean rval = false; //set according to results of first template
        session.getLog(this).log(Log.DEBUG, "Verifying sanity of templates");
        Iterator iterator  = _templates.iterator();
        // Only the first template is checked as a sample; an empty list leaves the result false.
        if(iterator.hasNext()) {
            Object item = iterator.next();
            TemplateInfo template = (TemplateInfo) item;
            String urlStr = template.getImageHttpRelativeUrl(session);
            // A template with no image URL counts as a failure without checking any file.
            if(CommonUtils.isEmpty(urlStr)) {
                rval = false;
            }
            else {
                rval = template.verifyFileExists(session);
            }
        }


        if(rval) {
            /* next time we think about verifying the templates, 1800000 ms (30 minutes) after now */
           _nextVerifyTime = now() + 1800000L;
        }
        return rval;
    }


    private static long now() {
        return System.currentTimeMillis();
    }

    SimpleStorageInterface getSimpleStorage(SessionScopeManager session)
    {
        establishStoreIfNecessary(session);
        return this;
    }


    private void initializeTemplates(SessionScopeManager session)
            throws CitationRepositoryException, SAXException
    {
        establishStoreIfNecessary(session);
        // The stream is null when the resources are not sane, because getInputStream does not
        // throw in that case.
        InputStream xmlIndexStream = getIndexFileInputStream(session, TEMPLATE_INDEX_FILE_NAME);
        TemplateDigester digester =  new TemplateDigester();
        try
        {
            this._templates = digester.processFile(xmlIndexStream);
        } catch (IOException e)
        {
            throw new  CitationRepositoryException(
                CitationRepositoryException.INTERNAL_ERROR, e,"XML Parse Error");
        } finally
        {
            // Errors on close are ignored, since the parsed list is already stored.
            if (xmlIndexStream != null)
            {
                try
                {
                    xmlIndexStream.close();
                } catch (IOException e)
                {
                }
            }
        }
    }

    private static Log getLog() {
        return SessionScopeManager.getLogWOSession(SharedGeneralTemplateManager.class);
    }

    private void establishStoreIfNecessary(SessionScopeManager session) {
        if(!_lfnInitialized)
        {
            _storageCode = TemplateManager.GENERAL_STR;
            _lfnInitialized = true;
            // The misconfiguration error is logged once per setup, that is once at first use and
            // again after each reset.
            if(!isSane(session)) {
                //provide log message that templates not installed properly
                getLog(session).log(Log.ERROR, new LogL10N("builder.section.contents.layout.templates.misconfigured.txt"));
            }
        }
    }

    public boolean isSane(SessionScopeManager session)
    {
        if (_isSane == false)
            _isSane = ResourceManager.exists((createResourceString(TEMPLATE_INDEX_FILE_NAME)));
        return _isSane;
    }

    private static String createResourceString(String fileName)
    {
        // For "index.xml" this builds "/templatesV4/index.xml", with capacity 1 + 11 + 1 + 9 = 22.
        StringBuilder builder = new StringBuilder(1 + _FOLDER_NAME_LENGTH + 1 + fileName.length());
        builder.append("/").append(LOCAL_TEMPLATES_FOLDER_NAME).append("/").append(fileName);
        return builder.toString();
    }



    /**
     * The TemplateInfo is not used, because every file resolves under the one shared folder; any
     * exception yields false.
     */
    public boolean exists(SessionScopeManager session, TemplateInfo templateInfo, String fileName)
    {
        boolean rval = false;
        try
        {
            if(isSane(session)) {
                rval = ResourceManager.exists(createResourceString(fileName));
            }
        }
            catch (Exception e)
        {
        }
        return rval;
    }



    /**
     * Returns null rather than throwing when the templates folder is not present.
     */
    public InputStream getInputStream(SessionScopeManager session, TemplateInfo templateInfo, String fileName)
        throws CitationRepositoryException
    {
            InputStream rval = null;
            if (isSane(session))
            {
                rval = ResourceManager.openStream(createResourceString(fileName));
            }
            return rval;
    }

    InputStream getIndexFileInputStream(SessionScopeManager session, String indexFileName)
        throws CitationRepositoryException {
            // No TemplateInfo is passed because the path depends only on the file name.
            return getInputStream(session, null, indexFileName);
    }

    public String getHttpRelativeUrl(SessionScopeManager session, TemplateInfo templateInfo, String fileName)
    {
        // Unlike the resource path, this has no leading slash: "a.png" gives "templatesV4/a.png".
        StringBuilder builder = new StringBuilder( _FOLDER_NAME_LENGTH + 1 + fileName.length());
        builder.append(LOCAL_TEMPLATES_FOLDER_NAME).append("/").append(fileName);
        String localPath = builder.toString();

        return localPath;
    }

    public void delete(SessionScopeManager session, TemplateInfo templateInfo) throws CitationRepositoryException
    {
        String msg = new LogL10N(
                "wrs.model.repository.adapter.reporttemplate.cannotDeleteGeneralTemplates.txt").toString();
    // Templates from this store can never be deleted, so the call always fails with NO_PERMISSION.
    throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, msg);
    }

    /**
     * Stays null until establishStoreIfNecessary has run once.
     */
    public String getStorageCode()
    {
        return _storageCode;
    }

    private Log getLog(SessionScopeManager session)
    {
        return session.getLog(this);
    }


/**
 * Inner class, so its rules can hand this manager to each TemplateInfo; a new one is made per
 * load, so its list starts empty.
 */
private class TemplateDigester
{
    private List _myTemplates = new ArrayList(12);

    private List processFile(InputStream inStream)
            throws IOException, SAXException
    {
        Digester xmlDigester = new Digester();
        xmlDigester.addRule("*/template", new TemplateRule());
        xmlDigester.addRule("*/missingImage", new MissingImageRule());
        xmlDigester.parse(inStream);
        return _myTemplates;
    }

    private class TemplateRule extends Rule
    {

        public void begin(String namespace, String name, Attributes attributes)
        {
            String source = attributes.getValue("src");
            String image = attributes.getValue("img");
            String desc = attributes.getValue("desc");

            // All three attributes are required; otherwise the entry is logged and skipped while
            // parsing continues.
            if ( ! CommonUtils.isEmpty(source)
                    && ! CommonUtils.isEmpty(image)
                    && ! CommonUtils.isEmpty(desc))
            {
                _myTemplates.add(new TemplateInfo(SharedGeneralTemplateManager.this, source, image, desc));
            } else
            {
                // The message is looked up without a session, because the parse runs outside any
                // session context.
                String msg = L10N.getL10N((SessionScopeManager)null).getString("wrs.model.repository.adapter.templateXMLParse.txt");
                SharedGeneralTemplateManager.getLog().log(Log.ERROR, msg, "src(", source, "), img(", image, "), desc(", desc, ").");
            }
        }

    }

    private class MissingImageRule extends Rule
    {

        public void begin(String namespace, String name, Attributes attributes)
        {
            String image = attributes.getValue("img");
            // Goes through a static setter on TemplateInfo, so the value applies to TemplateInfo
            // as a class, not to one template.
            TemplateInfo.setMissingImage(image);
        }

    }

}

}
