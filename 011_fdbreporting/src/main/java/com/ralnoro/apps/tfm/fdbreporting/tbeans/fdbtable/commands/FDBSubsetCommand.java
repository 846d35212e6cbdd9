/*
 * Narrows a multidimensional table to chosen level values, and offers static helpers that read and
 * report the table's levels and subsets. Selections travel as one string of tab-separated "level =
 * value" pairs. setSubsetPairs stores that string, parseSubsetPairs turns it into an association
 * list keyed by level name, and performAction writes one subset per level back to the table.
 * getAvailableMembers saves the table's current subsets, applies a working set, reads one level's
 * members and then puts the saved subsets back before returning. getAvailableMembers and
 * getLevelInformation skip the levels named _STATS_ and _ANLSYS_, but performAction and
 * getSubsetMembers do not.
 */
package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.commands;

import com.ralnoro.collection.AssociationList;
import com.ralnoro.collection.Dictionary;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.mdtable.RemoteMultidimensionalTableInterface;
import com.ralnoro.sasserver.mdtable.SubsetInterface;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommand;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.util.Enumeration;

public class FDBSubsetCommand extends MDTableCommand {

    String                name;
    /**
     * Shared by all instances; getNextCommandName is the only code that changes this and
     * commandPrefix, and it does so under the class lock.
     */
    private static long   commandCount = 0;
    private static String commandPrefix= "SUB";

    /**
     * Tab-separated "level = value" pairs. Null and empty both parse to an empty list, which makes
     * performAction clear every level's subset.
     */
    private String        subsetPairs  = null;
    /**
     * When false, performAction returns without touching the table.
     */
    boolean                     applySubsets = true;

    public FDBSubsetCommand() {
	super(8L, (MultidimensionalTableInterface)null);
    }

    public boolean getApplySubsets() {
	return this.applySubsets;
    }

    /**
     * The result holds only members not yet chosen. When subsetPairs holds pairs, the other levels
     * are subset by them, and members of the requested level already named in the pairs are
     * dropped. When there are no pairs, members in the level's original subset are dropped only if
     * subsetPairs is null.
     */
    public static OrderedCollection getAvailableMembers( MultidimensionalTableInterface imddb, String levelName, String subsetPairs) throws TableException{
	/**
	 * Retrieve all members of the specified levelName, not considering
	 * _Total_ members.
	 *
	 * @param imddb
	 * @param levelName
	 * @param subsetPairs
	 * @return - collections of String objects containing the members that are
	 * available to the cube.
	 * @throws TableException
	 */
	Level currentLevel = null;
	OrderedCollection members = new OrderedCollection();
	AssociationList orgSubset = new AssociationList();

	SubsetInterface[] originalSubset = null;

	boolean subsetFlag = false;

	boolean debug=false;

	// The loop has no break, so if several levels match levelName ignoring case, the last one
	// enumerated wins. If none matches, the result is empty, but the subsets are still reset and
	// restored below.
	if ( currentLevel==null && imddb != null ) {

	    /**
	     *  Find the level matching levelName.
	     */
	    Dictionary dict = imddb.getAllLevels();
	    Enumeration e = dict.getItems();

	    while(e.hasMoreElements()){
		Level lvl = (Level)e.nextElement();
		String lvlName=lvl.getName();
		if ( lvlName.equalsIgnoreCase(levelName) ) {
		    currentLevel = lvl;
		}
	    }
	}

	// A null table or levelName skips all work and returns an empty collection.
	if ( imddb != null && levelName != null ) {

	    /**
	     *  Make a copy of the original subsets.  They might need to be
	     *  restored.
	     */
	    originalSubset = imddb.getSubsets();
	    // Each level's values are copied into a new collection and reapplied from it at the end. A
	    // null subset array is recorded as null, so the restore step can set null back.
	    if (originalSubset != null) {
		for (int i=0; i < originalSubset.length; i++) {
		    if (originalSubset[i] != null) {
			String lvlName = ((Level)originalSubset[i]).getName();
			Object[] omems= originalSubset[i].getSubset();
			if (omems != null){
			    // subsetFlag is set when any level had at least one value, and it decides whether
			    // the table's subsets are cleared before the working set is applied.
			    if (omems.length > 0) subsetFlag = true;
			    OrderedCollection oc = new OrderedCollection();
			    for (int j=0; j < omems.length; j++) {
				oc.add((String)omems[j]);
			    }
			    orgSubset.set(lvlName, oc);
			} else {
			    orgSubset.set(lvlName, null);
			}
		    }
		}
	    }

	    if (debug) printSubsets(originalSubset, "Original Subset at Start/Getting members for "+levelName);

	    /**
	     *  Clear existing subsets before getting available members.
	     */
	    if (subsetFlag)	imddb.setSubsets(null);


	    /**
	     *  Turn pair string into collections.
	     */
	    AssociationList subsetInfo = parseSubsetPairs(subsetPairs);

	    // With pairs, every non-internal level is rebuilt from them. The requested level always
	    // gets a null subset so that all of its members are visible.
	    if ( subsetInfo.count() > 0 ) {

		/**
		 *  Apply the selections of all other levels; the requested
		 *  level stays unsubsetted.
		 */
		Dictionary dict = imddb.getAllLevels();
		OrderedCollection pending = new OrderedCollection();

		SubsetInterface[] pendingSubset = null;


		Enumeration e = dict.getItems();

		while(e.hasMoreElements()){
		    Level lvl = (Level)e.nextElement();
		    String lvlName=lvl.getName();
		    if ( lvlName.equals("_STATS_")==false && lvlName.equals("_ANLSYS_")==false ) {

			// containsKey is given the level's exact name, while the requested level is matched
			// ignoring case.
			if ( subsetInfo.containsKey(lvlName)==true && lvlName.equalsIgnoreCase(levelName)==false) {
			    int keyCount = subsetInfo.countKey(lvlName);

			    if (keyCount > 0) {
				int index = 0;

				String[] subsets = new String[keyCount];

				for (int i=0; i < keyCount; i++) {
				    subsets[i]=(String)subsetInfo.get(lvlName, index);
				    // Moving index one past the position getIndex reports for the value just read
				    // makes the next get start its search after it, so the keyCount values of this
				    // level are read in order.
				    index = subsetInfo.getIndex( subsets[i], index )+1;
				}

				lvl.setSubset(subsets);
			    } else {
				lvl.setSubset(null);
			    }

			} else {
			    lvl.setSubset(null);
			}

			pending.add(lvl);
		    }
		}

		pendingSubset = new SubsetInterface[pending.count()];

		for (int i=0; i< pending.count(); i++) {
		    pendingSubset[i] = (Level)pending.get(i);
		}

		if (debug) printSubsets(pendingSubset, "Pending Subset/Getting members for "+levelName);

		imddb.setSubsets(pendingSubset);


	    } else {

		/**
		 *  Clear the subset of the requested level
		 */
		Dictionary dict = imddb.getAllLevels();
		// With no pairs, only the requested level is cleared. The other levels are passed back
		// with whatever subset their Level objects hold at this point.
		OrderedCollection partial = new OrderedCollection();
		SubsetInterface[] partialSubset = null;
		boolean partialFlag = false;

		Enumeration e = dict.getItems();

		while(e.hasMoreElements()){
		    Level lvl = (Level)e.nextElement();
		    String lvlName=lvl.getName();
		    if ( lvlName.equals("_STATS_")==false && lvlName.equals("_ANLSYS_")==false ) {

			// Like the lookups above, this comparison ignores case.
			if ( levelName.equalsIgnoreCase(lvlName) ) {
			    lvl.setSubset(null);
			}
			partial.add(lvl);
		    }
		}

		partialSubset = new SubsetInterface[partial.count()];

		for (int i=0; i< partial.count(); i++) {
		    partialSubset[i] = (Level)partial.get(i);
		}

		if (debug) printSubsets(partialSubset, "Partial Subset/Getting members for "+levelName);

		imddb.setSubsets(partialSubset);
	    }

	    /**
	     *  Retrieve members
	     */
	    if (currentLevel != null) {

		String lvlName = currentLevel.getName();
		// The count comes from the remote interface, called with the argument "N". imddb must
		// therefore also implement RemoteMultidimensionalTableInterface, or the cast throws
		// ClassCastException.
		int memberCount = ((RemoteMultidimensionalTableInterface)imddb)._getMemberCount( currentLevel.getName(),"N");

		/**
		 *  Only process levels that have members; _Total_ members
		 *  are skipped.
		 */
		if (memberCount > 0) {
		    MemberInterface mems[] = currentLevel.getMembers(0, memberCount);

		    for (int i=0; i < mems.length; i++) {
			boolean subsetValue = false;
			String lbl = mems[i].getLabel();
			String name =mems[i].getName();

			// _Total_ is matched on the member name, while the result and the subset comparisons
			// use the label.
			if ( name.equals("_Total_")==false ) {
			    // With pairs, a member is dropped when its label equals a pair value given for
			    // this level. The lookup uses the level's exact name, so pairs naming it in
			    // another case do not match.
			    if (subsetInfo != null && subsetInfo.count() > 0) {

				int keyCount = subsetInfo.countKey(lvlName);
				int index = 0;
				String[] subsets = new String[keyCount];

				for (int k=0; k < keyCount; k++) {
				    String subsetVal=(String)subsetInfo.get(lvlName, index);
				    if ( lbl.equals(subsetVal)) { subsetValue = true; break; } else {
					index = subsetInfo.getIndex( subsetVal, index )+1;
				    }
				}

				if (subsetValue == false && name.equals("_Total_")==false) {
				    members.add(lbl);
				}

			    } else if (orgSubset != null && orgSubset.containsKey(lvlName)) {

				OrderedCollection oc = (OrderedCollection)orgSubset.get(lvlName);

				if (oc != null) {
				    for (int k=0; k < oc.count(); k++) {
					String subsetVal =(String)oc.get(k);
					if ( lbl.equals(subsetVal)) { subsetValue = true; break; }
				    }
				}

				// When subsetPairs is null, members in the level's original subset are left out.
				// Any non-null subsetPairs, including an empty string, admits every member.
				if ( subsetValue == false  || (subsetPairs != null && orgSubset != null)) { members.add(lbl); }

			    } else {
				members.add(lbl);
			    }
			}
		    }
		}
	    }

	    /**
	     *  Restore the original subset.
	     */
	    if (originalSubset != null) {
		for (int i=0; i < originalSubset.length; i++) {
		    if (originalSubset[i] != null) {
			String lvlName = ((Level)originalSubset[i]).getName();
			if (orgSubset.containsKey(lvlName)) {
			    OrderedCollection oc = (OrderedCollection)orgSubset.get(lvlName);
			    if (oc != null) {
				String[] vals = new String[oc.count()];
				for (int k=0; k < vals.length; k++) vals[k] = (String)oc.get(k);
				originalSubset[i].setSubset(vals);
			    } else {
				originalSubset[i].setSubset(null);
			    }
			}
		    }
		}
	    }

	    if (debug) printSubsets(originalSubset, "Original Subset at End/Getting members for "+levelName);

	    imddb.setSubsets(originalSubset);
	}

	return members;
    }



    /**
     * Both branches return the same list, so a null table yields an empty one. set is keyed by the
     * level's name and stores its label.
     */
    public static AssociationList getLevelInformation(MultidimensionalTableInterface imddb ) throws TableException {
	/**
	 *  Extract level names and store them as key into an association list.
	 *  Use the level name as a reference.
	 *
	 *  @param  IMDDB imddb
	 *  @return AssociationList of level information, excluding internal levels.
	 *          Key is the internal name and the value in the list will be the
	 *          captioned value.
	 *
	 */
	AssociationList levelInformation = new AssociationList();

	if ( imddb != null ) {
	    /**
	     *  Collect the name and label of each level
	     */
	    Dictionary dict = imddb.getAllLevels();
	    Enumeration e = dict.getItems();

	    while(e.hasMoreElements()){
		Level lvl = (Level)e.nextElement();
		String lvlName=lvl.getName();
		if ( lvlName.equals("_STATS_")==false && lvlName.equals("_ANLSYS_")==false ) {
		    String lvlLabel=lvl.getLabel();
		    levelInformation.set(lvlName, lvlLabel);
		}
	    }
	    return levelInformation;
	} else { return levelInformation; }
    }

    public String getName() {
	return name;
    }

    /**
     * Example: the first call returns SUB1 and the next returns SUB2. When the counter reaches
     * Long.MAX_VALUE it restarts at 0 and the prefix gains an underscore, so that call returns
     * SUB_0 and names do not repeat. synchronized keeps the increment and the prefix change
     * together across threads.
     */
    public static synchronized String getNextCommandName(){
	commandCount++;
	if(commandCount==Long.MAX_VALUE){
	    commandCount=0;
	    commandPrefix=commandPrefix+"_";
	}
	return commandPrefix+commandCount;
    }

    /**
     * Each entry maps "label = value" to "name = value", the same separator parseSubsetPairs
     * splits on; a level with two selected values adds two entries. Values are read from each
     * Level's getSubset, and internal levels are included.
     */
    public static AssociationList getSubsetMembers(MultidimensionalTableV3Interface imddb) throws TableException{
	/**
	 *  Get the subset members from the cube information provided.
	 *
	 *  @param  IMDDB imddb
	 *  @return association list of the subset keys selected.
	 */
	AssociationList members = new AssociationList();

	if ( imddb != null ) {
	    /**
	     *  Get the subsets of each level
	     */
	    imddb.getSubsets();
	    Dictionary dict = imddb.getAllLevels();

	    Enumeration e = dict.getItems();

	    while(e.hasMoreElements()){
		Level lvl = (Level)e.nextElement();
		String lvlName=lvl.getName();
		String lvlLabel =lvl.getLabel();
		Object[] subsets = lvl.getSubset();
		if (subsets != null) {
		    for (int i=0; i < subsets.length; i++) {
			members.set(lvlLabel+" = "+subsets[i], lvlName+" = "+subsets[i]);
		    }
		}
	    }
	    return members;
	} else { return members; }
    }


    public String getSubsetPairs() {
	return this.subsetPairs;
    }

    /**
     * Example: for "Region = East\tYear = 2001", the tab is found at offset 13, so "Region = East"
     * is read and (Region, East) is added at position 0. The next search finds no tab, so the loop
     * breaks and the tail "Year = 2001" becomes (Year, 2001) at position 1.
     */
    private static AssociationList parseSubsetPairs(String strSubsetPairs) {
    // Pairs of the form "level = value" are separated by tabs
    char delim = '\t';
    int offset;
    int previousOffset = 0;
    int counter = 0;
    String levelName = null, levelValue = null;
    AssociationList returnValue = new AssociationList();
    String strValue;

	if (strSubsetPairs != null && strSubsetPairs.length() > 0) {

	    offset = strSubsetPairs.indexOf(delim);
	    // A tab at offset 0 fails offset > 0, so the loop is skipped and the whole string, tab
	    // included, is parsed as a single pair.
	    while (offset > 0 && offset < strSubsetPairs.length()) {
		strValue = strSubsetPairs.substring(previousOffset, offset);
		levelName = null;
		levelValue = null;
		// Only the first " = " splits, so a value may itself contain " = ". A segment without it,
		// such as the empty one between two adjacent tabs, is skipped.
		int equalOffset = strValue.indexOf(" = ");
		if (equalOffset > -1) {
		    levelName = strValue.substring(0, equalOffset);
		    levelValue = strValue.substring(equalOffset + 3);
		    if (levelName != null && levelValue != null) {
			returnValue.add(counter, levelName, levelValue);
			counter ++;
		    }
		}
		previousOffset = offset + 1;
		offset = strSubsetPairs.indexOf(delim, offset + 1);
		// indexOf returns -1 when no tab remains. The break leaves previousOffset at the start of
		// the last segment.
		if (offset < previousOffset) {
		    offset = strSubsetPairs.length();
		    break;
		}
	    }
	    // The text after the last tab, or the whole string when there is no tab, forms the final
	    // pair. It is added without advancing counter.
	    strValue = strSubsetPairs.substring(previousOffset, strSubsetPairs.length());
	    if (strSubsetPairs != null && strSubsetPairs.length() > 0) {
		int equalOffset = strValue.indexOf(" = ");
		levelName = null;
		levelValue = null;
		if (equalOffset > -1) {
		    levelName = strValue.substring(0, equalOffset);
		    levelValue = strValue.substring(equalOffset + 3);
		    if (levelName != null && levelValue != null) {
			returnValue.add(counter, levelName, levelValue);
		    }
		}
	    }
	}
    return returnValue;

    }

    /**
     * Unlike getAvailableMembers, this gives every level, internal ones included, a subset. A
     * level whose exact name appears in the pairs gets the parsed values, and every other level
     * gets null, so it loses any earlier selection.
     */
    public void performAction(Object o) throws IOException {

	AssociationList al = null;
	SubsetInterface[] subsets = null;

	if (applySubsets == true) {
	    al = parseSubsetPairs(subsetPairs);

	    if (al != null) {
		modelCheck();
		try {
		    Dictionary dict = ((MultidimensionalTableV3Interface)_imddb).getAllLevels();
		    OrderedCollection levels = new OrderedCollection();
		    Enumeration e = dict.getItems();

		    while(e.hasMoreElements()){
			Level lvl = (Level)e.nextElement();
			String lvlName=lvl.getName();
			if (al.containsKey(lvlName) == true) {

			    int keyCount = al.countKey(lvlName);
			    int index = 0;
			    String[] subsetStrs = new String[keyCount];

			    for (int i=0; i < keyCount; i++) {
				subsetStrs[i]=(String)al.get(lvlName, index);
				index = al.getIndex( subsetStrs[i], index )+1;
			    }

			    lvl.setSubset(subsetStrs);
			    levels.add(lvl);
			} else{
			    lvl.setSubset(null);
			    levels.add(lvl);
			}
		    }

		    int lvlCount = levels.count();

		    // With no levels, subsets stays null and setSubsets receives null.
		    if (lvlCount > 0) {
			subsets = new SubsetInterface[lvlCount];
			for (int i=0; i < lvlCount; i++) {
			    subsets[i] = (SubsetInterface)levels.get(i);
			}
		    }

		} catch (TableException te) {
		    // Each TableException is rethrown as an IOException carrying only its message.
		    throw new IOException(te.getMessage());
		}
		try{
		    ((MultidimensionalTableV3Interface)_imddb).setSubsets( subsets );
		} catch (TableException te) {
		    throw new IOException(te.getMessage());
		}
	    }
	}
    }

    /**
     * Writes to standard output: the title, a blank line, then each level's values under a header
     * printed before its first value. The closing message appears when no non-null value was
     * printed.
     */
    private static void printSubsets(SubsetInterface[] subsets, String title) {

	if (title != null)
	    System.out.println(title);

	boolean subsetFlag = false;

	System.out.println(" ");

	if (subsets != null) {
	    for (int i=0; i < subsets.length; i++) {
		if (subsets[i] != null) {
		    String name = subsets[i].getName();
		    Object[] objs= subsets[i].getSubset();
		    if (objs != null) {
			for (int j=0; j < objs.length; j++) {
			    if (j==0) System.out.println("Subsets for "+name+":");
			    System.out.println("   "+(String)objs[j]);
			    if (objs[j] != null) subsetFlag = true;
			    if (j==objs.length) System.out.println(" ");
			}

		    }
		}
	    }
	}

	if (!subsetFlag) System.out.println("No subsets criteria found...");
    }

    public void setApplySubsets(boolean b) {
	this.applySubsets=b;
    }

    public void setName(String name){
	this.name = name;
    }

    /**
     * Takes effect at the next performAction call, which parses the string again.
     */
    public void setSubsetPairs (String subsets) {
	this.subsetPairs=subsets;
    }
}
