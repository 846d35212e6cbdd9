/*
 * Collects SAX feature settings (namespace processing and validation) through chained calls and
 * later applies them to the XMLReader of an element factory. The four public methods only record a
 * ParsingFeature in call order. Nothing touches a parser until the package-level configure is
 * called, which SAXElementFactory does while building a new reader for each parse. Each feature
 * finds the factory's getXMLReader method by reflection, fetches the reader and sets the feature
 * on it. Reflection and feature failures are printed to standard output and skipped, so a
 * configurer never stops a parse.
 */
package com.ralnoro.apps.citationmigration.common.sgml;

import com.ralnoro.apps.citationmigration.common.SDWL10N;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class ParsingConfigurer {
  private static final String _SAX_VALIDATION_STR = "http://xml.org/sax/features/validation";
  private static final String _SAX_NAMESPACES_STR = "http://xml.org/sax/features/namespaces";
  /**
   * Every call appends an entry and nothing is merged, so the last setting of a feature wins when
   * applied: enableValidation().disableValidation() leaves validation off.
   */
  private List<ParsingFeature> _parsingFeatures;

  public ParsingConfigurer() {
    _parsingFeatures = new ArrayList<ParsingFeature>();
  }

  public ParsingConfigurer disableNamespaces() {
    _parsingFeatures.add(new ParsingFeature(_SAX_NAMESPACES_STR, false));
    return this;
  }

  public ParsingConfigurer enableNamespaces() {
    _parsingFeatures.add(new ParsingFeature(_SAX_NAMESPACES_STR, true));
    return this;
  }

  public ParsingConfigurer disableValidation() {
    _parsingFeatures.add(new ParsingFeature(_SAX_VALIDATION_STR, false));
    return this;
  }

  public ParsingConfigurer enableValidation() {
    _parsingFeatures.add(new ParsingFeature(_SAX_VALIDATION_STR, true));
    return this;
  }

  /**
   * Features are applied one at a time in the order they were recorded. Each one fetches the
   * reader again, so a failure on one entry does not stop the later ones.
   */
  void configure(ElementFactoryInterface factory) {
    for (ParsingFeature feature: _parsingFeatures) {
      feature.setFeature(factory);
    }
  }

  /**
   * One SAX feature URI and the boolean value to give it.
   */
  private static class ParsingFeature {
    boolean _setting;
    String _name;

    ParsingFeature(String name, boolean setting) {
      _name = name;
      _setting = setting;
    }

    /**
     * getDeclaredMethod only sees methods declared directly on a class, but it also sees
     * non-public ones, so the search climbs superclasses until one declares getXMLReader. When the
     * search passes Object, whose superclass is null, the last NoSuchMethodException is rethrown.
     */
    private static Method findGetXMLReader(Class<?> c) throws NoSuchMethodException {
      try {
        return c.getDeclaredMethod("getXMLReader");
      }
      catch (NoSuchMethodException ex) {
        if (c.getSuperclass() == null) {
          throw ex;
        }
        return findGetXMLReader(c.getSuperclass());
      }
    }

    void setFeature(ElementFactoryInterface factory) {
      Method getXMLReader;
      try {
        // The factory's runtime class and its superclasses are searched, so an inherited
        // getXMLReader is found as well.
        getXMLReader = findGetXMLReader(factory.getClass());
      }
      catch (SecurityException ex) {
        // output the cause of the failure.
        ex.printStackTrace(System.out);
        // don't try to do anything else - normally shouldn't get here.
        return;
      }
      catch (NoSuchMethodException ex) {
        // we have a factory that does not have a SAX reader, ignore
        // feature setting as we have nothing to apply it to.
        return;
      }
      XMLReader reader;
      try {
        // The invoke needs no setAccessible for SAXElementFactory's package-private getXMLReader
        // because this class is in the same package. The cast assumes the method returns an
        // XMLReader.
        reader = (XMLReader) getXMLReader.invoke(factory);
      }
      catch (IllegalArgumentException ex) {
        ex.printStackTrace(System.out);
        return;
      }
      catch (IllegalAccessException ex) {
        ex.printStackTrace(System.out);
        return;
      }
      catch (InvocationTargetException ex) {
        ex.printStackTrace(System.out);
        return;
      }
      try {
        // A reader that does not know a feature, or cannot change it, only logs a localized
        // message and the stack trace. The reader then keeps its own default for that feature.
        reader.setFeature(_name, _setting);
      }
      catch (SAXNotRecognizedException ex) {
        String tmp = SDWL10N.processFormat("wrs.util.sgmlparsing.unrecognized.feature.fmt.txt", _name);
        System.out.println(tmp);
        ex.printStackTrace(System.out);
      }
      catch (SAXNotSupportedException ex) {
        String tmp = SDWL10N.processFormat("wrs.util.sgmlparsing.unsupported.feature.fmt.txt", _name);
        System.out.println(tmp);
        ex.printStackTrace(System.out);
      }
    }
  }
}
