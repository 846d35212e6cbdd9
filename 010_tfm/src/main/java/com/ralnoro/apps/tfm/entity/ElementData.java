package com.ralnoro.apps.tfm.entity;

/**
 * An element record keyed by recordid alone.
 */
public class ElementData extends Data {

    /**
     * Values are stored as given, nulls included. Only the setters replace null with "".
     */
    public ElementData(int recordid, int structid, int parentid, String name, String analysis, String start, String finish, String readwrit) {
        this.recordid = recordid;
        this.structid = structid;
        this.parentid = parentid;
        this.name = name;
        this.analysis = analysis;
        this.start = start;
        this.finish = finish;
        this.readwrit = readwrit;
        // The key is a separate Integer, so a later setID does not change it.
        setPrimaryKey(new Integer(recordid));
    }

    /**
     * @return Returns the analysis.
     */
    public String getAnalysis() {
        return analysis;
    }

    /**
     * @return Returns the finish.
     */
    public String getFinish() {
        return finish;
    }
    public int recordid;

    public int structid;

    public int parentid;

    public String name;

    public String analysis;

    public String start;

    public String finish;

    public String readwrit;

    /**
     * @return ID number
     */
    public int getID() {
        return recordid;
    }

    /**
     * @return name of element
     */
    public String getName() {
        return name;
    }

    /**
     * @return Returns the parentid.
     */
    public int getProcessID() {
        // The process id is the value stored in parentid.
        return parentid;
    }

    /**
     * @return Returns the readwrit.
     */
    public String getReadOrWrite() {
        return readwrit;
    }

    /**
     * @return Returns the start.
     */
    public String getStart() {
        return start;
    }

    /**
     * @return Returns the structid.
     */
    public int getStructureID() {
        return structid;
    }

    /**
     * @param analysis The analysis to set.
     */
    public void setAnalysis(String analysis) {
        // Null becomes "", so after a setter this getter never returns null.
        this.analysis = (analysis != null ? analysis : "");
    }

    /**
     * @param finish The finish to set.
     */
    public void setFinish(String finish) {
        this.finish = (finish != null ? finish : "");
    }

    /**
     * @param id The recordid to set.
     */
    public void setID(int id) {
        this.recordid = id;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = (name != null ? name : "");
    }

    /**
     * @param id The parentid to set.
     */
    public void setProcessID(int id) {
        this.parentid = id;
    }

    /**
     * @param readwrit The readwrit to set.
     */
    public void setReadOrWrite(String readwrit) {
        this.readwrit = (readwrit != null ? readwrit : "");
    }

    /**
     * @param start The start to set.
     */
    public void setStart(String start) {
        this.start = (start != null ? start : "");
    }

    /**
     * @param id The structid to set.
     */
    public void setStructureID(int id) {
        this.structid = id;
    }

    /* (non-Javadoc)
         * @see com.ralnoro.apps.tfm.entity.Data#toString()
         */
    public String toString() {
        return new StringBuffer("ElementData (recordid=").append(recordid).append(",structid=").append(structid).append(",parentid=").append(parentid).append(",name=").append(name).append(",analysis=").append(analysis)
                .append(",start=").append(start).append(",finish=").append(finish).append(",readwrit=").append(readwrit).append(")").toString();
    }

}
