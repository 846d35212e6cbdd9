/*
 * Carries one rolesdef row as seven public string fields that the home reads and writes directly.
 * The constructor assigns them in the same order as the result-set columns, then calls
 * setReadOrderPrimaryKey instead of deriving a key from any field.
 */
package com.ralnoro.apps.tfm.entity;

public class RolesdefData extends Data {
    public String type;
    public String desc;
    public String d_desc;
    public String r_type;
    public String values;
    public String mnemonic;
    public String category;

    public RolesdefData (String type, String desc, String d_desc, 
        String r_type, String values, String mnemonic, String category) {
        this.type = type;
        this.desc = desc;
        this.d_desc = d_desc;
        this.r_type = r_type;
        this.values = values;
        this.mnemonic = mnemonic;
        this.category = category;
        setReadOrderPrimaryKey();
    }

    /**
     * Each value is wrapped in single quotes, for example Rolesdef
     * (type='A',desc='x',...,category='c'), and a null field appears as null.
     */
    public String toString() {
        return new StringBuffer("Rolesdef (type='").append(type)
            .append("'").append(",desc='").append(desc).append("'")
            .append(",d_desc='").append(d_desc).append("'")
            .append(",r_type='").append(r_type).append("'")
            .append(",values='").append(values).append("'")
            .append(",mnemonic='").append(mnemonic).append("'")
            .append(",category='").append(category).append("'")
            .append(")").toString();
    }
}
