package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Comparator;

/**
 * I am a Comparator for a pair of either CitationUrl or FileDescriptionInterface objects.
 *
 * How I sort:
 *  (a) repository root before everything else
 *  (b) "My Folder" subfolders first
 *  (c) "My Folder" contents second
 *  (d) ordinary folders before everything else
 *  (e) then by the optional secondary comparator (FileDescriptionInterface only)
 *  (f) then by name of the path.
 *
 *
 */
public class WRSPathComparator implements Comparator {

    /**
     * Lower codes sort first. The difference of two codes is the primary result, and these values
     * are far too small to overflow.
     */
    private static final int SORT_CODE_SAS_FOLDER = 0;
    private static final int SORT_CODE_MY_FOLDER_FOLDER = 1;
    private static final int SORT_CODE_MY_FOLDER_NONFOLDER = 2;
    private static final int SORT_CODE_ORDINARY_FOLDER = 10;
    private static final int SORT_CODE_OTHER = 11;

    private Comparator _nameDelegate;
    private Comparator _optionalSecondaryFileDescriptionDelegate;

    /**
     * May be null; then no url gets the My Folder codes.
     */
    private CitationUrl _myFolderUrl;

    //=======================================================================

    public WRSPathComparator(SessionScopeManager sm) {
        // Name order follows the session locale's string comparator, with no secondary comparator.
        this(sm.getPathHelper().getMyFolder(), L10N.getL10N(sm).getStringComparator(), null);
    }//WRSPathComparator(SessionScopeManager)

    private WRSPathComparator(CitationUrl myFolderUrl, Comparator nameDelegate, Comparator secondaryFileDescriptionDelegate) {
        _nameDelegate = nameDelegate;
        _myFolderUrl = myFolderUrl;
        _optionalSecondaryFileDescriptionDelegate = secondaryFileDescriptionDelegate;
    }//WRSPathComparator(CitationUrl, Comparator, Comparator)

    /**
     * Returns a new comparator and leaves this one unchanged. The secondary comparator may be
     * null.
     */
    public WRSPathComparator cloneAddingSecondaryFileDescriptionComparator(Comparator secondaryFileDescriptionDelegate) {
        return new WRSPathComparator(_myFolderUrl, _nameDelegate, secondaryFileDescriptionDelegate);
    }//cloneAddingSecondaryFileDescriptionComparator(Comparator)

    /**
     * The name comparator is always the last tie-breaker, so it cannot be null.
     */
    public WRSPathComparator cloneOverridingNameComparator(Comparator nameDelegate) throws IllegalArgumentException {
        if (nameDelegate == null) {
            throw new IllegalArgumentException ("nameComparator must be non-null");
        }//if
        return new WRSPathComparator(_myFolderUrl, nameDelegate, _optionalSecondaryFileDescriptionDelegate);
    }//cloneOverridingNameComparator(Comparator)

    //=======================================================================
    /**
     * @param o1 may be a CitationUrl or FileDescriptionInterface
     *
     * @throws ClassCastException if o1 is neither a CitationUrl nor a FileDescriptionInterface, or o2 is not of the same type
     */
    public int compare(Object o1, Object o2) {
        int result;
        // The type is chosen by o1 alone. An o2 of another type fails in the cast with
        // ClassCastException.
        if (o1 instanceof CitationUrl) {
            result = this.compare ((CitationUrl) o1, (CitationUrl) o2);
        } else if (o1 instanceof FileDescriptionInterface) {
            result = this.compare ((FileDescriptionInterface) o1, (FileDescriptionInterface) o2);
        } else {
            throw new ClassCastException ("CitationUrl or FileDescriptionInterface expected");
        }//if
        return result;
    }//compare(Object, Object)

    //=======================================================================
    public int compare(FileDescriptionInterface lh, FileDescriptionInterface rh) {

        CitationUrl lhsUrl = lh.getUrl();
        CitationUrl rhsUrl = rh.getUrl();
        // For example, a folder under My Folder (1) against an ordinary folder (10) gives -9, so
        // it sorts first.
        int result = getPrimarySortCode(lhsUrl) - getPrimarySortCode(rhsUrl);
        if (result == 0) {

            // The secondary comparator is consulted only when the primary codes tie. The name
            // decides only if it also returns 0.
            if (_optionalSecondaryFileDescriptionDelegate != null) {
                result = _optionalSecondaryFileDescriptionDelegate.compare(lh, rh);
            }//if

            if (result == 0) {
                String s1 = lhsUrl.toUrlStrWOPathUrlType();
                String s2 = rhsUrl.toUrlStrWOPathUrlType();
                result = _nameDelegate.compare (s1, s2);
            }//if
        }//if

        return result;
    }//compare(FileDescriptionInterface, FileDescriptionInterface)

    public int compare(CitationUrl lhsUrl, CitationUrl rhsUrl) {
        int result = getPrimarySortCode(lhsUrl) - getPrimarySortCode(rhsUrl);
        if (result == 0) {
            String s1 = lhsUrl.toUrlStrWOPathUrlType();
            String s2 = rhsUrl.toUrlStrWOPathUrlType();
            result = _nameDelegate.compare (s1, s2);
        }//if
        return result;
    }//compare(CitationUrl, CitationUrl)

    //=======================================================================
    private int getPrimarySortCode (CitationUrl url) {
        int result;

        try {
            // A url with at most one component counts as the repository root.
            if (url.getComponents().length <= 1) {
                result = SORT_CODE_SAS_FOLDER;
            }
            else if (_myFolderUrl != null && url.isDescendentOf(_myFolderUrl)) {
                if (url.isFolder()) {
                    result = SORT_CODE_MY_FOLDER_FOLDER;
                } else {
                    result = SORT_CODE_MY_FOLDER_NONFOLDER;
                }//if-else
            } else if (url.isFolder()) {
                result = SORT_CODE_ORDINARY_FOLDER;
            } else {
                result = SORT_CODE_OTHER; /*anything remaining*/
            }

        } catch (Exception e) {
            // A url that cannot be inspected sorts with the remaining items instead of breaking
            // the sort.
            result = SORT_CODE_OTHER;
        }

        return result;
    }//getPrimarySortCode(CitationUrl)


}//WRSPathComparator
