package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterFormattingHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.section.RelationalFilterManager;
import com.ralnoro.apps.citation.model.prompts.DatePromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.model.prompts.TextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimePromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimestampPromptInterface;
import com.ralnoro.apps.citation.model.prompts.iq.DynamicValueGenerationSettings;
import com.ralnoro.apps.citation.model.prompts.iq.IQBasedPromptFactory;
import com.ralnoro.apps.citation.model.prompts.iq.IQPromptInterface;
import com.ralnoro.apps.citation.model.prompts.iq.IQPromptUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.FormatRules;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.IsMissingConditionHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.DateValueForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.PeriodType;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.TimeConditionFormProcessor;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormProcessorInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessor;
import com.ralnoro.apps.citation.view.beans.filterrank.section.WorkingFilter;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.util.Strings;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.struts.util.LabelValueBean;

/**
 * Handler class for {@link EditFilterForm}.
 */
public class EditFilterFormProcessor extends BaseRelationalFilterFormProcessor
        implements CustomFilterFormProcessorInterface {

    /**
     * The constructor is private, so this is the only instance. No state is kept in fields; the
     * form and session travel as arguments.
     */
    static final EditFilterFormProcessor INSTANCE = new EditFilterFormProcessor();

    private EditFilterFormProcessor() {}

    public ExpressionInterface buildFilterExpression(CustomFilterFormInterface form, SessionScopeManager session)
    throws FilterRankException {
        return _buildFilterExpression((EditFilterForm) form, session);
    }

    private ExpressionInterface _buildFilterExpression(EditFilterForm form, SessionScopeManager session)
    throws FilterRankException {
        ExpressionInterface result = null;
        String expressionClass = form.getExpressionClassId();
        // An unrecognised expression class, including null, yields a null expression rather than
        // an error.
        if ("EXPR_CLASS_IN".equals(expressionClass))
            result = _buildRelationalInExpression(form, session);
        else if ("EXPR_CLASS_CONTAINS".equals(expressionClass))
            result = _buildRelationalContainsExpression(form, session);
        else if ("EXPR_CLASS_LIKE".equals(expressionClass))
            result = _buildRelationalLikeExpression(form, session);
        else if ("EXPR_CLASS_COMPARISON".equals(expressionClass))
            result = _buildRelationalComparisonExpression(form, session);
        else if ("EXPR_CLASS_BETWEEN".equals(expressionClass))
            result = _buildRelationalBetweenExpression(form, session);
        else if ("EXPR_CLASS_MISSING".equals(expressionClass))
            result = _buildRelationalMissingExpression(form, session);
        return result;
    }

    /**
     * Builds a single comparison. The right side is chosen in this order: a prompt, an explicit
     * date for unformatted date/time items, a numeric constant, or exactly one selected value. The
     * result is never negated here.
     */
    private ExpressionInterface _buildRelationalComparisonExpression(EditFilterForm form, SessionScopeManager session)
    throws FilterRankException {
        // filtered data item
        DataItem fdi = form.getFilteredDataItemBean().getDataItem();
        // operator and leftExp
        boolean negated = false;
        String operator = form.getOperator();
        ComparisonOperator co = EditFilterForm.getComparisonOperator(operator);
        // An operator with no ComparisonOperator mapping is rejected before anything is built.
        if (co == null) {
            L10N bundle = getResourceBundle(session);
            throw new FilterRankException(FilterRankException.CREATE,
                    bundle.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", operator));
        }
        boolean formattedDataItemComparison = form.isFormattedComparison();
        ExpressionInterface leftExp = null;
        ExpressionInterface rightExp = null;
        // Built before the right side because the constants below take their expression type from
        // it.
        leftExp = buildDataItemExpression(fdi, formattedDataItemComparison);
        // rightExp
        if (form.isPrompted()) {
            // construct prompted value
            IQPromptInterface iqpi = buildRelationalUserEnteredPrompt(fdi, form, false);
            form.setPromptId(iqpi.getIQPrompt().getIntraModelID());
            rightExp = iqpi.getIQPrompt();
        } else if (!formattedDataItemComparison && DataItemBean.isDateOrTime(fdi)) {
            // construct date constant for comparison
            SessionScopeManager ssm = form.getSessionScopeManager();
            // Only unformatted comparisons on date or time items use an explicit date constant. It
            // is built in the session locale and the filter time zone.
            rightExp = createConstantDateExpression(form.getDateValue().getExplicitDate(),
                                                    ssm.getLocale(),
                                                    FilterRankUtil.getTimeZone());
        } else if (DataItemBean.isNumeric(fdi)) {
            String value = form.getValue();
            // Unformatted numeric input is parsed as the user typed it and rewritten in the form
            // the native condition expects. Any failure here, not only a parse error, surfaces as
            // the numeric-value message.
            if (!formattedDataItemComparison) {
                double dval = 0.0d;
                try {
                    dval = form.parseUserEnteredNumericValue(value);
                    value = form.formatNumericValueForNativeCondition(dval);
                } catch (Exception ex) {
                    throw new FilterRankException(FilterRankException.INVALID_FILTER_VALUE,
                                    getResourceBundle(session)
                                    .getString("wrs.view.beans.rankfilter.validateComparisonValueConstantIsNumeric.txt"));
                }
            }
            rightExp = RelationalFilterExpressionFactory.newConstantExpression(value, leftExp.getExpressionType());
        } else {
            // set based on the selected comparison value
            List values = formattedDataItemComparison?
                          form.getSelectedFormattedValuesAsList() :
                          form.getSelectedUnformattedValuesAsList();
            // Exactly one selected value is required; none and several both raise the no-values
            // message.
            if (values.size() != 1) {
                throw new FilterRankException(FilterRankException.CREATE,
                                getResourceBundle(session)
                                .getString("wrs.view.beans.rankfilter.validateNoFilterValuesSelected.txt"));
            }
            rightExp = RelationalFilterExpressionFactory.newConstantExpression((String)values.get(0),
                                leftExp.getExpressionType());
        }
        BusinessModel model = fdi.getBusinessModel();
        // upcase the expressions as needed
        if (isUpcaseTransformationOK(leftExp, model, form)) {
            // Both sides are transformed together so the comparison stays like for like.
            leftExp = FilterRankUtil.toUpcaseExpression(leftExp, model);
            rightExp = FilterRankUtil.toUpcaseExpression(rightExp, model);
        }
        // strip the expressions as needed
        if (isStripTransformationOK(leftExp, model, form)) {
            // This check sees the left side after any upcasing, so the strip wraps the upcased
            // expressions.
            leftExp = FilterRankUtil.toStripExpression(leftExp, model);
            rightExp = FilterRankUtil.toStripExpression(rightExp, model);
        }
        // we now have done the best we can, so package expressions up and
        // ship together...
        return RelationalFilterExpressionFactory.newComparisonExpression(leftExp,
                                                                         co,
                                                                         rightExp,
                                                                         negated);
    }

    /**
     * Builds an IN condition. A prompt becomes the single right-hand entry; otherwise each
     * selected value becomes a constant.
     */
    private ExpressionInterface _buildRelationalInExpression(EditFilterForm form, SessionScopeManager session)
    throws FilterRankException {
        // filtered data item
        DataItem fdi = form.getFilteredDataItemBean().getDataItem();
        // operator and leftExp
        String operator = form.getOperator();
        boolean negated = false;
        // NOT_EQUAL is accepted only when the form allows negating the in-list. Otherwise anything
        // but OPERATOR_EQUAL, including NOT_EQUAL, is rejected.
        if (form.isInListFilterNegationAllowed() &&
            "OPERATOR_NOT_EQUAL".equals(operator))
            negated = true;
        else if (!"OPERATOR_EQUAL".equals(operator)) {
            L10N bundle = getResourceBundle(session);
            throw new FilterRankException(FilterRankException.CREATE,
                    bundle.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", operator));
        }
        boolean formattedDataItemComparison = form.isFormattedComparison();
        ExpressionInterface leftExp = null;
        List rightExps = null;
        leftExp = buildDataItemExpression(fdi, formattedDataItemComparison);
        // rightExps
        if (form.isPrompted()) {
            IQPromptInterface iqpi = null;
            // Only manual-entry prompts honour the multiple-values setting here; every other
            // prompt type is built as a selection prompt.
            if ("PROMPT_TYPE_MANUAL_ENTRY".equals(form.getPromptType())) {
                // construct prompted value
                iqpi = buildRelationalUserEnteredPrompt(fdi, form, form.getAllowMultiplePromptValues());
            } else
                iqpi = buildRelationalSelectValuesPrompt(fdi, form, session);
            form.setPromptId(iqpi.getIQPrompt().getIntraModelID());
            // capture as the one thing in our collection
            rightExps = new ArrayList(1);
            rightExps.add(iqpi.getIQPrompt());
        } else {
            // set based on the selected comparisons
            // value. Toss all values in a vector -- we will
            // let the model object coalesce multiple values of
            // the same type into a constant list (using IN) if
            // needed
            java.util.List values = form.isFormattedComparison() ?
                                    form.getSelectedFormattedValuesAsList()  :
                                    form.getSelectedUnformattedValuesAsList();
            // At least one selected value is needed, and each becomes a constant of the data
            // item's expression type.
            if (values.size() < 1) {
                L10N bundle = getResourceBundle(session);
                throw new FilterRankException(FilterRankException.CREATE,
                            bundle.getString("wrs.view.beans.rankfilter.validateNoFilterValuesSelected.txt"));
            }
            rightExps = new ArrayList(values.size());
            Iterator iter = values.iterator();
            while (iter.hasNext())
                rightExps.add(RelationalFilterExpressionFactory.newConstantExpression((String) iter.next(),
                                    leftExp.getExpressionType()));
        }
        BusinessModel model = fdi.getBusinessModel();
        // upcase the expressions as needed
        if (isUpcaseTransformationOK(leftExp, model, form)) {
            leftExp = FilterRankUtil.toUpcaseExpression(leftExp, model);
            rightExps = FilterRankUtil.toUpcaseExpressions(rightExps, model);
        }
        // strip the expressions as needed
        if (isStripTransformationOK(leftExp, model, form)) {
            leftExp = FilterRankUtil.toStripExpression(leftExp, model);
            rightExps = FilterRankUtil.toStripExpressions(rightExps, model);
        }
        // we now have done the best we can, so package expressions up and
        // ship together...
        return RelationalFilterExpressionFactory.newInExpression(leftExp, rightExps, negated);
    }

    /**
     * Builds "is missing" as an OR of a null test and an equality test against the '.'
     * placeholder. NOT_MISSING negates that compound rather than each term.
     */
    private ExpressionInterface _buildRelationalMissingExpression(EditFilterForm form, SessionScopeManager session) {
        // filtered data item
        DataItem fdi = form.getFilteredDataItemBean().getDataItem();
        // Any other operator, including null, yields the plain missing test.
        boolean negated = "NOT_MISSING".equals(form.getOperator());
        // leftExp
        ExpressionInterface leftExp = buildDataItemExpression(fdi, false);
        // The data item is always read unformatted here, whatever the form's formatted-comparison
        // setting. The '.' constant gets type 3 only when the data item expression is type 3;
        // every other type gets 11.
        int expressionType = (leftExp.getExpressionType() == 3) ? 3 : 11;
        ConstantExpression ce = RelationalFilterExpressionFactory.newConstantExpression(".",
                                                                                        expressionType);
        ExpressionInterface comparison = null;
        comparison = RelationalFilterExpressionFactory.newComparisonExpression(leftExp,
                                                                               ComparisonOperator.COMPARE_EQ,
                                                                               ce,
                                                                               false);
        // A missing value may show up either as null or as the '.' placeholder,
        // so the condition tests for either one.
        SimpleConditionalExpression_TestForNull testNull = new SimpleConditionalExpression_TestForNull();
        testNull.setWhatToCompare(leftExp);
        List terms = new ArrayList(2);
        terms.add(testNull);
        terms.add(comparison);
        // Negation wraps the whole OR, so NOT_MISSING keeps only values that are neither null nor
        // '.'.
        ExpressionInterface construct = RelationalFilterExpressionFactory
                        .newCompoundExpression(terms, ConditionalRelationType.OR, negated);
        return construct;
    }

    /**
     * Builds a CONTAINS condition from a prompt or from the user-defined values.
     */
    private ExpressionInterface _buildRelationalContainsExpression(EditFilterForm form, SessionScopeManager session)
    throws FilterRankException {
        // Filtered data item
        DataItem fdi = form.getFilteredDataItemBean().getDataItem();
        // operator and leftExp
        String operator = form.getOperator();
        boolean negated = false;
        // This builder accepts only the lower-case names 'contains' and 'notcontains'.
        if ("notcontains".equals(operator))
            negated = true;
        else if (!"contains".equals(operator)) {
            L10N bundle = getResourceBundle(session);
            throw new FilterRankException(FilterRankException.CREATE,
                    bundle.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", operator));
        }

        ExpressionInterface leftExp = null;
        List rightExps = null;
        leftExp = buildDataItemExpression(fdi, form.isFormattedComparison());

        // rightExps
        if (form.isPrompted()) {
            rightExps = new ArrayList(1);
            // construct prompted value
            IQPromptInterface iqpi = buildRelationalUserEnteredPrompt(fdi, form, false);
            form.setPromptId(iqpi.getIQPrompt().getIntraModelID());
            rightExps.add(iqpi.getIQPrompt());
        } else {
            // Values come from the user-defined list, not the selection lists, and at least one is
            // required.
            java.util.List userDefinedValues = form.getUserDefinedValuesAsList();
            int nValues = userDefinedValues.size();
            if (nValues <= 0) {
                L10N bundle = getResourceBundle(session);
                throw new FilterRankException(FilterRankException.CREATE,
                        bundle.getString("wrs.view.beans.rankfilter.validateNoFilterValuesEntered.txt"));
            }
            rightExps = new ArrayList(nValues);
            Iterator iter = userDefinedValues.iterator();
            while (iter.hasNext()) {
                rightExps.add(RelationalFilterExpressionFactory.newConstantExpression((String) iter.next(),
                                    leftExp.getExpressionType()));
            }
        }
        BusinessModel model = fdi.getBusinessModel();

        // upcase the expressions as needed
        if (isUpcaseTransformationOK(leftExp, model, form)) {
            leftExp = FilterRankUtil.toUpcaseExpression(leftExp, model);
            rightExps = FilterRankUtil.toUpcaseExpressions(rightExps, model);
        }
        // strip the expressions as needed
        if (isStripTransformationOK(leftExp, model, form)) {
            leftExp = FilterRankUtil.toStripExpression(leftExp, model);
            rightExps = FilterRankUtil.toStripExpressions(rightExps, model);
        }
        // we now have done the best we can, so package expressions up and
        // ship together...
        return RelationalFilterExpressionFactory.newContainsExpression(model,
                                                                       leftExp,
                                                                       rightExps,
                                                                       negated);
    }

    /**
     * Builds a LIKE condition from a prompt or from the user-defined values, using the same
     * operator and value rules as CONTAINS.
     */
    private ExpressionInterface _buildRelationalLikeExpression(EditFilterForm form, SessionScopeManager session)
    throws FilterRankException {
        // Filtered data item
        DataItem fdi = form.getFilteredDataItemBean().getDataItem();
        // operator and leftExp
        String operator = form.getOperator();
        boolean negated = false;
        if ("notlike".equals(operator))
            negated = true;
        else if (!"like".equals(operator))
            throw new FilterRankException(FilterRankException.CREATE,
                    getResourceBundle(session).processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", operator));
        ExpressionInterface leftExp = null;
        List rightExps = null;
        leftExp = buildDataItemExpression(fdi, form.isFormattedComparison());
        // rightExps
        if (form.isPrompted()) {
            rightExps = new ArrayList(1);
            // construct prompted value
            IQPromptInterface iqpi = buildRelationalUserEnteredPrompt(fdi, form, false);
            // Change hint for like/not like filters on prompts
            if (iqpi instanceof TextPromptInterface) {
                // Only text prompts get the like-specific hint. A failure to set it, including a
                // missing bundle, is ignored so the prompt is still built.
                TextPromptInterface tpi = (TextPromptInterface) iqpi;
                try {
                    L10N bundle = getResourceBundle(session);
                    tpi.setHint(bundle.getString("filter.custom.likeFilter.hint.txt"));
                } catch (PromptException e) {
                    // just ignore if this fails
                } catch (NullPointerException e) {
                    // if bundle is null
                }
            }
            form.setPromptId(iqpi.getIQPrompt().getIntraModelID());
            rightExps.add(iqpi.getIQPrompt());
        } else {
            java.util.List userDefinedValues = form.getUserDefinedValuesAsList();
            int nValues = userDefinedValues.size();
            if (nValues <= 0)
                throw new FilterRankException(FilterRankException.CREATE,
                        getResourceBundle(session).getString("wrs.view.beans.rankfilter.validateNoFilterValuesEntered.txt"));
            rightExps = new ArrayList(nValues);
            Iterator iter = userDefinedValues.iterator();
            while (iter.hasNext()) {
                rightExps.add(RelationalFilterExpressionFactory.newConstantExpression((String) iter.next(),
                                                                                      leftExp.getExpressionType()));
            }
        }
        BusinessModel model = fdi.getBusinessModel();
        // upcase the expressions as needed
        if (isUpcaseTransformationOK(leftExp, model, form)) {
            leftExp = FilterRankUtil.toUpcaseExpression(leftExp, model);
            rightExps = FilterRankUtil.toUpcaseExpressions(rightExps, model);
        }
        // strip the expressions as needed
        if (isStripTransformationOK(leftExp, model, form)) {
            leftExp = FilterRankUtil.toStripExpression(leftExp, model);
            rightExps = FilterRankUtil.toStripExpressions(rightExps, model);
        }
        // we now have done the best we can, so package expressions up and
        // ship together...
        return RelationalFilterExpressionFactory.newLikeExpression(leftExp,
                                                                   rightExps,
                                                                   negated);
      }

    /**
     * Builds a BETWEEN condition. Each bound comes from its own prompt, an explicit date, a
     * selection, or typed values.
     */
    private ExpressionInterface _buildRelationalBetweenExpression(EditFilterForm form, SessionScopeManager session)
    throws FilterRankException {
        // Filtered data item
        DataItem fdi = form.getFilteredDataItemBean().getDataItem();
        // operator and leftExp
        String operator = form.getOperator();
        boolean negated = false;
        if ("OPERATOR_NOT_BETWEEN".equals(operator))
            negated = true;
        else if (!"OPERATOR_BETWEEN".equals(operator)) {
            L10N bundle = getResourceBundle(session);
            throw new FilterRankException(FilterRankException.CREATE,
                        bundle.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", operator));
        }
        boolean formattedDataItemComparison = form.isFormattedComparison();
        ExpressionInterface leftExp = null;
        ExpressionInterface minExp = null;
        ExpressionInterface maxExp = null;
        leftExp = buildDataItemExpression(fdi, formattedDataItemComparison);
        // min, max
        if (form.isPrompted()) {
            // construct prompted values
            IQPromptInterface iqpiMin = null;
            IQPromptInterface iqpiMax = null;
            if ("PROMPT_TYPE_MANUAL_ENTRY".equals(form.getPromptType())) {
                // Each side reads its own existing id, promptId for the minimum and promptIdMax
                // for the maximum, and the new ids are written back to the same fields.
                iqpiMin = newUserEnteredPrompt_Between(fdi, form, true, session, form.getPromptId());
                iqpiMax = newUserEnteredPrompt_Between(fdi, form, false, session, form.getPromptIdMax());
                minExp = iqpiMin.getIQPrompt();
                maxExp = iqpiMax.getIQPrompt();
                form.setPromptId(iqpiMin.getIQPrompt().getIntraModelID());
                form.setPromptIdMax(iqpiMax.getIQPrompt().getIntraModelID());
            }
            else {
                iqpiMin = newSelectionPrompt_Between(fdi, true, form, session, form.getPromptId());
                iqpiMax = newSelectionPrompt_Between(fdi, false, form, session, form.getPromptIdMax());
                minExp = iqpiMin.getIQPrompt();
                maxExp = iqpiMax.getIQPrompt();
                form.setPromptId(iqpiMin.getIQPrompt().getIntraModelID());
                form.setPromptIdMax(iqpiMax.getIQPrompt().getIntraModelID());
            }
        } else if (!formattedDataItemComparison && DataItemBean.isDateOrTime(fdi)) {
                Locale loc = form.getSessionScopeManager().getLocale();
                TimeZone tz = FilterRankUtil.getTimeZone();
                minExp = createConstantDateExpression(form.getStartDate().getExplicitDate(), loc, tz);
                maxExp = createConstantDateExpression(form.getEndDate().getExplicitDate(), loc, tz);
        } else if (!form.isUserEntered()) {
                // Non-typed bounds come from the selection lists; the formatted picks replace the
                // unformatted ones when the comparison is formatted.
                int type = leftExp.getExpressionType();
                String minval = form.getSelectedUnformattedMinValue();
                String maxval = form.getSelectedUnformattedMaxValue();
                if (formattedDataItemComparison) {
                    minval = form.getSelectedFormattedMinValue();
                    maxval = form.getSelectedFormattedMaxValue();
                }
                minExp = RelationalFilterExpressionFactory.newConstantExpression(minval, type);
                maxExp = RelationalFilterExpressionFactory.newConstantExpression(maxval, type);
            } else {
                String minval = form.getMinValue();
                String maxval = form.getMaxValue();
                // Both bounds are parsed before either is rewritten. A bad minimum or maximum
                // raises the numeric-value message before either value is used.
                if (DataItemBean.isNumeric(fdi) && !formattedDataItemComparison) {
                    try {
                        double minDouble = form.parseUserEnteredNumericValue(minval);
                        double maxDouble = form.parseUserEnteredNumericValue(maxval);
                        minval = form.formatNumericValueForNativeCondition(minDouble);
                        maxval = form.formatNumericValueForNativeCondition(maxDouble);
                    } catch (Exception ex) {
                        throw new FilterRankException(FilterRankException.INVALID_FILTER_VALUE,
                                        getResourceBundle(session).getString("wrs.view.beans.rankfilter.validateComparisonValueConstantIsNumeric.txt"));
                    }
                }
                int type = leftExp.getExpressionType();
                minExp = RelationalFilterExpressionFactory.newConstantExpression(minval, type);
                maxExp = RelationalFilterExpressionFactory.newConstantExpression(maxval, type);
        }
        BusinessModel model = fdi.getBusinessModel();

        // upcase the expressions as needed
        if (isUpcaseTransformationOK(leftExp, model, form)) {
            leftExp = FilterRankUtil.toUpcaseExpression(leftExp, model);
            minExp = FilterRankUtil.toUpcaseExpression(minExp, model);
            maxExp = FilterRankUtil.toUpcaseExpression(maxExp, model);
        }
        // strip the expressions as needed
        if (isStripTransformationOK(leftExp, model, form)) {
            leftExp = FilterRankUtil.toStripExpression(leftExp, model);
            minExp = FilterRankUtil.toStripExpression(minExp, model);
            maxExp = FilterRankUtil.toStripExpression(maxExp, model);
          }
        // we now have done the best we can, so package expressions up and
        // ship together...
        return RelationalFilterExpressionFactory.newBetweenExpression(leftExp, minExp, maxExp, negated);
    }

    /**
     * Given a date expression, we construct a constant expression using the requested
     * properties.
     *
     * @param dfb the field bean describing the date to construct the expression for.
     * @param loc the locale to use
     * @param tz the time zone to use
     *
     * @return an expression to use as a comparison
     *
     * @throws FilterRankException
     */
    private static ExpressionInterface createConstantDateExpression(DateTimeFieldForm dfb, Locale loc, TimeZone tz) throws FilterRankException {
        ExpressionInterface leftExp = null;
        // The date that we are generating the expression for
        Date dValue = null;
        try {
            dValue = dfb.createDate(loc, tz);
            leftExp = RelationalFilterExpressionFactory.newConstantDateExpression(dValue);
        } catch (java.text.ParseException pe) {
            // A field that cannot be made into a date is reported as a FilterRankException
            // wrapping the parse error.
            throw new FilterRankException(FilterRankException.CREATE, pe);
        }
        return leftExp;
    }

    /**
     * Construct a prompt for user entered data for a condition that can do
     * relational comparisons.
     *
     * @param fdi data item to construct the prompt for. Used to set up the type and such.
     * @param form the form that describes the user controls for the prompt
     * @param multiple whether multiple values are allowed
     *
     * @return an IQ prompt, either text-oriented or numeric
     * @throws FilterRankException
     */
    private static IQPromptInterface buildRelationalUserEnteredPrompt(DataItem fdi,
                                                                      EditFilterForm form,
                                                                      boolean multiple)
    throws FilterRankException {
        try {
            // get the session scope manager to help us with dates
            SessionScopeManager ssm = form.getSessionScopeManager();
            IQPromptInterface result = IQBasedPromptFactory.newPrompt(fdi,
              form.isFormattedComparison(),
              ssm,
              form.getPromptId());
            // An empty or whitespace-only prompt label falls back to the filter name.
            result.setLabel(CommonUtils.isEmptyOrWhiteSpace(form.getPromptLabel())?
                            form.getName() : form.getPromptLabel());
            result.setDetails(form.getTypeInPromptMessage());
            // unlimited responses when multiple values are allowed, otherwise just one
            if (multiple) {
                result.setMaximumResponses(-1);
            } else {
                result.setMaximumResponses(1);
            }
            // A type-in prompt never offers the 'All' value.
            IQPromptUtil.setAllValueInPromptValueList(result.getIQPrompt(), false);
            setRequiredFlag(result, form.getPromptRequired());
            // set default response
            String defaultValue = null;
            if (DataItemBean.isDateOrTime(fdi) && !form.isFormattedComparison()) {
                DateTimeFieldForm dateField = form.getPromptDateDefaultValue();
                // A date default is set only when at least one relevant date field is filled in.
                if (!dateField.isAllRelevantFieldsEmpty()) {
                    try {
                        Date dfbDate = dateField.createDate(ssm.getLocale(), FilterRankUtil.getTimeZone());
                        // The default is written with the prompt's own date, time or timestamp
                        // format, the same formats used to parse it back when the filter is
                        // reopened.
                        defaultValue = getFormattedDateTimeValue(dfbDate, result, ssm);
                    } catch (ParseException e) {
                        throw new FilterRankException(FilterRankException.GENERAL,
                            e);
                    }
                }
            } else if (DataItemBean.isNumeric(fdi) && !form.isFormattedComparison()) {
                defaultValue = form.getNumericPromptValue();
            } else {
                defaultValue = form.getDefaultPromptValue();
            }
            String[] defaultValues = CommonUtils.EMPTY_STRING_ARRAY;
            // A null or empty default gives an empty default list, never a list holding an empty
            // string.
            if (CommonUtils.isNotEmpty(defaultValue)) {
                defaultValues = new String[]{defaultValue};
            }
            result.setDefaultResponses(defaultValues);
            result.commitOutstandingChanges();
            return result;
        }
        catch (PromptException pe) {
            throw new FilterRankException(FilterRankException.GENERAL,
                pe);
        }
    }

    /**
     * Captures the notion that we need a selection prompt for a relational operator.
     *
     * @param fdi the data item that we want to provide a selection prompt for.
     * @param form the form that describes the user controls for the prompt
     *
     * @return the value list prompt, set up to drive the filter value.
     * @throws FilterRankException
     */
    private IQPromptInterface buildRelationalSelectValuesPrompt(DataItem fdi,
                                                                EditFilterForm form,
                                                                SessionScopeManager session)
    throws FilterRankException {
        try {
            IQPromptInterface result = IQBasedPromptFactory.newPrompt(fdi,
                form.isFormattedComparison(),
                form.getSessionScopeManager(),
                form.getPromptId());
            result.setLabel(CommonUtils.isEmptyOrWhiteSpace(form.getPromptLabel()) ?
                            form.getName() : form.getPromptLabel());
            if (form.getAllowMultiplePromptValues()) {
                result.setMaximumResponses(-1);
            } else {
                result.setMaximumResponses(1);
            }
            setRequiredFlag(result, form.getPromptRequired());
            IQPromptUtil.setAllValueInPromptValueList(result.getIQPrompt(), form.getIncludeAllValue());
            result.setDetails(form.getSelectPromptMessage());
            // set up static or dynamic values
            String promptType = form.getPromptType();
            if ("PROMPT_TYPE_DYNAMIC_SELECTION".equals(promptType)) {
                String[] values = useAllValueAsDefaultIfChecked(
                                      form.getDefaultDynamicPromptValues(),
                                      form.getAllIsDefaultValue());
                // A default list holding only empty strings is replaced by an empty list.
                if (isArrayEmptyOrAllZeroLengthStrings(values))
                    values = CommonUtils.EMPTY_STRING_ARRAY;
                result.setDefaultResponses(values);
                DynamicValueGenerationSettings vgs = new DynamicValueGenerationSettings();
                vgs.setValueGenerationDataItem(fdi);
                // Value type 1 goes with a formatted comparison and 0 with an unformatted one.
                int valueType = 0;
                if (form.isFormattedComparison()) {
                    valueType = 1;
                } else {
                    valueType = 0;
                }
                vgs.setValueType(valueType);
                result.applyDynamicValueGenerationSettings(vgs);
            } else {
                PromptValue[] candidates = getStaticSelectionPromptChoices(form, session);
                // getPromptValueCandidates returns null rather than an empty array when no values
                // were chosen and an empty list is allowed.
                if (candidates == null) candidates = new PromptValue[0];
                result.setResponseValueCandidateItems (candidates);
                // With candidates, the default is the first one, or 'All' alone when the
                // All-is-default box is checked. With no candidates, 'All' is the default only if
                // that box is checked; otherwise no default is set.
                if (!isArrayEmptyOrAllZeroLengthStrings(candidates)) {
                    String[] defaultValues = new String[]
                                  {candidates[0].getValue().toString()};
                    defaultValues = useAllValueAsDefaultIfChecked(
                                      defaultValues,
                                      form.getAllIsDefaultValue());
                    result.setDefaultResponses(defaultValues);
                }
                else if (form.getAllIsDefaultValue() == true) {
                    String[] defaultValues = new String[]
                                  {"SPECIAL_VALUE_ALL"};
                    result.setDefaultResponses(defaultValues);
                }
            }
            // all done
            result.commitOutstandingChanges();
            return result;
        } catch (PromptException pe) {
            throw new FilterRankException(FilterRankException.GENERAL,
                pe);
        }
    }

    /**
     * Promote a set of values to a prompt-compatible list of constant expressions.
     * (These expressions could later be coalesced...)
     *
     * @param values a collection of values to treat as string constants
     * @param allowEmpty whether an empty collection is acceptable; if not, an error is thrown
     * @param session the session scope manager we are using to obtain the correct locale
     *      (for the error)
     *
     * @return a set of prompt values (in an array)
     * @throws FilterRankException
     */
    private PromptValue[] getPromptValueCandidates(java.util.List values,
                                                   boolean allowEmpty,
                                                   SessionScopeManager session)
    throws FilterRankException {
        PromptValue[] result = null;
        int nVals = values.size();
        // An empty list yields null, not an empty array, unless empty is disallowed, which raises
        // the no-values message. Each value's string form serves as both label and value.
        if (nVals > 0) {
            result = new PromptValue[nVals];
            Iterator iter = values.iterator();
            PromptValue pv = null;
            String label = null;
            int index = 0;
            do {
                pv = new PromptValue();
                label = iter.next().toString();
                pv.setLabel(label);
                pv.setValue(pv.getLabel());
                result[index++] = pv;
            } while (iter.hasNext());
        } else if (!allowEmpty) {
            L10N bundle = getResourceBundle(session);
            throw new FilterRankException(FilterRankException.CREATE,
                        bundle.getString("wrs.view.beans.rankfilter.validateNoFilterValuesEntered.txt"));
        }
        return result;
    }

    /**
     * Constructs a compatible selection prompt for one side of a BETWEEN filter.
     *
     * @param fdi the data item that we want to provide a selection prompt for.
     * @param isMin whether we are driving it for the min value or max value.
     * @param form the form that describes the user controls for the prompt
     * @param session the session object that we will use to generate the localized
     *     messages for the errors
     * @param promptId the id of the prompt to construct
     *
     * @return the value list prompt, set up to drive the filter value.
     * @throws FilterRankException
     */
    private IQPromptInterface newSelectionPrompt_Between(DataItem fdi,
                                                         boolean isMin,
                                                         EditFilterForm form,
                                                         SessionScopeManager session,
                                                         String promptId)
    throws FilterRankException {
        try {
            IQPromptInterface result = IQBasedPromptFactory.newPrompt(fdi,
                form.isFormattedComparison(),
                form.getSessionScopeManager(),
                promptId);
            L10N bundle = getResourceBundle(session);
            String label = CommonUtils.isEmptyOrWhiteSpace(form.getPromptLabel()) ? form.getName() : form.getPromptLabel();
            if (isMin) {
                // Rendering the format with an empty argument leaves only its fixed wording. A
                // label that already contains that wording is used as is, so the min wording is
                // never added twice.
                if (label.indexOf(bundle.processFormat("filter.minimum.short.fmt.txt", "")) > -1)
                      result.setLabel(label);
                else
                    result.setLabel(bundle.processFormat("filter.minimum.short.fmt.txt", label));
            }
            else {
                // Same rule for the max side: the max wording is added only when the label does
                // not already contain it.
                if (label.indexOf(bundle.processFormat("filter.maximum.short.fmt.txt", "")) > -1)
                    result.setLabel(label);
                else
                    result.setLabel(bundle.processFormat("filter.maximum.short.fmt.txt", label));
            }
            result.setDetails(form.getSelectPromptMessage());
            // Each side of a BETWEEN takes exactly one response.
            result.setMaximumResponses(1);
            setRequiredFlag(result, form.getPromptRequired());
            // set up static or dynamic values
            String promptType = form.getPromptType();
            if ("PROMPT_TYPE_DYNAMIC_SELECTION".equals(promptType)) {
                // dynamic prompt
                String[] defaultValues = new String[1];
                // Set the default selections if min or max
                if (isMin) {
                    String defaultValue = form.isFormattedComparison()?
                                    form.getSelectedPromptMinValue() : form.getSelectedUnformattedPromptMinValue();
                    defaultValues[0] = defaultValue;
                }
                else {
                    String defaultValue = form.isFormattedComparison()?
                                    form.getSelectedPromptMaxValue() : form.getSelectedUnformattedPromptMaxValue();
                    defaultValues[0] = defaultValue;
                }
                // Each side of a dynamic BETWEEN prompt gets at most one default; an empty
                // selection leaves it with none.
                if (CommonUtils.isEmpty(defaultValues[0]))
                    defaultValues = CommonUtils.EMPTY_STRING_ARRAY;

                result.setDefaultResponses(defaultValues);
                DynamicValueGenerationSettings vgs = new DynamicValueGenerationSettings();
                vgs.setValueGenerationDataItem(fdi);
                int valueType = 0;
                if (form.isFormattedComparison())
                    valueType = 1;
                vgs.setValueType(valueType);
                result.applyDynamicValueGenerationSettings(vgs);
            } else {
                // static prompt
                PromptValue[] candidates = getStaticSelectionPromptChoices(form, session);
                result.setResponseValueCandidateItems (candidates);
                if (!isArrayEmptyOrAllZeroLengthStrings(candidates)) {
                    String[] defaultValues = new String[1];
                    // Set the default selections if min or max
                    if (isMin) {
                        defaultValues[0] = candidates[0].getValue().toString();
                    } else {
                        // Static defaults pair the first two candidates. For [A, B, C] the minimum
                        // defaults to A and the maximum to B; with a single candidate both sides
                        // default to A.
                        int index = candidates.length > 1 ? 1 : 0;
                        defaultValues[0] = candidates[index].getValue().toString();
                    }
                    result.setDefaultResponses(defaultValues);
                }
            }
            // all done
            result.commitOutstandingChanges();
            return result;
        } catch (PromptException pe) {
            throw new FilterRankException(FilterRankException.GENERAL, pe);
        }
    }

    /**
     * Candidates come from the formatted or unformatted selection-prompt list, whichever matches
     * the comparison kind. An empty list is allowed only when the prompt is not required.
     */
    private PromptValue[] getStaticSelectionPromptChoices(EditFilterForm form,
                                                          SessionScopeManager session)
    throws FilterRankException {
        PromptValue[] result = null;
        java.util.List values = form.isFormattedComparison() ?
                                form.getSelectionPromptSelectedFormattedValuesAsList() :
                                form.getSelectionPromptSelectedUnformattedValuesAsList();
        result = getPromptValueCandidates(values, !form.getPromptRequired(), session);
        return result;
    }

    /**
     * Determine if your array of 'things' is filled with useless zero-length strings.
     * This is lowest-common-denominator check for both PromptValues and Strings.
     *
     * @param srcArray an array to check.
     *
     * @return true if the array is empty or holds only zero-length values
     */
    private static boolean isArrayEmptyOrAllZeroLengthStrings(Object[] srcArray) {
        if (CommonUtils.isEmpty(srcArray)) return true;
        for (int i = 0; i < srcArray.length; i++)   {
            // Only String[] and PromptValue[] arrays have their elements examined; an array of any
            // other type is reported as empty whatever it holds. A PromptValue counts as empty
            // when its toString() is zero-length.
            if (srcArray instanceof String[]) {
                if (((String)srcArray[i]).length() > 0)
                    return false;
            }
            else if (srcArray instanceof PromptValue[]) {
                if (((PromptValue)srcArray[i]).toString().length() > 0)
                    return false;
            }
        }
        return true;
    }

    /**
     * If AllIsDefaultValue is selected, return an array containing one element, 'All'.
     * Otherwise return the value passed in.
     *
     * @param deflts The current array of values. This array is
     * returned when isAll is false.
     *
     * @param isAll Whether "All" should be set as the default value for
     *      this prompt in order to show all values initially.
     *
     * @return An array of one element containing 'All' if isAll is true.
     * Otherwise returns deflts.
     */
    private static String[] useAllValueAsDefaultIfChecked(String[] deflts, boolean isAll) {
        // Checking the box discards the given defaults and returns a fresh one-element array
        // holding only 'All'.
        if (isAll) {
            String[] values = new String[1];
            values[0] = "SPECIAL_VALUE_ALL";
            return values;
        }
        return deflts;
    }


    /**
     * If the "All" value is selected in defaultValues, provide an array without that value
     * and set allIsDefaultValue on the form. Otherwise return defaultValues unchanged.
     *
     * @param defaultValues The current array of values. This array is checked for "All"
     * @param form EditFilterForm to set allIsDefaultValue on
     *
     * @return An array of values that does not include "All" if it is in the provided
     * defaultValues. If it isn't the default provided, defaultValues will be returned.
     */
    private String[] extractAllValueFromDefaultValues(String[] defaultValues, EditFilterForm form) {
        int allValueIndex = -1;
        for (int i = 0; i < defaultValues.length; i++)
        {
            // Only the position of the last 'All' entry is remembered, so exactly one entry is
            // removed. [a, ALL, b] becomes [a, b], while [ALL, ALL] becomes [ALL].
            if ("SPECIAL_VALUE_ALL".equals(defaultValues[i]))
                allValueIndex = i;
        }
        if (allValueIndex == -1) {
            return defaultValues;
        }
        else {
            // The form's All-is-default flag is switched on here. It is never switched off when no
            // 'All' entry is found.
            form.setAllIsDefaultValue(true);
            String[] retArray = new String[defaultValues.length - 1];
            int ourIndex = 0;
            for (int i = 0; i < defaultValues.length; i++)
            {
                if (i != allValueIndex)
                {
                    retArray[ourIndex] = defaultValues[i];
                    ourIndex++;
                }
            }
            return retArray;
        }
    }

    /**
     * Constructs a numeric or text-oriented IQ prompt for a BETWEEN filter.
     *
     * @param fdi the data item that we want to provide the prompt for
     * @param form This form describes the exact nature of the prompt (all user
     *      entered stuff)
     * @param isMin we need to know to set the correct label and the like on the
     *      prompt. True if MIN. False if MAX.
     *
     * @return a fully setup prompt
     * @throws FilterRankException
     */
    private IQPromptInterface newUserEnteredPrompt_Between(DataItem fdi,
                                                           EditFilterForm form,
                                                           boolean isMin,
                                                           SessionScopeManager session,
                                                           String promptId)
    throws FilterRankException {
        try {
            L10N bundle = getResourceBundle(session);
            IQPromptInterface result = IQBasedPromptFactory.newPrompt(fdi,
                form.isFormattedComparison(),
                form.getSessionScopeManager(),
                promptId);
            String label = CommonUtils.isEmptyOrWhiteSpace(form.getPromptLabel()) ? form.getName() : form.getPromptLabel();
            if (isMin) {
                // Same rule as the selection-prompt builder: the min/max wording is added only
                // when the label does not already contain it.
                if (label.indexOf(bundle.processFormat("filter.minimum.short.fmt.txt", "")) > -1)
                    result.setLabel(label);
                else
                    result.setLabel(bundle.processFormat("filter.minimum.short.fmt.txt", label));
            } else {
                if (label.indexOf(bundle.processFormat("filter.maximum.short.fmt.txt", "")) > -1)
                    result.setLabel(label);
                else
                    result.setLabel(bundle.processFormat("filter.maximum.short.fmt.txt", label));
            }
            result.setDetails(form.getTypeInPromptMessage());
            // Make sure one instance is allowed
            result.setMaximumResponses(1);
            setRequiredFlag(result, form.getPromptRequired());
            // set default response
            String defaultValue = null;
            // Date defaults apply only to unformatted comparisons on date, time or timestamp
            // prompts. A formatted comparison uses the text defaults below.
            if (!form.isFormattedComparison() && isDateOrTimePrompt(result)) {
                try {
                    DateTimeFieldForm dfb = isMin ? form.getPromptDefaultStartDate() : form.getPromptDefaultEndDate();
                    if (!dfb.isAllRelevantFieldsEmpty()) {
                        Date dfbDate = dfb.createDate(getLocale(session), FilterRankUtil.getTimeZone());
                        defaultValue = getFormattedDateTimeValue(dfbDate, result, session);
                    }
                } catch (ParseException e) {
                    // A parse failure becomes a PromptException, which the catch below wraps in a
                    // FilterRankException.
                    throw new PromptException(PromptException.GENERAL,
                        e.getLocalizedMessage());
                }
            } else {
                // User-entered forms take the type-in defaults, using the numeric slots only for
                // numeric category items compared unformatted. Selection forms take the selected
                // min/max values.
                if (form.isUserEntered()) {
                    if (DataItemBean.isNumericCategory(fdi) && !form.isFormattedComparison()) {
                        defaultValue = isMin ? form.getNumericBetweenCatMinPromptValue() : form.getNumericBetweenCatMaxPromptValue();
                    }
                    else {
                        defaultValue = isMin ? form.getDefaultBetweenCatMinPromptValue() : form.getDefaultBetweenCatMaxPromptValue();
                    }
                }
                else if (form.isFormattedComparison()) {
                    defaultValue = isMin ? form.getSelectedPromptMinValue() : form.getSelectedPromptMaxValue();
                }
                else {
                    defaultValue = isMin ? form.getSelectedUnformattedPromptMinValue() : form.getSelectedUnformattedPromptMaxValue();
                }
            }
            String[] defaultValues = CommonUtils.EMPTY_STRING_ARRAY;
            if (CommonUtils.isNotEmpty(defaultValue)) {
                defaultValues = new String[]{defaultValue};
            }
            result.setDefaultResponses(defaultValues);
            result.commitOutstandingChanges();
            return result;
        } catch (PromptException pe) {
            throw new FilterRankException(FilterRankException.GENERAL,
                pe);
        }
    }

    /**
     * Get the appropriately formatted date value for the data property of the user entered date
     *
     * @param dateValue properly formatted
     * @param prompt
     *
     * @return a formatted date string based on the IQ prompt
     * @throws FilterRankException
     */
    private static String getFormattedDateTimeValue(Date dateValue, IQPromptInterface prompt,
        SessionScopeManager session)
    throws FilterRankException {
        DateFormat outputFormat = null;
        if (prompt instanceof DatePromptInterface) {
            outputFormat = ((DatePromptInterface)prompt).getDateFormat();
        } else if (prompt instanceof TimePromptInterface) {
            outputFormat = ((TimePromptInterface)prompt).getTimeFormat();
        } else if (prompt instanceof TimestampPromptInterface) {
            outputFormat = ((TimestampPromptInterface)prompt).getTimestampFormat();
        }
        // Prompts of any other kind cannot take a date default, so an error is raised.
        if (outputFormat == null) {
            throw new FilterRankException(FilterRankException.GENERAL,
                            L10N.getThreadL10N().getString("error.prompt.invalid.date.prompt.txt"));
        }
        return outputFormat.format(dateValue);
    }

    /**
     * Set the required flag based on the current form's definition.
     *
     * @param prompt the prompt to apply the rule on.
     * @param required whether the prompt is required or not
     */
    private static void setRequiredFlag(IQPromptInterface prompt, boolean required)
    throws PromptException {
        if (required) {
            // A required prompt needs at least one response, but an existing higher minimum is
            // kept: a minimum of 3 stays 3, while 0 becomes 1. A prompt that is not required gets
            // -1.
            if (prompt.getMinimumResponses() < 1) {
                prompt.setMinimumResponses(1);
            }
        } else {
            prompt.setMinimumResponses(-1);
        }
    }

    public void initializeNewFilterDefaults(CustomFilterFormInterface form, SessionScopeManager s) {
        _applyNewFilterDefaults((EditFilterForm) form, s);
    }

    /**
     * Clears the form and sets it up as a new, unprompted, unformatted filter on the current data
     * item, with the date fields seeded from the current time.
     */
    private static void _applyNewFilterDefaults(EditFilterForm form,
                                                SessionScopeManager session) {
        // make sure we start out fresh...
        form.clearDefinitiveCharacteristics();
        // setup date/time fields for use in the date/time parts of the
        // form. We do this rather early...
        form.initializeAllDateInfo(new Date(), session);
        // Set the data item for the filter for later use. This is needed for the controls to
        // draw themselves properly.
        DataItemBean dib = form.getFilteredDataItemBean();
        // start out with an unformatted comparison
        form.setFormattedComparison(false);

        // Could formatted comparisons work? We evaluate if this should be ON to
        // start with.
        boolean ftc = FormatRules.isNewFormattedComparisonAllowed(dib.getDataItem());
        // numeric category data items support using either a numeric prompt or formatted value
        if (!ftc && DataItemBean.isNumericCategory(dib.getDataItem()))
            ftc = true;
        // set to the right machine-oriented state, but never turned on if it is
        // inappropriate...
        if (ftc)
            form.allowFormattedComparisons();
        else
            form.disallowFormattedComparisons();

        // Set the operator... If the operator is already set we keep it, unless
        // it is not among the allowed expression constructs.
        String setOperator = form.getOperator();
        java.util.List opts = form.getAllowedExpressionConstructs();
        // An operator already on the form survives only if it is one of the allowed constructs.
        // Otherwise, as when no operator is set, the first allowed construct is used, or null when
        // none are allowed.
        if (setOperator != null) {
            boolean isSupported = false;
            Iterator iOps = opts.iterator();
            while (iOps.hasNext()) {
                LabelValueBean lvb = (LabelValueBean)iOps.next();
                // If the allowed expressions contain this operator allow
                //  its usage, so long as it is equal to our setOperator
                if (setOperator.equals(lvb.getValue())) {
                    isSupported = true;
                    break;
                }
            }
            if (!isSupported)
                setOperator = null;
        }
        // If the operator is not known or is not supported by the expression
        //  types, set it to the default for the data item's expression types
        if (setOperator == null) {
            setOperator = opts.size() > 0 ? ((LabelValueBean)opts.get(0)).getValue():null;
        }
        form.setOperator(setOperator);

        // Prompt settings are reset, with the label seeded from the filter manager's default
        // prompt name.
        form.setPrompted(false);
        form.setPromptId(null);
        form.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(form.getFilterManagerForm()));
        form.setActiveTab("browse");
    }

    /**
     * Set up the form for editing the given filter.
     *
     * @param form the form we are initializing for editing.
     * @param filter the filter we are editing.
     * @param session the session scope manager we will be using
     */
    public void initialize(CustomFilterFormInterface form, WorkingFilter filter,
     SessionScopeManager session) {
        _initialize((EditFilterForm) form, filter, session);
    }

    /**
     * Resets the form to new-filter defaults for the expression's data item, then lets the first
     * matching reader below fill it from the expression.
     */
    private void _initialize(EditFilterForm form, WorkingFilter filter,
        SessionScopeManager session) {
        FilterManagerForm fmanForm = form.getFilterManagerForm();
        // Initialize the operand selection choices
        ExpressionInterface exp = filter.getWorkingExpression();
        DataItem dataItem = RelationalFilterManager.getPrimaryDataItemDependency(exp);
        DataItemBean dib = DataUtils.findDataItemBean(fmanForm.getFilterableDataItemBeans(), dataItem);
        // The expression's primary data item must be one of the form's filterable items; otherwise
        // editing stops with an IllegalStateException.
        if (dib == null)
            throw new IllegalStateException("No DataItem operand could be determined."); //$NON-NLS-1$
        // Start us at a known position and set the data item for the filter for later use.
        // This is needed for the controls to draw themselves properly.
        form.setFilteredDataItemId(dib.getInterModelId());
        // The filtered data item id has to be set first, because the defaults read the filtered
        // data item bean to decide whether formatted comparisons are allowed.
        _applyNewFilterDefaults(form, session);
        form.setEditingDynamicPrompt(false);
        // These period types feed the relative-time tests below. Branch order matters: the missing
        // tests come first, and month-to-date, year-to-date and the in-period tests come before
        // the Between test. An expression matched by an earlier test is never read by a later
        // branch. An expression matching no branch leaves the form with the new-filter defaults.
        PeriodType[] periodTypes = form.getApplicablePeriodTypes();
        // *****************************************************************
        //                              Missing
        // *****************************************************************
        //
        if (IsMissingConditionHelper.isMissingCondition(exp, false)) {
            _initializeIsMissing(form, filter, /* notMissing= */false);
        }
        // *****************************************************************
        //                            Not Missing
        // *****************************************************************
        //
        else if (IsMissingConditionHelper.isMissingCondition(exp, true)) {
            _initializeIsMissing(form, filter, /* notMissing= */true);
        }
        // *****************************************************************
        //                            Comparison
        // *****************************************************************
        //
        else if (exp instanceof SimpleConditionalExpression_Comparison) {
            _initialize(form, filter, (SimpleConditionalExpression_Comparison) exp, session);
        }
        // *****************************************************************
        //                                 In
        // *****************************************************************
        // an example:
        //
        //                              Region in ( 'north west' )
        //
        //                                Region = 'north west'
        //
        else if (exp instanceof SimpleConditionalExpression_In) {
            _initialize(form, filter, (SimpleConditionalExpression_In) exp, session);
        }
        // *****************************************************************
        //                             Contains
        // *****************************************************************
        // An example:
        //                        Region contains ( 'north west' )
        //
        else if (exp instanceof SimpleConditionalExpression_Contains) {
            _initialize(form, filter, (SimpleConditionalExpression_Contains) exp, session);
        }
        // *****************************************************************
        //                               Like
        // *****************************************************************
        // An example:
        //                           Region like 'north%'
        //
        else if (exp instanceof SimpleConditionalExpression_Like) {
            _initialize(form, filter, (SimpleConditionalExpression_Like) exp, session);
        }
        // *****************************************************************
        //                            Month To Date
        // *****************************************************************
        //
        else if (form.getRelativeTimeHelper().isPeriodToDate(exp, PeriodType.MONTH)) {
            _initializePeriodToDate(form, exp, PeriodType.MONTH, session);
        }
        // *****************************************************************
        //                            Year To Date
        // *****************************************************************
        //
        else if (form.getRelativeTimeHelper().isPeriodToDate(exp, PeriodType.YEAR)) {
            _initializePeriodToDate(form, exp, PeriodType.YEAR, session);
        }
        // *****************************************************************
        //                          In Current Period
        // *****************************************************************
        //
        else if (form.getRelativeTimeHelper().isInCurrentPeriod(exp, periodTypes) ||
                 form.getRelativeTimeHelper().isInCurrentPeriodYearAgo(exp, periodTypes) ||
                 form.getRelativeTimeHelper().isInRelativeNthPeriod(exp, periodTypes)) {
            _initializeInPeriod(form, exp, false, session);
        }
        // *****************************************************************
        //                         Not In Current Period
        // *****************************************************************
        //
        else if (form.getRelativeTimeHelper().isNotInCurrentPeriod(exp, periodTypes) ||
                 form.getRelativeTimeHelper().isNotInCurrentPeriodYearAgo(exp, periodTypes) ||
                 form.getRelativeTimeHelper().isNotInRelativeNthPeriod(exp, periodTypes)) {
            _initializeInPeriod(form, exp, true, session);
        }
        // *****************************************************************
        //                               Between
        // *****************************************************************
        //
        else if (exp instanceof SimpleConditionalExpression_Between) {
            _initialize(form, filter, (SimpleConditionalExpression_Between) exp, session);
        }
        // A filter saved as a formatted comparison stays editable as one, even when the data
        // item's rules would not allow formatted comparisons for a new filter.
        form.setEditingExistingFormattedComparison(form.isFormattedComparison());
        if (form.isEditingExistingFormattedComparison()) {
            form.allowFormattedComparisons();
        }
        String label = filter.getLabel();
        String desc = filter.getDescription();
        form.setName(label);
        form.setDescription(desc);
        form.setWorkingFilter(filter);
    }

    /**
     * Under some circumstances, we may be able to determine the "side" of an
     * condition. If so, setup view state for that condition's side.
     *
     * @param form the form that we will be initializing
     * @param prompt the prompt that we will configure the form state for.
     * @param expToReadFrom the between expression we are reading
     * @param isMin whether we are doing the MIN side
     * @param session the session object that we will use to generate the localized
     *     messages
     */
    private void _initSideOfPromptedBetweenExpression(EditFilterForm form,
                                                      Prompt prompt,
                                                      SimpleConditionalExpression_Between expToReadFrom,
                                                      boolean isMin,
                                                      SessionScopeManager session) {

        IQPromptInterface pa = null;
        try {
            // If the prompt definition cannot be read, this side cannot be set up and the edit
            // fails with IllegalArgumentException.
            pa = IQBasedPromptFactory.extractPromptAdapter(prompt, session);
        } catch (com.ralnoro.apps.citation.model.prompts.PromptException pe) {
            // If the param definition cannot be read, we cannot proceed any further
            throw new IllegalArgumentException("Parameter definition in filter expression could not be read."); //$NON-NLS-1$
        }
        if (pa.isValueGenerationDynamic()) {
            // Dynamic prompt
            _readDynamicSelectionListPromptBetween(form, pa, isMin, session);
        } else {
            // Static prompt -- is there a value list or is the type in?
            PromptValue[] candVals = pa.getResponseValueCandidateItems();
            // A static prompt with no usable candidates is read as a type-in prompt; otherwise it
            // is read as a static selection list.
            if (isArrayEmptyOrAllZeroLengthStrings(candVals)) {
                // Type in prompt
                form.setPromptLabel(buildBetweenPromptLabel(session, isMin, pa.getLabel()));
                form.setTypeInPromptMessage(pa.getDetails());
                form.setSelectPromptMessage(null);
                form.setSelectionPromptSelectedFormattedValues(CommonUtils.EMPTY_STRING_ARRAY);
                form.setSelectionPromptSelectedUnformattedValues(CommonUtils.EMPTY_STRING_ARRAY);
                form.setPrompted(true);
                // Each side records its own prompt id: the minimum in promptId, the maximum in
                // promptIdMax.
                if (isMin) form.setPromptId(pa.getIQPrompt().getIntraModelID());
                else form.setPromptIdMax(pa.getIQPrompt().getIntraModelID());
                form.setPromptType("PROMPT_TYPE_MANUAL_ENTRY");
                String[] defaultValues = pa.getDefaultResponses();
                if (isDateOrTimePrompt(pa)) {
                    // If the IQ prompt is a date or time prompt, parse the default value.
                    Date defaultDate = null;
                    if (defaultValues.length > 0) {
                        String defaultText = defaultValues[0];
                        DateFormat inputFormat = null;
                        if (pa instanceof DatePromptInterface) {
                            inputFormat = ((DatePromptInterface)pa).getDateFormat();
                        } else if (pa instanceof TimePromptInterface) {
                            inputFormat = ((TimePromptInterface)pa).getTimeFormat();
                        } else if (pa instanceof TimestampPromptInterface) {
                            inputFormat = ((TimestampPromptInterface)pa).getTimestampFormat();
                        }
                        // Without a matching format the default date stays null.
                        if (inputFormat != null) {
                            try {
                                defaultDate = inputFormat.parse(defaultText);
                            } catch (ParseException e) {
                                // On this BETWEEN path a default that fails to parse is not
                                // swallowed; it is rethrown as a NumberFormatException carrying
                                // the parse message.
                                throw new NumberFormatException(e.getLocalizedMessage());
                            }
                        }
                    }
                    DateTimeFieldForm dfb = isMin ? form.getPromptDefaultStartDate() : form.getPromptDefaultEndDate();
                    dfb.initialize(defaultDate, dfb.getType(), getLocale(session), FilterRankUtil.getTimeZone());
                } else { // handle other types
                    if (defaultValues.length > 0) {
                        if (form.isUserEntered()) {
                            if (isMin) {
                                if (form.getDataItemBean().isNumericCategory() && !form.isFormattedComparison())
                                    form.setNumericBetweenCatMinPromptValue(defaultValues[0]);
                                else
                                    form.setDefaultBetweenCatMinPromptValue(defaultValues[0]);
                            } else {
                                if (form.getDataItemBean().isNumericCategory() && !form.isFormattedComparison())
                                    form.setNumericBetweenCatMaxPromptValue(defaultValues[0]);
                                else
                                    form.setDefaultBetweenCatMaxPromptValue(defaultValues[0]);
                            }
                        }
                        // User chose the User Selected type of prompt and we have one default chosen
                        else if (isMin) {
                            // min value
                            if (form.isFormattedComparison())
                                form.setSelectedPromptMinValue(defaultValues[0]);
                            else
                                form.setSelectedUnformattedPromptMinValue(defaultValues[0]);
                        } else {
                            // max value
                            if (form.isFormattedComparison())
                                form.setSelectedPromptMaxValue(defaultValues[0]);
                            else
                                form.setSelectedUnformattedPromptMaxValue(defaultValues[0]);
                        }
                    }
                }
            } else {
              // A List prompt
              form.setPromptLabel(buildBetweenPromptLabel(session, isMin, pa.getLabel()));
              form.setTypeInPromptMessage(null);
              form.setSelectPromptMessage(pa.getDetails());
              java.util.List promptValues = PromptValue.toValues(candVals);
              String[] candidateValues = promptValues == null ?
                                            CommonUtils.EMPTY_STRING_ARRAY:
                                            (String[]) promptValues.toArray(new String[promptValues.size()]);
              // Candidates go into the slot matching the comparison kind, and the other slot is
              // set to null.
              if (form.isFormattedComparison()) {
                  form.setSelectionPromptSelectedFormattedValues(candidateValues);
                  form.setSelectionPromptSelectedUnformattedValues(null);
              } else {
                  form.setSelectionPromptSelectedFormattedValues(null);
                  form.setSelectionPromptSelectedUnformattedValues(candidateValues);
              }
              form.setPrompted(true);
              if (isMin) form.setPromptId(pa.getIQPrompt().getIntraModelID());
              else form.setPromptIdMax(pa.getIQPrompt().getIntraModelID());
              form.setPromptType("PROMPT_TYPE_STATIC_SELECTION");
            }
        }
    }

    /**
     * Only MONTH and YEAR map to an operator; any other period type sets a null operator.
     */
    protected void _initializePeriodToDate(EditFilterForm form, ExpressionInterface exp,
                                           PeriodType currentPeriodType, SessionScopeManager s) {
        String operator = null;
        if (PeriodType.MONTH==currentPeriodType)
            operator = "MONTH_TO_DATE";
        else if (PeriodType.YEAR==currentPeriodType)
            operator = "YEAR_TO_DATE";
        form.setFormattedComparison(false);
        form.setOperator(operator);
    }

    protected void _initializeInPeriod(EditFilterForm form, ExpressionInterface exp,
                                       boolean negated, SessionScopeManager session) {
        // The time-condition helper reads the period details into the form. The operator is then
        // set to the BETWEEN expression class.
        TimeConditionFormProcessor tf = TimeConditionFormProcessor.getInstance(form, session);
        tf.readInPeriodCondition(exp, negated);
        form.setFormattedComparison(false);
        form.setOperator("EXPR_CLASS_BETWEEN");
    }

    /**
     * Reads an IN condition back into the form. Either a prompt or a list of constants supplies
     * the values, and negation maps to OPERATOR_NOT_EQUAL.
     */
    protected void _initialize(EditFilterForm form, WorkingFilter filter,
        SimpleConditionalExpression_In expToReadFrom, SessionScopeManager session) {
        // Is this a formatted data item comparison?
        boolean isFormattedDataItemComparison = FilterFormattingHelper.isFormattedDataItemComparison(expToReadFrom);

        // Retrieve the prompt if this is a prompted comparison
        // First LHS value (not handling the multi-value case)
        Prompt capturedPrompt = null;
        java.util.List compList = expToReadFrom.getComparisonList();
        // Only the first entry of the comparison list is searched for a prompt. A prompted IN
        // built by this class holds its prompt as the single entry.
        if (!CommonUtils.isEmpty(compList)) {
            capturedPrompt = (Prompt)FilterRankUtil.
                         findDependencyByType((ExpressionInterface)compList.get(0),
                                            FilterRankUtil.IQ_PROMPT_CLASS_ARRAY);
        }
        if ( capturedPrompt != null ) {
            // Set before readPrompt because the type-in reader consults
            // form.isFormattedComparison() to choose the numeric or the text default slot.
            form.setFormattedComparison(isFormattedDataItemComparison);
            readPrompt(form, filter, capturedPrompt, isFormattedDataItemComparison, session);
        } else {
            java.util.List valuesToCompare = getConstantExpressionValues(compList, session);
            // set the values for in condition comparison
            _initComparisonValuesForInCondition(form, valuesToCompare, isFormattedDataItemComparison);
            form.setPrompted(false);
            form.setPromptId(null);
            form.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(form.getFilterManagerForm()));
        }   // if capturedPrompt is null
        form.setFormattedComparison(isFormattedDataItemComparison);
        // Reverse translate the operator
        form.setOperator(expToReadFrom.isNegated() ? "OPERATOR_NOT_EQUAL" : "OPERATOR_EQUAL");
        form.setIgnoreCase(RelationalConditionHelper.isCaseInsensitiveCondition(expToReadFrom));
    }

    // set the comparison values for the In condition
    private void _initComparisonValuesForInCondition(EditFilterForm form,
                                                     java.util.List valuesToCompare,
                                                     boolean isFormattedDataItemComparison) {

        // Retrieve Array for formatted or unformatted data item comparison.
        String[] formattedValues = null;
        String[] unformattedValues = null;
        // The slot not in use is set to an empty array, so after reading only one of the two slots
        // carries values.
        if (isFormattedDataItemComparison) {
            // picking the slot for formatted value.
            formattedValues = valuesToCompare == null ? CommonUtils.EMPTY_STRING_ARRAY :
                                    (String[]) valuesToCompare.toArray(new String[valuesToCompare.size()]);
            unformattedValues = CommonUtils.EMPTY_STRING_ARRAY;
        } else {
            // picking slot for unformatted value.
            formattedValues = CommonUtils.EMPTY_STRING_ARRAY;
            unformattedValues = valuesToCompare == null ? CommonUtils.EMPTY_STRING_ARRAY :
                                    (String[]) valuesToCompare.toArray(new String[valuesToCompare.size()]);
        }
        form.setSelectedFormattedValues(formattedValues);
        form.setSelectedUnformattedValues(unformattedValues);
    }

    /**
     * Reads a BETWEEN condition. Each side is read independently and may be a prompt, a constant,
     * an explicit date or a relative date.
     */
    protected void _initialize(EditFilterForm form, WorkingFilter filter,
        SimpleConditionalExpression_Between expToReadFrom, SessionScopeManager session) {
        // Is this a formatted data item comparison?
        boolean isFormattedDataItemComparison = FilterFormattingHelper.isFormattedDataItemComparison(expToReadFrom);
        // Set before either side is read, since the side readers choose formatted or unformatted
        // slots from form.isFormattedComparison().
        form.setFormattedComparison(isFormattedDataItemComparison);
        // Retrieve the prompt if this is a prompted comparison
        _initSideOfBetweenExpression(form, true, expToReadFrom, session);
        _initSideOfBetweenExpression(form, false, expToReadFrom, session);
        // Reverse translate the operator
        form.setOperator(expToReadFrom.isNegated() ? "OPERATOR_NOT_BETWEEN" : "OPERATOR_BETWEEN");
        form.setIgnoreCase(RelationalConditionHelper.isCaseInsensitiveCondition(expToReadFrom));
        form.setFormattedComparison(isFormattedDataItemComparison);
    }

    /**
     * Fills the form fields for one side of a BETWEEN, either the min or the max field set. An
     * unrecognised value expression raises IllegalArgumentException.
     */
    private void _initSideOfBetweenExpression(EditFilterForm form,
                                              boolean isMin,
                                              SimpleConditionalExpression_Between expToReadFrom,
                                              SessionScopeManager session) {
        ExpressionInterface max = FilterRankUtil.getMaxExpression(expToReadFrom);
        ExpressionInterface expToRead = max;
        if (isMin) {
            ExpressionInterface tmp = expToReadFrom.getLeftExpression();
            // The min side is whichever of the left and right expressions is not the one found as
            // the maximum, tested by reference. If the left expression is the maximum, the right
            // one is read as the minimum.
            expToRead = (tmp != max )? tmp : expToReadFrom.getRightExpression();
        }
        // Retrieve the prompt if this is a prompted comparison
        Prompt prompt = (Prompt)FilterRankUtil.
                     findDependencyByType(expToRead,
                                        FilterRankUtil.IQ_PROMPT_CLASS_ARRAY);
        // Capture the target of the comparison (constant or expression)
        ExpressionInterface targetExpression = (ExpressionInterface)FilterRankUtil.
                                              findDependencyByType(expToRead,
                                                               FilterRankUtil.IQ_CORE_FILTER_VALUE_COMPONENT_TYPES);
        boolean isConstantExpression = targetExpression instanceof ConstantExpressionInterface;
        // If prompted
        if ( prompt != null ) {
            _initSideOfPromptedBetweenExpression(form, prompt, expToReadFrom, isMin, session);
        } else {
            if (isConstantExpression || targetExpression instanceof StringExpression) {
                String value = null;
                if (isConstantExpression) {
                    value = ((ConstantExpressionInterface)targetExpression).getValue();
                } else {
                    try {
                        value = ((StringExpression)targetExpression).getText();
                    } catch (MetadataException e) {
                        getLog(session).log(Log.WARN, e);
                        throw new IllegalArgumentException("Could not obtain " + //$NON-NLS-1$
                                                           (isMin ? "MIN" : "MAX") + //$NON-NLS-1$ //$NON-NLS-2$
                                                           " value to compare against"); //$NON-NLS-1$
                    }
                }
                if (form.isUserEntered()) {
                    // A non-blank constant of expression type 2 is parsed from its native form and
                    // rewritten in the user's format. This happens only for user-entered values;
                    // selection-list values are kept as stored.
                    if (!CommonUtils.isEmptyOrWhiteSpace(value) && 2 == targetExpression.getExpressionType())
                        value = form.formatNumericValueForUser(form.parseNumericValueFromNativeCondition(value));
                    if (isMin)
                        form.setMinValue(value);
                    else
                        form.setMaxValue(value);
                } else {
                    // Selection list
                    if (isMin) {
                        if (form.isFormattedComparison())
                            form.setSelectedFormattedMinValue(value);
                        else
                            form.setSelectedUnformattedMinValue(value);
                    } else {
                        if (form.isFormattedComparison())
                            form.setSelectedFormattedMaxValue(value);
                        else
                            form.setSelectedUnformattedMaxValue(value);
                    }
                }

                form.setPrompted(false);
                form.setPromptId(null);
                form.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(form.getFilterManagerForm()));
            } else if (targetExpression instanceof AbstractTimeValueExpression) {
                DateValueForm dateField = isMin ? form.getStartDate() : form.getEndDate();
                DateTimeFieldForm dtff = dateField.getExplicitDate();
                dtff.initialize( ((AbstractTimeValueExpression)targetExpression).getValue(), dtff.getType(), getLocale(session), FilterRankUtil.getTimeZone());
                dateField.setValueTypeCategory("VALUE_TYPE_CATEGORY_EXPLICIT");
                form.setPrompted(false);
                form.setPromptId(null);
                form.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(form.getFilterManagerForm()));
            } else if (form.getRelativeTimeHelper().isRelativeDateExpression(targetExpression)) {
                // relative time based comparison
                _readRelativeDateValueForBetweenBoundaryPoint(form, isMin, targetExpression, session);
            } else {
                throw new IllegalArgumentException("Unrecognized or unsupported value expression detected."); //$NON-NLS-1$
            }
        }
    }

    /**
     * Reads a simple comparison back into the form. The value may come from a prompt, a constant
     * or string, an explicit date, or a relative date expression.
     */
    protected void _initialize(EditFilterForm form, WorkingFilter filter,
       SimpleConditionalExpression_Comparison expToReadFrom, SessionScopeManager session) {
      DataItemBean dib = form.getDataItemBean();
      // we need to verify that this is for the expected data item
      java.util.List dependencies = FilterRankUtil.findImmediateDataItemDependencies(expToReadFrom.getLeftExpression());
      // The left side must depend directly on the form's data item; a comparison on any other item
      // is rejected with IllegalArgumentException.
      if (dependencies != null && dependencies.contains(dib.getDataItem())) {
        ComparisonOperator operator = expToReadFrom.getComparisonOperator();
        // Retrieve the equivalent operator string
        String setOperator = EditFilterForm.getComparisonOperatorKey(operator);
        // Operators without a form key are rejected before any form field is changed.
        if (setOperator == null)
            throw new IllegalArgumentException("Unrecognized filter operator"); //$NON-NLS-1$
        // Is this a formatted data item comparison?
        boolean isFormattedDataItemComparison = FilterFormattingHelper.isFormattedDataItemComparison(expToReadFrom);
        ExpressionInterface rightExpression = expToReadFrom.getRightExpression();
        // did the comparison target a parameter definition?
        Prompt prompt = (Prompt)FilterRankUtil.
                     findDependencyByType(rightExpression,
                                        FilterRankUtil.IQ_PROMPT_CLASS_ARRAY);
        // Capture the target of the comparison (constant or expression)
        ExpressionInterface targetExpression = (ExpressionInterface)FilterRankUtil.
                                              findDependencyByType(rightExpression,
                                                               FilterRankUtil.IQ_CORE_FILTER_VALUE_COMPONENT_TYPES);
        boolean isConstantExpression = targetExpression instanceof ConstantExpressionInterface;
        // If prompted
        if ( prompt != null ) {
            readPrompt(form, filter, prompt, isFormattedDataItemComparison, session);
        } else if ( isConstantExpression || targetExpression instanceof StringExpression ) {
            String value = null;
            if (isConstantExpression) {
                value = ((ConstantExpressionInterface)targetExpression).getValue();
            } else {
                try {
                    value = ((StringExpression)targetExpression).getText();
                } catch (MetadataException e) {
                    getLog(session).log(Log.WARN, e);
                    throw new IllegalArgumentException("Could not obtain value to compare against"); //$NON-NLS-1$
                }
            }
            // A non-blank constant of expression type 2 is parsed from native form and rewritten
            // in the user's format before display.
            if (!CommonUtils.isEmptyOrWhiteSpace(value) && 2 == targetExpression.getExpressionType()) {
                value = form.formatNumericValueForUser(form.parseNumericValueFromNativeCondition(value));
            }
            form.setValue(value);
            form.setPrompted(false);
            form.setPromptId(null);
            form.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(form.getFilterManagerForm()));
        } else if (targetExpression instanceof AbstractTimeValueExpression) {
            DateValueForm dateField = form.getDateValue();
            dateField.setValueTypeCategory("VALUE_TYPE_CATEGORY_EXPLICIT");
            DateTimeFieldForm dtff = dateField.getExplicitDate();
            dtff.initialize( ((AbstractTimeValueExpression)targetExpression).getValue(), dtff.getType(), getLocale(session), FilterRankUtil.getTimeZone());
            // copy over the prompt default
            DateTimeFieldForm dtff0 = form.getPromptDateDefaultValue();
            // The prompt default gets the same date, so a switch to a prompted filter starts from
            // it; user-entered date prompts take their default from this field.
            dtff0.initialize( ((AbstractTimeValueExpression)targetExpression).getValue(), dtff0.getType(), getLocale(session), FilterRankUtil.getTimeZone());
            form.setPrompted(false);
            form.setPromptId(null);
            form.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(form.getFilterManagerForm()));
        } else if (form.getRelativeTimeHelper().isRelativeDateExpression(targetExpression)) {
            // relative time based comparison
            readRelativeDateValueComparison(form, operator, targetExpression, form.getDateValue(), session);
        } else {
            throw new IllegalArgumentException("Unrecognized or unsupported value expression detected."); //$NON-NLS-1$
        }
        // Apply the parsed characteristics....
        form.setFormattedComparison(isFormattedDataItemComparison);
        // Applied only after the value was read; every failure above throws before the operator
        // changes.
        form.setOperator(setOperator);
      } else {
        throw new IllegalArgumentException("Filter expression is not based on item to filter"); //$NON-NLS-1$
      }   // if not allowed against the data item
    }

    /**
     * Read in the relative date value for the comparison.
     *
     * @param form the form we are initializing
     * @param operator the comparison operator we are turning into a form
     *      representation
     * @param targetExpression the expression for the right side of a
     *      comparison
     * @param dateValue the date value we are to initialize.
     * @param session the session scope manager object that we will use for globalization
     *    support.
     */
    void readRelativeDateValueComparison(EditFilterForm form,
                                         ComparisonOperator operator,
                                         ExpressionInterface targetExpression,
                                         DateValueForm dateValue,
                                         SessionScopeManager session) {
        // Pass off to the helper on this one
        form.getRelativeTimeHelper().readRelativeDateValueComparison(operator,
                                                                     targetExpression,
                                                                     dateValue,
                                                                     session);
        // Reset our prompt characteristics from ambient to hardcoded values...
        form.setPrompted(false);
        form.setPromptId(null);
        form.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(form.getFilterManagerForm()));
    }   // end readRelativeDateValueComparison

    /**
     * Read in the date value for the min or max side of a BETWEEN comparison. We key on
     * the part of the expression we are given.
     *
     * @param form the form we are initializing
     * @param isMin the flag describing whether we should read min or max
     * @param targetExpression the expression for the boundary point of the
     *      comparison
     * @param session the session scope manager object that we will use for globalization
     *    support.
     */
    void _readRelativeDateValueForBetweenBoundaryPoint(EditFilterForm form,
                                                       boolean isMin,
                                                       ExpressionInterface targetExpression,
                                                       SessionScopeManager session) {
        // Pass off to the helper on this one
        TimeShiftAlignment alignment = null;
        DateValueForm dateValue = null;
        if (isMin) {
            // The start of the range is read aligned to the beginning of its period, and the end
            // aligned to the end of its period.
            alignment = TimeShiftAlignment.BEGINNING_OF;
            dateValue = form.getStartDate();
        } else {
            alignment = TimeShiftAlignment.END_OF;
            dateValue = form.getEndDate();
        }
        form.getRelativeTimeHelper().readRelativeDateValue(alignment,
                                                           targetExpression,
                                                           dateValue,
                                                           session);
        // Reset our prompt characteristics from ambient to hardcoded values...
        form.setPrompted(false);
        form.setPromptId(null);
        form.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(form.getFilterManagerForm()));
    }   // end _readRelativeDateValueForBetweenBoundaryPoint

    /**
     * Reads a CONTAINS condition. It uses the same data item check as the comparison reader and
     * shows a stored value as the single user-defined value.
     */
    protected void _initialize(EditFilterForm form, WorkingFilter filter,
        SimpleConditionalExpression_Contains expToReadFrom, SessionScopeManager session) {
        DataItemBean dib = form.getDataItemBean();
        // we need to verify that this is for the expected data item
        java.util.List dependencies = FilterRankUtil.findImmediateDataItemDependencies(expToReadFrom.getWhatToCompare());
        if (dependencies != null && dependencies.contains(dib.getDataItem())) {
            // Is this a formatted data item comparison?
            boolean isFormattedDataItemComparison = FilterFormattingHelper.isFormattedDataItemComparison(expToReadFrom);
            String setOperator = null;
            ExpressionInterface rightExpression = expToReadFrom.getWhatToContain();
            // did the comparison target a parameter definition?
            Prompt prompt = (Prompt)FilterRankUtil.
                         findDependencyByType(rightExpression,
                                            FilterRankUtil.IQ_PROMPT_CLASS_ARRAY);
            // Capture the target of the comparison (constant or expression)
            ExpressionInterface targetExpression = (ExpressionInterface)FilterRankUtil.
                                                  findDependencyByType(rightExpression,
                                                                   FilterRankUtil.IQ_CORE_FILTER_VALUE_COMPONENT_TYPES);
            // If prompted
            if ( prompt != null ) {
                readPrompt(form, filter, prompt, isFormattedDataItemComparison, session);
            } else if ( targetExpression instanceof ConstantExpressionInterface ) {
                String value = ((ConstantExpressionInterface)targetExpression).getValue();
                // Retrieve the value we are comparing against
                form.setUserDefinedValues(new String[]{value});

                form.setPrompted(false);
                form.setPromptId(null);
                form.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(form.getFilterManagerForm()));
            } else if (targetExpression instanceof StringExpression) {
                String value = null;
                try {
                    value = ((StringExpression)targetExpression).getText();
                } catch (MetadataException e) {
                    getLog(session).log(Log.WARN, e);
                    throw new IllegalArgumentException("Could not obtain value to compare against"); //$NON-NLS-1$
                }
                // Retrieve the value we are comparing against
                form.setUserDefinedValues(new String[]{value});
                form.setPrompted(false);
                form.setPromptId(null);
                form.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(form.getFilterManagerForm()));
            } else {
                throw new IllegalArgumentException("Unrecognized or unsupported value expression detected."); //$NON-NLS-1$
            }
            // Apply the parsed characteristics....
            form.setFormattedComparison(isFormattedDataItemComparison);
            // CONTAINS uses the lower-case operator names, matching what the builder accepts.
            setOperator = expToReadFrom.isNegated() ? "notcontains" : "contains";
            form.setOperator(setOperator);
            form.setIgnoreCase(RelationalConditionHelper.isCaseInsensitiveCondition(expToReadFrom));
        } else {
            throw new IllegalArgumentException("Filter expression is not based on item to filter"); //$NON-NLS-1$
        }   // if not allowed against the data item
    }

    /**
     * This method reads in filter information. It can be called as the filter is
     * being extracted from a simple comparison, or compound filter based on simple
     * comparisons.
     *
     * @param form the form we are setting up.
     * @param filter the filter whose definition we are slurping up.
     * @param prompt the prompt we are reading info from. Expected to be
     *      fully qualified at this point
     * @param isFormattedDataItemComparison whether this came in as a formatted comparison.
     * @param session the session scope manager object that we will use for globalization
     *    support.
     *
     * @throws IllegalArgumentException if we have problems extracting the information.
     */
    private void readPrompt(EditFilterForm form, WorkingFilter filter,
      Prompt prompt, boolean isFormattedDataItemComparison,
      SessionScopeManager session)
    throws IllegalArgumentException {
        // Set selection list flag, values, hint etc based on the
        //  prompt definition
        IQPromptInterface pa = null;
        try {
            pa = IQBasedPromptFactory.extractPromptAdapter(prompt, session);
        }
        catch (com.ralnoro.apps.citation.model.prompts.PromptException pe) {
            // If the param definition cannot be read, we cannot proceed any further
            throw new IllegalArgumentException("Parameter definition in filter expression could not be read."); //$NON-NLS-1$
        }
        try {
            form.setPromptId(prompt.getID());
        } catch (InvalidIDException iie) {
          // Parameter does not carry ID, leave the form id blank
          form.setPromptId(null);
        }
        // Capture part of the prompt description for use later
        form.setAllowMultiplePromptValues(pa.isMultipleValuesAllowed());
        if (pa.isValueGenerationDynamic()) {
            // Dynamic prompt
            _readDynamicSelectionListPromptSimpleOperand(form, pa);
        } else {
            // Static prompt
            // Value list?
            PromptValue[] candVals = pa.getResponseValueCandidateItems();
            // An empty candidate list normally means a type-in prompt. If 'All' is among the
            // defaults, the prompt is read back as a static selection list instead.
            if (isArrayEmptyOrAllZeroLengthStrings(candVals)) {
                if (isAllValueUsed(pa)) {
                    _readStaticSelectionListPrompt(form, filter, isFormattedDataItemComparison, pa, candVals);
                } else
                    _readTypeInPrompt(form, pa, session);
            } else {
                _readStaticSelectionListPrompt(form, filter, isFormattedDataItemComparison, pa, candVals);
            }
        }
    }

    private boolean isAllValueUsed(IQPromptInterface pa) {
        boolean all = false;
        String[] defaults = pa.getDefaultResponses();
        // True when any default equals 'SPECIAL_VALUE_ALL'; position and count do not matter.
        for (int i = 0; i < defaults.length; i++)
          if (defaults[i].equals("SPECIAL_VALUE_ALL"))
            all = true;
        return all;
    }

    /**
     * Shared part of reading a dynamic prompt. It clears both selection lists and the type-in
     * message, so no static-prompt state is left on the form.
     */
    private void _readDynamicSelectionListPrompt_core(EditFilterForm form,
                                                      IQPromptInterface pa) {
        form.setEditingDynamicPrompt(true);
        form.setSelectPromptMessage(pa.getDetails());
        form.setPromptLabel(pa.getLabel());
        form.setTypeInPromptMessage(null);
        form.setSelectionPromptSelectedFormattedValues(CommonUtils.EMPTY_STRING_ARRAY);
        form.setSelectionPromptSelectedUnformattedValues(CommonUtils.EMPTY_STRING_ARRAY);
        form.setPrompted(true);
        form.setPromptType("PROMPT_TYPE_DYNAMIC_SELECTION");
    }

    private void _readDynamicSelectionListPromptSimpleOperand(EditFilterForm form,
                                                              IQPromptInterface pa) {
        _readDynamicSelectionListPrompt_core(form, pa);
        form.setPromptId(pa.getIQPrompt().getIntraModelID());
        form.setDefaultDynamicPromptValues(extractAllValueFromDefaultValues(pa.getDefaultResponses(),form));
        form.setIncludeAllValue(IQPromptUtil.getAllValueInPromptValueList(pa.getIQPrompt(), form.getAllowMultiplePromptValues()));
    }

    private void _readDynamicSelectionListPromptBetween(EditFilterForm form,
                                                        IQPromptInterface pa,
                                                        boolean isMin,
                                                        SessionScopeManager session) {
        _readDynamicSelectionListPrompt_core(form, pa);
        if (isMin) form.setPromptId(pa.getIQPrompt().getIntraModelID());
        else form.setPromptIdMax(pa.getIQPrompt().getIntraModelID());
        // Replaces the raw label set by the shared core with the label stripped of its min/max
        // wording.
        form.setPromptLabel(buildBetweenPromptLabel(session, isMin, pa.getLabel()));
        // In a BETWEEN statement, each prompt can have 0 to 1 default
        //  values. Either way, it will be the first element...
        String[] defaults = pa.getDefaultResponses();
        form.setDefaultDynamicPromptValues(defaults);
        String defaultValue = defaults == CommonUtils.EMPTY_STRING_ARRAY ? "" : defaults[0]; //$NON-NLS-1$
        if ( isMin ) {
            if ( form.isFormattedComparison() )
                form.setSelectedPromptMinValue(defaultValue);
            else
                form.setSelectedUnformattedPromptMinValue(defaultValue);
        } else {
            if ( form.isFormattedComparison() )
                form.setSelectedPromptMaxValue(defaultValue);
            else
                form.setSelectedUnformattedPromptMaxValue(defaultValue);
        }
    }

    /**
     * Reads a static selection prompt. The candidates go into the slot matching the comparison
     * kind, and the other slot is set to null.
     */
    private void _readStaticSelectionListPrompt(EditFilterForm form,
                                                WorkingFilter filter,
                                                boolean isFormattedDataItemComparison,
                                                IQPromptInterface pa,
                                                PromptValue[] candVals) {
        form.setPromptLabel(pa.getLabel());
        form.setSelectPromptMessage(pa.getDetails());
        form.setTypeInPromptMessage(null);
        java.util.List promptValues = PromptValue.toValues(candVals);
        String[] candidateValues = promptValues == null ?
                                        CommonUtils.EMPTY_STRING_ARRAY :
                                        (String[]) promptValues.toArray(new String[promptValues.size()]);
        if (isFormattedDataItemComparison) {
            form.setSelectionPromptSelectedFormattedValues(candidateValues);
            form.setSelectionPromptSelectedUnformattedValues(null);
        } else {
            form.setSelectionPromptSelectedFormattedValues(null);
            form.setSelectionPromptSelectedUnformattedValues(candidateValues);
        }
        form.setPrompted(true);
        form.setPromptId(pa.getIQPrompt().getIntraModelID());
        form.setPromptType("PROMPT_TYPE_STATIC_SELECTION");
        // The include-all setting is read back from the prompt. The call after it is kept only for
        // its side effect of setting the All-is-default flag; its returned array is discarded.
        form.setIncludeAllValue(IQPromptUtil.getAllValueInPromptValueList(pa.getIQPrompt(), form.getAllowMultiplePromptValues()));
        // extract the all-value from the defaults, if necessary
        extractAllValueFromDefaultValues(pa.getDefaultResponses(), form);
    }

    /**
     * Reads a type-in prompt. A date, time or timestamp prompt has its default parsed into the
     * date fields; any other prompt has its first default copied as text.
     */
    private void _readTypeInPrompt(EditFilterForm form, IQPromptInterface pa,
      SessionScopeManager session) {
        form.setPromptLabel(pa.getLabel());
        form.setTypeInPromptMessage(pa.getDetails());
        form.setSelectPromptMessage(null);
        form.setSelectionPromptSelectedFormattedValues(CommonUtils.EMPTY_STRING_ARRAY);
        form.setSelectionPromptSelectedUnformattedValues(CommonUtils.EMPTY_STRING_ARRAY);
        // Type in prompt
        String[] defaultValues = pa.getDefaultResponses();
        if (isDateOrTimePrompt(pa)) {
            // If the IQ prompt is a date or time prompt, parse the default value.
            Date defaultDate = null;
            if (defaultValues.length > 0) {
                try {
                    String defaultText = defaultValues[0];
                    DateFormat inputFormat = null;
                    if (pa instanceof DatePromptInterface) {
                        inputFormat = ((DatePromptInterface)pa).getDateFormat();
                    } else if (pa instanceof TimePromptInterface) {
                        inputFormat = ((TimePromptInterface)pa).getTimeFormat();
                    } else if (pa instanceof TimestampPromptInterface) {
                        inputFormat = ((TimestampPromptInterface)pa).getTimestampFormat();
                    }
                    defaultDate = inputFormat.parse(defaultText);
                } catch (ParseException e) {
                    // A default that fails to parse is logged and not rethrown, so the date fields
                    // are initialised from a null date.
                    getLog(session).log(Log.WARN, e);
                }
            }
            DateTimeFieldForm dfb = form.getPromptDateDefaultValue();
            dfb.initialize(defaultDate, dfb.getType(), getLocale(session), FilterRankUtil.getTimeZone());
        } else {
            if (defaultValues.length > 0) {
                // Numeric items compared unformatted keep the default in the numeric slot;
                // everything else uses the text slot.
                if (form.getDataItemBean().isNumeric() && !form.isFormattedComparison())
                    form.setNumericPromptValue(defaultValues[0]);
                else
                    form.setDefaultPromptValue(defaultValues[0]);
            }
        }

        form.setPrompted(true);
        form.setPromptId(pa.getIQPrompt().getIntraModelID());
        form.setPromptType("PROMPT_TYPE_MANUAL_ENTRY");
        form.setIncludeAllValue(IQPromptUtil.getAllValueInPromptValueList(pa.getIQPrompt(), false));
    }

    protected boolean isDateOrTimePrompt(IQPromptInterface pa) {
        return (pa instanceof DatePromptInterface ||
                pa instanceof TimePromptInterface ||
                pa instanceof TimestampPromptInterface);
    }

    /**
     * Reads a LIKE condition. The stored pattern, or the prompt default, is converted to
     * custom-filter wildcards unless it already uses '*' as its match-many character.
     */
    protected void _initialize(EditFilterForm form, WorkingFilter filter, SimpleConditionalExpression_Like expToReadFrom, SessionScopeManager session) {
        boolean isFormattedDataItemComparison = FilterFormattingHelper.isFormattedDataItemComparison(expToReadFrom);
        String setOperator = null;
        ExpressionInterface targetExpression = expToReadFrom.getPatternExpression();
        // did the comparison target a parameter definition?
        Prompt prompt = (Prompt)FilterRankUtil.
                     findDependencyByType(targetExpression,
                                        FilterRankUtil.IQ_PROMPT_CLASS_ARRAY);
        // Capture the target of the comparison (constant or expression)
        targetExpression = (ExpressionInterface)FilterRankUtil.
                                              findDependencyByType(targetExpression,
                                                               FilterRankUtil.IQ_CORE_FILTER_VALUE_COMPONENT_TYPES);

        // If prompted
        if ( prompt != null ) {
            readPrompt(form, filter, prompt, isFormattedDataItemComparison, session);
            // readPrompt has just copied the prompt's stored default into the form, so the
            // wildcard conversion is applied to that copy.
            String defaultValue = form.getDefaultPromptValue();
            Character matchManyCharacter = expToReadFrom.getMatchManyCharacter();
            // A pattern whose match-many character is '*' already uses the custom filter wildcards
            // and is kept as stored. Any other pattern, including one with no match-many
            // character, is converted from '%'/'_' form.
            if (matchManyCharacter == null || !Character.valueOf('*').equals(matchManyCharacter))
              form.setDefaultPromptValue(convertCustomLikeFilterValue(defaultValue));
        } else if ( targetExpression instanceof ConstantExpressionInterface ) {
            String value = ((ConstantExpressionInterface)targetExpression).getValue();
            Character matchManyCharacter = expToReadFrom.getMatchManyCharacter();
            if (matchManyCharacter == null || !Character.valueOf('*').equals(matchManyCharacter))
              value = convertCustomLikeFilterValue(value);
            // Retrieve the value we are comparing against
            form.setUserDefinedValues(new String[]{value});

            form.setPrompted(false);
            form.setPromptId(null);
            form.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(form.getFilterManagerForm()));
        } else if (targetExpression instanceof StringExpression) {
            String value = null;
            try {
                value = ((StringExpression)targetExpression).getText();
            } catch (MetadataException e) {
                getLog(session).log(Log.WARN, e);
                throw new IllegalArgumentException("Could not obtain value to compare against"); //$NON-NLS-1$
            }

            Character matchManyCharacter = expToReadFrom.getMatchManyCharacter();
            if (matchManyCharacter == null || !Character.valueOf('*').equals(matchManyCharacter))
              value = convertCustomLikeFilterValue(value);

            // Retrieve the value we are comparing against
            form.setUserDefinedValues(new String[]{value});
            form.setPrompted(false);
            form.setPromptId(null);
            form.setPromptLabel(FilterManagerFormProcessor.findDefaultPromptName(form.getFilterManagerForm()));
        } else {
          throw new IllegalArgumentException("Unrecognized or unsupported value expression detected."); //$NON-NLS-1$
        }
        // Apply the parsed characteristics....
        form.setFormattedComparison(isFormattedDataItemComparison);
        setOperator = expToReadFrom.isNegated() ? "notlike" : "like";
        form.setOperator(setOperator);
        form.setIgnoreCase(RelationalConditionHelper.isCaseInsensitiveCondition(expToReadFrom));
    }

    /**
     * Utility method for converting Filters -> Custom Filters wildcard characters.
     *
     * @param filterValue
     * @return a wildcard ready string.
     */
    private String convertCustomLikeFilterValue(String filterValue) {
      if (filterValue == null)
        return filterValue;

      // Values holding none of '*', '?', '%' or '_' come back untouched. Literal '*' and '?' are
      // escaped before '%' and '_' are turned into wildcards, so the '*' and '?' produced below
      // are never escaped themselves; "5*%" first becomes "5\*%", and only then does its trailing
      // '%' become a wildcard.
      if (filterValue.indexOf('*') > -1 || filterValue.indexOf('?') > -1 || filterValue.indexOf('%') > -1 || filterValue.indexOf('_') > -1) {
        // Escape literal '*' and '?' characters
        filterValue = filterValue.replace("*", "\\*");
        filterValue = filterValue.replace("?", "\\?");

        // Convert unescaped % and _ to wildcard characters; escaped ones become plain characters
        for (int i = filterValue.indexOf("%"); i != -1; i = filterValue.indexOf("%",i)) {
          // A '%' at the very start has no preceding character to test, so it is always treated as
          // unescaped.
          if (i == 0) {

            filterValue = Strings.replace(filterValue, i, i, "%",
                "*");
            i++;
          }
          else {
            if (filterValue.charAt(i-1) == '\\') {
              filterValue = Strings.replace(filterValue, i-1, i, "\\%",
                  "%");
            } else {
              filterValue = Strings.replace(filterValue, i, i, "%",
                  "*");
              i++;
            }
          }
        }
        // The '_' pass runs after the '%' pass and follows the same rules, giving '?' for an
        // unescaped underscore.
        for (int i = filterValue.indexOf("_"); i != -1; i = filterValue.indexOf("_",i)) {
          if (i == 0) {
            filterValue = Strings.replace(filterValue, i, i, "_",
                "?");
            i++;
          }
          else {
            if (filterValue.charAt(i-1) == '\\') {
              filterValue = Strings.replace(filterValue, i-1, i, "\\_",
                  "_");
            } else {
              filterValue = Strings.replace(filterValue, i, i, "_",
                  "?");
              i++;
            }
          }
        }
      }
      return filterValue;
    }

    private void _initializeIsMissing(EditFilterForm form, WorkingFilter filter,
        boolean notMissing) {
        String setOperator = notMissing ? "NOT_MISSING" :
                                          "MISSING";
        form.setOperator(setOperator);
    }

    /**
     * Reverses the min/max wording that the BETWEEN prompt builders put around a label. The
     * resource text is split at its '{0}' placeholder, and the fixed text on each side is removed
     * from the label. With a format "X{0}Y", the label "XSalesY" becomes "Sales". A format without
     * '{0}' leaves the label unchanged.
     */
    public String buildBetweenPromptLabel(SessionScopeManager session,
                                           boolean isMin, String label) {
        L10N bundle = getResourceBundle(session);
        String resourceLabel = isMin ? bundle.getString("filter.minimum.short.fmt.txt") :
                                       bundle.getString("filter.maximum.short.fmt.txt");
        int index = resourceLabel.indexOf("{0}");
        String finalLabel = label;
        if (index > -1) {
            String left = resourceLabel.substring(0, index);
            String right = resourceLabel.substring(index + 3, resourceLabel.length());
            // The leading text is removed only when the placeholder is not at the start. The
            // trailing text is always removed, and an empty trailing part removes nothing.
            if (index > 0) {
                finalLabel = label.replaceFirst(left, "");
            }
            finalLabel = finalLabel.replaceFirst(right, "");
        }
        return finalLabel;
    }

}
