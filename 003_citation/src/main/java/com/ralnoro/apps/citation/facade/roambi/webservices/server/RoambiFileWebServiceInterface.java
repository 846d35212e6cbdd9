/*
 * Declares the file calls of a web service. Most of them take a Credential and an options or
 * content object. Several give a Response subclass shown here, such as GetSASReportRomResponse,
 * UserInfoResponse or SaveRBIFileResponse, which carry the result code and message next to their
 * payload. The two version getters take no arguments, and the two test calls take a plain user id
 * instead of a Credential.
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

/**
 * Implemented by RoambiFileWebService, RoambiFileWebServiceImpl.
 */
public interface RoambiFileWebServiceInterface
{
	Response deleteRBIFile(Credential credential, DeleteFileOptions options);

	String getApplicationVersion();

	FileContentResponse getFileContent(Credential credential, GetFileOptions options);

	int getInterfaceVersion();

	DirResponse getReposDir(Credential credential, GetDirOptions options);

	/**
	 * Takes the report's URL path as a plain string. The answer holds the bytes in a BytesHolder
	 * together with a report URL.
	 */
	GetSASReportRomResponse getSASReportRom(Credential credential, String sasReportUrlPath);

	UserInfoResponse getUserInfo(Credential credential);

	SaveRBIFileResponse saveRBIFile(Credential credential, RBIUploadContent content);

	/**
	 * Takes the raw bytes and the upload content separately, with a user id but no Credential, and
	 * gives a bare int instead of a Response.
	 */
	int testBytesUpload(String userId, byte[] bytes, RBIUploadContent content);

	/**
	 * Takes the user id and password as plain strings instead of a Credential.
	 */
	Response testLogon(String userId, String pw);
}
