/*
 * Links a user to an organisation. The key is the composite of userid and org_name, so the same
 * user may appear once for each distinct organisation.
 */
package com.ralnoro.apps.tfm.entity;

public class UserOrgData extends Data {
    public String userid;
    public String org_name;

    public UserOrgData (String userid, String org_name) {
        this.userid = userid;
        this.org_name = org_name;
        // Both fields feed the key, so an entry differing only in org_name gets a separate key.
        setPrimaryKey(new CompositeKey(userid, org_name));
    }

    public String toString() {
        return new StringBuffer("UserOrgData (userid=").append(userid)
         .append(",org_name=").append(org_name).append(")").toString();
    }
}
