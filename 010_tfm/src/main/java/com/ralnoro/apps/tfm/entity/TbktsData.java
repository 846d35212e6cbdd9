/*
 * Holds one bucket mapping as three strings. The primary key is formbkt alone, so two entries with
 * the same formbkt share a key even when usernm or tempbkt differ.
 */
package com.ralnoro.apps.tfm.entity;

public class TbktsData extends Data {
    public String formbkt;
    public String usernm;
    public String tempbkt;

    public TbktsData (String formbkt, String usernm, String tempbkt) {
        this.formbkt = formbkt;
        this.usernm = usernm;
        this.tempbkt = tempbkt;
        setPrimaryKey(formbkt);
    }

    /**
     * Prints the fields unquoted, for example TbktsData (formbkt=F1,usernm=u,tempbkt=T1).
     */
    public String toString() {
        return new StringBuffer("TbktsData (formbkt=").append(formbkt)
            .append(",usernm=").append(usernm)
            .append(",tempbkt=").append(tempbkt).append(")").toString();
    }
}
