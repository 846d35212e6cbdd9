package com.ralnoro.apps.tfm;

import java.io.File;
import java.util.Properties;

/**
 * Boots the planning system once per test run on the sample database shipped with the module.
 */
public final class SampleSystem
{
    public static final File WEB_INF = new File("src/main/webapp/WEB-INF");

    private static TFMSystem system;

    private SampleSystem()
    {
    }

    public static synchronized TFMSystem get()
    {
        if (system == null)
        {
            org.apache.log4j.BasicConfigurator.configure();
            Properties boot = new Properties();
            boot.put("SkipExecutableLoad", "true");
            system = new TFMSystem(new File(WEB_INF, "tfm.properties").getAbsolutePath(), boot);
        }
        return system;
    }
}
