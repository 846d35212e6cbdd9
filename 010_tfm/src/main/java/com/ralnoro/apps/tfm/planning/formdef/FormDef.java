/*
 * Serializable holder for a form's data element list and its window corners; getWindowBounds
 * builds a new rectangle from the stored corners on every call.
 */
package com.ralnoro.apps.tfm.planning.formdef;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.List;

public class FormDef implements Serializable {
  
  static final long serialVersionUID = 7797362914900847320L; 
  
  protected List dataElements;
  protected double x1;
  protected double y1;
  protected double x2;
  protected double y2;

  public List getDataElements() {
    return (dataElements);
  }

  /**
   * setFrameFromDiagonal puts the corners in order itself, so corners (10, 20) and (4, 5) give x
   * 4, y 5, width 6, height 15.
   */
  public Rectangle2D getWindowBounds() {
    Rectangle2D windowBounds = new Rectangle2D.Double();

    windowBounds.setFrameFromDiagonal(x1, y1, x2, y2);

    return (windowBounds);
  }

  public void setDataElements(List dataElements) {
    this.dataElements = dataElements;
  }

  public void setWindowBounds(double x1, double y1, double x2, double y2) {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }
}
