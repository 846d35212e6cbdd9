/*
 * Holds one time-based filter condition, where the condition type selects which nested form
 * applies: relative N periods, a period range, or the parallel periods settings. Each nested form
 * is created the first time its getter is called and then kept, so switching the condition type
 * leaves the other forms' values in place. The boundary lookups work out, from the active type,
 * which member identifier type and identifier control the start and end points. validate() checks
 * the active type and returns the first failure as a Struts ActionMessage, or null. Only the
 * relative N periods and period range types have checks; any other type always validates as null.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.olap;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;
import com.ralnoro.apps.citation.view.beans.filterrank.FieldTypeValidatorInterface;

import java.text.ParseException;

import org.apache.struts.action.ActionMessage;

/**
 * This class contains all the attribues that are common to
 * all the time based conditions
 */
public class TimeConditionForm extends ConditionAbstraction
{
    // All time conditions are applicable to a period
    // e.g. month, quarter, year etc
    private String _periodTypeLevelIdentifier = null;

    // Define all the possible condition type values
    public static final String CT_RELATIVE_N_PERIODS  = "CT_RELATIVE_N_PERIODS";
    /**
     * CT_PERIODS_TO_DATE and CT_PARALLEL_PERIODS have no branch in the boundary lookups or in
     * validate(), so for them the lookups give the logical type and a null identifier, and
     * validation reports nothing.
     */
    public static final String CT_PERIODS_TO_DATE       = "CT_PERIODS_TO_DATE";
    public static final String CT_PARALLEL_PERIODS     = "CT_PARALLEL_PERIODS";
    public static final String CT_PERIOD_RANGE          = "CT_PERIOD_RANGE";
    
    /**
     * Starts as CT_RELATIVE_N_PERIODS from the constructor; reset() leaves it unchanged.
     */
    private String _conditionType                     = null;
    /**
     * The three nested forms stay null until their getters build them, and reset() only resets the
     * ones already built.
     */
    private RelativeNPeriodsForm              _relativeNPeriodsForm  = null;
    private ParallelPeriodsForm               _parallelPeriodsForm   = null;
    private PeriodRangeForm                    _periodRangeForm        = null;

    /**
     * Optional; when it is null, _validateNPeriodsCondition skips the numeric check of the period
     * multiplier, so only a blank multiplier is rejected.
     */
    private FieldTypeValidatorInterface  _fieldTypeValidator = null;

    // Validation message keys
    private static final String _VALIDATION_MSG_KEY_NO_PERIOD_TYPE
            = "rankAndFilter.validation.multi.dimensional.time.condition.no.period.type.specified.txt";

    /**
     * Every key is passed to ActionMessage with no replacement values and is resolved from the
     * message resources.
     */
    private static final String _VALIDATION_MSG_KEY_N_PERIODS_START_PERIOD_INVALID
            = "rankAndFilter.validation.multi.dimensional.time.condition.relative.N.periods.start.period.invalid.txt";

    private static final String _VALIDATION_MSG_KEY_N_PERIODS_END_PERIOD_INVALID
            = "rankAndFilter.validation.multi.dimensional.time.condition.relative.N.periods.end.period.invalid.txt";

    private static final String _VALIDATION_MSG_KEY_N_PERIODS_MULTIPLIER_INVALID
            = "rankAndFilter.validation.multi.dimensional.time.condition.relative.N.periods.invalid.period.multiplier.txt";

    private static final String _VALIDATION_MSG_KEY_PERIOD_RANGE_START_PERIOD_INVALID
            = "rankAndFilter.validation.multi.dimensional.time.condition.period.range.start.invalid.txt";

    private static final String _VALIDATION_MSG_KEY_PERIOD_RANGE_END_PERIOD_INVALID
            = "rankAndFilter.validation.multi.dimensional.time.condition.period.range.end.invalid.txt";
    
    /**
     * Default constructor
     */
    public TimeConditionForm()
    {
        // Set the value to whatever the default is
        _conditionType = CT_RELATIVE_N_PERIODS;
    }

    /**
     * Getter for periodTypeLevelIdentifier
     * @return periodTypeLevelIdentifier
     */
    public String getPeriodTypeLevelIdentifier()
    {
        return _periodTypeLevelIdentifier;
    }

    /**
     * Setter for periodTypeLevelIdentifier
     * @param  value periodTypeLevelIdentifier
     */
    public void setPeriodTypeLevelIdentifier(String value)
    {
        _periodTypeLevelIdentifier = value;
    }

    /**
     * Getter for conditionType
     * @return conditionType
     */
    public String getConditionType()
    {
        return _conditionType;
    }

    /**
     * Setter for conditionType
     * @param  value conditionType
     */
    public void setConditionType(String value)
    {
        _conditionType = value;
    }
    
    /**
     * Getter for the relative N periods form
     * @return relativeNPeriodsForm
     */
    public RelativeNPeriodsForm getRelativeNPeriodsForm()
    {
        // Because of this lazy creation callers never get null, and read-only paths such as the
        // boundary lookups and validate() also build the form.
        if (_relativeNPeriodsForm == null)
        {
            _relativeNPeriodsForm = new RelativeNPeriodsForm();
        }
        return _relativeNPeriodsForm;
    }
    
    /**
     * Getter for the parallel periods form
     * @return parallelPeriodsForm
     */
    public ParallelPeriodsForm getPeriodsAcrossHigherLevelForm()
    {
        // The getter name differs from the field, so as a JavaBeans property this form is exposed
        // as periodsAcrossHigherLevelForm.
        if (_parallelPeriodsForm == null)
        {
            _parallelPeriodsForm = new ParallelPeriodsForm();
        }
        return _parallelPeriodsForm;
    }

    /**
     * Getter for the period range form
     * @return periodRangeForm
     */
    public PeriodRangeForm getPeriodRangeForm()
    {
        if (_periodRangeForm == null)
        {
            _periodRangeForm = new PeriodRangeForm();
        }
        return _periodRangeForm;
    }

    /**
     * Example: a relative N periods condition shifting forward, with the forward reference type
     * set to explicit, gives explicit here, while the end lookup gives logical for the same state.
     */
    public String getStartBoundaryControlMemberIdentifierType()
    {
        return _getBoundaryPointControlMemberIdentifierType(true);
    }

    public String getEndBoundaryControlMemberIdentifierType()
    {
        return _getBoundaryPointControlMemberIdentifierType(false);
    }

    /**
     * For relative N periods only one boundary is controlled per shift: a forward shift takes the
     * start from the forward reference point, and a backward shift takes the end from the
     * backwards reference point. The opposite boundary, an unknown direction, a blank stored type
     * and any other condition type all fall back to MEMBER_TYPE_LOGICAL.
     */
    private String _getBoundaryPointControlMemberIdentifierType(boolean aIsStart)
    {
        // This value is automatically determined from the different
        // variations of time series conditions.
        // Determine whether the start or end point controls the visibility
        String conditionType = getConditionType();
        if (CT_RELATIVE_N_PERIODS.equals(conditionType))
        {
            // Calling the getter builds the form if it is absent; its reference points are created
            // with the logical default, so an untouched form yields logical.
            RelativeNPeriodsForm form = getRelativeNPeriodsForm();
            String shiftDirection = form.getShiftDirection();
            // For a forward shift with the end requested, control reaches the else-if below, fails
            // its direction test and falls through to logical.
            if (RelativeNPeriodsForm.SHIFT_DIRECTION_FORWARD.equals(shiftDirection)
                    && aIsStart)
            {
                String memberIdentifierType = form.getShiftForwardFromMemberIdentifierType(); 
                if (!CommonUtils.isEmptyOrWhiteSpace(memberIdentifierType))
                {
                    return memberIdentifierType;
                }
            }
            else 
            if (RelativeNPeriodsForm.SHIFT_DIRECTION_BACKWARDS.equals(shiftDirection) 
                    && !aIsStart)
            {
                String memberIdentifierType = form.getShiftBackwardsFromMemberIdentifierType(); 
                if (!CommonUtils.isEmptyOrWhiteSpace(memberIdentifierType))
                {
                    return memberIdentifierType;
                }
            }

        }
        else if (CT_PERIOD_RANGE.equals(conditionType))
        {
            PeriodRangeForm form = getPeriodRangeForm();
            // Both range boundaries default to logical through PeriodBoundaryValueForm, so a blank
            // type here can only come from a setter storing one.
            String memberIdentifierType = aIsStart ? form.getStartMemberIdentifierType() : form.getEndMemberIdentifierType();
            if (!CommonUtils.isEmptyOrWhiteSpace(memberIdentifierType))
            {
                return memberIdentifierType;
            }
        }
        return PeriodBoundaryValueForm.MEMBER_TYPE_LOGICAL;
    }

    public String getStartBoundaryControlMemberIdentifier()
    {
        return _getBoundaryPointControlMemberIdentifier(true);
    }

    public String getEndBoundaryControlMemberIdentifier()
    {
        return _getBoundaryPointControlMemberIdentifier(false);
    }

    /**
     * Follows the same branches as the type lookup above, but returns the identifier from the same
     * reference point or boundary. Blank identifiers fall through to null.
     */
    private String _getBoundaryPointControlMemberIdentifier(boolean aIsStart)
    {
        // This value is automatically determined from the different
        // variations of time series conditions.
        // Determine whether the start or end point controls the visibility
        String conditionType = getConditionType();
        if (CT_RELATIVE_N_PERIODS.equals(conditionType))
        {
            RelativeNPeriodsForm form = getRelativeNPeriodsForm();
            String shiftDirection = form.getShiftDirection();
            if (RelativeNPeriodsForm.SHIFT_DIRECTION_FORWARD.equals(shiftDirection)
                    && aIsStart)
            {
                // The identifier is returned whatever the reference point's type is; this method
                // never consults the member identifier type.
                String memberIdentifier = form.getShiftForwardFromMemberIdentifier(); 
                if (!CommonUtils.isEmptyOrWhiteSpace(memberIdentifier))
                {
                    return memberIdentifier;
                }
            }
            else 
            if (RelativeNPeriodsForm.SHIFT_DIRECTION_BACKWARDS.equals(shiftDirection) 
                    && !aIsStart)
            {
                String memberIdentifier = form.getShiftBackwardsFromMemberIdentifier(); 
                if (!CommonUtils.isEmptyOrWhiteSpace(memberIdentifier))
                {
                    return memberIdentifier;
                }
            }

        }
        else if (CT_PERIOD_RANGE.equals(conditionType))
        {
            PeriodRangeForm form = getPeriodRangeForm();
            // Here too the explicit identifier is returned even when the matching boundary type is
            // logical, so callers that care must check the type lookup as well.
            String memberIdentifier = aIsStart ? form.getExplicitStartMemberIdentifier() : form.getExplicitEndMemberIdentifier();
            if (!CommonUtils.isEmptyOrWhiteSpace(memberIdentifier))
            {
                return memberIdentifier;
            }
        }
        return null;
    }

    /**
     * Only nested forms that already exist are reset; the condition type, period level identifier
     * and validator keep their values. After a reset, a built relative N periods form holds a null
     * multiplier, so its validation reports the multiplier key until a value is set again.
     */
    public void reset()
    {
        if (_relativeNPeriodsForm != null)
        {
            _relativeNPeriodsForm.reset();
        }
        if (_parallelPeriodsForm != null)
        {
            _parallelPeriodsForm.reset();
        }
        if (_periodRangeForm != null)
        {
            _periodRangeForm.reset();
        }
    }

    public FieldTypeValidatorInterface getFieldTypeValidator()
    {
        return _fieldTypeValidator;
    }

    public void setFieldTypeValidator(FieldTypeValidatorInterface aFieldTypeValidator)
    {
        _fieldTypeValidator = aFieldTypeValidator;
    }

    /**
     * Returns at most one message; null means either every check passed or the condition type has
     * no checks.
     */
    public ActionMessage validate()
    {
        // Get the condition type
        String conditionType = getConditionType();
        if (CT_RELATIVE_N_PERIODS.equals(conditionType))
        {
            return _validateNPeriodsCondition();
        }
        if (CT_PERIOD_RANGE.equals(conditionType))
        {
            return _validatePeriodRangeCondition();
        }        
        return null;
    }

    private ActionMessage _validateNPeriodsCondition()
    {
        String aInvalidMsgKey = null;
        // The period level is checked first, so with both the level and the multiplier blank only
        // the no-period-type key is reported.
        if (CommonUtils.isEmptyOrWhiteSpace(getPeriodTypeLevelIdentifier()))
        {
            aInvalidMsgKey = _VALIDATION_MSG_KEY_NO_PERIOD_TYPE;
            ActionMessage errorMessage = new ActionMessage(aInvalidMsgKey);
            return errorMessage;
        }

        RelativeNPeriodsForm form = getRelativeNPeriodsForm();
        String aPeriodMultiplier = form.getPeriodMultiplier();
        // A new form holds "1" here, but after reset the value is null and fails this check.
        if (CommonUtils.isEmptyOrWhiteSpace(aPeriodMultiplier))
        {
            aInvalidMsgKey = _VALIDATION_MSG_KEY_N_PERIODS_MULTIPLIER_INVALID;
            ActionMessage errorMessage = new ActionMessage(aInvalidMsgKey);
            return errorMessage;
        }

        // Validate that the period multiplier is at least 1
        FieldTypeValidatorInterface fieldTypeValidator = getFieldTypeValidator();
        if (fieldTypeValidator != null)
        {
            try
            {
                // Example: "0" or "-2" parses to a number below 1 and is rejected, while "3"
                // passes; text the validator cannot parse throws ParseException and gets the same
                // multiplier key.
                int multiplier = fieldTypeValidator.parseInt(aPeriodMultiplier);
                if (multiplier < 1)
                {
                    aInvalidMsgKey = _VALIDATION_MSG_KEY_N_PERIODS_MULTIPLIER_INVALID;
                    ActionMessage errorMessage = new ActionMessage(aInvalidMsgKey);
                    return errorMessage;
                }
            }
            catch (ParseException p)
            {
                aInvalidMsgKey = _VALIDATION_MSG_KEY_N_PERIODS_MULTIPLIER_INVALID;
                ActionMessage errorMessage = new ActionMessage(aInvalidMsgKey);
                return errorMessage;
            }
        }

        // Validate that the start and end points are appropriately defined
        if (form.isExplicitMemberIdentifierForShiftDirection()
                && CommonUtils.isEmptyOrWhiteSpace(form.getMemberIdentifierForShiftDirection()))
        {
            // Only the reference point for the current direction is checked. A forward shift with
            // an explicit type and a blank identifier maps to the start key, and a backward shift
            // maps to the end key, matching the boundary each direction controls in the lookups
            // above.
            if (form.isShiftForward())
            {
                aInvalidMsgKey = _VALIDATION_MSG_KEY_N_PERIODS_START_PERIOD_INVALID;
            }
            else // shift backwards
            {
                aInvalidMsgKey = _VALIDATION_MSG_KEY_N_PERIODS_END_PERIOD_INVALID;
            }
            ActionMessage errorMessage = new ActionMessage(aInvalidMsgKey);
            return errorMessage;            
        }
        
        // All the tests have been completed with no errors found
        return null;
    }

    private ActionMessage _validatePeriodRangeCondition()
    {
        String aInvalidMsgKey = null;
        if (CommonUtils.isEmptyOrWhiteSpace(getPeriodTypeLevelIdentifier()))
        {
            aInvalidMsgKey = _VALIDATION_MSG_KEY_NO_PERIOD_TYPE;
            ActionMessage errorMessage = new ActionMessage(aInvalidMsgKey);
            return errorMessage;
        }

        // The start is checked before the end, so when both are explicit and blank only the start
        // key is returned; a logical boundary passes whatever its identifier holds.
        PeriodRangeForm form = getPeriodRangeForm();
        // Check the start and end explicit periods
        if (form.isExplicitStartMember()
                && CommonUtils.isEmptyOrWhiteSpace(form.getExplicitStartMemberIdentifier()))
        {
            aInvalidMsgKey = _VALIDATION_MSG_KEY_PERIOD_RANGE_START_PERIOD_INVALID;
            ActionMessage errorMessage = new ActionMessage(aInvalidMsgKey);
            return errorMessage;
        }

        if (form.isExplicitEndMember()
                && CommonUtils.isEmptyOrWhiteSpace(form.getExplicitEndMemberIdentifier()))
        {
            aInvalidMsgKey = _VALIDATION_MSG_KEY_PERIOD_RANGE_END_PERIOD_INVALID;
            ActionMessage errorMessage = new ActionMessage(aInvalidMsgKey);
            return errorMessage;
        }
        
        // All the tests have been completed with no errors found
        return null;
    }    
}
