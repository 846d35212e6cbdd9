package com.ralnoro.apps.tfm.planning;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * A <code>GridBucketCell</code> contains the definition of a cell in the
 * grid module.  The definition includes a value and information about
 * how the value is used when planning: type, account, sign, previous year
 * cell, and percent change. The <code>GridBucketCell</code> corresponds to
 * a record in the database.
 *
 */

public class GridBucketCell implements GridBucketCellInterface, Serializable {

	/**
	 * A unique identifier, which will be used by a
	 * <code>GridBucketCell</code>
	 * object to find the value in the operand.
	 */
	protected long ID;

	/**
	 * The row position of the cell, beginning with 0.
	 */
	protected transient int row;

	/**
	 * The column position of the cell, beginning with 0.
	 */
	protected transient int column;

	/**
	 * The data type of the cell, which can take on the following values:
	 * UNKNOWN,DATA,CALCULATED,PROTECTED,SUMMARIZED,BUSINESS DRIVER
	 */
	protected int cellType;

	/**
	 * If writable is true, then the cell is writable.  If writable is false,
	 * then the cell is either a calculated cell or a cell that is never
	 * writable.
	 */

	protected boolean writable;

	/**
	 * The type of account associated with this cell, if any.  For example,
	 * the data type might be 'revenue' or 'expense'.
	 */
	protected transient String accountType;

	/**
	 * The sign to use if this cell gets loaded into a financial subcube.
	 * For example, revenue might be a positive value and service expenses
	 * might be a negative value.
	 */
	protected int sign;

	/**
	 * The expression used by a calculated cell.
	 */
	protected String expression;

	/**
	 * The ID of the business driver associated with the cell.
	 */
	protected int businessDriverID;

	/** The calculation ID associated with the cell. */
	protected int calcID;

	/** The grid bucket that contains the cell. */
	protected GridBucket gridBucket;

	/** The value of the gridbucket cell. */
	protected double value;

	/** The format for the gridbucket cell. */
	protected String format;

	/**
	 * The hasNote field is true if the cell has a note
	 * attached, and false otherwise.
	 */
	protected boolean hasNote;

	/**
	 * The hierarchy level is the level of the cell in
	 * in the hierarchy tree, with 0 being the top; -1 when not set.
	 *
	 */
	protected transient int level;

	/**
	 * A flag to indicate if this cell is a currency based one.
	 */
	protected boolean currency;


	/**
	 * Constructor for a protected GridBucketCell with initial values.
	 *
	 * @param row The row position of the cell.
	 * @param col The column position of the cell.
	 * @param id The ID of the cell.
	 * @param gb The grid bucket that contains the cell.
	 * @param format The format for the cell.
	 */
	public GridBucketCell(int row,int col,long id,GridBucket gb, String format) {
    setRow(row);
    setColumn(col);
    setID(id);
    setGridBucket(gb);
    // New cells start as type 2, which toString shows as Protected, and are read-only until
    // setWritable is called.
    setCellType(CELL_TYPE_PROTECTED);
    setWritable(false);
    setFormat(format);
    setAccountType(CELL_ACCOUNT_UNKNOWN);
    // -1 marks the level as not set, and toString then omits it. level, row, column and
    // accountType are transient, so a deserialized cell reads 0 for the numbers and null for the
    // account type. Its level then reads 0, the top, rather than -1.
    setLevel(-1);
    setHasNote(false);
  }
	/**
	 * Returns the account type, as entered by the user.
	 *
	 * @return Returns the account type.
	 */
	public String getAccountType() {
		return accountType;
	}
	/**
	 * Returns the business driver ID, which indicates if this cell
	 * is associated with a business driver.
	 *
	 * @return Returns the business driver ID.
	 */
	public int getBusinessDriverID() {
		return businessDriverID;
	}

	/**
	 * Returns the cell type.  This can take on the following
	 * values: UNKNOWN, DATA, CALCULATED, PROTECTED, SUMMARIZED and
	 * BUSINESS DRIVER.
	 *
	 * @return Returns the cell type.
	 */
	public int getCellType() {
		return cellType;
	}


	/**
	 * Returns the column position of the <code><GridBucketCell/code>.
	 *
	 * @return Returns the column position of the <code><GridBucketCell/code>.
	 */
	public int getColumn() {
		return column;
	}
  /**
   * <code>getExpression</code> returns the expression for a calculated
   * <code>GridBucketCell</code>.
   * @return the expression for a calculated <code>GridBucketCell</code>
   */
  public String getExpression() {
    return expression;
  }


    /**
     * Returns the format associated with this cell.  This
     * determines how the cell should behave.  For example,
     * the format field could hold a number format, time format,
     * date format, etc.
     *
     * @return Returns the format.
     */
    public String getFormat() {
      return format;
    }

    /**
     *
     * @return The grid bucket in which the cell is located.
     */
    public GridBucket getGridBucket() {
    	return gridBucket;
    }
    /**
	 * The hasNote field is true if the cell has a note
	 * attached, and false otherwise.
	 *
     * @return The getHasNote.
     */
    public boolean getHasNote() {
		return hasNote;
	}

	/**
	 * Returns the ID of the <code><GridBucketCell/code>.
	 *
	 * @return Returns the ID of the <code><GridBucketCell/code>.
	 */
	public long getID() {
		return ID;
	}

	/** The hierarchy level is the level of the cell in
	 * in the hierarchy tree, with 0 being the top.
	 *
	 * @return The hierarchy level.
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Returns the row position of the <code><GridBucketCell/code>.
	 *
	 * @return Returns the row position of the <code><GridBucketCell/code>.
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Returns the sign, which indicates if the cell is a positive
	 * or negative value.
	 *
	 * @return Returns the sign.
	 */
	public int getSign() {
		return sign;
	}

	/**
	 * Returns the value of this <code><GridBucketCell/code>.
	 *
	 * @return Returns the value of this <code><GridBucketCell/code>.
	 */
	public double getValue(){
		return value;
	}
	  /**
	   * Indicates if the cell is a currency based one.
	   * @return <code>true</code> if the cell is currency based, <code>false</code> otherwise.
	   */
	  public boolean isCurrency() {
	    return currency;
	  }

	/**
	 * Indicates if the cell is writable.  If isWritable returns
	 * true, then the cell is writable.  If isWritable returns
	 * false, then the cell is either a calculated cell or cannot
	 * be written.
	 *
	 * @return Returns the <code><GridBucketCell/code> is writable.
	 */
	public boolean isWritable(){
		return writable;
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.tfm.planning.GridBucketCellInterface#loadValue()
	 */
	public void loadValue() {
		try {
			// Reads the value stored under this cell's ID in the grid bucket's operand, so a grid
			// bucket must be set. On a remote failure the old value stays and an unchecked
			// exception is thrown.
			value = getGridBucket().getOperand().getValue(getID());
		} catch (RemoteException rmi) {
			// RMI error
			System.err.println("ERROR: Can't load operand/ RMI.");
			throw new RuntimeException("Can't load operand value", rmi);
		}
	}


  /**
   * Sets the account type associated with the cell.
   *
   * @param s The account type.
   */
  public void setAccountType(String s) 	{
    accountType = s;
  }

  /**
	 * Sets the business driver associated with the cell.
	 *
	 * @param bdi The business driver ID associated with the cell.
	 */
	public void setBusinessDriverID(int bdi) 	{
		businessDriverID = bdi;
	}

	/**
	 * Sets the cell type.  This can take on the following
	 * values: UNKNOWN, DATA, CALCULATED, PROTECTED, SUMMARIZED and
	 * BUSINESS DRIVER.
	 *
	 * @param ct The cell type to set.
	 */
	public void setCellType(int ct){
		cellType = ct;
	}

	/**
	 * Sets the column position of the <code><GridBucketCell/code>.
	 *
	 * @param c The column position to set.
	 */
	public void setColumn(int c) {
		column = c;
	}
  /**
   * Flag to indicate if the cell is currency based.
   * @param b True if the cell is currency based, false otherwise.
   */
  public void setCurrency(boolean b) {
    currency = b;
  }


  /**
   * Sets the expression for a calculated <code>GridBucketCell</code>.
   */
  public void setExpression(String exp) {
    expression = exp;
  }


  /**
   * Sets the format associated with this cell.  This
   * determines how the cell should behave.  For example,
   * the format field could hold a number format, time format,
   * date format, etc.
   *
   *@param f The format to be set.
   */
  public void setFormat(String f) {
    format = f;
  }


	/**
	 * Sets the grid bucket in which the cell is located.
	 *
	 * @param gb  The grid bucket that contains the cell.
	 */
  public void setGridBucket(GridBucket gb) {
    gridBucket = gb;
  }
	/**
	 * The hasNote field is true if the cell has a note
	 * attached, and false otherwise.
	 *
	 * @param hn	A boolean indicating if the cell has a note
	 * 					attached.
	 */
	public void setHasNote(boolean hn) {
		hasNote = hn;
	}

	/**
	 * Sets the ID of the <code><GridBucketCell/code>.
	 *
	 * @param id The ID to set.
	 */
	public void setID(long id){
		// The ID is the key used to read and write this cell's value in the operand.
		ID = id;
	}
	/**
	 * Indicates the level in the hierarchcy.  The top
	 * is level 0.
	 *
	 * @param l The hierarchy level.
	 */
	public void setLevel(int l) {
		level = l;
	}

	/**
	 * Sets the row position of the <code><GridBucketCell/code>.
	 *
	 * @param r The row position to set.
	 */
	public void setRow(int r) {
		row = r;
	}

	/**
	 * Sets the sign for the value in the cell.
	 *
	 * @param s The sign to set.
	 */
	public void setSign(int s) {
		sign = s;
	}

	/**
	 * Sets the value of the cell.
	 */
	public void setValue(double v){
		// Changes only the local copy; storeValue is what writes it to the operand.
		value = v;
	}
	/**
	 * Flag to indicate the cell is writable or read only.
	 *
	 * @param w true if the cell is writable and false if the cell is read only.
	 */
	public void setWritable(boolean w){
		writable = w;
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.tfm.planning.GridBucketCellInterface#storeValue()
	 */
	public void storeValue() {
		try {
			// Writes the local value under this cell's ID. A remote failure is reported to the
			// caller as an unchecked exception.
			getGridBucket().getOperand().setValue(getID(),value);
		} catch (RemoteException rmi) {
			// RMI error
			System.err.println("ERROR: Can't load operand/ RMI.");
			throw new RuntimeException("Can't store operand value", rmi);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("GridBucketCell["+row+","+column+"]=");
		sb.append("ID=" + ID);
		sb.append("\ntype=");

		// Type codes are -2 business driver, -1 calculated, 0 data, 1 summarized and 2 protected.
		// Any other value prints as Unknown.
		switch (cellType) {
			case CELL_TYPE_BUSINESS_DRIVER:
				sb.append("Business Driver");
				break;
			case CELL_TYPE_CALCULATED:
				sb.append("Calculated");
				break;
			case CELL_TYPE_DATA:
				sb.append("Data");
				break;
			case CELL_TYPE_PROTECTED:
				sb.append("Protected");
				break;
			case CELL_TYPE_SUMMARIZED:
				sb.append("Summarized");
				break;
			default:
				sb.append("Unknown");
				break;
		}
		sb.append("\taccount="+accountType);
		sb.append("\tsign="+sign);
		sb.append("\twritable="+writable);
		sb.append("\tformat="+format);
		sb.append("\thasNote="+hasNote);
		// Printed only when set, that is 0 or above.
		if(level >= 0){
			sb.append("\tlevel="+level);
		}
		// A business driver ID of 0 is taken as no business driver.
		if(businessDriverID != 0){
			sb.append("\nbusiness driver="+businessDriverID);
		}
		// Printed only for cells that have an expression.
		if(expression != null){
			sb.append("\nexpression="+expression);
		}
		sb.append("\n");

		return sb.toString();
	}
}
