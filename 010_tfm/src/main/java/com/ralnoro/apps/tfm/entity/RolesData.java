/*
 * Holds one role entry made of type, value, mnemonic, description and category. Its key comes from
 * the order in which records are read, not from any field.
 */
package com.ralnoro.apps.tfm.entity;

public class RolesData extends Data {
  public String  category;
  public String  descr;
  public String  mnemonic;
  public String  rtype;
  public String  rvalue;

  public RolesData(String aRtype,String aRvalue,String aMnemonic,String aDescr,String aCategory) {
    rtype    = aRtype;
    rvalue   = aRvalue;
    mnemonic = aMnemonic;
    descr    = aDescr;
    category = aCategory;
    // No field is used as the key, so records with identical fields still get separate keys.
    setReadOrderPrimaryKey();
  }
  public String toString() {
    return  new StringBuffer("RolesData (rtype=").append(rtype)
            .append(",rvalue=").append(rvalue)
            .append(",mnemonic=").append(mnemonic)
            .append(",descr=").append(descr)
            .append(",category=").append(category)
            .append(")").toString();
  }

}
