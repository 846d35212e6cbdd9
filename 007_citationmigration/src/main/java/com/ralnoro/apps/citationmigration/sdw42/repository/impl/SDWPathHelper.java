/*
 * Builds the repository folder URLs used to move report objects from an old folder tree into a new
 * application folder. Old locations are built from the configured source repository name, a root
 * folder name, a path root and product subfolders, each read from properties with defaults. New
 * locations put fixed subfolder names under an application folder built from the applications
 * path, the product legal name and the component name. The convertTo92URL methods turn an existing
 * URL into its new-style form, through either a user's authentication server or a ReposMgr, and
 * wrap any failure in an SDWException.
 */
package com.ralnoro.apps.citationmigration.sdw42.repository.impl;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.common.SDWPropertyHelper;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

public class SDWPathHelper
{
    /**
     * Property keys for the old banner image and shared report subpaths below the old tree root.
     */
    private final static String KEY_BANNER_IMAGES         = "citation.model.repository.path.bannerImages";              //$NON-NLS-1$
    private final static String KEY_SHARED                = "citation.model.repository.path.shared";                    //$NON-NLS-1$

    /**
     * Property keys for the source tree's root folder name, the path below that folder, and the
     * old report studio folder name.
     */
    private final static String KEY_REPOS_ROOT_FOLDER     = "citation.model.repository.rootFolderName";                 //$NON-NLS-1$
    private final static String KEY_PATH_ROOT             = "citation.model.repository.path.root";                      //$NON-NLS-1$
    private final static String KEY_CITATION_WEB          = "citation.model.repository.path.citationweb";               //$NON-NLS-1$

    /**
     * Defaults for the parts of the new application folder path, and the fixed subfolder names
     * placed under that folder.
     */
    private final static String DEFAULT_NEW_WRS_APP_PATH     = "/System/Applications";
    private final static String DEFAULT_NEW_WRS_LEGAL_NAME   = "SAS Web Report Studio";
    private final static String DEFAULT_NEW_WRS_SW_COMPONENT_NAME   = "Web Report Studio 4.4";
    private final static String DEFAULT_NEW_BANNER_IMAGE_SUBDIR     = "BannerImages";
    private final static String DEFAULT_NEW_SHARED_TEMPLATES_SUBDIR = "ReportTemplates";
    private final static String DEFAULT_NEW_CONDITIONAL_HIGHLIGHTING_SUBDIR = "ConditionalHighlightingImages"; 

   /*
    * Get the new style url for an old url, resolved through the
    * authentication server of the given user.
    */
	public static PathUrl convertTo92URL( PathUrl url, UserContextInterface user )
		  throws SDWException
	{
		// Any failure, checked or unchecked, from the server lookup or the conversion is wrapped,
		// with the original URL text as the message argument.
		try
		{
			ServerInterface server = user.getAuthServer();
			PathUrl rval = PathUrl.newPathUrlFromExistingUrl( server, url );
			return rval;
	    }
		catch( Exception  e )
		{
		    throw new SDWException( SDWException.REPOS_UNEXPECTED_ERROR, url.toString(), e );
		}
	}

    /**
     * Does the same conversion through ReposMgr and wraps failures the same way, except that an
     * IllegalStateException carrying a separate cause is replaced by that cause first.
     */
    public static PathUrl convertTo92URL( PathUrl url, ReposMgr reposMgr )
    	  throws SDWException
    {
    	try
    	{
    		PathUrl rval = reposMgr.convertOldPathUrlTo92( url );
    		return rval;
        }
    	catch( Exception  e_ )
    	{
    		Exception e = e_;
    		Throwable cause = e.getCause();
    		// unwrap the cause of an IllegalStateException
    		if( cause != null && cause != e && e instanceof IllegalStateException )
    		{
    			// Only one level is unwrapped; the cause != e test stops an exception that names
    			// itself as its own cause from being put in its own place.
    			e = (Exception) cause;
    		}
    	    throw new SDWException( SDWException.REPOS_UNEXPECTED_ERROR, url.toString(), e );
    	}
    }

    /*****************************************************************************
    * Part of the old system values set, the banner image folder.
    ****************************************************************************/
    public static PathUrl getOldBannerImageUrl()
    {
   	    // With default properties the path joins the source repository URL, BIP Tree, the root
   	    // path / and ReportStudio/BannerImages, in that order.
   	    String bipTree    = getBipTreePathRoot();
   	    String bannerImage = SDWPropertyHelper.getProperty( KEY_BANNER_IMAGES, "ReportStudio/BannerImages" );
	    String path = SDWCommonUtils.joinWOneForwardSlash( bipTree, bannerImage );
	    PathUrl rval = new PathUrl(path);
  	    rval.setType("Folder");
	    return rval;
    }

    /*****************************************************************************
    * Part of the old system values set, this is the folder under which old
    * reports are found.
    ****************************************************************************/
    public static PathUrl getOldSharedUrl()
    {
	    String bipTree    = getBipTreePathRoot();
	    // Defaults to ReportStudio/Shared under the same tree root as the banner images.
	    String shared     = SDWPropertyHelper.getProperty( KEY_SHARED, "ReportStudio/Shared" );
	    String path = SDWCommonUtils.joinWOneForwardSlash( bipTree, shared );
	    PathUrl rval = new PathUrl(path);
  	    rval.setType("Folder");
	    return rval;
    }

    /*****************************************************************************
    * Part of the old system values set, this is the folder under which old
    * report templates are found.
    ****************************************************************************/
    public static PathUrl getOldSharedTemplatesUrl()
    {
    	// The template folder is the shared folder's subfolder named by
    	// getReportTemplatesFolderName, the same ReportTemplates name used for the new location.
    	String templateSubdir = SDWPathHelper.getReportTemplatesFolderName();
    	PathUrl rval = SDWCommonUtils.calcSubFolder( getOldSharedUrl(), templateSubdir );
    	return rval;
    }

    public static PathUrl getOldConditionalHighlightingUrl()
    {
    	// The old highlighting folder reuses the new subfolder name and sits directly under the
    	// old report studio folder, not under the shared folder.
    	String conditionalSubDir = DEFAULT_NEW_CONDITIONAL_HIGHLIGHTING_SUBDIR;
    	String bipTree    = SDWPathHelper.getOldReportStudioPathRoot();
	    String path = SDWCommonUtils.joinWOneForwardSlash( bipTree, conditionalSubDir );
	    PathUrl rval = new PathUrl(path);
  	    rval.setType("Folder");
	    return rval;
    }

    public static String getProductLegalName( )
    {
    	// The lowercase key is read first, and the capitalised key's value serves as its fallback;
    	// the inner lookup runs on every call, even when the lowercase key is set.
    	String rval = SDWPropertyHelper.getProperty( "wrs.productLegalName",
    	        SDWPropertyHelper.getProperty( "WRS.productLegalName", DEFAULT_NEW_WRS_LEGAL_NAME ) );
    	return rval;
    }

    /*****************************************************************************
    * The application folder for migrating any old WRS object to the new system:
    * applications path / legal name / component name, i.e.
    * "/System/Applications/SAS Web Report Studio/Web Report Studio 4.4" by default.
    * An override path starting with SBIP:// is used as is.
    ****************************************************************************/
    public static PathUrl getNewWRSApplicationUrl( ReposMgr reposMgr )
    	  throws SDWException
    {
	    String newWRSPath = SDWPropertyHelper.getProperty( "WRS.system.applications.path.override", DEFAULT_NEW_WRS_APP_PATH );
	    PathUrl rval = null;
	    // A full URL override skips the legal name, the component name and the ReposMgr folder
	    // call below.
	    if( newWRSPath.startsWith("SBIP://") )
	    {
	    	String path = newWRSPath;
	    	rval = new PathUrl( path );
	    }
	    else
	    {
		    String legalName = getProductLegalName();
		    // A non-default legal name is only reported at INFO level and is still used in the
		    // path.
		    if( !legalName.equals(DEFAULT_NEW_WRS_LEGAL_NAME) )
		    {
		        String msg = SDWL10N.processFormat( "wrs.sdwpathhelper.unexpectedSoftwareLegalName.fmt.txt", DEFAULT_NEW_WRS_LEGAL_NAME, legalName );
		    	SDWLogger.log( SDWLogger.INFO, msg );
		    }
		    String toLegalName = SDWCommonUtils.joinWOneForwardSlash( newWRSPath, legalName );
		    String appComponentName = SDWPropertyHelper.getProperty( "WRS.component.name", DEFAULT_NEW_WRS_SW_COMPONENT_NAME );
		    String toComponentName = SDWCommonUtils.joinWOneForwardSlash( toLegalName, appComponentName );
            String throughRepos = getThroughRepos();
            // With defaults, the applications path, the default legal name and the default
            // component name are joined and then placed after the source repository URL.
            String path = SDWCommonUtils.joinWOneForwardSlash( throughRepos, toComponentName );
            rval = new PathUrl(path);
		    // With a ReposMgr, the folder is requested with false as the second argument and the
		    // result is not kept; a null ReposMgr skips this step.
		    if( reposMgr != null )
		    {
		    	reposMgr.getFolder( rval, false );
		    }
	    }
	    // Both branches mark the URL as a folder.
	    rval.setType("Folder");
	    return rval;
    }

    /*****************************************************************************
    * This is the new WRS location for banner images, under the application folder.
    ****************************************************************************/
    public static PathUrl getNewWRSBannerImageUrl( ReposMgr reposMgr )
    	  throws SDWException
    {
    	// Each of the three new-location getters rebuilds the application URL, so each repeats the
    	// ReposMgr folder call.
    	PathUrl wrsApp = getNewWRSApplicationUrl( reposMgr );
	    PathUrl newBanner = SDWCommonUtils.calcSubFolder( wrsApp, DEFAULT_NEW_BANNER_IMAGE_SUBDIR );
	    return newBanner;
    }

    public static PathUrl getNewWRSSharedTempmlatesUrl( ReposMgr reposMgr )
  	  throws SDWException
    {
    	PathUrl wrsApp = getNewWRSApplicationUrl( reposMgr );
	    PathUrl newBanner = SDWCommonUtils.calcSubFolder( wrsApp, DEFAULT_NEW_SHARED_TEMPLATES_SUBDIR );
	    return newBanner;
    }

    public static PathUrl getNewWRSConditionalHighlightingUrl( ReposMgr reposMgr )
  	  throws SDWException
    {
    	PathUrl wrsApp = getNewWRSApplicationUrl( reposMgr );
	    PathUrl newBanner = SDWCommonUtils.calcSubFolder( wrsApp, DEFAULT_NEW_CONDITIONAL_HIGHLIGHTING_SUBDIR );
	    return newBanner;
    }

    /*****************************************************************************
    * Build the root path of the old tree from the repository, the root folder
    * name and the path root:
    * SBIP://repository/rootFolder/pathRoot
    ****************************************************************************/
    private static String getBipTreePathRoot()
    {
 	    // The old banner, shared and report studio folders all start from this string, so changing
 	    // these properties moves all three.
 	    String throughRepos = getThroughRepos();
 	    String rootFolderName = SDWPropertyHelper.getProperty( KEY_REPOS_ROOT_FOLDER, "BIP Tree" );
 	    String pathRoot = SDWPropertyHelper.getProperty( KEY_PATH_ROOT, "/" );
 	    String throughRoot = SDWCommonUtils.joinWOneForwardSlash( throughRepos, rootFolderName );
	    String rval = SDWCommonUtils.joinWOneForwardSlash( throughRoot, pathRoot );
	    return rval;
    }

    /*****************************************************************************
    * SBIP://repository
    * The through repository name is found in config file
    ****************************************************************************/
    private static String getThroughRepos()
    {
	    String throughRepos = SDWCommonUtils.joinWOneForwardSlash( "SBIP://", getSrcReposName() );
	    return throughRepos;
    }

    private static String getOldReportStudioPathRoot()
    {
    	// Read under its own key; the banner and shared subpaths carry their own ReportStudio
    	// prefix in their defaults instead of using this value.
    	String reportStudioFolderName = SDWPropertyHelper.getProperty( KEY_CITATION_WEB, "ReportStudio" );
	    String rval = SDWCommonUtils.joinWOneForwardSlash( getBipTreePathRoot(), reportStudioFolderName );
	    return rval;
    }

    /*****************************************************************************
    * The source repository name.  The name @ the
    * next level of the uri after SBIP://
    * SBIP://My Content Repository/Folder 2/report1.sas
    ****************************************************************************/
    private static String getSrcReposName()
    {
    	// Read without a default, unlike the other properties here.
    	String rval = SDWPropertyHelper.getProperty( "citation.default.repository" );
    	return rval;
    }

    /*****************************************************************************
    * The Product's name for the report templates folder
    * This is PRODUCT Specific!
    ****************************************************************************/
    public static String getReportTemplatesFolderName()
    {
    	// Used for both the old and the new template locations, so both use the same folder name.
    	return DEFAULT_NEW_SHARED_TEMPLATES_SUBDIR;
    }
}
