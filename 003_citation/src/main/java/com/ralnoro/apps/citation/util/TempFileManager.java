package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.CitationLogonCredential;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages the temporary space for processing and results files.
 */
public class TempFileManager {

	private TempFileManager() {
	}

	/** Create a new File that can be used for intermediate processing or other
	 * temporary file storage.
	 * @param user The user for whom the file is to be created.
	 * @param suggestedTemporaryName the suggested unique name, which may contain
	 *        a folder structure.
	 * @return the File object, never null
	 * @throws IllegalArgumentException if suggestedTemporaryName includes "..".
	 * @throws IOException
	 */
	public static File createFile(SessionScopeManager user, String suggestedTemporaryName) throws IOException {

		// Any "..", even inside a name like "a..b", is rejected before folders are created. A null
		// name throws NullPointerException.
		if (suggestedTemporaryName.contains("..")){
			// really don't mess around with reserved folder/disk/path characters
			throw new IllegalArgumentException(
				"Illegal requested file name, includes '..' (" + suggestedTemporaryName + ")"); // $NON-NLS-N$
		}
		File dir = getTempDir(user);

		// A blank name resolves to the user temp folder itself.
		String name =
			CommonUtils.isEmptyOrWhiteSpace(suggestedTemporaryName)
			? "" // $NON-NLS-N$
			: suggestedTemporaryName.trim();

			// if the caller wants this name to potentially contain a folder structure,
			// then we'll do what we can to make this happen before handing out the file
			// handle itself.
			int dirIndex = name.lastIndexOf(File.separator);
			// Only File.separator splits the name. On Unix "rep/a/out.pdf" creates
			// <tempdir>/rep/a/ and returns the file "out.pdf" in it. A trailing separator leaves
			// an empty name, which gives the folder.
			if (dirIndex != -1){
				String path = name.substring(0, dirIndex + File.separator.length());
				dir = new File(dir, path);
				if (!dir.isDirectory() && !dir.mkdirs()){
					throw new IOException("can not create directory: " + dir.getAbsolutePath()); // $NON-NLS-N$
				}
				name = name.substring(dirIndex + File.separator.length());
			}
		return new File(dir, name);
	}

	public static File createDir(SessionScopeManager user, String foldername) throws IOException {

		// The same ".." rule as createFile. The folder is created with its parents, and an
		// existing folder is accepted.
		if (foldername.contains("..")){
			// really don't mess around with reserved folder/disk/path characters
			throw new IllegalArgumentException(
				"Illegal requested folder name, includes '..' (" + foldername + ")"); // $NON-NLS-N$
		}
		File root = getTempDir(user);
		File rval = new File(root, foldername);
		if (!rval.isDirectory() && !rval.mkdirs()){
			throw new IOException("can not create directory: " + rval.getAbsolutePath()); // $NON-NLS-N$
		}
		return rval;
	}

	public static String getTempDirAsRelativeString(SessionScopeManager user) throws IOException {

        // Gives the user folder relative to the temp root with no leading separator, e.g.
        // "tmpuser/dom/bob". This is the form findWellNamedFileCommonCode compares against.
        String result = removeRoot(getTempDir(user), getTempRoot());
        if (result.startsWith(File.separator))
        	result = result.substring(File.separator.length());

        return result;
	}


	public static Object getTempDirMemento(SessionScopeManager user) throws IOException {

		// Only a logged-on user who is not logging off gets a memento. Null or other sessions
		// throw IllegalArgumentException.
		if (null != user && user.isLoggedOnAndNotLoggingOff()){
			String tempDir = getTempDirAsRelativeString(user);
			return new TempUserPath(tempDir);
		}

		throw new IllegalArgumentException("User session must be logged on");
	}


	/**
	 * Gets a user temp directory for the given user.  If there is no user or
	 * user information, a general anonymous directory will be used.
	 * @param user The SessionScopeManager representing the user temp space
	 * @return the temp folder
	 * @throws IOException if the folder can not be created as needed.
	 */
	public static File getTempDir(SessionScopeManager user) throws IOException {
		StringBuilder buffer = new StringBuilder();

		// failures to determine the temp root are reported as IOException
		try{
			// Runtime failures from getTempRoot are turned into IOException, so callers deal with
			// one checked type.
			buffer.append(getTempRoot());
		}catch (RuntimeException e){
			throw new IOException(e.getMessage());
		}

		if (user == null){
			buffer.append(File.separator).append(_anonFolder); // $NON-NLS-N$
		} else {

			// the user folder is identified by the domain and the effective name;
			// without a logon credential the anonymous folder is used.

			CitationLogonCredential credential = user.getLogonCredential();
			// Layout is <root>/tmpnull without a credential, or <root>/tmpuser/<domain>/<effective
			// name> with one.
			if (credential == null){
				buffer.append(File.separator).append(_anonFolder); // $NON-NLS-N$
			} else {
				buffer.append(File.separator).append(_userFolder); // $NON-NLS-N$
				buffer.append(File.separator).append(createLegalName(credential.getDomain()));
				buffer.append(File.separator).append(createLegalName(credential.getEffectiveName()));
			}
		}

		File dir = new File(buffer.toString());
		try{
			// An existing folder is reused. Otherwise it is created with its parents, and failure
			// or a denied permission becomes IOException.
			if (!dir.isDirectory() && !dir.mkdirs()){
				throw new IOException("cannot create directory " + dir.getAbsolutePath()); // $NON-NLS-N$
			}
		}catch (SecurityException ex){
			throw new IOException(ex.getMessage());
		}
		return dir;
	}

	private static final String _userFolder = "tmpuser"; // $NON-NLS-N$
	private static final String _anonFolder = "tmpnull"; // $NON-NLS-N$

	/**
	 * Empty or null names become "x00". Every reserved character becomes "x" plus its hex code, so
	 * "dom\bob" gives "domx5Cbob". Replacements hold only "x" and hex digits, so the HashMap order
	 * cannot change the result.
	 */
	private static String createLegalName(String name){
		if (CommonUtils.isEmpty(name))
			return "x00"; // $NON-NLS-N$

		String legalName = name;
		for (Map.Entry<String, String> entry : _codes.entrySet()) {
			String illegalCode = entry.getKey();
			if (legalName.contains(illegalCode))
				legalName = legalName.replace(illegalCode, entry.getValue());
		}

		return legalName;
	}

	public static String trimRootFrom(File path) throws IOException {

		return removeRoot(path, getTempRoot());
	}


	private static String removeRoot(File path, String root) throws IOException {
		// although this *will* work on resources that are not below the _tempRoot,
		// its result is probably not what you want: such paths are returned
		// unaltered (in canonical form).

		String result = path.toString();
		// A plain string prefix test comes first. Root "/tmp/sas.wrs" and path
		// "/tmp/sas.wrs/tmpnull/a" give "tmpnull/a".
		if (result.startsWith(root)){
			result = stripLeadingSeparator(result.substring(root.length()));
		}else{
			// for it to not start with root, it's possible that exactly the
			// same place is being seen, but that string representations of
			// the paths lead to the String equals check failing.
			// Therefore, we now bring out canonical file path strings and
			// try it again.
			result = path.getCanonicalPath();
			// Canonical forms resolve links, "." segments and spelling differences. A path still
			// outside the root comes back as its full canonical path.
			root = new File(root).getCanonicalPath();
			if (result.startsWith(root)){
				result = stripLeadingSeparator(result.substring(root.length()));
			}
		}
		return result;
	}


	private static String stripLeadingSeparator(String s){
		String result = s;
		if (s.startsWith(File.separator)){
			result = s.substring(File.separator.length());
		}
		return result;
	}



	private static String _candidateRootFolder = null;

	/**
	 * Supplies a candidate folder for the temp root, logging any change.
	 * @param candidateFolder
	 */
	public static void bootstrapFromWeb(String candidateFolder){
		// Only a change is logged, but the value is always stored. It has effect only until
		// getTempRoot has settled on a root.
		if (!CommonUtils.equalsConsiderNull(candidateFolder, _candidateRootFolder)){
			if (null == _candidateRootFolder){
				LogHelper.getLogWOSession(TempFileManager.class).log(
					Log.WARN,
					"candidate temp folder is ", // $NON-NLS-N$
					candidateFolder);
			}else{
				LogHelper.getLogWOSession(TempFileManager.class).log(
					Log.WARN,
					"candidate temp folder was ", // $NON-NLS-N$
					_candidateRootFolder,
					" is now ", // $NON-NLS-N$
					candidateFolder);
			}
		}
		_candidateRootFolder = candidateFolder;
	}

	/**
	 * Once found, the root is cached for good. While it is null, every call retries all candidates
	 * and logs the failure again.
	 */
	private static String _tempRoot;
				private static final String _wrsFolder = "sas.wrs"; // $NON-NLS-N$
				private static final String _wrvFolder = "sas.wrv"; // $NON-NLS-N$
				private static final String wrsTmpDirOverride = "wrs.io.tmpdir"; // $NON-NLS-N$
	private static final String[] _rootLocProps = { "java.io.tmpdir" }; // $NON-NLS-N$

	// package-friendly
	static String getTempRoot(){

		if (_tempRoot == null){

			// So the order is going to be:
			// 1. use any wrs.io.tmpdir value from the properties
			// 2. look for a candidate location provided
			// 3. look in java.io.tmpdir
			// 4. log a failure because there's nowhere left to look!

			any_opportunity_to_get_a_root: {
				// Room for every property in _rootLocProps, plus the override and the web
				// candidate.
				List<String> candidates = new ArrayList<>(_rootLocProps.length + 2);

				String optionalTmpFolder = PropertyHelper.getProperty(wrsTmpDirOverride);
				if (null != optionalTmpFolder){
					candidates.add(optionalTmpFolder);
				}

				// May be null, like any missing property. Nulls are skipped below.
				candidates.add(_candidateRootFolder);

				for (String _rootLocProp : _rootLocProps) {
					String candidate = PropertyHelper.getProperty(_rootLocProp);
					candidates.add(candidate);
				}

				// The first suitable candidate wins. An exception is logged and the next candidate
				// is tried.
				for (final Iterator iter = candidates.iterator(); iter.hasNext() && (null == _tempRoot);){
					Object o = iter.next();
					if (null != o){
						String candidate = (String)o;
						try{
							_tempRoot = checkIfSuitableRoot(candidate);
						}catch (Exception e){	// any issues creating files or anything else? rejected.
							LogHelper.getLogWOSession(TempFileManager.class).log(Log.INFO, e);
						}
					}
				}

				if (null == _tempRoot){
					LogHelper.getLogWOSession(TempFileManager.class).log(50000, new LogL10N("wrs.util.failedToSetTempRoot.txt")); // $NON-NLS-N$
				}else{
					LogHelper.getLogWOSession(TempFileManager.class).log(Log.WARN, new LogL10N("wrs.util.setTempRoot.fmt.txt", _tempRoot)); // $NON-NLS-N$
				}
			}
		}

		return _tempRoot;
	}

	public static String getAnonFolderName(){return _anonFolder;}


	/**
	 * Returns the canonical path of the sas.wrs or sas.wrv subfolder, not of the candidate, or
	 * null if rejected. It probes a four-level folder chain and a long file name with a one-byte
	 * write.
	 */
	private static String checkIfSuitableRoot(String rootCandidate) throws IOException, SecurityException {
		Log log = LogHelper.getLogWOSession(TempFileManager.class);

		log.log(Log.INFO, "checking ", rootCandidate, " as a possible temp root location"); // $NON-NLS-N$ // $NON-NLS-N$

		File root = new File(rootCandidate);
		if (!root.isDirectory()){
			log.log(Log.INFO, rootCandidate, " rejected: not an existing directory"); // $NON-NLS-N$
			return null;
		}

		String rval = null;

				File test = new File(root,
						Capabilities.isViewerProductStatic()
						? _wrvFolder
								: _wrsFolder);
		// mkdir is enough because the candidate is known to be a directory at this point.
		if (!test.isDirectory() && !test.mkdir()){
		log.log(Log.INFO, rootCandidate, " rejected: could not create directory ", test); // $NON-NLS-N$
		}
		if (test.isDirectory()){

		boolean rejected = true;
		try{
			// given that we have to account for deep directory structures that
			// *all* have to checkout as valid, we opt for using the deepest
			// acceptable tree...
						File testfolder = new File(test, "temporaryuser"
								+ "/"
								+ "authenticationdomain"
								+ "/"
								+ "useridentification"
								+ "/"
								+ "tmpfolder");
						if (!testfolder.isDirectory()){
							if (!testfolder.mkdirs()){
					throw new IOException("can not create test folder: " + testfolder.getAbsolutePath()); // $NON-NLS-N$
							}
			}
						File testfile = new File(testfolder, "reallylongfilename.withreallylongextension");
			FileOutputStream stream = new FileOutputStream(testfile);
			try{
				// who cares what to write
				stream.write(0);
			}finally{
				stream.close();
			}
			rejected = false;
		}catch (IOException e){
			log.log(Log.INFO, rootCandidate, " rejected: IO Exception creating file within ", test); // $NON-NLS-N$
		}catch (SecurityException e){
			log.log(Log.INFO, rootCandidate, " rejected: no permission to create file within ", test); // $NON-NLS-N$
		}finally{
			// The probe tree is removed whatever the outcome, and the product subfolder is kept.
			CommonUtils.prune(new File(test, "temporaryuser"));
		}
		if (!rejected){
			// that root is good to go
			rval = test.getCanonicalPath();
		}
		}
		return rval;
	}


	/** clean up all temporary folders */
	public static void cleanTemporaryFolders(){

		// Removes both the anonymous tree and every per-user tree under the temp root.
		File root = new File(getTempRoot());
		CommonUtils.prune(new File(root, _anonFolder));
		CommonUtils.prune(new File(root, _userFolder));
	}
	
	/**
	 * Removes the per-user temporary folders.
	 */
	static void cleanUserFolder(){
		
		CommonUtils.prune(new File(new File(getTempRoot()), _userFolder));
	}


	// diagnostic entry point: prunes the given paths, then the temporary folders,
	// without a servlet context.
	public static void main(String[] input){
		for (String anInput : input) {

			CommonUtils.prune(new File(anInput));
		}
		cleanTemporaryFolders();
	}


	/**
	 * Characters replaced by createLegalName. Each value is "x" plus the character's hex code.
	 */
	private static final Map<String, String> _codes = new HashMap<>();
	static{
		_codes.put("\\", "x5C");
		_codes.put(":",  "x3A");
		_codes.put("*",  "x2A");
		_codes.put("?",  "x3F");
		_codes.put("\"", "x22");
		_codes.put("<",  "x3C");
		_codes.put(">",  "x3E");
		_codes.put("|",  "x7C");
		_codes.put("@", "x40");
		_codes.put("#", "x23");
		_codes.put("&", "x26");
	}

	/**
	 * Given the provided String as a relative path inside the user's
	 * folder (as described by a CitationLogonCredential) find a file with a
	 * matching name.
	 * @param session The user that owns the desired file.
	 * @param name The relative path to the file.
	 * @return The file that refers to the given name.  Only exists if isFile()
	 * is true.
	 * @throws IOException If the user's temporary directory can not be created.
	 */
	public static File findFileOrDir(SessionScopeManager session, String name) throws IOException {

		// A single leading separator is dropped, so the name stays relative to the session's temp
		// folder.
		String canonicalName = name.trim();
		final File result;
		if (canonicalName.startsWith(File.separator)) {
			result = new File(getTempDir(session), canonicalName.substring(File.separator.length()));
		} else {
			result = new File(getTempDir(session), canonicalName);
		}
		return result;
	}

	public static File searchForFile(TempUserPath userPathMemento, String filename){

		if (filename.contains("..")){
			return null;
		}else{
			return findWellNamedFile(userPathMemento, filename);
		}
	}

		/** If *TRUE*, searchForFile will look more aggressively for files outside
		 *  the requesting users' temp space. */
	private static Boolean USE_OLD_GENERIC_SEARCH = null;

	public static File searchForFile(SessionScopeManager manager, String filename) throws IOException {

		if (filename.contains("..")){
			return null;
		}

		// normalize folder name separators to '/'
		
		String workingFilename = filename.replace('\\', '/');
		
		// The property is read once and then cached for the life of the JVM.
		if (USE_OLD_GENERIC_SEARCH == null){
			// the aggressive search is disabled by default

			USE_OLD_GENERIC_SEARCH = PropertyHelper.getPropertyAsBool("wrs.tempFileManager.enableGenericSearch", false);
		}

		File result = null;

		if (USE_OLD_GENERIC_SEARCH){
			// try the name directly below the temp root
			File candidate = new File(getTempRoot(), workingFilename);
			if (candidate.canRead()){
				result = candidate;
			}
		}

		if (null == result) {
			// look in the anonymous temp folder first
			result = findWellNamedFile((SessionScopeManager)null, workingFilename);
		}

		if (null == result && null != manager) {
			// then in the user's own temp folder
			result = findWellNamedFile(manager, workingFilename);
		}
		if (null == result && USE_OLD_GENERIC_SEARCH) {
			// legacy strategy: search the user's temp tree recursively
			File directory = getTempDir(manager);
			result = searchForFile(directory, workingFilename);
		}

		return result;
	}

	private static File findWellNamedFile(SessionScopeManager manager, String filename) throws IOException {
		String tempDir = getTempDirAsRelativeString(manager);
		return findWellNamedFileCommonCode(tempDir, manager, filename);
	}

	private static File findWellNamedFileCommonCode(String tempDir, SessionScopeManager manager, String filename) {
		// clean up file name slashes.  On its way in it could have come from an
		// URL or URI conversion to string, or taken many turns.
		String normalizedTempDir = tempDir.replace('\\', '/');
		String normalizedFilename = filename.replace('\\', '/');
		
		File result = null;

		// The name must be the relative temp folder or begin with it and a '/', e.g.
		// "tmpnull/x.pdf" with tempDir "tmpnull". It is then resolved under the temp root and must exist.
		if (normalizedFilename.equals(normalizedTempDir)
				|| normalizedFilename.startsWith(normalizedTempDir + "/")) {
			File maybeTopLevelFile = new File(getTempRoot(), normalizedFilename);
			if (maybeTopLevelFile.exists()) {
				result = maybeTopLevelFile;
			}
		}
		else if (manager == null && normalizedFilename.startsWith(FileCleanup.getStaticTempFolder())) {
			// without a session, files may also live in the static temp folder
			File maybeTopLevelFile = new File(getTempRoot(), normalizedFilename);
			if (maybeTopLevelFile.exists()) {
				result = maybeTopLevelFile;
			}
		}
		return result;
	}

	/**
	 * Memento holding a user folder relative to the temp root. The private constructor means only
	 * getTempDirMemento creates one.
	 */
	public static class TempUserPath{
		private final String _relativeUserPath;
		private TempUserPath(String relativeUserPath){
			_relativeUserPath = relativeUserPath;
		}
		public String getRelativeUserPath(){return _relativeUserPath;}
		@Override
		public String toString(){return getRelativeUserPath();}
	}
	private static File findWellNamedFile(TempUserPath userPathMemento, String filename) {

		String tempDir = userPathMemento.getRelativeUserPath();
		SessionScopeManager ssm = null;
		// Lookups by memento pass no session, so the static temp folder branch also applies.
		return findWellNamedFileCommonCode(tempDir, ssm, filename);
	}


	/**
	 * Search the passed in directory (and subdirectories) for a file matching
	 * the given name.  The filename can be an absolute or relative path.
	 * @param directory
	 * @param filename
	 * @return the first match, or null if no match is found.
	 */
	private static File searchForFile(File directory, String filename) {

		// Each level compares its entries with <level>/filename, so a match can be found at any
		// depth. The first hit in listFiles order wins, searching depth-first.
		File target = new File(directory, filename);
		File[] candidates = directory.listFiles();
		if (null != candidates){
			for (File candidate : candidates) {
				if (candidate.equals(target)) {
					return target;
				}
				if (candidate.isDirectory()) {
					File success = searchForFile(candidate, filename);
					if (success != null) {
						return success;
					}
				}
			}
		}
		return null;
	}


}
