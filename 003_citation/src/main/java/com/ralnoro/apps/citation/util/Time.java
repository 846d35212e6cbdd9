package com.ralnoro.apps.citation.util;

/**
 * Timer which starts when instance is created.  Ending the timer fixes the
 * elapsed time.
 * <P>
 * Note: Elapsed time is not precise<BR/>
 * Note: This routine sets a timer when its constructor is called.
 */
public class Time {

    /** 
     * Time can be a description for what is being timed.
     */
    private String _description;
    
    /**
     * Initial start time.
     */
    private long _start;
    
    /**
     * When the timer is ended, the end time is in this member, otherwise 0.
     */
    private long _end;

    /**
     * Create timer with string description and set "start" time.
     * @param descr the description to provide context to the time
     */
    public Time(String descr) {
        _description = descr;
        // Timing begins at construction.
        _start = now();
    } // Time()

    /**
     * Reset the start time.
     */
    public void restart() {
        // An earlier end time is cleared, so the timer runs again until end() is called.
        _start = now();
        _end = 0;
        
        return;
    } // restart()

    /**
     * Close (stop) the timer.
     */
    public void end() {
        _end = now();
    } // end()
    
    /**
     * Return elapsed time in milliseconds.
     *
     * @return elapsed time in milliseconds.
     */
    public long elapsed() {
        // An _end of 0 means the timer has not ended, so elapsed keeps growing until end() is
        // called.
        return ((_end != 0 ? _end : now()) - _start);
    } // elapsed()

    /**
     * Return time and maybe message.
     * @return string in the form of {@code <descr> (<elapsed in mSec>)}
     */
    public String toString() {
        return L10N.getThreadL10N().
            processFormat("wrs.util.time.descInMSec.fmt.txt", _description, 
                          new Long(elapsed()));
    } // toString()

    /**
     * Return time in seconds and maybe message.
     * @return localized string with the elapsed seconds, with the
     * description if {@code showDescription} is true
     */
    public String timeInSec(boolean showDescription) {
        // The cast applies to the milliseconds before dividing, and the division truncates. For
        // example, 1999 ms gives 1 second.
        int sec = (int) elapsed()/1000;
        String buff;
        if (showDescription)
            buff = L10N.getThreadL10N().
                processFormat("wrs.util.time.descInSec.fmt.txt", 
                              _description, new Integer(sec));
        else
            buff = L10N.getThreadL10N().
                processFormat("wrs.util.time.inSec.fmt.txt", new Integer(sec));

        return buff.toString();                    
    } // timeInSec()
    
    /**
     * Return a localized string for a time in minutes and seconds.
     * Minutes are left out when zero, and the description is left out when
     * {@code descr} is empty.
     * 
     * @param descr an optional name for the time
     */
    public static String timeInMinAndSec(L10N l10n, String descr, int timeInSec) {
        // For example, 125 seconds gives min 2 and sec 5. With min 0 (including any negative
        // input), the seconds-only formats are used.
        int min = timeInSec/60;
        int sec = timeInSec%60;
        String retVal;
        
        if (CommonUtils.isEmpty(descr)) {
            if (min > 0) {
                retVal = l10n.
                    processFormat("wrs.util.time.inMinSecNoParen.fmt.txt", 
                                  new Integer(min), new Integer(sec)).toString();
            } else {
                retVal = l10n.
                    processFormat("wrs.util.time.inSecNoParen.fmt.txt",
                                  new Integer(sec)).toString();
            }
        } else {
            if (min > 0) {
                retVal = l10n.
                    processFormat("wrs.util.time.descInMinSecNoParen.fmt.txt",
                                  descr, new Integer(min), new Integer(sec)).
                    toString();
            } else {
                retVal = l10n.
                    processFormat("wrs.util.time.descInSecNoParen.fmt.txt",
                                  descr, new Integer(sec)).toString();
            }
        }
        
        return retVal;
    } // timeInMinAndSec()

    
    /**
     * Get the actual time in milliseconds.
     * 
     * @return current time in milliseconds
     */
    private static long now() {
        // Wall-clock time, so adjustments to the system clock change elapsed values.
        return System.currentTimeMillis();
    } // now()
    
} // class Time
