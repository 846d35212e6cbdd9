package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.ResourceManager;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Reads data related to the version number, build date and copyright years
 * from an XML file.
 */
class BuildDataImpl implements BuildDataInterface
{
    /**
     * Returns the beginning copyright year.
     *
     * @return the beginning copyright year
     */
    public String getBeginningCopyrightYear()
    {
        return _EARLIEST_COPYRIGHT_YEAR;
    }

    /**
     * Returns the translated date of the build, or a message indicating that 
     * the date was not available.
     *
     * @param locale in which to return the data.
     * @return the translated date of the build.
     */
    public String getBuildDate(Locale locale)
    {
        // A null date, left by a failed read of the build information, gives the "no build date"
        // message instead of a formatted date.
        return ConfigurationMessages.createMessageBuildDate(locale, _date);
    }

    /**
     * Returns the build version.
     *
     * @return the build version
     */
    public String getBuildVersion()
    {
        return _implVersion;
    }

    /**
     * Returns the ending copyright year.
     *
     * @return the ending copyright year
     */
    public String getEndingCopyrightYear()
    {
        return _latestCopyrightYear;
    }

    /**
     * Empty string unless a non-blank hot fix level was read from the build information.
     */
    public String getHotFix(Locale locale)
    {
        return Qualifier.HOTFIX.getDescription(locale);
    }

    /**
     * Returns the maintenance release.
     * @return the maintenance release 
     */
    public String getMaintenanceRelease(Locale locale)
    {
        // Empty string unless a non-blank maintenance level has been set on the qualifier.
        return Qualifier.MAINTENANCE.getDescription(locale);
    }

    /**
     * @see com.ralnoro.apps.citation.config.BuildDataInterface#getProductName()
     * 
     * Falls back to the default name if the PropertyManager is not initialized
     * or cannot be accessed.
     */
    public String getProductName()
    {
    	String result = _DEFAULT_LEGAL_PRODUCT_NAME;

    	// Catches Throwable so that a failing property manager never breaks the legal or about
    	// text. The default name is kept and the error is printed.
    	try
    	{
    		if (PropertyManager.isInitialized())
    		{
    			result = 
    				PropertyManager.getProperty("wrs.productLegalName", 
    		                                    _DEFAULT_LEGAL_PRODUCT_NAME);
    		}
    	}
    	catch (Throwable e)
    	{
    		e.printStackTrace(System.err);
    	}
    	
        return result;
    }

    /**
     * Returns the release version.
     *
     * @return the release version
     */
    public String getReleaseVersion()
    {
        return _releaseVersion;
    }

    /**
     * Return a string that contains build information. Only release number is displayed if
     * a date is not available. All components are translated into the given locale.
     *
     * @param locale in which to return the data.
     * @return a string that contains build information.
     */
    public String getSummary(Locale locale)
    {
        return ConfigurationMessages.createMessageBuildSummary(locale, getProductName(),
                                                               getBuildVersion(),
                                                               getBuildDate(locale));
    }
    
    /*
     * Indicates whether the release contains a hot fix or a maintenance (repackaging).
     */
    private enum Qualifier
    {
        /**
         * Enum constants are single shared instances, so a level set here applies to every
         * BuildDataImpl. The most recent constructor call overwrites it.
         */
        HOTFIX(_HOTFIX_FORMAT),
        MAINTENANCE(_MAINTENANCE_FORMAT);
        
        private Qualifier(String format)
        {
            _format = format;
            // Starts with no level, so getDescription returns "" until a level is set.
            setLevel(null);
        }
        
        String getDescription(Locale locale)
        {
            String result = "";
            
            // A null or whitespace-only level counts as absent and gives "", not a message with a
            // blank level.
            if (_useLevel)
            {
                result = L10N.getL10N(locale).processFormat(_format, _level);
            }
            
            return result;
        }
        
        void setLevel(String levelAsString)
        {
            _level = levelAsString;
            _useLevel = !CommonUtils.isEmptyOrWhiteSpace(_level);
        }
        
        private String _format;
        private String _level;
        private boolean _useLevel;
    }    
    
    /**
     * Constructs an object that reads build information from an XML file. If the
     * file does not exist or the data cannot be read from it, default values are used.
     */
    BuildDataImpl()
    {
        /*
         * Read version properties from XML file.
         */
        InputStream stream = ResourceManager.openStream(_BUILDINFO_RESOURCE);

        // Any failure here, such as an unreadable resource or a missing or unparsable buildstamp,
        // goes to the catch block. That block resets every field to its default, replacing values
        // already read.
        try
        {
            Properties properties = new Properties();
            PropertySourceInterface source = 
            	new FilePropertySource(_BUILDINFO_RESOURCE);
            XMLPropertyLoader.processXMLFile(stream, properties, false, null, source, 
            		                         new PropertySourceCollector(), true);

            /*
             * Construct the release version and read build date. Read the hot fix
             * qualifier if present.
             */
            String id = properties.getProperty("buildID", "");
            String branch = properties.getProperty("branch", "");
            StringBuilder implVersionBuilder = new StringBuilder();
            // For example, buildID "123" and branch "main" give "123(main)". When both are missing
            // the result is "()".
            implVersionBuilder.append(id).append("(").append(branch).append(")");
            _implVersion = implVersionBuilder.toString();

            String buildDate = properties.getProperty("buildstamp", "");
            // An empty or missing buildstamp makes parse throw, so all defaults are used even if
            // buildID was read. The expected form is, for example, "03/15/2010 14:30:00".
            _date = 
            	new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(buildDate);

            String hotfixLevel = 
            	properties.getProperty("hotfix");
            
            // The plain "hotfix" key takes precedence. ApplicationData.hotfix is read only when
            // "hotfix" is absent, so an empty "hotfix" value still wins.
            if (null == hotfixLevel)
            {
                hotfixLevel = 
                	properties.getProperty("ApplicationData.hotfix");
            }
            
            // Runs only after the date has parsed. On a parse failure the hot fix level keeps
            // whatever value it had before.
            Qualifier.HOTFIX.setLevel(hotfixLevel);

            _releaseVersion = 
            	properties.getProperty("ApplicationData.releaseVersion", 
                                       _DEFAULT_RELEASE_NUMBER);

            /* 
             * If a date is found, get the build year.
             */
            Calendar now = Calendar.getInstance();
            now.setTime(_date);
            _latestCopyrightYear = String.valueOf(now.get(Calendar.YEAR));
        }
        catch (Exception e)
        {
            /*
             * Use default values and continue.
             */
        	e.printStackTrace(System.out);
            L10N defaultL10N = L10N.getDefaultL10N();
            System.err.println(defaultL10N.getString(_NO_BUILD_DATE_RES_ID));
            // A null date makes getBuildDate return the "no build date" message.
            _date = null;
            _implVersion = defaultL10N.getString(_UNKNOWN_REPORTER_VERSION_RES_ID);
            _latestCopyrightYear = _DEFAULT_LATEST_COPYRIGHT_YEAR;
            _releaseVersion = _DEFAULT_RELEASE_NUMBER;
        }
    }
    
    /*
     * The first year in which copyright protection was established.
     */
    private final static String _EARLIEST_COPYRIGHT_YEAR = "2006";

    /*
     * Release number used when no version information is included in the XML 
     * file or the file cannot be read.
     */
    private final static String _DEFAULT_RELEASE_NUMBER = "4.3";

    /*
     * Default latest copyright year returned when an error occurs.
     */
    private final static String _DEFAULT_LATEST_COPYRIGHT_YEAR = "2010";

    /*
     * Product name to use when the PropertyManager is not initialized.
     */
    private final static String _DEFAULT_LEGAL_PRODUCT_NAME = "SAS Web Report Studio";

    /*
     * The XML resource that contains detailed attributes of the build.
     */
    private static final String _BUILDINFO_RESOURCE = "/WEB-INF/buildinfo.xml";

    /*
     * Resource key for the message to display when the build date cannot be obtained.
     */
    private final static String _NO_BUILD_DATE_RES_ID = "config.no.date.txt";

    /*
     * Resource key for the hot fix format string.
     */
    private final static String _HOTFIX_FORMAT = "wrs.config.hotfix.fmt.txt";

    /*
     * Resource key for the maintenance format string.
     */
    private final static String _MAINTENANCE_FORMAT = 
        "wrs.config.maintenancerelease.fmt.txt";

    /*
     * Resource key for text to display when the release number cannot be obtained.
     */
    private final static String _UNKNOWN_REPORTER_VERSION_RES_ID = 
        "config.jar.reporter.unknown.version.txt";

    /*
     * Build date.
     */
    private Date _date;

    /*
     * The latest year during which copyright protection was established.
     * Equals the build year.
     */
    private String _latestCopyrightYear;

    /*
     * Concatenation of the unique ID of the version and the branch.
     */
    private String _implVersion;

    /*
     * High-level release version.
     */
    private String _releaseVersion;
}
