// Stand-in for the maker's platform class com.ralnoro.report.models.data.IQData: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.data;

public class IQData extends com.ralnoro.report.models.data.DataElement {
    // A query is saved as the information map's URL and the ids of its result items, filters and sort items
    // (a filter of its own, not of its map, also as its condition: filter.<id>, filterLabel.<id>, its prompts' prompt.<id>)
    // ("id:desc" for a descending sort), comma-separated, and the totals of its rows (a total type such as
    // GRANDTOTAL; those of the crosstab's row axis as rowTotals), and the aggregations set on its items ("Revenue:AVG"); it becomes a DataSelection of the map on first use. Items the query keeps without
    // showing them (the hidden role) are saved apart, as "hidden"; those on the rows of a crosstab (the row role) also as "rows".
    private static final String INFO_MAP = "infoMap", ITEMS = "items", FILTERS = "filters", SORT = "sort", TOTALS = "totals", ROW_TOTALS = "rowTotals",
        AGGREGATIONS = "aggregations";
    // a filter of the query's own (not its map's) is saved as its condition and label; those not applied (nor used by an applied one)
    // are kept too, their ids as storedFilters
    private static final String CUSTOM = "filter.", CUSTOM_LABEL = "filterLabel.", STORED = "storedFilters";
    // a combination of the query's own (the filter manager's, of the filters applied together) as its parts' ids and their relation:
    // compound.<id> = <left id>;and|or;<right id>, each part saved as a filter of its own is (a map's filter by its id alone)
    private static final String COMPOUND = "compound.";
    // a rule of the query's own that a prompt takes its choices from the values a filter leaves (the prompt manager's):
    // cascade.<prompt name> = the filter's id; a prompt of its own choosing from a data item's values: choices.<prompt name> = the item's id
    private static final String CASCADE = "cascade.", CHOICES = "choices.";
    // a prompt of such a filter (?<id> in its condition) is saved as its definition's label, "required;" before it when required,
    // its default answer as promptDefault.<id> (each value as its data type writes it), the values it lists as promptValues.<id>,
    // and promptKind.<id> = its definition's class;the most answers it takes;"all" when it offers all;its message;
    // the filter's description as filterDescription.<id>
    private static final String PROMPT = "prompt.", REQUIRED = "required;", DEFAULT = "promptDefault.", VALUES = "promptValues.", KIND = "promptKind.",
        DESCRIPTION = "filterDescription.";
    // the order the query's prompts are asked in (the filter manager's prompt order): their names, comma-separated
    private static final String PROMPT_ORDER = "promptOrder";
    private static final String HIDDEN = "hidden";
    // the result items sorted descending, also outside the sort criteria (a group item's direction): descending
    private static final String DESCENDING = "descending";
    // the label given to an item of the query (not its map's nor its parent query's): label.<id>
    private static final String LABEL = "label.";
    // the items on the rows of a crosstab (the row role; the others of "items" are on its columns)
    private static final String ROWS = "rows";
    // the answer given to a prompt of the query, as its data type writes it: answer.<prompt name> (so that a copy of the report, a print's, has it)
    private static final String ANSWER = "answer.";
    // a calculated item of the query's own, made again from them when the report is read (its label as label.<id>):
    // calc.<id> = its format;its expression's text (items as <<id>>), percent.<id> = its format;numerator id;denominator type[;denominator id],
    // time.<id> = its format;its relative-time function;its measure's id
    private static final String CALC = "calc.", PERCENT = "percent.", TIME = "time.";

    public IQData(com.ralnoro.iquery.metadata.business.DataSelection a0) {
        setBusinessQuery(a0, 0);
    }
    public IQData() {
    }
    public com.ralnoro.iquery.metadata.business.BusinessQuery getBusinessQuery(int a0) throws com.ralnoro.iquery.metadata.MetadataException {
        com.ralnoro.report.models.SASReport report = getSASReport();
        return selection(report == null ? null : report.getSession());
    }
    public Object getBusinessQuery(int a0, Object a1) {
        try {
            return selection(a1);
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
    public int getBusinessQueryCount() {
        return (transientValue("businessQuery") != null || prop(INFO_MAP) != null) ? 1 : 0;
    }
    public String getDataParent() {
        return prop("dataParent");
    }
    public String getDataType() {
        return prop("dataType");
    }
    /** 0 when the information map at this path can be found, 1 when it can't. */
    public static int getReferenceInfoMapStatus(String a0, com.ralnoro.services.session.SessionContextInterface a1) {
        try {
            com.ralnoro.services.local.LocalPlatform p = com.ralnoro.services.local.LocalPlatform.current();
            return p.objectOf(p.fileOf(new com.ralnoro.services.information.metadata.PathUrl(a0))) == null ? 1 : 0;
        } catch (Exception e) {
            return 1;
        }
    }
    /** The URLs of the information maps the query reads. */
    public java.util.List getReferenceInfoMapURLs() {
        java.util.List urls = new java.util.ArrayList();
        if (prop(INFO_MAP) != null) {
            urls.add(prop(INFO_MAP));
        }
        return urls;
    }
    /** Points the query at another information map (a repair): the selection is built again from the new map. */
    public void replaceReferenceInfoMapURLs(String a0, com.ralnoro.services.information.metadata.PathUrl a1) throws com.ralnoro.iquery.metadata.MetadataException {
        if (a0 != null && a0.equals(prop(INFO_MAP))) {
            save();
            prop(INFO_MAP, a1.toString());
            transientValue("businessQuery", null);
        }
    }
    public Object setBusinessQuery(com.ralnoro.iquery.metadata.business.DataSelection a0, int a1) {
        Object old = transientValue("businessQuery");
        transientValue("businessQuery", a0);
        return old;
    }
    public void setDataParent(String a0) {
        prop("dataParent", a0);
    }
    public void setDataType(Object a0) {
        value("dataType", a0);
    }
    public void setMetadataService(com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface a0) {
        transientValue("metadataService", a0);
    }

    /** Before the query is written, its current selection goes into the saved properties. */
    @Override
    public java.util.Map<String, String> propertyMap() {
        save();
        return super.propertyMap();
    }

    private com.ralnoro.iquery.metadata.business.DataSelection selection(Object session) throws com.ralnoro.iquery.metadata.MetadataException {
        com.ralnoro.iquery.metadata.business.DataSelection ds = (com.ralnoro.iquery.metadata.business.DataSelection) transientValue("businessQuery");
        if (ds != null || prop(INFO_MAP) == null) {
            return ds;
        }
        com.ralnoro.services.information.metadata.PathUrl path = new com.ralnoro.services.information.metadata.PathUrl(prop(INFO_MAP));
        // a map that can no longer be found gives the query's items unresolved
        com.ralnoro.iquery.metadata.business.InformationMap map = getReferenceInfoMapStatus(prop(INFO_MAP), null) != 0
            ? new com.ralnoro.iquery.metadata.business.InformationMap(path, ids(ITEMS), ids(FILTERS))
            : com.ralnoro.iquery.metadata.business.InformationMapFactory.getInstance()
                .newInformationMap(session, (com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface) transientValue("metadataService"), path);
        // nested in the query of the data element its dataParent names (a section's): a look-through query of it
        com.ralnoro.iquery.metadata.business.DataSelection parent = null;
        com.ralnoro.report.models.SASReport report = getSASReport();
        if (getDataParent() != null && report != null) {
            for (Object o : report.getData().getIQDataList()) {
                if (o != this && getDataParent().equals(((IQData) o).getName())) {
                    parent = ((IQData) o).selection(session);
                }
            }
        }
        ds = parent != null ? com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory.newLookThroughDataSelection(parent)
            : com.ralnoro.iquery.metadata.business.DataSelectionFactory.newDataSelection(map);
        ds.setID(getName());
        java.util.Map<String, Object> refs = new java.util.HashMap<>();
        for (String id : ids(ITEMS)) {
            refs.put(id, label(ds.addResultItem(calculated(ds, id),
                ids(ROWS).contains(id) ? com.ralnoro.iquery.metadata.business.Role.ROW : com.ralnoro.iquery.metadata.business.Role.COLUMN), id));
        }
        for (String id : ids(HIDDEN)) {
            label(ds.addResultItem(calculated(ds, id), com.ralnoro.iquery.metadata.business.Role.HIDDEN), id);
        }
        for (String id : ids(DESCENDING)) {
            ((com.ralnoro.iquery.metadata.business.DataItem) refs.get(id)).setSortDirection(com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_DESCENDING);
        }
        java.util.List filters = new java.util.ArrayList();
        java.util.List<String> own = new java.util.ArrayList<>(ids(FILTERS));
        own.addAll(ids(STORED));
        for (String id : own) {
            com.ralnoro.iquery.metadata.business.FilterItem filter = filter(ds, id);
            if (ids(FILTERS).contains(id)) {
                filters.add(filter);
            }
        }
        if (!filters.isEmpty()) {
            ds.setFilters(filters);
        }
        for (String key : super.propertyMap().keySet()) {
            if (key.startsWith(CHOICES)) {
                ((com.ralnoro.prompts.definitions.TextDefinition) ((com.ralnoro.iquery.metadata.business.Prompt) ds.getBusinessItemByID(key.substring(CHOICES.length())))
                    .getPromptDefinition()).setValueProvider(new com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider(
                        (com.ralnoro.iquery.metadata.business.DataItem) ds.getBusinessItemByID(prop(key))));
            }
            if (key.startsWith(CASCADE)) {
                com.ralnoro.iquery.metadata.business.FilterCascadeRule rule = ds.newFilterCascadeRule();
                rule.setBusinessPrompt((com.ralnoro.iquery.metadata.business.Prompt) ds.getBusinessItemByID(key.substring(CASCADE.length())));
                rule.setDependentFilter((com.ralnoro.iquery.metadata.business.FilterItem) ds.getBusinessItemByID(prop(key)));
                ds.addBusinessRule(rule);
            }
        }
        java.util.List sorts = new java.util.ArrayList();
        for (String s : ids(SORT)) {
            String id = s.replaceFirst(":(asc|desc)$", "");
            com.ralnoro.iquery.metadata.business.DataItem ref = (com.ralnoro.iquery.metadata.business.DataItem) refs.get(id);
            if (ref == null) {
                throw new com.ralnoro.iquery.metadata.MetadataException("The query sorts by " + id + ", which it does not show.");
            }
            ref.setSortDirection(s.endsWith(":desc") ? com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_DESCENDING
                : com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_ASCENDING);
            sorts.add(ref);
        }
        if (!sorts.isEmpty()) {
            ds.setSortCriteria(sorts, com.ralnoro.iquery.metadata.business.Role.COLUMN);
        }
        if (prop(TOTALS) != null) {
            ds.setTotalType(prop(TOTALS), com.ralnoro.iquery.metadata.business.Role.COLUMN);
        }
        if (prop(ROW_TOTALS) != null) {
            ds.setTotalType(prop(ROW_TOTALS), com.ralnoro.iquery.metadata.business.Role.ROW);
        }
        for (String a : ids(AGGREGATIONS)) {
            String[] idAndName = a.split(":", 2);
            com.ralnoro.iquery.metadata.business.DataItem ref = (com.ralnoro.iquery.metadata.business.DataItem) refs.get(idAndName[0]);
            if (ref != null && idAndName.length == 2) {
                ref.setAggregationType(new com.ralnoro.iquery.metadata.business.AggregationType(idAndName[1]));
            }
        }
        // the prompts in the order saved (the query's group keeps it)
        com.ralnoro.prompts.groups.PromptGroupInterface group = ds.getPromptValues().getPromptGroup();
        java.util.List asked = new java.util.ArrayList();
        for (String name : ids(PROMPT_ORDER)) {
            asked.add(group.getPromptDefinition(name, true));
        }
        asked.removeIf(java.util.Objects::isNull);
        group.removeAll();
        group.addPromptDefinitions(asked);
        java.util.Set<String> answered = new java.util.LinkedHashSet<>(super.propertyMap().keySet());
        answered.addAll(partMap().keySet());
        for (String key : answered) {
            com.ralnoro.prompts.definitions.PromptDefinitionInterface d = key.startsWith(ANSWER)
                ? ds.getPromptValues().getPromptDefinition(key.substring(ANSWER.length()), true) : null;
            if (d != null) {
                ds.getPromptValues().setPromptValue(d, d.getPromptDataType().coerceValue(prop(key) != null ? prop(key) : new java.util.ArrayList(parts(key)), (java.util.Locale) null), null);
            }
        }
        if (report != null) {
            report.answerPrompts(ds);
        }
        transientValue("businessQuery", ds);
        return ds;
    }

    /** The query's filter of that id as saved: a combination of its own (compound.<id>), a filter of its own (filter.<id>), else the map's. */
    private com.ralnoro.iquery.metadata.business.FilterItem filter(com.ralnoro.iquery.metadata.business.DataSelection ds, String id)
            throws com.ralnoro.iquery.metadata.MetadataException {
        if (ds.getBusinessItemByID(id) == null && prop(COMPOUND + id) != null) {
            // hidden, as the filter manager makes it
            String[] parts = prop(COMPOUND + id).split(";");
            com.ralnoro.iquery.metadata.business.CompoundFilter compound = ds.newCompoundFilter();
            compound.setLeftFilter(filter(ds, parts[0]));
            compound.setRelationType("or".equals(parts[1]) ? com.ralnoro.iquery.metadata.expr.ConditionalRelationType.OR
                : com.ralnoro.iquery.metadata.expr.ConditionalRelationType.AND);
            compound.setRightFilter(filter(ds, parts[2]));
            compound.setIsHidden(true);
            return compound;
        }
        if (ds.getBusinessItemByID(id) != null || prop(CUSTOM + id) == null) {
            return (com.ralnoro.iquery.metadata.business.FilterItem) item(ds, id);
        }
        // a filter of the query's own (a custom one of a section), saved as its condition
        com.ralnoro.iquery.metadata.business.FilterItem custom = ds.newFilterItem();
        com.ralnoro.iquery.metadata.expr.ExpressionInterface condition = com.ralnoro.iquery.metadata.business.LocalFilter.parse(prop(CUSTOM + id), ds);
        for (Object asked : com.ralnoro.iquery.metadata.business.LocalFilter.resources(condition, com.ralnoro.iquery.metadata.expr.StringExpression.class)) {
            String name = ((com.ralnoro.iquery.metadata.expr.StringExpression) asked).getText().substring(1), saved = prop(PROMPT + name);
            if (saved != null) {
                com.ralnoro.iquery.metadata.business.Prompt prompt = ds.newPrompt();
                prompt.setIntraModelID(name);
                String[] kind = (prop(KIND + name) != null ? prop(KIND + name) : "TextDefinition;1;;").split(";", 4);
                com.ralnoro.prompts.definitions.BaseDefinition definition;
                try {
                    definition = (com.ralnoro.prompts.definitions.BaseDefinition) Class.forName("com.ralnoro.prompts.definitions." + kind[0])
                        .getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new com.ralnoro.iquery.metadata.MetadataException("The prompt " + name + " is of no known kind: " + kind[0] + ".");
                }
                definition.setPromptName(name);
                definition.setMinimumValueCount(saved.startsWith(REQUIRED) ? 1 : 0);
                definition.setMaximumValueCount(Integer.parseInt(kind[1]));
                definition.setPromptLabels(text(saved.substring(saved.indexOf(';') + 1)));
                definition.setPromptDescriptions(kind[3].isEmpty() ? null : text(kind[3]));
                java.util.List given = partMap().get(DEFAULT + name);
                definition.setDefaultValue(definition.getPromptDataType().coerceValue(prop(DEFAULT + name) != null ? prop(DEFAULT + name)
                    : given == null || given.isEmpty() ? null : (Object) new java.util.ArrayList(given), (java.util.Locale) null));
                if (definition instanceof com.ralnoro.prompts.definitions.TextDefinition) {
                    ((com.ralnoro.prompts.definitions.TextDefinition) definition).getSupportedSpecialValues().setAllSupported("all".equals(kind[2]));
                }
                if (partMap().get(VALUES + name) != null) {
                    java.util.List<com.ralnoro.util.ValueItem> listed = new java.util.ArrayList<>();
                    for (Object label : parts(VALUES + name)) {
                        com.ralnoro.util.ValueItem item = new com.ralnoro.util.ValueItem();
                        item.setLabel((String) label);
                        item.setValue(definition.getPromptDataType().coerceValue(label, (java.util.Locale) null));
                        listed.add(item);
                    }
                    ((com.ralnoro.prompts.definitions.TextDefinition) definition).setValueProvider(new com.ralnoro.storage.valueprovider.StaticValueProvider(listed, null));
                }
                prompt.setLabel(saved.substring(saved.indexOf(';') + 1));
                prompt.setPromptDefinition(definition);
                ds.addBusinessItem(prompt);
                com.ralnoro.iquery.metadata.business.LocalFilter.replace(condition, asked, prompt);
            }
        }
        custom.setExpression(condition);
        custom.setLabel(prop(CUSTOM_LABEL + id));
        custom.setDescription(prop(DESCRIPTION + id));
        custom.setIntraModelID(id);
        ds.addBusinessItem(custom);
        return custom;
    }

    /** The values as the definition's data type writes them: a list of texts for a list, a text for one, else null. */
    private static Object texts(com.ralnoro.prompts.definitions.PromptDefinitionInterface d, Object values) {
        if (!(values instanceof java.util.Collection)) {
            return values == null ? null : d.getPromptDataType().getValueAsString(values, null);
        }
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (Object v : (java.util.Collection) values) {
            texts.add(v == null ? null : d.getPromptDataType().getValueAsString(v, null));
        }
        return texts;
    }

    private static com.ralnoro.util.LocalizableString text(String text) {
        com.ralnoro.util.LocalizableString localized = new com.ralnoro.util.LocalizableString();
        localized.setText(text, null);
        return localized;
    }

    /** The item with the label saved for it, if any. */
    private Object label(Object item, String id) throws com.ralnoro.iquery.metadata.MetadataException {
        if (prop(LABEL + id) != null) {
            ((com.ralnoro.iquery.metadata.business.DataItem) item).setLabel(prop(LABEL + id));
        }
        return item;
    }

    /** The query's own calculated item of that id made again as saved (calc.<id>, percent.<id>, time.<id>), else the item a result item of that id refers to. */
    private com.ralnoro.iquery.metadata.business.DataItem calculated(com.ralnoro.iquery.metadata.business.DataSelection ds, String id)
            throws com.ralnoro.iquery.metadata.MetadataException {
        String calc = prop(CALC + id), percent = prop(PERCENT + id), time = prop(TIME + id);
        if (calc == null && percent == null && time == null) {
            return resultItem(ds, id);
        }
        com.ralnoro.iquery.metadata.business.RootDataItem item = ds.newDataItem();
        item.setIntraModelID(id);
        String[] saved = calc != null ? calc.split(";", 2) : (percent != null ? percent : time).split(";");
        if (time != null) {
            item.setExpression(new com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure((com.ralnoro.iquery.metadata.business.DataItem) item(ds, saved[2]), saved[1]));
        } else if (calc != null) {
            // as the builder's parser makes it: a number, on the items of the query's data source (its map, or the query it is nested in)
            item.setExpression(com.ralnoro.iquery.metadata.expr.StringExpressionUtil.getInstance().newExpression(ds.getParentBusinessModel(), saved[1], 2,
                com.ralnoro.iquery.metadata.expr.ResourceScope.BUSINESS_AND_PHYSICAL_SCOPE));
        } else {
            com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression share = new com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression();
            share.setNumerator((com.ralnoro.iquery.metadata.business.DataItem) item(ds, saved[1]));
            share.setDenominatorType(Integer.parseInt(saved[2]));
            if (saved.length > 3) {
                share.setDenominator((com.ralnoro.iquery.metadata.business.DataItem) item(ds, saved[3]));
            }
            item.setExpression(share);
        }
        if (!saved[0].isEmpty()) {
            item.setFormat(saved[0]);
        }
        // a calculated or percent item is always made a measure
        item.setUsage(com.ralnoro.iquery.metadata.business.DataItemActionType.USAGE_AGGREGATE);
        return item;
    }

    /** The item a result item of that id refers to: the parent query's item of that id (a nested query shows its parent's items), else the map's. */
    private static com.ralnoro.iquery.metadata.business.DataItem resultItem(com.ralnoro.iquery.metadata.business.DataSelection ds, String id)
            throws com.ralnoro.iquery.metadata.MetadataException {
        com.ralnoro.iquery.metadata.business.DataSelection parent = ds.getParentDataSelection();
        for (Object o : parent == null ? java.util.List.of() : parent.getResultItems()) {
            if (id.equals(((com.ralnoro.iquery.metadata.business.DataItem) o).getResultSetID())) {
                return (com.ralnoro.iquery.metadata.business.DataItem) o;
            }
        }
        return (com.ralnoro.iquery.metadata.business.DataItem) item(ds, id);
    }

    private static com.ralnoro.iquery.metadata.business.BusinessItem item(com.ralnoro.iquery.metadata.business.DataSelection ds, String id)
            throws com.ralnoro.iquery.metadata.MetadataException {
        com.ralnoro.iquery.metadata.business.BusinessItem it = ds.getBusinessItemByID(id);
        if (it == null) {
            throw new com.ralnoro.iquery.metadata.MetadataException("The information map has no item " + id + ".");
        }
        return it;
    }

    private java.util.List<String> ids(String key) {
        String v = prop(key);
        return (v == null || v.isEmpty()) ? java.util.Collections.<String>emptyList() : java.util.Arrays.asList(v.split(","));
    }

    /** The selection in use, as saved properties (its map stays the one the query names). */
    private void save() {
        com.ralnoro.iquery.metadata.business.DataSelection ds = (com.ralnoro.iquery.metadata.business.DataSelection) transientValue("businessQuery");
        if (ds == null) {
            return;
        }
        try {
            // a query made on a map (not read from a report) names the map it was made on
            if (prop(INFO_MAP) == null && ds.getBaseModel() instanceof com.ralnoro.iquery.metadata.business.InformationMap
                && ((com.ralnoro.iquery.metadata.business.InformationMap) ds.getBaseModel()).getBriefMap() != null) {
                prop(INFO_MAP, ((com.ralnoro.iquery.metadata.business.InformationMap) ds.getBaseModel()).getBriefMap().getPathUrl().toString());
            }
            java.util.List hidden = ds.getResultItems(com.ralnoro.iquery.metadata.business.Role.HIDDEN);
            java.util.List shown = new java.util.ArrayList(ds.getResultItems());
            shown.removeAll(hidden);
            prop(ITEMS, join(shown, false));
            if (!hidden.isEmpty() || prop(HIDDEN) != null) {
                prop(HIDDEN, join(hidden, false));
            }
            java.util.List rows = ds.getResultItems(com.ralnoro.iquery.metadata.business.Role.ROW);
            if (!rows.isEmpty() || prop(ROWS) != null) {
                prop(ROWS, join(rows, false));
            }
            super.propertyMap().keySet().removeIf(key -> key.startsWith(LABEL) || key.startsWith(CALC) || key.startsWith(PERCENT) || key.startsWith(TIME));
            for (Object o : ds.getResultItems()) {
                if (saveCalculated(ds, (com.ralnoro.iquery.metadata.business.DataItem) o)) {
                    prop(LABEL + ((com.ralnoro.iquery.metadata.business.DataItem) o).getID(), ((com.ralnoro.iquery.metadata.business.DataItem) o).getLabel());
                } else if (o instanceof com.ralnoro.iquery.metadata.business.DataItemReference
                    && ((com.ralnoro.iquery.metadata.business.DataItemReference) o).getBaseDataItem() != null
                    && !java.util.Objects.equals(((com.ralnoro.iquery.metadata.business.DataItem) o).getLabel(),
                        ((com.ralnoro.iquery.metadata.business.DataItemReference) o).getBaseDataItem().getLabel())) {
                    prop(LABEL + ((com.ralnoro.iquery.metadata.business.DataItem) o).getID(), ((com.ralnoro.iquery.metadata.business.DataItem) o).getLabel());
                }
            }
            prop(FILTERS, join(ds.getFilters(), false));
            java.util.List stored = ds.getObjects(false, com.ralnoro.iquery.metadata.business.FilterItem.class);
            for (Object f : ds.getFilters()) {
                stored.remove(f);
                stored.removeAll(((com.ralnoro.iquery.metadata.business.FilterItem) f).getResources(com.ralnoro.iquery.metadata.business.FilterItem.class, 65535));
            }
            stored.removeIf(f -> ((com.ralnoro.iquery.metadata.business.FilterItem) f).isHidden());
            if (!stored.isEmpty() || prop(STORED) != null) {
                prop(STORED, join(stored, false));
            }
            stored.addAll(0, ds.getFilters());
            for (Object f : ds.getFilters()) {
                // the parts of an applied combination, each kept as itself
                for (Object part : ((com.ralnoro.iquery.metadata.business.FilterItem) f).getResources(com.ralnoro.iquery.metadata.business.FilterItem.class, 65535)) {
                    if (!stored.contains(part)) {
                        stored.add(part);
                    }
                }
            }
            for (Object f : stored) {
                com.ralnoro.iquery.metadata.business.FilterItem filter = (com.ralnoro.iquery.metadata.business.FilterItem) f;
                if (filter instanceof com.ralnoro.iquery.metadata.business.CompoundFilter && filter.getBusinessModel() == ds) {
                    com.ralnoro.iquery.metadata.business.CompoundFilter compound = (com.ralnoro.iquery.metadata.business.CompoundFilter) filter;
                    prop(COMPOUND + filter.getID(), compound.getLeftFilter().getID() + ";"
                        + (compound.getRelationType() == com.ralnoro.iquery.metadata.expr.ConditionalRelationType.OR ? "or;" : "and;") + compound.getRightFilter().getID());
                } else if (filter.getBusinessModel() == ds) {
                    prop(CUSTOM + filter.getID(), com.ralnoro.iquery.metadata.business.LocalFilter.condition(filter.getExpression()));
                    prop(CUSTOM_LABEL + filter.getID(), filter.getLabel());
                    prop(DESCRIPTION + filter.getID(), filter.getDescription());
                    for (Object p : com.ralnoro.iquery.metadata.business.LocalFilter.resources(filter.getExpression(), com.ralnoro.iquery.metadata.business.Prompt.class)) {
                        com.ralnoro.prompts.definitions.BaseDefinition d = (com.ralnoro.prompts.definitions.BaseDefinition) ((com.ralnoro.iquery.metadata.business.Prompt) p).getPromptDefinition();
                        prop(PROMPT + d.getPromptName(), (d.isRequired() ? REQUIRED : ";") + d.getPromptLabel(null));
                        prop(KIND + d.getPromptName(), d.getClass().getSimpleName() + ";" + d.getMaximumValueCount() + ";"
                            + (d instanceof com.ralnoro.prompts.definitions.TextDefinition
                               && ((com.ralnoro.prompts.definitions.TextDefinition) d).getSupportedSpecialValues().isAllSupported() ? "all;" : ";")
                            + (d.getPromptDescription(null) == null ? "" : d.getPromptDescription(null)));
                        Object given = texts(d, d.isDefaultValueSet() ? d.getDefaultValue() : null);
                        prop(DEFAULT + d.getPromptName(), given instanceof String ? given : null);
                        setParts(DEFAULT + d.getPromptName(), given instanceof java.util.List ? (java.util.List) given : null);
                        partMap().remove(VALUES + d.getPromptName());
                        if (d instanceof com.ralnoro.prompts.definitions.TextDefinition
                            && ((com.ralnoro.prompts.definitions.TextDefinition) d).getValueProvider() instanceof com.ralnoro.storage.valueprovider.StaticValueProvider) {
                            java.util.List<String> listed = new java.util.ArrayList<>();
                            for (Object item : (java.util.List) ((com.ralnoro.prompts.definitions.TextDefinition) d).getValueProvider().getValues(null)) {
                                listed.add(((com.ralnoro.util.ValueItem) item).getLabel());
                            }
                            setParts(VALUES + d.getPromptName(), listed);
                        }
                    }
                }
            }
            java.util.List<String> asked = new java.util.ArrayList<>();
            for (Object d : ds.getPromptValues().getPromptGroup().getPromptDefinitions(true)) {
                asked.add(((com.ralnoro.prompts.definitions.PromptDefinitionInterface) d).getPromptName());
            }
            prop(PROMPT_ORDER, asked.isEmpty() ? null : String.join(",", asked));
            super.propertyMap().keySet().removeIf(key -> key.startsWith(ANSWER));
            partMap().keySet().removeIf(key -> key.startsWith(ANSWER));
            for (java.util.Map.Entry<com.ralnoro.prompts.definitions.PromptDefinitionInterface, Object> a : ds.getPromptValues().getPromptValues().entrySet()) {
                value(ANSWER + a.getKey().getPromptName(), texts(a.getKey(), a.getValue()));
            }
            super.propertyMap().keySet().removeIf(key -> key.startsWith(CASCADE) || key.startsWith(CHOICES));
            for (Object p : ds.getObjects(false, com.ralnoro.iquery.metadata.business.Prompt.class)) {
                com.ralnoro.prompts.definitions.PromptDefinitionInterface d = ((com.ralnoro.iquery.metadata.business.Prompt) p).getPromptDefinition();
                if (d instanceof com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface
                    && ((com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface) d).getValueProvider() instanceof com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider) {
                    prop(CHOICES + d.getPromptName(), ((com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider)
                        ((com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface) d).getValueProvider()).getDataItem().getID());
                }
            }
            for (Object r : ds.getObjects(false, com.ralnoro.iquery.metadata.business.FilterCascadeRule.class)) {
                com.ralnoro.iquery.metadata.business.FilterCascadeRule rule = (com.ralnoro.iquery.metadata.business.FilterCascadeRule) r;
                prop(CASCADE + rule.getBusinessPrompt().getPromptDefinition().getPromptName(), ((com.ralnoro.iquery.metadata.business.FilterItem) rule.getDependentFilter()).getID());
            }
            prop(SORT, join(ds.getSortCriteria(com.ralnoro.iquery.metadata.business.Role.COLUMN), true));
            java.util.List descending = new java.util.ArrayList(shown);
            descending.removeIf(o -> ((com.ralnoro.iquery.metadata.business.DataItem) o).getSortDirection() != com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_DESCENDING);
            prop(DESCENDING, descending.isEmpty() ? null : join(descending, false));
            prop(TOTALS, ds.getTotalType(com.ralnoro.iquery.metadata.business.Role.COLUMN));
            prop(ROW_TOTALS, ds.getTotalType(com.ralnoro.iquery.metadata.business.Role.ROW));
            StringBuilder aggregations = new StringBuilder();
            for (Object o : ds.getResultItems()) {
                if (o instanceof com.ralnoro.iquery.metadata.business.DataItemReference
                    && ((com.ralnoro.iquery.metadata.business.DataItemReference) o).isAggregationModified()
                    && ((com.ralnoro.iquery.metadata.business.DataItem) o).getAggregationType() != null) {
                    aggregations.append(aggregations.length() == 0 ? "" : ",").append(((com.ralnoro.iquery.metadata.business.DataItem) o).getID())
                        .append(':').append(((com.ralnoro.iquery.metadata.business.DataItem) o).getAggregationType().getLabel());
                }
            }
            prop(AGGREGATIONS, aggregations.length() == 0 ? null : aggregations.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Whether the item is (or refers to) a calculated, percent or relative-time item of the query's own; if so, it is saved as calc.<id>, percent.<id> or time.<id>. */
    private boolean saveCalculated(com.ralnoro.iquery.metadata.business.DataSelection ds, com.ralnoro.iquery.metadata.business.DataItem item)
            throws com.ralnoro.iquery.metadata.InvalidIDException {
        com.ralnoro.iquery.metadata.business.DataItem root = item;
        while (root instanceof com.ralnoro.iquery.metadata.business.DataItemReference
               && ((com.ralnoro.iquery.metadata.business.DataItemReference) root).getBaseDataItem() != null) {
            root = ((com.ralnoro.iquery.metadata.business.DataItemReference) root).getBaseDataItem();
        }
        if (!(root instanceof com.ralnoro.iquery.metadata.business.RootDataItem) || root.getBusinessModel() != ds) {
            return false;
        }
        Object e = root.getExpression();
        String format = root.getFormat() == null ? "" : root.getFormat();
        if (e instanceof com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression) {
            StringBuilder text = new StringBuilder();
            for (Object part : ((com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression) e).getExpressionIdentifiers()) {
                text.append(part);
            }
            prop(CALC + item.getID(), format + ";" + text);
            return true;
        }
        if (e instanceof com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression) {
            com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression share = (com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression) e;
            prop(PERCENT + item.getID(), format + ";" + share.getNumerator().getID() + ";" + share.getDenominatorType()
                + (share.getDenominatorItem() == null ? "" : ";" + share.getDenominatorItem().getID()));
            return true;
        }
        if (e instanceof com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure) {
            com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure time = (com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure) e;
            prop(TIME + item.getID(), format + ";" + time.getFunction() + ";" + time.getMeasure().getID());
            return true;
        }
        return false;
    }

    /** The items' ids, comma-separated; with their sort direction ("Revenue:desc") for sort items. */
    private static String join(java.util.List items, boolean sort) throws com.ralnoro.iquery.metadata.InvalidIDException {
        StringBuilder b = new StringBuilder();
        if (items != null) {
            for (Object o : items) {
                b.append(b.length() == 0 ? "" : ",").append(((com.ralnoro.iquery.metadata.business.BusinessItem) o).getID());
                if (sort) {
                    b.append(((com.ralnoro.iquery.metadata.business.DataItem) o).getSortDirection()
                        == com.ralnoro.iquery.metadata.business.DataItemActionType.SORT_DESCENDING ? ":desc" : ":asc");
                }
            }
        }
        return b.toString();
    }
}
