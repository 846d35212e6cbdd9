package com.ralnoro.apps.citation.facade.roambi.webservices.objects;

import com.ralnoro.apps.citation.util.CommonUtils;

public class UserInfo {

	private String name ;                        //A username 
	private String displayName;                	//The full name of the user
	private String title ;                      // The title of the user
	private String description ;                //	The user's description
	private String[] emailAddrs;              //	The email addresses of the user
	private PhoneInfo[] phoneNums;			  // The phone numbers of the user
	private LocationInfo[] locations;          // The locations for the user

	
	@Override
	public String toString(){
	
		StringBuilder out = new StringBuilder();
		
		// The label is always written, even when every field is unset.
		out.append("user:");
		append(out, "\n\tname: ", name);
		append(out, "\n\tdisplayName: ", displayName );
		append(out, "\n\ttitle: ", title);
		append(out, "\n\tdescription: ", description);
		append(out, "\n\temailAddresses: ", emailAddrs);
		append(out, "\n\tphoneNumbers: ", phoneNums);
		append(out, "\n\tlocations:", locations);
		
		return out.toString();
	}

	
	/**
	 * Null or empty strings are skipped, so unset fields leave no label.
	 */
	private void append(StringBuilder out, String what, String value){
		if(CommonUtils.isNotEmpty(value)){
			out.append(what).append(value);
		}
	}

	
	/**
	 * String[] and the other arrays bind here, not to the String overload, because Java arrays are
	 * covariant with Object[].
	 */
	private void append(StringBuilder out, String what, Object[] values){
		
		// A null or zero-length array adds nothing.
		if(values != null && values.length > 0){
			
			out.append(what);
			// One value goes on the label's line. With more, each value gets its own indented
			// line; for example, two emails give "emailAddresses: " then two "\n\t\t" entries.
			if(values.length == 1){
				out.append(values[0]);
			}else{
				for(Object value : values){
					// A null element prints as "null".
					out.append("\n\t\t").append(value);
				}
			}
			
		}
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the emailAddrs
	 */
	public String[] getEmailAddrs() {
		return emailAddrs;
	}

	/**
	 * @param emailAddrs the emailAddrs to set
	 */
	public void setEmailAddrs(String[] emailAddrs) {
		this.emailAddrs = emailAddrs;
	}

	/**
	 * @return the phoneNums
	 */
	public PhoneInfo[] getPhoneNums() {
		return phoneNums;
	}

	/**
	 * @param phoneNums the phoneNums to set
	 */
	public void setPhoneNums(PhoneInfo[] phoneNums) {
		this.phoneNums = phoneNums;
	}

	/**
	 * @return the locations
	 */
	public LocationInfo[] getLocations() {
		return locations;
	}

	/**
	 * @param locations the locations to set
	 */
	public void setLocations(LocationInfo[] locations) {
		this.locations = locations;
	}

}
