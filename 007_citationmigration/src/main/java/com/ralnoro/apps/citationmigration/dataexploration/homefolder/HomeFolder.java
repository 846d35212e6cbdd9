/*
 * A fixed record of one matched home folder with its person name, identifier, path URL and
 * repository name. Instances order by path URL alone.
 */
package com.ralnoro.apps.citationmigration.dataexploration.homefolder;

public class HomeFolder implements Comparable<HomeFolder> {
    public final String PersonName;
    public final String PathUrl;
    public final String PersonIdentifier;
    public final String ReposName;

    /**
     * Arguments come as person name, identifier, URL and repository, an order that differs from
     * the field declarations, so callers must pass them in this order.
     */
    public HomeFolder(
            final String personName,
            final String personIdentifier,
            final String pathUrl,
            final String reposName) {
        PathUrl = pathUrl;
        PersonName = personName;
        PersonIdentifier = personIdentifier;
        ReposName = reposName;
    }

    @Override
    public int compareTo(final HomeFolder o) {
        // This is a case-sensitive String comparison, so two folders with equal URLs compare as 0
        // even if their other fields differ.
        return this.PathUrl.compareTo(o.PathUrl);
    }

    @Override
    public String toString() {
        final StringBuffer rval = new StringBuffer(50);
        rval.append("), url(").append(PathUrl); //$NON-NLS-1$
        rval.append("), name(").append(PersonName); //$NON-NLS-1$
        rval.append("), identifier(").append(PersonIdentifier); //$NON-NLS-1$
        rval.append("), repos(").append(ReposName); //$NON-NLS-1$
        rval.append(")"); //$NON-NLS-1$
        return rval.toString();
    }
}
