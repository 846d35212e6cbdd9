/*
 * Hands out string keys that are unique within this manager, built from an optional block type, an
 * optional prefix and a running counter. Keys registered through addKey or addKeys, and every key
 * it has returned, are skipped.
 */
package com.ralnoro.apps.citation.model.rom2;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * KeyManager provides members with several convenient functions for key management.
 */
public class KeyManager {
    /**
     * Advanced on every candidate tried, not only on keys handed out, so issued numbers can have
     * gaps.
     */
    private int _nextIndex = 0;
    private Set _existKeys = new HashSet();
    public KeyManager() {
    }
    public void addKeys(Collection keys) {
        _existKeys.addAll(keys);
    }
    public void addKey(String key) {
        _existKeys.add(key);
    }
    public String newKey(String blockType, String prefix) {
        String key = null;
        int i = 0;
        // Each loop pass tries the next counter value. After more than ten collisions in a row
        // (the twelfth), the counter jumps ahead by 50 to leave a crowded run.
        while (true) {
            key = candidateKey(blockType, prefix);
            if (!_existKeys.contains(key)) {
                break;
            } else if (i++ > 10) {
                _nextIndex += 50;
                i = 0;
            }
        }
        addKey(key);
        return key;
    }
    /**
     * With blockType "table", prefix "p" and counter 3 this gives "table_p_3". A null part is left
     * out along with its underscore, so two nulls give just "3".
     */
    private String candidateKey(String blockType, String prefix) {
        StringBuffer key = new StringBuffer();
        if (blockType != null) {
            key.append(blockType).append('_');
        }
        if (prefix != null) {
            key.append(prefix).append('_');
        }
        key.append(_nextIndex++);
        return key.toString();
    }
}
