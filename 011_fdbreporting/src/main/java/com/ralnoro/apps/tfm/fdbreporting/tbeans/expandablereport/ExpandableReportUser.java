package com.ralnoro.apps.tfm.fdbreporting.tbeans.expandablereport;

import java.io.Serializable;

/**
 * The logged-in user of the expandable reports, kept in the session attribute "USER".
 * The user may view the reports numbered startRep to endRep; a userid of " " means nobody is
 * logged in.
 */
public class ExpandableReportUser implements Serializable {

  public String userid;
  public int startRep;
  public int endRep;

  public ExpandableReportUser(String userid, int startRep, int endRep) {
    this.userid = userid;
    this.startRep = startRep;
    this.endRep = endRep;
  }
}
