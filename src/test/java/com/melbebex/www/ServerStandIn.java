/*
 * Makes sure something answers on loopback port 80 before the network tests run, and launches
 * LabelServer.java as a child process only when nothing does. It also reads the verify codes that
 * server writes to sms.txt in the temp directory. ensureRunning is synchronized, so two tests
 * cannot launch two servers at once.
 */
package com.melbebex.www;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the label server stand-in (stubs/server/LabelServer.java) for the tests when port 80 does not answer.
 */
public class ServerStandIn {
    // the server's default file for the verify codes, whoever started it
    private static final File sms = new File(System.getProperty("java.io.tmpdir"), "sms.txt");

    public static synchronized void ensureRunning() {
        if (answers()) {
            return;
        }
        File root = new File(System.getProperty("user.dir")).getAbsoluteFile();
        // Climbs one parent at a time; above the filesystem root getParentFile gives null, which
        // ends the search.
        while (root != null && !new File(root, "stubs/server/LabelServer.java").exists()) {
            root = root.getParentFile();
        }
        if (root == null) {
            throw new IllegalStateException("stubs/server/LabelServer.java not found above " + System.getProperty("user.dir"));
        }
        try {
            // The java launcher of the running JDK runs the source file directly, and inheritIO
            // puts the server's output on the test console.
            final Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "stubs/server/LabelServer.java").directory(root).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Waits at most about 60 seconds in 100 ms sleeps, and stops early once the port
            // answers or the process has exited.
            for (int i = 0; i < 600 && server.isAlive() && !answers(); i++) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The port is checked once more because the loop also ends when the process dies or the
        // time runs out.
        if (!answers()) {
            throw new IllegalStateException("the label server stand-in did not start");
        }
    }

    /** The last verify code the server sent to this phone, or null. */
    public static String lastSmsCode(String phone) throws IOException {
        String code = null;
        if (sms.exists()) {
            // The last matching line wins; lines that do not split into exactly two
            // space-separated fields are skipped.
            for (String line : Files.readAllLines(sms.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.trim().split(" ");
                if (parts.length == 2 && parts[0].equals(phone)) {
                    code = parts[1];
                }
            }
        }
        return code;
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            // Any IOException counts as not answering, whether the connection is refused or times
            // out after 500 ms.
            s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
