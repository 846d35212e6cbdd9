// Stand-in for the maker's platform class com.ralnoro.mail.ByteArrayDataSource: a mail body part
// from bytes, with its content type and name (javax.mail's ByteArrayDataSource).
package com.ralnoro.mail;

public class ByteArrayDataSource extends javax.mail.util.ByteArrayDataSource
{
    public ByteArrayDataSource(byte[] data, String type, String name)
    {
        super(data, type);
        setName(name);
    }
}
