package com.ralnoro.apps.citation.model.repository.reportinfo;

import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

/**
 * This class is intended to provide "hints" about a small part of a report
 * so that the server can avoid performance-hits
 * related to big information requests when readily available cached information can be used instead.
 * In terms of persistence:
 *
 * <ul>
 * <li>This class represents a small subpart of an overall information document.
 * <li>Piece of top level information derived typically from the report xml.
 * <li>The information is quickly accessible and meant to speed up operations such as browsing
 *   and entering into the report box.
 * <li>Whenever information is requested that is beyond what the hints can supply (for example, a new header),
 *   or if the existing information made possibly obsolete (for example, the report xml has been modified), then all of the hints
 *   are updated.
 * </ul>
 *
 * <p>
 * Section label:  The value presented in the label attribute in the section element in the sas report, or a name based
 * on file type and record number when the label is absent.
 *
 * <p>
 * Map entity key/timestamp:  Key information that identifies the info map a section is based on, and when it was last modified.
 *
 * <p>
 * Stored process timeout also stores a timeout for stored processes; after it has passed, a NO answer for prompts is no
 * longer trusted for sections with stored processes.
 *
 * <p>
 * Has prompts:  Computed for easy future reference (instead of pouring through each xml tag), contains information about whether or not this section
 * has prompts.
 *
 * <p>
 * Has prompts that don't have defaults:  Computed for easy future reference (instead of pouring through each xml tag), contains information about whether or
 * not any of the prompts of this section are required (cannot be null or undefined)
 *
 */
public class SectionHints
{
   /**
    * Creates a section data object that knows about nothing (except that it is fair to say that Confidence is UNKNOWN).
    */
    public SectionHints() {
        // Name, label and key stay null, and the map timestamp and stored process timeout stay 0.
        _hasPrompts = Confidence.UNKNOWN;
        _hasPromptsWithoutDefaults = Confidence.UNKNOWN;
        _hasStoredProcess = Confidence.UNKNOWN;
    }
    /**
     * The stored process timeout is not set here and stays 0, which counts as already expired.
     */
    public SectionHints(String label, String name, String mapEntityKey, long timestamp, Confidence hasPrompts, Confidence hasPromptsWithoutDefaults, Confidence hasStoredProcess) {
        _label = label;
        _name = name;
        _mapEntityKey = mapEntityKey;
        _mapTimestamp = timestamp;
        _hasPrompts = hasPrompts;
        _hasPromptsWithoutDefaults = hasPromptsWithoutDefaults;
        _hasStoredProcess = hasStoredProcess;
    }
    /** Copy constructor */
    public SectionHints(SectionHints hintsToCopy)
    {
        // The stored process timeout is not copied. A stored NO for a section with a stored
        // process therefore reads as UNKNOWN until setStoredProcessTimeoutMSec is called.
        this._name =  hintsToCopy._name;
        this._label = hintsToCopy._label;
        this._mapEntityKey = hintsToCopy._mapEntityKey;
        this._mapTimestamp = hintsToCopy._mapTimestamp;
        this._hasPrompts = hintsToCopy._hasPrompts;
        this._hasPromptsWithoutDefaults = hintsToCopy._hasPromptsWithoutDefaults;
        this._hasStoredProcess = hintsToCopy._hasStoredProcess;
    }

    public void setName(String name) {
        _name = name;
    }
    public String getName() {
        return CommonUtils.nonNull(_name);
    }

    public String getLabel() {
        return CommonUtils.nonNull(_label);
    }

    public void setLabel(String label) {
        this._label = label;
    }

    /** Sets the id of the map entity, used to determine in the modified data alone whether a new rom could be available. */
    public void setMapEntityKey(String id) {
       this._mapEntityKey = id;
    }

    /** the map entity key */
    public String getMapEntityKey() {
        return CommonUtils.nonNull(_mapEntityKey);
    }

    /** Sets the timestamps stored for the info map, the key info that shows whether a section as stored in an info map is deemed "up to date".*/
    public void setMapTimestamp(long timestamp) {
        this._mapTimestamp = timestamp;
    }

    /** reads in the info map timestamp in xml form */
    void setMapTimestamp(String value) throws NumberFormatException {
        // Non-numeric text throws NumberFormatException; parseNow catches it and rejects the whole
        // hints object.
        setMapTimestamp(Long.parseLong(value));
    }

    /** the timestamp for the info map */
    public long getMapTimestamp() {
        return _mapTimestamp;
    }

 /**
     * Computes whether there are any prompts (means if the section has a source rom that
     * has a prompt model that is populated.)
     *
     * <p>Depending on the record's answer and whether there are any
     * NOs, UNKNOWNs or YEs in the collection, this function will return NO, UNKNOWN or YES.
     *
     * A stored NO is turned into UNKNOWN if the section's stored process timed out or
     * its info map might have changed.
     */
     public Confidence getHasPrompts(SessionScopeManager smgr) {
        Confidence localHasPrompts = _hasPrompts; // default to current internal setting
        // Only a stored NO is reconsidered; YES and UNKNOWN are returned as stored.
        if (localHasPrompts.equals(Confidence.NO))
        {
            // we might have optimistically gone ahead and assumed a NO when possibly we should have been unknown (for example if there are expired stored process sections to be filled in in the future from a rendering)
            Confidence hasStoredProcessData = getHasStoredProcess();
            // The timeout is an absolute time in ms since the epoch. A value of 0 means it has
            // always passed.
            if (hasStoredProcessData.equals(Confidence.YES) && _storedProcessTimeoutMsec < CommonUtils.now())
            {
                // current time > timeout time; time mark has been exceeded.
                localHasPrompts = Confidence.UNKNOWN;
            }
            // Checked only while the answer is still NO, so the info map lookup is skipped once
            // the answer is already UNKNOWN.
            if (localHasPrompts.equals(Confidence.NO) && infoMapMightHaveChanged(smgr))
            {
                localHasPrompts = Confidence.UNKNOWN;
            }
        }
        return localHasPrompts;
     }

     /**
      * Sets the has prompts, noting that the logic of the report hints objects will interpret a getHasPrompts() return value with an UNKNOWN
      * categorization as "try to obtain a frsh prompts from the source rom".
      *
      * Sometimes fully automated behavior might end up setting an UNKNOWN due to an error condition.
      */
     public void setHasPrompts(Confidence hasPrompts)
     {
         this._hasPrompts = hasPrompts;
     }

     private boolean infoMapMightHaveChanged(SessionScopeManager smgr)
     {
         String mapKey = getMapEntityKey();
         // A section with no info map key is never considered changed.
         if (CommonUtils.isEmpty(mapKey))
         {
             // No map entity key
             return false;
         }
         // See if the entity has somehow been modified since we last obtained data about the section it points to
         boolean infoMapHasChanged = true;
         // see if the timestamps differ
         if (infoMapHasChanged)
         {
             long oldTimestamp = getMapTimestamp();
             long currentTimestamp = determineCurrentMapTimestamp(smgr);
             // A current timestamp of 0 (not cached and not found, or no smgr) counts as changed.
             // Example: stored 1000 and current 1500 means changed; stored 1000 and current 1000
             // means unchanged.
             infoMapHasChanged = (currentTimestamp == 0 || oldTimestamp < currentTimestamp);

         }
         return infoMapHasChanged;
     }

     private long determineCurrentMapTimestamp(SessionScopeManager smgr) {
         Time t = new Time("DEBUG: Time to browse fetch info map data");
         long currentTimestamp;
         String mapEntityKey = getMapEntityKey();
         // The cache is tried first; 0 means it has no entry.
         currentTimestamp = InfoMapTimestampCache.instance().getTimestamp(mapEntityKey);
         // Without smgr there is no metadata lookup and the result stays 0. toString and equals
         // pass null, so with an uncached key a stored NO reads as UNKNOWN there.
         if (currentTimestamp==0 && smgr!=null)
         {
             BrowseMetadataInterface mdata = BrowseMetadataHelper.getSingleEntry(mapEntityKey,smgr);
             if (mdata!=null)
             {
                 currentTimestamp = mdata.getModifyDate();
                 // The date is cached so later checks within the cache age skip the metadata
                 // lookup.
                 InfoMapTimestampCache.instance().putTimestamp(mapEntityKey, currentTimestamp);
             }
         }
         Log log = null;
         if (smgr!=null)
         {
             log = smgr.getLog(this);
             log.log(Log.INFO,t);
         }
        return currentTimestamp;
     }
     /**
      * Sets the "has prompts" value from a serialized, xml or string form.
      *
      * @exception NumberFormatException, IllegalArgumentException See Confidence.fromXmlCode for more details.
      */
     void setHasPrompts(String xmlCode) throws NumberFormatException, IllegalArgumentException
     {
         setHasPrompts(Confidence.fromXmlCode(xmlCode));
     }

     /**
      * Computes whether there are any prompts without defaults.  If the section is known to have
      * no prompts, the answer is NO; otherwise the stored value is returned.
      */
     public Confidence getHasPromptsWithoutDefaults(SessionScopeManager smgr) {
        Confidence localHasPromptsWithoutDefaults;
        // Uses the adjusted getHasPrompts, so a NO that turned into UNKNOWN falls back to the
        // stored value.
        if (getHasPrompts(smgr).equals(Confidence.NO)) {
            localHasPromptsWithoutDefaults = Confidence.NO;
        } else {
            localHasPromptsWithoutDefaults = _hasPromptsWithoutDefaults;
        }
        return localHasPromptsWithoutDefaults;
     }

     /**
      * Sets the has prompts without defaults value in memory.
      */
     public void setHasPromptsWithoutDefaults(Confidence hasDefaults) {
         _hasPromptsWithoutDefaults = hasDefaults;
     }

     /**
      * Sets the has prompts without defaults value from a serialized, xml or string form.
      *
      * @exception NumberFormatException, IllegalArgumentException See Confidence.fromXmlCode for more details.
      */
     void setHasPromptsWithoutDefaults(String xmlCode) throws NumberFormatException, IllegalArgumentException
     {
         setHasPromptsWithoutDefaults(Confidence.fromXmlCode(xmlCode));
     }

     /** Sets the has stored process data value, in an in memory-only format. */
     public void setHasStoredProcess(Confidence hasStoredProcess) {
         _hasStoredProcess = hasStoredProcess;
     }

     /**
      * Sets the has stored process data value from a serialized, xml or string form.
      *
      * @exception NumberFormatException, IllegalArgumentException See Confidence.fromXmlCode for more details.
      */
     void setHasStoredProcess(String xmlCode) throws NumberFormatException, IllegalArgumentException
     {
         setHasStoredProcess(Confidence.fromXmlCode(xmlCode));
     }

     /** Returns an enum object stating whether any stored process data was found in this section
*/
    public Confidence getHasStoredProcess() {
         return _hasStoredProcess;
     }

    /**
     * Returns the local context of this section in WRS as a string.
     */
    public String toString() {
        SessionScopeManager smgr = null;
        StringBuffer buff = new StringBuffer(100);
        // A null smgr means no metadata is fetched while building the string.
        buff.append("Section label(").append(getLabel()).append("), name (").append(getName()).append("), hasPrompts (").append(getHasPrompts(smgr)).append("), hasPromptsWODefaults (").append(getHasPromptsWithoutDefaults(smgr)).append("), hasStoredProcess(").append(getHasStoredProcess()).append("), mapEntityKey(").append(getMapEntityKey()).append(")");
        return buff.toString();
    }

   /**
    * Hashcode -- includes the map entity key and the name
    */
    public int hashCode() {
        // Uses only the key and name, which equals also compares, so equal objects get equal
        // hashes.
        int code = 123;
        if (_mapEntityKey != null)
        {
            code += _mapEntityKey.hashCode();
        }
        if (_name != null)
        {
            code += _name.hashCode() << 1;
        }

        return code;
    }

    public boolean equals(Object obj) {
        if (obj==this)
        {
            return true;
        }
        if (!(obj instanceof SectionHints))
        {
            return false;
        }
        SectionHints other = (SectionHints)obj;
        // Label, map timestamp and stored process timeout are not compared.
        SessionScopeManager smgr = null;    // should not need smgr to do data comparison if we know that all of our objects are up to date
        return CommonUtils.equalsConsiderNull(getMapEntityKey(), other.getMapEntityKey())
            && CommonUtils.equalsConsiderNull(getName(), other.getName())
            && CommonUtils.equalsConsiderNull(getHasPrompts(smgr), other.getHasPrompts(smgr))
            && CommonUtils.equalsConsiderNull(getHasPromptsWithoutDefaults(smgr), other.getHasPromptsWithoutDefaults(smgr))
            && CommonUtils.equalsConsiderNull(getHasStoredProcess(), other.getHasStoredProcess());
    }

    /** data elements */
    private String _name;
    private String _label;
    private String _mapEntityKey;
    private long _mapTimestamp;
    /** initialized as UNKNOWN*/
    private Confidence _hasPrompts;
    private Confidence _hasPromptsWithoutDefaults;
    private Confidence _hasStoredProcess;
    private long _storedProcessTimeoutMsec;


    /**
     * Takes an absolute time in ms since the epoch, not a duration.
     */
    public void setStoredProcessTimeoutMSec(long timeoutMSecSinceEpoch)
    {
        this._storedProcessTimeoutMsec = timeoutMSecSinceEpoch;
    }
}
