// Stand-in for the maker's platform class com.ralnoro.table.TableException: a table operation
// failed (bad value, bad index).
package com.ralnoro.table;

public class TableException extends Exception
{
    public TableException(String message)
    {
        super(message);
    }
}
