package com.ralnoro.apps.content.migration.export.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.Project;

/**
 * 
 * Class SASRunner.
 *
 */
public class SASRunner {
	
	private boolean foundationExists = true;
	
	private String sasExecutable;
	
	private String argSplash = "";
	
	private String argIcon = "";
	
	private SASLog sasLog = null;
	
	/**
	 * A missing executable is logged rather than thrown, and run() then returns false without
	 * starting a process. On Windows the root is always joined with a backslash.
	 */
	private SASRunner(String sasRoot,String osFamily) throws FileNotFoundException{
		sasExecutable = sasRoot;
		if (osFamily.equalsIgnoreCase("Windows")){
			sasExecutable = sasExecutable + "\\" + "sas.exe" ;
			argSplash = "-nosplash";
			argIcon = "-icon";
		}else if (osFamily.equalsIgnoreCase("ZOS"))
			sasExecutable = sasExecutable + File.separator + "sas.sh" ;
		else
			sasExecutable = sasExecutable + File.separator + "sas";
		
		File sasExecutableFile = new File(sasExecutable);
		if(!sasExecutableFile.exists()){
			AnalyzerHelper.log("SASExecutable not found at : "+ " : "+ sasExecutableFile.getPath()+" \n." , Project.MSG_INFO);
			foundationExists = false;
		}
	}
	
	/**
	 * 
	 * @param sasRoot
	 * @param osFamily
	 * @return sas runner object
	 * @throws FileNotFoundException
	 */
	public static SASRunner getSASRunner(String sasRoot,String osFamily) throws FileNotFoundException{
		SASRunner sasRunner = new SASRunner(sasRoot,osFamily);
		return sasRunner;
	}
	
	public File run(String command){
		File runLogFile = null;
				
		return runLogFile;
	}
	
	/**
	 * 
	 * @param inFile
	 * @param outFile
	 * @param logFile
	 * @return
	 */
	public boolean run(File inFile, File outFile,File logFile){
		
		boolean ran = false;
		
		if(foundationExists){

			String[] runArgs = getRunCommand(inFile.getPath(),DataMigratorHelper.getMostAccurateFilePath(logFile));
			String runCommand = String.join(" ", runArgs);
			Process sasProcess = null;
			try {
				sasProcess = Runtime.getRuntime().exec(runArgs);
				// Blocks until SAS exits. The exit code is ignored; success depends only on the
				// log having no error lines.
				sasProcess.waitFor();
				sasLog = SASLog.parseLog(logFile);
				ran = !sasLog.errorsPresent();
			} catch (IOException exception) {
				AnalyzerHelper.log("Failed to run command : "+runCommand, Project.MSG_WARN);
				ran = false;
			} catch (InterruptedException exception) {
				AnalyzerHelper.log("Failed to run command : "+runCommand, Project.MSG_WARN);
				ran = false;
			}
		}
		return ran;
	}
	
	/**
	 * Example: on Windows, with root "C:\SAS", input "a.sas" and log "a.log", this gives
	 * C:\SAS\sas.exe -sysin a.sas -log a.log -nosplash -icon, one argument each, so paths with
	 * blanks need no quotes. On other systems the last two arguments are left out.
	 * @param inFile
	 * @param logFile
	 */
	private String[] getRunCommand(String inFile,String logFile){
		List<String> command = new ArrayList<String>();
		command.add(sasExecutable);
		command.add("-sysin");
		command.add(inFile);
		command.add("-log");
		command.add(logFile);
		if (argSplash.length() > 0) {
			command.add(argSplash);
		}
		if (argIcon.length() > 0) {
			command.add(argIcon);
		}
		return command.toArray(new String[command.size()]);
	}
}
