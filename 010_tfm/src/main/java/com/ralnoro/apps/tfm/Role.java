/*
 * Holds the type, value, mnemonic, description and category of a role as plain strings.
 */
package com.ralnoro.apps.tfm;

public class Role{
    protected String type;
    protected String value;
    protected String mnemonic;
    protected String description;
    protected String category;

    /** Accessor methods */
    public String getCategory(){return category;}
    public String getDescription(){return description;}
    public String getMnemonic(){return mnemonic;}
    public String getType(){return type;}
    public String getValue(){return value;}

    /** Mutator methods */
    public void setCategory(String category){
        // Each setter stores an empty string in place of null, so a field read after it has been
        // set is never null; a field never set still reads as null.
        this.category = (category == null) ? "" : category;
    }
    public void setDescription(String description){
        this.description = (description == null) ? "" : description;
    }
    public void setMnemonic(String mnemonic){
        this.mnemonic = (mnemonic == null) ? "" : mnemonic;
    }
    public void setType(String type){
        this.type = (type == null) ? "" : type;
    }
    public void setValue(String value){
        this.value = (value == null) ? "" : value;
    }

}
