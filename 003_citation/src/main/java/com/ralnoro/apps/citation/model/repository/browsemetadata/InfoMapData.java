/*
 * Holds what an information map is built on: either a cube with its OLAP server name, or a list of
 * physical table names, depending on which constructor is used. The string getters pass their
 * fields through CommonUtils.nonNull, and a missing table list yields an empty array. toString
 * prints only the parts that are present.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.List;

public class InfoMapData
{
    private InfoMapType _infoMapType;
    private List _tableNames;
    private String _cubeName;
    private String _olapServerName;
    
    /**
     * Constructs an instance of InfoMapData.
     */
    public InfoMapData(InfoMapType mapType, String cubeName, String olapServerName)
    {
        _infoMapType = mapType;
        _cubeName = cubeName;
        // The server name is normalised here and again in its getter.
        _olapServerName = CommonUtils.nonNull(olapServerName);
    }
    
    public InfoMapData(InfoMapType mapType, List tableNames)
    {
        _infoMapType = mapType;
        _tableNames = tableNames;
    }
    
    public String getCubeName()
    {
        return CommonUtils.nonNull(_cubeName);
    }
    
    public String getOlapServerName()
    {
        return CommonUtils.nonNull(_olapServerName);
    }

    private static final String[] EMPTY_NAMES = new String[0];
    public String[] getTableNames()    
    {
        String[] result;
        if (_tableNames == null)
        {
            result = EMPTY_NAMES; 
        }
        else
        {
            // A new array on every call, so changing it does not touch the stored list; each list
            // element must be a String or toArray throws ArrayStoreException.
            result = (String[])_tableNames.toArray(new String[_tableNames.size()]);
        }
        return result;
    }

    public InfoMapType getInfoMapType()
    {
        return _infoMapType;
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer(150);
        sb.append("InfoMapData: type(").append(_infoMapType);
        if (_tableNames != null)
        {
            sb.append("), physical table name(s)(").append(_tableNames);
        }
        // The cube part is printed only for a non-empty cube name, so table-based data shows just
        // its type and tables.
        if (CommonUtils.isNotEmpty(_cubeName))
        {
            sb.append("), cube name(").append(_cubeName);
            sb.append("), OLAP Server Name(").append(_olapServerName);
        }
        sb.append(")"); 
        return sb.toString();
    }

}
