/*
 * Runs the Compile entry point in a separate JVM against the sample WEB-INF and checks which class
 * files it writes into the working directory. The helper returns the child's exit code. It leaves
 * the child's combined output in compile.log, which the first test prints when the file list is
 * wrong.
 */
package com.ralnoro.apps.tfm.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.tfm.SampleSystem;
import com.ralnoro.apps.tfm.runtime.TFMInterface;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompileTest
{
    private static int compile(Path dir, String... options) throws Exception
    {
        // The command starts with five fixed entries: java, -cp, this JVM's class path, the
        // Compile class, and -d joined to the WEB-INF path; any extra options follow them.
        String[] cmd = new String[5 + options.length];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = Compile.class.getName();
        cmd[4] = "-d" + SampleSystem.WEB_INF.getAbsolutePath();
        System.arraycopy(options, 0, cmd, 5, options.length);
        // The temporary directory is the child's working directory, so the classes land there;
        // stderr is merged into the log.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
            .redirectOutput(dir.resolve("compile.log").toFile()).start();
        return p.waitFor();
    }

    @Test
    void compilesEveryDriverAndCalculationOfTheSampleStructure(@TempDir Path dir) throws Exception
    {
        assertEquals(0, compile(dir));
        String[] classes = dir.toFile().list((d, n) -> n.endsWith(".class"));
        Arrays.sort(classes);
        assertEquals(Arrays.asList("Structure1Calculation1.class", "Structure1Driver1.class"), Arrays.asList(classes),
                     Files.readString(dir.resolve("compile.log")));
        // The loader's parent is the test's loader, so TFMInterface resolves to the same class and
        // the instanceof check can pass.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, getClass().getClassLoader()))
        {
            assertTrue(loader.loadClass("Structure1Driver1").getDeclaredConstructor().newInstance() instanceof TFMInterface);
        }
    }

    @Test
    void testOptionCompilesOnlyTheNamedRegressionFormula(@TempDir Path dir) throws Exception
    {
        assertEquals(0, compile(dir, "-reg", "-test", "Structure1Regression10"));
        assertEquals(Arrays.asList("Structure1Regression10.class"),
                     Arrays.asList(dir.toFile().list((d, n) -> n.endsWith(".class"))));
    }
}
