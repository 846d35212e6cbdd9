/*
 * Exchanges prompts with a remote service: each of the three prompt calls takes a request object
 * and returns a result, and may throw WebServiceException or RemoteServiceException, while
 * interactionBegins and interactionComplete declare only the latter.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

import com.ralnoro.apps.citation.model.remoteservices.bridge.RemoteServiceException;
import com.ralnoro.svcs.querytransfer.client.WebServiceException;

/**
 * Implemented by CIProxyBaseImpl, CIProxyDevImpl1, CIProxyImpl.
 */
public interface CIProxyInterface
{
	CIPrompts getPrompts(CIPromptsRequest request) throws WebServiceException, RemoteServiceException;

	void interactionBegins() throws RemoteServiceException;

	void interactionComplete() throws RemoteServiceException;

	CIPromptSubmissionResponse submitPromptResponses(CIPromptSubmissionRequest request) throws WebServiceException, RemoteServiceException;

	CIPromptValidationResponse validatePromptResponses(CIPromptValidationRequest request) throws WebServiceException, RemoteServiceException;
}
