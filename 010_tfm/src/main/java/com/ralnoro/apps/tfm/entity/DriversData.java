/*
 * Holds one assembled driver: the fields of its driver row plus a version and text gathered from
 * its detail lines by DriversHome.load. The primary key is the record id alone, boxed as an
 * Integer, so two drivers with the same recordid but different structid get equal keys.
 */
package com.ralnoro.apps.tfm.entity;

public class DriversData extends Data {
    public int recordid;

    public String name;

    public String status;

    public String drvtype;

    public String dim;

    public String member;

    public int structid;

    public String descrip;

    /**
     * Taken from the first detail line of this driver's group in DriversHome.load.
     */
    public String version;

    /**
     * The text of every detail line for this driver, joined in the order DriversHome.load walks
     * them.
     */
    public String text;

    public DriversData(int recordid, String name, String status, String drvtype, String dim, String member, int structid, String descrip, String version, String text) {
        this.recordid = recordid;
        this.name = name;
        this.status = status;
        this.drvtype = drvtype;
        this.dim = dim;
        this.member = member;
        this.structid = structid;
        this.descrip = descrip;
        this.version = version;
        this.text = text;
        setPrimaryKey(new Integer(recordid));
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Debug text in which structid is printed after descrip and, like recordid, without
        // quotes.
        return new StringBuffer("DriversData (recordid=").append(recordid).append(",name='").append(name).append("'").append(",status='").append(status).append("'").append(",drvtype='").append(drvtype).append("'")
                .append(",dim='").append(dim).append("'").append(",member='").append(member).append("'").append(",descrip='").append(descrip).append("'").append(",structid=").append(structid).append(",version=")
                .append(version).append(",text=").append(text).append(")").toString();
    }
}
