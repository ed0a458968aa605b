package com.zxy.studentapp;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: launches MainActivity as Android does and plays the page through Cordova's bridge.
 * mvn -q test -Dtest=AppRunner -Dcalls=calls.txt [-Duri=openstudentapp://x?id=7]
 * Each line of the calls file: "Service action [json args]"; blank lines and # comments are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        String uri = System.getProperty("uri");
        if (uri != null && !uri.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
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
            page.exec(parts[0], parts[1], parts.length > 2 ? parts[2] : "[]");
            page.settle(1000);
            for (String message : page.messages.subList(from, page.messages.size())) {
                System.out.println("< " + message);
            }
        }
    }
}
