/*
 * Runs ConsoleApplication in a separate JVM with the given options, then checks its exit code and
 * its merged output. Help and a bad SNMP port both print the usage text and exit with 0. Asking
 * for two console types exits with 255.
 */
package com.renvirel.paconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The command-line options of ConsoleApplication, run as a separate process.
 */
public class ConsoleApplicationTest {

    private static String run(int expectedExit, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-DDebug.logging.level=WARN");
        cmd.add("-cp");
        // Surefire can hold the test classpath in its own property, so that property is tried
        // before java.class.path.
        cmd.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        cmd.add(ConsoleApplication.class.getName());
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[4096];
        // The output is read to its end before waitFor, so a full pipe cannot stall the child.
        // redirectErrorStream merges stderr into this output.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        assertEquals(expectedExit, p.waitFor());
        return out.toString("UTF-8");
    }

    @Test
    public void helpPrintsUsage() throws Exception {
        assertTrue(run(0, "-h").contains("USAGE: java -jar paconsole.jar"));
    }

    @Test
    public void badSnmpPortPrintsUsageAndStops() throws Exception {
        String out = run(0, "-pabc");
        assertTrue(out.contains("Bad format for snmpPort(abc)"));
        assertTrue(out.contains("USAGE"));
    }

    @Test
    public void twoConsoleTypesExitWithMinusOne() throws Exception {
        // A process exit status of -1 is reported as 255, its low byte.
        run(255, "-pams", "-bulkupdate");
    }
}
