package com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.util.ListFactory;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportParameters {

    private List _parameters = null;   // collection of ReportParameter objects

    public ReportParameters() {
        this(Collections.EMPTY_LIST);
    }

    /**
     * A null list gives an empty set of parameters. Every element must be a ReportParameter or the
     * cast throws ClassCastException, and each element passes the duplicate-id check in
     * _addParameter.
     */
    public ReportParameters(List parameters) {
        if (parameters == null) {
            _parameters = ListFactory.newList(0);
        } else {
            _parameters = ListFactory.newList(parameters.size());
            for (Iterator it = parameters.iterator(); it.hasNext(); ) {
                ReportParameter parameter = (ReportParameter) it.next();
                _addParameter(parameter);
            }
        }
    }

    /**
     * ReportParameter does not override equals, so contains matches only the very same object,
     * which is skipped silently. A different object with an id already present raises
     * IllegalArgumentException. The contains check must come first, or passing one object twice
     * would be reported as a duplicate id.
     */
    private void _addParameter(ReportParameter parameter) throws IllegalArgumentException {
        if (_parameters.contains(parameter)) {
            // if parameter exactly equals a parameter we already have, then just return.
            return;
        }

        if (_containsParameterWithId(parameter, _parameters)) {
            final String error = L10N.getThreadL10N().processFormat("wrs.error.duplicate.parameter.id.fmt.txt", parameter.getId());
            throw new IllegalArgumentException(error);
        }
        _parameters.add(parameter);
    }

    /**
     * This is a linear scan, so building from n parameters costs on the order of n squared id
     * comparisons.
     */
    private boolean _containsParameterWithId(ReportParameter parameter, List parameters) {

        for (Iterator it = parameters.iterator(); it.hasNext(); ) {
            ReportParameter parameterCurrent = (ReportParameter) it.next();
            if (CommonUtils.equalsConsiderNull(parameterCurrent.getId(), parameter.getId())) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return CommonUtils.isEmpty(_parameters);
    }

    public List getParameters() {
        return ListFactory.newList(_parameters);
    }

    /**
     * Builds a ReportParameters instance by converting a Map, whose keys are String values containing the parameter names,
     * and whose values are the parameter values. This method has special-case handling for when the value of a particular
     * key is a <code>java.util.List</code> instance, such that each individual element of the List will be treated
     * as a separate value for the parameter name.
     * @param parameterValues contains the names and values that will be converted into a ReportParameters instance.
     * @return corresponding ReportParameters instance, possibly empty if <code>parameterValues</code> is empty.
     */
    public static ReportParameters toReportParameters(Map parameterValues) {
        // parameterValues must not be null, and every key must be a String or the cast throws. For
        // example, {"region" -> ["East","West"], "size" -> 5} gives two parameters with values
        // [East, West] and [5]. A null map value becomes a one-element list holding null.
        List parameters = ListFactory.newList(parameterValues.size());
        for (Iterator it = parameterValues.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            List valueList;
            if (entry.getValue() instanceof List) {
                valueList = ListFactory.newList((List) entry.getValue());
            } else {
                valueList = ListFactory.newList(1);
                valueList.add(entry.getValue());
            }
            ReportParameter parameter = new ReportParameter((String) entry.getKey(), valueList);
            parameters.add(parameter);
        }
        return new ReportParameters(parameters);
    }
}
