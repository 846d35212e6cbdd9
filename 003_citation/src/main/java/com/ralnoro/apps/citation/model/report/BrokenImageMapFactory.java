/*
 * Builds and caches maps from report element type keys (tables, graphs, images, stored processes)
 * to the file names of "empty_*" placeholder GIFs. Each create method resolves an image base and
 * turns the scheme name into a file-name suffix. It then fetches the map for that kind, suffix and
 * base from a shared cache through getMap, and fills it only while it is still empty. Web variants
 * build names with ImageNameCreator on a URL base from getBaseImageURL. Printing variants build
 * file paths with ImageFileCreator on the theme image directory. A single instance is shared
 * through getInstance, so every caller reads and fills the same cache.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class BrokenImageMapFactory
{
  private final static String _DEFAULT_TABLE_BASENAME = "empty_default_table";
  private final static String _CROSSTAB_TABLE_BASENAME = "empty_table_crosstab";
  private final static String _2D_TABLE_BASENAME = "empty_table_columns";

  private final static String _DEFAULT_GRAPH_BASENAME = "empty_default_graph";
  private final static String _BARGRAPH_BASENAME = "empty_graph_bar";
  private final static String _BARLINECHART_BASENAME = "empty_graph_bar_line";
  private final static String _LINECHART_BASENAME = "empty_graph_line";
  private final static String _PIECHART_BASENAME = "empty_graph_pie";
  private final static String _PROGRESSIVECHART_BASENAME = "empty_graph_progressive";
  private final static String _SCATTERCHART_BASENAME = "empty_graph_scatter";
  private final static String _BUBBLE_BASENAME = "empty_graph_bubble";
  private final static String _ESRI_BASENAME = "empty_esri_graph";
  private final static String _TILE_BASENAME = "empty_graph_tile";

  private final static String _DEFAULT_IMAGE_BASENAME = "empty_default_image";
  private final static String _DEFAULT_SP_BASENAME = "empty_default_process";

  private final static String _DEFAULT_KEY = "";
  /**
   * Suffixes placed between the base file name and ".gif"; convertSchemeNameToKey falls back to
   * _DEFAULT_KEY for any scheme name not listed in _schemeMappings.
   */
  private final static String _FESTIVAL_KEY = "_festival";
  private final static String _MEADOW_KEY = "_meadow";
  private final static String _SEASIDE_KEY = "_seaside";
  private final static String _PLATEAU_KEY = "_plateau";

  private final static String _FESTIVAL_SCHEME_NAME = "festival";
  private final static String _MEADOW_SCHEME_NAME = "meadow";
  private final static String _SEASIDE_SCHEME_NAME = "seaside";
  private final static String _PLATEAU_SCHEME_NAME = "plateau";

  private final static BrokenImageMapFactory _INSTANCE = new BrokenImageMapFactory();

  /**
   * Read-only lookup from scheme name to file-name suffix, built once in the constructor.
   */
  private Map _schemeMappings;

  /**
   * Shared cache keyed by kind, scheme suffix and image base; each value is the same map object
   * handed to every caller with that key, so entries put once are seen by all later callers.
   */
  private Map _brokenImageMappings;

  private BrokenImageMapFactory()
  {
    _brokenImageMappings = Collections.synchronizedMap(new HashMap());
    Map m = new HashMap();
    m.put(_FESTIVAL_SCHEME_NAME, _FESTIVAL_KEY);
    m.put(_MEADOW_SCHEME_NAME, _MEADOW_KEY);
    m.put(_SEASIDE_SCHEME_NAME, _SEASIDE_KEY);
    m.put(_PLATEAU_SCHEME_NAME, _PLATEAU_KEY);
    _schemeMappings = Collections.unmodifiableMap(m);
  }

  static final BrokenImageMapFactory getInstance()
  {
    return _INSTANCE;
  }

  /**
   * Returns the cached graph map for this base and scheme, filling it on first request. Keys are
   * the default Graph type plus numeric graph type codes, and 3 and 7 share one line-chart name.
   * Example: scheme "festival" and base "./img/" give key 2 the value
   * "./img/empty_graph_pie_festival.gif".
   */
  final Map createGraphMapping(SessionScopeManager rc, String schemeName,
      boolean themed)
  {
    String imageBase = getBaseImageURL(rc, themed);
    String key = convertSchemeNameToKey(schemeName);
    Map m = getMap(imageBase, "graph", key);
    // Locks the synchronized map's own monitor, so the empty check and the puts run as one step;
    // otherwise two threads could both see size 0 and fill the map together.
    synchronized (m)
    {
    if (m.size() == 0)
    {
      ImageNameCreator imgCreator = new ImageNameCreator(imageBase, key);
      m.put(new Graph().getType(), imgCreator
        .createImageFileName(_DEFAULT_GRAPH_BASENAME));
      m.put(1, imgCreator.createImageFileName(_BARGRAPH_BASENAME));
      m.put(2, imgCreator.createImageFileName(_PIECHART_BASENAME));
      String lineImage = imgCreator.createImageFileName(_LINECHART_BASENAME);
      m.put(3, lineImage);
      m.put(7, lineImage);
      m.put(5, imgCreator
        .createImageFileName(_BARLINECHART_BASENAME));
      m.put(11, imgCreator
        .createImageFileName(_PROGRESSIVECHART_BASENAME));
      m.put(4, imgCreator.createImageFileName(_SCATTERCHART_BASENAME));
      m.put(99, imgCreator.createImageFileName(_BUBBLE_BASENAME));
      m.put(13, imgCreator.createImageFileName(_ESRI_BASENAME));
      m.put(12, imgCreator.createImageFileName(_TILE_BASENAME));
    }
    }
    return m;
  }

  /**
   * Same pattern for tables: keys are the default Table type and the strings "2D" and "MD", mapped
   * to the column and crosstab images. A map that already holds entries is returned unchanged.
   */
  final Map createTableMapping(SessionScopeManager rc, String schemeName,
      boolean themed)
  {
    String imageBase = getBaseImageURL(rc, themed);
    String key = convertSchemeNameToKey(schemeName);
    Map m = getMap(imageBase, "table", key);
    if (m.size() == 0)
    {
      ImageNameCreator imgCreator = new ImageNameCreator(imageBase, key);
      m.put(new Table().getType(), imgCreator
        .createImageFileName(_DEFAULT_TABLE_BASENAME));
      m.put("2D", imgCreator.createImageFileName(_2D_TABLE_BASENAME));
      m.put("MD", imgCreator.createImageFileName(_CROSSTAB_TABLE_BASENAME));
    }
    return m;
  }

  /**
   * Images ignore the scheme and use _DEFAULT_KEY, so one map serves every scheme for a given
   * base.
   */
  final Map createImageMapping(SessionScopeManager rc, boolean themed)
  {
    String imageBase = getBaseImageURL(rc, themed);
    String key = _DEFAULT_KEY;
    Map m = getMap(imageBase, "image", key);
    if (m.size() == 0)
    {
      ImageNameCreator imgCreator = new ImageNameCreator(imageBase, key);
      m.put(new Image().getType(), imgCreator
        .createImageFileName(_DEFAULT_IMAGE_BASENAME));
    }
    return m;
  }

  /**
   * A scheme name missing from _schemeMappings, null included, yields _DEFAULT_KEY.
   */
  private String convertSchemeNameToKey(String schemeName)
  {
    String key = (String) _schemeMappings.get(schemeName);
    if (null == key)
    {
      key = _DEFAULT_KEY;
    }
    return key;
  }

  /**
   * Printing uses the raw theme image directory, without the "./" prefix or the trailing slash
   * that getBaseImageURL adds.
   */
  private static String getPrintingBaseImageURL(SessionScopeManager rc)
  {
    return ThemeUtils.getImageDir(rc);
  }

  /**
   * Builds the relative URL "./" + image dir, plus "/" if missing. It does so when themed, or when
   * the request is https and wrs.viewutils.forceRelativeURLs is true (default false); otherwise it
   * uses the session's cached image path. Example: image dir "images" and "images/" both give
   * "./images/".
   */
  private static String getBaseImageURL(SessionScopeManager rc, boolean themed)
  {
    String retVal = null;
    if (themed
        || ("https".equalsIgnoreCase(rc.getRequestScheme()) && PropertyHelper
          .getPropertyAsBool("wrs.viewutils.forceRelativeURLs", false)))
    {
      ArrayList elements = new ArrayList();
      elements.add("./");
      String imageDir = ThemeUtils.getImageDir(rc);
      elements.add(imageDir);
      if (!imageDir.endsWith("/"))
      {
        elements.add("/");
      }
      // First pass sums the piece lengths so the buffer is created at its exact final size.
      int length = 0;
      Iterator it = elements.iterator();
      while (it.hasNext())
      {
        String s = (String) it.next();
        length += s.length();
      }
      StringBuffer b = new StringBuffer(length);
      it = elements.iterator();
      while (it.hasNext())
      {
        String s = (String) it.next();
        b.append(s);
      }
      retVal = b.toString();
    }
    else
    {
      retVal = rc.getCachedPathToImages();
    }

    return retVal;
  }

  /**
   * Looks up, or creates and stores, the map for one combination. The cache key is kind, then
   * scheme key, then image base, with a null base treated as empty; for example "graph", "_meadow"
   * and "./img/" give "graph_meadow./img/".
   */
  private Map getMap(String imageBase, String base, String schemeKey)
  {
    String key = imageBase;
    if (null == key)
    {
      key = "";
    }
    StringBuffer b = new StringBuffer(key.length() + base.length()
        + schemeKey.length());
    b.append(base).append(schemeKey).append(key);
    key = b.toString();
    Map m = (Map) _brokenImageMappings.get(key);
    if (null == m)
    {
      // New maps are synchronized so the create methods can fill and read them from several
      // threads.
      m = Collections.synchronizedMap(new HashMap());
      _brokenImageMappings.put(key, m);
    }
    return m;
  }

  /**
   * Concatenates base URL, base file name, scheme suffix and ".gif" with no separator. It relies
   * on the base carrying its own trailing slash, which the relative branch of getBaseImageURL
   * adds.
   */
  private final static class ImageNameCreator
  {
    private String _baseImageURL;

    private String _key;

    /**
     * Length of the parts shared by every name from this creator, precomputed so each buffer is
     * sized exactly.
     */
    private int _length_common_components;

    private final static String _GIF_TYPE = ".gif";

    private final static int _TYPE_LENGTH = _GIF_TYPE.length();

    ImageNameCreator(String baseImageURL, String key)
    {
      _baseImageURL = baseImageURL;
      if (null == _baseImageURL)
      {
        _baseImageURL = "";
      }
      _key = key;
      _length_common_components = _baseImageURL.length() + _key.length()
          + _TYPE_LENGTH;
    }

    /**
     * Example: base "./img/", key "_seaside" and name "empty_graph_tile" give
     * "./img/empty_graph_tile_seaside.gif", in a buffer of 6 + 8 + 4 + 16 = 34 chars.
     */
    final String createImageFileName(String baseFileName)
    {
      StringBuffer b = new StringBuffer(_length_common_components
          + baseFileName.length());
      b.append(_baseImageURL).append(baseFileName).append(_key)
        .append(_GIF_TYPE);
      return b.toString();
    }
  }

  /**
   * Printing counterpart of ImageNameCreator: builds a file path, putting the platform
   * File.separator between the image directory and the file name.
   */
  private final static class ImageFileCreator
  {
    private String _key;
    private String _base;
    private SessionScopeManager _ssm;

    ImageFileCreator(String imageBaseDir, String key, SessionScopeManager ssm)
    {
      _base = imageBaseDir;
      _key = key;
      _ssm = ssm;
    }

    /**
     * Example where the separator is "/": directory "img", key "_plateau" and name
     * "empty_graph_bar" give "img/empty_graph_bar_plateau.gif".
     */
    final String createImageFileURL(String baseFileName)
    {
      String _separator = "";
      StringBuilder b = new StringBuilder();
      b.append(_base).append(File.separator);
      b.append(baseFileName).append(_key).append(".gif");
      return b.toString();
    }
  }

  /**
   * One entry for the default SASProcessContainer type; like images, it ignores the scheme.
   */
  final Map createStoredProcessMapping(SessionScopeManager rc, boolean themed)
  {
    String imageBase = getBaseImageURL(rc, themed);
    String key = _DEFAULT_KEY;
    Map m = getMap(imageBase, "sp", key);
    if (m.size() == 0)
    {
      ImageNameCreator imgCreator = new ImageNameCreator(imageBase, key);
      m.put(new SASProcessContainer().getType(), imgCreator
        .createImageFileName(_DEFAULT_SP_BASENAME));
    }
    return m;
  }

  /**
   * Printing variant of createTableMapping: values are file paths from ImageFileCreator, and the
   * map is cached through getMap under the same "table" kind.
   */
  Map createPrintingTableMapping(SessionScopeManager rc, String schemeName)
  {
    String imageBase = getPrintingBaseImageURL(rc);
    String key = convertSchemeNameToKey(schemeName);
    Map m = getMap(imageBase, "table", key);
    if (m.size() == 0)
    {
      ImageFileCreator imgCreator = new ImageFileCreator(imageBase, key, rc);
      m.put(new Table().getType(), imgCreator
        .createImageFileURL(_DEFAULT_TABLE_BASENAME));
      m.put("2D", imgCreator.createImageFileURL(_2D_TABLE_BASENAME));
      m.put("MD", imgCreator.createImageFileURL(_CROSSTAB_TABLE_BASENAME));
    }
    return m;
  }

  /**
   * Printing variant of createGraphMapping, with the same type keys and the same lock around the
   * fill.
   */
  Map createPrintingGraphMapping(SessionScopeManager rc, String schemeName)
  {
    String imageBase = getPrintingBaseImageURL(rc);
    String key = convertSchemeNameToKey(schemeName);
    Map m = getMap(imageBase, "graph", key);
    synchronized (m)
    {
    if (m.size() == 0)
    {
      ImageFileCreator imgCreator = new ImageFileCreator(imageBase, key, rc);
      m.put(new Graph().getType(), imgCreator
        .createImageFileURL(_DEFAULT_GRAPH_BASENAME));
      m.put(1, imgCreator.createImageFileURL(_BARGRAPH_BASENAME));
      m.put(2, imgCreator.createImageFileURL(_PIECHART_BASENAME));
      String lineImage = imgCreator.createImageFileURL(_LINECHART_BASENAME);
      m.put(3, lineImage);
      m.put(7, lineImage);
      m.put(5, imgCreator.createImageFileURL(_BARLINECHART_BASENAME));
      m.put(11, imgCreator
        .createImageFileURL(_PROGRESSIVECHART_BASENAME));
      m.put(4, imgCreator.createImageFileURL(_SCATTERCHART_BASENAME));
      m.put(99, imgCreator.createImageFileURL(_BUBBLE_BASENAME));
      m.put(13, imgCreator.createImageFileURL(_ESRI_BASENAME));
      m.put(12, imgCreator.createImageFileURL(_TILE_BASENAME));
    }
    }
    return m;
  }

  /**
   * Printing variant of createImageMapping: a single default Image entry holding a file path.
   */
  Map createPrintingImageMapping(SessionScopeManager rc)
  {
    String imageBase = getPrintingBaseImageURL(rc);
    String key = _DEFAULT_KEY;
    Map m = getMap(imageBase, "image", key);
    if (m.size() == 0)
    {
      ImageFileCreator imgCreator = new ImageFileCreator(imageBase, key, rc);
      m.put(new Image().getType(), imgCreator
        .createImageFileURL(_DEFAULT_IMAGE_BASENAME));
    }
    return m;
  }

  /**
   * Printing variant of createStoredProcessMapping: a single default SASProcessContainer entry
   * holding a file path.
   */
  Map createPrintingStoredProcessMapping(SessionScopeManager rc)
  {
    String imageBase = getPrintingBaseImageURL(rc);
    String key = _DEFAULT_KEY;
    Map m = getMap(imageBase, "sp", key);
    if (m.size() == 0)
    {
      ImageFileCreator imgCreator = new ImageFileCreator(imageBase, key, rc);
      m.put(new SASProcessContainer().getType(), imgCreator
        .createImageFileURL(_DEFAULT_SP_BASENAME));
    }
    return m;
  }
}
