package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keys map to themselves; only membership is used.
 */
public class KeyManager implements KeyManagerInterface {
    //registered entity keys mapping entity keys to themselves
    private Map _registeredKeys;

    private Map _getRegisteredKeys() {
        return _registeredKeys;
    }

    private Map _getRegisteredKeysNonNull() {
        if (_registeredKeys == null) {
            _registeredKeys = new HashMap();
        }
        return _registeredKeys;
    }

    public void registerKey(String key) {
        // Registering a key twice has no effect.
        if (!isRegisteredKey(key)) {
            _getRegisteredKeysNonNull().put(key, key);
        }
    }

    public boolean isRegisteredKey(String arg) {
        if (_getRegisteredKeys() == null)
            return false;
        return _getRegisteredKeysNonNull().containsKey(arg);
    }

    /**
     * Returns a candidate but does not register it; the caller must call registerKey. A null
     * entity or a null toString result is treated as "".
     */
    public String newKeyCandidate(Object entity) {
        String s = null;
        //try to get the entity's toString method...
        if (entity != null) {
            s = entity.toString();
        }
        if (s == null) {
            s = "";
        }
        //if not yet registered, use it as is...
        if (!isRegisteredKey(s))
            return s;
        //else, try to increment to something...
        String s2 = s;
        // The first pass re-checks the base string. After that suffixes 1, 2, ... are tried: with
        // "abc" and "abc1" taken, "abc2" is returned.
        for (int i = 0, n = Integer.MAX_VALUE; i < n; i++) {
            if (!isRegisteredKey(s2))
                return s2;
            // i is below Integer.MAX_VALUE here, so i + 1 cannot overflow.
            s2 = s + (i + 1);
        }
        //failsafe: use the current time...
        return s + new Date().getTime();
    }

}
