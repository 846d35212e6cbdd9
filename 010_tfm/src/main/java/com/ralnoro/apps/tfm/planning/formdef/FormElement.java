package com.ralnoro.apps.tfm.planning.formdef;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.List;

/**
 * The common interface for defining a fixed planning-form
 * element (such as a table, note, label, etc.).
 * 
 */

public class FormElement implements Serializable {

  /**
   * Changing this value makes previously serialized elements fail to deserialize with an
   * InvalidClassException.
   */
  static final long              serialVersionUID = 7336754238009746313L;
  
  /**
   * the id of this element.
   */
  protected String id;

  /**
   * the name of this element.
   */
  protected String name;

  /**
   * the title of this table.
   */
  protected String title;

  /**
   * a flag indicating if this element is visible.
   */
  protected boolean display = true;

  /**
   * the upper-left coordinate of the box surrounding this table.
   */
  protected double x1;

  /**
   * the upper-left coordinate of the box surrounding this table.
   */
  protected double y1;

  /**
   * the lower-right coordinate of the box surrounding this table.
   */
  protected double x2;

  /**
   * the lower-right coordinate of the box surrounding this table.
   */
  protected double y2;

  /**
   * the display unit of this element.
   */
  protected String unit;

  /**
   * A List of ids of the receivers this element has.
   */
  protected List   receiverList;

  /**
   * gets the nodeid of the display unit.
   * @return the nodeid of the display unit.
   */
  public String getDisplayUnit() {
    return unit;
  }

  /**
   * gets the id used to identify this table in the frontend application.
   * @return the id used to identify this table in the frontend application.
   */
  public String getID() {
    return id;
  }

  /**
   * gets the name used to identify this table in the frontend application.
   * @return the name used to identify this table in the frontend application.
   */
  public String getName() {
    return name;
  }

  /**
   * gets a <code>List</code> of nodeids of the receiver values associated
   * with this element.
   * @return a <code>List</code> of nodeids of the receiver values associated
   * with this element.
   */
  public List getReceiverList() {
    // Returns the stored list itself, or null if never set; changes made through it alter this
    // element.
    return receiverList;
  }

  /**
   * gets the location and shape of the region that this table occupies on
   * the form. Coordinates are relative to the top-left corner of the form.
   * @return the location and shape of the region that this table occupies on
   * the form. Coordinates are relative to the top-left corner of the form.
   */
  public Rectangle2D getRegion() {
    Rectangle2D windowBounds = new Rectangle2D.Double();
    // setFrameFromDiagonal orders the corners, so they may be stored in either order: (10, 20, 4,
    // 5) gives x 4, y 5, width 6, height 15. Each call builds a new rectangle, so editing the
    // result leaves this element unchanged.
    windowBounds.setFrameFromDiagonal(x1, y1, x2, y2);
    return windowBounds;
  }

  /**
   * gets the title of this element.
   * @return the title of this element.
   */
  public String getTitle() {
    return title;
  }

  /**
   * gets a flag indicating if this table is visible to the user in the fron-end
   * app.
   * @return a flag indicating if this table is visible to the user in the fron-end
   * app.
   */
  public boolean isVisible() {
    // display starts as true, so an element stays visible until setVisible(false) is called.
    return display;
  }

  /**
   * sets the identifier of the display units of the table element on the form.
   * The format of this string is not checked in this API. <P>
   * Example: If the backend uses a tree structure, this could be the nodeid
   * of the member of the unit dimension. 
   */
  public void setDisplayUnit(String displayUnit) {
    unit = displayUnit;
  }

  /**
   * sets an unique identifier used to identify this element in the frontend app.
   * each element on a form should have a unique identifier.
   */
  public void setID(String id) {
    // Uniqueness is not checked here; duplicates and null are stored as given.
    this.id = id;
  }

  /**
   * sets a name used to identify this element in the frontend app.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * sets a list of ids of the receiver values associated with this element.
   * The format is not checked by this API.
   */
  public void setReceiverList(List list) {
    // Keeps the caller's list reference; null is accepted.
    receiverList = list;
  }

  /**
   * sets the location and shape of the region that this element
   * occupies on the form. Coordinates are relative to the top-left
   * corner of the form.
   */
  public void setRegion(double x1, double y1, double x2, double y2) {
    // Corners are stored without ordering or range checks; getRegion orders them.
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }

  /**
   * sets the visible title to place on the form for this table.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * sets the visibility of this element
   */
  public void setVisible(boolean v) {
    display = v;
  }
}
