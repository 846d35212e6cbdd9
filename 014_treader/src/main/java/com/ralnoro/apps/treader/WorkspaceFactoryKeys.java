package com.ralnoro.apps.treader;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 ** Utilities to extract WorkspaceFactory and LDAP properties keys
 */
public class WorkspaceFactoryKeys {
   // Both sets of strings must correspond. I.e. _wsKeys[0] must map to _ldapKeys[0].

   // WorkspaceFactory keys      
   // Entries for WorkspaceFactoryKeys.keys()
   private static String[] _wsKeys = {
     "host", "port", 
     "protocol", "userName", "password", 
     "encryptionPolicy", "encryptionContent", "encryptionAlgorithms",
     "name", 
     "description", "transcodingPreference"
   };

   // LDAP keys
   // Entries for WorkspaceFactoryKeys.LDAPKeys()
   private static String[] _ldapKeys = {
		   "sasmachinednsname", "sasport", 
		   "sasprotocol", "sasloginname", "sasuserpassword", 
		   "encryptionPolicy", "encryptionContent", "sasrequiredencryptionalgorithm", 
		   "name", 
		   "description", "transcodingPreference"
   };

   /**
    * Returns the Workspace Factory keys.
    */
   public static Enumeration keys() {
      // Each call returns a fresh enumeration starting at the first key, in array order.
      return new Enumeration() {
         int _i;
         
         public boolean hasMoreElements() {
            return _i < _wsKeys.length;  
         } 
      
         public Object nextElement() {
            if (!hasMoreElements())
               throw new NoSuchElementException();
            return _wsKeys[_i++];
         }   
      };
   }
   
   /**
    * Returns the LDAP keys.
    */
   public static Enumeration LDAPKeys() {
       // Yields keys in the same order as keys(), so the nth elements of both correspond.
       return new Enumeration() {
          int _i;
       
          public boolean hasMoreElements() {
             return _i < _ldapKeys.length;  
          } 
          public Object nextElement() {
             if (!hasMoreElements())
                throw new NoSuchElementException();
             return _ldapKeys[_i++];
          }   
       };
    }
   
   /**
    * Converts a WorkspaceFactory key to the corresponding LDAP key.
    * <br>Returns the given key if it is not known.
    */
   public static String toLDAPKey(String wfKey) {
      // The loop leaves i equal to the length when nothing matches; because both arrays have equal
      // length, that index is out of range and the key comes back unchanged.
      int i;
      for (i=0; i < _wsKeys.length; i++) {
         if (_wsKeys[i].equalsIgnoreCase(wfKey))
            break;
      }
      // "PORT" gives "sasport" since case is ignored; "foo" gives "foo" and null gives null.
      return i < _ldapKeys.length ? _ldapKeys[i] : wfKey;
   }

   /**
    * Converts an LDAP key to the corresponding WorkspaceFactory key.
    * <br>Returns the given key if it is not known.
    */
   public static String toWorkspaceFactoryKey(String ldapKey) {
      int i;
      for (i=0; i < _ldapKeys.length; i++) {
         if (_ldapKeys[i].equalsIgnoreCase(ldapKey))
            break;
      }
      // "SASPORT" gives "port"; "name" and "description" map to themselves.
      return  i < _wsKeys.length ? _wsKeys[i] : ldapKey;
   }
}
