/*
 * Shows one toggle button per image name from ImageUtil, all in one SelectionGroup, and reports
 * the chosen name. The group index maps straight into the key list, so button order must match key
 * order, and the buttons are added in one loop to keep that true. _lastSelected tracks the
 * highlighted button: setSelectedItem and itemStateChanged give it border style 2, and
 * itemStateChanged resets the previous one to style 0 first.
 */
package com.ralnoro.apps.OLAPViewerBuilder.dialogs;

import com.ralnoro.apps.OLAPViewer.ImageUtil;
import com.ralnoro.apps.OLAPViewerBuilder.OLAPViewerBuilderApps;
import com.ralnoro.awt.ListBox;
import com.ralnoro.awt.Panel;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.visuals.AutoSizingGridLayout;
import com.ralnoro.visuals.BaseBorder;
import com.ralnoro.visuals.ImageView;
import com.ralnoro.visuals.SelectionGroup;
import com.ralnoro.visuals.ToggleButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class IconSelector extends GenericDialog implements ItemListener
{
	public IconSelector( Frame owner )
	{
		super( owner, OLAPViewerBuilderApps.getResourceString("OVB_IconSelector.txt"));
	}

	/**
	 * _keys and _group share indexes: button i shows the image for _keys.get(i).
	 */
	ListBox _listBox;
	OrderedCollection _keys;
	SelectionGroup _group;
	ToggleButton _lastSelected;

	public void initialize()
	{
		super.initialize();

		_keys = ImageUtil.getImageNames();	// get list of keys

		Panel panel = getMainPanel();
		panel.setLayout( new BorderLayout() );
		panel.setInsets( new Insets( 15, 15, 15, 15 ) );

		com.ralnoro.awt.Container iconsGroup = new com.ralnoro.awt.Container();
		iconsGroup.setLayout( new AutoSizingGridLayout( 5, 5 ) );
		iconsGroup.setInsets( new Insets( 11, 11, 11, 11 ) );

		// The cast assumes the container's border is a BaseBorder.
		BaseBorder border = (BaseBorder)iconsGroup.getBorder();
		border.setStyle( 3 );
		border.setBorderWidth( 2 );
		border.setText( OLAPViewerBuilderApps.getResourceString("OVB_LblIconsBorder.txt"));
		border.setTextMargin( 10 );
		border.setHighlightColor( SystemColor.controlLtHighlight );
		border.setLightSource( 10 );

		_group = new SelectionGroup();

		Point offset = new Point(0,0);
		Insets inset = new Insets(3,3,3,3);
		Dimension size = new Dimension( 24, 24 );

		ImageView image;
		ToggleButton button;

		// Each key adds one button to both the container and the group in the same pass, which
		// keeps group indexes aligned with _keys.
		for( int i=0, C = _keys.count(); i<C; i++ )
		{
			image = ImageUtil.getImageView((String)_keys.get(i));
			image.initialize();
			image.setPreferredSize( size );
			image.setDisplayMode( 1 );

			button = new ToggleButton( image );
			button.setContentShift( offset );
			// Style 0 is also the style itemStateChanged restores when a button loses the
			// highlight.
			button.getBorder().setStyle( 0 );
			button.setFocusPainted( false );
			button.setInsets( inset );

			iconsGroup.add( button );
			_group.add( button );
		}

		_group.addItemListener( this );
		panel.add ( "Center", iconsGroup );
		this.setResizable( false );
	}

	/**
	 * Maps the group's selected index back to a name; for example, with the third button selected,
	 * the index is 2 and the result is _keys.get(2).
	 */
	public String getSelectedItem()
	{
		return (String)_keys.get( _group.getSelectedIndex() );
	}

	/**
	 * Uses _keys and _group, so it must run after initialize. getIndex searches for the key
	 * starting at position 0.
	 */
	public void setSelectedItem( String key )
	{
		int index = _keys.getIndex( key, 0 );
		_group.setSelectedIndex( index );
		_lastSelected = (ToggleButton)_group.get( _group.getSelectedIndex() );
		_lastSelected.getBorder().setStyle( 2 );
	}

	/**
	 * Clears the old highlight before setting the new one, so exactly one button shows style 2
	 * after each change.
	 */
	public void itemStateChanged( ItemEvent e )
	{
		if( _lastSelected != null )
			_lastSelected.getBorder().setStyle( 0 );
		_lastSelected = (ToggleButton)_group.get( _group.getSelectedIndex() );
		_lastSelected.getBorder().setStyle( 2 );
	}
}
