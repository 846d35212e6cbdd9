package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Logs messages to the back-end logger of the logging context named by
 * 'loggingContext'.
 */
public class LogImpl implements Log {

	/*
	 * The back-end logger, created on first use if not supplied.
	 */
	private LoggerInterface _backEndLog = null;

	private SessionContextInterface _session;

	/**
	 * This holds the severity level that has been queried. If -1, it has not been
	 * queried.
	 */
	private int _priority = 0;
	/**
	 * This holds the _loggingContext value. 
	 */
	private String _loggingContext = null;
	
	/**
	 * XML parser features that load external entities or DTDs.
	 */
	private static final String[] _EXTERNAL_ENTITY_FEATURES = {
		"http://xml.org/sax/features/external-general-entities",
		"http://xml.org/sax/features/external-parameter-entities",
		"http://apache.org/xml/features/nonvalidating/load-external-dtd"
	};
	
	/**
	 * 
	 * @param sc the session used to create the back-end logger
	 * @param loggingContext the logging context
	 * @param priority the initial severity level, or -1 to query it
	 */
	public LogImpl (SessionContextInterface sc, String loggingContext, int priority) {
		// If no logger is supplied, the session and the context are used later to create one on
		// first use.
		_session = sc;
		_loggingContext = loggingContext;
		_priority = priority;
	}
	
	/**
	 * Attach this log to an existing LoggerInterface instance.
	 * @param li the back-end logger
	 * @param loggingContext the logging context
	 * @param priority the initial severity level, or -1 to query it
	 */
	public LogImpl(LoggerInterface li, String loggingContext, int priority) {
		// The chained constructor leaves _session null. Because the logger is already set,
		// getBackEndLog creates one only if li is null.
		this((SessionContextInterface)null,loggingContext,priority);
		_backEndLog = li;
	}
	
	public static Collection getFileAppenderPaths(String fileName) {
		return getFileAppenderPaths(new File(fileName));
	}
	
	/**
	 * Collects the value attribute of every "param" element named "File", at any depth below the
	 * root. Duplicate paths collapse into one. On any failure the error is printed and an empty
	 * collection is returned.
	 */
	public static Collection getFileAppenderPaths(File file) {
		DocumentBuilderFactory domFactory;
		domFactory = DocumentBuilderFactory.newInstance();
		domFactory.setValidating(false);
		// Must run before newDocumentBuilder, because features only affect builders created after
		// they are set.
		disableExternalEntities(domFactory);
		try {
			NodeList children = domFactory.newDocumentBuilder().parse(file)
					.getDocumentElement().getElementsByTagName("param");
			int length = children.getLength();
			Set paths = new HashSet(length);
			for (int i = 0; i < length; i++) {
				Element child = (Element) children.item(i);
				if ("File".equals(child.getAttribute("name"))) {
					paths.add(child.getAttribute("value"));
				}
			}
			return paths;
		} catch (Exception ex) {
			System.err.println(ex);
		}
		return (Collections.EMPTY_LIST);
	}
	
	/**
	 * Keep the parser from loading external entities; features the parser
	 * doesn't support are skipped.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory domFactory) {
		for (int i = 0; i < _EXTERNAL_ENTITY_FEATURES.length; i++) {
			try {
				// Each feature is set on its own, so an unsupported one does not stop the others
				// from being disabled.
				domFactory.setFeature(_EXTERNAL_ENTITY_FEATURES[i], false);
			} catch (ParserConfigurationException e) {
				// not supported by this parser
			}
		}
	}
	
	/**
	 * Used only by main, which calls processObject and never reaches the back-end logger.
	 */
	private LogImpl() {
		_backEndLog = null;
		_priority = 0;
	}
	
	/////////////////////////////////////////////////////////////////////
	// LOG METHODS
	/////////////////////////////////////////////////////////////////////
	/**
	 * Logs a short stack trace of the caller, prepended with 'msg'
	 * @param priority the severity
	 * @param msg      the message
	 */
	public void logShortStackTrace(int priority, String msg){
		// Five frames by default.
		logShortStackTrace(priority,msg,5);
	}
	public void logShortStackTrace(int priority, String msg, int maxlines){
		if(willLog(priority)){
			// The disclaimer comes first so that the trace is not read as an error report.
			doLog(priority, new Object[]{_stackTraceDisclaimer, msg, generateShortStackTrace(maxlines)});
		}
	}

	/*
	 * Returns the back-end logger, creating it on first use.
	 * @see com.ralnoro.apps.citation.util.Log#getLogger()
	 */
	public com.ralnoro.services.logging.LoggerInterface getLogger() {
		return getBackEndLog();
	}
	
	public void destroy() {
	}


    /**
     * Returns if a logging will occur at a particular severity level
     * @param priority The severity level
     * @return If a call to 'log' (for example) will actually log
     */
    public boolean willLog(int priority){
		// -1 means the level is not known yet. It is first taken from the context cache, and only
		// if that is also -1 is it read from the back-end logger. A message is logged when its
		// priority is at or above the stored level.
		if(_priority==-1){
			_priority = LogHelper.getContextPriority(_loggingContext);
			if(_priority==-1){
				_priority = LogHelper.setContextPriority(_loggingContext, getBackEndLog());
			}
		}
    	return priority >= _priority;
    }
    
    /**
     * Synchronized so that concurrent first calls create only one logger. If creation throws
     * RemoteException, null is returned and creation is tried again on the next call.
     */
    private synchronized LoggerInterface getBackEndLog() {
		if (_backEndLog == null) {
			try {
				_backEndLog = LogHelper.getNewLogger(_session, _loggingContext);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return _backEndLog;
    }


	/////////////////////////////////////////////////////////////////////
	// LOG METHODS
	/////////////////////////////////////////////////////////////////////
    /**
	 * Logs an object
	 * @param priority the severity
	 * @param o1      the object to log
	 */
	public void log(int priority, Object o1){
		if(willLog(priority)){
			doLog(priority, new Object[]{o1});
		}
	}
	/**
	 * Logs two objects
	 * @param priority the severity
	 * @param o1     the first object
	 * @param o2     the second object
	 */
	public void log(int priority, Object o1, Object o2){
		if(willLog(priority)){
			doLog(priority, new Object[]{o1, o2});
		}
	}
	/**
	 * Logs three objects
	 * @param priority the severity
	 * @param o1     the first object
	 * @param o2     the second object
	 * @param o3     the third object
	 */
	public void log(int priority, Object o1, Object o2, Object o3){
		if(willLog(priority)){
			doLog(priority, new Object[]{o1, o2, o3});
		}
	}
	/**
	 * Logs four objects
	 * @param priority the severity
	 * @param o1     the first object
	 * @param o2     the second object
	 * @param o3     the third object
	 * @param o4     the fourth object
	 */
	public void log(int priority, Object o1, Object o2, Object o3, Object o4){
		if(willLog(priority)){
			doLog(priority, new Object[]{o1, o2, o3, o4});
		}
	}
	/**
	 * Logs five objects
	 * @param priority the severity
	 * @param o1     the first object
	 * @param o2     the second object
	 * @param o3     the third object
	 * @param o4     the fourth object
	 * @param o5     the fifth object
	 */
	public void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5){
		if(willLog(priority)){
			doLog(priority, new Object[]{o1, o2, o3, o4, o5});
		}
	}
	/**
	 * Logs six objects
	 * @param priority the severity
	 * @param o1     the first object
	 * @param o2     the second object
	 * @param o3     the third object
	 * @param o4     the fourth object
	 * @param o5     the fifth object
	 * @param o6     the sixth object
	 */
	public void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6){
		if(willLog(priority)){
			doLog(priority, new Object[]{o1, o2, o3, o4, o5, o6});
		}
	}
	/**
	 * Logs 7 objects
	 * @param priority the severity
	 * @param o1     the first object
	 * @param o2     the second object
	 * @param o3     the third object
	 * @param o4     the fourth object
	 * @param o5     the fifth object
	 * @param o6     the sixth object
	 * @param o7     the seventh object
	 */
	public void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7){
		if(willLog(priority)){
			doLog(priority, new Object[]{o1, o2, o3, o4, o5, o6, o7});
		}
	}
	/**
	 * Logs 8 objects
	 * @param priority the severity
	 * @param o1     the first object
	 * @param o2     the second object
	 * @param o3     the third object
	 * @param o4     the fourth object
	 * @param o5     the fifth object
	 * @param o6     the sixth object
	 * @param o7     the seventh object
	 * @param o8     the eigth object
	 */
	public void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8) {
		if(willLog(priority)){
			doLog(priority, new Object[]{o1, o2, o3, o4, o5, o6, o7, o8});
		}
	}
	/**
	 * Logs 9 objects
	 * @param priority the severity
	 * @param o1     the first object
	 * @param o2     the second object
	 * @param o3     the third object
	 * @param o4     the fourth object
	 * @param o5     the fifth object
	 * @param o6     the sixth object
	 * @param o7     the seventh object
	 * @param o8     the eigth object
	 * @param o9     the nineth object
	 */
	public void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8, Object o9) {
		if(willLog(priority)){
			doLog(priority, new Object[]{o1, o2, o3, o4, o5, o6, o7, o8, o9});
		}
	}
	
	/**
	 * Logs 10 objects
	 * @param priority the severity
	 * @param o1     the first object
	 * @param o2     the second object
	 * @param o3     the third object
	 * @param o4     the fourth object
	 * @param o5     the fifth object
	 * @param o6     the sixth object
	 * @param o7     the seventh object
	 * @param o8     the eigth object
	 * @param o9     the nineth object
	 * @param o10     the tenth object
	 */
	public void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8, Object o9, Object o10) {
		if(willLog(priority)){
			doLog(priority, new Object[]{o1, o2, o3, o4, o5, o6, o7, o8, o9, o10});
		}
	}
	
	/**
	 * Logs 11 objects
	 * @param priority the severity
	 * @param o1     the first object
	 * @param o2     the second object
	 * @param o3     the third object
	 * @param o4     the fourth object
	 * @param o5     the fifth object
	 * @param o6     the sixth object
	 * @param o7     the seventh object
	 * @param o8     the eigth object
	 * @param o9     the nineth object
	 * @param o10     the tenth object
	 * @param o11     the eleventh object
	 */
	public void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8, Object o9, Object o10, Object o11) {
		if(willLog(priority)){
			doLog(priority, new Object[]{o1, o2, o3, o4, o5, o6, o7, o8, o9, o10, o11});
		}
	}
	/**
	 * Logs an array of objects on one line. Nothing is logged if the
	 * array is null.
	 * @param priority the severity
	 * @param items     the array of objects to log
	 */
	public void log(int priority, Object[] items){
		// A null array is dropped before the priority check; a null single object is logged as
		// "null".
		if(items!=null){
			if(willLog(priority)){
				doLog(priority, items);
			}
		}
	}

	public String toString(int priority) {
		return Formatter.toString(priority);
	}

	private static final String _lf = System.getProperty("line.separator");
	/**
	 * Wrapped in line separators so the disclaimer stands on its own line.
	 */
	static final String _stackTraceDisclaimer = _lf+"DEBUG STACK TRACE: NOT AN ERROR!"+_lf;
	/**
	 * Log the items on one line.
	 * @param priority the severity
	 * @param items the objects to log
	 */
	private void doLog(int priority, Object[] items) {
		int count = items.length;
		// Initial capacity is a guess of 40 characters per item; the builder grows if needed.
		StringBuilder lineSb = new StringBuilder(count*40);
		try{
			for(int i=0;i<count;i++){
				processObject(lineSb, items[i], 0);
			}
			// A null back-end logger or a failing item ends up in the catch below. Logging never
			// throws to the caller; the partial line and the error go to standard output.
			getBackEndLog().log(priority, lineSb.toString());
		}
		catch(Throwable t){
			System.out.println("Unexpected exception while logging ["+lineSb+"], exception ["+t+"]");
			t.printStackTrace(System.out);
		}
	}

	protected String getLoggingContext() {
		return _loggingContext;
	}

	/**
	 * Array elements are numbered from 1, each on a new line, indented two spaces per nesting
	 * level plus one. For example, {"a", {"b"}} gives "\n  1. a\n  2. \n    1. b". A Collection is
	 * printed like an array at the same nesting level.
	 */
	private void processObject(StringBuilder lineSb, Object item, int nestings) {
		if(item instanceof Throwable){
			addThrowable(lineSb, (Throwable) item);
		}
		else if(item instanceof Object[]){
			Object[] subitems = (Object[]) item;
			for(int i=0;i<subitems.length;i++){
				lineSb.append(_ls);
				for(int c=0;c<=nestings;c++){
					lineSb.append("  ");
				}
				lineSb.append(i+1).append(". ");
				processObject(lineSb, subitems[i], nestings+1);
			}
		}
		else if(item instanceof Collection){
			processObject(lineSb, ((Collection)item).toArray(), nestings);
		}
		else{
			try{
				// A null item appends "null". A toString that throws is replaced by an error note
				// and the exception's trace, one level deeper.
				lineSb.append(item);
			}
			catch(RuntimeException rte){
				lineSb.append("[Error processing object ");
				lineSb.append(item.getClass()).append(" in log]");
				processObject(lineSb, rte, nestings+1);
			}
		}
	}

	private final static String _ls = System.getProperty("line.separator");
	private void addThrowable(StringBuilder lineSb, Throwable t) {
		// A trace that follows earlier text starts on its own line.
		if(lineSb.length()>0){
			lineSb.append(_ls);
		}
		com.ralnoro.apps.citation.util.CitationException.generateStackTrace(t, lineSb);
	}

	static String generateShortStackTrace(int limit) {
		Throwable t = new Throwable(); 	// created to get the current stack trace
		StackTraceElement[] elts = t.getStackTrace();
		StringBuilder s = new StringBuilder();

		int cursor = 0;
		String c = LogImpl.class.getName();
		// step over the frames of this class
		while(cursor<elts.length&&elts[cursor].getClassName().equals(c)){
			cursor++;
		}
		// At least one frame is always printed when the stack has any frame left.
		limit = Math.max(1, limit);
		// limit the stack trace to the desired length
		while(limit>0&&cursor<elts.length){
			s.append("\tat ").append(elts[cursor]).append(_ls);
			limit--;
			cursor++;
		}
		return s.toString();
	}
	

	/**
	 * Shows how processObject prints nulls, nested arrays, lists, and an object whose toString
	 * throws.
	 */
	public static void main(String[] args) {
		String[] ss = new String[]{
				"foo",
				"bar",
				null,
				"fubar"
		};
		Throwable[] ts = new Throwable[]{
				new NullPointerException(),
				null
		};
		Object[] oas = new Object[]{
				ss,
				ts,
				null,
				"rebar"
		};
		StringBuilder sb = new StringBuilder();
		LogImpl li = new LogImpl();
		li.processObject(sb, oas, 0);
		System.out.println(sb);
		List lss = new ArrayList();
		for(int i=0;i<ss.length;i++){
			lss.add(ss[i]);
		}
		List lts = new ArrayList();
		for(int i=0;i<ts.length;i++){
			lts.add(ts[i]);
		}
		List loas = new ArrayList();
		for(int i=0;i<oas.length;i++){
			loas.add(oas[i]);
		}
		sb = new StringBuilder();
		li = new LogImpl();
		li.processObject(sb, loas, 0);
		System.out.println(sb);
		
		testClass tc = new testClass();
		sb = new StringBuilder();
		li = new LogImpl();
		li.processObject(sb, tc, 0);
		System.out.println(sb);
	}
	
	
	private static class testClass{
		testClass(){
			System.out.println(_stackTraceDisclaimer);
			System.out.println(LogImpl.generateShortStackTrace(1));
		}
		
		public String toString(){
			throw new RuntimeException("lousy toString");
		}
	}

	/**
	 * Force the logger to requery for its priority.
	 */
	public void forgetPriority() {
		// The next willLog call reads the level again.
		_priority = -1;
	}
}
