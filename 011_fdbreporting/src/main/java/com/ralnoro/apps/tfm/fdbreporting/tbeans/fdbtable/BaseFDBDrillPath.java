/*
 * Supplies a drill path's display text from the string data that covers all its levels.
 */
package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable;

import com.ralnoro.servlet.beans.mddbtable.BaseMDDrillPath;

public abstract class BaseFDBDrillPath extends BaseMDDrillPath {
	public String getText() {
        // Returns null unless both inherited fields are set; otherwise the all-levels string also
        // becomes the stored text.
        if (stringData != null &&
			_imddb != null) {	
			String orgTxt = stringData.getAllLevelsString();
			stringData.setText(orgTxt);
			return orgTxt;
        }
        return null;
    }
}
