/*
 * Routes servlet requests to table commands. The constructor registers command definitions by
 * three-letter code, and processCommand reads the CMDPROCESSORNAME and CMDNAME parameters to pick
 * a command. It wraps stream-producing commands so their output goes to the response with a
 * content type. executeCommand records and runs a chosen command, sending table commands down
 * their own path and all others to the base processor.
 */
package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable;

import com.ralnoro.servlet.beans.html.Table;
import com.ralnoro.servlet.beans.mddbtable.commands.MDExportToExcelCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDStreamContentCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommandInterface;
import com.ralnoro.servlet.util.CommandDefinition;
import com.ralnoro.servlet.util.CommandProcessor;
import com.ralnoro.servlet.util.CommandProcessorCommandInterface;
import com.ralnoro.servlet.util.CommandProcessorInterface;
import com.ralnoro.servlet.util.GetStreamInterface;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FDBCommandProcessor extends CommandProcessor implements CommandProcessorInterface {
	
	private CommandProcessorCommandInterface showDetailCommand = null;
	private Table showDetailTable = null;
	
	private boolean scrollTable = false;
	private String scrollCmd = null;
	
	/**
	 * Registers the EXP, QRY, FND, SUB and CHT codes with the request attribute names each one
	 * reads; only EXP carries a content type. A missing class ends registration at that point, so
	 * codes after it stay unregistered.
	 */
	public FDBCommandProcessor() {
		try {
			CommandDefinition cd = new CommandDefinition(
					"EXP",
					null,
					"com.ralnoro.servlet.beans.mddbtable.commands.MDExportToExcelCommand",
					0,
					"application/vnd.ms-excel");
			registerCommand(cd);
			
			String[] attrs = new String[]{"DATASOURCETYPE","DATASOURCE","ROWDIMENSIONS","COLUMNDIMENSIONS", "STATISTICSPERMEASURE"};
			cd = new CommandDefinition("QRY", attrs, "com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.commands.FDBQueryCommand", 0);
			this.registerCommand(cd);
			
			attrs = new String[]{"MATCHCASE","SEARCHDIRECTION","SEARCHTYPE", "SEARCHLEVEL", "SEARCHPATTERN"};
			cd = new CommandDefinition(
					"FND",
					attrs,
					"com.ralnoro.servlet.beans.mddbtable.commands.MDFindCommand",
					1);
			this.registerCommand(cd);
			
			attrs = new String[]{"SUBSETPAIRS","APPLYSUBSETS"};
			cd = new CommandDefinition(
					"SUB",
					attrs,
					"com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.commands.FDBSubsetCommand",
					0);
			this.registerCommand(cd);
			
			attrs = new String[]{"VARIABLE","LEVEL","INDEX"};
			cd = new CommandDefinition("CHT", attrs, "com.ralnoro.servlet.beans.mddbtable.commands.MDChartCommand", 2);
			this.registerCommand(cd);
			
			
		} catch (ClassNotFoundException cne) {
			cne.printStackTrace();
		}
	}
	
	/**
	 * Records the command under its name at the end of executedCommands before running it, so it
	 * stays listed even if performAction fails; cmd must also implement
	 * CommandProcessorCommandInterface for the casts.
	 */
	public void executeCommand(MDTableCommandInterface cmd, Object obj) throws TableException, java.io.IOException {
		if (cmd != null) {
			this.executedCommands.add(this.executedCommands.count(),(((CommandProcessorCommandInterface)cmd).getName()), cmd);
			((CommandProcessorCommandInterface)cmd).performAction(obj);
		}
	}
	
	public void executeCommand(CommandProcessorCommandInterface cmd, Object obj) throws IOException {
		// Table commands go through the overload above, whose TableException is rethrown as an
		// IOException that keeps only the message.
		if (cmd instanceof MDTableCommandInterface) {
			try {
				this.executeCommand((MDTableCommandInterface)cmd, obj);
			} catch (TableException te) {
				throw new IOException(te.getMessage());
			}
		}
		else {
			super.executeCommand(cmd, obj);
		}
	}
	
	
	private static final char[] charArray = new char[] {
		'0', '1', '2', '3', '4','5', '6', '7', '8', '9', 
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
		'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
		'U', 'V', 'W', 'X', 'Y', 'Z'};
	
	// build a random string of uppercase alphanumeric characters, 8 long, plus  extension .xls
	private String getExcelFileName() {
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i=0; i < 8; i++) {
			// nextInt(36) gives 0 to 35, exactly the indexes of the 36 characters, so eight draws
			// plus the extension make a 12-character name such as 7QK2ZA0M.xls.
			int num = random.nextInt(36);
			sb.append(charArray[num]);
		}
		sb.append(".xls");
		return sb.toString();
	}
	
	protected CommandProcessorCommandInterface getStreamContentCommand(GetStreamInterface gsi, String contentType, String servletURL) {
		// Excel exports always get an attachment disposition, whether or not a servlet URL is
		// given; other streams pass the URL as the third argument only when it is non-null.
		if (servletURL == null) {
                    if (gsi instanceof MDExportToExcelCommand) {
			// export to excel
			String contentDisposition = new StringBuffer("attachment; filename=").append(getExcelFileName()).toString();
			return new MDStreamContentCommand(gsi, contentType, contentDisposition);
			
                    } else {
                        return new MDStreamContentCommand(gsi, contentType);
                    }
		}
		else {
                    if (gsi instanceof MDExportToExcelCommand) {
			// export to excel
			String contentDisposition = new StringBuffer("attachment; filename=").append(getExcelFileName()).toString();
			return new MDStreamContentCommand(gsi, contentType, contentDisposition);
                    } else {
			return new MDStreamContentCommand(gsi, contentType, servletURL);
			
                    }
                }		
	}
	
	public CommandProcessorCommandInterface processCommand(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Stored before the null check, so even a failing call replaces the previous request and
		// response.
		super.response = response;
		super.request = request;
		if (request==null || response==null) {
			throw new IOException(com.ralnoro.servlet.util.RB.getStringResource("CommandProcessor.requestResponse.txt", this.getLocale()));
		}
		
		String cmdProcessorName = request.getParameter("CMDPROCESSORNAME");
		if (cmdProcessorName != null && cmdProcessorName.trim().length() > 0) {
			String thisName = this.getName();
			// The name check applies only when both the parameter and this processor's name are
			// non-blank; if either is blank, the request is handled here.
			if (thisName != null && thisName.trim().length() > 0 && !(thisName.equals(cmdProcessorName))) {
				//this is probably not our command (name does not match) so ignore and return
                		return null;
			}
		}
		
		String commandName = request.getParameter("CMDNAME");
		if (commandName != null && commandName.length() != 0) {
			// The code is the first three characters, or the whole name if it is shorter: EXP01
			// gives EXP, while QR stays QR and matches no registered definition.
			String cmdType = commandName.substring(0, Math.min(3, commandName.length()));
			request.getParameter("EXPORT");
			boolean showDetailExport  = false;
			CommandProcessorCommandInterface cmd = null;
			
			cmd = this.getCommand();                        
			// Only stream-producing commands whose code is registered get wrapped, taking the
			// content type from the definition; for EXP that means the Excel type plus an
			// attachment file name.
			if (cmd != null && cmd instanceof GetStreamInterface && commandDefinitions.containsKey(cmdType)) {
				CommandDefinition definition = (CommandDefinition)commandDefinitions.get(cmdType);
				cmd = getStreamContentCommand((GetStreamInterface)cmd, definition.getContentType(), null);
			}
			if (cmd != null) {
				cmd.setRequest(request);
				cmd.setResponse(response);
			}
			/* if we are processing a command which does not have FDB request as parameters, 
			 * then we have to remove all stored commands from command processor. */
			if (cmd != null && 
				((MDTableCommandInterface)cmd).getMask() !=
				 MDStreamContentCommand.MASK) {
				// Reached only for commands whose mask differs from the stream-content mask; the
				// cast in the condition requires the command to implement MDTableCommandInterface.
				removeAllStoredCommands();	
			}
			return cmd;
		}
		return null;
	}

}
