/*
 * Runs the example host end to end in a JVM test. startServer fills a temp folder and starts
 * GameServer on it, then publishes the server's address in a system property. GameApplication
 * reads that property when Robolectric creates it for the test. play builds GameActivity, then
 * replays each line of the calls file through reflection on JsToJava, pumping the main looper
 * between calls. pump acts as the user, answering each new permission request through
 * answerPermissions and confirming any showing alert dialog.
 */
package com.taltanix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.taltanix.lib.JsToJava;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the game's part under Robolectric: starts the game server stand-in, creates GameApplication
 * and GameActivity, then calls JsToJava as Cocos' reflection bridge would, one call a line of the
 * calls file ("method|arg1|arg2"; ${server} and ${files} stand for the server's address and files).
 * The player's part is played too: a permission request is allowed, an edit dialog is confirmed.
 * Start it with: mvn -B -ntp test -Dtest=GameRunner -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameRunner {
    private static GameServer server;
    private static File files;
    /**
     * The request already answered. getLastRequestedPermission keeps returning it, so pump would
     * otherwise answer it again on every round.
     */
    private ShadowActivity.PermissionsRequest answered;

    @BeforeClass
    public static void startServer() throws Exception {
        files = Files.createTempDirectory("game-files").toFile();
        StringBuilder apk = new StringBuilder();
        // 1000 copies of the 23-byte line make app.apk 23,000 bytes of text.
        for (int i = 0; i < 1000; i++) {
            apk.append("example update package\n");
        }
        write(new File(files, "app.apk"), apk.toString().getBytes("UTF-8"));
        write(new File(files, "picture.png"), Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4wcAAAAJcAMlDyBJGAAAAAElFTkSuQmCC", 0));
        server = GameServer.start(files);
        // Must happen before GameApplication.onCreate runs. Robolectric creates the application
        // per test, after @BeforeClass has finished.
        System.setProperty("game.server", server.getBaseUrl());
    }

    private static void write(File file, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    @Test
    public void play() throws Exception {
        // Sends android.util.Log output, such as Logger's, to the console.
        ShadowLog.stream = System.out;
        // setup runs create, start, postCreate, resume and visible, so the SDK receives codes 1 to
        // 3 here.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Gives startup work one second to finish before the first call.
        pump(1000, game.get());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // The blank check trims, but the # check doesn't. An indented "#" line is sent as a
            // call.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // A limit of -1 keeps trailing empty fields: "name|a|" gives args ["a", ""].
            String[] parts = line.replace("${server}", server.getBaseUrl()).replace("${files}", files.getPath()).split("\\|", -1);
            call(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            pump(600, game.get());
        }
        System.out.println("   (the game is finishing: " + game.get().isFinishing() + ")");
        // Delivers codes 4 to 6 to the SDK.
        game.pause().stop().destroy();
        pump(300, game.get());
        server.stop();
    }

    private void call(String name, String[] args) throws Exception {
        // The first public method whose name and parameter count both match is used. Among
        // overloads with the same count, the winner depends on reflection order, which is
        // unspecified.
        for (Method method : JsToJava.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // Only int parameters are converted; every other parameter receives the raw
                // string. A non-numeric argument for an int throws NumberFormatException.
                values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
            }
            System.out.println(">> " + name + Arrays.toString(args));
            // The receiver is null, so the method must be static. An exception inside it arrives
            // as InvocationTargetException and ends the test.
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("<< " + result);
            }
            return;
        }
        // A line with no matching method is reported and the run continues.
        System.out.println("!! no JsToJava." + name + " with " + args.length + " arguments");
    }

    /** Answers the activity's last permission request the way the system does. */
    public static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, all set to the same value.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting in the shadow application makes later checkSelfPermission calls return
            // GRANTED, as they would after a real grant.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Activity recognises this "who" prefix as a permission answer and routes it to
        // onRequestPermissionsResult. GameActivity then forwards that to the SDK.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Lets the main looper and the other threads run for a while, answering as the player. */
    private void pump(long millis, GameActivity activity) throws InterruptedException {
        // Repeats rounds until the time is up, sleeping 20 ms after each one. The sleep lets
        // background threads, such as HTTP callbacks, post work to the main looper. For example,
        // 600 ms gives at most about 30 rounds.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("   (the player allows " + Arrays.toString(request.requestedPermissions) + ")");
                answerPermissions(activity, true);
            }
            // Started intents are only printed; no activity is launched for them.
            Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (started != null) {
                System.out.println("   (started " + started + ")");
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   (the player confirms the dialog \"" + shadowOf(dialog).getTitle() + "\")");
                // A dialog without a positive button would make this lookup null.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
    }
}
