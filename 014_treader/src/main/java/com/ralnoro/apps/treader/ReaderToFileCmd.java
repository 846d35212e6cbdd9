package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkCommandException;
import com.ralnoro.atk.command.AtkDataCmd;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Reader;

public class ReaderToFileCmd extends AtkDataCmd {

	/**
	 * The reader whose lines are copied to the file
	 */
	private Reader _reader;


	/**
	 * If this resource is to be deleted once JVM halts
	 */
	private boolean _deleteOnExit = true;


	/**
	 * A vanilla object
	 */
	public ReaderToFileCmd() {
		setDescription("ReaderToFileCmd");
	}


	/**
	 * If we want to delete this file once JVM halts (default is true)
	 * @param deleteOnExit
	 */
	public void setDeleteOnExit(boolean deleteOnExit) {
		_deleteOnExit = deleteOnExit;
	}



	/**
	 * Validates various data elements and sets us up for a run
	 */
	public void init() throws AtkCommandException {
		super.init();

		Object o = _data.getValue(AtkDataKey.READER);
		if (o == null) {
			throw new AtkCommandException("No Reader specified");
		}
		if (!(o instanceof Reader)) {
			throw new AtkCommandException("Reader specified is not a java.io.Reader");
		}

		_reader = (Reader) o;
	}


	/**
	 * Copies the reader line by line into the file named by the LOCATION value
	 */
	public void run() {
		try {
			AtkData results = (AtkData) _data.clone();

			// Without a location, the data's string form names the file
			String loc = (String) results.getValue(AtkDataKey.LOCATION);
			loc = (loc == null) ? results.toString() : loc;

			// Remove the file when the JVM halts, unless told otherwise
			File f = new File(loc);
			if (_deleteOnExit) {
				f.deleteOnExit();
			}

			// Setup our file stream
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(f)), true);

			String s = null;
			BufferedReader r = _reader instanceof BufferedReader ? (BufferedReader) _reader : new BufferedReader(_reader);
			try {
				while ((s = r.readLine()) != null) {
					pw.println(s);
				}
			}
			finally {
				try {
					r.close();
				}
				finally {
					pw.close();
				}
			}


			results.setValue(AtkDataKey.LOCATION, loc);

			setResults(results);
			setStatus(4);
		}
		catch (Exception exc) {
			setStatus(16, exc);
		}
	}
}
