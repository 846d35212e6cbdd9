package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.Structures;
import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.collection.StringCollection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Organization Helper Class.
 * 
 * Makes a union list of all organization elements by combining each org structure node.  The returned List's
 * elements are string arrays and no duplicates will be in the list.
 * 
 */
public class OrganizationList {

	public static final String RB_KEY = "OrganizationList.";
	public List organizations;
	private transient TFMContext tfmContext;

	public OrganizationList(TFMContext tfmc) {
		setTFMContext(tfmc);
		buildOrgList( false);
	}

	/**
	 * Builds the organization list of the given structure.
	 *  
	 * @param tfmc TFMContext
	 * @param structureID int
	 */
	public OrganizationList(TFMContext tfmc, int structureID) {

		setTFMContext(tfmc);

		buildOrgList(structureID, false);
	}

	/**
	 * Builds a subset of the organizations of the given structure, starting at the
	 * given root node.
	 * 
	 * @param tfmc TFMContext
	 * @param structureID int - structure prim id
	 * @param rootOrg String - root node
	 */
	public OrganizationList(TFMContext tfmc, int structureID, String rootOrg) {

		setTFMContext(tfmc);

		Structure structure = tfmc.getStructures().getStructure(structureID);
		organizations = structure.getOrganization(rootOrg);
	}

	/**
	 * Builds the list of all organization nodes of the given structure.
	 * The List's elements are string arrays
	 * where element 0 is the node ID and element 1 is the description.
	 *
	 * @param tfmc TFMContext
	 * @param structureID int
	 * @param remove boolean
	 */
	public OrganizationList(TFMContext tfmc, int structureID, boolean remove) {

		setTFMContext(tfmc);
		buildOrgList(structureID, remove);
	}

	/**
	 * Builds the union list of the organization nodes of all structures.
	 * 
	 * @param tfmc TFMContext
	 * @param remove boolean
	 */
	public OrganizationList(TFMContext tfmc, boolean remove) {

		setTFMContext(tfmc);

		buildOrgList(remove);
	}
	
	private void buildOrgList(int structureID, boolean remove) {

		Structure structure = getTFMContext().getStructures().getStructure(structureID);

		organizations = structure.getAllOrganizations(remove);
	}

	/**
	 * Builds a list of all organization nodes of all Driver Structures.
	 * 
	 * @param remove Boolean flag used to indicate if the trader node should be left out of the list.
	 */
	private void buildOrgList(boolean remove) {

		Structures structs = tfmContext.getStructures();
		Iterator iter = structs.keySet().iterator();
		organizations = new ArrayList();

		List nodes = new ArrayList();

		if (remove) {
			String trader = tfmContext.getProperty("trader.value");

			if (trader != null && !"".equals(trader.trim())) {
				nodes.add(trader);
			}
		}

		while (iter.hasNext()) {
			Structure structure = (Structure) structs.get(iter.next());

			List temporgs = structure.getAllOrganizations();

			for (Iterator i = temporgs.iterator(); i.hasNext();) {
				String[] tmp = (String[]) i.next();
				String nodeid = tmp[0];
				if (!nodes.contains(nodeid)) {
					nodes.add(nodeid);
					organizations.add(tmp);
				}
			}
		}
	}

	/**
	 * Returns the description of the organization node with the given ID, or an empty
	 * string if there is none.
	 * 
	 * @param ID
	 */
	public String findDescription(String ID) {
		String desc = "";

		Iterator iter = organizations.iterator();
		while (iter.hasNext()) {
			String[] orgnode = (String[]) iter.next();
			String nodeid = orgnode[0];
			if (nodeid.equals(ID)) {
				desc = orgnode[1];
			}
		}
		return desc;
	}

	public StringCollection getOrganizationIDs() {

		StringCollection sc = new StringCollection();

		Iterator iter = organizations.iterator();
		while (iter.hasNext()) {
			String[] orgnode = (String[]) iter.next();
			String nodeid = orgnode[0];
			sc.add(nodeid);
		}
		return sc;
	}

	public StringCollection getOrganizationLabels(String delimiter) {

		if (delimiter == null) {
			delimiter = ":";
		}

		StringCollection sc = new StringCollection();

		Iterator iter = organizations.iterator();
		while (iter.hasNext()) {
			String[] orgnode = (String[]) iter.next();
			String nodeid = orgnode[0];
			String desc = orgnode[1];
			sc.add(new StringBuffer(String.valueOf(nodeid)).append(delimiter).append(" ").append(desc).toString());
		}
		return sc;
	}

	/**
	 * Returns the descriptions of the organization nodes.
	 */
	public StringCollection getOrganizationNames() {

		StringCollection sc = new StringCollection();

		Iterator iter = organizations.iterator();
		while (iter.hasNext()) {
			String[] orgnode = (String[]) iter.next();
			String desc = orgnode[1];
			sc.add(desc);
		}
		return sc;
	}
	
	/**
	 * The list returned is a list of arrays. Each array element is a String[], where
	 * 		0 = Org Node ID
	 * 		1 = Org Node Description
	 * 
	 * @return List
	 */
	public List getOrganizations() {
		return organizations;
	}

	/**
	 * The TFMContext.
	 * 
	 * @return TFMContext
	 */
	public TFMContext getTFMContext() {
		return tfmContext;
	}

	/**
	 * Sets the TFMContext.
	 */
	public void setTFMContext(TFMContext tfmc) {
		tfmContext = tfmc;
	}
	
	public String toString() {

		StringBuffer sb = new StringBuffer("OrganizationList: ");
		Iterator iter = organizations.iterator();
		while (iter.hasNext()) {
			String[] orgnode = (String[]) iter.next();
			String nodeid = orgnode[0];
			String desc = orgnode[1];
			sb.append(new StringBuffer("(").append(nodeid).append(",").append(desc).append(") ").toString());
		}
		return sb.toString();
	}
}
