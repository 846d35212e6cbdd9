package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.text.Message;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 *
 * <p>Title: FormView.java</p>
 * <p>Description: Class that creates a JPanel and adds all elements from DataForm to it
 * </p>
 *
 */
public class FormView extends JPanel {
  //
  // Class attributes
  //
  public static final String RB_KEY = "FormView.";

  //
  // Instance attributes
  //
  private Rectangle2D windowBounds;
  /**
   * Must be set through setDataForm before createView; otherwise createView builds nothing.
   */
  private DataForm dataForm;
  /**
   * Holds controllers in creation order for refreshView. createView only adds to this list, so
   * calling it twice duplicates controllers and components.
   */
  private List controllerList;
  /**
   * Listeners are installed on the glass pane only once per FormView. Later lock and unlock calls
   * just toggle visibility.
   */
  private boolean glassPaneInit = false;

  // Constructors

  public FormView() {
    controllerList = new ArrayList();
    setLayout(new FormViewLayoutManager());
  }

  //
  // Instance methods
  //
  protected Component createTitle(DataGeneric data) {
    // Callers must ensure the title is non-null. The label's bottom edge sits on the element's
    // top; for example, an element at y=100 with a 20-pixel label puts the label at y=80.
    String title = data.getTitle().trim();
    JLabel titleLabel = new JLabel();
    titleLabel.setText(title);
    Dimension prefSize = titleLabel.getPreferredSize();
    if((prefSize.width == 0) || (prefSize.height == 0)) {
      // component has not been created yet and therefore does
      // not have a width or height. we will have to work around
      // to get a size

      // fudge the size just a tad
      final int FUDGE = 5;

      // try to get the font
      Font f = null;
      if(dataForm != null) {
        f = dataForm.getFont();
      }

      // if no font yet, use a default font
      if(f == null) {
        f = new Font(null);
      }

      // calculate the size (based on font)
      FontMetrics fm = getFontMetrics(f);
      // Estimated from font metrics because the label is not yet realized; for example, text 60
      // wide and 15 high gives 65 x 20.
      prefSize.width = fm.stringWidth(title) + FUDGE;
      prefSize.height = fm.getHeight() + FUDGE;
    }
    Rectangle bounds = data.getBounds();
    Rectangle titleBounds = new Rectangle(prefSize);
    titleBounds.x = bounds.x;
    titleBounds.y = bounds.y - prefSize.height;
    titleLabel.setBounds(titleBounds);
    return titleLabel;
  }

  /**
   * Elements are visited in the map's iteration order. An element of an unhandled type, or whose
   * controller gives no view, is skipped with a WARN.
   */
  public void createView() {
    // can't do much without a DataForm to refer from
    if(dataForm == null) {
      return;
    }

    // ok build the GUI and add it to this panel

    // get elements
    Map elementMap = dataForm.getDataElementMap();
    Collection elements = elementMap.values();

    // create Components based in info from DataGeneric
    Point2D convertPoint = getWindowConversionScale(windowBounds);
    Iterator dataIterator = elements.iterator();
    while(dataIterator.hasNext()) {
      DataGeneric data = (DataGeneric) dataIterator.next();

      // the screen we create the GUI on may be much different than
      // the screen used to create the forms GUI. we have a conversion
      // point that scales distances on the original screen so they are
      // good on our new screen. pass this point to the data element,
      // doing so will make calls to getBounds() return a rectangle converted
      // to our environment.
      data.setConversionFactor(convertPoint);

      // create components
      Component component = null;
      Controller controller = null;
      if(data instanceof DataCombo) {
        controller = new ComboController((DataCombo) data);
      } else if(data instanceof DataTable) {
        controller = new TableController((DataTable) data);
      } else if(data instanceof DataLabel) {
        controller = new LabelController((DataLabel) data);
      } else if(data instanceof DataButton) {
        controller = new ButtonController((DataButton) data);
      }
      if(controller != null) {
        component = controller.getView();
        controllerList.add(controller);
      }

      // add to view if we have one
      if(component != null) {
        // set the bounds from the data element and add to view
        component.setBounds(data.getBounds());
        add(component);

        // Hidden elements are still added, invisible, and their controllers stay in controllerList
        // for refreshView.
        if(data.getDisplay()) {
          // create a title if necessary and add to view
          String title = data.getTitle();
          if((title != null) && (title.trim().length() != 0)) {
            Component titleComp = createTitle(data);
            if(titleComp instanceof javax.swing.JLabel) {
              ((JLabel)titleComp).setLabelFor(component);
            }
            add(titleComp);
          }
        } else {
          // data is not visible, so make the component not visible as well
          component.setVisible(false);
        }
      } else {
        // if we don't have a viewer issue a warning
        String msg = RB.getStringResource(RB_KEY, "noViewer.txt");
        Message message = new Message(msg, data.getName());
        ErrorHandler.getHandler().handleError(ErrorHandler.WARN, this, message);
      }
    }
  }

  /**
   * Returns the largest lower-right x and y over all elements. An empty iterator gives (0, 0).
   */
  protected Point2D getBoundarySize(Iterator dataElements) {
    // find the boundary that would surround the existing elements

    // the min boundary needed is the size spaced furthest from the origin
    // on x axis and y axis

    double boundaryWidth = 0.0, boundaryHeight = 0.0;
    while(dataElements.hasNext()) {
      DataGeneric data = (DataGeneric) dataElements.next();

      Point2D pt = data.getLowerRightPoint();
      boundaryWidth = Math.max(boundaryWidth, pt.getX());
      boundaryHeight = Math.max(boundaryHeight, pt.getY());
    }

    return new Point2D.Double(boundaryWidth, boundaryHeight);
  }

  public DataForm getDataForm() {
    return dataForm;
  }

  /**
   * winBounds needs nonzero width and height, or the ratios become infinite or NaN. Example on a
   * 1024x768 screen: a 400x300 window takes the else branch, factor = 768*1.333*0.5 = 512, scale =
   * (512/400, 768/300) = (1.28, 2.56). An 800x300 window gives factor 1024/2.667*2 = 768, scale =
   * (1.28, 2.56). The factors 2 and 0.5 keep a row twice as high as a column is wide, as font
   * units are.
   */
  protected Point2D getWindowConversionScale(Rectangle2D winBounds) {
    // convert pixel locations in order to resize form to match current user screen

    // hopefully user is using same or similar screensizes so that form not too distorted
    // and readable

    Toolkit tk = Toolkit.getDefaultToolkit();

    Dimension screenSize = null;
    if(tk != null) {
      // get users screen size
      screenSize = tk.getScreenSize();

      // open a point for scaled x size and y size on user's screen
      Point2D scaledSize = new Point2D.Double();

      // determine whether the factor of width and height of dialog should be
      // based on height or width
      double windowAspectRatio = winBounds.getWidth() / winBounds.getHeight();
      double screenAspectRatio = (double) screenSize.width / screenSize.height;
      if(windowAspectRatio > screenAspectRatio) {
        // window is relatively wider than the screen, base the scale on the screen width
        Double factor = new Double(screenSize.width / windowAspectRatio * 2.0);
        // intValue truncates any fraction before the comparison and before use.
        if(factor.intValue() > screenSize.height) {
          // too tall, scale down to fit anyway
          factor = new Double(screenSize.height);
        }
        scaledSize.setLocation(screenSize.width, factor.intValue());
      } else {
        // window is relatively taller than the screen, base the scale on the screen height
        Double factor = new Double(screenSize.height * windowAspectRatio * 0.5);
        if(factor.intValue() > screenSize.width) {
          // too wide, scale down to fit anyway
          factor = new Double(screenSize.width);
        }
        scaledSize.setLocation(factor.intValue(), screenSize.height);
      }

      // assemble and return a point in which to convert form's pixels
      double convertX = scaledSize.getX() / winBounds.getWidth();
      double convertY = scaledSize.getY() / winBounds.getHeight();
      return new Point2D.Double(convertX, convertY);
    }

    return null;
  }

  /**
   * Has no effect until the panel is inside a root pane. The empty listeners make the visible
   * glass pane receive the mouse and key events, so the components beneath get none.
   */
  public void lockView() {
    // cover and disable the view with the glass pane

    // must be able to determine root component of this component
    JRootPane rootPane = SwingUtilities.getRootPane(this);
    if(rootPane == null) {
      return;
    }

    // get the "glass pane" for the root component
    Component glassPane = rootPane.getGlassPane();

    // if glass pane is not at all initialized, do so
    if(!glassPaneInit) {
      // final variable is needed for anonymous inner class methods
      final Component gp = glassPane;

      // we need to consume all mouse clicks and key entries, and ensure
      // that the focus is always on the glass pane
      glassPaneInit = true;
      gp.addMouseListener(new MouseAdapter() {
      });

      gp.addKeyListener(new KeyAdapter() {
      });

      gp.addFocusListener(new FocusAdapter() {
          // Pulls focus back while locked so keystrokes keep landing on the glass pane.
          public void focusLost(FocusEvent evt) {
            if(gp.isVisible()) {
              // ensure focus goes back to this component
              gp.requestFocus();
            }
          }
      });

      gp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    // make sure it can be seen and has focus so it can consume events
    glassPane.setVisible(true);
    glassPane.requestFocus();
  }

  /**
   * The list is empty until createView has run, so this does nothing before then.
   */
  public void refreshView() {
    // tell each controller to re-cache info for it's view

    Iterator controllers = controllerList.iterator();
    while(controllers.hasNext()) {
      Controller controller = (Controller) controllers.next();
      controller.updateView();
    }
  }

  /**
   * dataForm must be non-null. The bounds are grown to hold every element and moved to origin (0,
   * 0); for example, a 400x300 window with a furthest corner at (450, 280) becomes 450x300.
   */
  public void setDataForm(DataForm dataForm) {
    this.dataForm = dataForm;

    // get elements
    Map elementMap = dataForm.getDataElementMap();

    // based on dataForm, find out if there are any DataGeneric elements that were actually positioned
    // off the dialog box. in the absence of any other information we will assume their position in absolute
    // pixel locations (as opposed to percents). If so, we should base estimates of where the components
    // should be on absolute pixel locations, not percents.

    windowBounds = dataForm.getWindowBounds();
    Collection elements = elementMap.values();
    Point2D boundarySize = getBoundarySize(elements.iterator());
    // if window bounds is less than the bounds required to contain all data items,
    // we will make window bounds larger
    double newWidth = Math.max(windowBounds.getWidth(), boundarySize.getX());
    double newHeight = Math.max(windowBounds.getHeight(), boundarySize.getY());
    windowBounds = new Rectangle2D.Double(0.0, 0.0, newWidth, newHeight);
  }

  /**
   * Only hides the pane. The listeners stay installed for the next lockView.
   */
  public void unlockView() {
    // uncover glassPane by making it invisible

    // must be able to determine root component of this component
    JRootPane rootPane = SwingUtilities.getRootPane(this);
    if(rootPane == null) {
      return;
    }

    // get the "glass pane" for the root component and make invisible
    Component glassPane = rootPane.getGlassPane();
    glassPane.setVisible(false);
  }
}
