package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// derives the bucket, cardinality and note names used for each form
public class Namer
   {
   /**
    * Both homes are static and start null, so initialize must run before any other method here.
    */
   private static BucketHome bucketHome;
   private static FormHome   formHome;
   /**
    * return an ArrayList of ArrayLists
    * with each of the inner ArrayLists containing (in order) formid, bucketid,
    * bucket name, cardinality name ("X" prefix) and note name ("N" prefix).
    */
   public static List allFormsAndBuckets()
      {
      // The outer list holds one inner list per form, in the form home's iteration order.
      ArrayList outer = new ArrayList();
      Iterator iter = formHome.iterator();
      while(iter.hasNext())
         {
         FormData formData = (FormData)iter.next();
         // formid
         int formid = formData.getID();
         Integer formidInt = new Integer(formid);
         // bucketid
         int bucketid = formData.getBucketID();
         Integer bucketidInt = new Integer(bucketid);
         // bucket name
         BucketData bucketData = (BucketData)bucketHome.findByPrimaryKey(bucketidInt);
         String bucketName = bucketData.name;
         ArrayList inner = new ArrayList();
         outer.add(inner);
         inner.add(formidInt);
         inner.add(bucketidInt);
         inner.add(bucketName);
         // Cardinality and note names swap the first character of the bucket name, e.g. bucket
         // "B123" gives "X123" and "N123"; an empty bucket name would make substring(1) throw.
         inner.add(new StringBuffer("X").append(bucketName.substring(1)).toString());
         inner.add(new StringBuffer("N").append(bucketName.substring(1)).toString());
         }
      return outer;
      }
   /**
    * find the bucket name given the formid
    */
   public static String bucketName(int formid)
      {
      Object formKey = new Integer(formid);
      FormData formData = (FormData)formHome.findByPrimaryKey(formKey);
      Object bucketKey = new Integer(formData.getBucketID());
      BucketData bucketData = (BucketData)bucketHome.findByPrimaryKey(bucketKey);
      return bucketData.name;
      }
   /**
    * return the relevant cardinality name for this formid 
    */
   public static String cardinalityName(int formid)
      {
      return new StringBuffer("X").append(bucketName(formid).substring(1)).toString();
      }
   /**
    * Cached on first use, so each home class is looked up by name only once.
    */
   static Class bucketHomeClass;
   static Class formHomeClass;
   static Class loadClass(String className)
      {
      try
         {
         return Class.forName(className);
         }
      catch (ClassNotFoundException e)
         {
         // A missing entity class is rethrown as an Error, so callers catching Exception will not
         // see it.
         throw new NoClassDefFoundError(e.getMessage());
         }
      }
   /**
    * look up the bucket and form homes from the context
    */
   public static void initialize(TFMContext context)
      {
      bucketHome = (BucketHome)context.entity().getHome((bucketHomeClass != null) ? bucketHomeClass : (bucketHomeClass = loadClass("com.ralnoro.apps.tfm.entity.BucketHome")),"BUCKET");
      formHome = (FormHome)context.entity().getHome((formHomeClass != null) ? formHomeClass : (formHomeClass = loadClass("com.ralnoro.apps.tfm.entity.FormHome")),"FORM");
      }
   /**
    * return the relevant note name for this formid 
    */
   public static String noteName(int formid)
      {
      return new StringBuffer("N").append(bucketName(formid).substring(1)).toString();
      }
   }
