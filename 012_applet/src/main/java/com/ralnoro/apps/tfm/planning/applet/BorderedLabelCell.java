package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.swing.visuals.table.LabelCell;
import com.ralnoro.swing.visuals.table.LabelCellTypeInterface;

import java.awt.Color;
import java.awt.Graphics;

class BorderedLabelCell extends LabelCell {
	boolean separatorRowLabel;

	BorderedLabelCell(com.ralnoro.swing.visuals.table.TableView tableView, LabelCellTypeInterface cellType, com.ralnoro.swing.visuals.table.Row row, boolean separatorRowLabel) {
		super(tableView, cellType, row);
		
		this.separatorRowLabel = separatorRowLabel;
		
	}
	
	protected void onPaintBorder(Graphics g, int width, int height) {
		super.onPaintBorder(g, width, height);
		
		// Only separator row labels get this extra border; other labels keep just the superclass
		// border.
		if (separatorRowLabel) {

			// Get the default label style's border and override highlight/shadow colour

			com.ralnoro.swing.visuals.table.CellStyle labelStyle = tableView.getDefaultLabelStyle();
			
			com.ralnoro.swing.visuals.table.BorderStyle tmpBorderStyle = labelStyle.getBorderStyle();
			
			// before we start painting check that it is needed
			Integer borderType = (Integer)tmpBorderStyle.get("type", null);
			int border_type;
			// A missing or zero border type means no border, so nothing else is read. border_type
			// is assigned inside this test.
			if (borderType == null || (border_type = borderType.intValue()) == 0)
				return;
			
			com.ralnoro.measures.Length borderWidth = (com.ralnoro.measures.Length)tmpBorderStyle.get("width", null);
			Color highlightColor = (Color)tmpBorderStyle.get("highlightColor", null);
			Color shadowColor = (Color)tmpBorderStyle.get("shadowColor", null);
			Integer borderSides = (Integer)tmpBorderStyle.get("sides", null);
			Integer lightSource = (Integer)tmpBorderStyle.get("lightSource", null);
			
			// Defaults used when the style leaves a value out: light source 5, sides 15, width 1
			// pixel.
			int light_source = lightSource == null ? 5 : lightSource.intValue(); 
			int border_sides = borderSides == null ? 15 : borderSides.intValue();
			// The width is converted to pixels and truncated, so 1.7 px becomes 1.
			int border_width = borderWidth == null ? 1 : (int)(borderWidth.getMagnitude("px"));
			
			// if no colours are specified then use the foreground colour
			if (highlightColor == null) {
				// get the foreground colour
				highlightColor = (Color)getEffectiveStylePropertyValue("foregroundColor", null);
				// Colour fallback order: the style's highlightColor, then the cell's
				// foregroundColor, then the table view foreground.
				if (highlightColor == null) {
					highlightColor = tableView.getForeground();
				}
			}
			if (shadowColor == null) {
				// Without a shadow colour, both edges are drawn in the highlight colour.
				shadowColor = highlightColor;
			}
			
			// Only paint the border if we have some colours to work with
			if (highlightColor != null) {
				// draw the border
				com.ralnoro.visuals.BaseBorder.paintBorder(g, 0, 0, width, height, highlightColor, shadowColor, border_type, border_width, light_source, border_sides);
			}
		}
	}
}
