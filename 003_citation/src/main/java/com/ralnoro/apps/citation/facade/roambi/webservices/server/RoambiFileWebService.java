/*
 * Exposes the Roambi file web-service operations by forwarding every call, with its arguments
 * unchanged, to the object returned by RoambiFileWebServiceImpl.instance(). The class has no
 * fields, so each request looks up the implementation again and any state lives there. Version
 * queries, repository and file operations, and the test hooks all use the same one-line pattern
 * and return the implementation's result as is.
 */
package com.ralnoro.apps.citation.facade.roambi.webservices.server;

import com.ralnoro.apps.citation.facade.roambi.webservices.objects.Credential;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.DeleteFileOptions;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.DirResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.FileContentResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.GetDirOptions;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.GetFileOptions;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.GetSASReportRomResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.RBIUploadContent;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.Response;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.SaveRBIFileResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.objects.UserInfoResponse;
import com.ralnoro.apps.citation.facade.roambi.webservices.server.impl.RoambiFileWebServiceImpl;

/**
 * SAS Facade to Roambi.  Exposes methods as web service calls for purpose of retrieving
 * repository objects and related metadata.
 * 
 * <p>Implements default, stateless subclass of {@link RoambiFileWebServiceInterface}.  
 * 
 */
public class RoambiFileWebService implements RoambiFileWebServiceInterface {
	
	/**
	 * Looked up on every call rather than kept in a field, so this class stays stateless and each
	 * request uses whatever object the implementation's factory returns.
	 */
	private RoambiFileWebServiceInterface getImpl() {
		return RoambiFileWebServiceImpl.instance();
	}

	@Override
	public Response testLogon(String userId, String pw) {
		return getImpl().testLogon(userId, pw);
	}
	
	/**
	 * Unlike the other operations, this one takes a raw user id and byte array instead of a
	 * Credential, and returns a plain int from the implementation.
	 */
	@Override
	public int testBytesUpload(String userId, byte[] bytes, RBIUploadContent content) {
		return getImpl().testBytesUpload(userId, bytes, content);
	}

	@Override
	public int getInterfaceVersion() {
		return getImpl().getInterfaceVersion();
	}

	@Override
	public String getApplicationVersion() {
		return getImpl().getApplicationVersion();
	}

	@Override
	public DirResponse getReposDir(Credential credential, GetDirOptions options) {
		return getImpl().getReposDir(credential, options);
	}
	
	@Override
	public FileContentResponse getFileContent(Credential credential, GetFileOptions options) {
		return getImpl().getFileContent(credential, options);
	}
	
	@Override
	public SaveRBIFileResponse saveRBIFile(Credential credential, RBIUploadContent content) {
		return getImpl().saveRBIFile(credential, content);
	}
	
	@Override
	public Response deleteRBIFile(Credential credential, DeleteFileOptions options) {
		return getImpl().deleteRBIFile(credential, options);
	}
	
	/**
	 * The report path is passed through as a plain string; any parsing or checking of it happens
	 * in the implementation.
	 */
	@Override
	public GetSASReportRomResponse getSASReportRom(Credential credential, String sasReportUrlPath) {
		return getImpl().getSASReportRom(credential, sasReportUrlPath);
	}
	
	@Override
	public UserInfoResponse getUserInfo(Credential credential) {
		return getImpl().getUserInfo(credential);
	}
	
	
	
}
