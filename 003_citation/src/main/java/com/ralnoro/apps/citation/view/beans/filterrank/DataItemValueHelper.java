/*
 * Builds tree models listing the values of a data item, where each node loads its children only
 * when the base node class calls loadDataChildren. The OLAP root checks out a query connector,
 * fetches the top-level tuples through IQDataServices and then checks the connector back in. Each
 * tuple node later asks the shared metadata service for its child members, and each member node
 * expands through the member's own children. The relational root asks a DataItemValueBroker for
 * the possible filter values and turns each one into a leaf node. The session scope manager is
 * passed to every node, and the metadata service is passed from the OLAP root down to its tuple
 * nodes.
 */
package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.DataItemValueBroker;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.RelationalFilteringAgentInterface;
import com.ralnoro.apps.citation.model.report.QueryConnectorClientInterface;
import com.ralnoro.apps.citation.model.report.QueryConnectorManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.dataservices.IQDataServicesFactory;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * <p>
 * This class is a utility class for fetching the values for an OLAP or relational data item.
 * 
 */
public class DataItemValueHelper {

	/**
	 * Builds a tree model holding the values of a relational data item.
	 * 
	 * @param dataItemParam  the relational data item
	 * @param valueTypeParam
	 *            the value type to fetch (0, 1 or 2); any other value 
	 *            falls back to 2
	 * @param smgrParam  the session scope manager
	 * @return the value tree model
	 * @throws Exception
	 */
	public static TreeModel getRelationalValueTreeModel(
			final DataItem dataItemParam, final int valueTypeParam,
			final SessionScopeManager smgrParam) throws Exception {
		// Only relational items are accepted here; getOlapValueTreeModel makes the opposite check,
		// so each item type maps to exactly one root class.
		if (DataItemWrapper.isOLAP(dataItemParam)) {
			throw new IllegalArgumentException("Supplied data item must be a "
					+ "relational item.");
		}

		// The root holds the data item as its user object and loads no values yet; they are
		// fetched the first time the tree model asks the root for its children.
		final RelationalDataItemValueTreeNode _root = new RelationalDataItemValueTreeNode(
				dataItemParam, valueTypeParam, smgrParam);

		return new DefaultTreeModel(_root);
	}

	/**
	 * Builds the OLAP tree; the metadata service is stored on the root so it can be passed to
	 * every tuple node, which needs it to look up child members.
	 */
	public static TreeModel getOlapValueTreeModel(final DataItem dataItemParam,
			final SessionScopeManager smgrParam,
			final MetadataInterface msrvcParam) throws Exception {
		if (!DataItemWrapper.isOLAP(dataItemParam)) {
			throw new IllegalArgumentException("Supplied data item must be an "
					+ "OLAP item.");
		}

		final OlapDataItemValuesTreeNode _root = new OlapDataItemValuesTreeNode(
				dataItemParam, smgrParam, msrvcParam);

		return new DefaultTreeModel(_root);
	}
	
	//------------------------------------------------------------------------------------
	//
	//  Utility methods
	//
	//------------------------------------------------------------------------------------
	
	static IQDataServices newIQDataServices(
			final QueryConnectorClientInterface qcciParam)
			throws DataServicesException {
		// A new service is created on each call and bound to the client's current connector, so it
		// should only be used while that client is checked out, as _fetchTopLevelTuples does.
		final IQDataServices rv = IQDataServicesFactory.newService();
		
		rv.setConnection(qcciParam.getQueryConnector());
		
		return rv;
	}
	
	/* ******************************************************************************** */
	/*                                                                                  */
	/*  Tree Nodes                                                                      */
	/*                                                                                  */
	/* ******************************************************************************** */
	
	/*
	 * Since this tree node's user object is a DataItem, it will be the root of 
	 * the tree displaying the OLAP value tree.
	 */
	static class OlapDataItemValuesTreeNode extends DataItemValueTreeNode {
		OlapDataItemValuesTreeNode(final DataItem diParam,
				final SessionScopeManager smgrParam,
				final MetadataInterface msrvcParam) {
			// The base constructor takes no metadata service, so it is set right after super.
			super(diParam, smgrParam);
			
			this.setMetadataService(msrvcParam);
		}
		
		DataItem getDataItem() {
			return (DataItem)this.getUserObject();
		}

		private TupleElementInterface[] _fetchTopLevelTuples()
				throws Exception {
			final SessionScopeManager _smgr = this.getSessionScopeManager();
			
			QueryConnectorManager _qcm = null;
			QueryConnectorClientInterface _qcci = null;
			
			// The finally block returns the connector client even when getMembers throws; the null
			// checks cover a failure in getQueryConnectorManager or checkOut before both variables
			// are assigned.
			try {
				_qcm = _smgr.getQueryConnectorManager();
				_qcci = _qcm.checkOutNewQueryConnectorClient();
				
				final IQDataServices _ds = newIQDataServices(_qcci);
				
				List _v = _ds.getMembers(this.getDataItem(), -1, 
						this.getMetadataService());
				
				// An empty result becomes a zero-length array, so loadDataChildren builds no
				// children and the root shows as populated but empty.
				if (CommonUtils.isEmpty(_v)) {
					return new TupleElementInterface[0];
				}
				
				// toArray into a typed array needs every list element to be a
				// TupleElementInterface; any other element type raises ArrayStoreException.
				final TupleElementInterface[] _rv = new TupleElementInterface[
				                                                              _v.size()];
				_v.toArray(_rv);
				
				return _rv;
			}
			finally {
				if (_qcm != null && _qcci != null) {
					_qcm.checkInNewQueryConnectorClient(_qcci);
				}
			}
		}

		protected DataItemValueTreeNode[] loadDataChildren()
				throws Exception {
			final TupleElementInterface[] _roots = this._fetchTopLevelTuples();
			
			final DataItemValueTreeNode[] rv = 
				new DataItemValueTreeNode[_roots.length];
			
			final DataItem _di = this.getDataItem();
			// The cube name is worked out once for all top-level tuples and handed to each tuple
			// node, which puts it into its CHILDREN filter when it expands.
			final String _cube = BusinessQueryOLAPUtil.getCubeName(
					_di.getBusinessModel(), _di);
			
			for (int i = 0; i < _roots.length; i++) {
				rv[i] = new TupleElementValueTreeNode(_roots[i], 
						this.getSessionScopeManager(), this.getMetadataService(), 
						_cube);
			}
			
			return rv;
		}
	}
	
	/**
	 * Node for an OLAP member below a tuple element; its raw value is the member's unique name,
	 * its text is the label, and its children come from the member itself, without a metadata
	 * query.
	 */
	static class MemberTreeNode extends DataItemValueTreeNode 
			implements OlapDataItemValueTreeNodeInterface {
		
		// unique name of the level this member belongs to
		String _levelIdentifier;
		
		MemberTreeNode(final MemberInterface miParam, 
				final SessionScopeManager smgrParam) throws Exception {
			super(miParam, smgrParam);
			
			this.setRawValue(miParam.getUniqueName());
			this.setFormattedValue(miParam.getLabel());
			
			// The level's unique name is read once, here, so getLevelIdentifier never calls the
			// member again.
			_levelIdentifier = miParam.getLevel().getUniqueName();
		}
		
		public String getLevelIdentifier() {
			return _levelIdentifier;
		}
		
		public String getUniqueValueName() {
			return this.getRawValueAsString();
		}
		
		protected DataItemValueTreeNode[] loadDataChildren()
				throws Exception {
			DataItemValueTreeNode[] rv = null;
			
			final MemberInterface _mi = (MemberInterface)this.getUserObject();
			// A member with no children gets an empty array, and getChildren is not called.
			if (_mi.getChildCount() > 0) {
				final MemberInterface[] _mis = _mi.getChildren();
				final List _retval = new ArrayList(_mis.length);
				
				for (int i = 0; i < _mis.length; i++) {
					final MemberInterface _cmi = _mis[i];
					_retval.add(new MemberTreeNode(_cmi, this.getSessionScopeManager()));
				}
				
				rv = (DataItemValueTreeNode[])_retval.toArray(
						new DataItemValueTreeNode[_retval.size()]);
			}
			else {
				rv = new DataItemValueTreeNode[0];
			}
			
			return rv;
		}
		
		/**
		 * Asks the member's child count directly instead of populating, so checking for a leaf
		 * never loads children. If the count throws OLAPException, a warning is logged and false
		 * is returned, so the node still looks expandable.
		 */
		public boolean isLeaf() {
			final MemberInterface _mi = (MemberInterface)this.getUserObject();
			if (_mi != null) {
				try {
					return _mi.getChildCount() < 1;
				}
				catch (OLAPException e) {
					this.getLog().log(Log.WARN, e);
				}
			}
			
			return false;
		}
	}
	
	static class TupleElementValueTreeNode extends DataItemValueTreeNode 
			implements OlapDataItemValueTreeNodeInterface {
		// unique name of the level this tuple element belongs to
		String _levelIdentifier;
		/**
		 * Cube that scopes the CHILDREN filter built in loadDataChildren.
		 */
		String _cubeName;
		
		TupleElementValueTreeNode(final TupleElementInterface teiParam, 
				final SessionScopeManager smgrParam,
				final MetadataInterface msrvcParam, final String cubeParam) throws Exception {
			super(teiParam, smgrParam);
			
			_cubeName = cubeParam;
			
			this.setMetadataService(msrvcParam);
			// The raw value is the element's name; it serves as the unique member name in the
			// child filter and is also what getUniqueValueName returns.
			this.setRawValue(teiParam.getName());
			this.setFormattedValue(teiParam.getLabel());
			
			_levelIdentifier = teiParam.getUniqueLevelName();
		}
		
		public String getLevelIdentifier() {
			return _levelIdentifier;
		}
		
		public String getUniqueValueName() {
			return this.getRawValueAsString();
		}
		
		protected DataItemValueTreeNode[] loadDataChildren()
				throws Exception {
			MemberInterface[] _mis = null;
			
			final TupleElementInterface _tei = 
				(TupleElementInterface)this.getUserObject();
			
			// Elements that report no children skip the metadata query and get an empty child
			// list.
			if (_tei.getChildCount() > 0) {
				final Filter _flt = new Filter();
				
				_flt.setUniqueMemberName(this.getRawValue().toString());
				// The filter selects the children of the member named by this node's raw value,
				// within _cubeName.
				_flt.setTreeOperator(Filter.CHILDREN_TREE_OPERATOR);
				_flt.setCubeName(_cubeName);
				_mis = this.getMetadataService().getMembers(_flt, 0, -1);
			}
			else {
				_mis = new MemberInterface[0];
			}
			
			final List _mynodes = new ArrayList(_mis.length);
			
			for (int i = 0; i < _mis.length; i++) {
				final MemberInterface _mi = _mis[i];
				// Every child found here is a MemberTreeNode, so deeper levels expand through
				// MemberInterface.getChildren rather than through further filters.
				final MemberTreeNode _child = new MemberTreeNode(_mi, 
						this.getSessionScopeManager());
				
				_mynodes.add(_child);
			}
			
			return (DataItemValueTreeNode[])_mynodes.toArray(
					new DataItemValueTreeNode[_mynodes.size()]);
		}
		
		/**
		 * Same pattern as MemberTreeNode.isLeaf: the element's child count decides, and an
		 * OLAPException is logged and treated as non-leaf.
		 */
		public boolean isLeaf() {
			final TupleElementInterface _tei = 
				(TupleElementInterface)this.getUserObject();
			
			if (_tei != null) {
				try {
					return _tei.getChildCount() < 1;
				}
				catch (OLAPException e) {
					this.getLog().log(Log.WARN, e);
				}
			}
			
			return false;
		}
	}
	
	static class RelationalDataItemValueTreeNode 
			extends DataItemValueTreeNode {
		/**
		 * Used until the constructor validates the requested type; invalid values also end up
		 * here.
		 */
		private int _valueType = DataItemValueBroker.VALUE_TYPE_FORMATTED_UNFORMATTED;
		
		RelationalDataItemValueTreeNode(final DataItem diParam, 
				final int valueTypeParam, 
				final SessionScopeManager smgrParam) throws Exception {
			super(diParam, smgrParam);
			
			// Only the three broker constants are kept; for example, a requested type of 7 falls
			// to the default branch and becomes VALUE_TYPE_FORMATTED_UNFORMATTED.
			switch (valueTypeParam) {
				case DataItemValueBroker.VALUE_TYPE_FORMATTED: 
				case DataItemValueBroker.VALUE_TYPE_UNFORMATTED:  
				case DataItemValueBroker.VALUE_TYPE_FORMATTED_UNFORMATTED:
					_valueType = valueTypeParam;
					break;
					
				default:
					_valueType = DataItemValueBroker.VALUE_TYPE_FORMATTED_UNFORMATTED;
			}
		}
		
		public int getValueType() {
			return _valueType;
		}

		/**
		 * A fresh broker is built on each call, with a root filter agent made from the item's
		 * business model; that model must be a BusinessQuery or the cast fails.
		 */
		private DataItemValueBroker _getValueBroker() {
			final DataItem _di = (DataItem)this.getUserObject();
			final RelationalFilteringAgentInterface _rfai = 
				DataItemValueBroker.newRootQueryFilterAgent(
						(BusinessQuery)_di.getBusinessModel());
			
			final DataItemValueBroker rv = new DataItemValueBroker(_di, 
					_rfai, this.getSessionScopeManager());
			
			return rv;
		}

		protected DataItemValueTreeNode[] loadDataChildren()
				throws Exception {
			final DataItemValueBroker _vb = this._getValueBroker();
			// The normalized value type decides which values the broker returns; an empty result
			// gives the root no children.
			final List _values = _vb.getPossibleFilterValues(this.getValueType());
			
			if (CommonUtils.isEmpty(_values)) {
				return new DataItemValueTreeNode[0];
			}
			
			final List rv = new ArrayList(_values.size());
			for (ValueNode _node : (List<ValueNode>)_values) {
				// The raw value is stored as the string form of the value, so lookups by raw value
				// must pass a string; the label becomes the formatted value.
				final String _raw = _node.getValue().toString();
				final String _format = _node.getValueLabel();
				
				rv.add(new RelationalValueTreeNode(_raw, _format, 
						this.getSessionScopeManager()));
			}
			
			final DataItemValueTreeNode[] _rv = (DataItemValueTreeNode[])
				rv.toArray(new DataItemValueTreeNode[rv.size()]);
			
			return _rv;
		}
	}
	
	/**
	 * Leaf node for a single relational value; it has no user object, and its values come from the
	 * constructor.
	 */
	static class RelationalValueTreeNode extends DataItemValueTreeNode {
		/**
		 * The same empty array is returned on every load, so populating this node never adds
		 * children.
		 */
		private final DataItemValueTreeNode[] ldcResult = new DataItemValueTreeNode[0];
		
		RelationalValueTreeNode(final Object rawParam, final String fmtParam, 
				final SessionScopeManager smgrParam) {
			super(null, smgrParam);
			
			this.setRawValue(rawParam);
			this.setFormattedValue(fmtParam);
		}
		
		protected DataItemValueTreeNode[] loadDataChildren() throws Exception {
			return ldcResult;
		}
		
		/**
		 * Always true, whereas the base isLeaf returns false until a node is populated; this lets
		 * the tree draw value nodes as leaves without any load.
		 */
		public boolean isLeaf() {
			return true;
		}
	}
	
	/* ******************************************************************************** */
	/*                                                                                  */
	/*  Support classes for the DataItemValueTreeNode classes                           */
	/*                                                                                  */
	/* ******************************************************************************** */

	/**
	 * Implemented to allow the OLAP value tree objects to be uniquely identified.
	 */
	public static interface OlapDataItemValueTreeNodeInterface 
			extends TreeNodeInterface {
		/**
		 * Returns the unique member name of this tree node.
		 * 
		 * @return the unique member name of this tree node
		 */
		String getUniqueValueName();
		
		/*
		 * Returns the unique name of the level this tree node belongs to.
		 */
		String getLevelIdentifier();
	}
}
