package com.ralnoro.apps.citation.facade.roambi.webservices.server.impl;

import com.ralnoro.apps.citation.facade.roambi.webservices.objects.Credential;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;

/**
 * Static utility routines for assistance with web services logic.
 * 
 *
 */
public class RoambiUtil {
	private static final String UTF8 = "UTF-8";

	/**
	 * Copies the values as given. Null or empty values are not rejected here.
	 */
	public static Credential toCred(String userId, String pw) {
		Credential cred=new Credential();
		cred.setUserId(userId);
		cred.setPw(pw);
		return cred;
	}

	/**
	 * Hook for minimal "well-formedness" validation of the credential
	 * prior to execution of the web service.  Currently performs no checks.
	 * 
	 * @param input
	 */
	public static void validateInput(Credential input) throws IllegalArgumentException {
	}
	
	/**
	 * Reads the whole stream into memory. An IOException becomes CitationRepositoryException code
	 * 2.
	 */
	public static byte[] toBytes(InputStream is) throws CitationRepositoryException {

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			CommonUtils.copyAndCloseOutput(is, os);
		}
		catch(IOException ioe) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, ioe, "read failure");
		}
		return os.toByteArray();
	}
	/**
	 * closes the output stream
	 * @param bb
	 * @param out
	 * @throws IOException 
	 */
	public static void copyTo(byte[] bb, OutputStream out) throws IOException {

		ByteArrayInputStream bis = new ByteArrayInputStream(bb);
		CommonUtils.copyAndCloseOutput(bis, out);

	}
	public static void copyTo(String s, OutputStream out) throws IOException {

		// Characters are encoded as UTF-8. Closing the writer flushes it and also closes out.
		StringReader sr = new StringReader(s);
		OutputStreamWriter w = new OutputStreamWriter(out, UTF8);			
		CommonUtils.copy(sr, w);
		w.close();
	}



}
