package com.ralnoro.apps.citation.model.user.history;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Buffers everything written and forwards it to the wrapped stream on close; the buffered bytes can then be read back.
 */
class CachingOutputStream extends ByteArrayOutputStream
{

    OutputStream _proxyTo;
    
    public CachingOutputStream(OutputStream proxyTo)
    {
        super();
        if (proxyTo == null)
        {
            throw new NullPointerException("proxyTo");
        }
        _proxyTo = proxyTo;
    }
    
    
    /**
     * @return the cached bytes; only valid after close()
     */
    synchronized InputStream getInputStream()
    {
        // _proxyTo is cleared only by a successful close(), so reading back before then fails
        // instead of returning a partial buffer.
        if (null!= _proxyTo)
        {
            throw new IllegalStateException("not valid until OutputStreamProxy.close() is called");
        }
        
        return new ByteArrayInputStream(this.buf, 0, this.size());
    }


    @Override
    public synchronized void close() throws IOException
    {
        if (null != _proxyTo)
        {
            // Forward before closing. If writeTo throws, _proxyTo stays set, so getInputStream
            // keeps failing and close can be retried. Once close succeeds, later calls do nothing.
            this.writeTo(_proxyTo);
            _proxyTo.close();
            _proxyTo = null;
            _updateTime = System.currentTimeMillis();
        }
    }


    /**
     * Stays 0 until the first successful close.
     */
    public long getUpdateTime()
    {
        return _updateTime;
    }

    private long _updateTime;
}
