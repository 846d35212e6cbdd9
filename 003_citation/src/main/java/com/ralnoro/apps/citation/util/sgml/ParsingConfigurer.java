package com.ralnoro.apps.citation.util.sgml;

import com.ralnoro.apps.citation.util.L10N;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * This class is useful for setting parsing options on the XMLReader before
 * parsing occurs.
 * 
 * For example: chaining disableValidation() and disableNamespaces() together
 * turns both features off.
 * 
 * Note that the effects of validation and namespaces is vendor-specific.
 * 
 */
public class ParsingConfigurer {

  private static final String _SAX_VALIDATION_STR =
    "http://xml.org/sax/features/validation";
  private static final String _SAX_NAMESPACES_STR =
    "http://xml.org/sax/features/namespaces";

  /**
   * Features are applied in the order they were added, so if the same feature is set twice the
   * later call wins on the reader.
   */
  private List _parsingFeatures;

  public ParsingConfigurer() {
    super();
    _parsingFeatures = new ArrayList();
  }


  /**
   * The feature for parsing namespaces is turned off.
   * 
   * @return a reference to this configuration object.
   */
  public ParsingConfigurer disableNamespaces() {
    _parsingFeatures.add(new ParsingFeature(_SAX_NAMESPACES_STR, false));
    return this;
  }

  /**
   * The feature for parsing namespaces is turned on.
   * 
   * @return a reference to this configuration object.
   */
  public ParsingConfigurer enableNamespaces() {
    _parsingFeatures.add(new ParsingFeature(_SAX_NAMESPACES_STR, true));
    return this;
  }


  /**
   * The feature for performing validation is turned off.
   * 
   * @return a reference to this configuration object.
   */
  public ParsingConfigurer disableValidation() {
    _parsingFeatures.add(new ParsingFeature(_SAX_VALIDATION_STR, false));
    return this;
  }

  /**
   * The feature for performing validation is turned on.
   * 
   * @return a reference to this configuration object.
   */
  public ParsingConfigurer enableValidation() {
    _parsingFeatures.add(new ParsingFeature(_SAX_VALIDATION_STR, true));
    return this;
  }


  /**
   * Applies each recorded feature to the factory's reader in call order. Failures are printed and
   * skipped, never thrown, so the reader can end up with only some features applied.
   */
  void configure(ElementFactoryInterface factory) {
    for (Iterator iter = _parsingFeatures.iterator(); iter.hasNext();) {
      ParsingFeature feature = (ParsingFeature)iter.next();
      feature.setFeature(factory);
    }
  }

  /**
   * One SAX feature name paired with the value to set on the reader.
   */
  private static class ParsingFeature {
    String _name;
    boolean _setting;

    ParsingFeature(String name, boolean setting) {
      super();
      _name = name;
      _setting = setting;
    }

    void setFeature(ElementFactoryInterface factory) {
      XMLReader reader = null;
      Method method = null;
      try {
        // getDeclaredMethod sees only methods declared on one class, not inherited ones, so the
        // factory's class and then each of its superclasses is searched for getXMLReader.
        for (Class cls = factory.getClass(); method == null && cls != null; cls = cls.getSuperclass()) {
          try {
            method = cls.getDeclaredMethod("getXMLReader");
          } catch (NoSuchMethodException e) {
            // not declared on this class, try its superclass
          }
        }
        if (method == null) {
          throw new NoSuchMethodException("getXMLReader");
        }
      } catch (SecurityException e) {
        e.printStackTrace(System.out);
        return;
      } catch (NoSuchMethodException e) {
        // cannot set the feature on this factory, so just ignore
        return;
      }
      try {
        // The reader must already exist. setUpXMLReader calls configure only after the reader has
        // been created.
        reader = (XMLReader)method.invoke(factory);
      } catch (IllegalArgumentException e) {
        // this would be a program error.
        e.printStackTrace(System.out);
        return;
      } catch (IllegalAccessException e) {
        e.printStackTrace(System.out);
        return;
      } catch (InvocationTargetException e) {
        e.printStackTrace(System.out);
        return;
      }

      try {
        // If the parser does not recognize or support the feature, it keeps its default value. The
        // message is printed and the remaining features are still tried.
        reader.setFeature(_name, _setting);
      } catch (SAXNotRecognizedException e) {
        String msg =
          L10N.getThreadL10N().processFormat("wrs.util.sgmlparsing.unrecognized.feature.fmt.txt",
                                             _name);
        System.out.println(msg);
        e.printStackTrace(System.out);
        return;
      } catch (SAXNotSupportedException e) {
        String msg =
          L10N.getThreadL10N().processFormat("wrs.util.sgmlparsing.unsupported.feature.fmt.txt",
                                             _name);
        System.out.println(msg);
        e.printStackTrace(System.out);
        return;
      }

    }

    boolean isEnabled() {
      return _setting;
    }
  }
}
