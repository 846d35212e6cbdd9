package com.ralnoro.apps.citation.model.repository;

import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Simple directory tree formatter class.
 */
public class Formatter {
    // to support folder tree printing
    public static final int DEFAULT_DEPTH =
        PropertyHelper.getPropertyAsInt(
            "com.ralnoro.apps.citation.model.repository.formatter.depth", 4);
    /**
     * Width caps subfolders and items separately, so a folder can show up to twice this many
     * children.
     */
    public static final int DEFAULT_WIDTH =
        PropertyHelper.getPropertyAsInt(
            "com.ralnoro.apps.citation.model.repository.formatter.width", 3);
    
    /**
     * Print just the folder tree and items in the folder w/ default depth & width
     * @param ps
     * @param folder
     * @param indent
     */
    public static void printFolder(PrintStream ps, FolderInterface folder, String indent) {
        printFolder(ps, folder, indent, DEFAULT_DEPTH, DEFAULT_WIDTH);
    }
    
    /**
     * Print just the folder tree and items in the folder less than given depth
     * set, showing no more than "width" number of subtree nodes.
     * @param ps
     * @param folder
     * @param indent
     * @param depth
     * @param width
     */
    public static void printFolder(PrintStream ps,
                            FolderInterface folder,
                            String indent,
                            int depth,
                            int width) {
        // Depth counts down one per level, so depth 4 prints five levels (4 down to 0). A negative
        // depth prints nothing.
        if (depth < 0) {
            return;
        }
        try {
            ps.println(indent + folder.getName() + "/");
            // The loop body sits in the update clause: each subfolder is printed recursively,
            // indented two more spaces.
            for (Iterator iter = limitSize(folder.getSubfolders(), width).iterator();
                 iter.hasNext();
                 printFolder(ps, (FolderInterface)iter.next(), indent + "  ",
                         depth - 1, width));
            for (Iterator iter = limitSize(folder.getItems(), width).iterator();
                 iter.hasNext();
                 ps.println(indent + "  " + ((MetadataInterface)iter.next()).getPathUrl()));
        } catch (Exception exc) {
            // The trace goes to the same stream, so the tree output can stop partway with an error
            // in its place.
            exc.printStackTrace(ps);
        }
        return;
    }

    /**
     * Utility to shorten list to at most width items.
     * @param list
     * @param width
     */
    public static List limitSize(List list, int width) {
        List result = list;
        // A null list is returned as is. A trimmed result is a subList view backed by the original
        // list.
        if ((null != list) && (list.size() > width)) {
            result = list.subList(0, width);
        }
        return result;
    }

    /**
     * Limit iterator
     * @param iter
     * @param width
     */
    public static Iterator limitSize(Iterator iter, int width) {
        List tmp = new ArrayList();
        // Consumes up to width elements from the source iterator, which stays advanced past them.
        for (int i = 0; (i < width) && (iter.hasNext()); i++) {
            tmp.add(iter.next());
        }
        return tmp.iterator();
    }
}
