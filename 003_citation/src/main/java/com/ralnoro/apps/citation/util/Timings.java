/*
 * Accumulates wall-clock timings for a fixed set of named steps, indexed by position in the
 * descriptions array. begin stamps a start time, end adds the elapsed msec and counts a
 * completion, and add merges another instance's totals. toString prints each step's count and
 * average.
 */
package com.ralnoro.apps.citation.util;

public class Timings
{
    private int     _numTimings;
    private String[] _descriptions;
    private int[]    _numCompletions;
    private long[]   _startTimes;
    private long[]   _elapsedTimes;
    
    public Timings(String[] descriptions)
    {
        _numTimings = descriptions.length;
        _descriptions = descriptions;
        
        _numCompletions = new int[_numTimings];
        _startTimes = new long[_numTimings];
        _elapsedTimes = new long[_numTimings];
    }
    
    
    public static long now()
    {
        return System.currentTimeMillis();
    }
    
    
    /**
     * Overwrites any earlier start for the index, so only the last begin before end counts.
     */
    public void begin(int which)
    {
        _startTimes[which] = now();
    }
    
    
    public long end(int which)
    {
        long delta = now() - _startTimes[which];
        
        _elapsedTimes[which] += delta;
        ++_numCompletions[which];
        
        return delta;
    }
        
    
    public long getElapsed(int which)
    {
        return _elapsedTimes[which];
    }
    
    
    /**
     * Loops over this instance's count, so other needs at least as many entries. Its start times
     * are not merged.
     */
    public void add(Timings other)
    {
        for (int i=0; i<_numTimings; i++) {
            _numCompletions[i] += other._numCompletions[i];
            _elapsedTimes[i] += other._elapsedTimes[i];
        }
    }
    
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        for (int i=0; i<_numTimings; i++) {
            sb.append(_descriptions[i]).append('\t')
                .append(_numCompletions[i]).append(" completion(s), ");
                
            if (_numCompletions[i] > 0) {
                // The average is total msec divided by completions in integer arithmetic, so 10
                // msec over 3 completions gives 3.
                sb.append(CommonUtils.msecToStr(_elapsedTimes[i] / _numCompletions[i]))
                    .append(" average.");
            } else {
                sb.append(" -none-");
            }
            sb.append("\n");
        }
        
        return sb.toString();
    }
}
