package com.ralnoro.apps.tfm.planning;

import java.sql.Timestamp;

/**
 * Simple JavaBean for History records.
 * 
 * Model object for History entries.
 */
public class HistoryRecord {

	public static String CYCLE = "Cycle";
	public static String DEFINE = "Define";
	public static String DRIVER = "Driver";
	public static String ELEMENT = "Element";
	public static String FORM = "Form";
	public static String PROCESS = "Process";

	protected String component;
	protected int componentID;
	protected Timestamp datestamp;
	protected String userid;
	protected String command;
	protected String desc;

	/**
	 * Returns the History command or action.
	 * 
	 * @return the command
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * Returns the history component.
	 * 
	 * @return the component
	 */
	public String getComponent() {
		return component;
	}

	/**
	 * Returns the History componentID.
	 * 
	 * @return the componentID
	 */
	public int getComponentID() {
		return componentID;
	}

	/**
	 * Returns the History datestamp.
	 * 
	 * @return the datestamp
	 */
	public Timestamp getDateStamp() {
		return datestamp;
	}

	/**
	 * Returns the History description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return desc;
	}

	/**
	 * Returns the History user ID of the person who made the update or access.
	 * 
	 * @return the userID
	 */
	public String getUserID() {
		return userid;
	}

	/**
	 * Sets the History command, or action attempted.
	 * 
	 * @param value action
	 */
	public void setCommand(String value) {
		command = value != null ? value : "";
	}

	/**
	 * Sets the History component referenced, i.e. Process, Element...
	 * 
	 * @param value component
	 */
	public void setComponent(String value) {
		component = value != null ? value : "";
	}

	/**
	 * Sets the ID of the history component referenced.
	 * 
	 * @param id int - componentID
	 */
	public void setComponentID(int id) {
		componentID = id;
	}

	/**
	 * Sets the date and time of the history record.
	 * 
	 * @param timestamp
	 */
	public void setDateStamp(Timestamp timestamp) {
		datestamp = timestamp;
	}

	/**
	 * Sets the description of the History record.
	 * 
	 * @param value
	 */
	public void setDescription(String value) {
		desc = value != null ? value : "";
	}

	/**
	 * Sets the user ID of the person who made the update or access action. 
	 * 
	 * @param value
	 */
	public void setUserID(String value) {
		userid = value != null ? value : "";
	}
}
