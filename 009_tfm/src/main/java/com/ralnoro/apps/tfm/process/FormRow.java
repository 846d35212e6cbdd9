/*
 * Holds one row of form information (action flags, form ID and name, definition, status,
 * organization, date, cycle, process, last user and type) in public fields that the constructor
 * fills and toString prints.
 */
package com.ralnoro.apps.tfm.process;

import java.sql.Date;

public class FormRow {

	/**
	 * Wrapper types let each field hold null for an unset value, and the constructor stores null
	 * unchanged.
	 */
	public Boolean edit = null;
	public Boolean approve = null;
	public Boolean reject = null;
	public Boolean submit = null;
	public Integer formid = null;
	public String define = null;
	public Integer status = null;
	public String org = null;
	public Date date = null;
	public String cycle = null;
	public String process = null;
	public String lastUser = null;
	public String formName = null;
	public String formType = null;
	
	/**
	 * The argument order differs from the field order: the sixth argument, name, sets formName,
	 * and user sets lastUser, so callers must follow this signature.
	 */
	public FormRow( Boolean edit, Boolean apr, Boolean rej, Boolean sub, 
		Integer id, String name, String define, Integer stat, String org,
		Date date, String cycle, String process, String user,
		String type ) {
		
			this.edit = edit;
			this.approve = apr;
			this.reject = rej;
			this.submit = sub;
			this.formid = id;
			this.formName = name;
			this.define = define;
			this.status = stat;
			this.org = org;
			this.date = date;
			this.cycle = cycle;
			this.process = process;
			this.lastUser = user;
			this.formType = type;
		}
	
	public String toString() {
		// Starting from Object's class name and hash code makes two rows with equal fields still
		// print differently, and null fields print as "null".
		StringBuffer sb = new StringBuffer( super.toString() );
		sb.append( " edit=" ).append( edit );
		sb.append( " approve=" ).append( approve );
		sb.append( " reject=" ).append( reject );
		sb.append( " submit=" ).append( submit );
		sb.append( " formid=" ).append( formid );
		sb.append( " formName=" ).append( formName );
		sb.append( " define=" ).append( define );
		sb.append( " status=" ).append( status );
		sb.append( " org=" ).append( org );
		sb.append( " date=" ).append( date );
		sb.append( " cycle=" ).append( cycle );
		sb.append( " process=" ).append( process );
		sb.append( " lastUser=" ).append( lastUser );
		sb.append( " formType=" ).append( formType );
		return sb.toString();
	}
}
