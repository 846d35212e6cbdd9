package com.ralnoro.apps.tfm.planning;

/**
 * Defines the cell types and account types for the cells in a Planning GridBucket object.
 *
 */
public
interface GridBucketCellInterface
{
    /** Value for an open account cell type. */
    public static final String CELL_ACCOUNT_TYPE_OPEN = "OPEN";

    /** Value for a close account cell type. */
    public static final String CELL_ACCOUNT_TYPE_CLOSE = "CLOSE";

    /** Value for a flow account cell type. */
    public static final String CELL_ACCOUNT_TYPE_FLOW = "FLOW";

    /** Value for a undefined account cell type. */
    public static final String CELL_ACCOUNT_UNKNOWN = "UNKNOWN";

    /** Cell type: data cell. */
    public static final int CELL_TYPE_DATA = 0;

    /** Cell type: summary cell. */
    public static final int CELL_TYPE_SUMMARIZED = 1;

    /** Cell type: protected cell. */
    public static final int CELL_TYPE_PROTECTED = 2;

    /** Cell type: calculated cell. */
    public static final int CELL_TYPE_CALCULATED = -1;

    /** Cell type: business driver cell. */
    public static final int CELL_TYPE_BUSINESS_DRIVER = -2;
}
