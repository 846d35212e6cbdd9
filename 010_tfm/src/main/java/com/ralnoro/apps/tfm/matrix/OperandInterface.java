package com.ralnoro.apps.tfm.matrix;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface defines the set of methods implemented by classes
 * that wrap Matrix instances.
 */
public interface OperandInterface extends Remote {

	/**
	 * Wrapper for {@link Matrix#calculate calculate}.
	 * @param offset depth offset of calculation to perform
	 * @exception RemoteException on remote invocation error
	 */
	public void calculate(int offset) throws RemoteException;

	/**
	 * This function is a wrapper for 
	 * {@link Matrix#changeDim(long,String,int)}.
	 *
	 * @param id node id to be changed
	 * @param name name of dimension to be changed
	 * @param value new value for dimension
	 * @return id of changed node or Matrix.NULL_ID if no node matching the
	 *         new id was found
	 *
	 * @exception RemoteException on remote invocation error
	 */
	public long changeDim(long id, String name, int value)
		throws RemoteException;

	/**
	 * This function is a wrapper for 
	 * {@link Matrix#changeDim(long,String,String)}.
	 *
	 * @param id node id to be changed
	 * @param name name of dimension to be changed
	 * @param value new value for dimension
	 * @return id of changed node or Matrix.NULL_ID if no node matching the
	 *         new id was found
	 * @exception RemoteException on remote invocation error
	 */
	public long changeDim(long id, String name, String value)
		throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#drive}.
	 * @param offset depth offset of driver command to apply
	 * @exception RemoteException on remote invocation error
	 */
	public void drive(int offset) throws RemoteException;

	/**
	 * This function is a wrapper for 
	 * {@link Matrix#getUpdatedIds}. 
	 * @param offset depth offset of ids to return
	 * @return an array of changed ids
	 * @exception RemoteException on remote invocation error
	 */
	public long[] getChangedIds(int offset) throws RemoteException;

	/**
	 * This function is a wrapper for 
	 * {@link Matrix#changedValues(int)}. 
	 *
	 * @param offset depth offset of values to return
	 * @return an array of changed values
	 * @exception RemoteException on remote invocation error
	 */
	public double[] getChangedValues(int offset) throws RemoteException;

	/**
	 * This function is a wrapper for 
	 * {@link Matrix#getDimensions}. 
	 * @return dimensions defintion for matrix
	 * @exception RemoteException on remote invocation error
	 */
	public Dimensions getDimensions() throws RemoteException;

	/**
	 * This function calls {@link Matrix#getID}.
	 *
	 * @return the current id
	 * @exception RemoteException on remote invocation error
	 */
	public long getId() throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#getValue(long)}.
	 * @param id identifier of value to get
	 * @return the value
	 * @exception RemoteException on remote invocation error
	 */
	public double getValue(long id) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#getValue(long,String)}.
	 * @param id identifier of value to get
	 * @param tag tag of value to get
	 * @return the value
	 * @exception RemoteException on remote invocation error
	 */
	public double getValue(long id, String tag) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#getValueById(long)}.
	 * @param id identifier of value to get
	 * @return the value
	 * @exception RemoteException on remote invocation error
	 */
	public double[] getValue(long[] id) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#getValuesById(long[])}.
	 * @param id identifier of value to get
	 * @param tags array of tags to get values for
	 * @return the value
	 * @exception RemoteException on remote invocation error
	 */
	public double[] getValue(long[] id, String[] tags) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#getValues}.
	 * @param offsets array of offsets of values to return.
	 * @return array of values
	 * @exception RemoteException on remote invocation error
	 */
	public double[] getValues(long[] offsets) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#idToString}.
	 * @param id identifier of node to use
	 * @return string representation of identifier
	 * @exception RemoteException on remote invocation error
	 */
	public String idToString(long id) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#refresh}.
	 * @param depth depth of refresh to apply.
	 * @exception RemoteException on remote invocation error
	 */
	public void refresh(int depth) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#setCalculations}.
	 * @param offset offset of calculation to set
	 * @param lefts identifiers for left side of calculation
	 * @param rights identifiers for right side of calculation
	 * @exception RemoteException on remote invocation error
	 */
	public void setCalculations(int offset, long[] lefts, String[] rights)
		throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#setDrivers}.
	 * @param offset offset of driver to set
	 * @param targets identifiers of nodes
	 * @param algorithms algorithms to apply to nodes
	 * @exception RemoteException on remote invocation error
	 */
	public void setDrivers(int offset, long[] targets, String[] algorithms)
		throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#setId}.
	 * @param id new id to set
	 * @exception RemoteException on remote invocation error
	 */
	public void setId(long id) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#setIgnores}.
	 * @param offsets identifiers of nodes
	 * @exception RemoteException on remote invocation error
	 */
	public void setIgnores(long[] offsets) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#setSummaries}.
	 * @param offset offset of summary to set
	 * @param ids array of identifiers
	 * @exception RemoteException on remote invocation error
	 */
	public void setSummaries(int offset, long[][] ids) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#setTrackedId}.
	 * @param offset identifier of node to use
	 * @exception RemoteException on remote invocation error
	 */
	public void setTrackedId(long offset) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#setTrackedIds}.
	 * @param offsets array of identifiers
	 * @exception RemoteException on remote invocation error
	 */
	public void setTrackedIds(long[] offsets) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#setValue}.
	 * @param offset identifier of value to set
	 * @param value value to be set
	 * @exception RemoteException on remote invocation error
	 */
	public void setValue(long offset, double value) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#setValue}.
	 * @param ids identifiers of values to set
	 * @param values values to be set
	 * @exception RemoteException on remote invocation error
	 */
	public void setValue(long[] ids, double[] values) throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#setValues}.
	 * @param offsets identifiers of values to set
	 * @param values values to be set
	 * @exception RemoteException on remote invocation error
	 */
	public void setValues(long[] offsets, double[] values)
		throws RemoteException;

	/**
	 * Wrapper for {@link Matrix#summarize}.
	 * @param depth depth offset of summary to apply.
	 * @exception RemoteException on remote invocation error
	 */
	public void summarize(int depth) throws RemoteException;

	/**
	 * This function is a wrapper for 
	 * {@link Matrix#validateIds(long[])}.
	 *
	 * @param ids array of ids to be validated
	 * @exception RemoteException on remote invocation error
	 */
	public void validateIds(long[] ids) throws RemoteException;

	/**
	 * This function is a wrapper for 
	 * {@link Matrix#validateIds(int,long[])}.
	 *
	 * @param offset offset of ids to be validated
	 * @param ids array of ids to be validated
	 * @exception RemoteException on remote invocation error
	 */
	public void validateIds(int offset, long[] ids) throws RemoteException;
}
