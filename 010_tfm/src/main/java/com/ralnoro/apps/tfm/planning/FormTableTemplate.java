/*
 * Describes a table of forms as a named template: which columns are shown and in what order, how
 * rows are sorted, per-column subset filters, and labels for each locale. A template is built
 * either directly from lists and a map, or by parsing Properties entries whose keys start with the
 * template name. After either path, loadSubsetStringArray lays the subset map out as a fixed array
 * indexed by each column's position. getColumnIndex and verifyColumnName recognise the same
 * fourteen column names, and parsing drops any display, sort or subset entry that names another
 * column.
 */
package com.ralnoro.apps.tfm.planning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class FormTableTemplate {

	public static final String EDIT = "EDIT";
	public static final String APPROVE = "APPROVE";
	public static final String REJECT = "REJECT";
	public static final String SUBMIT = "SUBMIT";
	public static final String FORMID = "FORMID";
	public static final String DEFINE = "DEFINE";
	public static final String STATUS = "STATUS";
	public static final String ORG	= "ORG";
	public static final String DATE	= "DATE";
	public static final String CYCLE = "CYCLE";
	public static final String PROCESS	= "PROCESS";
	public static final String LAST_USER = "LAST_USER";
	public static final String FORM_NAME = "FORM_NAME";
	public static final String FORM_TYPE = "FORM_TYPE";

	/**
	 * Suffixes appended to the template name to form Properties keys; for example, template "Test"
	 * reads "Test.displayColumnList", "Test.sortList", "Test.subsetMap" and every key starting
	 * with "Test.label".
	 */
	public static final String DISPLAY_COLUMN_KEY = ".displayColumnList";
	public static final String SORT_KEY = ".sortList";
	public static final String SUBSET_KEY = ".subsetMap";
	public static final String LABEL_KEY = ".label";
	
	protected String name;
	/**
	 * Maps a locale key to its label and is filled only by loadTemplate; it stays null for
	 * templates built from lists, so getLabel then returns the name.
	 */
	protected Map labelMap;
	/**
	 * Set copy of displayColumnList used for lookups in isColumnDisplayed; it is rebuilt whenever
	 * the list is replaced.
	 */
	protected Set displayColumnSet;
	protected List displayColumnList;
	/**
	 * Sort entries keep their optional leading '-'.
	 */
	protected List sortList;
	protected Map subsetMap;
	/**
	 * Holds fourteen slots, where slot i carries the subset value for the column whose index is
	 * i+1; it is null when there is no subset map.
	 */
	protected String[] subsetStringArray;
	
	/**
	 * Sample template with no subset map and no label map, so its subset array is null and
	 * getLabel returns "Test".
	 */
	public static FormTableTemplate testValues = new FormTableTemplate("Test",
			Arrays.asList(new String[] { EDIT, APPROVE, REJECT, SUBMIT, DEFINE, ORG }),
			Arrays.asList(new String[] { EDIT, APPROVE, REJECT, SUBMIT, FORMID }),
			null);
	
	public FormTableTemplate(String name, List displayColumnList, List sortList, Map subsetMap) {
		this.name = name;
		this.displayColumnList = displayColumnList;
		this.displayColumnSet = new HashSet(displayColumnList);
		this.sortList = sortList;
		this.subsetMap = subsetMap;
		// Must run after subsetMap is assigned, since the array is derived from it.
		loadSubsetStringArray();
	}

	public FormTableTemplate(String name, Properties props) {
		loadTemplate(name, props);
		// Runs after loadTemplate because it reads the subsetMap that parsing fills.
		loadSubsetStringArray();
	}
	
	public List getColumnDisplayList() {
		return this.displayColumnList;
	}
	
	// 1-based column position for a known column name, -1 otherwise
	public static int getColumnIndex(String columnName) {
		if(columnName == null) {
			return -1;
		} else if(columnName.equals(EDIT)) {	
			return 1;
		} else if(columnName.equals(APPROVE)) {	
			return 2;
		} else if(columnName.equals(REJECT)) {
			return 3;
		} else if(columnName.equals(SUBMIT)) {
			return 4;
		} else if(columnName.equals(FORMID)) {
			return 5;
		} else if(columnName.equals(DEFINE)) {
			return 7;
		} else if(columnName.equals(STATUS)) {
			return 8;
		} else if(columnName.equals(ORG)) {
			return 9;
		} else if(columnName.equals(DATE)) {
			return 10;
		} else if(columnName.equals(CYCLE)) {
			return 11;
		} else if(columnName.equals(PROCESS)) {
			return 12;
		} else if(columnName.equals(LAST_USER)) {
			return 13;
		} else if(columnName.equals(FORM_NAME)) {
			// FORM_NAME takes position 6, between FORMID and DEFINE, although it is tested near
			// the end of the chain.
			return 6;
		} else if(columnName.equals(FORM_TYPE)) {
			return 14;
		}
		
		return -1;
	}
	
	/**
	 * Looks up a label from most to least specific: "language_country", then "language", then the
	 * entry stored under "<name>.label", then the name itself. For Locale("fr","CA") the first two
	 * keys tried are "fr_ca" and "fr".
	 */
	public String getLabel(Locale locale) {
		if(labelMap == null || locale == null) {
			return this.name;
		}
		
		String language = locale.getLanguage().toLowerCase();
		String country = locale.getCountry().toLowerCase();
		String key = language;

		if(country.length() != 0) {
			key = new StringBuffer(String.valueOf(language)).append("_").append(country).toString();
		}

		String label = (String)labelMap.get(key);

		if(label != null) {
			return label;
		}
		
		label = (String)labelMap.get(language);

		if(label != null) {
			return label;
		}

		// A property named exactly "<name>.label" has no locale suffix, so loadTemplate stores it
		// under its full key; this lookup finds that default.
		key = new StringBuffer(String.valueOf(this.name)).append(LABEL_KEY).toString();
		label = (String)labelMap.get(new StringBuffer(String.valueOf(this.name)).append(LABEL_KEY).toString());

		if(label != null) {
			return label;
		}

		return this.name;
	}

	public String getName() {
		return this.name;
	}

	public List getSortList() {
		return this.sortList;
	}

	public Map getSubsetMap() {
		return this.subsetMap;
	}

	public String[] getSubsetStringArray() {
		return this.subsetStringArray;
	}
	
	public boolean isColumnDisplayed(String colName) {
		return this.displayColumnSet.contains(colName);
	}
	
	protected void loadSubsetStringArray() {
		if(this.subsetMap == null || this.subsetMap.isEmpty()) {
			this.subsetStringArray = null;
			return;
		}

		// One slot per known column; columns without a subset keep a null slot.
		String[] returnString = new String[14];
		Set keySet = this.subsetMap.keySet();
		Iterator iter = keySet.iterator();
		String col;

		while(iter.hasNext()) {
			col = (String)iter.next();
			// getColumnIndex is 1-based, so one is subtracted; for example, ORG (index 9) lands in
			// slot 8.
			returnString[getColumnIndex(col)-1] = (String)this.subsetMap.get(col);
		}
		
		this.subsetStringArray = returnString;
	}
	
	public void loadTemplate(String name, Properties props) {
		this.name = name;

		String columnKey = new StringBuffer(String.valueOf(name)).append(DISPLAY_COLUMN_KEY).toString();
		String sortKey = new StringBuffer(String.valueOf(name)).append(SORT_KEY).toString();
		String subsetKey = new StringBuffer(String.valueOf(name)).append(SUBSET_KEY).toString();
		String labelKey = new StringBuffer(String.valueOf(name)).append(LABEL_KEY).toString();

		List dispColList = new ArrayList();
		String dispCols = props.getProperty(columnKey);

		if(dispCols != null) {
			String token;
			StringTokenizer tokenizer = new StringTokenizer(dispCols, ",");

			while(tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken().trim();
				int colIdx = FormTableTemplate.getColumnIndex(token);
				
				// Only names that getColumnIndex recognises are kept, in the order given; a
				// repeated name stays twice in the list but collapses in the set.
				if(colIdx != -1) {
					dispColList.add(token);
				}
			}
		}
		
		this.displayColumnList = dispColList;
		this.displayColumnSet = new HashSet(this.displayColumnList);
		List sortColList = new ArrayList();
		String sortCols = props.getProperty(sortKey);

		if(sortCols != null) {
			String token;
			StringTokenizer tokenizer = new StringTokenizer(sortCols, ",");

			while(tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken().trim();
				String tmpToken = token;
				
				// a leading '-' marks a descending sort column
				if(token.startsWith("-")) {
					tmpToken = token.substring(1);
				}
				
				if(FormTableTemplate.verifyColumnName(tmpToken)) {
					// The token is stored with its '-' prefix, so "-DATE" stays a descending DATE
					// entry in sortList.
					sortColList.add(token);
				}
			}
		}
		
		this.sortList = sortColList;
		Map subsetColMap = new HashMap();
		String subsetCols = props.getProperty(subsetKey);
		
		if(subsetCols != null) {
			String token;
			int index;
			String colName;
			String subsetInfo;
			// Entries are separated by ';' and each takes the form COLUMN=info, split at the first
			// '='; for example, "ORG=a,b;STATUS=x" gives ORG -> "a,b" and STATUS -> "x". Entries
			// without '=' or with an unknown column are skipped.
			StringTokenizer tokenizer = new StringTokenizer(subsetCols, ";");
			
			while(tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken().trim();
				index = token.indexOf("=");
				
				if(index != -1 && index < token.length()) {
					colName = token.substring(0, index);
					subsetInfo = token.substring(index+1);
					
					if(verifyColumnName(colName)) {
						subsetColMap.put(colName, subsetInfo);
					}
				}
			}
		}

		this.subsetMap = subsetColMap;

		// label keys look like "<name>.label.<locale>"; the locale suffix becomes the map key
		int labelKeySize = labelKey.length()+1;
		this.labelMap = new TreeMap();

		Iterator keyIter = props.keySet().iterator();
		String labelDataKey, labelValue;
		
		while(keyIter.hasNext()) {
			labelDataKey = (String)keyIter.next();
			
			if(labelDataKey.startsWith(labelKey)) {
				labelValue = props.getProperty(labelDataKey);
				String localeKey = labelDataKey;
				
				// For "Test.label.en_US", labelKeySize is 11, so the key becomes "en_us", which
				// matches the lowercased keys getLabel builds; a bare "Test.label" is too short
				// and keeps its full key.
				if(labelKeySize < labelDataKey.length()) {
					localeKey = labelDataKey.substring(labelKeySize).toLowerCase();
				}
				
				this.labelMap.put(localeKey, labelValue);
			}
		}
	}
	
	/**
	 * Accepts the same fourteen names as getColumnIndex; unlike that method, a null name throws
	 * NullPointerException.
	 */
	public static boolean verifyColumnName(String columnName) {
		if(!(columnName.equals(EDIT) ||
				columnName.equals(APPROVE) ||
				columnName.equals(REJECT) ||
				columnName.equals(SUBMIT) ||
				columnName.equals(FORMID) ||
				columnName.equals(DEFINE) ||
				columnName.equals(STATUS) ||
				columnName.equals(ORG) ||
				columnName.equals(DATE) ||
				columnName.equals(CYCLE) ||
				columnName.equals(PROCESS) ||
				columnName.equals(LAST_USER) ||
				columnName.equals(FORM_NAME) ||
				columnName.equals(FORM_TYPE))){
			return false;
		}
		return true;
	}
}
