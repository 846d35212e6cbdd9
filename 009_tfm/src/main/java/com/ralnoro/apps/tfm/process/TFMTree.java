package com.ralnoro.apps.tfm.process;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.TFMSystem;
import com.ralnoro.apps.tfm.entity.CompositeKey;
import com.ralnoro.apps.tfm.entity.CycleData;
import com.ralnoro.apps.tfm.entity.CycleHome;
import com.ralnoro.apps.tfm.entity.Data;
import com.ralnoro.apps.tfm.entity.Home;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.entity.PasswordHome;
import com.ralnoro.apps.tfm.entity.UserOrgData;
import com.ralnoro.apps.tfm.entity.UserOrgHome;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.BasicConfigurator;

/**
 * TFM TFMTree.  See TreeNode for the class structure of the object forming a tree.
 */
public class TFMTree extends TreeNode {
	protected PasswordHome passwordHome;
	protected UserOrgHome userOrgHome;
	protected SortedMap formMap;
	protected SortedMap userOrgMap;
	protected SortedMap userReviewMap;
	protected SortedMap orgReviewerMap;
	protected SortedMap userIDOrgMap;
	protected SortedMap orgIDUserMap;

	/**
	 * Every map field stays null until initialize() runs, so getForm and getUserOrganizations
	 * throw NullPointerException if called before it.
	 */
	public TFMTree(TFMContext v) {
		setContext(v);
	}
	/**
	 * Return the forms of all child organizations, at any depth, of the organizations the user belongs to.
	 * @param user the userid of the user to check against.
	 * @return A sorted set of all the forms of the child organizations.
	 */
	public synchronized SortedSet getChildrenForms(String user) {
		// Never null, because getUserOrganizations returns an empty set when the user has none.
		SortedSet userOrgSet = getUserOrganizations(user);
		Set orgSet = new TreeSet();
		if (userOrgSet != null) {
			Iterator orgIter = userOrgSet.iterator();
			while (orgIter.hasNext()) {
				OrganizationNode orgNode = (OrganizationNode)orgIter.next();
				// Starts from the direct children, so the user's own organizations add no forms
				// here; getForms then descends through all deeper levels.
				orgSet.addAll(orgNode.kids().values());
			}
		}
		return getForms(orgSet, true);
	}
	public CycleNode getCycle(int cycleID) {
		// Finds a cycle only when its primary key equals an Integer, since kids() is keyed by
		// primary key.
		return (CycleNode)kids().get(new Integer(cycleID));
	}
	public Collection getCycles() {
		return kids().values();
	}
	public synchronized FormNode getForm(int formid) {
		return (FormNode)formMap.get(new Integer(formid));
	}
	/**
	 * Return a set of forms that are associated with an organization.
	 * @param orgNodeSet the set of organization nodes to look up for forms.
	 * @param includeChildrenForms whether to include the forms of all the child organizations.
	 * @return A sorted set of all the forms that can be accessed by this organization.
	 */
	protected SortedSet getForms(Collection orgNodeSet, boolean includeChildrenForms) {
		// A TreeSet orders forms by primary key, so a form reached through several organizations
		// appears once.
		TreeSet formSet = new TreeSet();
		Iterator orgIter = orgNodeSet.iterator();
		while (orgIter.hasNext()) {
			OrganizationNode orgNode = (OrganizationNode)orgIter.next();
			java.util.Map orgFormMap = orgNode.getFormMap();
			formSet.addAll(orgFormMap.values());
			if (includeChildrenForms) {
				Collection childrenOrgs = orgNode.kids().values();
				// Recursion ends at organizations with no kids, so its depth is the depth of the
				// organization subtree.
				formSet.addAll(getForms(childrenOrgs, includeChildrenForms));
			}
		}
		return formSet;
	}
	/**
	 * Return a list of organization strings.
	 * @param user ID
	 * @return A sorted set of all the organizations that are associated with this user ID.
	 */
	public synchronized SortedSet getOrganizationNames(String user) {
		if (userIDOrgMap == null) {
			loadUserOrg();
		}
		// Returns a copy so callers cannot alter the cache. An unknown user gets an empty set, and
		// lookup stores that empty set in userIDOrgMap.
		return new TreeSet(lookup(userIDOrgMap, user));
	}
	/**
	 * Return the home object for passwords.
	 * @return the home object for passwords.
	 */
	protected PasswordHome getPasswordHome() {
		if (passwordHome == null) {
			// Requires the context object to be a Properties instance; the user table name comes
			// from "user.table".
			String userTable = getContext().getProperty("user.table");
			passwordHome = (PasswordHome)getEntityController().getHome(PasswordHome.class, userTable);
		}
		return passwordHome;
	}
	/**
	 * Linear scan over every cycle; when several cycles hold the same process ID, the first cycle
	 * in key order wins. Returns null when none matches.
	 */
	public ProcessNode getProcess(int processID) {
		Integer id = new Integer(processID);
		CycleNode cycle;
		ProcessNode process;
		Iterator cycleIter = getCycles().iterator();
		while (cycleIter.hasNext()) {
			cycle = (CycleNode)cycleIter.next();
			process  = (ProcessNode)cycle.kids().get(id);
			if (process != null) {
				return process;
			}
		}
		return null;
	}
	/**
	 * Return a set of forms that a parent should have access to review based on the organizations they have access to.  This might be empty if there are no reviewers defined in the organization reviewer list.
	 * @param user the userid of the user to check against.
	 * @return A sorted set of all the forms that can be accessed by this organization.
	 */
	public synchronized SortedSet getReviewForms(String user) {
		SortedSet userReviewSet = getUserReviewOrganizations(user);
		if (userReviewSet == null) {
			return new TreeSet();
		}
		// Passes false, so only forms of the reviewed organizations count, not those of their
		// children.
		return getForms(userReviewSet, false);
	}
	public String getShortName() {
		return "TFMTree";
	}
	public TFMTree getTFMTree() {
		return this;
	}
	public synchronized SortedSet getUserForms(String user) {
		SortedSet userOrgSet = getUserOrganizations(user);
		if (userOrgSet == null) {
			return new TreeSet();
		}
		return getForms(userOrgSet, false);
	}
	/**
	 * Return a list of user IDs for an organization, this is the reverse mapping of getOrganizationNames.
	 * @param org the organization name
	 * @return A sorted set of all the user IDs that are associated with this organization.
	 */
	public synchronized SortedSet getUserIDs(String org) {
		if (orgIDUserMap == null) {
			loadUserOrg();
		}
		return new TreeSet(lookup(orgIDUserMap, org));
	}
	/**
	 * Return the home object for user organizations.
	 * @return the home object for user organizations.
	 */
	protected UserOrgHome getUserOrgHome() {
		if (userOrgHome == null) {
			userOrgHome = (UserOrgHome)getEntityController().getHome(UserOrgHome.class, "USERORG");
		}
		return userOrgHome;
	}
	/**
	 * Return a list of organizations that the user can access.
	 * @param user ID
	 * @return A sorted set of all the organizations that are associated with this user ID.
	 */
	public synchronized SortedSet getUserOrganizations(String user) {
		// Returns the live set held in userOrgMap, not a copy; changes made by a caller stay in
		// the cache until the map is rebuilt.
		SortedSet tmpSet = (SortedSet)userOrgMap.get(user);
		if (tmpSet == null) {
			return new TreeSet();
		}
		return tmpSet;
	}
	/**
	 * Return a list of organizations in whose review sequence the user is a reviewer.
	 * @param user ID
	 * @return A sorted set of all the organizations reviewed by this user ID.
	 */
	public synchronized SortedSet getUserReviewOrganizations(String user) {
		SortedSet tmpSet = (SortedSet)userReviewMap.get(user);
		if (tmpSet == null) {
			return new TreeSet();
		}
		return tmpSet;
	}
	/**
	 * Initialize this instance by loading all of its children.
	 */
	public synchronized void initialize() {
		// The maps are replaced before loading so that nothing from an earlier load remains. Kids
		// are not cleared: a cycle with an existing key replaces the old node.
		orgReviewerMap = new TreeMap();
		userReviewMap = new TreeMap();
		userOrgMap = new TreeMap();
		formMap = new TreeMap();

		CycleHome cycleHome = (CycleHome)getEntityController().getHome(CycleHome.class, "CYCLE");
		Home home = (Home)cycleHome;
		Iterator iterator = home.iterator();
		while (iterator.hasNext()) {
			CycleData cycleData = (CycleData)iterator.next();
			CycleNode cycleNode = new CycleNode(this, getContext(), cycleData);
			kids().put(cycleNode.getPrimaryKey(), cycleNode);
		}
		// Both walks read the cycles just put into kids(), so they must run after the loop above.
		loadOrganizationMaps(this);
		loadUserMaps(this);
	}
	/**
	 * Depth-first walk in key order. Organizations with the same reviewer organization share one
	 * set in orgReviewerMap. When two organizations map the same form key, the one visited later
	 * wins in formMap.
	 */
	protected void loadOrganizationMaps(TreeNode node) {
		if (node instanceof OrganizationNode) {
			OrganizationNode orgNode = (OrganizationNode)node;
			ReviewSequence sequence = orgNode.getReviewSequence();
			if (sequence != null) {
				Iterator reviewerIter = sequence.getReviewers().values().iterator();
				while (reviewerIter.hasNext()) {
					Reviewer reviewer = (Reviewer)reviewerIter.next();
					OrganizationNode reviewerOrg = reviewer.getOrganization();
					if (reviewerOrg != null) {
						SortedSet reviewerSet = lookup(orgReviewerMap, reviewerOrg);
						reviewerSet.add(reviewer);
					}
				}
			}
			java.util.Map orgFormMap = orgNode.getFormMap();
			formMap.putAll(orgFormMap);
		}
		Iterator iter = node.kids().values().iterator();
		while (iter.hasNext()) {
			TreeNode kidNode = (TreeNode)iter.next();
			loadOrganizationMaps(kidNode);
		}
	}
	/**
	 * Builds two indexes. userReviewMap maps each user to the organizations whose review sequence
	 * lists that user. userOrgMap maps each user to the organizations whose user set contains that
	 * user.
	 */
	protected void loadUserMaps(TreeNode node) {
		if (node instanceof OrganizationNode) {
			OrganizationNode orgNode = (OrganizationNode)node;
			ReviewSequence sequence = orgNode.getReviewSequence();
			if (sequence != null) {
				Iterator reviewerIter = sequence.getReviewers().values().iterator();
				while (reviewerIter.hasNext()) {
					Reviewer reviewer = (Reviewer)reviewerIter.next();
					SortedSet userSet = reviewer.getUsers();
					Iterator userIter = userSet.iterator();
					while (userIter.hasNext()) {
						String userID = (String)userIter.next();
						SortedSet orgSet = lookup(userReviewMap, userID);
						orgSet.add(orgNode);
					}
				}
			}
			SortedSet orgUsers = orgNode.getUserSet();
			Iterator userIter = orgUsers.iterator();
			while (userIter.hasNext()) {
				String userID = (String)userIter.next();
				SortedSet orgSet = lookup(userOrgMap, userID);
				orgSet.add(orgNode);
			}
		}
		Iterator iter = node.kids().values().iterator();
		while (iter.hasNext()) {
			TreeNode kidNode = (TreeNode)iter.next();
			loadUserMaps(kidNode);
		}
	}
	/**
	 * Read the user organization list into two maps of user->organization and organization->user.  This method is called only when needed.
	 */
	protected void loadUserOrg() {
		// The password table runs first and gives each user a primary organization. The USERORG
		// pass then adds organizations only for users that already have a password row.
		userIDOrgMap = new TreeMap();
		orgIDUserMap = new TreeMap();
		PasswordData pwd;
		Iterator userIter = ((Home)getPasswordHome()).iterator();
		while (userIter.hasNext()) {
			pwd = (PasswordData)userIter.next();
			lookup(userIDOrgMap, pwd.userid).add(pwd.org_name);
			lookup(orgIDUserMap, pwd.org_name).add(pwd.userid);
		}
		UserOrgData uoData;
		userIter = ((Home)getUserOrgHome()).iterator();
		while (userIter.hasNext()) {
			uoData = (UserOrgData)userIter.next();
			Set orgSet = lookup(userIDOrgMap, uoData.userid);
			// lookup creates an entry even when this check fails, so USERORG users without a
			// password row are left with an empty set.
			if (!orgSet.isEmpty()) {
				orgSet.add(uoData.org_name);
				lookup(orgIDUserMap, uoData.org_name).add(uoData.userid);
			}
		}
	}
	/**
	 * Lookup a key in the map and create the key if not existing.
	 * @param map a TreeMap
	 * @param key the key to lookup/create.
	 * @return the object to update.
	 */
	protected SortedSet lookup(java.util.Map map, Object key) {
		// Creates and stores an empty set on a miss, so read-only callers also grow the map. All
		// callers pass TreeMaps, so keys must be mutually comparable.
		SortedSet set = (SortedSet)map.get(key);
		if (set == null) {
			set = new TreeSet();
			map.put(key, set);
		}
		return set;
	}
	/**
	 * Test the tree.
	 */
	public static void main(String args[]) throws Exception {
		System.out.println("TFMTree Batch Test");

		org.apache.log4j.BasicConfigurator.configure();

		TFMSystem system = new TFMSystem("c:\\java\\tfm\\WEB-INF\\tfm.properties");
		TFMContext context = system.getTFMContext();
		TFMTree tfmtree = context.getTFMTree();
		tfmtree.recursivelyPrint();

		System.out.println("tfmtree.getForm(5773)="+tfmtree.getForm(5773));

		String users[] = {"ADMIN", "JSMITH", "TESTQRD"};

		long start = System.currentTimeMillis();
		for (int i = 0; i < users.length; i++) {
			String user = users[i];
			System.out.println(user+" forms size="+tfmtree.getUserForms(user).size());
			System.out.println(user+" reviews size="+tfmtree.getReviewForms(user).size());
		}
		System.out.println("Elapsed:"+(System.currentTimeMillis()-start));

		System.exit(0);
	}
	/**
	 * Refresh the instance by reloading all of its children.
	 */
	public synchronized void refresh() {
		// Rebuilds the indexes from the cycles already loaded; unlike initialize, it does not
		// reread the CYCLE home. userIDOrgMap and orgIDUserMap are left as they are.
		orgReviewerMap = new TreeMap();
		userReviewMap = new TreeMap();
		userOrgMap = new TreeMap();
		formMap = new TreeMap();

		loadOrganizationMaps(this);
		loadUserMaps(this);
	}
	public synchronized void removeUser(String user) {
	}
	public String toString() {
		return "TFMTree";
	}
	/**
	 * Update values for a user.
	 */
	public synchronized void updateUser(String user, String primaryOrg, Set orgSet) {
		// The user and organization cache and the stored rows must be updated before loadUserMaps
		// rebuilds from the tree.
		updateUserOrg(user, primaryOrg, orgSet);
		// Reset user maps to reflect changes to reviewers
		userReviewMap = new TreeMap();
		userOrgMap = new TreeMap();
		loadUserMaps(this);
	}
	/**
	 * Update the list of organization values for a user.
	 */
	protected void updateUserOrg(String user, String primaryOrg, Set newOrgSet) {
		if (userIDOrgMap == null) {
			// The cache must be loaded first so the removals below act on the stored organization
			// set.
			loadUserOrg();
		}
		UserOrgHome home = getUserOrgHome();
		// This local shadows the field. It maps CompositeKey(user, org) to USERORG rows.
		java.util.Map userOrgMap = home.getOriginalMap();
		SortedSet origOrgSet = lookup(userIDOrgMap, user);
		SortedSet tmpSet = new TreeSet(origOrgSet);
		tmpSet.removeAll(newOrgSet);
		// Example: original {A,B,P}, new {B,C}, primary P gives {A,P}. A and P are removed, while
		// B stays and C is added.
		tmpSet.add(primaryOrg);
		// remove organizations not in the new set, and the primary organization
		Iterator orgIter = tmpSet.iterator();
		String org;
		Data uoData;
		while (orgIter.hasNext()) {
			org = (String)orgIter.next();
			origOrgSet.remove(org);
			SortedSet origUserSet = lookup(orgIDUserMap, org);
			origUserSet.remove(user);
			uoData = (Data)userOrgMap.get(new CompositeKey(user, org));
			if (uoData != null) {
				home.remove(uoData);
			}
		}
		// add any entries not already existing
		orgIter = newOrgSet.iterator();
		while (orgIter.hasNext()) {
			org = (String)orgIter.next();
			uoData = (Data)userOrgMap.get(new CompositeKey(user, org));
			if (uoData == null) {
				origOrgSet.add(org);
				lookup(orgIDUserMap, org).add(user);
				// The primary organization gets no USERORG row, because loadUserOrg reads it from
				// the password table.
				if (!org.equals(primaryOrg)) {
					home.create(user, org);
				}
			}
		}
	}
}
