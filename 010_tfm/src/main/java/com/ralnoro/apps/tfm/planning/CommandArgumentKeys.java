package com.ralnoro.apps.tfm.planning;

/**
 * Describes the keys in TFM Action commands from the client to the TFMServer
 * and the PlanningServer
 */
public interface CommandArgumentKeys {

    /**
     * These values are the literal keys in command arguments. Client and server must use the same
     * text.
     */
    public static final String CLIENT_RESULT = "clientResultKey";
    public static final String GRIDBUCKET_ID = "gridBucketIDKey";

    /**
     * The anchor and end keys come in row/column pairs.
     */
    public static final String ANCHOR_ROW = "anchorRowKey";
    public static final String ANCHOR_COLUMN = "anchorColumnKey";

    public static final String END_ROW = "endRowKey";
    public static final String END_COLUMN = "endColumnKey";
}
