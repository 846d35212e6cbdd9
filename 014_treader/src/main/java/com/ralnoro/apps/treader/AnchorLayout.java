package com.ralnoro.apps.treader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

/**
 * A layout manager that anchors a single component within its container.
 */
public class AnchorLayout implements LayoutManager2, SwingConstants {
    /**
     * Only one component is held. Adding another one replaces it rather than joining it.
     */
    private int _horizontalAlignment;
    private int _verticalAlignment;
    private boolean _horizontalFit;
    private boolean _verticalFit;
    private Component _comp;

    /**
     * Assert correct layout
     * @param target container
     * @exception IllegalArgumentException illegal argument
     */
    protected final void assertLayout(Container target) {
        // Every sizing and layout entry point calls this. Passing a container that uses another
        // layout manager throws instead of laying it out.
        if (target.getLayout() != this) {
            throw new IllegalArgumentException("Target layout doesn't match!");
        }
    }

    /**
     * Provide access to internal component.
     * @return container component
     */
    protected final Component getComponent() {
        return _comp;
    }

    /**
     * Provide access to internal vertical alignment value.
     * @return int alignment constant: CENTER, NORTH or SOUTH
     */
    protected final int getVerticalAlignment() {
        return _verticalAlignment;
    }

    /**
     * Provide access to internal horizontal alignment value.
     * @return int alignment constant: CENTER, WEST or EAST
     */
    protected final int getHorizontalAlignment() {
        return _horizontalAlignment;
    }

    /**
     * If <code>getVerticalFit</code> returns true, the height of the
     * component is at least the height of the container.
     * <P>
     * If <code>getVerticalFit</code> returns false then the height
     * of the component is its preferred height.
     * <P>
     * @return boolean 
     */
    protected final boolean getVerticalFit() {
        return _verticalFit;
    }

    /**
     * If <code>getHorizontalFit</code> returns true, the width of the
     * component is at least the width of the container.
     * <P>
     * If <code>getHorizontalFit</code> returns false then the width
     * of the component is its preferred width.
     * <P>
     * @return boolean 
     */
    protected final boolean getHorizontalFit() {
        return _horizontalFit;
    }

    /**
     * Creates a layout manager with default positioning int and without strechability.
     */
    public AnchorLayout() {
        this(CENTER, CENTER, false, false);
    }


    /**
     * Creates a layout manager with the specified alignment and specified stretchability.
     * @param horizontalAlignment int; alignment constant. 
     * Either: CENTER, WEST, or EAST.
     * @param verticalAlignment int; alignment constant. 
     * either: CENTER, NORTH, or SOUTH.
     * @param horizontalFit boolean: if true, the horizontal fit will be used.
     * @param verticalFit boolean: if true, the vertical fit will be used.
     * @exception IllegalArgumentException on bad parameter(s)
     */
    public AnchorLayout(
        int horizontalAlignment,
        int verticalAlignment,
        boolean horizontalFit,
        boolean verticalFit)
    {
        super();
        // Only the SwingConstants values listed here are accepted. Any other value fails at
        // construction, so layoutContainer never sees an unknown alignment.
        switch(horizontalAlignment) {
            case WEST:
            case EAST:
            case CENTER:
                break;
            default:
                throw new IllegalArgumentException(
                    "Invalid horizontalAlignment: " + horizontalAlignment);
        }

        switch(verticalAlignment) {
            case NORTH:
            case SOUTH:
            case CENTER:
                break;
            default:
                throw new IllegalArgumentException(
                    "Invalid verticalAlignment: " + verticalAlignment);
        }

        _horizontalAlignment = horizontalAlignment;
        _verticalAlignment = verticalAlignment;
        _horizontalFit = horizontalFit;
        _verticalFit = verticalFit;
    }

    // not used
    public void addLayoutComponent(String name, Component comp) {
	    // The name is passed on as the constraints, which are ignored. The component replaces any
	    // current one.
	    addLayoutComponent(comp, name);
    }

    /**
     * Throws IllegalArgumentException if <code>parent</code> container
     * isn't using this LayoutManager
     * 
     * @exception IllegalArgumentException illegal argument
     * @param parent the parent.
     */
    public void layoutContainer(Container parent) {
        assertLayout(parent);
        // The tree lock keeps the component hierarchy from changing while bounds are computed.
        synchronized (parent.getTreeLock()) {
            Component comp = getComponent();
            if (comp != null) {
                // These start at (0,0) with the container size and are then shrunk by the insets.
                // Example: size 200x100 with insets of 5 on every side gives x=5, y=5, width 190,
                // height 90.
                Rectangle parentBounds = new Rectangle(parent.getSize());
                Dimension componentSize = comp.getPreferredSize();
                Insets insets = parent.getInsets();
                parentBounds.x += insets.left;
                parentBounds.y += insets.top;
                parentBounds.width -= (insets.left + insets.right);
                parentBounds.height -= (insets.top + insets.bottom);

                // Fit only grows a size and never shrinks it below the preferred size. A component
                // larger than the container keeps its size and overflows.
                if (getHorizontalFit()) {
                    componentSize.width =
                        Math.max(
                            componentSize.width,
                            parentBounds.width
                        );
                }

                if (getVerticalFit()) {
                    componentSize.height =
                        Math.max(
                            componentSize.height,
                            parentBounds.height
                        );
                }

                int x = 0;
                int y = 0;

                switch(getHorizontalAlignment()) {
                    case WEST:
                        x = parentBounds.x;
                        break;

                    case EAST:
                        // Example: inner x=5, width 190 and a component width of 50 give x=145.
                        x = parentBounds.x +
                            parentBounds.width -
                            componentSize.width;
                        break;
                    default:
                        // Centring takes half the size difference and adds the left inset.
                        // Example: 5 + (190-50)/2 = 75. A component wider than the space starts
                        // left of the inner area.
                        x = parentBounds.x + (parentBounds.width - componentSize.width) / 2;
                }

                switch(getVerticalAlignment()) {
                    case NORTH:
                        y = parentBounds.y;
                        break;
                    case SOUTH:
                        y = parentBounds.y +
                            parentBounds.height -
                            componentSize.height;
                        break;
                    default:
                        // As for horizontal centring: half the height difference plus the top
                        // inset, and above the inner area when the component is taller.
                        y = parentBounds.y + (parentBounds.height - componentSize.height) / 2;
                }

                comp.setBounds(
                    x,
                    y,
                    componentSize.width,
                    componentSize.height
                );
            }
        }
    }


    /**
     * Calls <code>preferredLayoutSize</code>
     * 
     * @param parent the parent.
     * @return dimension of the layout's size.
     */
    public Dimension minimumLayoutSize(Container parent) {
        // Minimum, preferred and maximum sizes are all the same value.
        return preferredLayoutSize(parent);
    }

    /**
     * Returns the preferred dimensions for this layout given the components
     * in the specified target container.
     * @param parent the component which needs to be laid out
     * @return dimension of the layout's size.
     */
    public Dimension preferredLayoutSize(Container parent) {
        assertLayout(parent);
        Dimension dim = null;
        synchronized (parent.getTreeLock()) {
            Component comp = getComponent();
            Insets insets = parent.getInsets();
            if(comp != null) {
                dim = new Dimension(comp.getPreferredSize());
                // With fit on, the result depends on the container's current size, so the fitted
                // axis never reports less than the current inner size.
                if(getHorizontalFit() || getVerticalFit()) {
                    Rectangle parentBounds = new Rectangle(parent.getSize());
                    parentBounds.width -= (insets.left + insets.right);
                    parentBounds.height -= (insets.top + insets.bottom);
                    if (getHorizontalFit()) {
                        dim.width =
                            Math.max(
                                dim.width,
                                parentBounds.width
                            );
                    }
                    if (getVerticalFit()) {
                        dim.height =
                            Math.max(
                                dim.height,
                                parentBounds.height
                            );
                    }
                }
            }
            else {
                // With no component, the size is just the insets.
                dim = new Dimension();
            }

            // Insets are added back so the result is the outer size of the container.
            dim.width += (insets.left + insets.right);
            dim.height += (insets.top + insets.bottom);
        }
        return dim;
    }


    /**
     * Remove the specified component from the layout.
     * @param comp the component to be removed.
     */
    public void removeLayoutComponent(Component comp) {
        // The held component is cleared whatever component is passed.
        _comp = null;
    }

    /**
     * Adds the specified component to the layout, using the specified
     * <code>constraints</code> object.
     * @param comp the component to be added.
     * @param constraints    where/how the component is added to the layout.
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        _comp = comp;
    }

    /**
     * Returns the alignment along the x axis.  This specifies how
     * the component would like to be aligned relative to other
     * components.  The value should be a number between 0 and 1
     * where 0 represents alignment along the origin, 1 is aligned
     * the furthest away from the origin, 0.5 is centered, etc.
     * @param target the target container.
     * @return float   the alignment 0.5 all the time.
     */
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    /**
     * Returns the alignment along the y axis.  This specifies how
     * the component would like to be aligned relative to other
     * components.  The value should be a number between 0 and 1
     * where 0 represents alignment along the origin, 1 is aligned
     * the furthest away from the origin, 0.5 is centered, etc.
     * @param target the target container.
     * @return float   the alignment 0.5 all the time.
     */
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * Invalidates the layout, indicating that if the layout manager
     * has cached information it should be discarded.
     * @param target the target container.
     */
    public void invalidateLayout(Container target){}

    /**
     * Returns the maximum dimensions for this layout given the components
     * in the specified target container.
     * @param target - the target container.
     * @return dimension - the maximum size of the layout.
     */
    public Dimension maximumLayoutSize(Container target){
        return preferredLayoutSize(target);
    }

}
