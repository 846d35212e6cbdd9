// Stand-in for the maker's platform class com.ralnoro.report.models.xml.XML: reads and writes a report file.
// The maker's file format can't be had: a report file here is the stand-in's own plain XML of the model tree.
// Each element is written as a tag named after its class (below com.ralnoro.report.models, e.g. "Section",
// "table.Table"), its properties as attributes and its parts as child tags; a part stored under another name
// than its class's says so in the attribute "part". An element that sits in two places (a scheme is its element's
// and in its report's list) is written in full once and then as <same ref="N"/>, N its number in the order the
// elements are written. Reading creates the classes by reflection, so what is written reads back the same.
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XML {
    private static final String PACKAGE = "com.ralnoro.report.models.";
    /** The attribute that names the part an element is stored under, when it is not its class's name. */
    private static final String PART = "part";
    /** The tag of a plain text value in a list of parts. */
    private static final String VALUE = "value";
    /** The tag of an element written already, and its attribute: the element's number. */
    private static final String SAME = "same", REF = "ref";

    /** Reads a report element written by writeReport from an InputStream or a File. */
    public static com.ralnoro.report.models.ReportElement readReport(Object a0) throws java.io.IOException {
        if (a0 instanceof File) {
            try (InputStream in = new FileInputStream((File) a0)) {
                return read(in);
            }
        }
        return read((InputStream) a0);
    }
    public static Object readReport(java.io.InputStream a0, java.util.Locale a1) {
        try {
            return read(a0);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
    /** Reads a report; nothing is cached here, every read parses the stream. */
    public static Object readReportMaybeCache(java.io.InputStream a0, com.ralnoro.report.models.xml.XMLParseEnvironment a1) {
        return readReport(a0, a1 == null ? null : a1.getLocale());
    }
    public static void writeReport(com.ralnoro.report.models.ReportElement a0, java.io.File a1) {
        try (OutputStream out = new FileOutputStream(a1)) {
            write(a0, out);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
    public static void writeReport(com.ralnoro.report.models.ReportParameters a0, java.io.OutputStream a1) {
        write(a0, a1);
    }
    /** Writes the report to an OutputStream or a File. */
    public static void writeReport(com.ralnoro.report.models.SASReport a0, Object a1) throws java.io.IOException {
        if (a1 instanceof File) {
            writeReport((ReportElement) a0, (File) a1);
        } else {
            write(a0, (OutputStream) a1);
        }
    }
    public static void writeReport(com.ralnoro.report.models.SASReport a0, java.io.OutputStream a1, com.ralnoro.report.models.xml.XMLParseEnvironment a2) {
        write(a0, a1);
    }

    // ----- the tree to and from XML

    /** Writes any element and its parts (CopyUtils copies through it). */
    public static void write(ReportElement root, OutputStream out) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(toElement(doc, root, null, new java.util.IdentityHashMap<>()));
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(doc), new StreamResult(out));
            out.flush();
        } catch (Exception e) {
            throw new IllegalStateException("The report could not be written: " + e.getMessage(), e);
        }
    }

    private static Element toElement(Document doc, ReportElement e, String part, Map<ReportElement, Integer> written) {
        if (written.containsKey(e)) {
            Element same = doc.createElement(SAME);
            same.setAttribute(PART, part);
            same.setAttribute(REF, String.valueOf(written.get(e)));
            return same;
        }
        written.put(e, written.size());
        String tag = e.getClass().getName().substring(PACKAGE.length()).replace('$', '-'); // a nested class: Outer-Inner
        Element x = doc.createElement(tag);
        if (part != null && !part.equals(defaultPart(e.getClass()))) {
            x.setAttribute(PART, part);
        }
        for (Map.Entry<String, String> p : e.propertyMap().entrySet()) {
            x.setAttribute(p.getKey(), p.getValue());
        }
        for (Map.Entry<String, ? extends List<Object>> p : e.partMap().entrySet()) {
            for (Object child : p.getValue()) {
                if (child instanceof ReportElement) {
                    x.appendChild(toElement(doc, (ReportElement) child, p.getKey(), written));
                } else if (child != null) {
                    Element v = doc.createElement(VALUE);
                    v.setAttribute(PART, p.getKey());
                    v.setTextContent(String.valueOf(child));
                    x.appendChild(v);
                }
            }
        }
        return x;
    }

    private static ReportElement read(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(in);
            return fromElement(doc.getDocumentElement(), new java.util.ArrayList<>());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Not a report file: " + e.getMessage(), e);
        }
    }

    private static ReportElement fromElement(Element x, List<ReportElement> read) throws ReflectiveOperationException {
        ReportElement e = (ReportElement) Class.forName(PACKAGE + x.getTagName().replace('-', '$')).getDeclaredConstructor().newInstance();
        read.add(e);
        e.partMap().clear(); // the file holds all the parts, also those a new element starts with
        NamedNodeMap attrs = x.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            if (!PART.equals(a.getNodeName())) {
                e.propertyMap().put(a.getNodeName(), a.getNodeValue());
            }
        }
        for (Node n = x.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element c = (Element) n;
                if (VALUE.equals(c.getTagName())) {
                    e.parts(c.getAttribute(PART)).add(c.getTextContent());
                    continue;
                }
                if (SAME.equals(c.getTagName())) {
                    e.parts(c.getAttribute(PART)).add(read.get(Integer.parseInt(c.getAttribute(REF))));
                    continue;
                }
                ReportElement child = fromElement(c, read);
                String part = c.hasAttribute(PART) ? c.getAttribute(PART) : defaultPart(child.getClass());
                e.parts(part).add(child);
            }
        }
        return e;
    }

    /** The name a part of this class is stored under unless it says otherwise: "Body" is "body". */
    private static String defaultPart(Class<?> c) {
        String n = c.getSimpleName();
        return Character.toLowerCase(n.charAt(0)) + n.substring(1);
    }
}
