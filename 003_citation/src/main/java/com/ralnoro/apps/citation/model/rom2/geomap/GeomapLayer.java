/*
 * Holds one map layer's checked state and display text as two plain mutable fields; the
 * constructor sets both, and each has its own getter and setter.
 */
package com.ralnoro.apps.citation.model.rom2.geomap;

public class GeomapLayer {
	boolean _layerChecked = false;
	String _layerText = null;

	public GeomapLayer(boolean isChecked, String layerTextToDisplay) {
		_layerChecked = isChecked;
		_layerText = layerTextToDisplay;

	}

	public boolean isLayerChecked() {
		return _layerChecked;
	}

	public void setLayerChecked(boolean _layerChecked) {
		this._layerChecked = _layerChecked;
	}

	public String getLayerText() {
		return _layerText;
	}

	public void setLayerText(String layerText) {
		this._layerText = layerText;
	}

}
