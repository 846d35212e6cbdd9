/*
 * Maps a bucket to its abbreviation, with the bucket as the primary key.
 */
package com.ralnoro.apps.tfm.entity;

public class RateData extends Data {
  public String  bucket;
  public String  abbrev;

  public RateData(String aBucket,String aAbbrev) {
    bucket = aBucket;
    abbrev = aAbbrev;
    // The bucket is the key.
    setPrimaryKey(aBucket);
  }
  public String toString() {
    return  new StringBuffer("RateData (bucket=").append(bucket)
            .append(",abbrev=").append(abbrev)
            .append(")").toString();
  }

}
