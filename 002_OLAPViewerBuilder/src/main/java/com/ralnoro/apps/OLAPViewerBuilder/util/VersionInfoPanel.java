/*
 * Shows a VersionInfo as four labels in one column: the viewer label, the viewer version, the
 * builder label and the builder version. An empty filler sits below them. The labels start with
 * placeholder text, and setObjectData replaces it, so it must be called after initialize.
 */
package com.ralnoro.apps.OLAPViewerBuilder.util;

import com.ralnoro.awt.Panel;
import com.ralnoro.lang.ObjectDataInterface;
import com.ralnoro.visuals.EmptyComponent;
import com.ralnoro.visuals.LabelView;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * Panel that displays the viewer and builder version information.
 *
 */
public class VersionInfoPanel
   extends Panel implements ObjectDataInterface
{
	protected VersionInfo _versionInfo;
   protected LabelView _versionLabel;
	protected LabelView _version;
   protected LabelView _builderVersionLabel;
	protected LabelView _builderVersion;
	
   public void initialize()
   {
      super.initialize();

      _versionLabel = new LabelView("OLAP Viewer Version:");
      _versionLabel.initialize();
      add(_versionLabel);

      _version = new LabelView("version #");
      _version.initialize();
      add(_version);

      _builderVersionLabel = new LabelView("OLAP Builder Version:");
      _builderVersionLabel.initialize();
      add(_builderVersionLabel);

      _builderVersion = new LabelView("version #");
      _builderVersion.initialize();
      add(_builderVersion);

      // The filler gets all the extra height (weighty 1), which keeps the labels packed at the
      // top.
      EmptyComponent ec = new EmptyComponent();
      add(ec);
      
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		
		// One constraints object is reused for every component, because
		// GridBagLayout.setConstraints stores a copy, so later changes do not alter earlier
		// components.
		gbc.anchor = gbc.WEST;
		gbc.fill = gbc.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets.bottom = 5;
		gbl.setConstraints(_versionLabel, gbc);
		gbc.gridy = 1;
		// Values are indented 10 pixels under their labels, and the 25 pixel bottom gap separates
		// the viewer pair from the builder pair.
		gbc.insets.left = 10;
		gbc.insets.bottom = 25;
		gbl.setConstraints(_version, gbc);
		gbc.gridy = 2;
		gbc.insets.left = 0;
		gbc.insets.bottom = 5;
		gbl.setConstraints(_builderVersionLabel, gbc);
		gbc.gridy = 3;
		gbc.insets.left = 10;
		gbc.insets.bottom = 0;
		gbl.setConstraints(_builderVersion, gbc);
		gbc.gridy = 4;
		gbc.weighty = 1.0;
		gbc.fill = gbc.BOTH;
		gbl.setConstraints(ec, gbc);
   }

	public Object getObjectData()
	{
		return _versionInfo;
	}

	public void setObjectData(Object o)
	{
		// Any object that is not a VersionInfo makes this cast throw a ClassCastException.
		_versionInfo = (VersionInfo)o;
		updateInfo();
	}

	protected void updateInfo()
	{
		_versionLabel.setText(_versionInfo.getVersionLabel());
		_version.setText(_versionInfo.getVersion());
		_builderVersionLabel.setText(_versionInfo.getBuilderVersionLabel());
		_builderVersion.setText(_versionInfo.getBuilderVersion());
	}
}
