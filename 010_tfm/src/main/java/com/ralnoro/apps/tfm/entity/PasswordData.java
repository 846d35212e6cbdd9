/*
 * Holds one user's account record as public fields, keyed by userid so a home can find it by that
 * id alone; toString prints every field but masks the password.
 */
package com.ralnoro.apps.tfm.entity;

import java.sql.Timestamp;

public class PasswordData extends Data
   {
   public Timestamp       c_datet;
   public String          email;
   public String          fullname;
   public String          group;
   public Timestamp       l_datet;
   public String          org_desc;
   public String          org_name;
   public String          password;
   public Timestamp       p_datet;
   public String          telno;
   public String          userid;
   /**
    * Arguments follow the field declaration order: three Timestamps and eight Strings, passed by
    * position, so swapped values of the same type would not be caught.
    */
   public PasswordData(Timestamp c_datet, String email, String fullname, String group, Timestamp l_datet, String org_desc, String org_name, String password, Timestamp p_datet, String telno, String userid)
      {
      this.c_datet = c_datet;
      this.email = email;
      this.fullname = fullname;
      this.group = group;
      this.l_datet = l_datet;
      this.org_desc = org_desc;
      this.org_name = org_name;
      this.password = password;
      this.p_datet = p_datet;
      this.telno = telno;
      this.userid = userid;
      // key by userid
      setPrimaryKey(userid);
      }
   public String toString()
      {
      // Password is always printed as four asterisks so logged records never show it; null fields
      // print as "null".
      return new StringBuffer("Password (c_datet=").append(c_datet).append(",email='").append(email).append("'").append(",fullname='").append(fullname).append("'").append(",group='").append(group).append("'").append(",l_datet=").append(l_datet).append(",org_desc='").append(org_desc).append("'").append(",org_name='").append(org_name).append("'").append(",password='").append("****").append("'").append(",p_datet=").append(p_datet).append(",telno='").append(telno).append("'").append(",userid='").append(userid).append("'").append(")").toString();
      }
   }
