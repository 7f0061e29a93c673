package com.example.fangtui;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts a fresh backend stand-in (stubs/server) in its own process before the tests and stops it
 * afterwards; the tests change its data, so a server already on 127.0.0.1:443 is refused. Its output
 * goes to target/stub-server.p12.log.
 */
public class StubServerListener extends RunListener {
    /**
     * Set only by testRunStarted; it stays null when the run stops before the process starts,
     * which is why testRunFinished checks for null.
     */
    private Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (listening()) {
            throw new IllegalStateException("127.0.0.1:443 is taken: stop the hand-started backend stand-in, the tests need a fresh one");
        }
        // Uses the java binary of the JVM that runs the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "-Dsun.net.httpserver.nodelay=true", "-cp", System.getProperty("stub.classes"),
                "HouseApiServer", System.getProperty("stub.keystore"), System.getProperty("stub.storepass"))
                .redirectErrorStream(true).redirectOutput(new File(System.getProperty("stub.keystore") + ".log")).start();
        // Destroys the server even if the test JVM exits without testRunFinished being called.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls at most 200 times, sleeping 100 ms after each check, so about 20 s plus connect
        // timeouts. If the port still doesn't answer after that, the loop simply ends without an
        // error.
        for (int i = 0; i < 200 && !listening(); i++) {
            if (!server.isAlive()) {
                throw new IllegalStateException("the backend stand-in did not start");
            }
            Thread.sleep(100);
        }
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) {
            server.destroy();
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            // A refused or timed-out connect within 500 ms counts as not listening.
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
