package com.ralnoro.apps.tfm.planning.applet;

/**
 * Implements a connection between a sender dimension and a receiver object. It may be used to expand
 * tuples of a dimension.
 *
 */
public abstract class Link
{
   /** The source of changes for this link. */
   DataGeneric sender;

   /** The object updated from the changes of the sender. */
   DataGeneric receiver;

   /**
    * The constructor instantiates the model associated with this link.
    * @param send The source for master changes.
    * @param receive The recipient of master changes.
    */
   protected Link(
      DataGeneric send,
      DataGeneric receive)
   {
      // These fields are package-private. Subclasses read and cast them directly, so each subclass
      // relies on the types its constructor accepts.
      sender = send;
      receiver = receive;
   }

   /**
    * Gets the value of the receive model.
    * @return DataGeneric that receives changes from the sender.
    */
   public DataGeneric getReceiver()
   {
      return receiver;
   }

   /**
    * Gets the value of the send model.
    * @return DataGeneric data that sends change data to the receiver.
    */
   public DataGeneric getSender()
   {
      return sender;
   }

   /**
    * Establishes link connection. Method should be overriden. For example, the following code
    * establishes a link to change the text of a label using the values of a detail dimension.
    * <hr>
    * <p><code>public void updateLink()</code></p>
    * <p><code>{</code></p>
    * <p><code>   String selectedNodeID = ((DataDimension)sender).getSelectedNodeID();</code></p>
    * <p><code>((DataLabel) receiver).setSelectedTextName(selectedNodeID);</code></p>
    * <p><code>}</code></p>
    * <hr>
    */
   public abstract void updateLink();
}
