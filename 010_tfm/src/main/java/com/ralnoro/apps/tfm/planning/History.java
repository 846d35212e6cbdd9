package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.HistoryData;
import com.ralnoro.apps.tfm.entity.HistoryHome;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.models.SimpleTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *	History class for entering and retrieving history records
 */
public class History {
	
	static Class historyHomeClass;

	private static int HISTORY_COLUMNS = 6;

	private transient TFMContext tfmContext;

	/**
	 *	Creates a History helper for the given TFMContext.
	 *  @param 	tfmc TFMContext
	 * 	@see com.ralnoro.apps.tfm.TFMContext
	 */
	public History(TFMContext tfmc) {
		tfmContext = tfmc;
	}

	/**
	 *	This constructor accepts a TFMContext and a HistoryRecord and adds the record
	 *	as a History entry.
	 *  @param	tfmc TFMContext
	 *  @param	record HistoryRecord
	 * 	@see 	com.ralnoro.apps.tfm.TFMContext
	 * 	@see	com.ralnoro.apps.tfm.planning.HistoryRecord
	 */
	public History(TFMContext tfmc, HistoryRecord record) {
		tfmContext = tfmc;
		add(record);
	}

	/**
	 *	This constructor accepts a TFMContext as well as the parameters required for a 
	 *	History entry and logs that entry.
	 *	@param 	tfmc TFMContext
	 *	@param	component String
	 * 	@param	componentID int
	 * 	@param	user String
	 * 	@param	command String
	 * 	@param	desc String
	 *	@see	com.ralnoro.apps.tfm.TFMContext
	 */
	public History(TFMContext tfmc, String component, int componentID, String user, String command, String desc) {
		tfmContext = tfmc;
		log(tfmc, component, componentID, user, command, desc);
	}

	/**
	 *	This method is used to add a History entry.
	 *	@param	history - Object holding History entry information
	 *	@see	com.ralnoro.apps.tfm.entity
	 */
	public void add(HistoryRecord history) {
		log(tfmContext, history.getComponent(), history.getComponentID(), history.getUserID(), 
		    history.getCommand(), history.getDescription());
	}

	/**
	 *	This method is used to return a class for use by the TFMContext for looking up the
	 *	history home.
	 *	@param	className String
	 *	@see	com.ralnoro.apps.tfm.TFMContext
	 *	@see	com.ralnoro.apps.tfm.entity.HistoryHome
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/** 
	 * Returns a Simple table with the history of the given component, sorted descending.
	 * 
	 * @param type String containing the component type for which history is requested
	 * @param id int the ID of the component
	 */
	public SimpleTable getTable(String type, int id) {
		return getTable(type, id, true);
	}

	/**
	 * Gets the table.
	 * 
	 * @param type type
	 * @param id id
	 * @param sortDescending sort descending
	 * 
	 * @return the table
	 */
	public SimpleTable getTable(String type, int id, boolean sortDescending) {

		SimpleTable model = new SimpleTable(0, HISTORY_COLUMNS);

		int row = 0;
		List hlist = list(type, id, sortDescending);
		Iterator iterator = hlist.iterator();
		while (iterator.hasNext()) {
			row++;
			HistoryRecord h = (HistoryRecord) iterator.next();
					model.addRow(row);
					model.setCell(row, 1, h.getComponent());
					model.setCell(row, 2, Integer.toString(h.getComponentID()));
					model.setCell(row, 3, h.getDateStamp());
					model.setCell(row, 4, h.getUserID());
					model.setCell(row, 5, h.getCommand());
					model.setCell(row, 6, h.getDescription());

		}
		
		return model;
	}

	/**
	 * Gets the history objects for the given type and ID, sorted descending.
	 * 
	 * @param type type
	 * @param id id
	 * 
	 * @return the list
	 */
	public List list(String type, int id) {
		return list(type, id, true);
	}
	
	/**
	 * Gets the collection of history objects for the given type and ID.
	 * 
	 * @param type type
	 * @param id id
	 * @param sortDescending sort descending
	 * 
	 * @return the list
	 */
	public List list(String type, int id, boolean sortDescending) {
		List hlist = new ArrayList();

		HistoryHome hHome =
			(HistoryHome) tfmContext.entity().getHome(
				historyHomeClass != null
					? historyHomeClass
					: (historyHomeClass = classForName("com.ralnoro.apps.tfm.entity.HistoryHome")));
		hHome.save();
		List l = hHome.findTypeIdSort(type, id, sortDescending);
		Iterator iter = l.iterator();

		while (iter.hasNext()) {
			HistoryData hd = (HistoryData) iter.next();
			HistoryRecord history = new HistoryRecord();
			history.setComponent(hd.objtype);
			history.setComponentID(hd.objid);
			history.setDateStamp(hd.datechg);
			history.setUserID(hd.userid);
			history.setCommand(hd.command);
			history.setDescription(hd.reason);

			hlist.add(history);
		}
		return hlist;
	}

	/**
	 * Creates a History entry.
	 * 
	 * @param tfmc TFMContext
	 * @param component component type
	 * @param componentID component ID
	 * @param user userid
	 * @param command action/command 
	 * @param desc text description of history record
	 */
	public static void log(TFMContext tfmc, String component, int componentID, 
	                       String user, String command, String desc) {
		HistoryHome hHome =
			(HistoryHome) tfmc.entity().getHome(
				historyHomeClass != null
					? historyHomeClass
					: (historyHomeClass = classForName("com.ralnoro.apps.tfm.entity.HistoryHome")));

		HistoryData hd =
			(HistoryData) hHome.create(
				component,
				componentID,
				MU.currTimestamp(),
				user,
				command,
				desc);
	}
}
