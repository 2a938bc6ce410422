package com.veltevio.game;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (see README): Robolectric launches the manifest's launcher activity as
 * Android does and follows it to MainActivity; then this plays the game's scripts, handing each
 * line of the named file to NativeCaller.call, and prints every script that the engine was given
 * back, one a line. What the program itself prints goes to standard error.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: Start SCRIPT_FILE (one message of the game's scripts a line)");
            System.exit(2);
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("start.script", args[0]);
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PrintStream out = System.out;
        System.setOut(System.err);
        try {
            Program.server();
            Program.launch();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script")), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    NativeCaller.call(line);
                    Program.settle();
                }
            }
        } finally {
            System.setOut(out);
        }
        for (String script : Cocos2dxJavascriptJavaBridge.evaluated) {
            out.println(script);
        }
    }
}
