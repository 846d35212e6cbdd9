/*
 * Holds a prompt container together with the candidate export subjects, as a CIResponse subtype.
 * The copy constructor makes a deep copy of the prompt container. It turns the prompt group into
 * XML, parses it back into a separate group, wraps that group in a new PromptValues, and then
 * copies the values across by prompt name. The candidate subject array is cloned, so the copy gets
 * its own array while the descriptor elements stay shared.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.svcs.querytransfer.client.WebServiceException;
import com.ralnoro.svcs.querytransfer.util.client.PromptUtilities;

public class CIPrompts extends CIResponse {
	private PromptValuesInterface	_promptContainer				= null;
	private PhysicalColumnDescriptor[]	_candidateExportSubjects	= null;

	public CIPrompts() {
	}

	public CIPrompts(final CIPrompts qCIPrompts) throws WebServiceException {
		// The cast selects the CIResponse constructor for the base fields; an uncast call would
		// resolve to this constructor recursively.
		this((CIResponse) qCIPrompts);

		try {
			PromptValues promptContainerCopy = null;

			// A null container in the source stays null in the copy, and the XML round trip is
			// skipped.
			if (qCIPrompts._promptContainer != null) {
				// Parsing the XML form of the source group produces a separate group object. Edits
				// to the copy's prompt definitions then do not touch the original's group.
				final PromptGroupInterface copyOfPromptGroup = (PromptGroupInterface) PromptUtilities.getObjectForXML(PromptUtilities.getXMLForObject(qCIPrompts._promptContainer.getPromptGroup()));

				promptContainerCopy = new PromptValues(copyOfPromptGroup);

				// The new container is built from the group alone, so the source's values are
				// carried over in this separate step, matched by prompt name.
				SASPromptUtil.copyValuesByPromptName(qCIPrompts._promptContainer, promptContainerCopy, true);
			}

			_promptContainer = promptContainerCopy;

		} catch (final RuntimeException qRuntimeException) {
			// Unchecked exceptions are rethrown as they are, so the catch below does not wrap
			// them. Only checked exceptions from the XML round trip or the value copy become a
			// WebServiceException.
			throw qRuntimeException;

		} catch (final Exception qException) {
			throw new WebServiceException(qException);
		}

		PhysicalColumnDescriptor[] candidateExportSubjectsCopy = null;

		// clone() is shallow: the copy gets a new array, but it holds the same
		// PhysicalColumnDescriptor objects. A null array stays null.
		if (qCIPrompts._candidateExportSubjects != null)
			candidateExportSubjectsCopy = qCIPrompts._candidateExportSubjects.clone();

		_candidateExportSubjects = candidateExportSubjectsCopy;
	}

	public CIPrompts(final CIResponse qCIResponse) {
		super(qCIResponse);
	}

	/**
	 * @return the promptContainer
	 */
	public PromptValuesInterface getPromptContainer() {
		return _promptContainer;
	}

	/**
	 * @param qPromptContainer
	 *            the promptContainer to set
	 */
	public void setPromptContainer(final PromptValuesInterface qPromptContainer) {
		this._promptContainer = qPromptContainer;
	}

	/**
	 * @return the candidateExportSubjects
	 */
	public PhysicalColumnDescriptor[] getCandidateExportSubjects() {
		return _candidateExportSubjects;
	}

	/**
	 * @param qCandidateExportSubjects
	 *            the candidateExportSubjects to set
	 */
	public void setCandidateExportSubjects(final PhysicalColumnDescriptor[] qCandidateExportSubjects) {
		this._candidateExportSubjects = qCandidateExportSubjects;
	}

	@Override
	public String toString() {
		final StringBuilder outputBuilder = new StringBuilder();

		outputBuilder.append(super.toString());
		outputBuilder.append(" " + "promptContainer(").append(_promptContainer);
		outputBuilder.append("), candidateExportSubjects(").append(CommonUtils.toString(_candidateExportSubjects));
		outputBuilder.append(")");

		return outputBuilder.toString();
	}
}
