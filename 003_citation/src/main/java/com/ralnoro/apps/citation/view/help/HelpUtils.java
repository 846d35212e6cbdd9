/*
 * Maps numeric help codes and page types to help-topic locators, and turns those locators into
 * JavaScript calls for help buttons and the help menu. getHelpTopic first looks a code up in a
 * static table. On a miss it falls back to a switch over menu codes and page-path prefixes. It
 * then either builds a full documentation URL or returns a "WEBPAGE|" or "DIALOG|" locator, and
 * caches the result through HelpDirectiveManager. getHelpDialogItemAction splits such a locator
 * and chooses the dialog-opening function; the button and menu builders attach that script, or a
 * raw getHelpTopicPath result, to UI items. The state shared across requests is the static table
 * and the two property-driven section names, all fixed when the class is initialized.
 */
package com.ralnoro.apps.citation.view.help;

import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.HelpDirectiveManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.contentgeneration.MainMenu;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;

import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * This class provides help utility methods.
 */
public class HelpUtils {
	
	// Series of static codes used to specify a help page to popup a modal
	// dialog for.  Currently the codes are based on the pagetype of the page.
	// When a pagetype can be associated with more than one page, extra codes
	// are assigned to differentiate between them.
	
	/**
	 * Help menu codes.
	 */
	public static final int HELP_MENU_CONTENTS = 50;	
	/**
	 * The HELP_MENU_ codes have no entry in simpleHelpPageIdMap, so the table lookup misses and
	 * getHelpTopic resolves them in its switch. INDEX and CONTENTS end at the same topic id but
	 * with a different HelpDirectiveManager directive.
	 */
	public static final int HELP_MENU_INDEX    = 51;	
	public static final int HELP_MENU_OVERVIEW = 52;

	/**
	 * FEEDBACK, SUPPORT, SAS and CITATION resolve to "WEBPAGE|" locators and ABOUT to a "DIALOG|"
	 * locator. None of them is expanded into a documentation URL; getHelpDialogItemAction later
	 * turns them into web-page or dialog calls.
	 */
	public static final int HELP_MENU_FEEDBACK = 55;
	public static final int HELP_MENU_SUPPORT  = 56;
	public static final int HELP_MENU_SAS      = 57;
	public static final int HELP_MENU_CITATION = 58;
	public static final int HELP_MENU_ABOUT    = 59;

	/**
	 * Unlike the menu codes above, the print codes have table entries, so they resolve the same
	 * way a page type does.
	 */
	public static final int HELP_PRINT_OPTIONS = 90;
	public static final int HELP_PRINT_PAGE_SETUP = 91;


	/**
	 * These codes share one key space with the PagePropertyBean page-type constants, both in
	 * simpleHelpPageIdMap and in the getHelpTopic switch. Each value must therefore differ from
	 * every page type used there, because putting an equal key silently replaces the earlier map
	 * entry.
	 */
	public static final int HELP_FILTER_CATEGORY_NUMERIC = 98;
	public static final int HELP_FILTER_CATEGORY         = 99;
	public static final int HELP_FORMAT_NONE             = 100;
	public static final int HELP_FORMAT_NUMBER           = 101;
	public static final int HELP_FORMAT_CURRENCY         = 102;
	public static final int HELP_FORMAT_DATE             = 103;	
	public static final int HELP_FORMAT_TIME             = 104;
	public static final int HELP_FORMAT_PREDEFINED       = 109;	
	public static final int HELP_FOLDER_COPY             = 110;
	public static final int HELP_FOLDER_MOVE             = 111;
	public static final int HELP_FOLDER_RENAME           = 112;
	public static final int HELP_REPORT_COPY             = 113;
	public static final int HELP_REPORT_MOVE             = 114;
	public static final int HELP_REPORT_RENAME           = 115;
	public static final int HELP_REPORT_SCHEDULE         = 116;
	/**
	 * In this file these two codes are used only as table keys, so only their uniqueness matters,
	 * not where they fall in the sequence.
	 */
	public static final int HELP_BUILDER_SECTION_TEXT_PROP      = 117;	
	public static final int HELP_BUILDER_SECTION_TOTALS_PROP    = 118;
	public static final int HELP_REPORT_ACCESS_VERSIONS	        = 119;
	
	// Do not add new id's between ...
	// ...this comment
	public static final int HELP_BUILDER_DATA_NEW         = 200;
	public static final int HELP_BUILDER_DATA_REORDER     = 201;
	public static final int HELP_BUILDER_DATA_STANDARD    = 202;
	public static final int HELP_BUILDER_DATA_CUSTOM      = 203;
	public static final int HELP_BUILDER_DATA_ADVANCED    = 204;
	public static final int HELP_BUILDER_DATA_IMPORT      = 205;
	public static final int HELP_BUILDER_DATA_EXPORT      = 206;
	public static final int HELP_BUILDER_SECTION_HEADER   = 207;
	public static final int HELP_BUILDER_SECTION_GROUP    = 208;
	public static final int HELP_BUILDER_SECTION_CHANGE_LAYOUT    = 209;
	public static final int HELP_BUILDER_SECTION_GALLERY_LAYOUT    = 210;
	public static final int HELP_BUILDER_SECTION_TABLE_DATA        = 211;
	public static final int HELP_BUILDER_SECTION_TABLE_PROP        = 212;
	public static final int HELP_BUILDER_SECTION_GRAPH_DATA        = 213;
	public static final int HELP_BUILDER_SECTION_GRAPH_PROP        = 214;
	public static final int HELP_BUILDER_SECTION_EDIT     = 215;
	public static final int HELP_BUILDER_DATA_SEARCH      = 216;
	public static final int HELP_BUILDER_DATA_RENAME      = 217;
	public static final int HELP_BUILDER_SECTION_FOOTER      = 218;
	public static final int HELP_BUILDER_DATA_SORT  = 219;
	public static final int HELP_BUILDER_SECTION_IMAGE  = 220;
	public static final int HELP_EXCEPTION_HIGHLIGHTING  = 221;
	public static final int HELP_EXCEPTION_HIGHLIGHTING_GRAPH  = 223;
	public static final int HELP_FILTER_RANK_CATEGORY  = 224;
	public static final int HELP_FILTER_RANK_MEASURE  = 225;
	public static final int HELP_BUILDER_RENAME_SECTION  = 227;
	public static final int HELP_EXCEPTION_HIGHLIGHTING_RULE = 228;
	public static final int HELP_EXCEPTION_HIGHLIGHTING_COLOR =229;
	public static final int HELP_EXCEPTION_HIGHLIGHTING_IMAGE =230;
	public static final int HELP_BUILDER_TABLE_DATA_CROSSTAB  = 231;
	public static final int HELP_BUILDER_GRAPH_DATA_PIE       = 232;
	public static final int HELP_BUILDER_GRAPH_DATA_PROGRESSIVE= 233;
	public static final int HELP_BUILDER_GRAPH_DATA_SCATTER= 234;
	public static final int HELP_BUILDER_GRAPH_DATA_LINE= 235;
	public static final int HELP_BUILDER_GRAPH_DATA_BARLINE= 236;
	public static final int HELP_BUILDER_FILTER_COMBINATION  = 237;
	public static final int HELP_BUILDER_GRAPH_DATA_BUBBLE = 238;
	
	// ...and this comment.
	
	public static final int HELP_REPORT_PROPERTIES_GENERAL = 250;
	public static final int HELP_REPORT_PROPERTIES_FORMAT = 251;
	
	public static final int HELP_OPEN_DIALOG = 252;
	
	public static final int HELP_REPORT_TEMPLATE_GENERAL = 253;
	public static final int HELP_REPORT_TEMPLATE_SHARED = 254;
	public static final int HELP_REPORT_TEMPLATE_PERSONAL = 255;

	public static final int HELP_PAGE_SETUP = 256;
	
	/**
	 * Declared with the linking codes but numbered 249, just below HELP_REPORT_PROPERTIES_GENERAL.
	 */
	public static final int HELP_BUILDER_TEXT_LINKING = 249;
    public static final int HELP_BUILDER_GRAPH_LINKING = 257;
    public static final int HELP_BUILDER_TABLE_LINKING = 258;
    public static final int HELP_BUILDER_IMAGE_LINKING = 259;
    public static final int HELP_BUILDER_GROUP_BREAKS_LINKING = 260;
    
    public static final int HELP_PERCENT_TOTAL = 261;
    
    public static final int HELP_BUILDER_PREVIEW_DATA  = 262;
    
    public static final int HELP_SELECT_DATA_SOURCE  = 263;
    
    public static final int HELP_BUILDER_DEFINE_PROMPTS  = 264;
    
    public static final int HELP_BUILDER_SECTION_DYNAMIC  = 265;
    
    public static final int HELP_REPORT_SCHEDULE_MANAGER  = 266;
    
    /**
     * Each graph-properties tab has its own code and its own table entry. A dialog passes the code
     * of the tab being shown.
     */
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_AXIS  = 267;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_BAR  = 268;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_BARLINE  = 269;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_GRAPH  = 270;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_LEGEND  = 271;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_LINE  = 272;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_MARKERS  = 273;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_PIE  = 274;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_PROGRESSIVE  = 275;
    
    public static final int HELP_BUILDER_TABLE_TOTALS  = 276;
    public static final int HELP_TABLE_INFORMATION  = 277;
    public static final int HELP_GRAPH_INFORMATION  = 278;
    
    public static final int HELP_BUILDER_MAP_PROPERTIES_MAP  = 279;
    public static final int HELP_BUILDER_MAP_PROPERTIES_LAYERS  = 280;

    public static final int HELP_BUILDER_GRAPH_PROPERTIES_BUBBLE  = 281;

    public static final int HELP_REPORT_SCHEDULE_TIME  = 282;
    public static final int HELP_REPORT_SCHEDULE_PROMPTS  = 283;
    public static final int HELP_REPORT_SCHEDULE_DESTINATION  = 284;
    public static final int HELP_REPORT_SCHEDULE_SUMMARY  = 285;
    public static final int HELP_REPORT_SCHEDULE_RECIPIENTS  = 286;
    public static final int HELP_REPORT_SCHEDULE_TEST_SUMMARY  = 287;
    
    public static final int HELP_REPORT_DISTRIBUTE_TIME  = 288;
    public static final int HELP_REPORT_DISTRIBUTE_PROMPTS  = 289;
    public static final int HELP_REPORT_DISTRIBUTE_SUMMARY  = 290;
    public static final int HELP_BUILDER_MAP_REGION_INFORMATION  = 291;
    public static final int HELP_REPORT_DISTRIBUTE_LIST_CREATE = 292;
    public static final int HELP_EMAIL_REPORT_SECTION_PROMPTS = 293;
    public static final int HELP_MEMBER_PROPERTIES = 294;
    public static final int HELP_BUILDER_APPLIED_FILTERS_STYLE = 295;
    public static final int HELP_MANAGE_PASSWORDS = 296;
    public static final int HELP_REPAIR_REPORT = 297;
    
    public static final int HELP_SELECT_INFORMATION_MAP = 298;
    public static final int HELP_REPORT_SCHEDULE_RECIPIENT_ADD = 299;
    public static final int HELP_REPORT_SCHEDULE_RECIPIENT_EDIT = 300;
    public static final int HELP_ASSIGN_GROUP_BREAKS_TO_STP = 301;
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_REFERENCE = 302;
    
    public static final int HELP_BUILDER_GRAPH_PROPERTIES_TILE = 303;
    
    public static final int HELP_FILTER_SECTION_FILTERS = 304;
    public static final int HELP_FILTER_MANAGE_PROMPTS = 305;
    
    public static final int HELP_SELECT_FOLDER = 306;
    public static final int HELP_SELECT_IMAGE = 307;
    
    /**
     * HELP_BUILDER_MAP_DATA and HELP_BUILDER_GEOMAP_DATA resolve to the same topic id in the
     * static block.
     */
    public static final int HELP_BUILDER_MAP_DATA = 308;
    public static final int HELP_BUILDER_GEOMAP_DATA = 309;
    public static final int HELP_BUILDER_TILE_DATA = 310;
    public static final int HELP_OLAP_TABLE_FIND = 311;
    public static final int HELP_COPY_SECTION = 312;
    
    public static final int HELP_REPORT_SCHEDULE_CHOOSE   = 313;
    public static final int HELP_REPORT_DISTRIBUTE_CHOOSE   = 314;
    
    /**
     * This is the highest code declared. A new code needs a value used neither by any constant
     * here nor by a PagePropertyBean page type entered in the table.
     */
    public static final int HELP_CONFIRM_UNRESOLVED_RESOURCES   = 315;

	/**
	 * Help topic map, which contains Help documentation IDs
	 * for context-sensitive (on-page or dialog) help.
	 */
	public static final HashMap simpleHelpPageIdMap = new HashMap( 150 );
	
	/** HTML help topics table file (citweb.hlp or citview.hlp by default) */
	private static final String WRS_HELP_SECTION = PropertyHelper.getProperty("wrs.help.wrsSection", "citweb.hlp");
	/**
	 * Both section names are read once, when the class is initialized, so later changes to the
	 * properties have no effect until the class is loaded again. getHelpTopic picks this second
	 * one when the session's capabilities report the viewer product for help.
	 */
	private static final String WRV_HELP_SECTION = PropertyHelper.getProperty("wrs.help.wrvSection", "citview.hlp");
	
	/** logging context for online help */
	private static final String LOGGING_CONTEXT_ONLINE_HELP = "com.ralnoro.apps.citation.On-Line Help";
	
	/** initialize map of Help documentation IDs for context-sensitive Help */
	static {
		// Keys are boxed codes and values are bare topic ids; getHelpTopic adds the section name
		// and ".htm". The table is filled only in this block, and getHelpTopic reads it before its
		// switch, so an entry here overrides any switch case for the same code.
		simpleHelpPageIdMap.put( new Integer( HELP_FILTER_CATEGORY_NUMERIC ), "uidlg_fltdtictgnumnew" );
		simpleHelpPageIdMap.put( new Integer( HELP_FILTER_CATEGORY         ), "uidlg_fltdtictgnew" );
		simpleHelpPageIdMap.put( new Integer( HELP_FILTER_SECTION_FILTERS  ), "uidlg_sectionfilters" );
		simpleHelpPageIdMap.put( new Integer( HELP_FILTER_MANAGE_PROMPTS   ), "uidlg_manageprompts" );
	
		simpleHelpPageIdMap.put( new Integer( HELP_FORMAT_NONE             ), "uidlg_fmtnonefef" );
		simpleHelpPageIdMap.put( new Integer( HELP_FORMAT_PREDEFINED       ), "uildg_formatuserdef" );
		simpleHelpPageIdMap.put( new Integer( HELP_FORMAT_NUMBER           ), "uidlg_fmtnumfef" );
		simpleHelpPageIdMap.put( new Integer( HELP_FORMAT_CURRENCY         ), "uidlg_fmtcncydef" );
		simpleHelpPageIdMap.put( new Integer( HELP_FORMAT_DATE             ), "uidlg_fmtdtedef" );
		simpleHelpPageIdMap.put( new Integer( HELP_FORMAT_TIME             ), "uidlg_fmttimdef" );
		simpleHelpPageIdMap.put( new Integer( HELP_FOLDER_COPY             ), "uidlg_fldrcpy" );
		simpleHelpPageIdMap.put( new Integer( HELP_FOLDER_MOVE             ), "uidlg_fldrmov" );
		simpleHelpPageIdMap.put( new Integer( HELP_FOLDER_RENAME           ), "uidlg_fldrnamchg" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_COPY             ), "uidlg_rptcpy" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_MOVE             ), "uidlg_rptmov" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_RENAME           ), "uidlg_rptnamchg" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_SCHEDULE         ), "uidlg_rptsch" );
		
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_ACCESS_VERSIONS  ), "uidlg_accessversions" );
				
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_DATA_NEW        ), "uidlg_sctnew" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_DATA_REORDER    ), "uidlg_sctordchg" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_DATA_STANDARD   ), "uidlg_dtiaddtabexist" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_DATA_CUSTOM     ), "uidlg_dtiaddtabnew" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_DATA_ADVANCED   ), "uidlg_qryoptadv" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_DATA_IMPORT     ), "uidlg_qryimpt" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_DATA_EXPORT     ), "uidlg_qryexpt" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_HEADER  ), "uidlg_hdrftr" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_GROUP   ), "uidlg_gbrkcrt" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_CHANGE_LAYOUT   ), "uidlg_lytcst" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_TABLE_DATA   ), "uidlg_tblprptabdta" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_TABLE_PROP   ), "uidlg_tblprptabprp" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_TEXT_PROP    ), "uidlg_tableproptext" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_TOTALS_PROP  ), "uidlg_tableproptotal" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_GRAPH_DATA  ), "uidlg_grfprptabdta" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_GRAPH_PROP  ), "uidlg_grfprptabprp" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_EDIT  ), "uidlg_txtedt" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_GALLERY_LAYOUT   ), "uidlg_lytslct" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_DATA_SEARCH  ), "uidlg_dtisrch" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_DATA_RENAME  ), "uidlg_dtinamchg" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_FOOTER  ), "uidlg_footerdialog" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_DATA_SORT  ), "uidlg_sort" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_IMAGE  ), "uidlg_selectimage" );
		
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_PROPERTIES_GENERAL), "uidlg_reptpropgeneral" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_PROPERTIES_FORMAT ), "uidlg_reptpropformat" );
		
		// HELP_OPEN_DIALOG shares its topic id with the CHOOSE_REPORT_PAGE case in the
		// getHelpTopic switch.
		simpleHelpPageIdMap.put( new Integer( HELP_OPEN_DIALOG ), "uitab_chswlcm" );

		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_TEMPLATE_GENERAL ), "uidlg_templatesgeneral" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_TEMPLATE_SHARED ), "uidlg_templatesshared" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_TEMPLATE_PERSONAL ), "uidlg_templatesmy" );
		
		simpleHelpPageIdMap.put( new Integer( HELP_PAGE_SETUP ), "uidlg_pagesetup" );
		
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_LINKING ), "uidlg_linkgraph" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_TABLE_LINKING ), "uidlg_linklist" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_IMAGE_LINKING ), "uidlg_linkimage" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_TEXT_LINKING ), "uidlg_linktext" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GROUP_BREAKS_LINKING ), "uidlg_linkbreaks" );
		simpleHelpPageIdMap.put( new Integer( HELP_PERCENT_TOTAL ), "uidlg_percenttotal" );
		
		
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_PREVIEW_DATA ), "uidlg_previewdata" );
		simpleHelpPageIdMap.put( new Integer( HELP_SELECT_DATA_SOURCE ), "uidlg_dtsinfo" );
		
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_DEFINE_PROMPTS ), "uidlg_defineprompts" );
		
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_SECTION_DYNAMIC ), "uidlg_groupbrdynamic" );
		
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_SCHEDULE_MANAGER ), "uidlg_schedulelist" );
		
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_PROPERTIES_AXIS ), "uidlg_graphpropaxis" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_PROPERTIES_BAR ), "uidlg_graphpropbar" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_PROPERTIES_BARLINE ), "uidlg_graphpropbarline" );
		// HELP_BUILDER_GRAPH_PROPERTIES_GRAPH maps to the same topic id as
		// HELP_BUILDER_SECTION_GRAPH_PROP, so both codes open one page.
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_PROPERTIES_GRAPH ), "uidlg_grfprptabprp" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_PROPERTIES_LEGEND ), "uidlg_graphproplegend" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_PROPERTIES_LINE ), "uidlg_graphpropline" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_PROPERTIES_MARKERS ), "uidlg_graphpropmarker" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_PROPERTIES_BUBBLE ), "uidlg_graphpropbubble" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_PROPERTIES_PIE ), "uidlg_graphproppie" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_PROPERTIES_PROGRESSIVE ), "uidlg_graphpropprog" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_PROPERTIES_REFERENCE ), "uidlg_graphpropreflines" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_PROPERTIES_TILE ), "uidlg_graphproptile" );
		
		// HELP_BUILDER_TABLE_TOTALS and the TOTAL_DIALOG page type lead to the same topic.
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_TABLE_TOTALS  ), "uidlg_ttl");
		
		simpleHelpPageIdMap.put( new Integer( HELP_EXCEPTION_HIGHLIGHTING ), "uidlg_conditionformat" );
		simpleHelpPageIdMap.put( new Integer( HELP_EXCEPTION_HIGHLIGHTING_RULE ), "uidlg_conditionformatrule" );
		simpleHelpPageIdMap.put( new Integer( HELP_EXCEPTION_HIGHLIGHTING_COLOR ), "uidlg_conditionformatcolor" );
		simpleHelpPageIdMap.put( new Integer( HELP_EXCEPTION_HIGHLIGHTING_IMAGE ), "uidlg_conditionformatimage" );
		simpleHelpPageIdMap.put( new Integer( HELP_EXCEPTION_HIGHLIGHTING_GRAPH ), "uidlg_conditionformatgraph" );
		// These two rank codes reuse the topics of the FILTER_RANK_CROSSTAB_DIALOG and
		// FILTER_RANK_GRAPH_OLAP_DIALOG page types below.
		simpleHelpPageIdMap.put( new Integer( HELP_FILTER_RANK_CATEGORY ), "uidlg_ctbfltrnk" );
		simpleHelpPageIdMap.put( new Integer( HELP_FILTER_RANK_MEASURE ), "uidlg_grfmddbfltrnk" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_RENAME_SECTION  ), "uidlg_renamesection" );

		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_TABLE_DATA_CROSSTAB  ), "uidlg_tabledatacrosstab" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_FILTER_COMBINATION  ), "uidlg_filtercombine");
		
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_DATA_PIE  ), "uidlg_graphdatapie" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_DATA_PROGRESSIVE  ), "uidlg_graphdataprogressive" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_DATA_SCATTER  ), "uidlg_graphdatascatter" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_DATA_BUBBLE  ), "uidlg_graphdatabubble" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_DATA_LINE  ), "uidlg_graphdataline" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GRAPH_DATA_BARLINE  ), "uidlg_graphdatabarline" );
		
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_MAP_PROPERTIES_MAP  ), "uidlg_mappropmap" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_MAP_PROPERTIES_LAYERS  ), "uidlg_mapproplayers" );
		
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_MAP_DATA  ), "uidlg_mapdata" );
		// Shares the topic id of HELP_BUILDER_MAP_DATA above.
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_GEOMAP_DATA  ), "uidlg_mapdata" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_TILE_DATA  ), "uidlg_graphdatatile" );
		
		// The schedule and distribute wizard codes each get their own entry. Callers pass the code
		// of the current wizard step.
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_SCHEDULE_CHOOSE  ), "uiwiz_schedulechoose" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_SCHEDULE_TIME  ), "uidlg_schedulereport" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_SCHEDULE_PROMPTS  ), "uiwiz_scheduleprompt" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_SCHEDULE_DESTINATION  ), "uiwiz_distributedestination" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_SCHEDULE_SUMMARY  ), "uiwiz_schedulesummary" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_SCHEDULE_RECIPIENTS  ), "uidlg_recipientrules" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_SCHEDULE_TEST_SUMMARY  ), "uidlg_viewtestresults" );
		
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_DISTRIBUTE_CHOOSE  ), "uiwiz_distributechoose" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_DISTRIBUTE_TIME  ), "uiwiz_distributetime" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_DISTRIBUTE_PROMPTS  ), "uiwiz_distributeprompt" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_DISTRIBUTE_SUMMARY  ), "uiwiz_distributesummary" );
		
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_MAP_REGION_INFORMATION  ), "uidlg_regioninformation" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_DISTRIBUTE_LIST_CREATE  ), "uidlg_newrecipient" );
		simpleHelpPageIdMap.put( new Integer( HELP_EMAIL_REPORT_SECTION_PROMPTS  ), "uidlg_defsectionpromptval" );
		
		simpleHelpPageIdMap.put( new Integer( HELP_MEMBER_PROPERTIES  ), "uidlg_memproperties" );
		simpleHelpPageIdMap.put( new Integer( HELP_BUILDER_APPLIED_FILTERS_STYLE  ), "uidlg_appfilterstyle" );
		simpleHelpPageIdMap.put( new Integer( HELP_MANAGE_PASSWORDS  ), "uidlg_managepasswords" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPAIR_REPORT  ), "uidlg_repairreport" );
		simpleHelpPageIdMap.put( new Integer( HELP_SELECT_INFORMATION_MAP  ), "uidlg_selectinfomap" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_SCHEDULE_RECIPIENT_ADD  ), "uidlg_addrecipientlst" );
		simpleHelpPageIdMap.put( new Integer( HELP_REPORT_SCHEDULE_RECIPIENT_EDIT  ), "uidlg_editrecipientlst" );
		simpleHelpPageIdMap.put( new Integer( HELP_SELECT_FOLDER  ), "uidlg_selectfolder" );
		simpleHelpPageIdMap.put( new Integer( HELP_SELECT_IMAGE  ), "uidlg_image" );		
		
		// page types
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.LOGON_PAGE ), "ht_logon" );
		// getHelpTopicPath(request) looks these page-type keys up through findPageType. A page
		// gets context help just by having an entry here; a page type without one falls through to
		// the switch in getHelpTopic.
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.LOGON_CONFIRM_PAGE )      , "mserr_lgndupcrddif" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.WELCOME_PAGE )    , "uidlg_welcome" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.LOGOFF_PAGE ), "uidlg_lgf" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.VIEW_REPORT_PAGE ) , "uitab_vu" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.REPORT_WIZARD_DATA_PAGE ), "uitab_crtwizpagdtafltsrtfmt" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.REPORT_WIZARD_GROUP_PAGE ), "uitab_crtwizpaggbrkcrt" );
		// The last and finish wizard pages share one topic, as do the three save-options page
		// types further down.
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.REPORT_WIZARD_LAST_PAGE ), "uitab_crtwizpagpvu" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.REPORT_WIZARD_FINISH_PAGE ), "uitab_crtwizpagpvu" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.REPORT_BUILDER_PAGE ), "ui_editrptpage" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.PREFERENCES_PAGE ), "uidlg_prefopt" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.PREFERENCES_GENERAL_PAGE ), "uidlg_prefgen" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.PREFERENCES_CREATION_PAGE ), "uidlg_prefrptcrt" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.PREFERENCES_PRINT_PAGE ), "uidlg_prefprnt" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.PREFERENCES_TIME_ZONE_PAGE ), "uidlg_preftimezone" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.REPORT_SAVE_OPTIONS_PAGE )       , "uidlg_sav" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.REPORT_WIZARD_SAVE_OPTIONS_PAGE )    , "uidlg_sav" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.VIEW_REPORT_SAVE_OPTIONS_PAGE ), "uidlg_sav" );
		// The print codes sit among the page types and are looked up the same way, since a key is
		// only an int.
		simpleHelpPageIdMap.put( new Integer( HELP_PRINT_OPTIONS)            , "uidlg_prntopt" );
		simpleHelpPageIdMap.put( new Integer( HELP_PRINT_PAGE_SETUP)         , "uidlg_prntpgstup" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.REPORT_BUILDER_FINISH_PAGE ), "uitab_crttabrptbldpvu" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.TOTAL_DIALOG ), "uidlg_ttl" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.FILTER_RANK_LIST_DIALOG ), "uidlg_tblfltrnk" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.FILTER_RANK_CROSSTAB_DIALOG ), "uidlg_ctbfltrnk" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.FILTER_RANK_GRAPH_RELATIONAL_DIALOG ), "uidlg_grfsqlfltrnk" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.FILTER_RANK_GRAPH_OLAP_DIALOG ), "uidlg_grfmddbfltrnk" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.CALCULATE_NEW_DATA_ITEM_RELATIONAL_OR_LIST_DIALOG ), "uidlg_climsrlstbthctbdtr" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.CALCULATE_NEW_DATA_ITEM_MD_CROSSTAB_DIALOG ), "uidlg_climsrctbmddb" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.EXPORT_GRAPH_DIALOG ), "uidlg_grfxpt" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.EXPORT_TABLE_DIALOG ), "uidlg_tblxpt" );
		simpleHelpPageIdMap.put( new Integer( HELP_TABLE_INFORMATION ), "uidlg_fltinfo" );
		simpleHelpPageIdMap.put( new Integer( HELP_GRAPH_INFORMATION ), "uidlg_graphinformation" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.DRILL_TO_DETAIL_DIALOG ), "uidlg_drldtl" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.INSERT_STORED_PROCESS_SECTION_DIALOG ), "uidlg_prcsstoradd" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.REPORT_PROMPTS_PAGE ), "ht_enterprompts" );
		simpleHelpPageIdMap.put( new Integer( PagePropertyBean.REPORT_MANAGEMENT_PAGE ), "mode_manage" );
		simpleHelpPageIdMap.put( new Integer( HELP_ASSIGN_GROUP_BREAKS_TO_STP ), "uidlg_groupbreakssp" );
		simpleHelpPageIdMap.put( new Integer( HELP_OLAP_TABLE_FIND  ), "uidlg_olaptablefind" );
		simpleHelpPageIdMap.put( new Integer( HELP_COPY_SECTION ), "uidlg_copysection" );
		// Entries may be added in any order, but a key put twice keeps only the later value.
		simpleHelpPageIdMap.put( new Integer( HELP_CONFIRM_UNRESOLVED_RESOURCES ), "uidlg_reportresources" );

	}
	
	/**
	 * Creates the help button for the help topic of the current page.
	 * Stores the button in the request attribute "sas_wrs_HELP_dialog_button".
	 *
	 * @param request request for the current page
	 */
	public static void createHelpButton( HttpServletRequest request ) {
		// The topic path for the current page, found from its page type and path, goes as is into
		// a quoted JavaScript argument. Unlike getHelpDialogItemAction, no "WEBPAGE|" or "DIALOG|"
		// prefix is interpreted here.
		String action = "cwOpenHelpDocDialog(event,'" + getHelpTopicPath(request) + "');";
		createHelpButton( request, action );
	}
    
	/**
	 * Creates the help button for the help topic of the passed page type.
	 * Stores the button in the request attribute "sas_wrs_HELP_dialog_button".
     *
     * @param request request for the current page
     * @param pageType page type or help code for this page
     */
	public static void createHelpButton( HttpServletRequest request, final int pageType ) {
		// The explicit code is resolved without a page path, so the path-matched page types in
		// getHelpTopic end as "unknown" through this overload.
		String action = "cwOpenHelpDocDialog(event,'" + getHelpTopicPath(request, pageType) + "');";
		createHelpButton( request, action );
	}
	
	/**
	 * Create the help button based on the action path.
	 * @param request request for the page
	 * @param action javascript action
	 */
	public static void createHelpButton( HttpServletRequest request, String action ) {
		// Both the visible label and the access key are derived from the one localized string for
		// help.button.txt, so they stay tied to the same translation.
		String fullLabel = L10N.getResourceBundle(request).getString("help.button.txt");
		String label = PagePropertyBean.toLabelWithMnemonic(fullLabel);
		String accessKey = PagePropertyBean.toMnemonic(fullLabel);
		CitationButton button = CitationButton.createStandaloneButton(request,
												   "helpButton", label, action);
		button.setAccessKey(accessKey);
		// Setting the attribute replaces any help button already stored on this request, so the
		// last of the createHelpButton calls on a request wins.
		request.setAttribute( "sas_wrs_HELP_dialog_button", button );		
	}
	
	/** 
	 * Creates the help button for the passed help topic.
	 * Stores the button in the request attribute "sas_wrs_HELP_dialog_button".
	 * 
	 * @param request request for the current page
	 * @param pageCtx pageContext for the current jsp  
	 * @param helpTopic help topic for this page   
	 */
	public static void createHelpButtonTopic( ServletRequest request, PageContext pageCtx, String helpTopic ) {							
		// The topic id goes straight to getHelpTopic, bypassing the page-type table. The cast
		// below requires an HTTP request and throws ClassCastException otherwise. Label and
		// mnemonic come from the page context rather than from the request's resource bundle.
		String action = "cwOpenHelpDocDialog(event,'"+ getHelpTopicPath(request, helpTopic) +"');";
		CitationButton button = CitationButton.createStandaloneButton(
										(HttpServletRequest)request,
										"helpButton",
										PagePropertyBean.getLabelWithMnemonic(pageCtx, "help.button.txt"), action);
		button.setAccessKey(PagePropertyBean.getMnemonic(pageCtx, "help.button.txt"));
		request.setAttribute( "sas_wrs_HELP_dialog_button", button );	
	}
	
  /**
   * Wraps the href within a launch help window dialog. Can be used,
   * for example, in javascript to launch help for a given page.
   * For example
   *
   *  String helpPath = HelpUtils.getHelpTopicPath(req, pageType);
   *  helpLabel = PagePropertyBean.escapeQuotes(
   *					PagePropertyBean.getLabel(pageContext, "help.launchHelp.txt"));
   *  + "<a id=\"launchHelpId\"" 
   *	+ " onkeydown=\"cwFakeClick4KeyUpKeyDown(event, 'launchHelpFrameId');\"" 
   *	+ " onclick=\"jsCwPreventOverwrite();top.cwOpenFrameDialogHelp(event, '"
   *  + helpPath
   *  + "','helpDialogWindow', '780x500');\"" 
   *	+ " class=\"hrefForButton\" href=\"#\">" 
   *	+ helpLabel					
   *	+ "</a>"	
   *
   * @param req The servlet request.
   * @param pageType The page type for which to obtain help.
   * @return The java script fragment to put in the href portion 
   * of your help button.
   */
  public static String getLaunchHelpJavascript( HttpServletRequest req, int pageType){
                         
	  // The call is wrapped in a test against null, so the fragment does nothing when
	  // cwOpenHelpDocDialog compares equal to null. The topic path is inserted without the locator
	  // handling of getHelpDialogItemAction.
	  String js = 
		"if( cwOpenHelpDocDialog != null ) { cwOpenHelpDocDialog(event,'"
		+ getHelpTopicPath(req, pageType) + "'); }";

	  return js;
  }

    /**
     * Returns the items of the help popup menu for the passed page context.
     * Choices include "Contents", help for the current window (not in the
     * viewer product), "Support", "Feedback", product information on the web,
     * the company web site, "View Log" (when the open report has stored
     * process content) and "About".
     *
     * @param pageContext pageContext the page on which to create the Help menu
     * @return list of the help menu items
     */      
      public static List getHelpMenuPopupMenuItems (PageContext pageContext) {
          // Up to ten items can be added: contents, window help, separator, support, feedback,
          // product information, company site, view log, separator and About. The list can
          // therefore grow past its initial capacity of six.
          List helpMenuItems = new ArrayList(6);

          HttpServletRequest httpRequest = (HttpServletRequest) pageContext.getRequest();
          // Menu strings come from the session's L10N, while the About pattern below is read
          // through the page context.
          SessionScopeManager   ssm = SessionScopeManager.getSessionScopeManager(httpRequest);
          L10N l10N = ssm.getL10N();
          // In the viewer product reportOpen stays false, so neither the window-help item nor the
          // view-log item is added.
          boolean inViewerProduct = ViewUtils.isInViewerProduct( httpRequest );
          
          boolean promptDuringRun = false;
          boolean reportOpen = false;
          if (! inViewerProduct ) 
          {
              // A report counts as open only when one is current and the session mode is exactly
              // 1. Any other mode value leaves reportOpen false even when a report is current.
              int mode = OpenReportManager.getReportSessionMode(ssm);
              reportOpen = (null != OpenReportManager.getCurrentOpenReport(ssm)) &&
                           (1 == mode); 
              
              // A prompt-page request forces reportOpen and sets promptDuringRun. That flag skips
              // the stored-process check below, so this list never includes the view-log item
              // while prompts are shown.
              if (ViewUtils.isPromptPageRequest(httpRequest)) 
              {
                promptDuringRun = true;
                reportOpen = true;
              }
              
          }
  
          boolean rptHasAuditLog = false;
          if (reportOpen && !promptDuringRun) {
              // The current report is fetched again through the manager instance. A null anywhere
              // along the chain leaves rptHasAuditLog false rather than failing.
              OpenReport currentReport = OpenReportManager.getOpenReportManager(ssm).getCurrentOpenReport();
              if (currentReport != null) {
                  WebReportInterface webReport = currentReport.getWebReport();
                  if (webReport != null) {
                      rptHasAuditLog = webReport.hasStoredProcessContent();
                  }
              }
          }
  
          // add context help
          // ---------
          String helpContents = null;
          // The contents code has no table entry, so the getHelpTopic switch gives it the contents
          // directive and a full documentation URL. getHelpDialogItemAction then wraps that URL in
          // cwOpenHelpDocDialog.
          String helpCtxt = getHelpDialogItemAction(httpRequest, HELP_MENU_CONTENTS);
          PopupMenuItem helpFrameItem = new PopupMenuItem();
          helpFrameItem.setText(l10N.getString("help.contents.txt"));
          helpFrameItem.setJavascript(helpCtxt);
          helpFrameItem.setDisabled(false);
          helpMenuItems.add(helpFrameItem);

          if (!inViewerProduct) {
	          // help for the current page
	          helpContents = getHelpDialogItemAction(httpRequest, 0);        
	          // Code 0 in the call above makes getHelpDialogItemAction resolve the current page's
	          // own type and path instead of a fixed code.
	          PopupMenuItem overViewItem = new PopupMenuItem();
	          overViewItem.setText(l10N.getString("help.window.txt"));
	          overViewItem.setJavascript(helpContents);
	          overViewItem.setDisabled(false);
	          helpMenuItems.add(overViewItem);
	      }
          
          PopupMenuItem seperator = new PopupMenuItem();
          // This one separator instance is added again before the About item. The list holds the
          // same object twice, so a change to it shows in both places.
          seperator.setSeparator(true);
          helpMenuItems.add(seperator);

          // -----------
          // Support
          helpContents = getHelpDialogItemAction(httpRequest, HELP_MENU_SUPPORT);
          // The support, feedback, product-information and company-site codes resolve to
          // "WEBPAGE|" locators, so each of these items runs an openHelpWebPageDialog call.
          PopupMenuItem supportItem = new PopupMenuItem();
          supportItem.setText(l10N.getString("help.support.txt"));
          supportItem.setJavascript(helpContents);
          supportItem.setDisabled(false);
          helpMenuItems.add(supportItem);
          
          // -----
          // Feedback on the web
          helpContents = getHelpDialogItemAction(httpRequest, HELP_MENU_FEEDBACK);
          PopupMenuItem feedbackItem = new PopupMenuItem();
          feedbackItem.setText(l10N.getString("help.feedback.txt"));
          feedbackItem.setJavascript(helpContents);
          feedbackItem.setDisabled(false);
          helpMenuItems.add(feedbackItem);
          
          // ----------------------------
          // Product information on the web
          helpContents = getHelpDialogItemAction(httpRequest, HELP_MENU_CITATION);  
          // Only this popup list has the product-information item; createHelpMenu leaves it out.
          PopupMenuItem citationOnWebItem = new PopupMenuItem();
          citationOnWebItem.setText(l10N.getString("help.product.information.online.txt"));
          citationOnWebItem.setJavascript(helpContents);
          citationOnWebItem.setDisabled(false);
          helpMenuItems.add(citationOnWebItem);

          // ------------------
          // Company web site
          helpContents = getHelpDialogItemAction(httpRequest, HELP_MENU_SAS);  
          PopupMenuItem sasOnWebItem = new PopupMenuItem();
          sasOnWebItem.setText(l10N.getString("help.sas.txt"));
          sasOnWebItem.setJavascript(helpContents);
          sasOnWebItem.setDisabled(false);
          helpMenuItems.add(sasOnWebItem);
          
          // Add the view log item only when the open report has stored process content
          if (reportOpen && rptHasAuditLog) {
        	  // The view-log script is fixed and does not go through the help-topic lookup.
        	  String viewLogUrl = "openViewLogDialog()";
              PopupMenuItem viewLog = new PopupMenuItem();
              viewLog.setText(l10N.getString("view.log.menu.txt"));
              viewLog.setJavascript(viewLogUrl);
              viewLog.setDisabled(false);
              helpMenuItems.add(viewLog);
          }
          
          // ----------------------------
          // create a separator
          // ----------------------------
          helpMenuItems.add(seperator);

          // ----------------------------
          // About help menu item
          // ----------------------------   
          String product = ViewUtils.getProductLegalName();
          // MessageFormat places the product name at {0}; for example, a pattern "About {0}" with
          // product "X" gives "About X". Single quotes in the localized pattern act as
          // MessageFormat escapes. The Object[] cast makes the array itself the argument list.
          String text = PagePropertyBean.getLabelMnemonic(pageContext, "help.about.fmt.txt",
                                                          PagePropertyBean.ONLY_LABEL);
          text = MessageFormat.format( text, (Object[]) new String[]{product} );
          // The About code resolves to "DIALOG|aboutDialog.jsp". getHelpDialogItemAction tests for
          // this code before the DIALOG prefix, so the item calls openAboutDialog rather than
          // openGenericDialog.
          helpContents = getHelpDialogItemAction(httpRequest, HELP_MENU_ABOUT);

          PopupMenuItem aboutWRSItem = new PopupMenuItem();
          aboutWRSItem.setText(text);
          aboutWRSItem.setJavascript(helpContents);
          aboutWRSItem.setDisabled(false);

          helpMenuItems.add(aboutWRSItem);
          
          // A new list with new items is built on each call, so callers may change it without
          // affecting other requests.
          return helpMenuItems;
      }

	/**
	 * Creates the help menu for the help button on the passed page context
	 * and writes it.  Choices include "Contents", help for the current
	 * window (not in the viewer product), "Support", "Feedback", the company
	 * web site, "View Log" (when the open report has stored process content)
	 * and "About".
	 * 
	 * @param pageContext page context for the current page
	 * @param s Writer to which we write the HTML from
	 * 			this method
	 */
	public static void createHelpMenu(PageContext pageContext, Writer s) 
		throws IOException {
		
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager( request );
		boolean inViewerProduct = ViewUtils.isInViewerProduct( request );
        
		boolean reportOpen = false;
		// Uses the same open-report test as getHelpMenuPopupMenuItems, except that a prompt-page
		// request only forces reportOpen. The stored-process check is not skipped, so here the
		// view-log item can appear on a prompt page when a current report has such content.
		if (! inViewerProduct ) 
        {
	        int mode = OpenReportManager.getReportSessionMode( ssm );
	        reportOpen = (null != OpenReportManager.getCurrentOpenReport(ssm)) &&
				         (1 == mode);
	        
	        if (ViewUtils.isPromptPageRequest(request)) {
		        reportOpen = true;
	        }
	        
        }

		// As reportOpen can be true with no current report, each null below simply leaves
		// rptHasAuditLog false.
		boolean rptHasAuditLog = false;
		if (reportOpen) {
			OpenReport currentReport = OpenReportManager.getOpenReportManager( ssm ).getCurrentOpenReport();
			if (currentReport != null) {
				WebReportInterface webReport = currentReport.getWebReport();
				if (webReport != null) {
					rptHasAuditLog = webReport.hasStoredProcessContent();
				}
			}
		}
		// The product text comes from ViewUtils.getProductText with the page context, not from
		// getProductLegalName as in the popup list.
		String product = ViewUtils.getProductText(pageContext);
		String text = PagePropertyBean.getLabelMnemonic( pageContext, "help.about.fmt.txt", PagePropertyBean.ONLY_LABEL );
		text = MessageFormat.format( text, (Object[]) new String[]{product} );

		// The writer is handed only to menu.write at the end, so every item must be added before
		// that call.
		MainMenu menu = new MainMenu( pageContext, "Plain", "citationHelpButton", "help.button.txt", null );
		menu.getMenuButton().setStyleClassRootName( "helpMenuButton" );

        String cwOpenHelpDocDialogArgs = null;
        // add context help
        // ---------
        cwOpenHelpDocDialogArgs = getHelpDialogItemAction( request, HELP_MENU_CONTENTS );
        // Items here take resource keys for their text, while the About item further down takes
        // the already formatted string through addRawJavascriptMenuItem.
        menu.addJavascriptMenuItem( "help.contents.txt", cwOpenHelpDocDialogArgs, false);

        if (!inViewerProduct) {
	        // help for the current page
	        cwOpenHelpDocDialogArgs = getHelpDialogItemAction( request, 0 );
			// Code 0 above resolves the current page's own help; this item is left out in the
			// viewer product.
			menu.addJavascriptMenuItem( "help.window.txt", cwOpenHelpDocDialogArgs, false);
        }
		
		menu.addSeparatorMenuItem();

		// -----------
		// Support
		cwOpenHelpDocDialogArgs = getHelpDialogItemAction( request, HELP_MENU_SUPPORT );
		menu.addJavascriptMenuItem( "help.support.txt", cwOpenHelpDocDialogArgs, false);

		// -----
		// Feedback on the web
		cwOpenHelpDocDialogArgs = getHelpDialogItemAction( request, HELP_MENU_FEEDBACK );
		menu.addJavascriptMenuItem( "help.feedback.txt", cwOpenHelpDocDialogArgs, false);

		// ----------------------------
		// Company web site
		cwOpenHelpDocDialogArgs = getHelpDialogItemAction( request, HELP_MENU_SAS );
		menu.addJavascriptMenuItem( "help.sas.txt", cwOpenHelpDocDialogArgs, false);
	            
		// The second separator comes before the view-log item here, whereas the popup list places
		// it after.
		menu.addSeparatorMenuItem();
		
		// Add the view log item only when the open report has stored process content
		if (reportOpen && rptHasAuditLog) {
			menu.addJavascriptMenuItem( "view.log.menu.txt", "openViewLogDialog()", false);
		}		
			            
		// ----------------------------
		// About help menu item
		// ----------------------------		
		menu.addRawJavascriptMenuItem( text, getHelpDialogItemAction( request, HELP_MENU_ABOUT ), false);			
			
		// Write the menu to the output.
		menu.write(s);		
	}

    /**
     * Returns the javascript to invoke the dialog.  Currently we support:<BR>
     * * web pages<BR>
     * * the about dialog and other dialogs<BR>
     * * page specific help<BR>
     * * help documentation topics<BR>
	 *
	 * @param request current http servlet request object for this page
	 * @param helpMenuCode int value specifying the desired help menu, or 0
	 *                     for the help of the current page
	 * @return the javascript action
     */
    public static String getHelpDialogItemAction( 
       HttpServletRequest request,
       int helpMenuCode) {
        
        String specificHelpTopic = null;
        
        // 0 selects the current page, whose page type and path are read from the request, so
        // path-matched pages can resolve. Any other value is looked up as a code with no path.
        if ( 0 == helpMenuCode) { // page-specific link
           specificHelpTopic = getHelpTopicPath( request );
        } else {
           specificHelpTopic = getHelpTopicPath( request, helpMenuCode );
        }
                
        // The limit of 2 splits only at the first '|'. A locator "WEBPAGE|x" gives the prefix
        // "WEBPAGE|" and the location "x"; a string with no '|' is kept whole as the location, and
        // linkLocator stays null.
        String[] helpLinkTopicTokens = specificHelpTopic.split("\\|",2);
        String linkLocator = (helpLinkTopicTokens.length > 1) ? helpLinkTopicTokens[0] + "|" : null;
        String helpLinkActionLocation = (helpLinkTopicTokens.length > 1) ? helpLinkTopicTokens[1] : helpLinkTopicTokens[0];
        
        StringBuilder cwOpenHelpDocDialogArgs = new StringBuilder(); 
        // With no prefix, the string is a documentation URL and opens in the help document dialog.
        // The About code is tested before the prefixes, so its DIALOG locator opens the About
        // dialog. A prefix other than the two named ones appends nothing, and the method then
        // returns an empty string.
        if (null == linkLocator) {
            cwOpenHelpDocDialogArgs.append("cwOpenHelpDocDialog(event, '").append(helpLinkActionLocation).append("');");
        } else if (helpMenuCode == HelpUtils.HELP_MENU_ABOUT){
           cwOpenHelpDocDialogArgs.append("openAboutDialog('").append( helpLinkActionLocation).append("');");
        } else if (linkLocator.equals( "WEBPAGE|" )) {
           // For HELP_MENU_SUPPORT, for example, the result is
           // openHelpWebPageDialog('WebPage','…') with the SUPPORT_HELP_PAGE value as the second
           // argument.
           cwOpenHelpDocDialogArgs.append("openHelpWebPageDialog('WebPage','").append( helpLinkActionLocation).append("');");
        } else if (linkLocator.equals( "DIALOG|" )) {
           // "DIALOG|" locators other than About open a generic popup dialog at the given
           // location.
           cwOpenHelpDocDialogArgs.append("openGenericDialog('PopupDialog','").append( helpLinkActionLocation).append("');");
        }
        
        return cwOpenHelpDocDialogArgs.toString();
    }

    /**
     * Get the help topic based on the help topic id, or else on the page type
     * and page path.  Results are cached.
     *
     * @param request current http servlet request object for this page
     * @param pageType page type or help code
     * @param helpTopic help topic id, overrides the page type if not null
     * @param pagePath path of the current page, may be null
     *
     * @return relative path to the help documentation file, or a "WEBPAGE|" /
     *         "DIALOG|" locator.
     */
    private static String getHelpTopic( ServletRequest request, int pageType,
                                        String helpTopic, String pagePath ) {
		// The debug text collects the inputs and, on a miss, the results. A cache hit returns
		// before this text is logged.
		StringBuilder debugInfo = null;
        debugInfo = new StringBuilder("\n\tHelp Doc Topic:");
        debugInfo.append("\n\tpagePath=").append(pagePath).
                append(", pageType=").append(pageType);

        // check cache first
        String fullHelpTopic = HelpDirectiveManager.checkCache( request, pageType, helpTopic, pagePath );        
        // The cache is keyed by all four inputs, and a miss is stored under the same four at the
        // end, so each distinct combination is resolved once. "WEBPAGE|" and "DIALOG|" locators
        // are cached just like URLs.
        if( fullHelpTopic != null ) {
           Log log = SessionScopeManager.getLog( request, LOGGING_CONTEXT_ONLINE_HELP );
           log.log( Log.DEBUG, "Help from cache (", fullHelpTopic, ")");
           return fullHelpTopic;
        }
        
        String helpTopicIdentifier = null;
        String helpDocumentationSection = null;
        String fullHelpTopicPath;
        
        HttpServletRequest httpRequest = null;
        // A non-HTTP request leaves httpRequest null, and that null is what calcUrlNoTopic,
        // getCapabilities and insertIntoCache then receive.
        if (request instanceof HttpServletRequest) {
            httpRequest = (HttpServletRequest) request;
        }
        
        // By default the result is a full documentation URL with the show-in-contents directive;
        // only the switch cases below change either setting.
        boolean formFullHelpTopicPath = true;
        String helpTopicsDirective = HelpDirectiveManager.DIRECTIVE_SHOW_IN_CONTENTS; 
                
        Integer key = new Integer( pageType );
        // An explicit topic id takes precedence over the table; a null id falls back to the table
        // entry for pageType.
        if (helpTopic != null) {
           helpTopicIdentifier = helpTopic;
        } else {
           // The raw map returns Object, hence the cast; every value put in the static block is a
           // String.
           helpTopicIdentifier = (String) simpleHelpPageIdMap.get( key );
        } 

        // A missing or empty id becomes "unknown", and the switch may replace it. When nothing
        // matches, the full URL ends in "unknown.htm" rather than the bare word.
        if( ( helpTopicIdentifier == null ) || ( helpTopicIdentifier.length() == 0 ) ) {
           helpTopicIdentifier = "unknown";
           // If page type has not been registered, it will be some dynamic page, which we will have to match 
           // by the path.
   
           switch (pageType) {
               
              // All wizard steps share one page type, so the step is told apart by the start of
              // the page path. With a null path or an unmatched prefix the id stays "unknown".
              case PagePropertyBean.REPORT_WIZARD_PAGE: {
                 if (pagePath ==  null) {
                    break;
                 } else if(pagePath.startsWith("reportWizardStep1")) {   
                    helpTopicIdentifier = "uitab_crtwizpagdtaslct";
                 }else if (pagePath.startsWith("reportWizardStep2")) {
                    helpTopicIdentifier = "uitab_crtwizpagdtafltsrtfmt";
                 }else if (pagePath.startsWith("reportWizardStep3")) {
                    helpTopicIdentifier = "uitab_crtwizpaggbrkcrt";  
                 }else if (pagePath.startsWith("reportWizardStep4")) {
                    helpTopicIdentifier = "uitab_crtwizpagslcttbl";
                 } else if (pagePath.startsWith("reportWizardStep5")) {
                    helpTopicIdentifier = "uitab_crtwizpaghdrftrdef";                       
                 }
                 break;
              }
              // Contents and index name the same topic and differ only in the directive later
              // handed to calcUrlNoTopic.
              case HelpUtils.HELP_MENU_CONTENTS: {
                 formFullHelpTopicPath = true;
                 helpTopicsDirective = HelpDirectiveManager.DIRECTIVE_CONTENTS;
                 helpTopicIdentifier = "ov_wrs"; 
                 break;
              }
              case HelpUtils.HELP_MENU_INDEX: {
                 formFullHelpTopicPath = true;
                 helpTopicsDirective = HelpDirectiveManager.DIRECTIVE_INDEX;
                 helpTopicIdentifier = "ov_wrs"; 
                 break;
              }
              // This case is reached only while CHOOSE_REPORT_PAGE has no table entry.
              case PagePropertyBean.CHOOSE_REPORT_PAGE: {
                 helpTopicIdentifier = "uitab_chswlcm";
                 break;
              }
              case HelpUtils.HELP_MENU_OVERVIEW: {
                 formFullHelpTopicPath = true;
                 helpTopicsDirective = HelpDirectiveManager.DIRECTIVE_SHOW_IN_CONTENTS;
                 helpTopicIdentifier = "ov_Top";
                 break;
              }
              // The web-page cases return the locator unchanged, because formFullHelpTopicPath is
              // false and no URL or section is added. For example, HELP_MENU_FEEDBACK yields
              // "WEBPAGE|" followed by the FEEDBACK_HELP_PAGE value.
              case HelpUtils.HELP_MENU_FEEDBACK: {
                 formFullHelpTopicPath = false;
                 helpTopicIdentifier = "WEBPAGE|" + PagePropertyBean.FEEDBACK_HELP_PAGE;
                 
                 break;
              }
              case HelpUtils.HELP_MENU_SUPPORT:{
                 formFullHelpTopicPath = false;
                 helpTopicIdentifier = "WEBPAGE|" + PagePropertyBean.SUPPORT_HELP_PAGE;
                 break;
              }
              case HelpUtils.HELP_MENU_SAS: {
                 formFullHelpTopicPath = false;
                 helpTopicIdentifier = "WEBPAGE|" + PagePropertyBean.SAS_HOME_HELP_PAGE;
                 break;
              }
              case HelpUtils.HELP_MENU_CITATION: {
                 formFullHelpTopicPath = false;
                 helpTopicIdentifier = "WEBPAGE|" + PagePropertyBean.WRS_HOME_HELP_PAGE;
                 break;
              }
              // The About dialog page is named directly; getHelpDialogItemAction opens it by its
              // code rather than by its prefix.
              case HelpUtils.HELP_MENU_ABOUT: {
                 formFullHelpTopicPath = false;
                 helpTopicIdentifier = "DIALOG|aboutDialog.jsp";
                 break;
              }
              // Dialogs with no page type of their own arrive as UNKNOWN_PAGE and are matched by
              // path prefix, in the order shown. A null path logs a localized error and an
              // unmatched path logs the path; both keep "unknown".
              case PagePropertyBean.UNKNOWN_PAGE: {
               Log log = SessionScopeManager.getLog( request, LOGGING_CONTEXT_ONLINE_HELP );
               if (pagePath == null) {
                  log.log( Log.ERROR, L10N.getL10N( SessionScopeManager.getSessionScopeManager( request ) )
                                      .getString( "wrs.view.beans.errorNoWebPage.txt" ) );
               } else if (pagePath.startsWith("createFilter")) { 
                     
                        helpTopicIdentifier = "uidlg_fltdtictgnew";
               } else if (pagePath.startsWith("dataItemProperties")) {
                        
                        helpTopicIdentifier = "uidlg_itminfo";
               } else if (pagePath.startsWith("dataSourceProperties")) {                        
                        helpTopicIdentifier = "uidlg_dtsinfo";  
               } else if (pagePath.startsWith("defineFormat") || 
                          pagePath.startsWith("builderDefineFormat")) {  
                        helpTopicIdentifier = "uidlg_fmtdef";
               } else if (pagePath.startsWith("filterSummary") ||
                          pagePath.startsWith("builderFilterSummary")) {
                        helpTopicIdentifier = "uidlg_fltsmry";
               } else if (pagePath.startsWith("previewData") ||
                          pagePath.startsWith("builderPreviewData")) {                        
                        helpTopicIdentifier = "uidlg_dtapvu";
               } else if (pagePath.startsWith("wizardSearchDataItems") || 
                          pagePath.startsWith("builderSearchDataItems")) {
                     helpTopicIdentifier =  "uidlg_dtisrch";
               } else if (pagePath.startsWith("filterInformation")) {
                     helpTopicIdentifier = "uidlg_fltinfo";
               } else {
    				  log.log( Log.ERROR, "Unknown page path found with path = " + pagePath);
               }
               break;
              }
              // Any other code with no table entry keeps "unknown".
              default: {
                 break;
              }
           }
        }
    
        // form full help topic path if necessary
        if (formFullHelpTopicPath) {
           // Take the contents directive, default property values and no viewer capability: the
           // result is the calcUrlNoTopic URL followed by
           // "&selectedTopic=citweb.hlp%2Fov_wrs.htm", where %2F is the URL-encoded slash between
           // section and file.
           StringBuilder helpPathBuf = new StringBuilder();
           String noIFramePath = HelpDirectiveManager.calcUrlNoTopic( httpRequest, helpTopicsDirective );  
           helpPathBuf.append( noIFramePath );
           if( null != helpTopicIdentifier ) {
        	   helpPathBuf.append("&selectedTopic=");
        	   // The section depends on the session's capabilities, not on the
        	   // ViewUtils.isInViewerProduct test that the menu builders use.
        	   if (SessionScopeManager.getCapabilities(httpRequest).isViewerProductForHelp()) {
        		   helpDocumentationSection = WRV_HELP_SECTION;
        	   } else {
        		   helpDocumentationSection = WRS_HELP_SECTION;
        	   }
        	   helpPathBuf.append( helpDocumentationSection );
               // The topic id becomes a file name inside the section by adding ".htm".
               helpPathBuf.append("%2F").append(helpTopicIdentifier).append(".htm");
           }
           fullHelpTopicPath = helpPathBuf.toString();
        } else {
           // Locators are returned unchanged, so their prefix survives for getHelpDialogItemAction
           // to split.
           fullHelpTopicPath = helpTopicIdentifier;
        }
    
        // Report findings  
        debugInfo.append("\n\tHelp Topic=").append(helpTopicIdentifier);
        debugInfo.append("\n\tFull Help Topic Path=").append(fullHelpTopicPath);
   
        // Logged at debug level under the online-help context; only cache misses reach this point.
        SessionScopeManager.getLog( request, LOGGING_CONTEXT_ONLINE_HELP ).log( Log.DEBUG, debugInfo);

        // put in cache...
        HelpDirectiveManager.insertIntoCache( fullHelpTopicPath, httpRequest, pageType, helpTopic, pagePath );
        
        return fullHelpTopicPath;     
    } // end getHelpTopic
    
    /** 
     * Get the help topic based on the page type.
     *
     * @param request current http servlet request object for this page
     * @param pageType int value specifying the desired help topic, just like
     *                          a page type
     *
     * @return relative path to the help documentation file / "unknown" if not found.
     */
	    public static String getHelpTopicPath(ServletRequest request, int pageType) {
	    
	    	// No page path is passed, so wizard-step and UNKNOWN_PAGE path matching cannot apply.
	    	// A code with a table entry or a switch case resolves normally.
	    	return getHelpTopic( request, pageType, null, null );
	    }
    
	/**
	 * Get the help topic based on help topic id.
	 * 
	 * @param request
	 *            current http servlet request object for this page
	 * @param helpTopic
	 *            string identifying the desired help topic
	 * 
	 * @return relative path to the help documentation file / "unknown" if not
	 *         found.
	 */
	public static String getHelpTopicPath( ServletRequest request,
			String helpTopic ) {

		// Page type 0 is paired with the id. A null id looks up code 0 in the table, while an
		// empty one skips the table and goes straight to the switch with 0.
		return getHelpTopic( request, 0, helpTopic, null );
	}
 
	/** 
	 * Get the help topic based on the current page.
	 *
	 * @param request current http servlet request object for this page
	 *
	 * @return relative path to the help documentation file / "unknown" if not found.
	 */
	public static String getHelpTopicPath( ServletRequest request ) {
		
		// This is the only overload that passes a page path, so the wizard-step and UNKNOWN_PAGE
		// path matching can take effect only through it.
		return getHelpTopic( request, PagePropertyBean.findPageType( request ),
									  null,
									  PagePropertyBean.findPagePath( request ) );
	}  
	
	/**
	 * Returns the menu item label for the passed label/mnemonic composite key,
	 * with its quotes escaped.
	 * 
	 * @param ctxt the page context for the current jsp
	 * @param labelKey the composite key of the label and mnemonic.
	 */
	public static String getHelpTopicLabel( PageContext ctxt, String labelKey ) {
		// The label part of the composite key is taken, and its quotes are escaped so it can sit
		// inside a quoted script or attribute value.
		String label = PagePropertyBean.getLabelMnemonic( ctxt, labelKey,
			PagePropertyBean.ONLY_LABEL);
		return PagePropertyBean.escapeQuotesOnly( label );
	}
  
} // end HelpUtils
