/*
 * JSP tag that configures a wrapped FDBTable from tag attributes and writes its HTML into the
 * page. doStartTag picks the wrapped class from the render type and buffers the body only when
 * attributes are to be applied. applyAttributes casts the wrapped object to FDBTable, looks up the
 * named command processor and model, and copies every attribute that was set onto the table,
 * turning alignment and orientation words into numeric codes. doEndTag re-initializes the table
 * when needed, writes it if rendering is on, and then calls initialize(false), which clears the
 * per-use state while keeping attribute values.
 */
package com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable;

import com.ralnoro.ModelInterface;
import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.FDBCommandProcessor;
import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBTable;
import com.ralnoro.taglib.BaseTransformationBodyTag;

import javax.servlet.jsp.JspException;

public class FDBTableTag extends BaseTransformationBodyTag {

  /**
   * Attribute values are boxed so that null means "not set"; applyAttributes skips null fields and
   * leaves the table's own setting in place.
   */
  private Boolean drillPathEnabled;
  private String drillPathHorizontalAlignment;
  private Integer cellPadding;

  /**
   * Wrapped table for the current tag use. It is filled by applyAttributes or lazily in doEndTag,
   * and initialize resets it to null.
   */
  protected FDBTable FDBTable;

  private String leftArrowImage;
  private String rightArrowImage;
  private String upArrowImage;
  private String detailDataStyleSheet;
  private Integer borderWidth;
  private String formAction;
  private Integer cellSpacing;
  private Integer maxColumns;
  private Integer maxRows;
  private String commandProcessor;
  /**
   * Set when maxColumns or maxRows differ from the table's current values. It forces doEndTag to
   * re-initialize the table even without an id, and initialize clears it.
   */
  private boolean modelChanged = false;

  private Boolean showDetailEnabled;
  private String horizontalAlignment;
  private Boolean expandCollapseEnabled;
  private String title;
  private String titleHorizontalAlignment;
  private Integer width;
  private Integer widthPercentage;
  private Boolean navigationBarEnabled;
  private String navigationBarOrientation;

  private String model;

  /**
   * Model and command processor found by name for this use. Both are cleared by initialize so the
   * next use looks them up again.
   */
  private ModelInterface mdl;
  private FDBCommandProcessor cmdProcessor;

  protected void applyAttributes() throws JspException {
    super.applyAttributes();

    // The wrapped object must be an FDBTable; otherwise this cast throws ClassCastException.
    FDBTable = (FDBTable)getWrappedObject();

      // The command processor is resolved before the model so it is ready to be attached in the
      // model block below.
      if(commandProcessor != null) {
      cmdProcessor = (FDBCommandProcessor)searchContext(commandProcessor);
      validate(cmdProcessor, commandProcessor);
    }  // if()

    // An empty model name is treated like an absent one, so no lookup happens and the attached
    // model is left alone.
    if(model != null && model.length() > 0) {
      mdl = (ModelInterface)searchContext(model);
      validate(mdl, model);

    ModelInterface attachedmdl = FDBTable.getModelInterface();

    // This is a reference comparison: re-attaching happens only when a different model instance
    // was found. The processor is set before the model, and a null processor leaves the table's
    // existing one unchanged.
    if(attachedmdl != mdl) {
      if(cmdProcessor != null)
        FDBTable.setCommandProcessor(cmdProcessor);
      FDBTable.setModelInterface(mdl);
    }

    } // if(model != null && model.length() > 0)

    if(borderWidth != null) {
      FDBTable.setBorderWidth(borderWidth);
    }

        if(formAction != null) {
          FDBTable.setFormAction(formAction);
        }

        if(cellSpacing != null) {
          FDBTable.setCellSpacing(cellSpacing);
        }

    // Example: if the table holds 20 and the attribute is 50, setMaxColumns(50) runs and
    // modelChanged becomes true. If both are 20, nothing is set and the flag stays as it was.
    if(maxColumns != null) {
      int maxTagColumns = FDBTable.getMaxColumns();
      if(maxTagColumns != maxColumns.intValue()) {
        FDBTable.setMaxColumns(maxColumns);
                  modelChanged = true;
      }  // if
    } // if(maxColumns != null)

    if(maxRows != null) {
      int maxTagRows = FDBTable.getMaxRows();
      if(maxTagRows != maxRows.intValue()) {
        FDBTable.setMaxRows(maxRows);
                  modelChanged = true;
      }  // if
    } // if(maxRows != null)

    if(navigationBarEnabled != null) {
      FDBTable.setNavigationBarEnabled(navigationBarEnabled);
    }

    if(expandCollapseEnabled != null) {
      FDBTable.setExpandCollapseEnabled(expandCollapseEnabled);
    }

    if(title != null) {
      FDBTable.setTitle(title);
    }

    // Alignment codes: 1 = left, 2 = right, 256 = center, 512 = otherwise.
    if(horizontalAlignment != null) {
      if(horizontalAlignment.equalsIgnoreCase("LEFT")) {
        FDBTable.setHorizontalAlignment(1);
      } else if(horizontalAlignment.equalsIgnoreCase("RIGHT")) {
        FDBTable.setHorizontalAlignment(2);
      } else if(horizontalAlignment.equalsIgnoreCase("CENTER")) {
        FDBTable.setHorizontalAlignment(256);
      } else {
        FDBTable.setHorizontalAlignment(512);
      }  // if
    }  // if(horizontalAlignment != null)

    if(titleHorizontalAlignment != null) {
      if(titleHorizontalAlignment.equalsIgnoreCase("LEFT")) {
        FDBTable.setTitleHorizontalAlignment(1);
      } else if(titleHorizontalAlignment.equalsIgnoreCase("RIGHT")) {
        FDBTable.setTitleHorizontalAlignment(2);
      } else if(titleHorizontalAlignment.equalsIgnoreCase("CENTER")) {
        FDBTable.setTitleHorizontalAlignment(256);
      } else {
        FDBTable.setTitleHorizontalAlignment(512);
      }  // if
    }  // if(titleHorizontalAlignment != null)

    if(drillPathHorizontalAlignment != null) {
      if(drillPathHorizontalAlignment.equalsIgnoreCase("LEFT")) {
        FDBTable.setDrillPathHorizontalAlignment(1);
      } else if(drillPathHorizontalAlignment.equalsIgnoreCase("RIGHT")) {
        FDBTable.setDrillPathHorizontalAlignment(2);
      } else if(drillPathHorizontalAlignment.equalsIgnoreCase("CENTER")) {
        FDBTable.setDrillPathHorizontalAlignment(256);
      } else {
        FDBTable.setDrillPathHorizontalAlignment(512);
      }  // if
    }  // if(drillPathHorizontalAlignment != null)

    if(drillPathEnabled != null) {
      FDBTable.setDrillPathEnabled(drillPathEnabled);
    }

    if(width != null) {
      FDBTable.setWidth(width);
    }

    if(widthPercentage != null) {
      FDBTable.setWidthPercentage(widthPercentage);
    }

    if(cellPadding != null) {
      FDBTable.setCellPadding(cellPadding);      
    }

    // Orientation codes: 4 = top, 8 = bottom, 15 = all; unknown values fall back to top.
    if(navigationBarOrientation != null) {
      if(navigationBarOrientation.equalsIgnoreCase("TOP")) {
        FDBTable.setNavigationBarOrientation(4);
      } else if(navigationBarOrientation.equalsIgnoreCase("BOTTOM")) {
        FDBTable.setNavigationBarOrientation(8);
      } else if(navigationBarOrientation.equalsIgnoreCase("ALL")) {
        FDBTable.setNavigationBarOrientation(15);
      } else {
        FDBTable.setNavigationBarOrientation(4);
      }  // if
    }  // if(navigationBarOrientation != null)

        if(upArrowImage != null) {
          FDBTable.setUpArrowImage(upArrowImage);
        }
                if(leftArrowImage != null) {
                  FDBTable.setLeftArrowImage(leftArrowImage);
                }
                if(rightArrowImage != null) {
                  FDBTable.setRightArrowImage(rightArrowImage);
                } 
        }

  public int doEndTag() throws JspException {
    // Example: with an id set and attributes applied, the table is initialized. With no id but a
    // changed maxRows, it is also initialized. The null check covers end tags reached without
    // applyAttributes having assigned the table.
    if(((getId() != null && getApplyAttributes()) || modelChanged) && FDBTable != null) {
      // Force an update of the TBean with just gathered configuration state.
      FDBTable.initialize();
    }

    if(getRender()) {
      try {
        // Render only the TBean's HTML output.
        if(FDBTable == null) {
          FDBTable = (FDBTable)getWrappedObject();
        }
        FDBTable.write(pageContext.getOut());
      }
      catch(Exception e) {
        // The stack trace goes to standard error, and the JspException carries only the
        // exception's toString text.
        e.printStackTrace(System.err);
        throw new JspException(e.toString());
      }
    }

    // Passing false keeps the attribute values, because a JSP container may reuse this handler
    // with the same attributes. Only the per-use state is dropped.
    initialize(false);

    return EVAL_PAGE;
  }

  public int doStartTag() throws JspException {
    // With render type html, this names
    // com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html.FDBTable, the same class as the
    // import.
    if (getWrappedClassName() == null) {
      setWrappedClassName("com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable." + getRenderType() + ".FDBTable");
    } // if

    super.doStartTag();

    // The body is buffered only when attributes are applied; otherwise it is skipped.
    if (getApplyAttributes()) {
      return EVAL_BODY_BUFFERED;
    } else {
      return SKIP_BODY;
    }  // if
  } // doStartTag()

  /**
   * Unset numeric attributes read as 0, so an unset value cannot be told apart from an explicit 0.
   */
  public int getBorderWidth() {
    return borderWidth != null ? borderWidth.intValue() : 0;
  }  // getBorderWidth()

  public int getCellPadding() {
    return cellPadding != null ? cellPadding.intValue() : 0;
  }

  public int getCellSpacing() {
    return cellSpacing != null ? cellSpacing.intValue() : 0;
  }

  public String getCommandProcessor() {
    return commandProcessor;
  }  // getCommandProcessor

  public String getDetailDataStyleSheet() {
    return detailDataStyleSheet;
  } // getDetailDataStyleSheet

  public String getDrillPathHorizontalAlignment() {
    return drillPathHorizontalAlignment;
  }

  public String getFormAction() {
    return formAction;
  }

  public String getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public String getLeftArrowImage() {
    return leftArrowImage;
  }

  public int getMaxColumns() {
    return maxColumns != null ? maxColumns.intValue() : 0;
  }  // getMaxColumns()

  public int getMaxRows() {
    return maxRows != null ? maxRows.intValue() : 0;
  }  // getMaxRows()

  public String getModel() {
    return model;
  }

  public String getNavigationBarOrientation() {
    return navigationBarOrientation;
  }

  public String getRightArrowImage() {
    return rightArrowImage;
  }

  public String getTitle() {
    return title;
  }

  public String getTitleHorizontalAlignment() {
    return titleHorizontalAlignment;
  }

  public String getUpArrowImage() {
    return upArrowImage;
  }

  public int getWidth() {
    return width != null ? width.intValue() : 0;
  }

  public int getWidthPercentage() {
    return widthPercentage != null ? widthPercentage.intValue() : 0;
  }

    /**
     * With includeAttributes true, every attribute is cleared back to unset. In both cases the
     * modelChanged flag, the table, the model and the processor references are reset, so no state
     * carries over to the next use.
     */
    protected void initialize(boolean includeAttributes) {
    super.initialize(includeAttributes);
    if (includeAttributes) {
      borderWidth = null;
      cellPadding = null;
      cellSpacing = null;
          commandProcessor = null;
          expandCollapseEnabled = null;
          formAction = null;
          horizontalAlignment = null;
          maxColumns = null;
          maxRows = null;
          model = null;
          showDetailEnabled = null;
          detailDataStyleSheet = null;
      drillPathHorizontalAlignment = null;
      drillPathEnabled = null;
      title = null;
      titleHorizontalAlignment = null;
      width = null;
      widthPercentage = null;
      navigationBarEnabled = null;
      navigationBarOrientation = null;
          leftArrowImage = null;
          rightArrowImage = null;
          upArrowImage = null;
    }
        modelChanged = false;

    FDBTable = null;

    mdl = null;
    cmdProcessor = null;
  } // initialize()

  /**
   * An unset flag reads as false, the same as an explicit false.
   */
  public boolean isDrillPathEnabled() {
    if(drillPathEnabled != null) {
      return drillPathEnabled.booleanValue();
    } else {
      return false;
    }  // if
  }  // isDrillPathEnabled()

  public boolean isExpandCollapseEnabled() {
    if(expandCollapseEnabled != null) {
      return expandCollapseEnabled.booleanValue();
    } else {
      return false;
    }  // if
  }

  public boolean isNavigationBarEnabled() {
    if(navigationBarEnabled != null) {
      return navigationBarEnabled.booleanValue();
    } else {
      return false;
    }  // if
  }

  public boolean isShowDetailEnabled() {
    if(showDetailEnabled != null) {
      return showDetailEnabled.booleanValue();
    } else {
      return false;
    }  // if
  }

  public void setBorderWidth(int borderWidth) {
    // Boxing the value marks the attribute as set, so applyAttributes will copy it onto the table.
    this.borderWidth = new Integer(borderWidth);
  }

  public void setCellPadding(int cellPadding) {
    this.cellPadding = new Integer(cellPadding);
  }

  public void setCellSpacing(int cellSpacing) {
    this.cellSpacing = new Integer(cellSpacing); 
  }  // setCellSpacing()

  public void setCommandProcessor(String commandProcessor) {
    this.commandProcessor = commandProcessor;
  }

  public void setDetailDataStyleSheet(String detailDataStyleSheet) {
    this.detailDataStyleSheet = detailDataStyleSheet;
  }

  public void setDrillPathEnabled(boolean drillPathEnabled) {
    // The primitive is mapped to the shared Boolean constants instead of creating a new Boolean
    // object.
    this.drillPathEnabled = drillPathEnabled ? Boolean.TRUE : Boolean.FALSE;
  }

  public void setDrillPathHorizontalAlignment(String drillPathHorizontalAlignment) {
    this.drillPathHorizontalAlignment = drillPathHorizontalAlignment;
  }

  public void setExpandCollapseEnabled(boolean expandCollapseEnabled) {
    this.expandCollapseEnabled = expandCollapseEnabled ? Boolean.TRUE : Boolean.FALSE;
  }

  public void setFormAction(String formAction) {
    this.formAction = formAction;
  }

  public void setHorizontalAlignment(String horizontalAlignment) {
    this.horizontalAlignment = horizontalAlignment;
  }

  public void setLeftArrowImage(String leftArrowImage) {
    this.leftArrowImage = leftArrowImage;
  }

  public void setMaxColumns(int maxColumns){
    // Even a value equal to the table's current maximum is stored, but applyAttributes flags a
    // model change only when the two differ.
    this.maxColumns = new Integer( maxColumns );
  }  // setMaxColumns()

  public void setMaxRows(int maxRows){
    this.maxRows = new Integer( maxRows );
  }  // setMaxRows()

  public void setModel(String model) {
    this.model = model;
  }

  public void setNavigationBarEnabled(boolean navigationBarEnabled) {
    this.navigationBarEnabled = navigationBarEnabled ? Boolean.TRUE : Boolean.FALSE;
  }

  public void setNavigationBarOrientation(String navigationBarOrientation) {
    this.navigationBarOrientation = navigationBarOrientation;
  }

  public void setRightArrowImage(String rightArrowImage) {
    this.rightArrowImage = rightArrowImage;
  }

  public void setShowDetailEnabled(boolean showDetailEnabled) {
    this.showDetailEnabled = showDetailEnabled ? Boolean.TRUE : Boolean.FALSE;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTitleHorizontalAlignment(String titleHorizontalAlignment) {
    this.titleHorizontalAlignment = titleHorizontalAlignment;
  }

  public void setUpArrowImage(String upArrowImage) {
    this.upArrowImage = upArrowImage;
  }

  public void setWidth(int width) {
    this.width = new Integer(width);
  }

  public void setWidthPercentage(int widthPercentage) {
    this.widthPercentage = new Integer(widthPercentage);
  }

} // class FDBTableTag
