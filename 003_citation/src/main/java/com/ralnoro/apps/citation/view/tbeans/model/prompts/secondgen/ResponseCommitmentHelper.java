package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.util.VisitorInterface;

/**
 * class ResponseCommitmentHelper provides a utility that can walk a
 * WRSGroupPanelModelInterface recursively and commit all the values
 * contained therein.  it 'adds' a context-specific notion of prompt
 * relevance whereas the PromptComponentUtil traversal walk methods do not.
 */
class ResponseCommitmentHelper
	implements VisitorInterface
{

	private PromptException _exception = null;


	/**
	 * construct an instance of myself.
	 */
	private ResponseCommitmentHelper() {}


	/**
	 * the walk always visits the whole model. the first recorded PromptException is thrown only
	 * after the walk ends.
	 */
	static void commitResponses(WRSGroupPanelModelInterface model)
		throws PromptException
	{
		ResponseCommitmentHelper visitor = new ResponseCommitmentHelper();
		PromptComponentUtil.walk(model, visitor);
		// the exception must be read before close, because close clears it.
		PromptException e = visitor._exception;
		visitor.close();
		if (e != null) throw e;
	}


	void close() {
		_exception = null;
	}


	/**
	 * PromptComponentUtil.walk traverses the supplied
	 * WRSGroupPanelModel and calls the visitor I represent for
	 * various subcomponents of the model.  only
	 * instances of WRSPromptComponentModelInterface are of
	 * actual interest.
	 *
	 * @param visitee the instance being visited, if any.  its
	 *		  type is Object, but it is dispatched only
	 *		  when it is a WRSPromptComponentModelInterface
	 *		  instance.
	 */
	public void visit(Object visitee) {
		if (visitee instanceof WRSPromptComponentModelInterface) {
			_visit((WRSPromptComponentModelInterface) visitee);
		}
	}


	/**
	 * a RuntimeException from commitValue propagates out of the walk and ends the traversal at
	 * once.
	 */
	private void _visit(WRSPromptComponentModelInterface visitee) {
		// stop committing once an exception has been recorded
		if (_exception != null) return;

		// is the prompt relevant within its selection dependent group?
		boolean process = true;
		// prompts outside any selection dependent group are always committed. inside one, they are
		// committed only when every enclosing group is selected.
		if (PromptComponentUtil.insideSelectionDependentGroup(visitee)) {
			process = PromptComponentUtil.isRelevantSelectionDependentGroupPrompt(visitee);
		}
		if (process) {
			try {
				visitee.commitValue();
			} catch (PromptException pe) {
				// only the first failure is kept. later visits return early, so no further values
				// are committed even though the walk continues.
				_exception = pe;
			} catch (RuntimeException re) {
				// rethrow any runtime exceptions for stacktraces...
				throw re;
			} catch (Exception e) {
				// wrap any other checked exception in a PromptException.
				_exception = new PromptException(PromptException.GENERAL, e);
			}
		}
	}


}
