/*
 * Holds one row of a burst dry run: its by-group values plus email and channel recipient strings,
 * each trimmed on entry. Code in the same package fills it through package-private setters, and
 * readers use the public getters. toString renders the row, omitting empty recipient lines, and
 * generateSample builds fake rows for tests.
 */
package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Represent the results of a sample burst so they can be rendered.
 * 
 */
public class BurstTestResult {
    /**
     * Keeps insertion order and allows duplicates, while nulls are dropped by addByGroup. The
     * getter returns this list itself, so callers see and can change it.
     */
    private List _byGroupValues = new ArrayList(2); // List<String>
    private String _email;
    private String _channels;

    BurstTestResult() {
    }

    public List getByGroupValues() { // List<String>
        return _byGroupValues;
    } 
    void addByGroup(String v) {
        if (v != null) {
            v = v.trim();
            _byGroupValues.add(v);
        }
    }

    public String getEmail() {
        return _email;
    }
    
    void setEmail(String s) {
        if (s != null) {
            s = s.trim();
        }
        _email = s;
    }

    public String getChannels() {
        return _channels;
    }

    void setChannels(String s) {
        if (s != null) {
            s = s.trim();
        }
        _channels = s;
    }
    
    /**
     * Only the email and channel strings count, judged by CommonUtils.isNotEmpty; by-group values
     * alone never make this true.
     */
    public boolean containsAtLeastOneRecipient() {
        return CommonUtils.isNotEmpty(_email) || CommonUtils.isNotEmpty(_channels); 
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer(100);
        buf.append("ByGroup(s): ").append(_byGroupValues).append("\n");
        if (CommonUtils.isNotEmpty(_email)) {
            buf.append("email: ").append(_email).append("\n");
        }
        if (CommonUtils.isNotEmpty(_channels)) {
            buf.append("Channel(s): ").append(_channels).append("\n");
        }
        return buf.toString();
    }
    
    // for testing
    public static BurstTestResult[] generateSample(int cntResults, int cntByGroups) {
        BurstTestResult[] results = new BurstTestResult[cntResults];
        for (int i=0; i<cntResults; i++) {
            BurstTestResult br = new BurstTestResult();
            for (int bg=0; bg<cntByGroups; bg++) {
                br.addByGroup("By group_" + bg + " # " + i); // unique in each location
            }
            
            // Row 0 gets both recipients, row 1 neither, row 2 only email, row 3 only channels,
            // row 4 only channels and row 5 only email. Row 1 thus exercises the no-recipient
            // case.
            boolean hasEmail = (i%3 != 1);
            if (hasEmail) {
                br.setEmail("fakeemail@mail.example; fakeemail2");
            }
            
            boolean hasChannels = ((i%2) == 0);
            if (hasChannels) {
                br.setChannels("channel1; channel2");
            }
            
            results[i] = br;
        }
        return results;
    }
}
