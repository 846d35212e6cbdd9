package com.ralnoro.apps.tfm.runtime;

/**
 * Defines one class from raw bytes and evaluates it against an operand; read results via getResult
 * or getResultC.
 */
public class TFMRuntime extends ClassLoader 
{
    public String m_name;
    public byte[] m_data;
    public com.ralnoro.apps.tfm.matrix.Operand m_operand;
    public double m_retVal = 0.0;
    public String m_retValC = null;

    public TFMRuntime(String name, byte data[], com.ralnoro.apps.tfm.matrix.Operand operand) 
    {
    	m_name = name;
    	m_data = data;
    	m_operand = operand;
    }

    public double getResult() {
    	return m_retVal;
    }
    
    public String getResultC() {
    	return m_retValC;
    }
 
    // 0 evaluates to a double result, anything else to a String result
    public void run(int retValType) 
    {
        // Redefining the same name on this loader throws, so each instance can run only once.
        Class c = defineClass(m_name, m_data, 0, m_data.length);
      
        try {
        	
        	if (retValType == 0) {
        		TFMInterface tfm = (TFMInterface)c.newInstance();
        		m_retVal = tfm.execute(m_operand);
        	}
        	else {
        		TFMInterfaceC tfmc = (TFMInterfaceC)c.newInstance();
        		m_retValC = tfmc.executeC(m_operand);
        	}
          
        } catch (Exception e){
            // On failure no result is set and the error is passed on to the caller.
            System.out.println(getClass().getName()+":Caught exception expression evaluation");
            e.printStackTrace();
            throw new RuntimeException(getClass().getName()+": expression evaluation failed", e);
        }
    }
}
