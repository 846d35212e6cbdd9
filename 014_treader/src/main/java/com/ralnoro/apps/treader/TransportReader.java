/*
 * Swing panel with an explorer tree on the left and a contents table on the right, plus a main
 * entry that starts the Atk driver with this class as the application. main rebuilds the command
 * line, and loadAtkFactory registers the tree, the table and their selection and action adapters
 * under fixed factory names and with the event queue so configured commands can reach them.
 * commandStateChange watches finished commands and passes a GetContentsCmd's results to
 * showContents, which rebuilds the table model and its per-column renderers. _contentsModel
 * remembers the last contents shown, so the same results are not applied twice.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkDriver;
import com.ralnoro.atk.AtkEventDirector;
import com.ralnoro.atk.AtkFactory;
import com.ralnoro.atk.AtkJDriver;
import com.ralnoro.atk.AtkRegistry;
import com.ralnoro.atk.AtkRegistryTemplate;
import com.ralnoro.atk.command.AtkCommand;
import com.ralnoro.atk.event.AtkActionEventAdapter;
import com.ralnoro.atk.event.AtkCommandStateEvent;
import com.ralnoro.atk.event.AtkCommandStateEventQueue;
import com.ralnoro.atk.event.AtkCommandStateListener;
import com.ralnoro.atk.event.AtkEventQueue;
import com.ralnoro.atk.event.AtkItemEventAdapter;
import com.ralnoro.atk.event.AtkJTableActionAdapter;
import com.ralnoro.atk.event.AtkJTableSelectionAdapter;
import com.ralnoro.atk.event.AtkJTreeActionAdapter;
import com.ralnoro.atk.event.AtkJTreeSelectionAdapter;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataType;
import com.ralnoro.atk.model.AtkJTableModel;
import com.ralnoro.atk.model.AtkJTreeModel;
import com.ralnoro.atk.model.AtkTable;
import com.ralnoro.atk.model.AtkTreeNode;
import com.ralnoro.atk.util.AtkDebug;
import com.ralnoro.atk.util.AtkObjectOp;
import com.ralnoro.atk.util.AtkStringOp;
import com.ralnoro.atk.visual.AtkJCellDecoder;
import com.ralnoro.atk.visual.AtkJHeaderCellRenderer;
import com.ralnoro.atk.visual.AtkJRendererItem;
import com.ralnoro.atk.visual.AtkJStatusBar;
import com.ralnoro.atk.visual.AtkJTableCellRenderer;
import com.ralnoro.atk.visual.AtkJTreeCellRenderer;

import java.awt.BorderLayout;
import java.awt.Point;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;

public class TransportReader extends javax.swing.JPanel implements AtkCommandStateListener {

	private JTree _tree;
	private JTable _contentsView;
	private JSplitPane _splitter;
	private Object _contentsModel;


	/**
	 * Splits arguments into plain switches (v) and config files (cfg), then rebuilds args as the
	 * switches followed by the config files.
	 */
	public static void main(String[] args) {
		
		Vector v = new Vector();
		Vector cfg = new Vector();
		
		ResourceBundle resources = SpkResources.getResources();
		
		if (args != null) {
				for (int i = 0; i < args.length; i++) {
					if (!args[i].toUpperCase().startsWith("-APPLICATIONCLASS") && args[i].toUpperCase().startsWith("-APPLICATIONCLASS=")){
						
					}
					// Any argument not starting with -CONFIGFILES, in any case, passes through; an
					// exact "-mimetypes" is upper-cased so the driver receives "-MIMETYPES", the
					// name loadAtkFactory reads back.
					if (!args[i].toUpperCase().startsWith("-CONFIGFILES") && !args[i].toUpperCase().startsWith("-CONFIGFILES=")){
						args[i] = (args[i].toUpperCase().equals("-MIMETYPES")) ? args[i].toUpperCase() : (args[i]);
						v.addElement(args[i]);
					}
					else if (args[i].toUpperCase().startsWith("-CONFIGFILES=")) {
						// The "-ConfigFiles=a.cfg" form adds a single file.
						cfg.addElement(args[i].substring("-CONFIGFILES=".length()));
					}
					else {
						// The bare "-ConfigFiles" form collects the following non-switch
						// arguments, so "-ConfigFiles a.cfg b.cfg -x" adds a.cfg and b.cfg and
						// leaves -x for the next pass.
						i++;//Move to next arg
						while ((i < args.length) && !(args[i].startsWith("-"))){
							//Add as a configfile if not a switch
							cfg.addElement(args[i++]);
						}
						i--;//Step back so the loop increment lands on the next switch
					}
				}
			}
	
			// The application switch is put in front, so user switches follow it.
			v.insertElementAt("-ApplicationClass", 0);
			v.insertElementAt(TransportReader.class.getName(), 1);
			
			cfg.insertElementAt("-ConfigFiles", 0);
			// The localized config file and registry.cfg always precede any config files the user
			// gave.
			cfg.insertElementAt(resources.getString("ConfigFile.lcl"), 1);
			cfg.insertElementAt("registry.cfg", 2);
			
			// With "-x -ConfigFiles=a.cfg", v is [-ApplicationClass, the class name, -x] and cfg
			// is [-ConfigFiles, the bundle's file, registry.cfg, a.cfg], giving seven arguments.
			args = new String[v.size() + cfg.size()];
			
			for (int i=0; i < args.length; i++) {
				if (i < v.size()){
				 args[i] = v.elementAt(i).toString();
				}
				else {
					args[i] = cfg.elementAt(i-v.size()).toString();
				}
			}
			
		// The resource class must be set before the driver starts.
		AtkJDriver.setResourceClass(TransportReader.class);
		AtkJDriver.main(args);
	}

	public TransportReader() {
		super();
		setLayout(new BorderLayout());
		_tree = new JTree();
		_tree.setSelectionModel(new DefaultTreeSelectionModel());
		_tree.setCellRenderer(getTreeCellRenderer());
		_tree.collapseRow(0);
		// Placeholder root; the model is replaced when the tree is used through its factory name
		// "ExplorerTree".
		_tree.setModel(new AtkJTreeModel(new AtkTreeNode("Data")));
		JScrollPane treePane = new JScrollPane(_tree);
		// An empty DefaultTableModel until showContents installs an AtkJTableModel; until then
		// contents without a table change nothing.
		_contentsView = new JTable(new DefaultTableModel());
		_contentsView.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		_contentsView.setCellSelectionEnabled(false);
		_contentsView.setRowSelectionAllowed(true);
		_contentsView.setColumnSelectionAllowed(false);
		_contentsView.setShowHorizontalLines(false);
		_contentsView.setShowVerticalLines(false);
		// Single row selection, so the contents selector reports one row at a time.
		_contentsView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane contentsPane = new JScrollPane(_contentsView);
		contentsPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
		_splitter = new JSplitPane();
		_splitter.setLeftComponent(treePane);
		_splitter.setRightComponent(contentsPane);
		add(_splitter, BorderLayout.CENTER);
		setPreferredSize(getPreferredSize());
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Runs once the panel joins a displayable hierarchy and puts the divider at one third of
		// the preferred width.
		_splitter.setDividerLocation(getPreferredSize().width / 3);
	}

	/**
	 * Must run before commands look these names up. An exception is logged, and every registration
	 * after the failing step is skipped.
	 */
	public void loadAtkFactory(AtkFactory factory) {

		try {

			AtkEventDirector dir = (AtkEventDirector)factory.getObject("AtkEventDirector");
			AtkEventQueue queue = (AtkEventQueue)factory.getObject("AtkEventQueue");
			AtkItemEventAdapter itemEventAdapter = null;
			AtkActionEventAdapter actionEventAdapter = null;
			// Tree events -> ExplorerTree
			factory.addObject("ExplorerTree", _tree);
			// The queue is given the name of the listener-registration method to use on each
			// source.
			queue.addSource(_tree, "addTreeExpansionListener");
			queue.addSource(_tree, "addMouseListener");
			queue.addSource(_tree, "addFocusListener");

			// Tree node selection -> ExplorerTreeSelector
			        AtkJTreeSelectionAdapter adapter = new AtkJTreeSelectionAdapter(_tree);
			        factory.addObject("ExplorerTreeSelector", adapter);
			        queue.addSource(adapter, "addItemListener");
			AtkJTreeActionAdapter adapter1 = new AtkJTreeActionAdapter(_tree);
			factory.addObject("TreeActor", adapter1);
			queue.addSource(adapter1, "addActionListener");
			// Contents table events -> Contents
			factory.addObject("Contents", _contentsView);
			queue.addSource(_contentsView, "addMouseListener");
			queue.addSource(_contentsView, "addFocusListener");
			// Contents row selection -> ContentsSelector -> AtkData
			AtkJTableSelectionAdapter o = new AtkJTableSelectionAdapter(_contentsView) {
				public AtkData getAtkData(JTable table, Point cell) {
					TableModel model = table.getModel();
					int row = cell.x;
					
					try{
						//Get the data of this row
						AtkData data = (AtkData)model.getValueAt(row, 0);
						AtkRegistry reg = (AtkRegistry)factory.getObject("AtkRegistry");
						AtkDataType atkDataType = data.getType();
						AtkRegistryTemplate tmpl = reg.getTemplate(atkDataType);
						
						//Get the resource associated to the icon
						String resource = (String)tmpl.getProperty("IconAccessibilityResourceName");
						String spokenType;
						
						//If there is no resource, don't call the ResourceBundle, because it'll throw
						if (resource == null){
							spokenType = atkDataType.getType();
						}
						else{
						  spokenType = SpkResources.getResources().getString(resource); 
						}
						
						//Get the cell's accessible context
						AccessibleContext tabAC = table.getAccessibleContext();
						tabAC.getAccessibleTable().getAccessibleAt(row, 0).getAccessibleContext().setAccessibleName(spokenType);
					}
					catch (Exception e){AtkDebug.printStackTrace(e);}
					
					
					return (AtkData)model.getValueAt(row, 1);
				}
			};
			factory.addObject("ContentsSelector", o);
			queue.addSource(o, "addItemListener");
            
			// Contents row action -> ContentsActor
			AtkJTableActionAdapter adapter2 = new AtkJTableActionAdapter(_contentsView);
			factory.addObject("ContentsActor", adapter2);
			queue.addSource(adapter2, "addActionListener");
			// Command state changes -> StatusBar
			AtkJStatusBar statusBar = (AtkJStatusBar)factory.getObject("StatusBar");
			AtkCommandStateEventQueue cQueue = (AtkCommandStateEventQueue)factory.getObject("AtkCommandStateEventQueue");
			cQueue.addCommandStateListener(statusBar);
			// Optional MIME type file given on the command line
            AtkDriver driver = (AtkDriver)factory.getObject("AtkDriver");
            // The value comes from the -MIMETYPES switch passed through by main; any exception
            // from building the map is ignored and startup continues.
            String filename = driver.getParameter("MIMETYPES");
            try { new MimeTypeMap(filename); } catch (Exception ex1) {}

		} catch (Exception ex) {
			AtkDebug.printStackTrace(ex);
		}
	}
   	/**
   	 * Only state 4 is handled, and only a GetContentsCmd's results reach the table.
   	 */
   	public void commandStateChange(AtkCommandStateEvent evt) {
		AtkCommand source = (AtkCommand)evt.getSource();
		int newState = evt.getNewState();
		Object results = null;
		if (newState == 4) {
			results = source.getResults();
			if (source instanceof GetContentsCmd) {
				showContents(results);
			}
		}
	}

    public void showContents(Object contents) {
        // Contents equal to the ones already shown are ignored, so the table and its selection are
        // left alone.
        if (!AtkObjectOp.equals(_contentsModel, contents)) {
            _contentsModel = contents;
            if (contents instanceof AtkData) {

				// Clears the selection before the model changes, so no stale row stays selected.
				int indexes[] = _contentsView.getSelectedRows();
				for (int i = 0; indexes != null && i < indexes.length; i++) {
					_contentsView.removeRowSelectionInterval(indexes[i], indexes[i]);
				}

                Object data = ((AtkData)contents).getValue(AtkDataKey.TABLE);

        		AtkJTableModel tableModel = new AtkJTableModel();

                // For a table, a fresh model is installed and every column gets header and cell
                // renderers by its position.
                if (data instanceof AtkTable) {
                	tableModel.setAtkTableModel((AtkTable)data);
                	_contentsView.setModel(tableModel);

					int colIndex = 0;
					Enumeration enumm = _contentsView.getColumnModel().getColumns();
					while (enumm.hasMoreElements()) {
						TableColumn col = (TableColumn)enumm.nextElement();
						col.setHeaderRenderer(getHeaderRenderer(colIndex));
						col.setCellRenderer(getTableCellRenderer(colIndex));

						// Fix the width of the first (icon) column
						if (col.getModelIndex() == 0) {
							col.setMinWidth(col.getWidth());
							col.setMaxWidth(col.getMinWidth());
						}
						colIndex++;
					}

					_contentsView.sizeColumnsToFit(0);
					_contentsView.sizeColumnsToFit(1);
                } else if (_contentsView.getModel() instanceof AtkJTableModel) {
					tableModel = (AtkJTableModel)_contentsView.getModel();
					data = tableModel.getAtkTableModel();
					data = ((AtkTable)data).create(0, -1);
					tableModel.setAtkTableModel((AtkTable)data);
			}

	    		_contentsView.invalidate();
            }
        }
    }
	/**
	 * Headers show centered text with no icon, whatever the column.
	 */
	protected TableCellRenderer getHeaderRenderer(int col) {

		AtkJHeaderCellRenderer renderer = new AtkJHeaderCellRenderer();
		AtkJCellDecoder decoder = null;

				decoder = new AtkJCellDecoder();
				decoder.setShowIcon(false);
				decoder.setShowText(true);
				decoder.setHorizontalAlignment(SwingConstants.CENTER);

		renderer.addPropertyChangeListener(decoder);
		return renderer;
	}

	/**
	 * Column 0 shows only an icon with a tooltip; column 1 shows only text.
	 */
	protected TableCellRenderer getTableCellRenderer(int col) {

		AtkJTableCellRenderer renderer = new AtkJTableCellRenderer();
		AtkJCellDecoder decoder = null;

		switch (col) {
			case 0:
				decoder = new AtkJCellDecoder() {
					protected String getToolTipText(AtkJRendererItem item) {
						Object value = item.getValue();
						if (value == null) {
							return null;
						}
						else if (value instanceof AtkData) {
							// The tooltip is the last dot-separated part of the type, upper-cased,
							// so "Data.Table" gives "TABLE"; with no split parts, the whole type
							// is upper-cased.
							String dType = ((AtkData)value).getValue(AtkDataKey.TYPE).toString();
							String parts[] = AtkStringOp.split(dType, '.');
							if (parts != null) {
								return parts[parts.length - 1].toUpperCase();
							}
							else {
								return dType.toUpperCase();
							}
						}
						else {
							return value.toString();
						}
					}
				};
				decoder.setShowIcon(true);
				decoder.setShowText(false);
				break;
			case 1:
				decoder = new AtkJCellDecoder();
				decoder.setShowIcon(false);
				decoder.setShowText(true);
				break;
		}

		renderer.addPropertyChangeListener(decoder);
		return renderer;
	}


	/**
	 * Tree nodes use a decoder with its default settings.
	 */
	protected TreeCellRenderer getTreeCellRenderer() {

		AtkJTreeCellRenderer renderer = new AtkJTreeCellRenderer();
		AtkJCellDecoder decoder = new AtkJCellDecoder();
		renderer.addPropertyChangeListener(decoder);

		return renderer;
	}
}
