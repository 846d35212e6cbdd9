package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.DataForm;
import com.ralnoro.apps.tfm.planning.applet.FormInfoInterface;
import com.ralnoro.apps.tfm.planning.applet.FormView;
import com.ralnoro.util.Command;
import com.ralnoro.util.MenuSeparatorCommand;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A singleton manager used to retrieve the command map.
 * 
 */
public class CommandManager implements FormInfoInterface {
	public static final String RB_KEY = "CommandManager.";

	public static final String FORM_COMMANDS = "form.commands";
	// properties keys
	public static final String COMMAND = "cmd.";
	public static final String LABEL = ".label.txt";
	public static final String MODIFIABLE = ".modifiable";
	public static final String REQ_EDITABLE = ".requiresEditable";
	public static final String COMMANDS = ".commandList";
	public static final String TYPE = ".type";
	public static final String CLASS = ".class";
	public static final String CLIENT_TYPE = "client";
	public static final String SERVER_TYPE = "server";
	public static final String MENU_TYPE = "menu";

	// keys for use when building a menu
	public static final String COMMAND_SEPARATOR = "separator";
	public static final String COMMAND_CLOSE = "close";
	public static final String COMMAND_CALCULATE = "calculate";
	public static final String COMMAND_INCREMENT = "increment";

	public static final String COMMAND_CUT = "cut";
	public static final String COMMAND_COPY = "copy";
	public static final String COMMAND_PASTE = "paste";
	public static final String COMMAND_FORMAT = "format";
	public static final String COMMAND_CLEAR = "clear";
	public static final String COMMAND_REVERT = "revert";
	public static final String COMMAND_SAVE = "save";
	public static final String COMMAND_CANCEL = "cancel";
	public static final String COMMAND_SPREAD = "spread";
	public static final String COMMAND_PATTERN_SPREAD = "patternspread";
	public static final String COMMAND_WEIGHTED_SPREAD = "weightedspread";
	public static final String COMMAND_BROWSE_FORMULA = "browseformula";
	public static final String COMMAND_NOTE_INDICATOR = "noteindicator";
	public static final String COMMAND_EDIT_NOTE = "editnote";
	public static final String COMMAND_FORM_NOTE = "formnote";
	
	public static final String COMMAND_OPTIONS = "options";
	public static final String COMMAND_ACCEPT = "accept";
	public static final String COMMAND_REJECT = "reject";
	public static final String COMMAND_PRINT = "print";
	public static final String COMMAND_CSV = "csv";

	public static final String COMMAND_EXCEL = "excel";

	/** the current manager */
	protected static CommandManager currentManager;

	/**
	 * Maps a command name to a shared prototype. Callers that set their own viewer or form should
	 * take a copy from getClonedCommand, so the shared entry stays unchanged.
	 */
	protected Map cmdMap;
	protected DataForm dataForm;
	protected FormView formView;

	/**
	 * Instances come from getManager or a subclass. Each new manager starts with a fresh set of
	 * default prototypes.
	 */
	protected CommandManager() {
		loadDefaultCommands();
	}

	/**
	 * This method clones the command, or returns null if it cannot be cloned.
	 * 
	 * @param cmd
	 *            the command to clone
	 * @return the cloned command.
	 */
	public static Command cloneCommand(Command cmd) {
		// A null command and one whose clone throws CloneNotSupportedException both give null, so
		// callers cannot tell the two apart.
		if (cmd != null) {
			try {
				return (Command) cmd.clone();
			} catch (CloneNotSupportedException e) {

			}
		}
		return null;
	}

	public Command getClonedCommand(String cmdName) {
		// An unknown or null name gives null rather than an exception.
		return cloneCommand(getCommand(cmdName));
	}

	/**
	 * This method returns the command that corresponds to a name. The default
	 * names are the COMMAND_ keys of this class.
	 * 
	 * @param cmdName
	 *            the name of the command
	 */
	public Command getCommand(String cmdName) {
		// A null name returns null without a map lookup, so a command stored under a null name
		// cannot be fetched here.
		if (cmdName != null)
			return (Command) cmdMap.get(cmdName);
		return null;
	}

	/**
	 * This method returns the set of command names that can be used as keys in
	 * fetching commands.
	 * 
	 * @returns a Set of Strings defining the names
	 */
	public Set getCommandNames() {
		// This is the map's live key view. Later setCommand calls show up in it, and removing a
		// name from it removes the command.
		return cmdMap.keySet();
	}

	/**
	 * This method gets the DataForm.
	 * 
	 * @returns the DataForm
	 */
	public DataForm getDataForm() {
		return dataForm;
	}

	/**
	 * This method gets the FormView.
	 * 
	 * @return the FormView
	 */
	public FormView getFormView() {
		return formView;
	}

	/**
	 * This method returns the singleton manager, which is created as needed.
	 * The manager is initially loaded with the default commands.
	 * Individual commands can be cloned using the getClonedCommand()
	 * method.
	 * 
	 * @returns the singleton.
	 */
	public static CommandManager getManager() {
		// Built on first use. After resetManager, the next call builds a new manager with new
		// prototypes.
		if (currentManager == null) {
			currentManager = new CommandManager();
		}
		return currentManager;
	}

	/**
	 * This method fills the command map with default commands. The default
	 * commands are added as prototypes.
	 */
	protected void loadDefaultCommands() {
		// A new map replaces any earlier one, so commands added through setCommand are not kept if
		// the defaults are reloaded.
		cmdMap = new HashMap();

		// The separator is the shared MenuSeparatorCommand instance, not a new object.
		cmdMap.put(COMMAND_SEPARATOR, MenuSeparatorCommand.instance());

		cmdMap.put(COMMAND_OPTIONS, new PreferencesCommand());

		cmdMap.put(COMMAND_CALCULATE, new CalculateCommand());
		cmdMap.put(COMMAND_INCREMENT, new OperatorCommand());

		cmdMap.put(COMMAND_CUT, new CutSelectionCommand());
		cmdMap.put(COMMAND_COPY, new CopySelectionCommand());
		cmdMap.put(COMMAND_PASTE, new PasteSelectionCommand());

		cmdMap.put(COMMAND_CLEAR, new ClearGridCommand());

		cmdMap.put(COMMAND_REVERT, new RevertFormCommand());
		cmdMap.put(COMMAND_SAVE, new SaveFormCommand());

		cmdMap.put(COMMAND_CANCEL, new CancelFormCommand());
		cmdMap.put(COMMAND_CLOSE, new CloseFormCommand());

		SpreadCommand spreadCmd = new SpreadCommand();
		cmdMap.put(COMMAND_SPREAD, spreadCmd);

		cmdMap.put(COMMAND_BROWSE_FORMULA, new BrowseFormulaCommand());

		cmdMap.put(COMMAND_EDIT_NOTE, new NotesCommand());
		cmdMap.put(COMMAND_FORM_NOTE, new FormNotesCommand());

		cmdMap.put(COMMAND_ACCEPT, new AcceptFormCommand());
		cmdMap.put(COMMAND_REJECT, new RejectFormCommand());
		
		cmdMap.put(COMMAND_PRINT, new PrintGridCommand());
		cmdMap.put(COMMAND_CSV, new SaveAsCSVCommand());
		
		cmdMap.put(COMMAND_EXCEL, new Export2ExcelCommand());
		
		// Groups the row and column variants in one CommandList. Because CommandList is a
		// FormInfoInterface, setDataForm and setFormView here also reach both variants.
		CommandList weightedSpreadCmd = new CommandList();
		weightedSpreadCmd.setText(RB.getStringResource(RB_KEY,
				"weightedSpreadCommand.text.txt"));
		weightedSpreadCmd.addCommand(new WeightedRowSpreadCommand());
		weightedSpreadCmd.addCommand(new WeightedColumnSpreadCommand());
		cmdMap.put(COMMAND_WEIGHTED_SPREAD, weightedSpreadCmd);

		CommandList patternSpreadCmd = new CommandList();
		patternSpreadCmd.setText(RB.getStringResource(RB_KEY,
				"patternSpreadCommand.text.txt"));
		patternSpreadCmd.addCommand(new PatternRowSpreadCommand());
		patternSpreadCmd.addCommand(new PatternColumnSpreadCommand());
		cmdMap.put(COMMAND_PATTERN_SPREAD, patternSpreadCmd);

	}

	/**
	 * This method makes it possible to reset the manager so that it loads
	 * commands again.
	 */
	public static void resetManager() {
		// Code that still holds the old manager keeps using it. Only later getManager calls see a
		// new one.
		currentManager = null;
	}

	/**
	 * This method associates a command with a name.
	 * 
	 * @param name
	 *            the name of the command
	 * @param cmd
	 *            the command to bind to the name
	 */
	public void setCommand(String name, Command cmd) {
		// A name already present is replaced. A command added here gets the current form or view
		// only at the next setDataForm or setFormView call.
		cmdMap.put(name, cmd);
	}

	/**
	 * This method updates the commands with information about the form.
	 * 
	 * @param form
	 *            the form to be used.
	 */
	public void setDataForm(DataForm form) {
		// The form is stored and also pushed to every mapped command that implements
		// FormInfoInterface.
		this.dataForm = form;

		Set entrySet = cmdMap.entrySet();
		Iterator cmdIterator = entrySet.iterator();
		while (cmdIterator.hasNext()) {
			Map.Entry entry = (Map.Entry) cmdIterator.next();
			if (entry.getValue() instanceof FormInfoInterface) {
				((FormInfoInterface) entry.getValue()).setDataForm(dataForm);
			}
		}
	}

	/**
	 * This method updates the commands with information about the formView.
	 * 
	 * @param view
	 *            the formView to be used.
	 */
	public void setFormView(FormView view) {
		// The view is stored and pushed to every mapped command that implements FormInfoInterface.
		this.formView = view;

		Set entrySet = cmdMap.entrySet();
		Iterator cmdIterator = entrySet.iterator();
		while (cmdIterator.hasNext()) {
			Map.Entry entry = (Map.Entry) cmdIterator.next();
			if (entry.getValue() instanceof FormInfoInterface) {
				((FormInfoInterface) entry.getValue()).setFormView(formView);
			}
		}
	}

}
