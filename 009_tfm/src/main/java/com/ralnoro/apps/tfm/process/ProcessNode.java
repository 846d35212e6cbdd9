/*
 * ProcessNode stands for one business process as a tree node whose parent is a cycle node. On
 * construction it loads the process's review sequences, dimension cardinality, currency IDs and
 * exchange rates, then attaches one StructNode child for its metadata structure. Entity homes come
 * from the entity controller under table names, most built from a prefix plus a four-digit suffix
 * of the process ID, and each home's Class object is cached in a static field after its first
 * lookup. Parent, context and data must be set before initialize runs, because every load step
 * reads the process ID.
 */
package com.ralnoro.apps.tfm.process;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.ApprovalProcessData;
import com.ralnoro.apps.tfm.entity.ApprovalProcessHome;
import com.ralnoro.apps.tfm.entity.ApproverData;
import com.ralnoro.apps.tfm.entity.ApproverHome;
import com.ralnoro.apps.tfm.entity.CardData;
import com.ralnoro.apps.tfm.entity.CardHome;
import com.ralnoro.apps.tfm.entity.CompositeKey;
import com.ralnoro.apps.tfm.entity.CurrencyData;
import com.ralnoro.apps.tfm.entity.CurrencyHome;
import com.ralnoro.apps.tfm.entity.ExrtData;
import com.ralnoro.apps.tfm.entity.ExrtHome;
import com.ralnoro.apps.tfm.entity.FormApprovalStatusData;
import com.ralnoro.apps.tfm.entity.FormApprovalStatusHome;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.apps.tfm.entity.FormHome;
import com.ralnoro.apps.tfm.entity.Home;
import com.ralnoro.apps.tfm.entity.MetaStructData;
import com.ralnoro.apps.tfm.entity.MetaStructHome;
import com.ralnoro.apps.tfm.entity.ProcessData;
import com.ralnoro.apps.tfm.entity.RateHome;
import com.ralnoro.apps.tfm.planning.ElementList;
import com.ralnoro.text.Message;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Category;

/**
 * Class ProcessNode
 *
 */
public class ProcessNode extends TreeNode {

  /** Resource Bundle Key */
  public static final String RB_KEY = "ProcessNode.";

  /** Logging variable. */
  static Category cat = Category.getInstance ("ProcessNode");


/**
 * The single child node, created in initialize from the MetaStruct row named by the process's
 * structid.
 */
protected StructNode structNode;
protected ElementList elementList;
/**
 * Dimension names in the order each was first seen in the card table; made unmodifiable by
 * loadCardinality once rows are read.
 */
protected List dimNameList;
/**
 * Maps each uppercased dimension name to the list of its values, in row order and with duplicates
 * kept.
 */
protected Map dimValueMap;
/**
 * Product of the value counts of every dimension except ACCOUNT; stays 0 when loadCardinality
 * returns before computing it.
 */
protected long nonAccountDimSize;
protected String defaultCurrency;
/**
 * Currency row IDs, sorted ascending by loadCurrency.
 */
protected long[] nonCurrency;
protected List exchangeRateList;
protected List formList;
protected SortedMap reviewMap;
/**
 * Zero-padded four-digit process ID, so ID 7 gives "0007" and home names such as "RATE0007".
 */
protected String processSuffix;
protected FormHome formHome;
protected ApprovalProcessHome approvalProcessHome;
protected ApproverHome approverHome;
protected FormApprovalStatusHome formApprovalStatusHome;
protected ExrtHome exchangeHome;
protected RateHome rateHome;
protected CurrencyHome currencyHome;
protected CardHome cardHome;
/**
 * Built once from the cycle key and the process ID, then reused.
 */
protected Comparable primaryKey;


/**
 * initialize is called last because it needs the data for getID and the parent for the structure
 * lookup.
 */
public ProcessNode (TreeNode parent, TFMContext context, ProcessData processData) {
	super ();

	setParent (parent);
	setContext (context);
	setData (processData);
	initialize ();
}


/**
 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the lazy
 * getters need no throws clause.
 */
static Class loadClass (String className) {

	try {
		return Class.forName (className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError (e.getMessage ());
	}
}


/**
 * Returns the list built by loadCurrency itself, holding every exchange-rate row in iteration
 * order.
 */
public Collection getAllExchangeRates () {
	return exchangeRateList;
}


public ApprovalProcessHome getApprovalProcessHome () {
	if (approvalProcessHome == null) {
		// Fetched once and kept; with ID 12 the home name is "BAPH0012".
		approvalProcessHome = (ApprovalProcessHome) getEntityController().getHome (
			approvalProcessHomeClass != null ? approvalProcessHomeClass :
			(approvalProcessHomeClass = loadClass ("com.ralnoro.apps.tfm.entity.ApprovalProcessHome")),
			new StringBuffer ("BAPH").append (processSuffix).toString());
	}
	return approvalProcessHome;
}


public ApproverHome getApproverHome () {
	if (approverHome == null) {
		approverHome = (ApproverHome) getEntityController().getHome (
			approverHomeClass != null ? approverHomeClass :
			(approverHomeClass = loadClass ("com.ralnoro.apps.tfm.entity.ApproverHome")),
			new StringBuffer ("BAPA").append (processSuffix).toString());
	}
	return approverHome;
}


protected CardHome getCardHome () {
	if (cardHome == null) {
		cardHome = (CardHome) getEntityController().getHome (
			cardHomeClass != null ? cardHomeClass :
			(cardHomeClass = loadClass ("com.ralnoro.apps.tfm.entity.CardHome")),
			new StringBuffer ("CARD").append (processSuffix).toString());
	}
	return cardHome;
}


public CurrencyHome getCurrencyHome () {
	if (currencyHome == null) {
		currencyHome = (CurrencyHome) getEntityController().getHome (
			currencyHomeClass != null ? currencyHomeClass :
			(currencyHomeClass = loadClass ("com.ralnoro.apps.tfm.entity.CurrencyHome")),
			new StringBuffer ("CURR").append (processSuffix).toString());
	}
	return currencyHome;
}


/**
 * Get the cycle.
 */
public CycleNode getCycle () {
	// The cast requires the parent to be a CycleNode, else a ClassCastException is thrown.
	return (CycleNode) getParent ();
}


/**
 * Get the default currency.
 */
public String getDefaultCurrency () {
	return defaultCurrency;
}


/**
 * Get the description.
 */
public String getDescription () {
	return getProcessData().descrip;
}

/**
 * Get the dimensions as a list.
 */
public List getDimensionNameList () {
	return dimNameList;
}

/**
 * Get the dimensions as keys and values as list of values.
 */
public Map getDimensionValuesMap () {
	return dimValueMap;
}


/**
 * Get the elements.
 */
public List getElements () {

	// Built on the first call and reused afterwards.
	if (elementList == null) {
		elementList = new ElementList (getContext(), getID ());
	}

	return elementList.getElements ();
}


public ExrtHome getExrtHome () {
	if (exchangeHome == null) {
		exchangeHome = (ExrtHome) getEntityController().getHome (
			exrtHomeClass != null ? exrtHomeClass :
			(exrtHomeClass = loadClass ("com.ralnoro.apps.tfm.entity.ExrtHome")),
			new StringBuffer ("EXRT").append (processSuffix).toString());
	}
	return exchangeHome;
}


public FormApprovalStatusHome getFormApprovalStatusHome () {
	if (formApprovalStatusHome == null) {
		formApprovalStatusHome = (FormApprovalStatusHome) getEntityController().getHome (
			formApprovalStatusHomeClass != null ? formApprovalStatusHomeClass :
			(formApprovalStatusHomeClass = loadClass ("com.ralnoro.apps.tfm.entity.FormApprovalStatusHome")),
			new StringBuffer ("BAPF").append (processSuffix).toString());
	}
	return formApprovalStatusHome;
}


protected List getFormDataList () {

	int processID = getID ();
	List list = new LinkedList ();
	// The FORM home is not split by process, so every row is scanned and filtered here.
	Iterator iter = ((Home) getFormHome()).iterator();
	while (iter.hasNext()) {
		FormData formData = (FormData) iter.next();

		// ignore forms related to metadata structures (IDs less than zero)
		// and forms of other processes
		if ((formData.getID() >= 0) && (processID == formData.getProcessID())) {
			list.add (formData);
		}
	}

	return list;
}


protected FormHome getFormHome () {
	if (formHome == null) {
		// Unlike most homes, this name has no process suffix, so all processes share one form
		// table.
		formHome = (FormHome) getEntityController().getHome (
			formHomeClass != null ? formHomeClass :
			(formHomeClass = loadClass ("com.ralnoro.apps.tfm.entity.FormHome")),
			"FORM");
	}
	return formHome;
}

public List getFormList () {
	if (formList == null) {
		// Cached on first call, so rows added to the form home later do not appear.
		formList = getFormDataList ();
	}
	return formList;
}


/**
 * Get the process ID.
 */
public int getID () {
	return getProcessData().recordid;
}


protected MetaStructHome getMetaStructHome () {
	// Not cached in a field; each call asks the entity controller again.
	return (MetaStructHome) getEntityController().getHome (
		metaStructHomeClass != null ? metaStructHomeClass :
		(metaStructHomeClass = loadClass ("com.ralnoro.apps.tfm.entity.MetaStructHome")),
		"STRUCT");
}


/**
 * Get the name.
 */
public String getName () {
	return getProcessData().name;
}


/**
 * Returns the product of all the dimensions except the account
 * dimension value counts.
 */
public long getNonAccountDimensionSize () {
	return nonAccountDimSize;
}


/**
 * Get the sorted IDs read from the currency table.
 */
public long[] getNonCurrencyIDs () {
	return nonCurrency;
}


/**
 * Get the primary key.
 */
public Comparable getPrimaryKey () {

	if (primaryKey == null) {
		// Combines the parent cycle's key with the process ID, so equal IDs under different cycles
		// give different keys.
		primaryKey = new CompositeKey (getCycle().getPrimaryKey(), new Integer (getID()));
	}

	return primaryKey;
}


/**
 * Get the process data.
 */
public ProcessData getProcessData () {
	return (ProcessData) getData ();
}


public RateHome getRateHome () {
	if (rateHome == null) {
		rateHome = (RateHome) getEntityController().getHome (
			rateHomeClass != null ? rateHomeClass :
			(rateHomeClass = loadClass ("com.ralnoro.apps.tfm.entity.RateHome")),
			new StringBuffer ("RATE").append (processSuffix).toString());
	}
	return rateHome;
}


public Map getReviewMap () {
	if (reviewMap == null) {
		// loadReviewMap always assigns a new map before anything else, so after this call the
		// result is not null.
		loadReviewMap();
	}
	return reviewMap;
}


public String getShortName () {
	// For process ID 42 this gives "Process42".
	return new StringBuffer ("Process").append (getID ()).toString();
}


/**
 * Get the structure reference.
 */
public StructNode getStructure () {
	return structNode;
}


/**
 * Initialize the business process.
 */
protected void initialize () {

	DecimalFormat df = new DecimalFormat ("0000");
	// Must be set before the load calls below, since their home names append this suffix.
	processSuffix = df.format (getID ());

	loadReviewMap ();
	loadCardinality ();
	loadCurrency ();

	MetaStructHome metaStructHome = getMetaStructHome();
	Integer structID = new Integer (getProcessData().structid);
	// Looks up the structure row by the process's structid, wrapped as an Integer key.
	MetaStructData metaStructData = (MetaStructData) metaStructHome.findByPrimaryKey (structID);

	structNode = new StructNode (this, getContext(), metaStructData);
	// The structure node is registered as a child under its own primary key.
	kids().put (structNode.getPrimaryKey(), structNode);
}


/**
 * Load the cardinality of the business process.
 */
protected void loadCardinality () {

	dimNameList  = new ArrayList ();
	dimValueMap = new HashMap ();

	// A process in Ready status skips loading; the name list and map stay empty and modifiable,
	// and the size stays at its prior value.
	if (getProcessData().status.equalsIgnoreCase ("Ready")) {
		String msg = RB.getStringResource (RB_KEY, "noCardReadyProcess.txt");
		cat.warn (Message.format (msg, new Integer (getID())));
		return;
	}

	CardHome cardHome = getCardHome ();
	Iterator iter = cardHome.iterator();

	while (iter.hasNext()) {
		// Each card row adds one value; names and values are trimmed and uppercased, so "Account "
		// and "ACCOUNT" count as one dimension.
		CardData d = (CardData) iter.next();

		// dimension key
		String dimName = d.dimname.trim().toUpperCase();

		// dimension value
		String dimValue = d.dimval.trim().toUpperCase();

		// place the dimension value in a list
		List valueList = (List) dimValueMap.get (dimName);

		// First row for this dimension: create its list and record the name once, which fixes the
		// dimension order.
		if (valueList == null) {
			valueList = new ArrayList ();
			dimValueMap.put (dimName, valueList);

			// make a note in order of dimensions
			dimNameList.add (dimName);
		}

		// Duplicate values are not removed, so a repeated value adds one to that dimension's
		// count.
		valueList.add (dimValue);
	}


	// unmodifiable from now on
	dimNameList  = Collections.unmodifiableList (dimNameList);
	// From here on, callers of the getters cannot change the name list or map.
	dimValueMap = Collections.unmodifiableMap (dimValueMap);

	// With no card rows the error is logged and nonAccountDimSize is left unchanged.
	if (dimNameList.isEmpty()) {
		String msg = RB.getStringResource (RB_KEY, "noCardDimension.txt");
		cat.error (Message.format (msg, new Integer (getID())));
		return;
	}

	// confirm account is the first dimension
	if (!dimNameList.get(0).equals ("ACCOUNT")) {
		// ACCOUNT must be the first dimension seen; otherwise the size is not computed.
		String msg = RB.getStringResource (RB_KEY, "cardNotFirst.txt");
		cat.error (Message.format (msg, dimNameList.get(0)));
		return;
	}


	// Example: ACCOUNT with 50 values, ENTITY with 3 and PERIOD with 12 gives 1 × 3 × 12 = 36.
	long dimSize = 1;

	Iterator dimIter = dimNameList.iterator ();
	while (dimIter.hasNext()) {
		String dimName = (String) dimIter.next();

		// must ignore account
		if (!dimName.equals ("ACCOUNT")) {
			int size = 1;
			List dimValues = (List) dimValueMap.get (dimName);
			if (dimValues != null) {
				size = dimValues.size();
			}
			// The product is kept as a long so large dimension counts multiply beyond the int
			// range.
			dimSize *= (long) size;
		}
	}

	nonAccountDimSize = dimSize;
}


/**
 * Load the currency information.
 */
protected void loadCurrency () {

	CurrencyHome currHome = getCurrencyHome();
	nonCurrency = new long[0];

	int len = currHome.size();
	// Sized by the home's size(), so the iterator below is expected to yield exactly that many
	// rows.
	nonCurrency = new long[len];

	Iterator iter = currHome.iterator ();
	int count = 0;
	while (iter.hasNext()) {
		CurrencyData cd = (CurrencyData) iter.next();
		nonCurrency[count++] = (long) cd.id;
	}
	// Sorted ascending regardless of the order the home returns rows.
	Arrays.sort (nonCurrency);


	// "LOC" remains the default when no rate equals exactly 1.0; if several do, the last one read
	// wins.
	defaultCurrency = "LOC";
	exchangeRateList = new ArrayList ();

	ExrtHome exrtHome = getExrtHome();
	iter = exrtHome.iterator ();
	while (iter.hasNext()) {
		ExrtData exrt = (ExrtData) iter.next();

		exchangeRateList.add (exrt);
		if (exrt.rate == 1.0) {
			defaultCurrency = exrt.abbrev;
		}
	}

}


/**
* Load the review sequences for approval.
* The review map is never left null.
*/
protected void loadReviewMap () {

	// A fresh map is assigned first, so even an early return leaves an empty map rather than null.
	reviewMap = new TreeMap ();

	List formList = getFormDataList ();
	// With no forms for this process, no review data is read and the map stays empty.
	if (formList.isEmpty()) {
		String msg = RB.getStringResource (RB_KEY, "noReviewSequenceTable.txt");
		cat.warn (Message.format (msg, new Integer (getID())));
		return;
	}


	// create the review zones
	Map idMap = new HashMap ();
	// Each approval process row becomes a ReviewSequence, stored under its organization in the
	// sorted map and under its ID in idMap.
	Iterator approvalProcessIterator = ((Home) getApprovalProcessHome()).iterator();
	while (approvalProcessIterator.hasNext()) {
		ApprovalProcessData approvalProcessData = (ApprovalProcessData) approvalProcessIterator.next();

		ReviewSequence rs = new ReviewSequence (this, approvalProcessData);
		// Two rows with the same organization leave only the later one in reviewMap, though both
		// stay in idMap.
		reviewMap.put (rs.getOrganization(), rs);

		Integer rsID = new Integer (rs.getID());
		// idMap exists only to link approver and status rows to their sequence by ID.
		idMap.put (rsID, rs);
	}


	// populate the reviewers
	Iterator approverIterator = ((Home) getApproverHome()).iterator();
	while (approverIterator.hasNext()) {
		ApproverData approverData = (ApproverData) approverIterator.next();
		
		Integer approverID = new Integer (approverData.getID());
		
		// An approver whose ID matches no sequence is logged at info level and skipped.
		ReviewSequence rs = (ReviewSequence) idMap.get (approverID);
		if (rs == null) {
			String msg = RB.getStringResource (RB_KEY, "approverIDMissingProcess.txt");
			cat.info (Message.format (msg, approverID));
			continue;
		}

		Reviewer reviewer = new Reviewer (rs, approverData);
		// Reviewers are stored in their sequence under each reviewer's primary key.
		rs.getReviewers().put (reviewer.getPrimaryKey(), reviewer);
	}


	// populate the forms
	Iterator formApprovalIter = ((Home) getFormApprovalStatusHome()).iterator();
	while (formApprovalIter.hasNext()) {
		FormApprovalStatusData fasd = (FormApprovalStatusData) formApprovalIter.next();

		Integer fasdID = new Integer (fasd.getID());

		// A status row whose ID matches no sequence is logged at info level and skipped.
		ReviewSequence rs = (ReviewSequence) idMap.get (fasdID);
		if (rs == null) {
			String msg = RB.getStringResource (RB_KEY, "statusIDMissingProcess.txt");
			cat.info (Message.format (msg, fasdID));
			continue;
		}

		Integer formID = new Integer (fasd.getFormID());
		// Keyed by form ID, so a later status row for the same form replaces an earlier one.
		rs.getFormApprovalStatusMap().put (formID, fasd);
	}
}


// logging
public String toString () {
	// Gives text such as "Process 7 " followed by the description.
	return new StringBuffer ("Process ").append (getID())
								.append (" ").append (getDescription())
								.toString();
}


/**
 * Class caches are static and shared by all ProcessNode instances; each is filled on the first
 * lookup of its home.
 */
static Class formHomeClass;
static Class cardHomeClass;
static Class metaStructHomeClass;

static Class approvalProcessHomeClass;
static Class approverHomeClass;
static Class formApprovalStatusHomeClass;

static Class rateHomeClass;
static Class exrtHomeClass;
static Class currencyHomeClass;


} // end of ProcessNode class
