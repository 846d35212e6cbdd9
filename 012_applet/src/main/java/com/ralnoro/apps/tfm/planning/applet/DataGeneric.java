package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.beans.PropertyChangeSource;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The purpose of the DataGeneric class is to provide a generic implementation
 * of a data element.  A DataGeneric object represents a base component on
 * the screen.  A DataGeneric object can be thought of in terms of a Model in the
 * Model-View-Controller.
 *
 * It is not intended for DataGeneric objects to be directly instantiated.  Instead,
 * they will be sub-classed to accommodate the different types of components in
 * the data entry form.
 */

public class DataGeneric implements PropertyChangeSource, PropertyChangeListener
{
    /**
     * Units are compared case-sensitively; any unit other than FONTS, including PIXELS, is used
     * without conversion in updateBounds.
     */
    public static final String UNIT_FONTS = "FONTS";
    public static final String UNIT_PIXELS = "PIXELS";
    protected String name;
    protected String title;
    protected boolean display;
    protected boolean resolved;
    protected Point2D pointConv;
    protected Point2D pt1;
    protected Point2D pt2;
    protected Rectangle bounds;
    protected String unit;
    /**
     * Events fired through this support report this object as their source.
     */
    protected PropertyChangeSupport propChangeSupport = new PropertyChangeSupport(this);
    protected DataForm dataForm;

    /**
     * Creates a new DataGeneric instance.
     */
    public DataGeneric()
    {
        super();
        // Components are visible unless the definition turns display off.
        display = true;
    }

    /**
     * Registers the specified listener with each property that this
     * DataGeneric instance fires.
     *
     * @param listener The PropertyChangeListener instance to be registered.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Registers the specified listener with the named property.
     *
     * @param propName The property name to register the listener with.
     * @param listener The PropertyChangeListener instance to be registered.
     */
    public void addPropertyChangeListener(String propName, PropertyChangeListener listener)
    {
        propChangeSupport.addPropertyChangeListener(propName, listener);
    }

    /**
     * Fires the specified property change event to all event listeners.
     *
     * @param evt The event to send to all event listeners.
     */
    public void firePropertyChange(PropertyChangeEvent evt)
    {
        propChangeSupport.firePropertyChange(evt);
    }

    /**
     * Fires the specified property change event to all event listeners. The
     * event will be sent to all listeners registered with this DataGeneric
     * instance or registered with the named property.
     *
     * @param propName The name of the property.
     * @param oldValue The old property value.
     * @param newValue The new property value.
     */
    public void firePropertyChange(String propName, int oldValue, int newValue)
    {
        // PropertyChangeSupport sends nothing when oldValue equals newValue.
        propChangeSupport.firePropertyChange(propName, oldValue, newValue);
    }

    /**
     * Fires the specified property change event to all event listeners. The
     * event will be sent to all listeners registered with this DataGeneric
     * instance or registered with the named property.
     *
     * @param propName The name of the property.
     * @param oldValue The old property value (can be null).
     * @param newValue The new property value(can be null).
     */
    public void firePropertyChange(String propName, Object oldValue, Object newValue)
    {
        // Nothing is sent when both values are equal and non-null; a null on either side always
        // sends.
        propChangeSupport.firePropertyChange(propName, oldValue, newValue);
    }

    /**
     * Fires the named boolean property change event to all event listeners.
     * The value is sent (inverted) as the old value and the new value.
     *
     * @param propName The name of the property.
     * @param newValue The new property value.
     */
    public void firePropertyChange(String propName, boolean newValue)
    {
        // Passing the inverse as the old value makes old and new always differ, so this event is
        // always sent, even when the property did not change.
        propChangeSupport.firePropertyChange(propName, !newValue, newValue );
    }

    /**
     * Returns a rectangle specifying the position and dimension of the
     * DataGeneric object on the screen.
     *
     * @return A Rectangle object.
     */
    public Rectangle getBounds()
    {
        // bounds is null until unit, both corners and, for FONTS, the conversion factor are set;
        // meanwhile an empty rectangle is created and kept. The returned rectangle is the stored
        // one, so changes to it persist until the next updateBounds replaces it.
        if(bounds == null)
        {
            bounds = new Rectangle();
        }
        return bounds;
    }

    /**
     * Returns a point instance containing the font-to-point conversion factor.
     * This value is used to convert font units to point units.
     *
     * @return A Point2D instance.
     */
    public Point2D getConversionFactor()
    {
        return pointConv;
    }

    /**
     * Returns a handle to the DataForm that is associated with this DataGeneric
     * object.  If none exists, null is returned.
     *
     * @return A handle to the DataForm in which this DataGeneric instance is located.
     * @see DataForm
     */
    public DataForm getDataForm()
    {
        return dataForm;
    }

    /**
     * Specifies whether the component referenced by the DataGeneric class
     * should be visible on the DataForm.
     *
     * @return True if the component should be visible, false otherwise.
     */
    public boolean getDisplay()
    {
        return display;
    }

    /**
     * Returns the position of the lower-right corner of the component.
     *
     * @return A Point2D instance that defines the component's position.
     */
    public Point2D getLowerRightPoint()
    {
        return pt2;
    }

    /**
     * Returns the string used to reference the component.  This name will
     * be used to perform the linking between components.
     *
     * @return String that identifies the component.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the name of the title that corresponds to the column or row
     * header text.
     *
     * @return The column or row header text.
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Returns the display units that should be used when positioning the component
     * on the screen.  This information will be used along with the point coordinates
     * to specify the bounds of the component.
     *
     * @return String that specifies the display units for the point measurements.
     */
    public String getUnit()
    {
        return unit;
    }

    /**
     * Returns the position of the upper-left corner of the component.
     *
     * @return A Point2D instance that defines the component's position.
     */
    public Point2D getUpperLeftPoint()
    {
        return pt1;
    }

    /**
     * Returns whether there are listeners for a specific property.
     *
     * @param propName The name of the property.
     */
    public boolean hasListeners(String propName)
    {
        return propChangeSupport.hasListeners(propName);
    }

    public boolean isResolved()
    {
        return resolved;
    }

    /**
     * Registered with the DataForm in setDataForm; this base implementation ignores the form's
     * events.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
    }

    /**
     * Removes the specified listener from the list of listeners for property
     * events.
     *
     * @param listener The PropertyChangeListener instance to be removed.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Removes the specified listener from the list of listeners for the named
     * property events.
     *
     * @param propName The property name the listener is registered with.
     * @param listener The PropertyChangeListener instance to be removed.
     */
    public void removePropertyChangeListener(String propName, PropertyChangeListener listener)
    {
        propChangeSupport.removePropertyChangeListener(propName, listener);
    }

    /**
     * Sets the conversion factor used to convert from font units to points. This
     * value is used when displaying the component on the screen. It is not
     * required that this information be set.
     *
     * @param pointScale Point value used as the conversion factor.
     */
    public void setConversionFactor(Point2D pointScale)
    {
        pointConv = pointScale;
        // Conversion factor, unit and region each recompute the bounds when set, so they can be
        // set in any order.
        updateBounds();
    }

    /**
     * Sets the current DataForm that is associated with this DataGeneric object.
     *
     * @param form The DataForm object.
     * @see DataForm
     * @see DataGeneric#getDataForm
     */
    public void setDataForm(DataForm form)
    {
        // Reassigning the same form does nothing, so the listener is never registered twice with
        // one form. The form must not be null: the old registration is dropped and the field
        // replaced before the new form is used.
        if(form != dataForm)
        {
            if(dataForm != null)
            {
                dataForm.removePropertyChangeListener(this);
            }
            dataForm = form;
            dataForm.addPropertyChangeListener(this);
        }
    }

    /**
     * Sets the variable that controls whether the component should be
     * displayed on the screen.
     *
     * @param disp True if the component should be displayed, false otherwise.
     */
    public void setDisplay(boolean disp)
    {
        display = disp;
    }

    /**
     * Sets the name used to identify the component.  This name will be used
     * to perform the linking between components.
     *
     * @param newName String that identifies the component.
     */
    public void setName(String newName)
    {
        name = newName;
    }

    /**
     * Sets the position of the component from the corners.  This position
     * will be used when positioning the component on the DataForm.
     *
     * @param x1 The X value of the upper-left hand corner.
     * @param y1 The Y value of the upper-left hand corner.
     * @param x2 The X value of the lower-right hand corner.
     * @param y2 The Y value of the lower-right hand corner.
     */
    public void setRegion(double x1, double y1, double x2, double y2)
    {
        pt1 = new Point2D.Double(x1, y1);
        pt2 = new Point2D.Double(x2, y2);
        updateBounds();
    }

    /**
     * Sets the position of the component from the corners.  This position
     * will be used when positioning the component on the DataForm.
     *
     * @param region A rectangle object containing the boundary region
     * for this component.
     */
    public void setRegion(Rectangle2D region)
    {
        // The rectangle is reduced to its two corner points; region must not be null.
        setRegion(region.getMinX(), region.getMinY(), region.getMaxX(), region.getMaxY());
    }

    /**
     * Invoked by objects loading the data component to signal to this
     * object that the load was successful.
     *
     * @param isResolved If true, the data component was successful.
     */
    public void setResolved(boolean isResolved)
    {
        resolved = isResolved;
    }

    /**
     * Sets the title of the component used when display row and column
     * titles. The meaning of the title depends on the component type.
     * For instance, a dimension component will set its row or column
     * header based on the title.
     *
     * @param newTitle The text used as the title.
     */
    public void setTitle(String newTitle)
    {
        title = newTitle;
    }

    /**
     * Sets the display units that should be used when positioning the component
     * on the screen.  This information will be used along with the point coordinates
     * to specify the bounds of the component.
     *
     * @param unitType String that specifies the display units for the point measurements.
     */
    public void setUnit(String unitType)
    {
        unit = unitType;
        updateBounds();
    }

    /**
     * Returns a string representation of this object.
     *
     * @return String representation.
     */
    public String toString()
    {
        return new String(super.toString() + ": " + name);
    }

    /**
     * Sets the visual bounds based on the current position.
     */
    protected void updateBounds()
    {
        // Check if the necessary attributes have been set.
        if( unit == null ||
            pt1 == null ||
            pt2 == null ||
            ( (UNIT_FONTS.equals( unit )) && pointConv == null )
          )
        {
            // Any missing input leaves bounds null; getBounds then substitutes an empty rectangle.
            bounds = null;
            return;
        }

        // Clones keep the conversion below from altering the stored corners.
        Point2D ptUL = (Point2D)pt1.clone();
        Point2D ptLR = (Point2D)pt2.clone();
        bounds = new Rectangle();

        // If the position is given in font units, multiply the
        // position points by the font-to-point conversion factor.
        if( UNIT_FONTS.equals(unit) )
        {
            // Example: corners (2, 1) and (10, 3) with a factor of (7, 14) become (14, 14) and
            // (70, 42).
            double newX1 = ptUL.getX() * pointConv.getX();
            double newX2 = ptLR.getX() * pointConv.getX();
            double newY1 = ptUL.getY() * pointConv.getY();
            double newY2 = ptLR.getY() * pointConv.getY();
            ptUL = new Point2D.Double(newX1, newY1);
            ptLR = new Point2D.Double(newX2, newY2);
        }
        // setFrameFromDiagonal orders the corners itself, so swapped corners still give a
        // non-negative width and height. The example above yields x 14, y 14, width 56, height 28.
        // Rectangle widens fractional values to the enclosing whole pixels.
        bounds.setFrameFromDiagonal(ptUL, ptLR);
    }
}
