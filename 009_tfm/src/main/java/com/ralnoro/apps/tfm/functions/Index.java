package com.ralnoro.apps.tfm.functions;

public class Index
{
    
    /** 
     *   result = index(source, excerpt)
     *   1-based position of excerpt in source, 0 if not found.
     *
     */
    public static int index(String source, String excerpt)
    {
        // indexOf gives -1 when the excerpt is absent, so adding 1 yields 0 for not found. An
        // empty excerpt gives 1.
        int n = source.indexOf(excerpt) + 1;
        return n;
    }

    public static void main(String[] args) 
    {
        new Index();
        // Prints 2, then 0.
        System.out.println(index("abc", "b"));
        System.out.println(index("abc", "3"));
    }
}
