/*
 * Wraps an XML file given by path and collects the direct children of its first child node that
 * are named ReposData into a list-backed NodeList.
 */
package com.ralnoro.apps.citationmigration.dataexploration.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MigrationDelegate extends XmlDocumentDelegate
{
    public static final String KEY = "ReposData";

    /**
     * A NodeList backed by a plain list: it holds only the nodes added to it and does not follow
     * later changes to the document.
     */
    private class ReposNodeList implements NodeList
    {
        private final List<Node> nodes = new ArrayList<Node>();
        public ReposNodeList()
        {
            
        }

        public int getLength()
        {
            return nodes.size();
        }

        public Node item(int index)
        {
            return nodes.get(index);
        }

        public void add(Node item)
        {
            nodes.add(item);
        }
    }

    public MigrationDelegate(final String path) throws SAXException, IOException, ParserConfigurationException
    {
        super.setFilePath(path);
    }

    public NodeList getReposNodes()
    {
        final ReposNodeList rval = new ReposNodeList();
        // Only direct children of the first child are scanned; ReposData nodes nested deeper are
        // not collected.
        final NodeList childs = super.getFirstChild().getChildNodes();
        for (int index=0; index<childs.getLength(); index++)
        {
            // The name match is exact and case-sensitive.
            if (KEY.equals(childs.item(index).getNodeName()))
            {
                rval.add(childs.item(index));
            }
        }
        return rval;
    }
}
