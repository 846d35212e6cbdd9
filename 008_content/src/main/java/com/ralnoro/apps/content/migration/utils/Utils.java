/*
 * Static helpers for the content migration code. They detect the host operating system and
 * architecture from JVM system properties and map it to numeric ids, family names, three-letter
 * ids, platform suffixes and four-byte codes. They also escape text for HTML or XML, check port
 * strings, build resource bundle name candidates for a locale, compare host names by resolved
 * address, and read a repository name through the metadata factory's connection. The OS helpers
 * all go through getOS, which reads os.name again on every call. getOS_Suffix caches its result in
 * a static field after the first call; the other methods keep no state and may be called in any
 * order.
 */
package com.ralnoro.apps.content.migration.utils;

import com.ralnoro.apps.content.migration.core.ContentMigrationException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdOMRConnection;
import com.ralnoro.text.Message;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members, so it is used without instances. The integer OS ids below are what
 * getOS returns; getOS_Family, getOS_3byte and getOS_Suffix switch on that id to pick one of the
 * string constants in the later groups.
 */
public class Utils
{
	public static final boolean DEBUG = false;



    // operating system id's
    public static final int OS_UNDEFINED = 0;
    public static final int OS_WINDOWS = 1;
    public static final int OS_LINUX = 2;
    public static final int OS_SOLARIS = 3;
    public static final int OS_HPUX = 4;
    public static final int OS_AIX = 5;
    public static final int OS_OPENVMS = 6;
    public static final int OS_ALX = 7;
    public static final int OS_MVS = 8;
    public static final int OS_MAC = 9;
    public static final int OS_ZOS = 10;

    // operating system code suffixes
    public static final String OS_SUFFIX_SAX = "sax";
    public static final String OS_SUFFIX_S64 = "s64";
    public static final String OS_SUFFIX_LIX = "lix";
    public static final String OS_SUFFIX_LAX = "lax";
    public static final String OS_SUFFIX_LNX = "lnx";
    public static final String OS_SUFFIX_H6I = "h6i";
    public static final String OS_SUFFIX_H64 = "h64";
    public static final String OS_SUFFIX_R64 = "r64";
    public static final String OS_SUFFIX_ALX = "alx";
    public static final String OS_SUFFIX_W64 = "w64";
    public static final String OS_SUFFIX_WX6 = "wx6";
    public static final String OS_SUFFIX_WIN = "win";
    public static final String OS_SUFFIX_MVS = "mvs";
    public static final String OS_SUFFIX_MAC = "mac";
    public static final String OS_SUFFIX_VMI = "vmi";
    public static final String OS_SUFFIX_ZOS = "zos";

    // generic family groupings
    public static final String OS_FAMILY_UNDEFINED = "Undefined";
    public static final String OS_FAMILY_UNIX = "Unix";
    public static final String OS_FAMILY_WINDOWS = "Windows";
    public static final String OS_FAMILY_MAC = "Macintosh";
    public static final String OS_FAMILY_MVS = "MVS";
    public static final String OS_FAMILY_ZOS = "ZOS";
    public static final String OS_FAMILY_VMS = "VMS";

    // three character OS id's
    public static final String OS_3_UNIX = "unx";
    public static final String OS_3_WINDOWS = "win";
    public static final String OS_3_MAC = "mac";
    public static final String OS_3_ZOS = "zos";
    public static final String OS_3_UND = "und";

 
  	
    /**
     * Return the operating system family
     * @return string
     */
    static public String getOS_Family()
    {
        // Several Unix-like ids share one family; e.g. an os.name of "SunOS" gives OS_SOLARIS,
        // which lands in the grouped cases and returns "Unix". The default branch is reached only
        // for ids outside the listed set, since every constant 0 through 10 has a case.
        switch ( Utils.getOS() )
        {
            case Utils.OS_UNDEFINED:
                return Utils.OS_FAMILY_UNDEFINED;
            case Utils.OS_AIX:
            case Utils.OS_ALX:
            case Utils.OS_HPUX:
            case Utils.OS_LINUX:
            case Utils.OS_SOLARIS:
                return Utils.OS_FAMILY_UNIX;
            case Utils.OS_MAC:
                return Utils.OS_FAMILY_MAC;
            case Utils.OS_MVS:
                return Utils.OS_FAMILY_MVS;
            case Utils.OS_OPENVMS:
                return Utils.OS_FAMILY_VMS;
            case Utils.OS_WINDOWS:
                return Utils.OS_FAMILY_WINDOWS;
            case Utils.OS_ZOS:
                return Utils.OS_FAMILY_ZOS;
            default:
                return Utils.OS_FAMILY_UNDEFINED;
        }
    }


    /**
     * Return the three character operating system id
     * @return string
     */
    static public String getOS_3byte()
    {
        // Same grouping as getOS_Family, but coarser: MVS shares "zos" with z/OS and OpenVMS
        // shares "unx" with the Unix systems, so callers cannot tell those apart from this value
        // alone.
        switch ( Utils.getOS() )
        {
            case Utils.OS_UNDEFINED:
                return Utils.OS_3_UND;
            case Utils.OS_AIX:
            case Utils.OS_ALX:
            case Utils.OS_HPUX:
            case Utils.OS_LINUX:
            case Utils.OS_SOLARIS:
                return Utils.OS_3_UNIX;
            case Utils.OS_MAC:
                return Utils.OS_3_MAC;
            case Utils.OS_MVS:
                return Utils.OS_3_ZOS;
            case Utils.OS_OPENVMS:
                return Utils.OS_3_UNIX;
            case Utils.OS_WINDOWS:
                return Utils.OS_3_WINDOWS;
            case Utils.OS_ZOS:
                return Utils.OS_3_ZOS;
            default:
                return Utils.OS_3_UND;
        }
    }
	

    /**
     * Get the current operating system
     * @return int
     */
    static public int getOS()
    {
        // Starts at OS_UNDEFINED, so any os.name not matched below makes the method return 0.
        int rc = Utils.OS_UNDEFINED;

        String osName = System.getProperty("os.name");

        // Windows and Mac are matched by prefix because their names carry more words, e.g.
        // "Windows 10" or "Mac OS X"; the other names must match exactly, ignoring case. The final
        // OpenVMS prefix test catches names that only start with "OpenVMS" and so missed the exact
        // test above.
        if(osName.startsWith("Windows"))
            rc = Utils.OS_WINDOWS;
        else if(osName.equalsIgnoreCase("Linux"))
            rc = Utils.OS_LINUX;
        else if(osName.equalsIgnoreCase("Solaris") ||
            osName.equalsIgnoreCase("SunOS"))
            rc = Utils.OS_SOLARIS;
        else if(osName.equalsIgnoreCase("HP-UX"))
            rc = Utils.OS_HPUX;
        else if(osName.equalsIgnoreCase("AIX"))
            rc = Utils.OS_AIX;
        else if(osName.equalsIgnoreCase("OpenVMS"))
            rc = Utils.OS_OPENVMS;
        else if(osName.equalsIgnoreCase("Compaq's Digital UNIX") ||
            osName.equalsIgnoreCase("OSF1"))
            rc = Utils.OS_ALX;
        else if(osName.equalsIgnoreCase("MVS"))
            rc = Utils.OS_MVS;
        else if(osName.equalsIgnoreCase("z/os"))
            rc = Utils.OS_ZOS;
        else if(osName.startsWith("Mac"))
            rc = Utils.OS_MAC;
        else if(osName.startsWith("OpenVMS"))
            rc = Utils.OS_OPENVMS;

        return rc;
    }

    static int gc_count = 0;

    static int m_os = 0;
    /**
     * Cache for getOS_Suffix: null until the first call, then the computed suffix, including the
     * empty string for an unrecognised OS, so later calls skip the architecture probing and the
     * shell command.
     */
    static String m_osSuffix = null;


    /**
     * Get the operating system suffix.
     * @return String, empty if the OS is undefined.
     */
    static public String getOS_Suffix()
    {
        String suffix = "";
        if(m_osSuffix != null)
            suffix = m_osSuffix;
        else
        {
            // The length guards keep substring from throwing on short arch strings; e.g. "ia64"
            // sets itanium, "x86" sets x86, "amd64" sets x86_64, and "i386" sets none of them.
            String osArch = System.getProperty("os.arch");
            boolean itanium = 
                osArch.length() >= 4 && 
                osArch.substring(0, 4).equalsIgnoreCase("ia64");
            boolean x86 =
                osArch.length() >= 3 &&
                osArch.substring(0, 3).equalsIgnoreCase("x86");
            boolean x86_64 =
                osArch.length() >= 5 &&
                osArch.substring(0, 5).equalsIgnoreCase("amd64");

            // OS ids without a case here, such as OS_UNDEFINED, leave the suffix empty.
            switch(Utils.getOS())
            {
                case OS_HPUX:
                    if(itanium)
                        suffix = OS_SUFFIX_H6I;
                    else
                        suffix = OS_SUFFIX_H64;
                    break;
                case OS_AIX:
                    suffix = OS_SUFFIX_R64;
                    break;
                case OS_ALX:
                    suffix = OS_SUFFIX_ALX;
                    break;
                case OS_LINUX:
                    // When os.arch is not amd64, for instance i386 from a 32-bit JVM, the kernel's
                    // machine type is asked from the shell: the script exits with 1 only when
                    // uname -m prints x86_64, and waitFor returns that exit code. Any exception,
                    // such as sh not being found, leaves x86_64 false, which yields "lnx".
                    if(!x86_64)
                    {
                        try
                        {
                            String sascmd =
                                "if [ `uname -m` = \"x86_64\" ] ; then exit 1 ; else exit 0 ; fi";
                            Runtime runtime = Runtime.getRuntime();
                            Process process = runtime.exec(new String[] {"sh", "-c", sascmd});
                            int rc = process.waitFor();
                            x86_64 = rc == 1;
                        }
                        catch(Exception e)
                        {
                        }
                    }
                    // E.g. os.arch "amd64" gives lax, "ia64" gives lix, and "i386" on a machine
                    // whose uname -m prints x86_64 also gives lax.
                    if(itanium)
                        suffix = OS_SUFFIX_LIX;
                    else if(x86_64)
                        suffix = OS_SUFFIX_LAX;
                    else
                        suffix = OS_SUFFIX_LNX;
                    break;
                case OS_MVS:
                    suffix = OS_SUFFIX_MVS;
                    break;
                case OS_OPENVMS:
                    suffix = OS_SUFFIX_VMI;
                    break;
                case OS_SOLARIS:
                    // Only an arch starting with x86 selects sax; e.g. "amd64" on Solaris does not
                    // match that prefix and gets s64.
                    if(x86)
                        suffix = OS_SUFFIX_SAX;
                    else
                        suffix = OS_SUFFIX_S64;
                    break;
                case OS_WINDOWS:
                    if(itanium)
                        suffix = OS_SUFFIX_W64;
                    else
                        suffix = OS_SUFFIX_WIN;
                    break;
                case OS_MAC:
                    suffix = OS_SUFFIX_MAC;
                    break;
                case OS_ZOS:
                    suffix = OS_SUFFIX_ZOS;
                    break;
            }
            // Stored even when empty, so an unrecognised OS is not probed again on later calls.
            m_osSuffix = suffix;
        }
        return suffix;
    }


    /**
     * Return the 4 byte OS code from the provided OS suffix.
     * @return String 4 byte OS code.
     */
    static public String getOSCode4Byte(String osSuffix)
    {
        String code4Byte = null;
        // Matching ignores case, so "LAX" gives "lina". Any suffix not listed, including "zos"
        // which getOS_Suffix can return, gives an empty string rather than null. A null osSuffix
        // throws NullPointerException at this first test.
        if (osSuffix.equalsIgnoreCase("sax"))
        {
            code4Byte = "slx6";
        }
        else if (osSuffix.equalsIgnoreCase("s64"))
        {
            code4Byte = "sl64";
        }
        else if (osSuffix.equalsIgnoreCase("lix"))
        {
            code4Byte = "lini";
        }
        else if (osSuffix.equalsIgnoreCase("lax"))
        {
            code4Byte = "lina";
        }
        else if (osSuffix.equalsIgnoreCase("lnx"))
        {
            code4Byte = "linx";
        }
        else if (osSuffix.equalsIgnoreCase("h6i"))
        {
            code4Byte = "hp6i";
        }
        else if (osSuffix.equalsIgnoreCase("h64"))
        {
            code4Byte = "hp64";
        }
        else if (osSuffix.equalsIgnoreCase("r64"))
        {
            code4Byte = "ar64";
        }
        else if (osSuffix.equalsIgnoreCase("alx"))
        {
            code4Byte = "aosf";
        }
        else if (osSuffix.equalsIgnoreCase("w64"))
        {
            code4Byte = "w64";
        }
        else if (osSuffix.equalsIgnoreCase("wx6"))
        {
            code4Byte = "wx6";
        }
        else if (osSuffix.equalsIgnoreCase("win"))
        {
            code4Byte = "wndw";
        }
        else if (osSuffix.equalsIgnoreCase("mvs"))
        {
            code4Byte = "os";
        }
        else if (osSuffix.equalsIgnoreCase("mac"))
        {
            code4Byte = "mac";
        }
        else if (osSuffix.equalsIgnoreCase("vmi"))
        {
            code4Byte = "ivms";
        }
        else
        {
            code4Byte = "";
        }

        return code4Byte;
    }
    
    
    
    
	/**
	 * Return an escaped HTML string.
	 * @return escaped HTML string
	 **/
	public static String escapeHTMLString(String inString) {
	
		// Works one UTF-16 unit at a time over a copied char array, appending either a named
		// entity or the character itself for each one.
		StringBuffer stringBuffer = new StringBuffer();
		char[] inChar = new char[inString.length()];
		inString.getChars(0, inString.length(), inChar, 0);
		for (int i=0;i<inChar.length;i++){
			String outChar=null;
			// Only double quote, ampersand, less-than, greater-than and the Latin-1 range 160 to
			// 255 are replaced; the apostrophe, control characters and anything above 255 fall to
			// the default and pass through. E.g. "a<b é" becomes "a&lt;b &eacute;".
			switch (inChar[i]) {
				case  160: outChar = "&nbsp;"; break;
				case   34: outChar = "&quot;"; break;
				case   38: outChar = "&amp;"; break;
				case   60: outChar = "&lt;"; break;
				case   62: outChar = "&gt;"; break;
				case  161: outChar = "&iexcl;"; break;
				case  162: outChar = "&cent;"; break;
				case  163: outChar = "&pound;"; break;
				case  164: outChar = "&curren;"; break;  
				case  165: outChar = "&yen;"; break; 
				case  166: outChar = "&brvbar;"; break;  
				case  167: outChar = "&sect;"; break;   
				case  168: outChar = "&uml;"; break;    
				case  169: outChar = "&copy;"; break;
				case  170: outChar = "&ordf;"; break;  
				case  171: outChar = "&laquo;"; break;  
				case  172: outChar = "&not;"; break;    
				case  173: outChar = "&shy;"; break;  
				case  174: outChar = "&reg;"; break;    
				case  175: outChar = "&macr;"; break;  
				case  176: outChar = "&deg;"; break;   
				case  177: outChar = "&plusmn;"; break;  
				case  178: outChar = "&sup2;"; break;  
				case  179: outChar = "&sup3;"; break;   
				case  180: outChar = "&acute;"; break;  
				case  181: outChar = "&micro;"; break;  
				case  182: outChar = "&para;"; break;   
				case  183: outChar = "&middot;"; break;  
				case  184: outChar = "&cedil;"; break;  
				case  185: outChar = "&sup1;"; break;   
				case  186: outChar = "&ordm;"; break; 
  				case  187: outChar = "&raquo;"; break; 
				case  188: outChar = "&frac14;"; break;  
				case  189: outChar = "&frac12;"; break;  
				case  190: outChar = "&frac34;"; break;   
				case  191: outChar = "&iquest;"; break;   
				case  192: outChar = "&Agrave;"; break;   
				case  193: outChar = "&Aacute;"; break; 
				case  194: outChar = "&Acirc;"; break; 
				case  195: outChar = "&Atilde;"; break;  
				case  196: outChar = "&Auml;"; break;  
				case  197: outChar = "&Aring;"; break; 
				case  198: outChar = "&AElig;"; break;   
				case  199: outChar = "&Ccedil;"; break;  
				case  200: outChar = "&Egrave;"; break;  
				case  201: outChar = "&Eacute;"; break;  
				case  202: outChar = "&Ecirc;"; break;  
				case  203: outChar = "&Euml;"; break;  
				case  204: outChar = "&Igrave;"; break;  
				case  205: outChar = "&Iacute;"; break; 
				case  206: outChar = "&Icirc;"; break;  
				case  207: outChar = "&Iuml;"; break;   
				case  208: outChar = "&ETH;"; break;    
				case  209: outChar = "&Ntilde;"; break; 
				case  210: outChar = "&Ograve;"; break; 
				case  211: outChar = "&Oacute;"; break;  
				case  212: outChar = "&Ocirc;"; break;  
				case  213: outChar = "&Otilde;"; break;  
				case  214: outChar = "&Ouml;"; break;  
				case  215: outChar = "&times;"; break; 
				case  216: outChar = "&Oslash;"; break; 
				case  217: outChar = "&Ugrave;"; break; 
				case  218: outChar = "&Uacute;";break;
				case  219: outChar = "&Ucirc;"; break; 
				case  220: outChar = "&Uuml;"; break; 
				case  221: outChar = "&Yacute;"; break; 
				case  222: outChar = "&THORN;"; break;  
				case  223: outChar = "&szlig;"; break;  
				case  224: outChar = "&agrave;"; break; 
				case  225: outChar = "&aacute;"; break; 
				case  226: outChar = "&acirc;"; break; 
				case  227: outChar = "&atilde;"; break;  
				case  228: outChar = "&auml;"; break;   
				case  229: outChar = "&aring;"; break;  
				case  230: outChar = "&aelig;"; break;   
				case  231: outChar = "&ccedil;"; break;  
				case  232: outChar = "&egrave;"; break; 
				case  233: outChar = "&eacute;"; break;
				case  234: outChar = "&ecirc;"; break;   
				case  235: outChar = "&euml;"; break;   
				case  236: outChar = "&igrave;"; break; 
				case  237: outChar = "&iacute;"; break; 
				case  238: outChar = "&icirc;"; break; 
				case  239: outChar = "&iuml;"; break;  
				case  240: outChar = "&eth;"; break;    
				case  241: outChar = "&ntilde;"; break;  
				case  242: outChar = "&ograve;"; break; 
				case  243: outChar = "&oacute;"; break; 
				case  244: outChar = "&ocirc;"; break;
				case  245: outChar = "&otilde;";break;
				case  246: outChar = "&ouml;"; break;   
				case  247: outChar = "&divide;"; break; 
				case  248: outChar = "&oslash;"; break; 
				case  249: outChar = "&ugrave;"; break; 
				case  250: outChar = "&uacute;"; break; 
				case  251: outChar = "&ucirc;"; break;  
				case  252: outChar = "&uuml;"; break;   
				case  253: outChar = "&yacute;"; break; 
				case  254: outChar = "&thorn;"; break;   
				case  255: outChar = "&yuml;"; break;   
				default  : outChar = String.valueOf(inChar[i]);
			}
			stringBuffer.append(outChar);
		}
		return stringBuffer.toString();
	}
	
	/** Validation of Port number **/
	public static boolean isValidPortNumber(String port){
		
		boolean valid = true;
		// check for obvious error of a dot
		if (port.indexOf(".")>-1){
			valid = false;
		}else{
		
			// Check that it is exactly an integer
			try {
				// The round trip through Integer rejects text that parses but is not in canonical
				// form: "080" and "+80" both print back as "80" and fail. Non-numeric text or
				// values outside int range throw NumberFormatException, which the catch below
				// turns into false.
				if (!(Integer.valueOf(port)).toString().equals(port)){
					valid = false;
				}else{
			
					// finally check that the int is a valid port
					int portNum = Integer.parseInt(port);
					// The range is inclusive, so "0" and "65535" pass while "65536" and "-1" fail.
					valid = (portNum < 0 || portNum > 65535) ? false : true;
				}
			}catch(Exception e){
				// Any exception inside the try, not only a parse error, marks the port invalid.
				valid = false;
			}
		}
		
		return valid;
	}
	
	/**
	 * Normalize the given string.
	 * <p> 
	 *   - Escape XML markup (&lt;, &gt;, etc.).<br/>
	 *   - Replace \n with the line separator unless it follows \r.
	 * </p>
	 *
	 */
	public static String normalize(final String s) {
		
        // Read on each call; e.g. "\n" on Unix and "\r\n" on Windows.
        String lineSeparator = System.getProperty("line.separator");
        
		// A null input is treated as empty and returns an empty string. The buffer gets ten
		// percent extra room for the longer escape sequences.
		int strlen = (s != null) ? s.length() : 0;
		StringBuffer str = new StringBuffer(strlen + strlen / 10);
		for (int i = 0; i < strlen; i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '<': {
					str.append("&lt;");
					break;
				}
				case '>': {
					str.append("&gt;");
					break;
				}
				case '&': {
					str.append("&amp;");
					break;
				}
				case '"': {
					str.append("&quot;");
					break;
				}
				case '\n':
				{
					// The check looks at the last character already written, not at the input: if
					// it is '\r' the pair "\r\n" is kept as is, otherwise the separator replaces
					// the newline. E.g. on Windows "a\nb" becomes "a\r\nb" and "a\r\nb" stays
					// unchanged; on Unix both keep their newlines. Each earlier input character
					// appended at least one character, so str is never empty when i > 0.
					if (i > 0) {
						char lastChar = str.charAt(str.length()-1);
						if (lastChar != '\r') {
							str.append(lineSeparator);
						}
						else {
							str.append('\n');
						}
					}
					else {
						str.append(lineSeparator);
					}
					break;
				}
				default: {
					// Carriage returns and apostrophes land here and are copied unchanged.
					str.append(ch);
				}
			}
		}
		return str.toString();
	}
	
    /**
     * Upper bound on the names calculateBundleNames can return: three from the requested locale,
     * three from the default locale and the bare base name.
     */
    private static final int MAX_BUNDLES_SEARCHED = 7;

    /**
     * Return a <code>java.util.List</code> of potential resource bundle names
     *  for the passed baseName and Locale in the following order:
     *  <ol>
     *   <li>className_language_country_variant</li>
     *   <li>className_language_country</li>
     *   <li>className_language</li>
     *   <li>className_defaultLanguage_defaultCountry_defaultVariant</li>
     *   <li>className_defaultLanguage_defaultCountry</li>
     *   <li>className_defaultLanguage</li>
     *   <li>className</li>
     *  </ol>
     * Note that elements 1 through 3 are only included when the passed Locale
     *  is not equal to Locale.Default.
     *
     * @param baseName Name of base resource bundle class
     * @param locale the locale of interest
     * @return a <code>java.util.List</code> of names of resource bundles
     *  in order of preference.
     */
    public static List calculateBundleNames(String baseName, Locale locale)
    {
        List result = new ArrayList(MAX_BUNDLES_SEARCHED); // initial size
        String language = null;
        String country = null;
        String variant = null;

        Locale defaultLocale = Locale.getDefault();
        // When the requested locale equals the default, its names are skipped because the
        // default-locale block below adds the same ones. Each level needs the one above it, so a
        // country without a language adds nothing. Example: base "Msgs", locale fr_CA and default
        // en_US give Msgs_fr_CA, Msgs_fr, Msgs_en_US, Msgs_en, Msgs.
        if (!locale.equals(defaultLocale))
        {
            language = locale.getLanguage();
            country = locale.getCountry();
            variant = locale.getVariant();

            if (language.length() > 0)
            {
                if (country.length() > 0)
                {
                    if (variant.length() > 0)
                    {
                        // name with variant
                        result.add(baseName + '_'
                                + language + '_'
                                + country + '_'
                                + variant);
                    }
                    // name without variant.
                    // no point adding variant to base name when we're not using
                    //  language and country.
                    result.add(baseName + '_'
                            + language + '_'
                            + country);
                }
                // name without country
                result.add(baseName + '_' + language);
            }
        }

        // Names for the default locale always follow those of the requested locale, so a lookup
        // walking the list tries the caller's locale first. No duplicates are removed: fr_CA with
        // a default of fr_FR yields Msgs_fr twice.
        language = defaultLocale.getLanguage();
        country = defaultLocale.getCountry();
        variant = defaultLocale.getVariant();

        if (language.length() > 0)
        {
            if (country.length() > 0)
            {
                if (variant.length() > 0)
                {
                    // name with variant
                    result.add(baseName + '_'
                            + language + '_'
                            + country + '_'
                            + variant);
                }
                // name without variant.
                // no point adding variant to base name when we're not using
                //  language and country.
                result.add(baseName + '_'
                        + language + '_'
                        + country);
            }
            // name without country
            result.add(baseName + '_' + language);
        }

        // name with only base name
        result.add(baseName);

        return result;
    }


	/**
	 * Resolves both names and compares the resulting addresses, so a host name and its literal IP
	 * address compare equal. InetAddress.equals compares only the IP address, and getByName yields
	 * one address per name. A name that cannot be resolved raises ContentMigrationException whose
	 * text comes from the "Framework.badmdhost.ex.fmt.txt" message filled with that name.
	 */
	public static boolean compareHosts( String host1,
			String host2) throws ContentMigrationException
	{
		InetAddress localMachine;
		try
		{
			localMachine = InetAddress.getByName( host1);
		}
		catch( UnknownHostException ex)
		{
			// host1 is resolved before host2, so when both are bad only host1 is reported.
			throw new ContentMigrationException( Message.format( RB.getResources(),
					"Framework.badmdhost.ex.fmt.txt", host1));
		}
		InetAddress machine;
		try
		{
			machine = InetAddress.getByName( host2);
		}
		catch( UnknownHostException ex)
		{
			throw new ContentMigrationException( Message.format( RB.getResources(),
					"Framework.badmdhost.ex.fmt.txt", host2));
		}
		return localMachine.equals( machine);
	}
	
	public static String getLocale(){
		// Concatenating with "" gives the Locale's toString form, e.g. "en_US".
		return ""+Locale.getDefault();
	}
	
	public static String getEncoding(){
		// Concatenating with "" turns a missing property into the text "null" rather than a null
		// reference.
		return ""+System.getProperty("file.encoding");
	}
	
	public static String getArch(){
		return ""+System.getProperty("os.arch");
	}
	
	public static String getRepositoryName(String host, String port, String user, String password){
		MdFactory mdFactory;
		String reposName = null;
		// Every exception, including connection and login errors, is caught and dropped, so the
		// method returns null on any failure and callers cannot see the cause.
		try {
			mdFactory = new MdFactoryImpl(false);
        	if (mdFactory != null)
        	{
          		MdOMRConnection connection = mdFactory.getConnection();
          		// The connection must be made with the given credentials before the name is read;
          		// the name comes from the foundation repository reported by the factory's OMI
          		// utility.
          		connection.makeOMRConnection(host, port, user, password);
             	// The connection is closed and both objects disposed once the name has been
             	// read or reading it has failed.
             	try {
             		reposName = mdFactory.getOMIUtil().getFoundationRepository().getName();
             	} finally {
					connection.closeOMRConnection();
					connection.dispose();
            		mdFactory.dispose();
             	}
       		}
		}catch(Exception e){ 
		}
		return reposName;
	}

}
