// Stand-in for the maker's toolkit type com.ralnoro.atk.model.AtkTableProxy: a table loaded in pages from an SQL
// query. Nothing in this product makes one; only the members its callers use.
package com.ralnoro.atk.model;

import com.ralnoro.atk.AtkException;

public interface AtkTableProxy extends AtkTable {
    void setMaxRows(int maxRows);
    void load() throws AtkException;
    int getTotalRows();
    void setSQL(String sql);
}
