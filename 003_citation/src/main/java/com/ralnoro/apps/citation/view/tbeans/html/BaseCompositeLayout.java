package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.form.BaseFormElement;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * BaseCompositeLayout is the base class for transformation beans that layout their components using HTML div and/or table elements.
 */
public class BaseCompositeLayout
    extends BaseCompositeTransformation {
  // instance variables
  private String _name = null;
  private String _id = null;

  public BaseCompositeLayout() {
    super();
    // Off by default so that JSP tag components keep their request and response after write.
    setCleanUpResourcesOn(false);
    Date date = new Date();
    // The suffix is the millisecond clock cut to an int, so only the low 32 bits are kept. It can
    // be negative, and two layouts created in the same millisecond get the same name.
    setName("BaseCompositeLayout" + new Long(date.getTime()).intValue());
  }

  public String getDefaultTemplate() {
    StringBuilder template =
      new StringBuilder("\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\" >");
    Map components = getComponents();

    // Template body contains a single cell holding the first child component, if any
    synchronized (components) {
      Iterator itrComponents = components.keySet().iterator();

      if (!itrComponents.hasNext()) {
        template.append("\n<tr><td></td></tr>");
      }
      else {
        final String child = itrComponents.next().toString();

        template.append("\n<tr><td>%").append(child).append("</td></tr>");
      }
    }

    // Terminate table
    template.append("\n</table>");
    return (template.toString());
  }

  public void updateLocaleSensitiveInfo() {
  }

  /**
   * Writes the layout data to the specified PrintWriter.
   * This method is useful if this bean was instantiated within an existing Servlet context
   * and the programmer wishes to write the layout data to that Servlet context.<br><br>
   * If outputting this bean to a JSP, make sure the <code>setCleanUpResourcesOn()</code> method is set to
   * <code>false</code> or JSP tag components will not be used properly.
   * @param writer The PrintWriter to which the layout data is sent.
   */
  public void write(PrintWriter writer)
      throws IOException {
    writer.print(applyTemplate(this));

    // cleanUpResources clears the request and response after output, so they must be set again
    // before they are next needed.
    if (isCleanUpResourcesOn()) {
      cleanUpResources();
    }
  }

  /**
   * Sets the name of this component container.
   */
  public void setName(String newName) {
    _name = newName;
  }

  /**
   * Returns the name of this component container.
   */
  public String getName() {
    return (_name);
  }

  public void setId(String newId) {
    _id = newId;
  }

  public String getId() {
    return (_id);
  }

  /**
   * Prefixes all the names of the sub form elements.
   * @param prefix A <code>String</code> value that is added to the front of each sub form
   * element name.
   */
  public void prefixSubFormElementNames(String prefix) {
    prefixSubFormElementNames(this, prefix);
  }

  /**
   * Prefixes all the names of the sub form elements.
   * @param compositeComponent The <code>BaseCompositeTransformation</code> value to prefix the sub form elements recursively.
   * @param prefix A <code>String</code> value that is added to the front of each sub form
   * element name.
   */
  public static void prefixSubFormElementNames(final BaseCompositeTransformation compositeComponent, final String prefix) {
    final Map components = compositeComponent.getComponents();

    if (components == null) { // if the component does not have a collection
      return;
    }

    final Iterator itrComponents = components.values().iterator();
    // A null prefix throws NullPointerException here. Each call prefixes again, so applying prefix
    // "a_" twice to the name "x" gives "a_a_x". The 13 extra characters only size the builder to
    // start with.
    final int len = prefix.length();

    while (itrComponents.hasNext()) {
      final Object component = itrComponents.next();

      if (component instanceof BaseFormElement) {
        final BaseFormElement formElement = (BaseFormElement)component;
        final StringBuilder sb = new StringBuilder(len + 13);
        sb.append(prefix).append(formElement.getName());
        formElement.setName(sb.toString());
      }

      // A component that holds itself directly is skipped, since it would otherwise recurse
      // without end. Nested composites are prefixed too.
      if (component instanceof BaseCompositeTransformation && component != compositeComponent) {
        prefixSubFormElementNames((BaseCompositeTransformation)component, prefix);
      }
    }
  }

  /**
   * Prefixes all the ids of sub elements.  Useful when multiple instances of objects with
   * the same values are used on the same page.
   * @param prefix A <code>String</code> value that is added to the front of each sub
   * element id.
   */
  public void prefixSubElementIds(String prefix) {
    prefixSubElementIds(this, prefix);
  }

  /**
   * Prefixes all the ids of sub elements.  Useful when multiple instances of objects with
   * the same values are used on the same page.
   * @param compositeComponent The <code>BaseCompositeTransformation</code> value to prefix the sub elements recursively.
   * @param prefix A <code>String</code> value that is added to the front of each sub
   * element id.
   */
  public static void prefixSubElementIds(final BaseCompositeTransformation compositeComponent, final String prefix) {
    final Map components = compositeComponent.getComponents();

    if (components == null) { // if the component is not a collection
      return;
    }

    final Iterator itrComponents = components.values().iterator();
    final int len = prefix.length();

    while (itrComponents.hasNext()) {
      final Object component = itrComponents.next();

      // Every component must be a BaseTransformation, or this cast throws ClassCastException.
      // Unlike the name method, this prefixes the id of every component, not only form elements.
      final BaseTransformation transformation = (BaseTransformation)component;
      final StringBuilder newId = new StringBuilder(len + 13);
      newId.append(prefix).append(transformation.getId());
      transformation.setId(newId.toString());

      if (component instanceof BaseCompositeTransformation && component != compositeComponent) {
        prefixSubElementIds((BaseCompositeTransformation)component, prefix);
      }
    }
  }

  public void cleanUpResources() {
    setRequest(null);
    setResponse(null);
  }

  /**
   * Removes all the components and subcomponents.
   */
  public synchronized void removeAllComponents() {
    final Map components = getComponents();

    if (components == null) {
      return;
    }

    // Keys must be Strings for the cast below. Each removal goes through removeComponent.
    final Iterator itr = components.keySet().iterator();

    while (itr.hasNext()) {
      final String key = (String)itr.next();
      removeComponent(key);
    }
  }

}
