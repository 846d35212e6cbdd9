/*
 * Walks every prompt group of a prompt session and, for each report-based prompt that is visible
 * and is either outside selection-dependent groups or inside relevant ones, assigns the value a
 * response mapper supplies. stagePromptValues builds the stager and hands it to
 * PromptComponentUtil.walk, which calls visit for each component. The stager records which prompts
 * were attempted and which completed, and whether every staging succeeded. It writes each prompt's
 * outcome as a background value assignment status on the session's prompted resource state.
 * Relevance checks read the completed set, so a dependent prompt is staged only if its dependency
 * completed earlier in the walk.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptComponentUtil;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.ValueAssignmentStatus;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSGroupPanelModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.prompts.ValidationEntry;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class PromptValueStager implements VisitorInterface {

	private PromptProcessor.PromptToResponseInterface  _responseMapper;
	private SASPromptSession                      _promptSession;

	/**
	 * Both trackers are used as sets, with each prompt stored as its own key and value. They are
	 * created on the first note, so null means nothing has been recorded yet.
	 */
	private Map  _stagingAttemptTracker    = null;
	private Map  _stagingCompletedTracker  = null;
	/**
	 * Starts true and is only ever set to false, by any prompt that has no response or whose value
	 * fails coercion or validation. Nothing resets it, including close.
	 */
	private boolean                          _stagingSuccessful = true;


	/**
	 * Private, so instances come only from stagePromptValues.
	 */
	private PromptValueStager(
			SASPromptSession promptSession,
			PromptProcessor.PromptToResponseInterface        responseMapper
	) {
		_promptSession   = promptSession;
		_responseMapper  = responseMapper;
	}


	/**
	 * After close, stagingAttempted and stagingCompleted return false for every prompt, and the
	 * mapper is gone, so the stager must not be walked again.
	 */
	void close() {
		_responseMapper = null;

		if (_stagingAttemptTracker!=null)
			_stagingAttemptTracker.clear();
		_stagingAttemptTracker = null;

		if (_stagingCompletedTracker!=null)
			_stagingCompletedTracker.clear();
		_stagingCompletedTracker = null;
	}

	boolean stagingSuccessful() {
		return _stagingSuccessful;
	}

	boolean stagingAttempted(WRSPromptComponentModelInterface prompt) {
		return ( _stagingAttemptTracker != null )
		&&     ( _stagingAttemptTracker.containsKey(prompt) );
	}

	void noteStagingAttempt(WRSPromptComponentModelInterface prompt) {
		if ( _stagingAttemptTracker==null )
			_stagingAttemptTracker = new HashMap();
		_stagingAttemptTracker.put( prompt, prompt );
	}


	boolean stagingCompleted(WRSPromptComponentModelInterface prompt) {
		return ( _stagingCompletedTracker != null )
		&&     ( _stagingCompletedTracker.containsKey(prompt) );
	}

	void noteStagingComplete(WRSPromptComponentModelInterface prompt) {
		if ( _stagingCompletedTracker==null )
			_stagingCompletedTracker = new HashMap();
		_stagingCompletedTracker.put( prompt, prompt );
	}


	static PromptValueStager stagePromptValues(
			PromptProcessor      promptProcessor,
			PromptProcessor.PromptToResponseInterface responseMapper
	) {
		SASPromptSession promptSession = promptProcessor.getPromptSession();
		PromptValueStager   stager = new PromptValueStager( promptSession, responseMapper );

		// A null session yields a stager with nothing recorded and stagingSuccessful still true.
		if ( promptSession!=null ) {
			int promptedItemCount = promptSession.getPromptedItemCount();
			for ( int i=0; i<promptedItemCount; ++i ) {
				WRSGroupPanelModelInterface group =
					promptSession
					.getPromptedItem(i)
					.getPromptGroup();

				// Prompted items without a prompt group are skipped.
				if ( group!=null )
					PromptComponentUtil.walk( group, stager );
			}
		}

		return stager;
	}

	/**
	 * Only report-based prompt components are staged; groups and any other visitees the walk
	 * passes through are ignored.
	 */
	public void visit(Object visitee) {
		if ( visitee instanceof ReportBasedPromptComponentModelInterface )
			_visit( (ReportBasedPromptComponentModelInterface)visitee );
	}


	private void _visit( ReportBasedPromptComponentModelInterface prompt ) {
		if ( considerForStaging(prompt) )
			_stageRelevantPrompt(prompt);
	}

	/**
	 * Hidden prompts are rejected before the group check. A prompt outside any selection-dependent
	 * group is always staged. A prompt inside one is staged only if its whole chain of enclosing
	 * groups is relevant.
	 */
	private boolean considerForStaging(ReportBasedPromptComponentModelInterface prompt) {
		if (   PromptComponentUtil.isEffectivelyHidden(prompt)   )
			return false;				// hidden components are not staged for sure

		if ( PromptComponentUtil.insideSelectionDependentGroup(prompt) )
			return _isRelevantSelectionDependentGroupPrompt(prompt);

		return true;
	}


	/**
	 * A prompt with no response is never noted as attempted; it gets CODE_NO_VALUE_ASSIGNMENT and
	 * fails the run. A prompt with a response is noted as attempted first, and is noted as
	 * completed only when its value was committed.
	 */
	private void _stageRelevantPrompt( ReportBasedPromptComponentModelInterface prompt ) {

		if ( _responseMapper.hasResponse(prompt) ) {
			noteStagingAttempt(prompt);

			if ( _stageWithMappingValue(prompt) )
				noteStagingComplete(prompt);
			else
				_stagingSuccessful = false;
		} else {
			ValueAssignmentStatus status = new ValueAssignmentStatus();
			status.setCode( ValueAssignmentStatus.CODE_NO_VALUE_ASSIGNMENT );

			_promptSession.getPromptedResourceState().setBackgroundValueAssignmentStatus(prompt, status);
			_stagingSuccessful = false;
		}
	}

	/**
	 * Relevance testing starts at the innermost selection-dependent group around the prompt.
	 */
	private boolean _isRelevantSelectionDependentGroupPrompt( ReportBasedPromptComponentModelInterface rbpcmi ) {

		WRSGroupPanelModelInterface closestSelectionDependentGroup
		= PromptComponentUtil.getClosestSelectionDependentGroup(rbpcmi);

		return _testRelevance(
				PromptComponentUtil.findDependencyForSelectionDependentGroup( closestSelectionDependentGroup)
				,closestSelectionDependentGroup
		);
	}

	/**
	 * A group is relevant when its modal choice value is non-null, its dependency prompt has
	 * completed staging in this pass, and that dependency's value equals the choice value. The
	 * same test then repeats on the next selection-dependent group out, until none is left.
	 * Example: a prompt in group B (choice "X", dependency D1) nested in group A (choice "Y",
	 * dependency D2) is relevant only if D1 completed with "X" and D2 completed with "Y".
	 */
	private boolean _testRelevance( WRSPromptComponentModelInterface dependency, WRSGroupPanelModelInterface gpm ) {

		String modalChoiceGroupValue = gpm.getModalChoiceGroupValue();
		Object dependencyPromptValue = dependency.getPromptValue();

		if (     ( modalChoiceGroupValue!= null )
				&&     ( stagingCompleted( dependency
				) )
				&&     (
						CommonUtils.equalsConsiderNull(modalChoiceGroupValue, dependencyPromptValue )
						)
		) {
			WRSGroupPanelModelInterface closestSelectionDependentGroup =
				PromptComponentUtil.getClosestSelectionDependentGroup(gpm);

			if (  closestSelectionDependentGroup== null
			)
				return true;

			return _testRelevance(
					PromptComponentUtil.findDependencyForSelectionDependentGroup( closestSelectionDependentGroup)
					, closestSelectionDependentGroup
			);
		} else
			return false;
	}


	/**
	 * The status is built before the try, so the display string of the attempted response is kept
	 * even when coercion throws. The coerced value is set on the prompt and then validated, and it
	 * is committed only when there are no reasons against it. Invalid reasons or any exception
	 * give CODE_INVALID_VALUE. The status is stored in every case, including success, where no
	 * code is set here.
	 */
	private boolean _stageWithMappingValue( ReportBasedPromptComponentModelInterface prompt ) {
		boolean stagingSuccessful = true;

		ValueAssignmentStatus status = new ValueAssignmentStatus();
		// 750 is the maxLen handed to the mapper's display-string builder.
		status.setDisplayStringForAttemptedResponse(  _responseMapper.getDisplayStringForResponse(prompt, 750) );

		try {
			// The value stays set on the prompt even if validation then rejects it; it is just not
			// committed.
			prompt.setPromptValue( _responseMapper.getCoercedResponse(prompt) );
			Collection invalidReasons = prompt.getReasonsPromptValueNotValid( prompt.getPromptValue() );
			if ( CommonUtils.isEmpty(invalidReasons) )
				prompt.commitValue();
			else {
				status.setCode(ValueAssignmentStatus.CODE_INVALID_VALUE);
				status.setReasonsInvalid(
						(ValidationEntry[]) invalidReasons.toArray( new ValidationEntry[invalidReasons.size()])
				);
				stagingSuccessful = false;
			}
		} catch (Exception e) {
			status.setCode(ValueAssignmentStatus.CODE_INVALID_VALUE);
			status.setException( e );
			stagingSuccessful = false;
		}

		_promptSession.getPromptedResourceState().setBackgroundValueAssignmentStatus( prompt, status );
		return stagingSuccessful;
	}
}
