/*
 * Builds a two-dimensional grid of planning cells for one named grid of a form: rows are the nodes
 * of the vertical dimension, columns the nodes of the horizontal dimension, and each cell is
 * identified by a long id that the operand's dimensions compute from a full set of dimension
 * values. The constructor runs the setup in a fixed order. It resolves the grid definition and
 * labels, creates the cells, marks writable, summary, protected, calculated and business-driver
 * cells, applies signs and formats, builds summary formulas, then registers everything with the
 * operand and loads values. Labels are kept twice: in GridLabelItem arrays sorted by node ID for
 * binary search, each item carrying its display position, and in lists indexed by display
 * position. Later calls exchange values with the operand in the row-major order of CellIterator,
 * keyed by the caller value.
 */
package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.StructureNode;
import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.ElementData;
import com.ralnoro.apps.tfm.entity.NotesHome;
import com.ralnoro.apps.tfm.matrix.Dimensions;
import com.ralnoro.apps.tfm.matrix.OperandInterface;
import com.ralnoro.apps.tfm.planning.formdef.ComboDef;
import com.ralnoro.apps.tfm.planning.formdef.FormDef;
import com.ralnoro.apps.tfm.planning.formdef.FormDefinition;
import com.ralnoro.apps.tfm.planning.formdef.FormElement;
import com.ralnoro.apps.tfm.planning.formdef.GridBucketDef;
import com.ralnoro.apps.tfm.planning.formdef.TableDef;
import com.ralnoro.apps.tfm.process.OrganizationNode;
import com.ralnoro.apps.tfm.process.ProcessNode;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.collection.AssociationList;
import com.ralnoro.text.Message;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Only non-transient fields are serialized: counts, label lists, dimension names and filters, the
 * operand, the cell array and caller. The sorted label arrays, form, structure, grid definition
 * and all summary working data are transient, so Java leaves them null or zero in a deserialized
 * instance.
 */
public class GridBucket implements Serializable, GridBucketCellInterface {

    /**
     * Prefix for message keys; the constructor joins it with localrmifailure.txt to report a
     * RemoteException from the operand.
     */
    public static final String RB_KEY = "GridBucket.";

    static final long serialVersionUID = -3112189960822821776L;

    protected int columnCount;
    protected int rowCount;
    /**
     * Qualifier pairs given to the constructor: each entry is a String[] with the dimension name
     * at [0] and the node ID at [1]. The definition and read/write methods scan it by name and,
     * except in one branch of findReadWrite4, keep the first match.
     */
    protected List explicitDimensions;
    /**
     * The form's default {name, value} pairs, after the values of explicit qualifiers with the
     * same name have been written over them.
     */
    protected List defaultDimensions;
    /**
     * Display form of explicitDimensions built by getDimensionValueList: each entry is a
     * three-element List of name, node ID and description.
     */
    private List explicitDimList;
    private List defaultDimList;
    /**
     * Display positions (Integer) of rows that carry a separator, rebuilt by findRowDefinition
     * after rows have been matched and renumbered.
     */
    protected List rowsWithSeparators;
    protected List columnNodeIDList; // List is of String
    protected List columnDescriptionList; // List is of String
    protected List columnShortDescriptionList; // List is of String
    /**
     * Column labels sorted by node ID so Arrays.binarySearch can find a node ID string. A search
     * result is an index into this array, not a column; it must be mapped through the item's
     * position before indexing gbc or the column lists.
     */
    protected transient GridLabelItem[] columnInfo;
    protected List rowNodeIDList; // List is of String
    protected List rowDescriptionList; // List is of String
    protected List rowShortDescriptionList; // List is of String
    /**
     * Row counterpart of columnInfo: sorted by node ID, with position giving the row index into
     * gbc and the row lists.
     */
    protected transient GridLabelItem[] rowInfo;
    protected String gridName;
    protected String hDim; // Horizontal Dimension Name
    protected String hDimDesc; // Horizontal Dimension Description
    protected String hFilter; // Horizontal Filter

    protected String vDim; // Vertical Dimension Name
    protected String vDimDesc; // Vertical Dimension Description
    protected String vFilter; // Vertical Filter

    private transient Form form;
    private transient Structure struct;
    private transient GridBucketDef gridBucket = null;
    /**
     * Remote operand that holds the cell values. Every call can throw RemoteException, and ids,
     * calculations, drivers and summaries are registered under the caller value.
     */
    protected OperandInterface operand;

    /**
     * Cells indexed [row][column] by display position. The array stays null when the constructor
     * returns early, and every method that walks cells expects a full rowCount by columnCount
     * grid.
     */
    protected GridBucketCell[][] gbc;

    /**
     * One formula per summary slot. Element 0 is the summary cell's id; the remaining elements
     * come from its source cells, a negated id marking a source to subtract. An entry of {0}
     * stands for a summary with nothing to add. The array is sent to the operand through
     * setSummaries.
     */
    protected transient long[][] summaryCalculations;
    /**
     * Display indices of columns whose node is not a leaf, as found by findSummarizations;
     * rowSummaryIndices holds the same for rows.
     */
    protected transient List columnSummaryIndices;
    protected transient List rowSummaryIndices;
    /**
     * ANALYSIS value left in the constructor's dimension value array after all cells were built.
     * findReadWrite1 and findReadWrite2 fall back to it when no ANALYSIS qualifier is given.
     */
    protected transient String valueOfAnalysisDim;
    protected transient ElementList processElementList;
    protected transient List processElements;
    /**
     * Parallel arrays for summary rows, filled by getRowSummaryInformation and then sorted
     * together by descending level: the grid row index, the structure level and the structure node
     * of each summary row. The column arrays below do the same for summary columns, and
     * columnDependRow holds grid column indices.
     */
    protected transient int[] rowDependRow;
    protected transient int[] rowDependLevel;
    protected transient StructureNode[] rowDependNode;
    protected transient int[] columnDependRow;
    protected transient int[] columnDependLevel;
    protected transient StructureNode[] columnDependNode;

    protected transient StructureNode firstSN = null;
    protected transient StructureNode lastSN = null;
    protected transient List nodeRangeList = null;
    /**
     * Calculation definitions of the structure. findColumnCalculatedCells and
     * findRowCalculatedCells scan it linearly for an entry whose dimension and node ID match a
     * calculated line.
     */
    protected transient AssociationList calculatedCellsList = null;
    /**
     * Identifies this grid to the operand in validateIds, setCalculations, setDrivers,
     * setSummaries, refresh and the getChanged calls. Field initializers run before the
     * constructor body, so the value is set before any of those calls.
     */
    protected int caller = this.hashCode();

    /**
     * The steps depend on their order. Labels must exist before cells are created. Read/write
     * flags are set before summaries, which override them. Protected, calculated and driver types
     * are applied in that sequence, each checking the types already set. Summary formulas read the
     * account types set just before them. The constructor returns early, leaving gbc null, when
     * the dimensions cannot be fetched, the grid name has no definition, or a default dimension
     * other than JOURNAL or CURRENCY is unknown to the dimensions.
     */
    public GridBucket(Form f, String gridName, List qualifiers, Map prefs)
    {
        this.form = f;
        int structid = this.form.getStructureID();
        this.struct = this.form.getStructure(structid);
        this.setGridName(gridName);
        this.setExplicitDimensions(qualifiers);
        // The description lookup uses the structure resolved just above, so it must follow the
        // assignment of struct.
        this.setExplicitDimensionList(this.getDimensionValueList(qualifiers,
                this.struct));

        // The organization node is used only as the fallback trader ID further down.
        OrganizationNode orgNode = this.form.getFormNode().getOrganization();

        ProcessNode processNode = this.form.getProcessNode();

        // These process elements decide which cells the findReadWrite methods mark as writable.
        this.processElements = processNode.getElements();

        Dimensions dimensions = null;
        this.operand = this.form.getOperand();

        try
        {
            // Dimension names and values come from the operand. A remote failure prints a message
            // and stack trace and abandons construction, so no cells exist afterwards.
            dimensions = this.operand.getDimensions();
        } catch (RemoteException rme)
        {
            Message m = new Message(RB.getResources(),
                    RB_KEY + "localrmifailure.txt");

            System.out.println(m.toString());
            rme.printStackTrace();

            return;
        }

        FormDefinition formDefinition = form.getFormDefinition();
        Map gridBucketDefMap = formDefinition.getGridBucketDefMap();
        // The definition is looked up by grid name; a missing definition is only detected after
        // the table search below, and it then ends construction.
        this.gridBucket = (GridBucketDef) gridBucketDefMap.get(gridName);
        FormDef formDef = formDefinition.getFormDef();
        TableDef tableDef = null;
        List dataElements = formDef.getDataElements();

        // Finds the table element whose ID equals the grid name; its default format becomes the
        // initial format of every cell.
        for (Iterator iterator = dataElements.iterator(); iterator.hasNext();)
        {
            FormElement element = (FormElement) iterator.next();

            if (element.getID().equals(gridName)
                    && element instanceof TableDef)
            {
                tableDef = (TableDef) element;

                break;
            }
        }

        if (this.gridBucket == null)
        {
            System.err.println("Grid, " + gridName + " not found");

            return;
        }

        // The row settings come from the definition's row side and the column settings from its
        // column side. The filter strings are later passed unchanged to the structure's
        // getFilteredNodeList.
        this.vFilter = this.gridBucket.getRowFilter();
        this.vDim = this.gridBucket.getRowDimension();
        // These dimension nodes supply the descriptions returned by getRowDimensionDescription and
        // getColumnDimensionDescription.
        StructureNode vDimNode = this.struct.getDimensionNode(this.vDim);
        this.vDimDesc = vDimNode.getDescription();

        this.hFilter = this.gridBucket.getColumnFilter();
        this.hDim = this.gridBucket.getColumnDimension();
        StructureNode hDimNode = this.struct.getDimensionNode(this.hDim);
        this.hDimDesc = hDimNode.getDescription();

        //find columnDefinition
        this.findColumnDefinition();

        //find rowDefinintion
        this.findRowDefinition();

        //assuming 2d tbl.
        String dataFormat = tableDef.getDefaultFormat();

        // Explicit qualifiers override defaults: for each qualifier, every default pair with the
        // same name has its [1] slot overwritten in the String[] held by ddv. Example: qualifier
        // {TIME, P3} turns default {TIME, P1} into {TIME, P3}, while a qualifier with no matching
        // default name changes nothing.
        List ddv = this.form.getDefaultDimensionValues();

        for (Iterator edIterator = this.getExplicitDimensions().iterator();
             edIterator.hasNext();)
        {
            String[] edDimsValues = (String[]) edIterator.next();

            for (Iterator ddvIterator = ddv.iterator(); ddvIterator.hasNext();)
            {
                String[] idDimsValues = (String[]) ddvIterator.next();

                if (edDimsValues[0].equals(idDimsValues[0]))
                {
                    idDimsValues[1] = edDimsValues[1];
                }
            }
        }

        // svv holds each dimension's values by dimension index. The first value listed for ORGNAME
        // and for CURRENCY becomes their fixed value, or _DEFAULT_ when the dimension does not
        // exist.
        String[][] svv = dimensions.getDimValues();
        int orgID = dimensions.getNameIndex("ORGNAME");
        String orgDimValue = "_DEFAULT_";

        if (orgID >= 0)
        {
            orgDimValue = svv[orgID][0]; // set default orgname
        }

        int currID = dimensions.getNameIndex("CURRENCY");
        String currName = "_DEFAULT_";

        if (currID >= 0)
        {
            currName = svv[currID][0]; // set default currency
        }

        // The trader is the context property when it is set and non-empty, otherwise the
        // organization node's ID. When cleared below, the TRADER slot keeps its value from the
        // default pairs.
        TFMContext tfmContext = this.form.getTFMContext();
        String trader = tfmContext.getProperty("trader.value"); // get the
        // default

        if ((trader == null) || (trader.length() == 0))
        {
            trader = orgNode.getID(); // assumes same ID
        }

        // When TRADER is the row or column dimension, each cell takes its trader from that axis,
        // so no fixed trader is assigned.
        if (trader != null)
        {
            if (this.vDim.equals("TRADER") || this.hDim.equals("TRADER"))
            {
                trader = null;
            }

            if (trader != null)
            {
                // if the form has a TRADER combo, that combo supplies the
                // trader, so don't assign one here
                for (Iterator elementIterator = dataElements.iterator();
                     elementIterator.hasNext();)
                {
                    FormElement element = (FormElement) elementIterator.next();

                    if (element instanceof ComboDef)
                    {
                        String dimension = ((ComboDef) element).getDimension();

                        if ("TRADER".equals(dimension))
                        {
                            trader = null;

                            break;
                        }
                    }
                }
            }
        }

        // Now set the values for each explicit dimension
        int hDimIndex = 0;

        int vdimIndex = 0;

        // dimvalues is a string array
        String[] dimvalues = new String[dimensions.getDimNames().length];

        // Fills dimvalues, indexed like dimensions.getDimNames(), from the merged default pairs.
        // It also records where the row and column dimensions sit, so the cell loop only has to
        // overwrite those two slots. ORGNAME, TRADER (when still set) and CURRENCY have their
        // default replaced by the values found above. A slot whose dimension is not among the
        // default pairs stays null.
        for (int i = 0; i < ddv.size(); i++)
        {
            String[] nameValuePair = (String[]) ddv.get(i);
            String name = nameValuePair[0];
            String value = nameValuePair[1];
            int idx = dimensions.getNameIndex(name);

            // A default dimension unknown to the operand is tolerated only for JOURNAL and
            // CURRENCY. Any other name prints an error and ends construction before any cell
            // exists.
            if (idx < 0)
            {
                if (name.equals("JOURNAL") || name.equals("CURRENCY"))
                {
                    ;
                } // just ignore
                else
                {
                    System.err.println("ERROR: Dimension: \"" + name
                            + "\" not found.");

                    return;
                }
            } else
            {
                dimvalues[idx] = value;

                if (name.equals(this.hDim))
                {
                    hDimIndex = idx;
                } else if (name.equals(this.vDim))
                {
                    vdimIndex = idx;
                } else if (name.equals("ORGNAME"))
                {
                    dimvalues[idx] = orgDimValue;
                } else if (name.equals("TRADER") && (trader != null))
                {
                    dimvalues[idx] = trader;
                } else if (name.equals("CURRENCY"))
                {
                    dimvalues[idx] = currName;
                }
            }
        }

        // Stores the merged defaults, so getDefaultDimensions reflects the explicit overrides,
        // together with their described form.
        this.defaultDimensions = ddv;
        this.setDefaultDimensionList(this.getDimensionValueList(
                this.defaultDimensions, this.struct));

        // Cells are created column by column, changing only the row and column slots of dimvalues
        // before each normalize call; every other slot is the same for all cells. Example: with
        // dimension order {ACCOUNT, TIME, ORGNAME}, ACCOUNT rows and TIME columns, the cell at row
        // 2, column 1 is normalized from {rowNodeIDList[2], columnNodeIDList[1], org value}.
        this.gbc = new GridBucketCell[this.rowCount][this.columnCount];

        Currency currency = this.form.getCurrencyUtil();

        for (int cidx = 0; cidx < this.columnCount; ++cidx)
        {
            dimvalues[hDimIndex] = (String) this.columnNodeIDList.get(cidx);

            long id = -1;

            for (int ridx = 0; ridx < this.rowCount; ++ridx)
            {
                id = -1;
                dimvalues[vdimIndex] = (String) this.rowNodeIDList.get(ridx);
                id = dimensions.normalize(dimvalues);
                this.gbc[ridx][cidx] = new GridBucketCell(ridx, cidx, id,
                        this, dataFormat);

                // The currency flag is derived from the cell id alone, through the form's currency
                // helper.
                this.gbc[ridx][cidx].setCurrency(currency.isCurrencyId(id));
            }
        }

        // get value of ANALYSIS Dimension for accessing ProcessWriteOut on it.

        String[] dnm = dimensions.getDimNames();

        // After the cell loop, the row and column slots hold the last row and last column node
        // IDs. If ANALYSIS is an axis, valueOfAnalysisDim is therefore the last node of that axis;
        // otherwise it is the default or explicit ANALYSIS value. It stays null when no dimension
        // is named ANALYSIS.
        for (int idx = 0; idx < dimvalues.length; ++idx)
        {
            if (dnm[idx].equals("ANALYSIS"))
            {
                this.valueOfAnalysisDim = dimvalues[idx];

                break;
            }
        }

        // Picks the write-access rule by axis pair. TIME rows with any column dimension except
        // ANALYSIS use findReadWrite1, and this includes TIME on both axes. TIME columns with any
        // row dimension except ANALYSIS use findReadWrite2. The two TIME/ANALYSIS pairs use
        // findReadWrite3, and a grid with no TIME axis uses findReadWrite4.
        if (this.vDim.equals("TIME") && !this.hDim.equals("ANALYSIS"))
        {
            this.findReadWrite1();
        } else if (!this.vDim.equals("ANALYSIS") && this.hDim.equals("TIME"))
        {
            this.findReadWrite2();
        } else if ((this.vDim.equals("TIME") && this.hDim.equals("ANALYSIS"))
                || (this.vDim.equals("ANALYSIS") && this.hDim.equals("TIME")))
        {
            this.findReadWrite3();
        } else
        {
            this.findReadWrite4();
        }

        // Check if defined columns are summarization
        this.columnSummaryIndices = this.findSummarizations(this.hDim,
                this.columnNodeIDList, "COLUMN");

        // Check if defined rows are summarizations
        this.rowSummaryIndices = this.findSummarizations(this.vDim,
                this.rowNodeIDList, "ROW");

        //Check for ProtectedCellMap and Mark them for Protected Grid Cell
        this.findProtectedCells();

        // Calculated cells are marked after protected ones, and their test lets protected cells
        // become calculated but keeps summary cells. Business drivers come next and override
        // calculated cells, skipping only protected and summary ones.
        this.calculatedCellsList = this.struct.getCalculations().getList();
        this.findColumnCalculatedCells(this.hDim);
        this.findRowCalculatedCells(this.vDim);
        this.findBusinessDriverCells();

        // Check for account type if one of the dimension is ACCOUNT
        if (this.hDim.equals("TIME") && this.vDim.equals("ACCOUNT"))
        {
            // Account types matter only when ACCOUNT and TIME are the axes. Summary cells along
            // TIME take the account type of their ACCOUNT row or column, replacing the flow type
            // set by findSummarizations, and doColumnTime or doRowTime read it.
            this.findColumnAccountType();
        } else if (this.hDim.equals("ACCOUNT") && this.vDim.equals("TIME"))
        {
            this.findRowAccountType();
        }

        //Check for +/- sign
        this.findSignedCells(this.columnInfo, "COLUMN");
        // Each pass sets the sign on every cell of each line; the row pass runs second.
        this.findSignedCells(this.rowInfo, "ROW");

        // Need to apply row & column formats first.

        int precedence = this.gridBucket.getRowColumnPrecedence();
        // Format maps are applied in sequence, and each later call overwrites the cells it
        // touches. Precedence 1 (columns first) therefore lets a row format win where a formatted
        // row crosses a formatted column; any other value lets the column format win.
        Map colFormatMap = this.gridBucket.getColumnFormatMap();
        Map rowFormatMap = this.gridBucket.getRowFormatMap();

        if (precedence == 1) // column first
        {
            this.updateCellFormats(colFormatMap, this.columnInfo, false);
            this.updateCellFormats(rowFormatMap, this.rowInfo, true);
        } else // row first
        {
            this.updateCellFormats(rowFormatMap, this.rowInfo, true);
            this.updateCellFormats(colFormatMap, this.columnInfo, false);
        }

        // Type 1 (ACCOUNT rows, TIME columns) sums summary rows as flows and builds TIME columns
        // from account types. Type 2 mirrors it for TIME rows and ACCOUNT columns. Type 3 sums
        // both axes as flows.
        if (this.vDim.equals("ACCOUNT") && this.hDim.equals("TIME"))
        {
            this.defineSummaryCalculationsType1();
        } else if (this.vDim.equals("TIME") && this.hDim.equals("ACCOUNT"))
        {
            this.defineSummaryCalculationsType2();
        } else
        {
            this.defineSummaryCalculationsType3();
        }

        // A slot stays null when a summary without matching children uses one slot instead of a
        // full line, or when a cell's account type is none of C, O or F. Such slots become {0}, so
        // every entry sent to the operand is a non-null array.
        for (int idx = 0; idx < this.summaryCalculations.length; ++idx)
        {
            if (this.summaryCalculations[idx] == null)
            {
                this.summaryCalculations[idx] = new long[1];
                this.summaryCalculations[idx][0] = 0; // summary will be zero
            }
        }

        // Notes depend only on cell ids, so this step can run last.
        this.findCellsWithNotes();

        try
        {
            // Operand sequence: validate all cell ids, register calculation and driver
            // expressions, pass an empty tracked-id array, register summaries, refresh, then read
            // every cell value. A RemoteException from these calls prints a message and skips the
            // remaining steps, so cells get no values from bulkLoadCells; bulkStoreCalculations
            // handles its own exceptions.
            this.buildBulkMap();
            this.bulkStoreCalculations();

            long[] idsToTrack = new long[0];
            this.operand.setTrackedIds(idsToTrack);
            this.operand.setSummaries(this.caller, this.summaryCalculations);
            this.operand.refresh(this.caller);

            this.bulkLoadCells();
        } catch (RemoteException e)
        {
            Message m = new Message(RB.getResources(),
                    RB_KEY + "localrmifailure.txt");

            System.out.println(m.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends every cell id, in row-major iterator order, to the operand under this grid's caller
     * value.
     */
    protected void buildBulkMap() throws RemoteException
    {
        this.operand.validateIds(this.caller, this.idArray());
    }

    /**
     * Expects getValues to return one value per id, in idArray's order, which is the same
     * row-major order this iterator walks; a shorter array would throw
     * ArrayIndexOutOfBoundsException.
     */
    public void bulkLoadCells() throws RemoteException
    {
        double[] dv = this.operand.getValues(this.idArray());
        Iterator iter = iterator();

        int count = 0;

        while (iter.hasNext())
        {
            GridBucketCell cell = (GridBucketCell) iter.next();

            cell.setValue(dv[count++]);
        }
    }

    /**
     * Gathers expressions by cell type in row-major order: every business-driver cell, and each
     * calculated cell that has an expression (a calculated line without a matching Calculation has
     * none). The lists become parallel primitive and String arrays, the id at index i paired with
     * the expression at index i. A RemoteException is printed and swallowed, so construction goes
     * on.
     */
    private void bulkStoreCalculations()
    {
        ArrayList alBDId = new ArrayList();
        ArrayList alBDExpr = new ArrayList();
        ArrayList alCId = new ArrayList();
        ArrayList alCExpr = new ArrayList();
        int ridx, cidx;

        for (ridx = 0; ridx < this.rowCount; ++ridx)
        {
            for (cidx = 0; cidx < this.columnCount; ++cidx)
            {
                GridBucketCell cell = this.gbc[ridx][cidx];
                int cellType = cell.getCellType();

                // business driver cell
                if (cellType == CELL_TYPE_BUSINESS_DRIVER)
                {
                    long cellId = cell.getID();
                    String expression = cell.getExpression();

                    alBDId.add(new Long(cellId));
                    alBDExpr.add(expression);
                }

                // calculated cell
                if (cellType == CELL_TYPE_CALCULATED)
                {
                    long cellId = cell.getID();
                    String expression = cell.getExpression();

                    if (expression != null)
                    {
                        alCId.add(new Long(cellId));
                        alCExpr.add(expression);
                    }
                }
            }
        }

		/* The following code is to convert arraylist's alCId and alBDId
        which is in terms of Long, to long which is required by the
		server methods.	*/
        int n = alBDId.size();
        long lBDid[] = new long[n];
        String sBDexpr[] = new String[n];

        for (int idx = 0; idx < n; ++idx)
        {
            Long bigLong = (Long) alBDId.get(idx);
            String expression = (String) alBDExpr.get(idx);

            lBDid[idx] = bigLong.longValue();
            sBDexpr[idx] = expression;
        }

        n = alCId.size();

        long lCid[] = new long[n];
        String sCexpr[] = new String[n];

        for (int idx = 0; idx < n; ++idx)
        {
            Long bigLong = (Long) alCId.get(idx);
            String expression = (String) alCExpr.get(idx);

            lCid[idx] = bigLong.longValue();
            sCexpr[idx] = expression;
        }

        try
        {
            this.operand.setCalculations(this.caller, lCid, sCexpr);
            this.operand.setDrivers(this.caller, lBDid, sBDexpr);
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes every cell's current value back in the same row-major order as idArray, so the value
     * array lines up with the ids.
     */
    public void bulkStoreCells() throws RemoteException
    {
        double[] dv = new double[this.getRowCount() * this.getColumnCount()];
        Iterator iter = iterator();

        int count = 0;

        while (iter.hasNext())
        {
            GridBucketCell cell = (GridBucketCell) iter.next();

            dv[count++] = cell.getValue();
        }

        this.operand.setValues(this.idArray(), dv);
    }

    /**
     * Summary formulas for ACCOUNT rows and TIME columns. getRowSummaryInformation and
     * getColumnSummaryInformation must run first, because they fill the depend arrays read by the
     * do methods. Rows are filled by doRowFlow, then columns by doColumnTime, which continues from
     * the slot index doRowFlow returned. Example: 2 summary rows, 5 columns, 1 summary column and
     * 4 rows give 2*5 + 1*4 = 14 slots.
     */
    private void defineSummaryCalculationsType1()
    {
        // This is the case where row is account and column is time.

        int rowDependSize = this.getRowSummaryInformation();
        int columnDependSize = this.getColumnSummaryInformation();

        int totalSummaryCalcs = rowDependSize * this.columnCount
                + columnDependSize * this.rowCount;
        this.summaryCalculations = new long[totalSummaryCalcs][];

        int sidx = 0;

        if (rowDependSize > 0)
        {
            sidx = this.doRowFlow(rowDependSize, sidx);
        }

        if (columnDependSize > 0)
        {
            sidx = this.doColumnTime(columnDependSize, sidx);
        }
    }

    /**
     * Mirror of type 1 for TIME rows and ACCOUNT columns: summary columns are built first as
     * signed sums, then doRowTime continues from the returned slot index.
     */
    private void defineSummaryCalculationsType2()
    {
        // This is the case where row is time and column is account.

        int rowDependSize = this.getRowSummaryInformation();
        int columnDependSize = this.getColumnSummaryInformation();

        int totalSummaryCalcs = columnDependSize * this.rowCount + rowDependSize
                * this.columnCount;
        this.summaryCalculations = new long[totalSummaryCalcs][];

        int sidx = 0;

        if (columnDependSize > 0)
        {
            sidx = this.doColumnFlow(columnDependSize, sidx);
        }

        if (rowDependSize > 0)
        {
            sidx = this.doRowTime(rowDependSize, sidx);
        }
    }

    /**
     * Used for any other axis pair: summary rows and summary columns both become signed sums, rows
     * first.
     */
    private void defineSummaryCalculationsType3()
    {
        // This is for all other combinations of row and column dimensions.

        int rowDependSize = this.getRowSummaryInformation();
        int columnDependSize = this.getColumnSummaryInformation();

        int totalSummaryCalcs = rowDependSize * this.columnCount
                + columnDependSize * this.rowCount;
        this.summaryCalculations = new long[totalSummaryCalcs][];

        int sidx = 0;

        if (rowDependSize > 0)
        {
            sidx = this.doRowFlow(rowDependSize, sidx);
        }

        if (columnDependSize > 0)
        {
            sidx = this.doColumnFlow(columnDependSize, sidx);
        }
    }

    private void defineSummaryCalculationsType4()
    {
        int rowDependSize = this.getRowSummaryInformation();
        int columnDependSize = this.getColumnSummaryInformation();

        int totalSummaryCalcs = rowDependSize * this.columnCount
                + columnDependSize * this.rowCount;
        this.summaryCalculations = new long[totalSummaryCalcs][];

        int sidx = 0;

        if (rowDependSize > 0)
        {
            sidx = this.doRowFlow(rowDependSize, sidx);
        }

        if (columnDependSize > 0)
        {
            sidx = this.doColumnFlow(columnDependSize, sidx);
        }
    }

    /**
     * Builds a signed sum for each summary column, in the depend arrays' descending level order,
     * with one slot per row. The children are the nearest descendants present in the grid; each is
     * found in columnInfo by node ID and mapped to its display column. A sign of 1 adds the
     * child's cell id, -1 adds it negated, and any other sign leaves the child out. Example:
     * summary cell 100 with children 101 (sign 1) and 102 (sign -1) starts as {100}, and
     * MU.addToArray is given 101, then -102.
     */
    private int doColumnFlow(int columnDependSize, int sidx)
    {
        for (int up = 0; up < columnDependSize; ++up)
        {
            int cidx;
            int dependidx;
            StructureNode structureNode;
            String nodeID;
            int sign;
            dependidx = this.columnDependRow[up];

            List matchingChildren = this.getMatchingChildren(this.hDim,
                    this.columnDependNode[up], this.columnDependLevel[up],
                    this.columnInfo);

            // A summation column with no child nodes in the grid sums to zero
            if (matchingChildren != null)
            {
                // A summary column with children uses rowCount consecutive slots, one per row.
                for (int ridx = 0; ridx < this.rowCount; ++ridx)
                {
                    this.summaryCalculations[sidx] = new long[1];
                    this.summaryCalculations[sidx][0] = this.gbc[ridx][dependidx]
                            .getID();

                    for (Iterator nodeIterator = matchingChildren.iterator();
                         nodeIterator.hasNext();)
                    {
                        structureNode = (StructureNode) nodeIterator.next();
                        nodeID = structureNode.getNodeID();
                        cidx = Arrays.binarySearch(this.columnInfo, nodeID);

                        if (cidx > -1)
                        {
                            sign = this.columnInfo[cidx].sign;
                            cidx = this.columnInfo[cidx].position;

                            if (sign == 1)
                            {
                                this.summaryCalculations[sidx] = MU.addToArray(
                                        this.summaryCalculations[sidx],
                                        this.gbc[ridx][cidx].getID());
                            } else if (sign == -1)
                            {
                                this.summaryCalculations[sidx] = MU.addToArray(
                                        this.summaryCalculations[sidx],
                                        -this.gbc[ridx][cidx].getID());
                            }
                        }
                    }

                    ++sidx;
                }
            } else
            {
                // Only one slot is used here instead of rowCount; the constructor later turns the
                // unused null slots into {0}.
                this.summaryCalculations[sidx] = new long[1];
                this.summaryCalculations[sidx][0] = 0;
                ++sidx;
            }
        }

        return (sidx);
    }

    /**
     * TIME-axis version of doColumnFlow for summary columns. Each row's account type, set by
     * findColumnAccountType, picks the formula, and child signs are ignored. The first and last
     * children are taken in the order getMatchingChildren returns them, and their display columns
     * are looked up once per summary column.
     */
    private int doColumnTime(int columnDependSize, int sidx)
    {
        for (int up = 0; up < columnDependSize; ++up)
        {
            int cidx;
            int dependidx;
            int lastPos;
            int firstPos;
            StructureNode structureNode;
            String nodeID;
            dependidx = this.columnDependRow[up];

            List matchingChildren = this.getMatchingChildren("TIME",
                    this.columnDependNode[up], this.columnDependLevel[up],
                    this.columnInfo);

            // Closing ("C") balances take the last child, opening ("O")
            // balances the first child and flows ("F") the sum of all
            // children. A summation column with no child nodes in the grid
            // is set to zero.

            if (matchingChildren != null)
            {
                String lastNodeID = ((StructureNode) matchingChildren.get(
                        matchingChildren.size() - 1)).getNodeID();
                // A negative result means the child is not a grid column; the C and O cases then
                // write {0, 0} instead of a pair of ids.
                lastPos = Arrays.binarySearch(this.columnInfo, lastNodeID);

                if (lastPos > -1)
                {
                    lastPos = this.columnInfo[lastPos].position;
                }

                String firstNodeID = ((StructureNode) matchingChildren.get(0))
                        .getNodeID();
                firstPos = Arrays.binarySearch(this.columnInfo, firstNodeID);

                if (firstPos > -1)
                {
                    firstPos = this.columnInfo[firstPos].position;
                }

                for (int ridx = 0; ridx < this.rowCount; ++ridx)
                {
                    // An account type other than C, O or F leaves this slot null, and the slot
                    // index still advances.
                    String aType = this.gbc[ridx][dependidx].getAccountType();

                    if (aType.equals("C"))
                    {
                        this.summaryCalculations[sidx] = new long[2];
                        this.summaryCalculations[sidx][0] = this.gbc[ridx][dependidx]
                                .getID();

                        if (lastPos > -1)
                        {
                            this.summaryCalculations[sidx][1] = this.gbc[ridx][lastPos]
                                    .getID();
                        } else
                        {
                            this.summaryCalculations[sidx][0] = 0;
                            this.summaryCalculations[sidx][1] = 0;
                        }
                    }

                    if (aType.equals("O"))
                    {
                        this.summaryCalculations[sidx] = new long[2];
                        this.summaryCalculations[sidx][0] = this.gbc[ridx][dependidx]
                                .getID();

                        if (firstPos > -1)
                        {
                            this.summaryCalculations[sidx][1] = this.gbc[ridx][firstPos]
                                    .getID();
                        } else
                        {
                            this.summaryCalculations[sidx][0] = 0;
                            this.summaryCalculations[sidx][1] = 0;
                        }
                    }

                    if (aType.equals("F"))
                    {
                        this.summaryCalculations[sidx] = new long[1];
                        this.summaryCalculations[sidx][0] = this.gbc[ridx][dependidx]
                                .getID();

                        for (Iterator nodeIterator = matchingChildren.iterator();
                             nodeIterator.hasNext();)
                        {
                            structureNode = (StructureNode) nodeIterator.next();
                            nodeID = structureNode.getNodeID();
                            cidx = Arrays.binarySearch(this.columnInfo, nodeID);

                            if (cidx > -1)
                            {
                                cidx = this.columnInfo[cidx].position;
                                this.summaryCalculations[sidx] = MU.addToArray(
                                        this.summaryCalculations[sidx],
                                        this.gbc[ridx][cidx].getID());
                            }
                        }
                    }

                    ++sidx;
                }
            } else
            {
                this.summaryCalculations[sidx] = new long[1];
                this.summaryCalculations[sidx][0] = 0;
                ++sidx;
            }
        }

        return (sidx);
    }

    /**
     * Row counterpart of doColumnFlow. For each summary row, in descending level order, it fills
     * one signed-sum slot per column from the row's nearest in-grid descendants found in rowInfo.
     * A sign other than 1 or -1 leaves the child out.
     */
    private int doRowFlow(int rowDependSize, int sidx)
    {
        for (int up = 0; up < rowDependSize; ++up)
        {
            int ridx;
            int dependidx;
            StructureNode structureNode;
            String nodeID;
            dependidx = this.rowDependRow[up];

            List matchingChildren = this.getMatchingChildren(this.vDim,
                    this.rowDependNode[up], this.rowDependLevel[up],
                    this.rowInfo);

            // A summation row with no child nodes in the grid sums to zero
            if (matchingChildren != null)
            {
                for (int cidx = 0; cidx < this.columnCount; ++cidx)
                {
                    this.summaryCalculations[sidx] = new long[1];
                    this.summaryCalculations[sidx][0] = this.gbc[dependidx][cidx]
                            .getID();

                    for (Iterator nodeIterator = matchingChildren.iterator();
                         nodeIterator.hasNext();)
                    {
                        structureNode = (StructureNode) nodeIterator.next();
                        nodeID = structureNode.getNodeID();
                        ridx = Arrays.binarySearch(this.rowInfo, nodeID);

                        if (ridx > -1)
                        {
                            int sign = this.rowInfo[ridx].sign;
                            ridx = this.rowInfo[ridx].position;

                            if (sign == 1)
                            {
                                this.summaryCalculations[sidx] = MU.addToArray(
                                        this.summaryCalculations[sidx],
                                        this.gbc[ridx][cidx].getID());
                            } else if (sign == -1)
                            {
                                this.summaryCalculations[sidx] = MU.addToArray(
                                        this.summaryCalculations[sidx],
                                        -this.gbc[ridx][cidx].getID());
                            }
                        }
                    }

                    ++sidx;
                }
            } else //summarization does not have any children, set to zero
            {
                this.summaryCalculations[sidx] = new long[1];
                this.summaryCalculations[sidx][0] = 0;
                ++sidx;
            }
        }

        return (sidx);
    }

    /**
     * Row counterpart of doColumnTime, used when TIME is the row dimension. The account type of
     * each cell in the summary row, set by findRowAccountType, decides which formula that column's
     * slot gets. First and last child rows are resolved once per summary row.
     */
    private int doRowTime(int rowDependSize, int sidx)
    {
        for (int up = 0; up < rowDependSize; ++up)
        {
            int ridx;
            int dependidx;
            int lastPos;
            int firstPos;
            StructureNode structureNode;
            String nodeID;
            dependidx = this.rowDependRow[up];

            List matchingChildren = this.getMatchingChildren("TIME",
                    this.rowDependNode[up], this.rowDependLevel[up],
                    this.rowInfo);

            // Closing ("C") balances take the last child, opening ("O")
            // balances the first child and flows ("F") the sum of all
            // children. A summation row with no child nodes in the grid
            // is set to zero.

            if (matchingChildren != null)
            {
                String lastNodeID = ((StructureNode) matchingChildren.get(
                        matchingChildren.size() - 1)).getNodeID();
                lastPos = Arrays.binarySearch(this.rowInfo, lastNodeID);

                if (lastPos > -1)
                {
                    lastPos = this.rowInfo[lastPos].position;
                }

                String firstNodeID = ((StructureNode) matchingChildren.get(0))
                        .getNodeID();
                firstPos = Arrays.binarySearch(this.rowInfo, firstNodeID);

                if (firstPos > -1)
                {
                    firstPos = this.rowInfo[firstPos].position;
                }

                for (int cidx = 0; cidx < this.columnCount; ++cidx)
                {
                    // As in doColumnTime, an account type other than C, O or F leaves this slot
                    // null for the constructor to fill.
                    String aType = this.gbc[dependidx][cidx].getAccountType();

                    if (aType.equals("C"))
                    {
                        this.summaryCalculations[sidx] = new long[2];
                        this.summaryCalculations[sidx][0] = this.gbc[dependidx][cidx]
                                .getID();

                        if (lastPos > -1)
                        {
                            this.summaryCalculations[sidx][1] = this.gbc[lastPos][cidx]
                                    .getID();
                        } else
                        {
                            this.summaryCalculations[sidx][0] = 0;
                            this.summaryCalculations[sidx][1] = 0;
                        }
                    }

                    if (aType.equals("O"))
                    {
                        this.summaryCalculations[sidx] = new long[2];
                        this.summaryCalculations[sidx][0] = this.gbc[dependidx][cidx]
                                .getID();

                        if (firstPos > -1)
                        {
                            this.summaryCalculations[sidx][1] = this.gbc[firstPos][cidx]
                                    .getID();
                        } else
                        {
                            this.summaryCalculations[sidx][0] = 0;
                            this.summaryCalculations[sidx][1] = 0;
                        }
                    }

                    if (aType.equals("F"))
                    {
                        this.summaryCalculations[sidx] = new long[1];
                        this.summaryCalculations[sidx][0] = this.gbc[dependidx][cidx]
                                .getID();

                        for (Iterator nodeIterator = matchingChildren.iterator();
                             nodeIterator.hasNext();)
                        {
                            structureNode = (StructureNode) nodeIterator.next();
                            nodeID = structureNode.getNodeID();
                            ridx = Arrays.binarySearch(this.rowInfo, nodeID);

                            if (ridx > -1)
                            {
                                ridx = this.rowInfo[ridx].position;
                                this.summaryCalculations[sidx] = MU.addToArray(
                                        this.summaryCalculations[sidx],
                                        this.gbc[ridx][cidx].getID());
                            }
                        }
                    }

                    ++sidx;
                }
            } else
            {
                this.summaryCalculations[sidx] = new long[1];
                this.summaryCalculations[sidx][0] = 0;
                ++sidx;
            }
        }

        return (sidx);
    }

    /**
     * Marks every cell of a column, then of a row, whose node has a driver on that axis as a
     * read-only business-driver cell carrying the driver's expression. Only protected and summary
     * cells are skipped, so a driver replaces a calculation on the same cell. Where a driver row
     * crosses a driver column, the row's expression is kept because rows are processed second.
     * Empty node IDs are never looked up.
     */
    private void findBusinessDriverCells()
    {
        DriverList driverList = this.struct.getDrivers();

        for (int cidx = 0; cidx < this.columnNodeIDList.size(); ++cidx)
        {
            String value = (String) this.columnNodeIDList.get(cidx);

            if (value != null && !value.equals(""))
            {
                Driver d = driverList.getDriver(this.hDim, value);

                if (d != null)
                {
                    int driverID = d.getID();
                    String exp = this.getDriverExpression(driverID);

                    for (int ridx = 0; ridx < this.rowCount; ++ridx)
                    {
                        int ct = this.gbc[ridx][cidx].getCellType();

                        // skip protected and summary cells
                        if ((ct != CELL_TYPE_PROTECTED) && (ct != CELL_TYPE_SUMMARIZED))
                        {
                            this.gbc[ridx][cidx].setCellType(CELL_TYPE_BUSINESS_DRIVER);
                            this.gbc[ridx][cidx].setExpression(exp);
                            this.gbc[ridx][cidx].setWritable(false);
                        }
                    }
                }
            }
        }

        for (int ridx = 0; ridx < this.rowNodeIDList.size(); ++ridx)
        {
            String value = (String) this.rowNodeIDList.get(ridx);

            if ((value != null) && !value.equals(""))
            {
                Driver d = driverList.getDriver(this.vDim, value);

                if (d != null)
                {
                    int driverID = d.getID();
                    String exp = this.getDriverExpression(driverID);

                    for (int cidx = 0; cidx < this.columnCount; ++cidx)
                    {
                        int ct = this.gbc[ridx][cidx].getCellType();

                        if ((ct != CELL_TYPE_PROTECTED) && (ct != CELL_TYPE_SUMMARIZED))
                        {
                            this.gbc[ridx][cidx].setCellType(CELL_TYPE_BUSINESS_DRIVER);
                            this.gbc[ridx][cidx].setExpression(exp);
                            this.gbc[ridx][cidx].setWritable(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts the id array from NotesHome so each cell's id can be binary searched. Every cell's
     * note flag is set, to true or false.
     */
    private void findCellsWithNotes()
    {
        NotesHome notesHome = this.form.getNotesHome();
        long[] cellIDsWithNotes = notesHome.findCellIdsForNotesOnForm(this.form
                .getID());
        Arrays.sort(cellIDsWithNotes);

        for (Iterator iter = iterator(); iter.hasNext();)
        {
            GridBucketCell cell = (GridBucketCell) iter.next();
            boolean isFound = Arrays.binarySearch(cellIDsWithNotes,
                    cell.getID()) >= 0;
            cell.setHasNote(isFound);
        }
    }

    /**
     * For TIME columns and ACCOUNT rows. A column counts as a summary when its row 0 cell is
     * summarized, and each of its cells gets the account type of its row's structure node. rowInfo
     * is in node-ID order, so each item's position picks the cell.
     */
    private void findColumnAccountType()
    {
        for (int cidx = 0; cidx < this.columnCount; ++cidx)
        {
            // if this is a SUMMARY COLUMN
            if (this.gbc[0][cidx].getCellType() == CELL_TYPE_SUMMARIZED)
            {
                for (int ridx = 0; ridx < this.rowCount; ++ridx)
                {
                    String accountType = this.rowInfo[ridx].account;
                    int which = this.rowInfo[ridx].position;
                    this.gbc[which][cidx].setAccountType(accountType);
                }
            }
        }
    }

    /**
     * Turns the cells of each column whose node has a calculation type into read-only calculated
     * cells. The test (not protected and not summarized) or protected reduces to not summarized,
     * so protected cells are converted too. The first Calculation with this dimension and the
     * column's node ID supplies the expression; without one, cells become calculated with no
     * expression, and bulkStoreCalculations leaves them out.
     */
    private void findColumnCalculatedCells(String dim)
    {
        //
        // Check if defined columns are calculations
        //

        for (int idx = 0; idx < this.columnCount; ++idx)
        {
            // Iterates columnInfo in node-ID order; position picks the grid column.
            String type = this.columnInfo[idx].calculation;

            if ((type != null) && !"".equals(type))
            {
                int which = this.columnInfo[idx].position;

                //
                // Ok we have a calculation for this column.
                // Now, set the cells in the column to calculation cells
                //

                for (int ridx = 0; ridx < this.rowCount; ++ridx)
                {
                    int ct = this.gbc[ridx][which].getCellType();

                    //
                    // anything but a summary cell
                    //

                    if (ct != CELL_TYPE_PROTECTED && ct != CELL_TYPE_SUMMARIZED || ct == CELL_TYPE_PROTECTED)
                    {
                        //
                        //check for calculation
                        //

                        boolean found = false;

                        for (int jdx = 0; jdx < this.calculatedCellsList.count();
                             ++jdx)
                        {
                            Calculation c = (Calculation) this.calculatedCellsList
                                    .get(jdx);

                            // columnNodeIDList is indexed by display position, the same index as
                            // which.
                            if (dim.equals(c.getDimension())
                                    && this.columnNodeIDList.get(which).equals(
                                    c.getNodeID()))
                            {
                                found = true;
                                this.gbc[ridx][which].setCellType(CELL_TYPE_CALCULATED);
                                this.gbc[ridx][which].setExpression(c
                                        .getExpression());
                                this.gbc[ridx][which].setWritable(false);

                                break;
                            }
                        }

                        if (!found)
                        {
                            this.gbc[ridx][which].setCellType(CELL_TYPE_CALCULATED);
                            this.gbc[ridx][which].setWritable(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the column labels. The filtered node list for hDim comes from hFilter and the
     * explicit value for hDim, if any, passed as the third argument of getFilteredNodeList, where
     * getMatchingChildren passes a parent node ID. When the grid definition lists column node IDs,
     * those IDs in that order, limited to nodes in the filtered list, become the columns;
     * otherwise every filtered node becomes a column, in list order.
     */
    private void findColumnDefinition()
    {
        Iterator edIter = this.getExplicitDimensions().iterator();
        String analysisValue = null;

        while (edIter.hasNext() && (analysisValue == null))
        {
            String[] pair = (String[]) edIter.next();

            if (pair[0].equals(this.hDim))
            {
                analysisValue = pair[1];
            }
        }

        List fl = this.struct.getFilteredNodeList(this.hDim, this.hFilter,
                analysisValue);

        // A non-empty column list in the grid definition both restricts and orders the columns.
        List columnList = this.gridBucket.getColumnNodeIDList();
        ArrayList columnItems;

        if ((columnList != null) && (columnList.size() > 0))
        {
            //
            // Need to get both lists in same order.   Do intersection

            List labelItems = this.matchStructureWithLabels(fl, columnList,
                    this.hDim);
            this.columnCount = labelItems.size();
            columnItems = new ArrayList(this.columnCount);

            for (Iterator labelIterator = labelItems.iterator();
                 labelIterator.hasNext();)
            {
                LabelItem li = (LabelItem) labelIterator.next();

                columnItems.add(new GridLabelItem(li.nodeID, li.description,
                        li.shortDescription, li.level, li.originalPosition,
                        li.account, li.sign, li.calculation));
            }
        } else
        {
            // no lists specified
            // make node list
            this.columnCount = fl.size();
            columnItems = new ArrayList(this.columnCount);

            for (int idx = 0; idx < this.columnCount; ++idx)
            {
                StructureNode sn = (StructureNode) fl.get(idx);
                columnItems.add(new GridLabelItem(sn.getNodeID(),
                        sn.getDescription(), sn.getShortDescription(),
                        sn.getLevel(), idx, sn.getAccountOCFType(),
                        sn.getAddOrSubtract(), sn.getCalculationType()));
            }
        }

        // toArray() yields Object[], so the items are copied one by one into a typed array that
        // Arrays.sort and binarySearch can use with GridLabelItem.compareTo.
        Object[] ov = columnItems.toArray();
        this.columnInfo = new GridLabelItem[ov.length];

        for (int idx = 0; idx < ov.length; ++idx)
        {
            this.columnInfo[idx] = (GridLabelItem) ov[idx];
        }

        // Sort by node ID so that columnInfo can be binary searched

        Arrays.sort(this.columnInfo);

        // Create columnNodeIDList and columnDescriptionList
        this.columnNodeIDList = new ArrayList(this.columnCount);
        this.columnDescriptionList = new ArrayList(this.columnCount);
        this.columnShortDescriptionList = new ArrayList(this.columnCount);

        // The lists are padded with empty strings so set() can place each label at its display
        // position. Positions run 0 to columnCount-1 without gaps, so no padding survives.
        // Example: sorted items {A, pos 2}, {B, pos 0}, {C, pos 1} give node IDs [B, C, A].
        for (int idx = 0; idx < this.columnCount; ++idx)

        {
            this.columnNodeIDList.add("");
            this.columnDescriptionList.add("");
            this.columnShortDescriptionList.add("");
        }

        for (int idx = 0; idx < this.columnCount; ++idx)

        {
            this.columnNodeIDList.set(this.columnInfo[idx].position,
                    this.columnInfo[idx].nodeID);
            this.columnDescriptionList.set(this.columnInfo[idx].position,
                    this.columnInfo[idx].description);
            this.columnShortDescriptionList.set(this.columnInfo[idx].position,
                    this.columnInfo[idx].shortDescription);
        }
    }

    /**
     * Reads only the entries stored under the column dimension's name in the protected cell map.
     * Entries with a missing coordinate or a node not in the grid are skipped, summary cells keep
     * their type, and every other named cell becomes protected and read-only.
     */
    private void findProtectedCells()
    {
        int colNumber, rowNumber;
        Map protCellMap = this.gridBucket.getProtectedCellMap();

        // Check if ProtectedCellMap is available
        if (protCellMap == null) {
            return;
        }

        List hDimProtCellList = (List) protCellMap.get(this.hDim);
        if (hDimProtCellList == null) {
            return;
        }

        // Each entry is a {row node ID, column node ID} pair
        for (Iterator cellIterator = hDimProtCellList.iterator(); cellIterator
                .hasNext();)
        {
            String[] cellCoord = (String[]) cellIterator.next();

            if ((cellCoord == null) || (cellCoord.length < 2))
            {
                continue;
            }

            colNumber = Arrays.binarySearch(this.columnInfo, cellCoord[1]);

            // CellCoord may be for a column that is not in the grid, ignore it and continue;
            if (colNumber < 0)
            {
                continue;
            }

            colNumber = this.columnInfo[colNumber].position;

            rowNumber = Arrays.binarySearch(this.rowInfo, cellCoord[0]);

            // CellCoord may be for a row that is not in the grid, ignore it and continue;
            if (rowNumber < 0)
            {
                continue;
            }

            rowNumber = this.rowInfo[rowNumber].position;

            // summary cells are not protected
            if (this.gbc[rowNumber][colNumber].getCellType() != CELL_TYPE_SUMMARIZED)
            {
                this.gbc[rowNumber][colNumber].setCellType(CELL_TYPE_PROTECTED);
                this.gbc[rowNumber][colNumber].setWritable(false);
            }
        }

    }

    /**
     * For each process element of this form's process whose analysis matches and whose access is
     * W, every row whose node lies in the leaf range from the element's start to finish becomes a
     * writable data row across all columns. Overlapping ranges just set the same cells again, and
     * rows outside every range keep their earlier flags.
     */
    private void findReadWrite1()
    {
        // time is in the vertical dimension; the analysis value comes from
        // the explicit dimensions or the default ANALYSIS value.
        Iterator edIter = this.getExplicitDimensions().iterator();
        String analysisValue = null;

        while (edIter.hasNext() && (analysisValue == null))
        {
            String[] pair = (String[]) edIter.next();

            if (pair[0].equals("ANALYSIS"))
            {
                analysisValue = pair[1];
            }
        }

        if (analysisValue == null)
        {
            analysisValue = this.valueOfAnalysisDim;
        }

        for (Iterator iter = this.processElements.iterator(); iter.hasNext();)
        {
            ElementData element = (ElementData) iter.next();

            if ((this.form.getProcessID() == element.getProcessID())
                    && analysisValue.equals(element.getAnalysis())
                    && "W".equals(element.getReadOrWrite()))
            {
                // The range is a list of node ID strings; each is searched for in rowInfo, and
                // nodes that are not grid rows are skipped.
                List w = this.struct.getLeafNodeIDRange(this.vDim,
                        element.getStart(), element.getFinish());

                for (Iterator wIter = w.iterator(); wIter.hasNext();)
                {
                    int cidx;
                    String rNodeID = (String) wIter.next();
                    int ridx = Arrays.binarySearch(this.rowInfo, rNodeID);

                    if (ridx > -1)
                    {
                        ridx = this.rowInfo[ridx].position;

                        for (cidx = 0; cidx < this.columnCount; ++cidx)
                        {
                            this.gbc[ridx][cidx].setCellType(CELL_TYPE_DATA);
                            this.gbc[ridx][cidx].setWritable(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Column version of findReadWrite1: leaf nodes of the column dimension within each write range
     * become writable data columns. Elements are matched on analysis value and W access only;
     * their process ID is not compared here.
     */
    private void findReadWrite2()
    {
        // time is in the horizontal dimension and the vertical dimension
        // is not analysis; the analysis value comes from the explicit
        // dimensions or the default ANALYSIS value.

        Iterator edIter = this.getExplicitDimensions().iterator();
        String analysisValue = null;

        while (edIter.hasNext() && (analysisValue == null))
        {
            String[] pair = (String[]) edIter.next();

            if (pair[0].equals("ANALYSIS"))
            {
                analysisValue = pair[1];
            }
        }

        if (analysisValue == null)
        {
            analysisValue = this.valueOfAnalysisDim;
        }

        for (Iterator iter = this.processElements.iterator(); iter.hasNext();)
        {
            ElementData element = (ElementData) iter.next();

            if (element.getAnalysis().equals(analysisValue)
                    && "W".equals(element.getReadOrWrite()))
            {
                List w = this.struct.getLeafNodeIDRange(this.hDim,
                        element.getStart(), element.getFinish());

                for (Iterator wIter = w.iterator(); wIter.hasNext();)
                {
                    int ridx;
                    String cNodeID = (String) wIter.next();
                    int cidx = Arrays.binarySearch(this.columnInfo, cNodeID);

                    if (cidx > -1)
                    {
                        cidx = this.columnInfo[cidx].position;

                        for (ridx = 0; ridx < this.rowCount; ++ridx)
                        {
                            this.gbc[ridx][cidx].setCellType(CELL_TYPE_DATA);
                            this.gbc[ridx][cidx].setWritable(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each node of the ANALYSIS axis is matched on its own against W elements of this form's
     * process. Only the cells where that analysis line crosses a TIME node inside the element's
     * leaf range become writable, so the writable span can differ from one line to the next.
     */
    private void findReadWrite3()
    {
        // one dimension is time and the other is analysis; the analysis
        // dimension holds the analysis value for each row or column

        if (this.vDim.equals("ANALYSIS"))
        {
            for (int ridx = 0; ridx < this.rowCount; ++ridx)
            {
                String analysisValue = (String) this.rowNodeIDList.get(ridx);

                for (Iterator iter = this.processElements.iterator();
                     iter.hasNext();)
                {
                    ElementData element = (ElementData) iter.next();

                    if ((this.form.getProcessID() == element.getProcessID())
                            && analysisValue.equals(element.getAnalysis())
                            && "W".equals(element.getReadOrWrite()))
                    {
                        List w = this.struct.getLeafNodeIDRange(this.hDim,
                                element.getStart(), element.getFinish());

                        for (Iterator wIter = w.iterator(); wIter.hasNext();)
                        {
                            String wNodeID = (String) wIter.next();
                            int cidx = Arrays.binarySearch(this.columnInfo,
                                    wNodeID);

                            if (cidx > -1)
                            {
                                cidx = this.columnInfo[cidx].position;
                                this.gbc[ridx][cidx].setCellType(CELL_TYPE_DATA);
                                this.gbc[ridx][cidx].setWritable(true);
                            }
                        }
                    }
                }
            }
        } else // hDim equals ANALYSIS
        {
            for (int cidx = 0; cidx < this.columnCount; ++cidx)
            {
                String analysisValue = (String) this.columnNodeIDList.get(cidx);

                for (Iterator iter = this.processElements.iterator();
                     iter.hasNext();)
                {
                    ElementData element = (ElementData) iter.next();

                    if ((this.form.getProcessID() == element.getProcessID())
                            && analysisValue.equals(element.getAnalysis())
                            && "W".equals(element.getReadOrWrite()))
                    {
                        List w = this.struct.getLeafNodeIDRange(this.vDim,
                                element.getStart(), element.getFinish());

                        for (Iterator wIter = w.iterator(); wIter.hasNext();)
                        {
                            String wNodeID = (String) wIter.next();
                            int ridx = Arrays.binarySearch(this.rowInfo,
                                    wNodeID);

                            if (ridx > -1)
                            {
                                ridx = this.rowInfo[ridx].position;
                                this.gbc[ridx][cidx].setCellType(CELL_TYPE_DATA);
                                this.gbc[ridx][cidx].setWritable(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With an ANALYSIS axis, a line becomes writable when one of its W elements has a TIME leaf
     * range containing the explicit TIME value. Without an ANALYSIS axis, the whole grid becomes
     * writable only when both qualifiers exist and some W element for that analysis covers the
     * time. Process IDs are not compared anywhere in this method.
     */
    private void findReadWrite4()
    {
        // Neither dimension is time (unless paired with something other
        // than analysis). The time value comes from the explicit dimensions;
        // an analysis row or column is writable when its write range
        // contains that time value.

        Iterator edIter = this.getExplicitDimensions().iterator();
        String timeValue = null;

        while (edIter.hasNext() && (timeValue == null))
        {
            String[] pair = (String[]) edIter.next();

            if (pair[0].equals("TIME"))
            {
                timeValue = pair[1];
            }
        }

        if (this.hDim.equals("ANALYSIS"))
        {
            for (int cidx = 0; cidx < this.columnNodeIDList.size(); ++cidx)
            {
                for (Iterator iter = this.processElements.iterator();
                     iter.hasNext();)
                {
                    ElementData element = (ElementData) iter.next();

                    if (element.getAnalysis().equals(
                            this.columnNodeIDList.get(cidx))
                            && "W".equals(element.getReadOrWrite()))
                    {
                        List w = this.struct.getLeafNodeIDRange("TIME",
                                element.getStart(), element.getFinish());
                        int found = w.indexOf(timeValue);

                        if (found > -1)
                        {
                            for (int ridx = 0; ridx < this.rowCount; ++ridx)
                            {
                                int ct = this.gbc[ridx][cidx].getCellType();

                                // skip driver, calculated and summary cells
                                if ((ct != CELL_TYPE_BUSINESS_DRIVER)
                                        && (ct != CELL_TYPE_CALCULATED)
                                        && (ct != CELL_TYPE_SUMMARIZED))
                                {
                                    this.gbc[ridx][cidx].setCellType(CELL_TYPE_DATA);
                                    this.gbc[ridx][cidx].setWritable(true);
                                }
                            }
                        }
                    }
                }
            }
        } else if (this.vDim.equals("ANALYSIS"))
        {
            for (int ridx = 0; ridx < this.rowNodeIDList.size(); ++ridx)
            {
                for (Iterator iter = this.processElements.iterator();
                     iter.hasNext();)
                {
                    ElementData element = (ElementData) iter.next();

                    if (element.getAnalysis().equals(this.rowNodeIDList.get(
                            ridx))
                            && "W".equals(element.getReadOrWrite()))
                    {
                        List w = this.struct.getLeafNodeIDRange("TIME",
                                element.getStart(), element.getFinish());
                        int found = w.indexOf(timeValue);

                        if (found > -1)
                        {
                            for (int cidx = 0; cidx < this.columnCount; ++cidx)
                            {
                                this.gbc[ridx][cidx].setCellType(CELL_TYPE_DATA);
                                this.gbc[ridx][cidx].setWritable(true);
                            }
                        }
                    }
                }
            }
        } else
        {
            // Neither axis is analysis: both ANALYSIS and TIME must be
            // given as explicit dimensions

            String analysisValue = null;
            // Here timeValue is reset and the scan does not stop early, so the last TIME and
            // ANALYSIS qualifiers win, whereas the scan above keeps the first TIME match.
            timeValue = null;

            edIter = this.getExplicitDimensions().iterator();

            while (edIter.hasNext())
            {
                String[] pair = (String[]) edIter.next();

                if (pair[0].equals("TIME"))
                {
                    timeValue = pair[1];
                }

                if (pair[0].equals("ANALYSIS"))
                {
                    analysisValue = pair[1];
                }
            }

            if ((timeValue != null) && (analysisValue != null))
            {
                for (Iterator iter = this.processElements.iterator();
                     iter.hasNext();)
                {
                    ElementData element = (ElementData) iter.next();

                    if (element.getAnalysis().equals(analysisValue)
                            && "W".equals(element.getReadOrWrite()))
                    {
                        List w = this.struct.getLeafNodeIDRange("TIME",
                                element.getStart(), element.getFinish());
                        int found = w.indexOf(timeValue);

                        if (found > -1)
                        {
                            for (int ridx = 0; ridx < this.rowCount; ++ridx)
                            {
                                for (int cidx = 0; cidx < this.columnCount;
                                     ++cidx)
                                {
                                    this.gbc[ridx][cidx].setCellType(CELL_TYPE_DATA);
                                    this.gbc[ridx][cidx].setWritable(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of findColumnAccountType for TIME rows and ACCOUNT columns: a row is a summary when
     * its column 0 cell is summarized, and each of its cells takes the account type of its
     * column's node.
     */
    private void findRowAccountType()
    {
        for (int ridx = 0; ridx < this.rowCount; ++ridx)
        {
            // if this is a SUMMARY ROW
            if (this.gbc[ridx][0].getCellType() == CELL_TYPE_SUMMARIZED)
            {
                for (int cidx = 0; cidx < this.columnCount; ++cidx)
                {
                    String accountType = this.columnInfo[cidx].account;
                    int which = this.columnInfo[cidx].position;
                    this.gbc[ridx][which].setAccountType(accountType);
                }
            }
        }
    }

    /**
     * Row counterpart of findColumnCalculatedCells, run after it. Where a calculated row crosses a
     * calculated column, the row's expression replaces the column's when the row has a matching
     * Calculation; otherwise the column's expression stays on the cell.
     */
    private void findRowCalculatedCells(String dim)
    {
        for (int idx = 0; idx < this.rowCount; ++idx)
        {
            String type = this.rowInfo[idx].calculation;

            if ((type != null) && !"".equals(type))
            {
                int which = this.rowInfo[idx].position;

                //
                // Ok we have a calculation for this row.
                // Now, set the cells in the row to calculation cells
                //

                for (int cidx = 0; cidx < this.columnCount; ++cidx)
                {
                    int ct = this.gbc[which][cidx].getCellType();

                    //
                    // anything but a summary cell
                    //

                    if (ct != CELL_TYPE_PROTECTED && ct != CELL_TYPE_SUMMARIZED || ct == CELL_TYPE_PROTECTED)
                    {
                        //
                        //check for calculation
                        //

                        boolean found = false;

                        for (int jdx = 0; jdx < this.calculatedCellsList.count();
                             ++jdx)
                        {
                            Calculation c = (Calculation) this.calculatedCellsList
                                    .get(jdx);

                            if (dim.equals(c.getDimension())
                                    && this.rowNodeIDList.get(which).equals(
                                    c.getNodeID()))
                            {
                                found = true;
                                this.gbc[which][cidx].setCellType(CELL_TYPE_CALCULATED);
                                this.gbc[which][cidx].setExpression(c
                                        .getExpression());
                                this.gbc[which][cidx].setWritable(false);

                                break;
                            }
                        }

                        if (!found)
                        {
                            this.gbc[which][cidx].setCellType(CELL_TYPE_CALCULATED);
                            this.gbc[which][cidx].setWritable(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Row counterpart of findColumnDefinition using vDim, vFilter and the explicit value for vDim,
     * plus separator rows. The definition gives separators as indices into its own row list; they
     * are turned into node IDs before matching, because matching can drop or renumber rows, and
     * then back into positions. Example: rows [A, B, C] with separator index 2 mark C; if B is
     * filtered out, C sits at position 1 and rowsWithSeparators holds 1.
     */
    private void findRowDefinition()
    {
        Iterator edIter = this.getExplicitDimensions().iterator();
        String analysisValue = null;

        while (edIter.hasNext() && (analysisValue == null))
        {
            String[] pair = (String[]) edIter.next();

            if (pair[0].equals(this.vDim))
            {
                analysisValue = pair[1];
            }
        }

        List filterNodeList = this.struct.getFilteredNodeList(this.vDim,
                this.vFilter, analysisValue);

        List initSeparatorRows = this.gridBucket.getRowsWithSeparators();
        List rowList = this.gridBucket.getRowNodeIDList();

        // Map the separator row indices to node IDs, since the row
        // positions change once the rows are matched with the structure
        Iterator sepIter = initSeparatorRows.iterator();
        Set sepRowSet = new HashSet();

        while (sepIter.hasNext())
        {
            Integer rowIdx = (Integer) sepIter.next();

            // Indices beyond the definition's row list are ignored.
            if (rowIdx.intValue() < rowList.size())
            {
                String nodeID = (String) rowList.get(rowIdx.intValue());
                sepRowSet.add(nodeID);
            }
        }

        ArrayList rowItems;

        //
        // see if there is a row node list in the grid definition
        //

        if ((rowList != null) && (rowList.size() > 0))
        {
            List labelItems = this.matchStructureWithLabels(filterNodeList,
                    rowList, this.vDim);
            this.rowCount = labelItems.size();
            rowItems = new ArrayList(this.rowCount);

            for (Iterator labelIterator = labelItems.iterator();
                 labelIterator.hasNext();)
            {
                LabelItem li = (LabelItem) labelIterator.next();

                rowItems.add(new GridLabelItem(li.nodeID, li.description,
                        li.shortDescription, li.level, li.originalPosition,
                        li.account, li.sign, li.calculation));
            }
        } else
        {
            // No row list given: use the filtered nodes
            // Convert the filterNodeList into rowInfo
            this.rowCount = filterNodeList.size();
            rowItems = new ArrayList(this.rowCount);

            for (int idx = 0; idx < this.rowCount; ++idx)
            {
                StructureNode sn = (StructureNode) filterNodeList.get(idx);
                rowItems.add(new GridLabelItem(sn.getNodeID(),
                        sn.getDescription(), sn.getShortDescription(),
                        sn.getLevel(), idx, sn.getAccountOCFType(),
                        sn.getAddOrSubtract(), sn.getCalculationType()));
            }
        }

        Object[] ov = rowItems.toArray();
        this.rowInfo = new GridLabelItem[ov.length];

        for (int idx = 0; idx < ov.length; ++idx)
        {
            this.rowInfo[idx] = (GridLabelItem) ov[idx];
        }

        // Sort by node ID so that rowInfo can be binary searched

        Arrays.sort(this.rowInfo);

        // Create rowNodeIDList, rowDescriptionList
        // This is a cross-reference of the rowInfo
        // List is of String
        this.rowNodeIDList = new ArrayList(this.rowCount);
        this.rowDescriptionList = new ArrayList(this.rowCount);
        this.rowShortDescriptionList = new ArrayList(this.rowCount);
        this.rowsWithSeparators = new ArrayList();

        // Padding works as in findColumnDefinition, so set() can place each entry at its position.
        for (int idx = 0; idx < this.rowCount; ++idx)

        {
            this.rowNodeIDList.add("");
            this.rowDescriptionList.add("");
            this.rowShortDescriptionList.add("");
        }

        for (int idx = 0; idx < this.rowCount; ++idx)

        {
            // Do the separator row list
            if (sepRowSet.contains(this.rowInfo[idx].nodeID))
            {
                // Separator positions are added in the node-ID order of rowInfo, not in display
                // order.
                this.rowsWithSeparators.add(new Integer(this.rowInfo[idx].position));
            }

            this.rowNodeIDList.set(this.rowInfo[idx].position,
                    this.rowInfo[idx].nodeID);
            this.rowDescriptionList.set(this.rowInfo[idx].position,
                    this.rowInfo[idx].description);
            this.rowShortDescriptionList.set(this.rowInfo[idx].position,
                    this.rowInfo[idx].shortDescription);
        }
    }

    /**
     * Copies each line's structure sign to every cell of that column or row, chosen by dir; any
     * dir other than COLUMN is treated as rows.
     */
    private void findSignedCells(GridLabelItem[] nodeItem, String dir)
    {
        boolean colDir = (dir.equals("COLUMN"));
        int count = colDir ? this.columnCount : this.rowCount;

        for (int idx = 0; idx < count; ++idx)

        {
            int which = nodeItem[idx].position;

            if (colDir) // Set the sign down the column
            {
                for (int ridx = 0; ridx < this.rowCount; ++ridx)

                {
                    this.gbc[ridx][which].setSign(nodeItem[idx].sign);
                }
            } else // Set the sign across the row
            {
                for (int cidx = 0; cidx < this.columnCount; ++cidx)

                {
                    this.gbc[which][cidx].setSign(nodeItem[idx].sign);
                }
            }
        }
    }

    /**
     * Walks the node IDs in display order, so idx is the display index. Each ID is searched for in
     * the dimension's descendant list. A non-leaf node marks its whole line as a read-only summary
     * with flow account type and the node's level, overriding earlier read/write flags, and its
     * index is recorded. Empty IDs and IDs missing from the list are passed over. Example: columns
     * [P1, Q1, P2] where only Q1 has children give [1].
     */
    private List findSummarizations(String dim, List nodeIDList, String dir)
    {
        int idx = 0;
        Iterator iterator = nodeIDList.iterator();
        List indices = new ArrayList();
        List dimDescendent = this.struct.getDescendentNodeList(dim);
        boolean colDir = (dir.equals("COLUMN"));

        while (iterator.hasNext())
        {
            // Check summation nodes
            String elt = (String) iterator.next();

            if (elt.length() <= 0)
            {
                ++idx;

                continue;
            }

            boolean done = false;
            Iterator dimIterator = dimDescendent.iterator();

            while (dimIterator.hasNext() && !done)
            {
                StructureNode structureNode = (StructureNode) dimIterator
                        .next();
                String nodeIdentification = structureNode.getNodeID();

                if (nodeIdentification.equals(elt))
                {
                    if (!structureNode.isLeaf())
                    {
                        // Update grid bucket cell information
                        if (colDir)
                        {
                            indices.add(new Integer(idx));

                            for (int ridx = 0; ridx < this.rowCount; ++ridx)

                            {
                                this.gbc[ridx][idx].setCellType(CELL_TYPE_SUMMARIZED);
                                this.gbc[ridx][idx].setAccountType(CELL_ACCOUNT_TYPE_FLOW);
                                this.gbc[ridx][idx]
                                        .setLevel(structureNode.getLevel());
                                this.gbc[ridx][idx].setWritable(false);
                            }
                        } else
                        {
                            indices.add(new Integer(idx));

                            for (int cidx = 0; cidx < this.columnCount; ++cidx)

                            {
                                this.gbc[idx][cidx].setCellType(CELL_TYPE_SUMMARIZED);
                                this.gbc[idx][cidx].setAccountType(CELL_ACCOUNT_TYPE_FLOW);
                                this.gbc[idx][cidx]
                                        .setLevel(structureNode.getLevel());
                                this.gbc[idx][cidx].setWritable(false);
                            }
                        }
                    }

                    // Found, do not continue for this node
                    done = true;
                }
            }

            ++idx;
        }

        return (indices);
    }

    public int getCaller()
    {
        return this.caller;
    }

    /**
     * No bounds check: row and col must be display indices below rowCount and columnCount.
     */
    public GridBucketCell getCell(final int row, final int col)
    {
        return this.gbc[row][col];
    }

    protected int getCellCount()
    {
        return this.getRowCount() * this.getColumnCount();
    }

    public int getColumnCount()
    {
        return this.columnCount;
    }

    public List getColumnDescriptionList()
    {
        return this.columnDescriptionList;
    }

    public String getColumnDimensionDescription()
    {
        return this.hDimDesc;
    }

    public String getColumnDimensionName()
    {
        return this.hDim;
    }

    public List getColumnNodeIDList()
    {
        return this.columnNodeIDList;
    }

    public List getColumnShortDescriptionList()
    {
        return this.columnShortDescriptionList;
    }

    /**
     * Fills the column depend arrays with the grid column index, the label's level and the
     * structure node of each summary column, then sorts them together by descending level. Callers
     * size and loop with the returned value, not the summary count: sort3ArraysDescending stops at
     * the first level 0, so that column and all listed after it are left out.
     */
    private int getColumnSummaryInformation()
    {
        // get column summary information
        int columnSummaryCount = this.columnSummaryIndices.size();

        if (columnSummaryCount <= 0)
        {
            return (0);
        }

        this.columnDependRow = new int[columnSummaryCount];
        this.columnDependLevel = new int[columnSummaryCount];
        this.columnDependNode = new StructureNode[columnSummaryCount];

        Iterator iterator = this.columnSummaryIndices.iterator();

        int aidx = 0;

        while (iterator.hasNext())
        {
            int cidx = ((Integer) iterator.next()).intValue();
            // The search always succeeds because columnNodeIDList was built from columnInfo.
            int loc = Arrays.binarySearch(this.columnInfo,
                    (String) this.columnNodeIDList.get(cidx));
            this.columnDependLevel[aidx] = this.columnInfo[loc].level;

            this.columnDependRow[aidx] = cidx;

            StructureNode node = this.struct.getNodeFromNodeID(this.hDim,
                    this.columnInfo[loc].nodeID);
            this.columnDependNode[aidx] = node;
            ++aidx;
        }

        return (this.sort3ArraysDescending(this.columnDependLevel,
                this.columnDependRow, this.columnDependNode));
    }

    public List getDefaultDimensionList()
    {
        return this.defaultDimList;
    }

    public List getDefaultDimensions()
    {
        return this.defaultDimensions;
    }

    /**
     * Turns {name, nodeID} pairs into three-element lists of name, node ID and description, in
     * input order; when the structure has no such node, the node ID doubles as the description.
     */
    private List getDimensionValueList(List dimList, Structure structure)
    {
        List dimValueList = new ArrayList();

        for (Iterator dimIter = dimList.iterator(); dimIter.hasNext();)
        {
            String[] values = (String[]) dimIter.next();
            String dimName = values[0];
            String nodeID = values[1];
            String desc = nodeID; // default

            StructureNode node = structure.getNodeFromNodeID(dimName, nodeID);

            if (node != null)
            {
                desc = node.getDescription();
            }

            List tmpList = new ArrayList();
            tmpList.add(dimName);
            tmpList.add(nodeID);
            tmpList.add(desc);
            dimValueList.add(tmpList);
        }

        return (dimValueList);
    }

    /**
     * Looks the driver up again by ID in the structure's driver list and returns its expression.
     */
    public String getDriverExpression(int driverID)
    {
        DriverList dl = this.struct.getDrivers();
        Driver d = dl.getDriver(driverID);

        return (d.getExpression());
    }

    public List getExplicitDimensionList()
    {
        return this.explicitDimList;
    }

    public List getExplicitDimensions()
    {
        return this.explicitDimensions;
    }

    public Form getForm()
    {
        return this.form;
    }

    protected GridBucketCell getGBC(int row, int col)
    {
        return this.gbc[row][col];
    }

    public String getGridName()
    {
        return this.gridName;
    }

    /**
     * Finds the nearest level below node that has descendants present in the grid. It asks the
     * structure for nodes of dim under node at exactly level+1 (filter "= " followed by the
     * level), removes those not found in nodeItems, and returns what remains; if nothing remains
     * it tries the next level down. It returns null once a level has no nodes at all. nodeItems
     * must be sorted by node ID. Example: with level 2 nodes absent but their level 3 children
     * present as columns, the level 3 nodes are returned.
     */
    private List getMatchingChildren(String dim, StructureNode node, int level,
                                     GridLabelItem[] nodeItems)
    {
        ++level;

        while (true)
        {
            //
            // Get the descendant nodes of the parent at this level
            //

            List snList = this.struct.getFilteredNodeList(dim,
                    "= " + level, node
                    .getNodeID());

            if ((snList == null) || (snList.size() == 0) || snList.isEmpty())
            {
                return (null);
            }

            //
            // Prune list of nodes not contained in the grid
            //

            for (ListIterator li = snList.listIterator(); li.hasNext();)
            {
                StructureNode sn = (StructureNode) li.next();
                String ni = sn.getNodeID();
                int id = Arrays.binarySearch(nodeItems, ni);

                if (id <= -1) // not found
                {
                    li.remove();
                }
            }

            if (snList.size() > 0)
            {
                return (snList);
            }

            // none of the nodes at this level are in the grid, try the
            // next level down

            ++level;
        }
    }

    public OperandInterface getOperand()
    {
        return this.operand;
    }

    public int getRowCount()
    {
        return this.rowCount;
    }

    public List getRowDescriptionList()
    {
        return this.rowDescriptionList;
    }

    public String getRowDimensionDescription()
    {
        return this.vDimDesc;
    }

    public String getRowDimensionName()
    {
        return this.vDim;
    }

    public List getRowNodeIDList()
    {
        return this.rowNodeIDList;
    }

    public List getRowShortDescriptionList()
    {
        return this.rowShortDescriptionList;
    }

    /**
     * Row counterpart of getColumnSummaryInformation. The level is read from the summary row's
     * first cell, where findSummarizations stored it, so at least one column must exist.
     */
    private int getRowSummaryInformation()
    {
        // get row summary information
        int rowSummaryCount = this.rowSummaryIndices.size();

        if (rowSummaryCount <= 0)
        {
            return (0);
        }

        this.rowDependRow = new int[rowSummaryCount];
        this.rowDependLevel = new int[rowSummaryCount];
        this.rowDependNode = new StructureNode[rowSummaryCount];

        Iterator iterator = this.rowSummaryIndices.iterator();

        int aidx = 0;

        while (iterator.hasNext())
        {
            int ridx = ((Integer) iterator.next()).intValue();

            StructureNode node = this.struct.getNodeFromNodeID(this.vDim,
                    (String) this.rowNodeIDList.get(ridx));
            this.rowDependLevel[aidx] = this.gbc[ridx][0].getLevel();

            this.rowDependRow[aidx] = ridx;
            this.rowDependNode[aidx] = node;
            ++aidx;
        }

        return (this.sort3ArraysDescending(this.rowDependLevel,
                this.rowDependRow, this.rowDependNode));
    }

    public List getRowsWithSeparators()
    {
        return this.rowsWithSeparators;
    }

    /**
     * Collects every cell id in CellIterator's row-major order; bulkLoadCells and bulkStoreCells
     * rely on this same order to pair values with ids.
     */
    private long[] idArray()
    {
        long[] idar = new long[this.getRowCount() * this.getColumnCount()];
        Iterator iter = this.iterator();
        int count = 0;

        while (iter.hasNext())
        {
            GridBucketCell cell = (GridBucketCell) iter.next();
            idar[count++] = cell.getID();
        }

        return (idar);
    }

    protected Iterator iterator()
    {
        return new CellIterator();
    }

    /**
     * Asks each cell to load its own value, column by column, with one loadValue call per cell
     * instead of one bulk operand call.
     */
    protected void loadGridBucketCells()
    {
        for (int cidx = 0; cidx < this.columnCount; ++cidx)
        {
            for (int ridx = 0; ridx < this.rowCount; ++ridx)
            {
                this.gbc[ridx][cidx].loadValue();
            }
        }
    }

    /**
     * This will return the LabelItem Objects that match the filtered node list
     * and are also in the specified node id list.
     *
     * @param filteredNodeList this should be a list of nodes
     * @param nodeIDList       this should be a list of node IDs
     * @param dim              "TIME", "ACCOUNT", etc
     * @return List contains the LabelItem objects
     */
    private List matchStructureWithLabels(List filteredNodeList,
                                          List nodeIDList, String dim)
    {
        // Node IDs the structure does not know are dropped. retainAll then keeps only nodes that
        // StructureNode equality finds in the filtered list, preserving nodeIDList order, and each
        // survivor gets its index in that order as originalPosition. Example: IDs [N3, N1, N9],
        // where N9 is unknown and N1 falls outside the filter, give a single label N3 at position
        // 0.
        List nodeList = new ArrayList(nodeIDList.size());

        for (Iterator nodeIDIterator = nodeIDList.iterator();
             nodeIDIterator.hasNext();)
        {
            String nodeID = (String) nodeIDIterator.next();
            StructureNode sn = this.struct.getNodeFromNodeID(dim, nodeID);

            if (sn != null)
            {
                nodeList.add(sn);
            }
        }

        nodeList.retainAll(filteredNodeList);

        int idx = 0;
        List labelItemList = new ArrayList(nodeList.size());

        for (Iterator nodeIterator = nodeList.iterator(); nodeIterator
                .hasNext();)
        {
            StructureNode sn = (StructureNode) nodeIterator.next();
            labelItemList.add(new LabelItem(sn.getNodeID(),
                    sn.getDescription(), sn.getShortDescription(),
                    sn.getLevel(), idx++, sn.getAccountOCFType(), sn
                    .getAddOrSubtract(), sn.getCalculationType()));
        }

        return (labelItemList);
    }

    private void printList(String title, List list)
    {
        for (int idx = 0; idx < list.size(); ++idx)
        {
            System.out.println(title + "[" + idx + "]=" + list.get(idx));
        }
    }

    private void printNodeIDInfo(List nodeIDList, List descriptionList)
    {

        for (int idx = 0; idx < nodeIDList.size(); ++idx)
        {
            String nodeValue = (String) nodeIDList.get(idx);
            String descValue = (String) descriptionList.get(idx);
            System.out.println("nodeID[" + idx + "]=" + nodeValue + ":"
                    + descValue);
        }
    }

    /**
     * Refreshes the operand for this caller, then copies only the changed values into matching
     * cells. changedIds must be sorted ascending for the binary search, and changedValues must be
     * parallel to it. A RemoteException from the operand is printed and every cell keeps its
     * value.
     */
    public void refresh()
    {
        try
        {
            this.operand.refresh(this.caller);

            long[] changedIds = this.operand.getChangedIds(this.caller);
            double[] changedValues = this.operand.getChangedValues(this.caller);
            Iterator iter = this.iterator();

            while (iter.hasNext())
            {
                GridBucketCell cell = (GridBucketCell) iter.next();
                long cellId = cell.getID();
                int pos = Arrays.binarySearch(changedIds, cellId);
                boolean isChanged = (pos >= 0);

                if (isChanged)
                {
                    cell.setValue(changedValues[pos]);
                }
            }
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the stored count; gbc and the label arrays are not resized, while CellIterator
     * and idArray use the new count.
     */
    public void setColumnCount(int i)
    {
        this.columnCount = i;
    }

    public void setColumnDescriptionList(List cm)
    {
        this.columnDescriptionList = cm;
    }

    public void setColumnNodeIDList(List cm)
    {
        this.columnNodeIDList = cm;
    }

    private void setDefaultDimensionList(List dimList)
    {
        this.defaultDimList = dimList;
    }

    private void setExplicitDimensionList(List dimList)
    {
        this.explicitDimList = dimList;
    }

    public void setExplicitDimensions(List ed)
    {
        this.explicitDimensions = ed;
    }

    public void setGridName(String gn)
    {
        this.gridName = gn;
    }

    public void setRowCount(int i)
    {
        this.rowCount = i;
    }

    public void setRowDescriptionList(List rm)
    {
        this.rowDescriptionList = rm;
    }

    public void setRowNodeIDList(List rm)
    {
        this.rowNodeIDList = rm;
    }

    public void setRowsWithSeparators(List rws)
    {
        this.rowsWithSeparators = rws;
    }

    // Sort three arrays in descending order by level, stopping at the
    // first zero level; returns the number of entries sorted
    private int sort3ArraysDescending(int[] dependLevel, int[] dependRow,
                                      StructureNode[] dependNode)
    {
        // Insertion sort: each entry moves left past smaller levels, swapping all three arrays so
        // index, level and node stay together; equal levels keep their order. Example: levels [1,
        // 3, 2] become [3, 2, 1] and 3 is returned; levels [2, 0, 3] stop at the 0, return 1 and
        // leave the rest untouched.
        int dependSize = 0;

        for (int idx = 0; idx < dependLevel.length; ++idx)
        {
            if (dependLevel[idx] == 0)
            {
                break;
            }

            ++dependSize;

            for (int jdx = idx; (jdx > 0) && (dependLevel[jdx - 1]
                    < dependLevel[jdx]); --jdx)
            {
                swap(dependLevel, jdx, jdx - 1);
                swap(dependRow, jdx, jdx - 1);
                swap(dependNode, jdx, jdx - 1);
            }
        }

        return (dependSize);
    }

    /**
     * Writes an arbitrary subset of cells, in list order, through the operand's setValue; unlike
     * bulkStoreCells, the list need not cover the grid or follow grid order.
     */
    public void storeCells(List cellList) throws RemoteException
    {
        Iterator cellIterator = cellList.iterator();
        int size = cellList.size();
        double[] valueArray = new double[size];
        long[] tidArray = new long[size];
        int idx = 0;

        while (cellIterator.hasNext())
        {
            GridBucketCell cell = (GridBucketCell) cellIterator.next();
            tidArray[idx] = cell.getID();
            valueArray[idx] = cell.getValue();
            ++idx;
        }

        this.operand.setValue(tidArray, valueArray);
    }

    private static void swap(int[] x, int a, int b)
    {
        int t = x[a];
        x[a] = x[b];
        x[b] = t;
    }

    private static void swap(StructureNode[] x, int a, int b)
    {
        StructureNode t = x[a];
        x[a] = x[b];
        x[b] = t;
    }

    /**
     * Each map key is a node ID searched for in nodeItems, which must be sorted by node ID, and
     * its format string is set on every cell of that row or column. Keys that are not in the grid
     * are ignored, and a null map changes nothing.
     */
    protected void updateCellFormats(Map formatMap,
                                     GridLabelItem[] nodeItems,
                                     boolean rowType)
    {
        if (formatMap == null)
        {
            return;
        }

        Set entrySet = formatMap.entrySet();
        Iterator formatIterator = entrySet.iterator();

        while (formatIterator.hasNext())
        {
            Map.Entry entry = (Map.Entry) formatIterator.next();
            String format = (String) entry.getValue();
            String nodeID = (String) entry.getKey();
            int index = Arrays.binarySearch(nodeItems, nodeID);

            if (index > -1)
            {
                index = nodeItems[index].position;

                if (rowType) // Modify all cells in the row
                {
                    for (int cidx = 0; cidx < this.columnCount; ++cidx)

                    {
                        this.gbc[index][cidx].setFormat(format);
                    }
                } else
                    // Modify all cells in the column
                {
                    for (int ridx = 0; ridx < this.rowCount; ++ridx)

                    {
                        this.gbc[ridx][index].setFormat(format);
                    }
                }
            }
        }
    }

    /**
     * Sorts the caller's array in place, then resets every cell's note flag, so cells missing from
     * cellIDs lose any earlier note flag. A null array changes nothing.
     */
    public void updateCellsWithNotes(long[] cellIDs)
    {
        if (cellIDs == null)
        {
            return;
        }

        Arrays.sort(cellIDs);

        for (Iterator iter = this.iterator(); iter.hasNext();)
        {
            GridBucketCell cell = (GridBucketCell) iter.next();
            boolean isFound = Arrays.binarySearch(cellIDs, cell.getID()) >= 0;
            cell.setHasNote(isFound);
        }
    }

    /**
     * Intermediate label built by matchStructureWithLabels and compared by originalPosition; its
     * fields are copied into a GridLabelItem, with originalPosition becoming position.
     */
    class LabelItem implements Comparable, Serializable
    {
        String nodeID;
        String description;
        String shortDescription;
        boolean isInStructure;
        int originalPosition;
        int level;
        String account;
        int sign;
        String calculation;

        LabelItem(String nodeID, String description,
                  String shortDescription, final int level,
                  int originalPosition, String account, int sign,
                  String calculation)
        {
            this.nodeID = nodeID;
            this.description = description;
            this.shortDescription = shortDescription;
            this.level = level;
            this.originalPosition = originalPosition;
            this.account = account;
            this.sign = sign;
            this.calculation = calculation;
        }

        /**
         * The cast is unchecked, so comparing with anything other than a LabelItem throws
         * ClassCastException.
         */
        public int compareTo(Object o)
        {
            LabelItem gb2 = (LabelItem) o;

            return ((this.originalPosition < gb2.originalPosition) ? (-1)
                    : ((this.originalPosition == gb2.originalPosition) ? (0)
                    : (1)));
        }

        public String toString()
        {
            return "{nodeID=" + this.nodeID + " ,desc=" + this.description
                    + " ,shortDesc=" + this.shortDescription + " ,isIn="
                    + this.isInStructure + " ,origPos="
                    + this.originalPosition + " ,level=" + this.level + "}";
        }
    }

    /**
     * Row or column label held in rowInfo or columnInfo: node ID, descriptions, structure level,
     * display position, account type, sign and calculation type.
     */
    class GridLabelItem implements Comparable,
            Serializable
    {
        String nodeID;
        String description;
        String shortDescription;
        int position;
        int level;
        String account;
        int sign;
        String calculation;

        GridLabelItem(String nodeID, String description,
                      String shortDescription, final int level, int position,
                      String account, int sign, String calculation)
        {
            this.nodeID = nodeID;
            this.description = description;
            this.shortDescription = shortDescription;
            this.position = position;
            this.level = level;
            this.account = account;
            this.sign = sign;
            this.calculation = calculation;
        }

        /**
         * Accepts a String as well as another item because Arrays.binarySearch on an Object array
         * calls compareTo on the array element with the search key; that lets rowInfo and
         * columnInfo be searched directly with a node ID. Sorting and searching both order by node
         * ID, so they agree.
         */
        public int compareTo(Object o)
        {
            if (o instanceof String)
            {
                return this.nodeID.compareTo((String) o);
            }

            GridLabelItem gb2 = (GridLabelItem) o;

            return this.nodeID.compareTo(gb2.nodeID);
        }

        public String toString()
        {
            return "{nodeID=" + this.nodeID + " ,desc=" + this.description
                    + " ,shortDesc=" + this.shortDescription + " ,position="
                    + this.position + " ,level=" + this.level + " ,account="
                    + this.account + " ,sign=" + this.sign + " ,calculation="
                    + this.calculation + "}";
        }
    }

    /**
     * Row-major iterator over gbc that reads the row and column counts once, when created. It
     * visits row 0 left to right, then row 1, and so on; with zero rows or columns hasNext is
     * false at once.
     */
    class CellIterator implements Iterator
    {
        int rowIndex;
        int colIndex;
        int maxRow;
        int maxCol;

        CellIterator()
        {
            this.maxRow = GridBucket.this.getRowCount();
            this.maxCol = GridBucket.this.getColumnCount();
        }

        public boolean hasNext()
        {
            // Compares the linear index rowIndex*maxCol+colIndex with the cell total. Example: 2
            // rows by 3 columns end when the index reaches 6, after next has moved to row 2,
            // column 0.
            return (this.rowIndex * this.maxCol + this.colIndex)
                    < (this.maxRow * this.maxCol);
        }

        /**
         * Returns the current cell, then moves one column right or wraps to column 0 of the next
         * row.
         */
        public Object next()
        {
            Object retVal = GridBucket.this.getGBC(this.rowIndex,
                    this.colIndex);

            if (this.colIndex < (this.maxCol - 1))
            {
                ++this.colIndex;
            } else
            {
                this.colIndex = 0;
                ++this.rowIndex;
            }

            return (retVal);
        }

        /**
         * Does nothing: cells always stay in the grid.
         */
        public void remove()
        {
        }
    }
}
