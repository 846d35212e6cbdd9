// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.InformationMap: an
// information map over a CSV file. The map is an item of the metadata folder tree (Type=InformationMap)
// whose content is a properties file:
//   data=<CSV file, relative to the map's folder>       first line: the column names
//   (or cube=<a cube description of LocalCubeTable>: an OLAP map, its items the cube's levels and
//   measures by column, its rows the cube's data)
//   item.<id>=<label>;<column>;[usage=]CATEGORY|MEASURE;string|numeric|date;<format>;[SUM|AVG|COUNT|MIN|MAX];<description>
//   filter.<id>=<condition>        (the grammar of LocalFilter; ?<prompt> is the answer to a prompt)
//   prompt.<id>=<label>;text         a required text prompt its filters answer with ?<id>
// Queries on it (DataSelection) run in LocalQuery; an OLAP map's cube is opened for them (openCube).
package com.ralnoro.iquery.metadata.business;

public class InformationMap extends com.ralnoro.iquery.metadata.business.BusinessModel {
    private String _label;
    // the CSV file of the rows
    java.io.File _data;
    // the cube of an OLAP map (cube=<its description>, relative to the map's folder), else null
    java.io.File _cube;
    // where the map was read from (null for a map made in memory)
    com.ralnoro.services.information.metadata.PathUrl _path;
    // the map's prompts, by id
    final java.util.Map<String, com.ralnoro.prompts.definitions.TextDefinition> _prompts = new java.util.LinkedHashMap<>();
    // the prompt items of the map's prompts that its filters name, by id
    private final java.util.Map<String, Prompt> _promptItems = new java.util.HashMap<>();

    public InformationMap() {
    }

    /** Reads the map from its item file; the item's name is the map's label. */
    public InformationMap(String label, java.io.File file) throws com.ralnoro.iquery.metadata.MetadataException {
        _label = label;
        java.util.Properties p = new java.util.Properties();
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            p.load(in);
        } catch (java.io.IOException e) {
            throw new com.ralnoro.iquery.metadata.MetadataException(e, "Cannot read the information map " + file);
        }
        String data = p.getProperty("data");
        if (p.getProperty("cube") != null) {
            // an OLAP map: its items are the cube's levels and measures; its rows are the cube's data
            _cube = new java.io.File(file.getParentFile(), p.getProperty("cube").trim());
            java.util.Properties c = new java.util.Properties();
            try (java.io.InputStream in = new java.io.FileInputStream(_cube)) {
                c.load(in);
            } catch (java.io.IOException e) {
                throw new com.ralnoro.iquery.metadata.MetadataException(e, "Cannot read the cube " + _cube + " of the information map " + file);
            }
            data = new java.io.File(_cube.getParentFile(), c.getProperty("data", "").trim()).getPath();
        }
        if (data == null) {
            throw new com.ralnoro.iquery.metadata.MetadataException("The information map " + file + " names no data");
        }
        _data = new java.io.File(data.trim()).isAbsolute() ? new java.io.File(data.trim()) : new java.io.File(file.getParentFile(), data.trim());
        // the items in the order of the file's lines
        java.util.List<String> keys = new java.util.ArrayList<>();
        try {
            for (String line : java.nio.file.Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1)) {
                int eq = line.indexOf('=');
                String key = eq < 0 ? "" : line.substring(0, eq).trim();
                if (p.containsKey(key) && !keys.contains(key)) {
                    keys.add(key);
                }
            }
        } catch (java.io.IOException e) {
            throw new com.ralnoro.iquery.metadata.MetadataException(e, "Cannot read the information map " + file);
        }
        for (String key : keys) {
            if (key.startsWith("item.")) {
                String[] f = (p.getProperty(key) + ";;;;;;").split(";", -1);
                DataItem item = new DataItem();
                item._id = key.substring(5);
                item._label = f[0].trim();
                item._column = f[1].trim();
                String usage = f[2].trim().replaceFirst("(?i)^usage=", "");
                item._usage = "MEASURE".equalsIgnoreCase(usage) ? DataItemActionType.USAGE_AGGREGATE : DataItemActionType.USAGE_CATEGORY;
                String type = f[3].trim().toLowerCase(java.util.Locale.ROOT);
                item._expressionType = type.startsWith("num") ? 2 : type.startsWith("date") ? 4 : 3;
                item._format = f[4].trim().length() == 0 ? null : f[4].trim();
                item._aggregation = f[5].trim().length() == 0 ? null : new AggregationType(f[5].trim().toUpperCase(java.util.Locale.ROOT));
                item._description = f[6].trim();
                addBusinessItem(item);
            } else if (key.startsWith("filter.")) {
                FilterItem filter = new FilterItem();
                filter._id = key.substring(7);
                filter._label = filter._id;
                filter._condition = p.getProperty(key).trim();
                addBusinessItem(filter);
            } else if (key.startsWith("prompt.")) {
                com.ralnoro.prompts.definitions.TextDefinition prompt = new com.ralnoro.prompts.definitions.TextDefinition();
                prompt.setPromptName(key.substring(7));
                prompt.setPromptLabel(p.getProperty(key).split(";")[0].trim(), null);
                prompt.setRequired(true);
                _prompts.put(key.substring(7), prompt);
            }
        }
    }

    /**
     * A map that can no longer be found at path: it has no rows, and the items and filters a saved
     * query names on it are there without a column or condition (unresolved).
     */
    public InformationMap(com.ralnoro.services.information.metadata.PathUrl path, java.util.List<String> items, java.util.List<String> filters)
            throws com.ralnoro.iquery.metadata.MetadataException {
        _label = path.getName();
        _path = path;
        for (String id : items) {
            DataItem item = new DataItem();
            item._id = id;
            item._label = id;
            addBusinessItem(item);
        }
        for (String id : filters) {
            FilterItem filter = new FilterItem();
            filter._id = id;
            filter._label = id;
            addBusinessItem(filter);
        }
    }

    /** OLAP for a map over a cube, else relational. */
    @Override
    public com.ralnoro.iquery.metadata.business.Structure getStructure() {
        return new Structure(_cube != null);
    }

    // the dimension of each level of the map's cube (read once)
    private java.util.Map<String, String> _dimensions;
    // the cube's levels (with their dimension), read with the dimensions
    private final java.util.List<com.ralnoro.iquery.metadata.physical.Level> _levels = new java.util.ArrayList<>();

    /** The prompt item of the map's prompt that a filter's value ?<prompt> names; null for another value. */
    Prompt prompt(String value) {
        com.ralnoro.prompts.definitions.TextDefinition definition = value.startsWith("?") ? _prompts.get(value.substring(1)) : null;
        return definition == null ? null : _promptItems.computeIfAbsent(value.substring(1), id -> {
            Prompt prompt = new Prompt();
            prompt._id = id;
            prompt._model = this;
            prompt._label = definition.getPromptLabel(null);
            prompt.setPromptDefinition(definition);
            return prompt;
        });
    }

    /** The information map a model (a map, or a query on one) reads; null when there is none. */
    public static InformationMap of(BusinessModel model) {
        while (model != null && !(model instanceof InformationMap)) {
            model = model.getBaseModel();
        }
        return (InformationMap) model;
    }

    /** The dimension of a level of the map's cube; null for a relational map or another name. */
    /** The levels of a dimension of the map's cube, in the cube's order. */
    public synchronized java.util.List levelsOf(String dimension) throws com.ralnoro.iquery.metadata.MetadataException {
        dimensionOf(dimension);
        java.util.List levels = new java.util.ArrayList();
        for (com.ralnoro.iquery.metadata.physical.Level l : _levels) {
            if (l.getDimensionName().equals(dimension)) {
                levels.add(l);
            }
        }
        return levels;
    }

    public synchronized String dimensionOf(String level) throws com.ralnoro.iquery.metadata.MetadataException {
        if (_cube == null) {
            return null;
        }
        if (_dimensions == null) {
            _dimensions = new java.util.HashMap<>();
            try {
                java.util.Enumeration e = openCube().getAllLevels().getItems();
                while (e.hasMoreElements()) {
                    com.ralnoro.sasserver.mdtable.Level l = (com.ralnoro.sasserver.mdtable.Level) e.nextElement();
                    _dimensions.put(l.getName(), l.getDimension().getName());
                    _levels.add(new com.ralnoro.iquery.metadata.physical.Level(l.getName(), l.getLabel(), l.getDimension().getName()));
                }
            } catch (com.ralnoro.table.TableException e) {
                throw new com.ralnoro.iquery.metadata.MetadataException(e, e.getMessage());
            }
        }
        return _dimensions.get(level);
    }

    /** A new table of the map's cube (its default axes set); null for a relational map. */
    public com.ralnoro.sasserver.mdtable.LocalCubeTable openCube() throws com.ralnoro.iquery.metadata.MetadataException {
        if (_cube == null) {
            return null;
        }
        com.ralnoro.sasserver.mdtable.LocalCubeTable table = new com.ralnoro.sasserver.mdtable.LocalCubeTable();
        try {
            table.open(_cube);
        } catch (com.ralnoro.table.TableException e) {
            throw new com.ralnoro.iquery.metadata.MetadataException(e, e.getMessage());
        }
        return table;
    }

    /** The map's entry in the metadata tree (null for a map made in memory). */
    public com.ralnoro.iquery.metadata.business.BriefInformationMap getBriefMap() {
        return _path == null ? null : new BriefInformationMap(_path);
    }
    public String getLabel() {
        return _label;
    }
    /** Its items of the class; asked for data sources, also the one source of its rows (the CSV file). */
    @Override
    public java.util.List getObjects(boolean a0, Class a1) {
        java.util.List result = super.getObjects(a0, a1);
        if (a1 == DataSource.class && _data != null) {
            result.add(0, new DataSource(this));
        }
        return result;
    }
    /** The map's folder of items: all its data items, in the order the map lists them. */
    public com.ralnoro.iquery.metadata.business.MapFolder getRootMapFolder() throws com.ralnoro.iquery.metadata.MetadataException {
        return new MapFolder(_label, getObjects(false, DataItem.class));
    }
}
