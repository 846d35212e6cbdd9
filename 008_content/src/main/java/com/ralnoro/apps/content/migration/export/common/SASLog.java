/*
 * Reads a SAS log file line by line and keeps the lines reported as errors. The static parseLog
 * builds an instance whose constructor parses the file at once. Each line goes through
 * constructLogEntry, which looks for "ERROR:" and then "WARNING:" anywhere in the line, ignoring
 * case, and makes a LogEntry of type 0 or 1. Only type 0 entries are stored, and callers read them
 * through getErrors or errorsPresent. Line numbers are zero-based.
 */
package com.ralnoro.apps.content.migration.export.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SASLog {
	
	/**
	 * The index in this array is the entry type, and constructLogEntry searches only the first
	 * two, so "NOTE:" lines produce no entry.
	 */
	private static final String[] ERROR_WARNING_STRING = {"ERROR:","WARNING:","NOTE:"};
	
	/**
	 * Holds error entries in file order, plus at most one entry describing a read failure.
	 */
	private List errorList = new ArrayList();
	
	private SASLog(File logfilePath){
		parse(logfilePath);
	}
	private void parse(File saslogFile){
		BufferedReader logFile = null;
		String line = null;
		int lineNo =0;
		LogEntry logEntry = null;
		try {
			logFile = new BufferedReader(new FileReader(saslogFile));
			while ((line = logFile.readLine()) != null) {
				// lineNo starts at 0 and is increased after each line, so the first line of the
				// file is numbered 0.
				logEntry = constructLogEntry(line,lineNo);
				if(logEntry != null && logEntry.isError())
					errorList.add(logEntry);
				lineNo ++;
			}
			
		} catch (FileNotFoundException exception) {
			// A missing or unreadable file is logged and recorded as an error entry, not thrown.
			// Entries read before a failure are kept.
			AnalyzerHelper.log(exception);
			// The failure entry has type 0, so it counts as an error and makes errorsPresent
			// return true.
			errorList.add(new LogEntry(exception.toString(),0,lineNo));
		} catch (IOException exception){
			AnalyzerHelper.log(exception);
			errorList.add(new LogEntry(exception.toString(),0,lineNo));
		} finally {
			if(logFile != null)
				try {logFile.close();}catch(IOException exception){}
		}
	}	
	
	/**
	 * Returns null when the line has neither marker. "ERROR:" is tried first, so a line holding
	 * both markers becomes an error. The description is everything after the marker, leading
	 * blanks kept: "x ERROR: File not found" gives " File not found".
	 */
	private LogEntry constructLogEntry(String line,int lineNo){
		LogEntry logEntry = null;
		String description = null;
		for(int type = 0; type < 2;type++){
			String patternToSearch = ERROR_WARNING_STRING[type];
			Pattern errorPattern = Pattern.compile(patternToSearch,Pattern.CASE_INSENSITIVE);
			Matcher matcher = errorPattern.matcher(line);
			if(matcher.find()){
				description = line.substring(matcher.end());
				logEntry = new LogEntry(description,type,lineNo);
				break;
			}
		}
					
		return logEntry;
	}
	
	public static SASLog parseLog(File logfile){
		return  new SASLog(logfile);
	}
	
	public List getErrors(){
		// Returns a new list, so changes a caller makes to it do not touch errorList.
		return new ArrayList(errorList);
	}
	
	public List getWarnings(){
		return null;
	}
	
	public boolean errorsPresent(){
		return !AnalyzerHelper.isEmpty(errorList);
	}
	
	public boolean warnigsPresent(){
		return false;
	}
	
	/**
	 * A non-static inner class, so each entry belongs to an enclosing SASLog; isError and
	 * isWarning read type 0 and 1.
	 */
	public class LogEntry{
		
		private String description;
		private int type;
		private int lineNo;
		
		LogEntry(String description,int type, int lineNo){
			this.description = description;
			this.type = type;
			this.lineNo = lineNo;
		}
		
		/**
		 * @return Returns the description.
		 */
		public String getDescription() {
			return description;
		}
		/**
		 * @param description The description to set.
		 */
		public void setDescription(String description) {
			this.description = description;
		}
		/**
		 * @return Returns the type.
		 */
		public int getType() {
			return type;
		}
		/**
		 * @param type The type to set.
		 */
		public void setType(int type) {
			this.type = type;
		}
		
		/**
		 * @return Returns the lineNo.
		 */
		public int getLineNo() {
			return lineNo;
		}
		
		/**
		 * @param lineNo The lineNo to set.
		 */
		public void setLineNo(int lineNo) {
			this.lineNo = lineNo;
		}
		
		public boolean isError(){
			return (type == 0);
		}
		
		public boolean isWarning(){
			return (type == 1);
		}
	}
	
	public static void main(String [] args){
		SASLog log = parseLog(new File(args.length > 0 ? args[0] : "C:\\Documents and Settings\\jdoe\\Local Settings\\Temp\\catalogCPORT56313.saslog56315.log"));
		for (Object error : log.getErrors()) {
			LogEntry entry = (LogEntry) error;
			// Adds one to print one-based line numbers.
			System.out.println("line " + (entry.getLineNo() + 1) + ":" + entry.getDescription());
		}
	}
}
