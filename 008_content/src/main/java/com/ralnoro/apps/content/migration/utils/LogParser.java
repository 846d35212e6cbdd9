package com.ralnoro.apps.content.migration.utils;

import com.ralnoro.apps.content.migration.export.common.AnalyzerHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Class used to parse the LOG generated using SAS MIGRATE and CIMPORT PROCEDUREs.
 */
public class LogParser {

	/** String that represents the start of PROC MIGRATE **/
	public static final String PROC_MIGRATE_START = "Input Params to Proc Migrate";

	/** String that represents the end of PROC MIGRATE **/
	public static final String PROC_MIGRATE_END = "PROCEDURE MIGRATE used";

	/** String that represents the lib1 parameter of PROC MIGRATE **/
	public static final String LIB1 = "lib1 =";

	/** String that represents the lib2 parameter of PROC MIGRATE **/
	public static final String LIB2 = "lib2 =";

	/** String that represents an ERROR note **/
	public static final String ERROR = "ERROR:";

	/** String that represents an WARNING note **/
	public static final String WARNING = "WARNING:";

	/** String that represents an NOTE note **/
	public static final String NOTE = "NOTE:";

	/** String that represents the member type of a migrated file **/
	public static final String MEM_TYPE = "memtype=";

	/** String that represents migrated file to LIB2 **/
	public static final String TO_LIB2 = "to LIB2";

	/** String that represents a "." **/
	public static final String DOT = ".";

	/** String that represents a "." in REGEX **/
	public static final String REGEX_DOT = "\\.";

	/** String that represents the start of PROC CIMPORT **/
	public static final String PROC_CIMPORT_START = "Input Params to Proc CImport";

	/** String that represents the end of PROC CIMPORT **/
	public static final String PROC_CIMPORT_END = "PROCEDURE CIMPORT used";

	/** String that represents the infile parameter of PROC CIMPORT **/
	public static final String INFILE = "infile =";

	/** String that represents the start of CIMPORT migration of catalog **/
	public static final String CIMPORT_BEGINS_TO = "PROC CIMPORT begins to";

	/** String that represents the SOURCE library in CIMPORT **/
	public static final String LIB1_DOT = "LIB1.";

	/**
	 * Note types are represented using the enumerated type
	 */
	public enum NoteTypes {
		ERROR, WARNING, NOTE
	}

	/**
	 * File types or extensions are represented using the enumerated type
	 */
	public enum FileTypes {
		/**
		 * The constant names must match the memtype values written in the log, because
		 * parseProcMigrateLib maps them with FileTypes.valueOf; each value is the file extension
		 * recorded for that type.
		 */
		DATA("sas7bdat"), VIEW("sas7bvew"), MDDB("sas7bmdb"), ITEMSTOR("sas7bitm"), CATALOG("sas7bcat"), INDEX("sas7bndx");

		private String fileType;

		private FileTypes(String fileType) {
			this.fileType = fileType;
		}

		public String getFileType() {
			return fileType;
		}
	};

	/**
	 * Map that contains the {@link Lib} object containing Migrated and Not
	 * Migrated data, View, catalog, etc. files for the SOURCE and TARGET folder
	 * using SAS MIGRATE procedure. This map will be a tree map with TARGET as
	 * the key.
	 */
	private Map<String, Lib> mapLib;

	/**
	 * The map is a field, so repeated parseFile calls on one instance add to the same map. The
	 * TreeMap keeps libraries ordered by target path.
	 */
	public LogParser() {
		mapLib = new TreeMap<String, Lib>();
	}

	/**
	 * 
	 * Iterate through the LOG (inputted as File object) and identify the part
	 * that contains the Migrated and Not Migrated data, View, catalog, etc.
	 * files for the SOURCE and TARGET folder using SAS MIGRATE procedure or
	 * CImport procedure
	 * 
	 * @param inputFile
	 *            containing the SAS CMU log
	 * @return map Lib objects are stored in this map, the TARGET is the key
	 * @throws IOException
	 */
	public Map<String, Lib> parseFile(File inputFile) throws IOException {

		Lib lib = null;
		try (BufferedReader br = new BufferedReader(new FileReader(inputFile))) {

			String inputLine = null;

			while ((inputLine = br.readLine()) != null) {

				if (inputLine.startsWith(PROC_MIGRATE_START)) {
					// The helper reads from the same reader until the section's end marker, so the
					// outer loop resumes after that section. A later section with the same target
					// replaces the earlier entry.
					lib = parseProcMigrateLib(br);
					mapLib.put(lib.getTarget(), lib);
				} else if (inputLine.startsWith(PROC_CIMPORT_START)) {
					lib = parseCImportLib(br);
					// parseCImportLib may return a Lib already in the map (same target), so this
					// put can re-store the same object.
					mapLib.put(lib.getTarget(), lib);
				}

			} // while (inputLine = br.readLine() != null)
		}

		return mapLib;

	}

	/**
	 * 
	 * Parse the log and populate the {@link Lib} object using SAS MIGRATE
	 * procedure.
	 * 
	 * @param br
	 *            {@link BufferedReader} object to read the log file
	 * @throws IOException
	 * @return {@link Lib} object
	 */
	private Lib parseProcMigrateLib(BufferedReader br) throws IOException {

		Lib procMigrateLib = new Lib();

		String inputLine = "";

		String lastMigratedFileName = null;
		String errorFileName = null;
		String fileExtension = null;

		String noteType = null;
		String fileType = null;
		String fileName = null;

		Map<String, List<String>> mapNotMigratedFiles = null;
		Map<String, List<String>> mapMigratedFiles = null;
		Map<String, List<String>> mapNotes = null;

		List<String> listFiles = null;
		List<String> listNotes = null;

		// Continue parsing until the 1st occurrence of <"PROCEDURE MIGRATE
		// used">
		while (inputLine.indexOf(PROC_MIGRATE_END) == -1) {

			// Trimmed so the startsWith checks below ignore leading blanks.
			inputLine = br.readLine();
			if (inputLine == null) {
				break;
			}
			inputLine = inputLine.trim();

			if (inputLine.startsWith(LIB1)) {
				// Takes the text after the first "=", e.g. "lib1 = /data/src" gives "/data/src".
				procMigrateLib.setSource(inputLine.split("=")[1].trim());
			} else if (inputLine.startsWith(LIB2)) {
				procMigrateLib.setTarget(inputLine.split("=")[1].trim());
			} else if (inputLine.endsWith(FileTypes.DATA.getFileType()) || inputLine.endsWith(FileTypes.VIEW.getFileType())
					|| inputLine.endsWith(FileTypes.MDDB.getFileType()) || inputLine.endsWith(FileTypes.ITEMSTOR.getFileType())
					|| inputLine.endsWith(FileTypes.CATALOG.getFileType()) || inputLine.endsWith(FileTypes.INDEX.getFileType())) {

				// Populate map of files that were not migrated
				fileExtension = inputLine.substring(inputLine.lastIndexOf(DOT) + 1).trim();
				mapNotMigratedFiles = procMigrateLib.getMapNotMigratedFiles();
				listFiles = mapNotMigratedFiles.get(fileExtension);
				if (null == listFiles) {
					listFiles = new ArrayList<String>();
					mapNotMigratedFiles.put(fileExtension, listFiles);
				}
				listFiles.add(inputLine);

			} else if (inputLine.startsWith(ERROR) && !inputLine.contains("Library LIB1 does not exist")) {

				// Populate map of notes containing the errors
				noteType = inputLine.split(":")[0].trim();
				mapNotes = procMigrateLib.getMapNotes();
				listNotes = mapNotes.get(noteType);
				if (null == listNotes) {
					listNotes = new ArrayList<String>();
					mapNotes.put(noteType, listNotes);
				}
				listNotes.add(inputLine);

				// Populate map of files that were not migrated
				if (inputLine.split(LIB1_DOT).length > 1) {
					errorFileName = (inputLine.split(LIB1_DOT)[1]).split(REGEX_DOT)[0];
					if ((errorFileName != null) && (lastMigratedFileName != null)
							&& errorFileName.equalsIgnoreCase((lastMigratedFileName.split(REGEX_DOT)[0]))) {

						fileExtension = lastMigratedFileName.split(REGEX_DOT)[1];
						mapNotMigratedFiles = procMigrateLib.getMapNotMigratedFiles();

						listFiles = mapNotMigratedFiles.get(fileExtension);
						if (null == listFiles) {
							listFiles = new ArrayList<String>();
							mapNotMigratedFiles.put(fileExtension, listFiles);
						}
						listFiles.add(lastMigratedFileName);

						mapMigratedFiles = procMigrateLib.getMapMigratedFiles();
						listFiles = mapMigratedFiles.get(fileExtension);
						// The list exists because lastMigratedFileName was added under this same
						// extension.
						listFiles.remove(lastMigratedFileName);
						lastMigratedFileName = null;
					}
				}

			} else if (inputLine.indexOf(MEM_TYPE) != -1) {
				int toLibIndex = inputLine.indexOf(TO_LIB2 + DOT);

				// Text between "memtype=" and ")", e.g. "(memtype=DATA)" gives "DATA". valueOf
				// throws IllegalArgumentException for a name that is not a FileTypes constant.
				fileType = inputLine.split(MEM_TYPE)[1].split("\\)")[0].trim();
				fileExtension = FileTypes.valueOf(fileType).getFileType();

				if (toLibIndex != -1) {

					// The "." in these split patterns is a regex wildcard, so ".memtype=" also
					// matches "(memtype=". For example, "to LIB2.SALES (memtype=DATA)" gives
					// "SALES.sas7bdat".
					fileName = inputLine.split(TO_LIB2 + REGEX_DOT)[1].split(DOT + MEM_TYPE)[0].trim() + DOT + fileExtension;
					// Kept so a following ERROR line can revoke this file.
					lastMigratedFileName = fileName;

					// Populate map of files that were migrated
					mapMigratedFiles = procMigrateLib.getMapMigratedFiles();
					listFiles = mapMigratedFiles.get(fileExtension);
					if (null == listFiles) {
						listFiles = new ArrayList<String>();
						mapMigratedFiles.put(fileExtension, listFiles);
					}
					listFiles.add(fileName);

				}

			}

		} // while (inputLine.indexOf(PROC_MIGRATE_END) == -1)

		return procMigrateLib;

	}

	/**
	 * 
	 * Parse the log and populate the {@link Lib} object using CImport
	 * procedure.
	 * 
	 * @param br
	 *            {@link BufferedReader} object to read the log file
	 * @throws IOException
	 * @return {@link Lib} object
	 */
	private Lib parseCImportLib(BufferedReader br) throws IOException {

		Lib cImportLib = new Lib();

		String inputLine = "";

		String noteType = null;

		String targetPath = "";
		String catalogName = "";

		String catalogExtension = FileTypes.CATALOG.getFileType();

		Map<String, List<String>> mapNotes = null;
		Map<String, List<String>> mapMigratedFiles = null;

		List<String> listFiles = null;
		List<String> listNotes = null;

		// Continue parsing until the 1st occurrence of <"PROCEDURE CIMPORT
		// used">
		while (inputLine.indexOf(PROC_CIMPORT_END) == -1) {

			// Not trimmed, so the markers below must start at column 0. Only the stored error text
			// is trimmed.
			inputLine = br.readLine();
			if (inputLine == null) {
				break;
			}

			if (inputLine.startsWith(INFILE)) {
				cImportLib.setSource(inputLine.split("=")[1].trim());
			} else if (inputLine.startsWith(LIB1)) {

				targetPath = inputLine.split("=")[1].trim();
				// A trailing separator is dropped so "/data/out/" and "/data/out" use the same map
				// key.
				if (targetPath.endsWith(File.separator)) {
					targetPath = targetPath.substring(0, targetPath.length() - 1);
				}
				if (null == mapLib.get(targetPath)) {
					cImportLib.setTarget(targetPath);
				} else {
					// Catalogs are merged into the Lib already held for this target. Anything set
					// on the new Lib before this point is not carried over.
					cImportLib = mapLib.get(targetPath);
				}

			} else if (inputLine.startsWith(ERROR)) {

				// Populate map of notes containing the errors
				noteType = inputLine.split(":")[0].trim();
				mapNotes = cImportLib.getMapNotes();
				listNotes = mapNotes.get(noteType);
				if (null == listNotes) {
					listNotes = new ArrayList<String>();
					mapNotes.put(noteType, listNotes);
				}
				listNotes.add(inputLine.trim());
			} else if (inputLine.indexOf(CIMPORT_BEGINS_TO) != -1) {

				// Skips ahead to the line naming the LIB1 member, e.g. "LIB1.FORMATS" gives
				// "FORMATS.sas7bcat".
				while (inputLine.indexOf(LIB1_DOT) == -1) {
					inputLine = br.readLine();
					if (inputLine == null) {
						return cImportLib;
					}
				}
				catalogName = (inputLine.split(LIB1_DOT)[1].trim()) + DOT + catalogExtension;

				// Populate map of files that were migrated
				mapMigratedFiles = cImportLib.getMapMigratedFiles();
				listFiles = mapMigratedFiles.get(catalogExtension);
				if (listFiles == null) {
					listFiles = new ArrayList<String>();
					mapMigratedFiles.put(catalogExtension, listFiles);
				}
				listFiles.add(catalogName);
			}

		} // while (inputLine.indexOf(PROC_CIMPORT_END) == -1)

		return cImportLib;

	}

	/**
	 * Exceptions are passed to AnalyzerHelper.log, not rethrown.
	 */
	public static void main(String[] args) {

		try {
			LogParser fp = new LogParser();
			Map<String, Lib> libs = fp.parseFile(new File(args.length > 0 ? args[0] : "C:\\Users\\exampleuser\\eclipseWS\\CMU\\src\\logs\\logCrossPlatformOutput.log"));
			for (Lib lib : libs.values()) {
				System.out.println(lib.getTarget() + ": migrated " + lib.getCountOfMigratedFiles() + ", not migrated "
						+ lib.getCountOfNotMigratedFiles() + ", errors " + lib.getCountOfErrors());
			}

		} catch (Exception e) {
			AnalyzerHelper.log(e);
		}

	}

}
