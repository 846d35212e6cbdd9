package com.ralnoro.apps.tfm.functions;

import java.util.Arrays;

/**
 *                                                                        <br>
 * The class FuncList is used to map function names to specific Java
 * implementations of the function. The Java implementation consists of a
 * class name and method name.                                            <br>
 *                                                      <br> For example: <br> 
 *      mean -> { mean, com.ralnoro.apps.tfm.functions }                      <br>
 *                                                                        <br>
 * Would be the entry for the function 'mean' (for calling this function from
 * a TFM run).                                                             <br><br>
 *                                                                         <br>
 * A function may be implemented by different Java methods depending on the   
 * arguments (argument count, data type etc.) they contain. Consider the 
 * function 'max': max is a function that computes the maximum of the 
 * arguments. max can take a variety of arguments (real argument list, array,
 * etc.).                                                                    
 * Hence, max is implemented by overloaded methods for each configuration. <br>
 *                                                                        <br>
 * Make sure this list is sorted. Sortedness of the list is a prerequisite
 * of the binary search method: Arrays.binarySearch (
 * java.util.Arrays.binarySearch) The error is runtime and hence is easy to
 * miss.                                                                  <br>
 */

public class FuncList
{
    /**
     * List of all functions.
     * The list must exactly correspond with the list in funcInfo.
     * Make sure the list is alpha-sorted as binary searching is used to
     * find a function. Note: IF has been mapped to NIF since IF is reserved
     * in Java.
     *
     */
    static String[] funcs = {
                    "ABS",          "ACOS",         "ASIN",         "ATAN", 
                    "ATTRIBUTE",    "BWVAR",        "CEIL",         "CIF",
                    "COS",          "DACCSL",       "DEPSL",        "EXP",
                    "FLOOR",        "GLOBALVALUEC", "GLOBALVALUEN", "INDEX",
                    "INPUTC",       "INPUTN",       "LEFT",         "LENGTH",
                    "LOG",          "MAX",          "MEAN",         "MIN",
                    "MTD",          "NIF",          "PERIOD",       "POW",
                    "PRATE",        "PUTC",         "PUTN",         "QTD",
                    "RIGHT",        "ROUND",        "SIN",          "SQRT",
                    "SUBSTR",       "SUM",          "TABLEC",       "TABLEN",
                    "TAN",          "TRIM",         "UPCASE",       "WTD",
                    "YTD",
                };

    /**
     * Implementation of each function in funcs, at the same index:
     * 1st column - method name,
     * 2nd column - class (java.*) or package providing the implementation.
     *
     */
    static String[][] funcInfo = {
                    {"abs",         "java.lang.Math"},
                    {"acos",        "java.lang.Math"},
                    {"asin",        "java.lang.Math"},
                    {"atan",        "java.lang.Math"},
                    {"attribute",   "com.ralnoro.apps.tfm.functions"},
                    {"bwvar",       "com.ralnoro.apps.tfm.functions"},
                    {"ceil",        "java.lang.Math"},
                    {"cif",         "com.ralnoro.apps.tfm.functions"},
                    {"cos",         "java.lang.Math"},
                    {"daccsl",      "com.ralnoro.apps.tfm.functions"},
                    {"depsl",       "com.ralnoro.apps.tfm.functions"},
                    {"exp",         "java.lang.Math"},
                    {"floor",       "java.lang.Math"},
                    {"globalvaluec","com.ralnoro.apps.tfm.functions"},
                    {"globalvaluen","com.ralnoro.apps.tfm.functions"},
                    {"index",       "com.ralnoro.apps.tfm.functions"},
                    {"inputc",      "com.ralnoro.apps.tfm.functions"},
                    {"inputn",      "com.ralnoro.apps.tfm.functions"},
                    {"trim",        "java.lang.String"},
                    {"length",      "java.lang.String"},
                    {"log",         "java.lang.Math"},
                    {"max",         "com.ralnoro.apps.tfm.functions"},
                    {"mean",        "com.ralnoro.apps.tfm.functions"},
                    {"min",         "com.ralnoro.apps.tfm.functions"},
                    {"mtd",         "com.ralnoro.apps.tfm.functions"},
                    {"nif",         "com.ralnoro.apps.tfm.functions"},
                    {"period",      "com.ralnoro.apps.tfm.functions"},
                    {"pow",         "java.lang.Math"},
                    {"prate",       "com.ralnoro.apps.tfm.functions"},
                    {"putc",        "com.ralnoro.apps.tfm.functions"},
                    {"putn",        "com.ralnoro.apps.tfm.functions"},
                    {"qtd",         "com.ralnoro.apps.tfm.functions"},
                    {"trim",        "java.lang.String"},
                    {"round",       "java.lang.Math"},
                    {"sin",         "java.lang.Math"},
                    {"sqrt",        "java.lang.Math"},
                    {"substr",      "com.ralnoro.apps.tfm.functions"},
                    {"sum",         "com.ralnoro.apps.tfm.functions"},
                    {"tablec",      "com.ralnoro.apps.tfm.functions"},
                    {"tablen",      "com.ralnoro.apps.tfm.functions"},
                    {"tan",         "java.lang.Math"},
                    {"trim",        "java.lang.String"},
                    {"toUpperCase", "java.lang.String"},
                    {"wtd",         "com.ralnoro.apps.tfm.functions"},
                    {"ytd",         "com.ralnoro.apps.tfm.functions"},
                };

    /**                                                                       
     * The findImplementingClassMethod method finds the implementing        
     * class/Method for a function                                          
     *                                                                      
     * @param  functionName - name of the function whose implementing class 
     *         is needed                                                    
     * @return the string array containing name of class which implements the
     *         function and method, or null if the function is not listed
     * 
     * For functions in the com.ralnoro.apps.tfm.functions package the class name
     * is the capitalized function name within that package.
     */
    public static String[] findImplementingClassMethod(String functionName)
    {
        // Entries in funcs are upper case, so upper-casing here makes lookups case-insensitive;
        // "substr" finds "SUBSTR".
        functionName = functionName.toUpperCase();

        // IF cannot be used as a Java method name, so it is listed as NIF and resolved to the Nif
        // class.
        if (functionName.equals("IF"))
            functionName = "NIF";
        
        // binarySearch uses natural String order, so funcs must stay sorted by its upper-case
        // names. An out-of-order entry can be missed, or can return an index that picks the wrong
        // funcInfo row. The same index is used for funcInfo, so both arrays must gain or lose
        // entries at the same position.
        int idx = Arrays.binarySearch(funcs,  functionName);                
        
        // A negative index means the name is not listed, and callers get null.
        if (idx < 0)
            return null;

        String packageName = funcInfo[idx][1];
        String methodName = funcInfo[idx][0];

        String fullClassName = packageName;
        // Entries whose second column starts with "java" are full class names and are used as they
        // are. Other entries are package names, and the class is built from the function name. For
        // example, "GLOBALVALUEC" becomes com.ralnoro.apps.tfm.functions.Globalvaluec. The class name
        // comes from funcs, not from the method name in funcInfo.
        if (!packageName.startsWith("java"))
        {
            // then prepend the full package to the recipe
            String className = functionName.charAt(0) +
                                    functionName.substring(1).toLowerCase();
            fullClassName = packageName + "." + className;
        }

        String retVal[] = null;
        retVal = new String[2];
        // Element 0 is the class name and element 1 is the method name.
        retVal[0] = fullClassName;
        retVal[1] = methodName;
        return retVal;
    }

    /**
     * Prints the implementing class and method name of a set of
     * test functions.
     *
     * @param  args not used
     */
    public static void main(String[] args)
    {
            // "fiddle" exercises the not-found path, and "if" exercises the NIF mapping.
            String[] testCase = {"substr", 
                                "fiddle", 
                                "if", 
                                "abs",
                                "attribute",
                                "ceil",
                                "daccsl",
                                "depsl",
                                "floor",
                                "max",
                                "mean",
                                "min",
                                "pow",
                                "prate",
                                "sum",
                                "tablec",
                                "tablen"
            };

            for (int i=0; i < testCase.length; i++)
            {
                String functionName = testCase[i];

                String classMethod[] = findImplementingClassMethod(functionName);

                System.out.println("functionName="+functionName);

                // Null is returned only for names not found in funcs.
                if (classMethod == null) {
                    System.out.println("  is not implemented");
                }
                else {
                    System.out.println("   implementing class="+
                                        classMethod[0]);
                    System.out.println("   implementing method="+
                                        classMethod[1]);
                }
            }
    }

}
