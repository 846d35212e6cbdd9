/*
 * Receives remote calls to a Distributor, works out which operation is requested, reads its String
 * argument, calls getRequestProcessor on the server object and writes the result back to the
 * caller. It supports a single operation, numbered 0, and rejects any other number or unknown
 * hash.
 */
package com.ralnoro.apps.tfm.planning.remote;

public final class Distributor_Skel implements java.rmi.server.Skeleton {
    private static final java.rmi.server.Operation[] operations = new java.rmi.server.Operation[] {
        new java.rmi.server.Operation("com.ralnoro.apps.tfm.planning.remote.RequestProcessorInterface getRequestProcessor(java.lang.String)")
    };
    
    /**
     * Checked against the caller's hash whenever the caller sends a non-negative operation number,
     * to confirm both sides use the same interface.
     */
    private static final long interfaceHash = 8439926108304673904L;
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
            throws java.lang.Exception
    {
        // A negative number means the caller names the method by hash alone; only the one known
        // hash maps to operation 0.
        if (opnum < 0) {
            if (hash == -6011009280640514437L) {
                opnum = 0;
            } else {
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
        } else {
            if (hash != interfaceHash)
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
            
        }
        
        com.ralnoro.apps.tfm.planning.remote.Distributor server = (com.ralnoro.apps.tfm.planning.remote.Distributor) obj;
        switch (opnum) {
        case 0: // getRequestProcessor(String)
            {
                // read remote call arguments
                java.lang.String $param_String_1;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $param_String_1 = (java.lang.String) in.readObject();
                    
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Released in finally so the input stream is freed whether reading the
                    // argument succeeded or failed.
                    call.releaseInputStream();
                }
                com.ralnoro.apps.tfm.planning.remote.RequestProcessorInterface $result = server.getRequestProcessor($param_String_1);
                // marshal return value
                try {
                    // true marks a normal return rather than a thrown exception.
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                    
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling return", e);
                }
            }
            break;
        default:
            throw new java.rmi.UnmarshalException("invalid method number");
        }
        
    }
    
    public java.rmi.server.Operation[] getOperations()
    {
        // Returns a copy so callers cannot change the shared static array.
        return operations.clone();
    }
    
}
