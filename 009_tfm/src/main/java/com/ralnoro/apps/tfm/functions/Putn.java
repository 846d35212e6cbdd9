/*
 * Formats the number a, boxed as a Double, with the SASFormat for the given format name. An
 * unknown format logs Format.badformat.txt and gives an empty string.
 */
package com.ralnoro.apps.tfm.functions;

import com.ralnoro.text.Message;
import com.ralnoro.text.SASFormat;

import java.text.Format;

import org.apache.log4j.Category;

public class Putn
{
   // character putn(numeric,format)

 /**
  * The RB key.
  */
 public static final String RB_KEY = "Format.";

 static Category cat = Category.getInstance("Format");

   public static String putn(double a, String format)
   {	String ret="";
        SASFormat f = SASFormat.getInstance(format);
	if(f==null)
	{  Message m=new Message(RB.getResources(),"Format.badformat.txt",format);
	   String s=m.toString(); cat.error(s);
	}
	else
	{ ret=((Format)f).format(new Double(a));
	}
	return ret;
   }
}
