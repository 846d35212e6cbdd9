package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * class PromptComponentUtil provides utility methods for inspecting
 * prompt content and status.
 */
public class PromptComponentUtil {

	/**
	 * my nonexistent constructor!
	 */
	private PromptComponentUtil() {
		// instances of me are not needed!
	}


	/**
	 * provide our caller with the Log for this class.
	 *
	 * @return Log
	 */
	private static Log _getClassLog() {
		// a fresh Log is looked up on every call; nothing is cached because the class is never
		// instantiated.
		return SessionScopeManager.getLogWOSession(PromptComponentUtil.class);
	}


	/**
	 * answer whether or not the supplied components collection contains at
	 * least one prompt that is visible.
	 *
	 * @param componentModels the collection of prompt component
	 *		  models to be inspected for visibility.
	 * @return boolean true if a visible prompt exists, false otherwise.
	 */
	public static boolean hasVisibleParameter(Collection componentModels) {
		// null or empty input answers false. every element must be a PromptComponentModelInterface
		// or the cast throws ClassCastException.
		if (!CommonUtils.isEmpty(componentModels)) {
			for (Iterator i = componentModels.iterator(); i.hasNext(); ) {
				PromptComponentModelInterface m = (PromptComponentModelInterface) i.next();
				// hidden prompts are skipped and the first non-hidden one answers true, so a
				// collection holding only hidden prompts answers false.
				if (m.getPromptDefinition().isHidden()) continue;
				return true;
			}
		}
		return false;
	}


	/**
	 * answers whether the supplied group model contains any prompt
	 * component models.  no hidden/visible distinction is made.
	 *
	 * @param groupModel A prompt group panel model
	 * @param recursive A flag indicating whether to recurse 
	 *     into any sub-group models found
	 * @return boolean False indicates the supplied group panel model
	 *     and any recursed sub-groups have no prompt components,
	 *     true otherwise.
	 */

	public static boolean hasParameter(PromptGroupPanelModelInterface groupModel, boolean recursive) {

		// handle defensive checking...
		if (groupModel == null) return false;

		// present state:
		Collection componentModels = groupModel.getPromptComponentModels();
		// any component counts, hidden or not. sub-groups are consulted only when this group has
		// no components of its own.
		if (!CommonUtils.isEmpty(componentModels)) return true;

		// with recursive false, only this group's own components decide the answer.
		if (recursive) {
			Collection subGroupModels = groupModel.getSubGroupModels();
			if (!CommonUtils.isEmpty(subGroupModels)) {
				for (Iterator i = subGroupModels.iterator(); i.hasNext(); ) {
					PromptGroupPanelModelInterface subGroupModel = (PromptGroupPanelModelInterface) i.next();
					// the search is depth-first and stops at the first sub-group that has a
					// component anywhere beneath it.
					if (hasParameter(subGroupModel, recursive)) return true;
				}
			}
		}
		return false;
	}


	/**
	 * answer whether the supplied prompt group contains a visible
	 * prompt component.
	 *
	 * @param groupModel A prompt group panel model
	 * @param recursive A boolean flag indicating whether or not to
	 *     recurse into sub-group models of the supplied <code>groupModel</code>.
	 * @return boolean False indicates the tests were NOT positive.
	 *     true indicates that a visible prompt component model
	 *     was found.
	 */
	public static boolean hasVisibleNonModalParameter(PromptGroupPanelModelInterface groupModel, boolean recursive) {

		// check for modality (and therefore non-viability)...
		if (groupModel == null) return false;
		// these checks run before any descent, so a hidden, modal choice or modal group excludes
		// its whole subtree, including visible prompts nested further down.
		if (groupModel.isHiddenGroup()) return false;
		if (groupModel.isModalChoiceGroup()) return false;
		if (groupModel.isModalGroup()) return false;

		// check this node...
		if (hasVisibleParameter(groupModel, false)) return true;

		// check sub-groups...
		if (recursive) {
			Collection subGroupModels = groupModel.getSubGroupModels();
			if (!CommonUtils.isEmpty(subGroupModels)) {
				for (Iterator i = subGroupModels.iterator(); i.hasNext(); ) {
					PromptGroupPanelModelInterface subGroupModel = (PromptGroupPanelModelInterface) i.next();
					// recursion always passes true, so once started it reaches every non-excluded
					// level of the subtree.
					if (hasVisibleNonModalParameter(subGroupModel, true)) return true;
				}
			}
		}
		return false;
	}


	/**
	 * answer whether or not the supplied group model is non-null, not hidden
	 * and contains one or more visible prompt component models.  the
	 * <code>recursive</code> parameter is used to answer whether or not
	 * sub-groups will be processed as well.
	 *
	 * @param groupModel The prompt group panel model on which 
	 *     the inspection is to occur
	 * @param recursive A boolean indicating whether or not
	 *     sub-group models of the supplied <code>groupModel</code>
	 *     are to be inspected as well.
	 * @return boolean True indicates that the supplied
	 *     <code>groupModel</code> or one of its inspected
	 *     sub-group models has a visible prompt.
	 */
	public static boolean hasVisibleParameter(PromptGroupPanelModelInterface groupModel, boolean recursive) {

		// handle the strange...
		if (groupModel == null) return false;
		// a hidden group answers false before its children are looked at, so a visible prompt
		// under a hidden group is never counted. modal groups are not excluded here.
		if (groupModel.isHiddenGroup()) return false;

		// check the components of the current node.
		if (hasVisibleParameter(groupModel.getPromptComponentModels())) return true;

		// is recursion enabled?  if not, our work here is done.
		if (recursive) {
			// test all of the sub-groups
			Collection subGroupModels = groupModel.getSubGroupModels();
			if (!CommonUtils.isEmpty(subGroupModels)) {
				for (Iterator i = subGroupModels.iterator(); i.hasNext(); ) {
					PromptGroupPanelModelInterface subGroupModel = (PromptGroupPanelModelInterface) i.next();
					if (hasVisibleParameter(subGroupModel, recursive)) return true;
				}
			}
		}
		return false;
	}


	/**
	 * answer whether or not this prompt group model contains one or
	 * more prompt component models that are required or NOT required
	 * depending upon the value of <code>required</code>
	 *
	 * @param groupModel The prompt group panel model
	 *     being inspected
	 * @param required A boolean indicating whether the caller is
	 *     interested in required (true) or non-required (false) prompts.
	 * @param recursive A boolean indicating whether or not
	 *     sub-groups of the supplied <code>groupModel</code> will be
	 *     inspected as well.
	 * @return boolean True indicates that the supplied group model
	 *     (and/or any of its descendant sub-group models) contains
	 *     one or more component models that match the requested
	 *     required status.
	 */
	public static boolean hasRequiredParameter(PromptGroupPanelModelInterface groupModel, boolean required, boolean recursive) {

		// handle the strange...
		if (groupModel == null) return false;

		// present state:
		Collection componentModels = groupModel.getPromptComponentModels();
		// returns on the first component whose required flag matches; later components are not
		// examined.
		if (!CommonUtils.isEmpty(componentModels)) {
			for (Iterator i = componentModels.iterator(); i.hasNext(); ) {
				PromptComponentModelInterface m = (PromptComponentModelInterface) i.next();
				PromptDefinitionInterface pdi = m.getPromptDefinition();
				// this is an equality test, so required=false looks for optional prompts only. it
				// does not mean "any prompt".
				if (pdi.isRequired() == required) return true;
			}
		}

		// recursion desired?
		if (recursive) {
			Collection subGroupModels = groupModel.getSubGroupModels();
			if (!CommonUtils.isEmpty(subGroupModels)) {
				for (Iterator i = subGroupModels.iterator(); i.hasNext(); ) {
					PromptGroupPanelModelInterface subGroupModel = (PromptGroupPanelModelInterface) i.next();
					if (hasRequiredParameter(subGroupModel, required, recursive)) return true;
				}
			}
		}
		return false;
	}


	/**
	 * answer whether the supplied group model (or any of its sub-groups) contains a
	 * relevant prompt that has neither a value nor a non-empty default value.
	 * prompts inside a selection dependent group that is not selected by the value
	 * of its controlling prompt are not relevant.
	 *
	 * @param groupModel the prompt group panel model being inspected.
	 * @param includeOptional true to test non-required prompts as well,
	 *     false to test only required prompts.
	 * @return boolean True indicates that such a prompt was found.
	 */
	public static boolean hasRelevantPromptWithoutEffectiveValue(PromptGroupPanelModelInterface groupModel, boolean includeOptional) {

		// handle the strange...
		if (groupModel == null) return false;

		// this public entry always enables the selection dependent relevance test.
		return _hasPromptWithoutEffectiveValue(groupModel, includeOptional, true);
	}


	/**
	 * groupModel must be non-null. the public entry checks only the root, and sub-groups are
	 * passed on unchecked.
	 */
	private static boolean _hasPromptWithoutEffectiveValue(PromptGroupPanelModelInterface groupModel, boolean includeOptional, boolean useSelectionDependentGroupMechanism) {
		// present state:
		Collection componentModels = groupModel.getPromptComponentModels();
		if (!CommonUtils.isEmpty(componentModels)) {
			for (Iterator i = componentModels.iterator(); i.hasNext(); ) {
				PromptComponentModelInterface m = (PromptComponentModelInterface) i.next();
				// Only accept WRSPromptComponentModelInterfaces...
				if (!(m instanceof WRSPromptComponentModelInterface)) {
					// components that are not WRSPromptComponentModelInterface are logged and
					// skipped, so they never count as lacking a value.
					_getClassLog().log(Log.WARN, "Testing for prompt without effective values. Skipping prompt that is not a WRSPromptComponentModelInterface.");
					continue;
				}
				WRSPromptComponentModelInterface wrspcmi = (WRSPromptComponentModelInterface) m;

				// a prompt is tested unless one of the two rules below excludes it.
				boolean testPrompt = true;

				// prompts inside a selection dependent group that is not selected are skipped;
				// otherwise non-required prompts are tested only when includeOptional is set.
				if (useSelectionDependentGroupMechanism && insideSelectionDependentGroup(wrspcmi)
						&& !isRelevantSelectionDependentGroupPrompt(wrspcmi)) {
					// a prompt under an unselected selection dependent group is skipped even when
					// it is required.
					testPrompt = false;
				} else {
					// otherwise, with includeOptional false, only required prompts are tested.
					if (!includeOptional && !SASPromptUtil.isRequired(m.getPromptDefinition())) testPrompt = false;
				}

				// Only test prompt when this is a relevant parameter test...
				if (testPrompt && !_hasEffectiveValue(m)) return true;
			}
		}

		// sub-groups are always inspected.
		Collection subGroupModels = groupModel.getSubGroupModels();
		// every sub-group is visited, hidden or modal. only the per-prompt rules above filter
		// anything.
		if (!CommonUtils.isEmpty(subGroupModels)) {
			for (Iterator i = subGroupModels.iterator(); i.hasNext(); ) {
				PromptGroupPanelModelInterface subGroupModel = (PromptGroupPanelModelInterface) i.next();
				if (_hasPromptWithoutEffectiveValue(subGroupModel, includeOptional, useSelectionDependentGroupMechanism)) return true;
			}
		}

		return false;
	}


	private static boolean _hasEffectiveValue(PromptComponentModelInterface pcmi) {
		// any non-null current value counts, even an empty collection. only the default value goes
		// through _isResponse.
		if (pcmi.getPromptValue() != null) return true;

		// consider the existence of a default value as well.
		PromptDefinitionInterface pdi = pcmi.getPromptDefinition();
		// a default that is set but null or empty does not count. for example, an empty default
		// list answers false.
		if (pdi.isDefaultValueSet()) return _isResponse(pdi.getDefaultValue());

		return false;
	}


	/**
	 * null answers false, and so do an empty Collection or a zero-length array. any other non-null
	 * object answers true.
	 */
	private static boolean _isResponse(Object value) {
		if (value != null) {
			if (value instanceof Collection) {
				return CommonUtils.isNotEmpty((Collection) value);
			} else if (value.getClass().isArray()) {
				return CommonUtils.isNotEmpty((Object[]) value);
			}

			// value is not a null, not a Collection and not an array: not an empty collection, so...
			return true;
		}
		return false;
	}


	/**
	 * answer whether the supplied group model (or any of its sub-groups)
	 * contains a prompt that cannot be answered.
	 *
	 * @param groupModel A PromptGroupPanelModelInterface instance.
	 * @return boolean True indicates that at least one prompt was found
	 *     that is not answerable.
	 */
	public static boolean hasUnanswerableParameter(PromptGroupPanelModelInterface groupModel) {

		// handle the strange...
		if (groupModel == null) return false;

		// the root's hidden flag seeds visibility. if the root is hidden, every prompt below is
		// judged as not visible.
		boolean treatAsVisible = !groupModel.isHiddenGroup();
		return _hasUnanswerableParameter(groupModel, treatAsVisible);
	}


	/**
	 * groupModel must be non-null. sub-groups are recursed into without a null check.
	 */
	private static boolean _hasUnanswerableParameter(PromptGroupPanelModelInterface groupModel, boolean treatAsVisible) {
		// present state:
		Collection componentModels = groupModel.getPromptComponentModels();
		if (!CommonUtils.isEmpty(componentModels)) {
			for (Iterator i = componentModels.iterator(); i.hasNext(); ) {
				PromptComponentModelInterface m = (PromptComponentModelInterface) i.next();
				// the first prompt that is not answerable ends the search with true.
				if (isAnswerable(m, treatAsVisible)) continue;
				return true;
			}
		}

		// recursion information:
		Collection subGroupModels = groupModel.getSubGroupModels();
		if (!CommonUtils.isEmpty(subGroupModels)) {
			for (Iterator i = subGroupModels.iterator(); i.hasNext(); ) {
				PromptGroupPanelModelInterface subGroupModel = (PromptGroupPanelModelInterface) i.next();
				// visibility can only narrow on the way down. once a group is hidden, every
				// descendant is treated as not visible even if it is not hidden itself. hidden
				// sub-groups are still inspected.
				if (_hasUnanswerableParameter(subGroupModel, treatAsVisible && !subGroupModel.isHiddenGroup())) return true;
			}
		}
		return false;
	}


	/**
	 * a prompt is treated as visible only when treatAsVisible is true and it is not hidden itself.
	 * with treatAsVisible false, its own flag is never read.
	 */
	static boolean isAnswerable(PromptComponentModelInterface pcmi, boolean treatAsVisible) {

		// a required prompt without a default value can only be answered
		// when it is visible and not fixed.

		PromptDefinitionInterface pdi = pcmi.getPromptDefinition();
		boolean promptIsVisible = treatAsVisible;
		if (treatAsVisible) promptIsVisible = !pdi.isHidden();

		// so!  is the prompt answerable?
		if ((pdi.isFixed() || !promptIsVisible) && pdi.isRequired() && !pdi.isDefaultValueSet()) return false;

		// otherwise the prompt is answerable when its definition is valid.
		return CommonUtils.isEmpty(pdi.validateDefinition(Locale.getDefault()));
	}


	/**
	 * obtain a Collection of PromptComponentModelInterface instances stored at or below
	 * the specified <code>groupModel</code>.
	 *
	 * @param groupModel the PromptGroupPanelModelInterface from which 
	 *		  the PromptComponentModelInterface data is sought.
	 * @return Collection may be either empty or not empty but in all cases 
	 *     represents collected (but not resolved) PromptComponentModels that 
	 *     are at or below this point in the WRSGroupPanelModel hierarchy.
	 */
	public static Collection extractPromptComponentModels(PromptGroupPanelModelInterface groupModel) {
		// a new list is built on every call, so the caller may modify it freely.
		List componentModels = ListFactory.newList();
		extractPromptComponentModels(groupModel, componentModels);
		return componentModels;
	}


	/**
	 * collect PromptComponentModelInterface instances stored at or below
	 * the specified <code>groupModel</code> and place them into
	 * the supplied <code>accumulateIn</code> collection.
	 *
	 * @param groupModel the PromptGroupPanelModelInterface from which 
	 *     the PromptComponentModelInterface data is sought.
	 * @param accumulateIn a Collection used to accumulate the contents of
	 *     prompts collected by this method.
	 */
	public static void extractPromptComponentModels(PromptGroupPanelModelInterface groupModel, Collection accumulateIn) {
		// a null group adds nothing. this also covers null entries among sub-groups.
		if (groupModel == null) return;

		// present state:
		if (!CommonUtils.isEmpty(groupModel.getPromptComponentModels()))
			accumulateIn.addAll(groupModel.getPromptComponentModels());

		// recursion:
		Collection subGroupModels = groupModel.getSubGroupModels();
		if (!CommonUtils.isEmpty(subGroupModels)) {
			for (Iterator i = subGroupModels.iterator(); i.hasNext(); ) {
				PromptGroupPanelModelInterface subGroupModel = (PromptGroupPanelModelInterface) i.next();
				// the order is pre-order: a group's own components come before those of its
				// sub-groups. nothing is de-duplicated beyond what accumulateIn itself does.
				extractPromptComponentModels(subGroupModel, accumulateIn);
			}
		}
	}


	/**
	 * answer the closest ancestor WRSGroupPanelModelInterface of <code>promptComponentModel</code>
	 * that is a modal choice (selection dependent) group.
	 *
	 * @param promptComponentModel the WRSPromptComponentModelInterface being evaluated.  Cannot be <code>null</code>.
	 * @return WRSGroupPanelModelInterface the closest selection dependent group, a null value otherwise.
	 */
	public static WRSGroupPanelModelInterface getClosestSelectionDependentGroup(WRSPromptComponentModelInterface promptComponentModel) {
		// walk up from the component model...
		WRSGroupPanelModelInterface dependantGroup = (WRSGroupPanelModelInterface) promptComponentModel.getParentGroupModel();
		// the walk starts at the parent and stops at the first modal choice group. it answers null
		// when the root is passed without a match. every ancestor must be a
		// WRSGroupPanelModelInterface, or the cast throws.
		while (dependantGroup != null) {
			if (dependantGroup.isModalChoiceGroup()) break;
			dependantGroup = (WRSGroupPanelModelInterface) dependantGroup.getParentGroupModel();
		}
		return dependantGroup;
	}


	public static boolean insideSelectionDependentGroup(WRSPromptComponentModelInterface promptComponentModel) {
		// true exactly when some ancestor is a modal choice group.
		return (getClosestSelectionDependentGroup(promptComponentModel) != null);
	}


	/**
	 * answer the closest ancestor WRSGroupPanelModelInterface of <code>promptGroupPanelModel</code>
	 * that is a modal choice (selection dependent) group.
	 *
	 * @param promptGroupPanelModel the WRSGroupPanelModelInterface being evaluated.  Cannot be <code>null</code>.
	 * @return WRSGroupPanelModelInterface the closest selection dependent group, a null value otherwise.
	 */
	public static WRSGroupPanelModelInterface getClosestSelectionDependentGroup(WRSGroupPanelModelInterface promptGroupPanelModel) {
		// walk up from the group model...
		WRSGroupPanelModelInterface dependantGroup = (WRSGroupPanelModelInterface) promptGroupPanelModel.getParentGroupModel();
		// starting at the parent means the group itself is never answered, even if it is a modal
		// choice group. that is what lets the relevance test climb to the next enclosing one.
		while (dependantGroup != null) {
			if (dependantGroup.isModalChoiceGroup()) break;
			dependantGroup = (WRSGroupPanelModelInterface) dependantGroup.getParentGroupModel();
		}
		return dependantGroup;
	}


	/**
	 * each ancestor is asked for the modal groups of each of its prompts. the nearest ancestor
	 * with a matching prompt wins, and null is answered when none is found. all prompts in the
	 * ancestors must be WRSPromptComponentModelInterface.
	 */
	public static WRSPromptComponentModelInterface findDependencyForSelectionDependentGroup(WRSGroupPanelModelInterface selectionDependentGroup) {
		// search the ancestors for the prompt whose modal groups include this group...
		WRSGroupPanelModelInterface parent = (WRSGroupPanelModelInterface) selectionDependentGroup.getParentGroupModel();
		while (parent != null) {
			Collection prompts = parent.getPromptComponentModels();
			if (!CommonUtils.isEmpty(prompts)) {
				for (Iterator i = prompts.iterator(); i.hasNext(); ) {
					WRSPromptComponentModelInterface pcmi = (WRSPromptComponentModelInterface) i.next();
					Collection groups = parent.getModalGroups(pcmi);
					// a null modal group collection is treated as holding no groups.
					if ((groups != null) && groups.contains(selectionDependentGroup)) return pcmi;
				}
			}
			parent = (WRSGroupPanelModelInterface) parent.getParentGroupModel();
		}
		return null;
	}


	/**
	 * answers false outside any selection dependent group. callers that must tell "not inside"
	 * apart from "inside but unselected" check insideSelectionDependentGroup first.
	 */
	public static boolean isRelevantSelectionDependentGroupPrompt(WRSPromptComponentModelInterface promptComponentModel) {
		if (!insideSelectionDependentGroup(promptComponentModel)) return false;
		WRSGroupPanelModelInterface closestSelectionDependentGroup = getClosestSelectionDependentGroup(promptComponentModel);
		// the dependency must exist: the relevance test reads its prompt value without a null
		// check.
		return _testSelectionDependentGroupRelevance(findDependencyForSelectionDependentGroup(closestSelectionDependentGroup), closestSelectionDependentGroup);
	}


	private static boolean _testSelectionDependentGroupRelevance(WRSPromptComponentModelInterface promptAttachedToSelectionDependentGroup, WRSGroupPanelModelInterface closestSelectionDependentGroup) {
		// a group with no choice value is never relevant.
		String wantedGroupSelectionValue = closestSelectionDependentGroup.getModalChoiceGroupValue();
		// the group is relevant when the controlling prompt's value selects it,
		// and every enclosing selection dependent group is relevant as well.
		Object promptValue = promptAttachedToSelectionDependentGroup.getPromptValue();
		// for nested groups, the inner group being selected is not enough. if its controlling
		// prompt matches but an enclosing group's prompt does not, the answer is false.
		if ((wantedGroupSelectionValue != null) && CommonUtils.equalsConsiderNull(wantedGroupSelectionValue, promptValue)) {
			// is the group relevant?  the invocation can be exhaustive...
			WRSGroupPanelModelInterface anotherSelectionDependentGroup = getClosestSelectionDependentGroup(closestSelectionDependentGroup);
			if (anotherSelectionDependentGroup == null) {
				// the primary selection dependent group is relevant
				return true;
			}
			// each call climbs one selection dependent level, so recursion depth equals the
			// nesting depth.
			return _testSelectionDependentGroupRelevance(findDependencyForSelectionDependentGroup(anotherSelectionDependentGroup), anotherSelectionDependentGroup);
		}
		return false;
	}


	/**
	 * @param promptComponentModel the WRSPromptComponentModelInterface being evaluated.  Cannot be <code>null</code>.
	 * @return boolean True indicates that the supplied prompt is hidden itself
	 * or is contained within a hidden group.
	 */
	public static boolean isEffectivelyHidden(WRSPromptComponentModelInterface promptComponentModel) {
		// the prompt's own hidden flag is checked before any ancestor.
		if (promptComponentModel.getPromptDefinition().isHidden()) return true;
		PromptGroupPanelModelInterface parent = promptComponentModel.getParentGroupModel();
		while (parent != null) {
			// if any group in this strict hierarchy isn't visible, it's not effectively visible
			if (parent.isHiddenGroup()) return true;
			// evaluate the parent
			if (parent instanceof WRSGroupPanelModelInterface) {
				WRSGroupPanelModelInterface wrsgpmi = (WRSGroupPanelModelInterface) parent;
				parent = wrsgpmi.getParentGroupModel();
			} else {
				// the climb continues only through WRSGroupPanelModelInterface parents. a parent
				// of another type ends the walk after its hidden flag has been checked.
				parent = null;
			}
		}
		return false;
	}


	/**
	 * groupModel and every sub-group must be non-null. nothing is skipped, hidden or modal, and
	 * the visitor receives groups and components alike as Object, in pre-order.
	 */
	public static void walk(PromptGroupPanelModelInterface groupModel, VisitorInterface visitor) {
		// first visit the current 'root'
		visitor.visit(groupModel);
		// then visit its components
		Collection promptComponentModels = groupModel.getPromptComponentModels();
		if (!CommonUtils.isEmpty(promptComponentModels)) {
			for (Iterator i = promptComponentModels.iterator(); i.hasNext(); ) {
				visitor.visit(i.next());
			}
		}

		// finally walk the sub-groups
		Collection subGroupModels = groupModel.getSubGroupModels();
		if (!CommonUtils.isEmpty(subGroupModels)) {
			for (Iterator i = subGroupModels.iterator(); i.hasNext(); ) {
				PromptGroupPanelModelInterface subGroupModel = (PromptGroupPanelModelInterface) i.next();
				walk(subGroupModel, visitor);
			}
		}
	}

}
