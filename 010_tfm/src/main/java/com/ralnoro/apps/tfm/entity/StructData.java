/*
 * Holds one structure row of eighteen fields. Fifteen of them are strings, and level, nmapped and
 * sign are ints. The constructor takes them in the same order that StructHome reads the result-set
 * columns, then calls setReadOrderPrimaryKey, so no field acts as the key. toString prints every
 * field without quotes.
 */
package com.ralnoro.apps.tfm.entity;

public class StructData extends Data {
    public String accttype;
    public String calctype;
    public String catfrml;
    public String cdi;
    public String date;
    public String descr;
    public String dispsign;
    public String funcurr;
    /**
     * This and the other int fields are filled by ResultSet.getInt, so a SQL NULL in the row
     * arrives here as 0.
     */
    public int level;
    public String mapto;
    public int nmapped;
    public String node_id;
    public String retire;
    public String shrtdesc;
    public int sign;
    public String start;
    public String type;
    public String userid;
    public StructData(String accttype, String calctype, String catfrml,
        String cdi, String date, String descr, String dispsign,
        String funcurr, int level, String mapto, int nmapped,
        String node_id, String retire, String shrtdesc, int sign,
        String start, String type, String userid) {
        this.accttype = accttype;
        this.calctype = calctype;
        this.catfrml = catfrml;
        this.cdi = cdi;
        this.date = date;
        this.descr = descr;
        this.dispsign = dispsign;
        this.funcurr = funcurr;
        this.level = level;
        this.mapto = mapto;
        this.nmapped = nmapped;
        this.node_id = node_id;
        this.retire = retire;
        this.shrtdesc = shrtdesc;
        this.sign = sign;
        this.start = start;
        this.type = type;
        this.userid = userid;
        // The key comes from read order rather than from node_id or any other field.
        setReadOrderPrimaryKey();
    }

    public String toString() {
        // Values are printed bare, for example StructData (accttype=A,...,level=3,...,userid=u1).
        // A null string appears as null.
        return new StringBuffer("StructData (accttype=")
            .append(accttype).append(",calctype=").append(calctype)
            .append(",catfrml=").append(catfrml).append(",cdi=")
            .append(cdi).append(",date=").append(date)
            .append(",descr=").append(descr)
            .append(",dispsign=").append(dispsign)
            .append(",funcurr=").append(funcurr)
            .append(",level=").append(level).append(",mapto=")
            .append(mapto).append(",nmapped=").append(nmapped)
            .append(",node_id=").append(node_id)
            .append(",retire=").append(retire).append(",shrtdesc=")
            .append(shrtdesc).append(",sign=").append(sign)
            .append(",start=").append(start)
            .append(",type=").append(type)
            .append(",userid=").append(userid).append(")")
            .toString();
     }
}
