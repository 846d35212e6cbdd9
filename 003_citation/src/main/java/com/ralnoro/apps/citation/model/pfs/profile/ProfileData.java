/*
 * Holds one named profile as a key plus a string-to-string map of four known settings
 * (description, map path, web services URL, midtier server name), and converts it to and from a
 * single "name=value;name=value" string. encodeToString writes that string and the two-argument
 * constructor parses it back. Setters replace the delimiter so that a value cannot split an entry.
 * Equality covers the key and the four settings, treating null and empty alike, while hashCode
 * uses the key alone.
 */
package com.ralnoro.apps.citation.model.pfs.profile;

import java.util.HashMap;
import java.util.Map;

public class ProfileData
{
	public static final String KEY_WRS_KEYS 			= "WRS.SharedProfileData.Keys";
	public static final String WRS_KEY_BASE_STR 		= "WRS.SharedProfileData.Profile_";
	
	/**
	 * Separates entries in the encoded string; the parser splits on it and the setters strip it
	 * from values.
	 */
	static final char DELIMITER			= ';';
	static final char EQ 				= '=';
	
	private static final String KEY_KEY 				= "WRS.Key";
	private static final String KEY_DESCRIPTION 		= "WRS.Description";
	private static final String KEY_MAPS 				= "WRS.maps";
	private static final String KEY_WEB_SERVICES 		= "WRS.WebServices";
	private static final String KEY_WRS_MIDTIER			= "WRS.midtier.server.name";

	private String 	_key;
	
	/**
	 * Raw-typed map from setting name to value; the getters cast what they read back to String.
	 */
	private Map 	_data = new HashMap();
	
	public ProfileData()
	{
	}
	
	public ProfileData(ProfileData data)
	{
		_key = data._key;
		// Copies the map so that later setters on either object leave the other's settings
		// unchanged.
		_data = new HashMap(data._data);
	}

	public ProfileData(String key, String value)
	{
		_key = key;
		// A piece is kept only if it contains EQ; pieces without it, such as an empty trailing
		// piece, are skipped. A "WRS.Key" entry in the string lands in the map as an ordinary
		// entry, while the _key field comes from the key parameter.
		String defns[] = value.split(String.valueOf(DELIMITER));
		for (int i=0; i<defns.length; ++i)
		{
			try
			{
				String defn = defns[i];
				
				// Only the first EQ splits a piece, so "WRS.maps=a=b" stores "a=b" under
				// "WRS.maps".
				int eq = defn.indexOf(EQ);
				if (eq > -1)
				{
					String keysStr = defn.substring(0, eq);
					String valueStr = defn.substring(eq + 1);
					_data.put(keysStr, valueStr);
				}
			}
			catch (RuntimeException e)
			{
			}
		}
	}
	
	/**
	 * The key is always written first, and each setting is appended only when it is non-null and
	 * non-empty. Example: key "p1", description "Test" and nothing else set gives
	 * "WRS.Key=p1;WRS.Description=Test", and parsing that back yields the same description with
	 * the other settings null.
	 */
	public String encodeToString()
	{
		StringBuffer buff = new StringBuffer(100);
		buff.append(KEY_KEY).append(EQ).append(getKey());
		if (!isEmpty(getDescription()))
			buff.append(DELIMITER).append(KEY_DESCRIPTION).append(EQ).append(getDescription());
		if (!isEmpty(getInfoMapPath()))
			buff.append(DELIMITER).append(KEY_MAPS).append(EQ).append(getInfoMapPath());
		if (!isEmpty(getWebServicesHttpUrl()))
			buff.append(DELIMITER).append(KEY_WEB_SERVICES).append(EQ).append(getWebServicesHttpUrl());
		if (!isEmpty(getWrsMidtierServerName()))
			buff.append(DELIMITER).append(KEY_WRS_MIDTIER).append(EQ).append(getWrsMidtierServerName());
		
		return buff.toString();
	}

	private boolean isEmpty(String str)
	{
		return (str == null) || (str.length() == 0);
	}
	
	/**
	 * Unlike encodeToString, this prints every setting, and unset ones appear as "null" because
	 * StringBuffer.append writes null that way.
	 */
	public String toString()
	{
		StringBuffer buff = new StringBuffer(100);
		buff.append(KEY_KEY).append(EQ).append(getKey());
		buff.append(",\n\t").append(KEY_DESCRIPTION).append(EQ).append(getDescription());
		buff.append(",\n\t").append(KEY_MAPS).append(EQ).append(getInfoMapPath());
		buff.append(",\n\t").append(KEY_WEB_SERVICES).append(EQ).append(getWebServicesHttpUrl());
		buff.append(",\n\t").append(KEY_WRS_MIDTIER).append(EQ).append(getWrsMidtierServerName());

		return buff.toString();
	}

	
	public String getKey()
	{
		return _key;
	}

	public void setKey(String key)
	{
		_key = key;
	}

	public void setDescription(String desc)
	{
		getData().put(KEY_DESCRIPTION, filterChars(desc));
	}
	
	public String getDescription()
	{
		return (String)getData().get(KEY_DESCRIPTION);
	}
	
	public String getInfoMapPath()
	{
		return (String)getData().get(KEY_MAPS);
	}

	public void setInfoMapPath(String iiimapPath)
	{
		getData().put(KEY_MAPS, filterChars(iiimapPath));
	}

	public String getWebServicesHttpUrl()
	{
		return (String)getData().get(KEY_WEB_SERVICES);
	}
	
	public void setWebServicesHttpUrl(String wsURI)
	{
		getData().put(KEY_WEB_SERVICES, filterChars(wsURI));
	}
	
	public String getWrsMidtierServerName()
	{
		return (String)getData().get(KEY_WRS_MIDTIER);
	}
	
	public void setWrsMidtierServerName(String serverName)
	{
		getData().put(KEY_WRS_MIDTIER, filterChars(serverName));
	}

	/**
	 * Keeps the encoded form parseable, since a ';' left inside a value would end its entry early
	 * on decoding.
	 */
	private String filterChars(String data)
	{
		// replace any occurrences of DELIMITER with ','
		return data.replace(DELIMITER, ',');
	}
	
	private Map getData()
	{
		return _data;
	}

	/**
	 * Uses only the key, which equals also compares, so equal objects share a hash; a null key
	 * hashes like "".
	 */
	public int hashCode()
	{
		return nonNull(_key).hashCode();
	}
	
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		
		boolean retval = false;
		if (obj instanceof ProfileData)
		{
			ProfileData pd = (ProfileData)obj;
			retval = nonNull(getKey()).equals(nonNull(pd.getKey())) && equalsIgnoreKey(pd);
		}
		return retval;
	}
	
	/**
	 * Compares only the four settings and counts null and "" as equal, so a setting that
	 * encodeToString dropped for being empty still matches after a round trip.
	 */
	public boolean equalsIgnoreKey(ProfileData pd)
	{
		return nonNull(getDescription()).equals(nonNull(pd.getDescription()))
			&& nonNull(getInfoMapPath()).equals(nonNull(pd.getInfoMapPath()))
			&& nonNull(getWebServicesHttpUrl()).equals(nonNull(pd.getWebServicesHttpUrl()))
			&& nonNull(getWrsMidtierServerName()).equals(nonNull(pd.getWrsMidtierServerName()));
	}
	
	private String nonNull(String str)
	{
		return (str == null) ? "" : str;
	}
	
}
