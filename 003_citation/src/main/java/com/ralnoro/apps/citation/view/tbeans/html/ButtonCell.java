package com.ralnoro.apps.citation.view.tbeans.html;

/**
 * Cell definition of a button: its position in the grid, its styles and the
 * properties of its image.
 */
public class ButtonCell {
  /**
   * Positions index a 3 by 3 grid row by row, so position = row * 3 + column. The default of 4 is
   * the middle cell, "Center".
   */
  private int _position = CitationButton.CENTER;
  private String _id = null;
  private String _styleClass = null;

  private String _imageSrc = null;
  private String _imageStyleClass = null;
  private String _imageStyle = null;
  private String _imageAlt = null;
  private String _style = null;
  private String _staticImagePath = null;

  /**
   * Constructs a <code>ButtonCell</code> with default properties.
   */
  public ButtonCell() {
  }

  /**
   * Constructs a <code>ButtonCell</code> class copying the properties of the specified cell.
   * @param cell The <code>ButtonCell</code> class representing the default
   * properties of the cell to be created.
   */
  public ButtonCell(final ButtonCell cell) {
    // A null cell throws NullPointerException. Every property except the static image path is
    // copied; that path stays null in the new cell.
    this(cell.getPosition(), cell.getId(), cell.getStyleClass(), cell.getImageSrc(), cell.getImageStyleClass());
    setImageStyle(cell.getImageStyle());
    setImageAlt(cell.getImageAlt());
    setStyle(cell.getStyle());
  }

  /**
   * Constructs a <code>ButtonCell</code> class with the specified cell style, image property
   * and image style.
   * @param position The cell position in the grid layout.
   * @param id the id of the button cell.
   * @param styleClass The style class of the button cell included in the <td> element.
   * @param imageSrc The image source URL
   * @param imageStyleClass The style class of the image for the grid cell included in the <img> element.
   */
  public ButtonCell(final int position, final String id, final String styleClass, final String imageSrc, final String imageStyleClass) {
    // Each value goes through its setter, so setter overrides in a subclass apply during
    // construction.
    setPosition(position);
    setId(id);
    setStyleClass(styleClass);
    setImageSrc(imageSrc);
    setImageStyleClass(imageStyleClass);
  }

  /**
   * Sets the position of the cell in the grid by its compass-direction name. An
   * <code>IllegalArgumentException</code> is thrown if the position passed in is illegal.
   */
  public void setPosition(final String newPosition) {
    // Names must match exactly, including case, so "north" is rejected. A null name throws
    // NullPointerException. For example, "Southeast" is row 2, column 2, which gives 2 * 3 + 2 =
    // 8.
    if (newPosition.compareTo("Northwest") == 0) {
      setPosition(CitationButton.NORTHWEST);
    }
    else if (newPosition.compareTo("North") == 0) {
      setPosition(CitationButton.NORTH);
    }
    else if (newPosition.compareTo("Northeast") == 0) {
      setPosition(CitationButton.NORTHEAST);
    }
    else if (newPosition.compareTo("West") == 0) {
      setPosition(CitationButton.WEST);
    }
    else if (newPosition.compareTo("Center") == 0) {
      setPosition(CitationButton.CENTER);
    }
    else if (newPosition.compareTo("East") == 0) {
      setPosition(CitationButton.EAST);
    }
    else if (newPosition.compareTo("Southwest") == 0) {
      setPosition(CitationButton.SOUTHWEST);
    }
    else if (newPosition.compareTo("South") == 0) {
      setPosition(CitationButton.SOUTH);
    }
    else if (newPosition.compareTo("Southeast") == 0) {
      setPosition(CitationButton.SOUTHEAST);
    }
    else {
      throw new IllegalArgumentException("Invalid cell position");
    }
  }

  /**
   * Sets the position of this button cell based on the position integer value.  The expected range
   * of this value is 0-8.
   */
  public void setPosition(final int newPosition) {
    // No range check is made here; values outside 0-8 are stored as given.
    _position = newPosition;
  }

  /**
   * Gets the position of this button cell.
   * @return The int value of the position of this button cell.
   */
  public int getPosition() {
    return (_position);
  }

  /**
   * Sets the id of this button cell.
   */
  public void setId(final String newId) {
    _id = newId;
  }

  /**
   * Gets the id of this button cell.
   */
  public String getId() {
    return (_id);
  }

  /**
   * Sets the in-line style of this button cell.
   */
  public void setStyle(final String newStyle) {
    _style = newStyle;
  }

  /**
   * Gets the in-line style of this button cell.
   */
  public String getStyle() {
    return (_style);
  }

  /**
   * Sets the CSS stylesheet id of the button cell.
   * @param newStyleClass The style class reference for the button cell itself.
   */
  public void setStyleClass(final String newStyleClass) {
    _styleClass = newStyleClass;
  }

  /**
   * Gets the style class of the cell holding the button.  This reference corresponds to the classes in
   * the CSS stylesheet.
   * @return The style class for this button cell.
   */
  public String getStyleClass() {
    return (_styleClass);
  }

  /**
   * Sets the source URL of the image shown in the button cell.
   * @param newImageSrc The source URL of the image.
   */
  public void setImageSrc(final String newImageSrc) {
    _imageSrc = newImageSrc;
  }

  /**
   * Gets the source URL of the image shown in the button cell.
   * @return The source URL of the image.
   */
  public String getImageSrc() {
    return (_imageSrc);
  }

  /**
   * Sets the style class of the image.
   * @param newImageStyleClass The newImageStyleClass param is not checked for validity.
   */
  public void setImageStyleClass(final String newImageStyleClass) {
    _imageStyleClass = newImageStyleClass;
  }

  /**
   * Gets the style class of the image.
   * @return The style class of the image of the button.
   */
  public String getImageStyleClass() {
    return (_imageStyleClass);
  }

  /**
   * Sets the in-line style of the image.
   * @param newImageStyle The in-line style of the image.
   */
  public void setImageStyle(final String newImageStyle) {
    _imageStyle = newImageStyle;
  }

  /**
   * Gets the in-line style of the image.
   * @return The in-line style of the image.
   */
  public String getImageStyle() {
    return (_imageStyle);
  }

  /**
   * Sets the <code>alt</code> tag of the image.
   * @param newImageAlt The <code>alt</code> tag of the image.
   */
  public void setImageAlt(final String newImageAlt) {
    _imageAlt = newImageAlt;
  }

  /**
   * Gets the <code>alt</code> tag of the image.
   * @return The <code>alt</code> tag of the image.
   */
  public String getImageAlt() {
    return (_imageAlt);
  }

  /**
   * Sets the static image path to the image shown in the button cell.
   * @param staticImagePath Static file path to the image.
   */
  public void setStaticImagePath(final String staticImagePath) {
    _staticImagePath = staticImagePath;
  }

  /**
   * Gets the static image path to the image shown in the button cell.
   * @return Static file path to the image.
   */
  public String getStaticImagePath() {
    return (_staticImagePath);
  }

}
