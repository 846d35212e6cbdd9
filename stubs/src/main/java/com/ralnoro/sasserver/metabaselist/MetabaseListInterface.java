// Stand-in for the maker's platform interface
// com.ralnoro.sasserver.metabaselist.MetabaseListInterface: the data sources an OLAP server
// offers: its databases (by metabase) and its applications.
package com.ralnoro.sasserver.metabaselist;

import com.ralnoro.ModelInterface;
import com.ralnoro.collection.hlist.HListInterface;

import java.io.IOException;

public interface MetabaseListInterface extends ModelInterface
{
    /** One item per database: name "metabase,database", value its label. */
    HListInterface getDatabases() throws IOException;

    /**
     * One sublist per application of the metabase (null: all) whose type is in the filter
     * (null: any); each holds CATLOC, NAME, DESC, TYPE, METABASE and DATABASE.
     */
    HListInterface getApplications(String metabase, String[] filter) throws IOException;

    // The members below are those the OLAP viewer builder (part 002) calls; a list that does not
    // serve them fails cleanly.

    /** The details of the MDDB with this description (items METABASE, DATABASE), or null. */
    default HListInterface getDetails(String description)
    {
        throw new UnsupportedOperationException("MDDB details are not served by this list.");
    }

    /** The catalogs holding applications (filter: the catalogs to keep; none: all). */
    default String[] getApplicationCatalogs(String[] filter)
    {
        throw new UnsupportedOperationException("Application catalogs are not served by this list.");
    }

    default String[] getApplicationDescriptions(String catalog, String[] types)
    {
        throw new UnsupportedOperationException("Application catalogs are not served by this list.");
    }

    default String[] getApplicationLocations(String catalog, String[] types)
    {
        throw new UnsupportedOperationException("Application catalogs are not served by this list.");
    }
}
