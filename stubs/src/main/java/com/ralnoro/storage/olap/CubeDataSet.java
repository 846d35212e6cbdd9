// Not a platform class: the OLAP data set of a crosstab the cube engine computed (the maker's OLAP
// server can't be had). Axis 0 holds the crosstab's data columns (a tuple per column member and
// measure: the member of each column dimension, then the measure), axis 1 its rows (a tuple per row
// member; a total row's last element is a total). Cells are numbered row by row (ordinal = row *
// columns + column); the formatted cells are written in their measures' formats.
package com.ralnoro.storage.olap;

public class CubeDataSet extends javax.swing.table.AbstractTableModel implements OLAPDataSetInterface, ResultSetMetadataInterface {
    private final double[][] _values;
    private final java.util.List<com.ralnoro.iquery.metadata.business.DataItem> _measures;
    private final CubeAxis[] _axes;

    /**
     * The data set of a computed cube's crosstab: its members, the measures shown under each column
     * member and the crosstab's values (LocalQuery.crosstab).
     */
    public CubeDataSet(com.ralnoro.sasserver.mdtable.LocalCubeTable cube, java.util.List<com.ralnoro.iquery.metadata.business.DataItem> measures,
            double[][] values) throws com.ralnoro.table.TableException {
        _values = values;
        _measures = measures;
        int m = Math.max(1, measures.size());
        com.ralnoro.mdtable.AxisInterface columns = cube.getAxis(0), rows = cube.getAxis(1);
        java.util.List<TupleInterface> columnTuples = new java.util.ArrayList<>();
        for (int c = 0; c < columns.getMagnitude() * measures.size(); c++) {
            java.util.List<TupleElementInterface> e = members(columns.getLabels(c / m), cube.getColumnAxis());
            com.ralnoro.iquery.metadata.business.DataItem measure = measures.isEmpty() ? null : measures.get(c % m);
            e.add(new Element(measure == null ? "" : measure.getLabel(), "[Measures]", TupleElementType.MEASURE));
            columnTuples.add(new Tuple(e));
        }
        java.util.List<TupleInterface> rowTuples = new java.util.ArrayList<>();
        for (int r = 0; r < cube.getRowCount(); r++) {
            rowTuples.add(new Tuple(members(rows.getLabels(r), cube.getRowAxis())));
        }
        _axes = new CubeAxis[] { new CubeAxis(0, cube.getColumnAxis(), columnTuples), new CubeAxis(1, cube.getRowAxis(), rowTuples) };
    }

    /** The elements of an axis member: its value in each dimension, "Total" for the dimensions it totals. */
    private static java.util.List<TupleElementInterface> members(com.ralnoro.mdtable.AxisLabelInterface[] labels, String[] dimensions)
            throws com.ralnoro.table.TableException {
        java.util.List<TupleElementInterface> e = new java.util.ArrayList<>();
        for (int d = 0; d < dimensions.length; d++) {
            e.add(d < labels.length ? new Element(labels[d].getLabel(), "[" + dimensions[d] + "]", TupleElementType.MEMBER)
                : new Element("Total", "[" + dimensions[d] + "]", TupleElementType.TOTAL));
        }
        return e;
    }

    public ResultSetMetadataInterface getResultSetMetadata() {
        return this;
    }
    public AxisInterface[] getAxes(int a0, int a1) {
        return java.util.Arrays.copyOfRange(_axes, a0, a1 < 0 ? _axes.length : Math.min(_axes.length, a0 + a1));
    }
    public TupleInterface[] getTuples(int a0, int a1, int a2) {
        return _axes[a0].getTuples(a1, a2);
    }
    /** The values of the cells a0 to a1 (ordinals, both included); an empty cell is null. */
    public Object[] getCells(int a0, int a1) {
        Object[] out = new Object[Math.max(0, a1 - a0 + 1)];
        for (int i = 0; i < out.length; i++) {
            out[i] = value(a0 + i);
        }
        return out;
    }
    /** The cells a0 to a1 in their measures' formats; an empty cell is "". */
    public Object[] getFormattedCells(int a0, int a1) {
        Object[] out = getCells(a0, a1);
        for (int i = 0; i < out.length; i++) {
            int column = (a0 + i) % Math.max(1, getColumnCount());
            out[i] = out[i] == null || _measures.isEmpty() ? ""
                : com.ralnoro.iquery.metadata.business.LocalQuery.format(_measures.get(column % _measures.size()), out[i]);
        }
        return out;
    }
    private Double value(int ordinal) {
        int columns = Math.max(1, getColumnCount());
        double v = _values[ordinal / columns][ordinal % columns];
        return Double.isNaN(v) ? null : v;
    }
    public int getRowCount() {
        return _axes[1].getTupleCount();
    }
    public int getColumnCount() {
        return _axes[0].getTupleCount();
    }
    public Object getValueAt(int row, int column) {
        return value(row * Math.max(1, getColumnCount()) + column);
    }

    /** An axis of the crosstab: its dimensions and tuples. */
    static class CubeAxis implements AxisInterface {
        private final int _number;
        private final String[] _dimensions;
        private final java.util.List<TupleInterface> _tuples;

        CubeAxis(int number, String[] dimensions, java.util.List<TupleInterface> tuples) {
            _number = number;
            _dimensions = dimensions;
            _tuples = tuples;
        }
        public int getAxisNumber() {
            return _number;
        }
        public String[] getDimensionNames() {
            return _dimensions.clone();
        }
        public String[] getHierarchyNames() {
            return _dimensions.clone();
        }
        public int getTupleCount() {
            return _tuples.size();
        }
        public TupleInterface[] getTuples(int a0, int a1) {
            int end = a1 < 0 ? _tuples.size() : Math.min(_tuples.size(), a0 + a1);
            return _tuples.subList(Math.min(a0, end), end).toArray(new TupleInterface[0]);
        }
        public String[] getUniqueLevelNames() {
            String[] out = new String[_dimensions.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = "[" + _dimensions[i] + "]";
            }
            return out;
        }
    }

    /** A member of a level (of the hierarchy named), outside any tuple. */
    public static TupleElementInterface member(String name, String hierarchy) {
        return new Element(name, hierarchy, TupleElementType.MEMBER);
    }

    /** A member, total or measure of a tuple. */
    static class Element implements TupleElementInterface {
        private final String _label, _level;
        private final TupleElementType _type;
        Tuple _tuple;
        int _index;

        Element(String label, String level, TupleElementType type) {
            _label = label;
            _level = level;
            _type = type;
        }
        public int getChildCount() {
            return 0;
        }
        public String getLabel() {
            return _label;
        }
        public int getLevelDepth() {
            return 0;
        }
        public String getName() {
            return _label;
        }
        public int getSpan() {
            return 1;
        }
        public Tuple getTuple() {
            return _tuple;
        }
        public int getTupleElementIndex() {
            return _index;
        }
        public TupleElementType getType() {
            return _type;
        }
        public String getUniqueLevelName() {
            return _level;
        }
        public boolean isContextual() {
            return false;
        }
    }
}
