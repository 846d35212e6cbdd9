/*
 * Defines the five completion states as fixed names, position indices and localized labels.
 * getCompletionList builds a new array on each call, and its entries line up with
 * COMPLETION_LIST_MODEL.
 */
package com.ralnoro.apps.tfm.planning;

import com.ralnoro.apps.tfm.util.LR;

import java.util.Locale;

public final class CompletionState
{
    public static final String ALL_STATES = "All";
    public static final String OVERDUE = "Overdue";
    public static final String NEAR_DEADLINE = "Near Deadline";
    public static final String WORKING = "Working";
    public static final String DONE = "Done";

    public static String[] getCompletionList(Locale locale) {
        String[] statusList = new String[] {
            LR.getCommonString("CompletionState.All.txt", locale),
            LR.getCommonString("CompletionState.Overdue.txt", locale),
            LR.getCommonString("CompletionState.Near.Deadline.txt", locale),
            LR.getCommonString("CompletionState.Working.txt", locale),
            LR.getCommonString("CompletionState.Done.txt", locale)
        };
        return statusList;
    }

    public static final String[] COMPLETION_LIST_MODEL = {
        ALL_STATES,
        OVERDUE,
        NEAR_DEADLINE,
        WORKING,
        DONE
    };

    /**
     * Each value is the position of the matching state in both arrays; STATE_WORKING is 3, the
     * index of WORKING.
     */
    public static final int STATE_ALL_STATES = 0;
    public static final int STATE_OVERDUE = 1;
    public static final int STATE_NEAR_DEADLINE = 2;
    public static final int STATE_WORKING = 3;
    public static final int STATE_DONE = 4;
}
