/*
 * Supplies the two fixed expression lists that the compiler's regression mode compiles one by one.
 * The first list, labelled positive, covers arithmetic, bracketed dimension="member" references
 * and colon ranges. It also covers if tests with comparison operators and their ^ negation, $ and
 * # time offsets, to-date, attribute and period functions, % macro calls, table lookups, format
 * functions and Prate calls, and ends with calls on unknown names and a division by zero. The
 * second, labelled negative, mixes syntax errors with unknown dimensions, members and functions.
 */
package com.ralnoro.apps.tfm.compiler;

/**
 * Both arrays are instance fields, so each new RegressionFormula starts from the literal contents.
 * An entry's position is its identity downstream, because Compile uses the index as the id in the
 * generated class name. Inserting or removing an entry therefore renames every later class.
 * Repeated strings, such as the Prate and tablen lines, still compile to distinct classes because
 * their indexes differ.
 */
public class RegressionFormula {
	
	// This is a positive test arrays
	String[] formulaArray = { 
			
			// Test the Compiler
			"2*3*SUM(1,2)-4+5",
			"sum([account=\"611110\"],[account=\"611111\"],[account=\"613110\"])",
			"[account=\"611111\"]",
			"[account=\"611111\" function=\"DEV\" Time=\"JAN2000\"]",
			"if({@time}=\"2000Q2\", 100, 200)",
			"if({time}=\".2000 Quarter 2\", 100, 200)",
			"sum([time=\"$time\"], [time=\"$time+1\"],[time=\"$time+2\"])",
			"sum([time=\"$time\"], [account=\"611111\" function=\"DEV\" time=\"$time+1\"],[time=\"$time+2\"])",
			"sum([time=\"#PREVIOUS YEAR MO + 1\"], [time=\"#PREVIOUS YEAR MO - 1\"], [time=\"#PREVIOUS YEAR MO\"])",
			"[account=\"611111\" time=\"#PREVIOUS YEAR MO + 1\"]+[time=\"#PREVIOUS YEAR MO - 1\" account=\"613110\"] + [account=\"611110\" time=\"#PREVIOUS YEAR MO\"]",
			"sum([Time=\"JAN2000\"]:[Time=\"DEC2000\"])",
			"sum([account=\"611111\" Time=\"JAN2000\" FUNCTION=\"DEV\"]:[account=\"611113\" Time=\"JAN2000\" FUNCTION=\"DEV\"])",
			"sum([account=\"611111\" Time=\"JAN2000\"]:[account=\"611111\" Time=\"DEC2000\"])",
	
			// test the If statement
			"if(\"a\" || \"b\" = \"ab\", 100, 200)",
			"if([ACCOUNT=\"611111\"] > [ACCOUNT=\"611111\"], 200, [ACCOUNT=\"611111\"])",
			"if([ACCOUNT=\"611111\"] < [ACCOUNT=\"611111\"], 200, [ACCOUNT=\"611111\"])",
			"if([ACCOUNT=\"611111\"] >= [ACCOUNT=\"611111\"], [ACCOUNT=\"611111\"], 200)",
			"if([ACCOUNT=\"611111\"] <= [ACCOUNT=\"611111\"], [ACCOUNT=\"611111\"], 200)",
			"if([ACCOUNT=\"611111\"] ^= [ACCOUNT=\"611111\"], 200, [ACCOUNT=\"611111\"])",
			"if([ACCOUNT=\"611111\"] = 0, 200, [ACCOUNT=\"611111\"])",
				
			"if(^([ACCOUNT=\"611111\"] > [ACCOUNT=\"611111\"]), [ACCOUNT=\"611111\"], 200)",
			"if(^([ACCOUNT=\"611111\"] < [ACCOUNT=\"611111\"]), [ACCOUNT=\"611111\"], 200)",
			"if(^([ACCOUNT=\"611111\"] >= [ACCOUNT=\"611111\"]), 200, [ACCOUNT=\"611111\"])",
			"if(^([ACCOUNT=\"611111\"] <= [ACCOUNT=\"611111\"]), 200, [ACCOUNT=\"611111\"])",
			"if(^([ACCOUNT=\"611111\"] ^= [ACCOUNT=\"611111\"]), [ACCOUNT=\"611111\"], 200)",
			"if(^([ACCOUNT=\"611111\"] = 0), [ACCOUNT=\"611111\"], 200)",
				
	
			// Test Time function
			"ytd([time=\"SEP2000\"])",
			"ytd([time=\"#PREVIOUS YEAR MO\"])",
			
			"qtd([time=\"SEP2000\"])",
			"mtd([time=\"SEP2000\"])",
	
			// Test Attribute function
			"if(attribute(\"account\", \"cdi\")=\"D\", 100, 200)",
			"if(attribute(\"account\", \"cdi\")=upcase(\"d\"), 100, 200)",
			
			// Test the bwvar function
			"bwvar([ANALYSIS=\"ACTUAL\"],[ANALYSIS=\"BUDGET\"])",
			
			               
			// Test the period function
			"if(period(\"PREVIOUS YEAR MO\")=\"AUG2000\", 100, 200)",
				 	
			// Test the Macro call for Prate Table
			"if(%GACCTC(\"ANNC1\")=\"THIS IS ANN REED\", 100, 200)",
			"if(%GACCT(\"ANNN1\")=200, 100, 200)",
	
			// Test the library function
			"if(LEFT(TRIM(tablec(\"R_CNTRL.MBCAT\",\"ATTRTYPE EQ 'GLOBALS' AND ATTRIBUT EQ 'STATUS'\",\"MEM_NAME\")))= \"CONTROL.A7G010Y\", 100, 200)",
			"tablen(\"R_BDATA.P001F0AJ\",\"ID=204004060\",\"VALUE\")",
			
			// Test Prate Function
			"Prate(\"ann's first prate table\", \"Price 1\")",
			"Prate(\"ann's first prate table\", \"Price 2\")",
	
			
			// Test Miscellaneous functions.
			"abs(-3)",
			"ceil(3.6)",
			"floor(3.6)",
			"mean(1, 2, 3, 4, -5)",
			"max(1, -2, 100, 0, 5)",
			"min(1, -2, 100, 0, 5)",
			"index(\"  Ann Reed\",\"Reed\")",
			"length(right(\"  Ann Reed\"))",
			"sqrt([account=\"611111\" Time=\"JAN2000\"])",
	
			
			// Test Format functions
			"if(left(trim(putn(2000,\"dollar12.2\")))=\"$2,000.00\",100,200)",   /* 2000 ->$2,000.00 */
			"if(left(trim(putc(\"AB\",\"$HEX4.\")))=\"4142\",100,200)",          /* "AB"-> 4142 */
			"if(substr(\"this is Ann Reed's test\",9, 8)=\"Ann Reed\", 100, 200)", 
	
			"if(attribute(\"baddim\", \"CDI\") = \"D\", 200, 100)",
			"if(attribute(\"account\", \"BADTYPE\") = \"D\", 200, 100)",
			"if(LEFT(TRIM(tablec(\"R_CNTRL.CAT\",\"ATTRTYPE EQ 'GLOBALS' AND ATTRIBUT EQ 'STATUS'\",\"MEM_NAME\")))= \"CONTROL.A7G010Y\", 100, 200)",
			"tablen(\"R_BDATA.P001F0AJ\",\"IID=204004060\",\"VALUE\")",
			"if(left(trim(putc(\"AB\",\"$JUNKFMT.\")))=\"4142\",100,200)",          /* "AB"-> 4142 */
				
		    // Bad Prate table and parameter
			"if(%GACCTC(\"JUNKJ\")=\"THIS IS ANN REED\", 100, 200)",
			"if(%GACCT(\"JUNKJ\")=200, 100, 200)",
			"Prate(\"dana's first prate table\", \"Price 1\")",
			"Prate(\"ann's first prate table\", \"junk\")",
			"3/0",
				
			// Test different Prate table for a combination of time and account   
			"Prate(\"ann's 2nd prate table\", \"Price 1\")",
			"Prate(\"ann's 2nd prate table\", \"Price 2\")",             // This is for different time
	
			"Prate(\"ann's 2nd prate table\", \"Price 1\")",
			"Prate(\"ann's 2nd prate table\", \"Price 2\")",             // This is for different account
			
			"Prate(\"ann's 2nd prate table\", \"Price 1\")",
			"Prate(\"ann's 2nd prate table\", \"Price 2\")",             // This is for different NBR (Element)
				
			"Prate(\"ann's 3rd prate table\", \"Price 1\")",             // This is original one	
			"Prate(\"ann's 3rd prate table\", \"Price 2\")",
			
			// Test Duplicate keys prate table
			
			"Prate(\"ann's 4th prate table\", \"Price 1\")",             // This is original one	
			"Prate(\"ann's 4th prate table\", \"Price 2\")",

			// Test Miscadimension functions

			"Prate(\"ann's 5th prate table\", \"Price 1\")",             // This is original one	
			"Prate(\"ann's 5th prate table\", \"Price 2\")",
			"Prate(\"ann's 5th prate table\", \"Price 1\")",
			"Prate(\"ann's 5th prate table\", \"Price 2\")",

			"if({@ORGNAME}='_DEFAULT_', -100, 100)", // For using the non-TFM dimensions, we must
			"if({@ORGNAME}='BSD', -100, 100)",		  // make @ORGNAME be used as normal dimensions
			"if({@CURRENCY}='_DEFAULT_', -100, 100)",
			"if({@CURRENCY}='USD', -100, 100)",

			// PC test library functions
			"tablen(\"R_BDATA.P001F0AJ\",\"ID=204004060\",\"VALUE\")",
			// PC test library functions
			"tablen(\"R_BDATA.P001F0AJ\",\"ID=204004060\",\"VALUE\")"
		};
	
	// This is a negative test arrays
	String[] badArray = { 
			
			// Test the Compiler
			"a",
			"2*3* -SUM(1,2)- * 4+ /5",
			"sum([account=\"611110\"],[\"611111\"],[account=])",
			"sum([account=\"611110\"],[\"611111\"],[account=",                   
			"abc([account=\"611111\"])",
			"sum([account=\"611110\" account=\"611111\"])",
			"%MACRO()",
	
			// test the If statement
			"if({@time+1}=\"2000Q2\", 100, 200)",
			"if({@@time}=\"2000Q2\", 100, 200)",
			"if({time+1}=\".2000 Quarter 2\", 100, 200)",
			"sum([time=\"$$time\"], [time=\"$time+1\"],[time=\"$time+2\"])",
			"sum([time=\"$time*3\"], [account=\"611111\" function=\"ALL\" time=\"$time+1\"],[time=\"$time+2\"])",
			"sum([time=\"#ANN YEAR MO + 1\"], [time=\"#PREVIOUS YEAR MO - 1\"], [time=\"#PREVIOUS YEAR MO\"])",
			"[account=\"611111\" time=\"#PREVIOUS YEAR MONTH + 1\"]+[time=\"#PREVIOUS YEAR MONTH - 1\" account=\"613110\"] + [account=\"611110\" time=\"#PREVIOUS YEAR MO\"]",
			"sum([Time=\"DEC2000\"]:[Time=\"JAN2000\"])",
			"sum([account=\"611110\" FUNCTION=\"ALL\"]:[account=\"611111\" FUNCTION=\"ALL\"])",
			"sum([FUNCTION=\"ALL\" Time=\"JAN2000\"]:[account=\"611111\" Time=\"DEC2000\"])",
			"sum([account=\"611110\" Time=\"JAN2000\"]:[account=\"611111\" Time=\"DEC2000\"])",
			"sum([account=\"611110\" Time=\"JAN2000\" FUNCTION=\"DEV\"]:[account=\"611111\" Time=\"DEC2000\"])",
			
			
			"if(\"a\" || abc = \"ab\", 100, 200)",
			"if([ACCOUNT=\"611111\"] >> [ACCOUNT=\"611111\"], 200, [ACCOUNT=\"611111\"])",
			"if([ACCOUNT=\"611111\"] << [ACCOUNT=\"611111\"], 200, [ACCOUNT=\"611111\"])",
			"if([ACCOUNT=\"611111\"] >+= [ACCOUNT=\"611111\"], [ACCOUNT=\"611111\"], 200)",
			"if([ACCOUNT=\"611111\"] <+= [ACCOUNT=\"611111\"], [ACCOUNT=\"611111\"], 200)",
			"if([ACCOUNT=\"611111\"] ^^^= [ACCOUNT=\"611111\"], 200, [ACCOUNT=\"611111\"])",
			"if([ACCOUNT=\"611111\"] =! 0, 200, [ACCOUNT=\"611111\"])",
			
			// Test good/bad/strange dimensions and members
			"[ACCOUNT=\"BADVALUE\"]",
			"[ACCOUNT=\"611111\" TIME=\"BADVALUE\"]",
			"[TIME=\"BADVALUE\" ACCOUNT=\"611111\"]",
			"sum([Time=\"BADVALUE1\"]:[Time=\"JAN2000\"])",
			"sum([Time=\"JAN20000\"]:[Time=\"BADVALUE2\"])",
			"[BADACCOUNT=\"BADVALUE\"]",
			"[ACCOUNT=\"611111\" BADTIME=\"BADVALUE\"]",
			"[BADACCOUNT=\"611111\" BADTIME=\"BADVALUE\"]",
			"[TIME=\"$ABC\"]",
			"[BADTIME=\"$ABC\"]",
			"if({@BADNAME}=\"2000Q2\", 100, 200)",           
			"if({BADNAME}=\"2000Q2\", 100, 200)",
			"sum([BADNAME=\"#ANN YEAR MO + 1\"], [time=\"#PREVIOUS YEAR MO - 1\"], [time=\"#PREVIOUS YEAR MO\"])",
	
	};
	
	/**
	 * Returns the field itself rather than a copy, so a caller that writes into the array changes
	 * this object's list. Compile passes exactly 0 and 1.
	 */
	public String[] getFormula(int whichArray) {
		switch (whichArray) {
			// For example, in structure 5, entry 0 of this list, "2*3*SUM(1,2)-4+5", compiles as
			// Structure5Regression0.
			case 0:
				return formulaArray;
			// Entries here compile with the suffix RegressionBad; for example, the first, "a",
			// becomes Structure5RegressionBad0 in structure 5.
			case 1:
				return badArray;
			// Any other number yields null, and reading length on that result, as
			// compileForRegression does with its arrays, would throw NullPointerException.
			default:
				return null;
		}
	}
}
