/*
 * Resolves an entry to a reference URL and returns it as LOCATION in a clone of the command data.
 * An object already attached to the entry is used first; only when none is attached is the
 * transport asked to fetch it.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkViewCmd;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.retrieve.Entry;
import com.ralnoro.retrieve.Reference;
import com.ralnoro.retrieve.TransportInterface;

public class ViewRefCmd extends AtkViewCmd {

   public ViewRefCmd() {
      super();
      setDescription("ViewRefCmd");
   }

   public synchronized Object clone() throws CloneNotSupportedException {
      ViewRefCmd clone = (ViewRefCmd) super.clone();
      return (clone);
   }

   public void run() {
      try {
         AtkData data = _data;
         Entry entry = (Entry)data.getValue(AtkDataKey.getKey("Entry"));
         
         Reference ref = null;
         if( entry.getRetrieved() == null ) {
            TransportInterface transport = (TransportInterface)data.getValue(AtkDataKey.getKey("Transport"));
            ref = transport.retrieveReference(entry);
         } else {
            // The stored object is cast to Reference, so an object of any other type throws, and
            // the catch below turns that into status 16.
            ref = (Reference)entry.getRetrieved();
        }

        String url = ref.getReference();
        AtkData results = (AtkData)data.clone();
        results.setValue(AtkDataKey.LOCATION, url); 
        setResults(results);
        setStatus(4);

      } catch (Exception e) {
         // Any failure, such as a retrieval error or a missing entry, is recorded with status 16.
         setStatus(16, e);
      }
   }
}
