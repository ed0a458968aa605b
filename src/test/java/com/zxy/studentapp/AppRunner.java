package com.zxy.studentapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: launches MainActivity as Android does and plays the page through Cordova's bridge.
 * mvn -q test -Dtest=AppRunner -Dcalls=calls.txt [-Duri=openstudentapp://x?id=7]
 * Each line of the calls file: "Service action [json args]"; blank lines and # comments are skipped.
 * "!wait MS" lets time pass; "!Class.method text" plays a host device's part through the static
 * method com.zxy.studentapp.host.Class.method(Activity, String).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        MainActivity activity = Page.launch(System.getProperty("uri"));
        Page page = new Page(activity);
        String calls = System.getProperty("calls");
        for (String line : calls == null ? new String[0]
                : new String(Files.readAllBytes(Paths.get(calls)), StandardCharsets.UTF_8).split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split(" ", 3);
            System.out.println("> " + line);
            int from = page.messages.size();
            if (parts[0].equals("!wait")) {
                Thread.sleep(Long.parseLong(parts[1]));
            } else if (parts[0].startsWith("!")) {
                String[] target = parts[0].substring(1).split("\\.");
                Class.forName("com.zxy.studentapp.host." + target[0])
                        .getMethod(target[1], Activity.class, String.class)
                        .invoke(null, activity, line.substring(parts[0].length()).trim());
            } else {
                page.exec(parts[0], parts[1], parts.length > 2 ? parts[2] : "[]");
            }
            page.settle(1000);
            for (String message : page.messages.subList(from, page.messages.size())) {
                System.out.println("< " + message);
            }
        }
    }
}
