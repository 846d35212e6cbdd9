/*
 * Static helpers that keep a current cell index into one shared Operand, plus a shared Structure,
 * so expression code can read cells, dimension labels and names, preferences and node ranges.
 * SetEnv must run before any operand call, since it stores the operand and seeds the index from
 * its id; SetStructure must run before GetPartialDimArray. ChangeDim replaces the index with the
 * one the operand computes, and GetCellValue reads at that index and then resets it. A start/stop
 * timer formats elapsed milliseconds.
 */
package com.ralnoro.apps.tfm.runtime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class TFMUtil
{
        static long tfmIndex = 0L;
        static com.ralnoro.apps.tfm.matrix.Operand operand=null;
        static com.ralnoro.apps.tfm.Structure structure=null;
        static long startTime;
        static long elapsedTime;
     
		public static void ChangeDim(String dim, int displacement) {
			// The operand derives the new index from the current one, and the result replaces the
			// shared index.
			tfmIndex = operand.changeDim(tfmIndex,dim,displacement);
		}
        
		public static void ChangeDim(String dim, String val) {
			tfmIndex = operand.changeDim(tfmIndex,dim,val);
		}
        
		public static double GetCellValue() {
			double d = operand.getValue(tfmIndex);
			// Resetting to the operand's id means a ChangeDim move affects only the next read.
			tfmIndex = operand.getId();
			return d;
		}

		public static String GetCurrentDimLabel(String dim) {
			String label =  operand.getCurrentDimLabel(tfmIndex,dim);
			return label;
		}
		public static String GetCurrentDimName(String dim) {
			String value =  operand.getCurrentDimName(tfmIndex,dim);

			return value;
		}
		public static long GetCurrentDimValue(String dim) {
			System.out.println("GetCurrentDimValue:  dim = " + dim);	
			return 1L;
		}
		public static long GetDimNameIndex(String dimName1) {
			return 0;
		}
		public static Object GetDimValue(String dim, String val) {
			System.out.println("GetDimValue:  dim = " + dim + " val = " + val);	
			return null;
		}
		public static String[] GetPartialDimArray(String dimName, String dimValue1, String dimValue2) {
			// The dimension name and both bounds are upper-cased before the lookup. Each list
			// element is cast to String while it is copied into the array.
			ArrayList ap = (ArrayList)structure.getNodeIDRange(dimName.toUpperCase(), dimValue1.toUpperCase(), dimValue2.toUpperCase());
			int size = ap.size();
			String[] crr = new String[size]; 
			for (int i = 0; i<size; i++) {
				crr[i] = (String)ap.get(i);
			}
			return crr;
		}
		public static String GetPreference(String preferenceKey) {
			String prefs =  operand.getSpecificPreferenceValue(preferenceKey);
			return prefs;
		}
		public static double Prate(String table, String column) {
			double d = com.ralnoro.apps.tfm.functions.Prate.prate(operand, table, column);
			return d;
		}
		public static long SetEnv(com.ralnoro.apps.tfm.matrix.Operand pOperand) {
			operand = pOperand;
			tfmIndex = operand.getId();
			return tfmIndex;
		}
    	    
		public static void SetStructure(com.ralnoro.apps.tfm.Structure pStructure) {
			structure = pStructure;
		}


	public static String format(long elapsedTime) {
	
		SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss.SSS");
		// With UTC no local offset is added, so 3723004 becomes "01:02:03.004 (3723004ms)". HH
		// wraps, so durations of 24 hours or more lose whole days.
		tf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		String longTimeStr = tf.format(new Date(elapsedTime));
		String shortTimeStr = elapsedTime + "ms";
		return longTimeStr + " (" + shortTimeStr + ")";
	
	}
	public static int getDimNameIndex(String dimName1) {
		return 0;
	}

		static void startTimer() {
			startTime = System.currentTimeMillis();
		}
		
		static String stopTimer() {
			elapsedTime = System.currentTimeMillis() - startTime;
			// Restarting here makes each stopTimer measure from the previous stop.
			startTimer();
			return format(elapsedTime);
		}
}
