/*
 * Reuses all of PrefHome's preference handling for user preferences, and changes only the source:
 * the connection and table names come from the uprefs access object.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;

import java.sql.Connection;
import java.sql.SQLException;

public class UprefHome extends PrefHome {
    public UprefHome(TFMContext tfmc) { super(tfmc); }

    @Override public Connection getConnection() throws SQLException {
        return getContext().access().uprefs().getConnection();
    }

    @Override public String tableName(String name) {
        return getContext().access().uprefs().tableName(name);
    }
}
