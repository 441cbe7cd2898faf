package com.galvimex.andpsghand.testing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: starts the stand-in server (stubs/server) once as its own process, with the key store
 * that the build made and the tests trust, and points the JVM's proxy settings at it; runs the services the app starts, as Android would; waits on the
 * main looper for what the app's background work delivers.
 */
public final class StandIn {

    private static int sPort;

    private StandIn() {
    }

    public static synchronized int start() {
        if (sPort == 0) {
            try {
                int port = freePort();
                String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
                final Process process = new ProcessBuilder(java, "stubs/server/StandInServer.java", String.valueOf(port),
                        "stubs/server/data", System.getProperty("javax.net.ssl.trustStore")).redirectErrorStream(true).start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = out.readLine();
                if (line == null || !line.contains("listening")) {
                    throw new IllegalStateException("stand-in server did not start: " + line);
                }
                new Thread(() -> drain(out)).start();
                sPort = port;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        proxyTo(sPort);
        return sPort;
    }

    /** Http and https go to the given port on this machine, as to a proxy. */
    public static void proxyTo(int port) {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void drain(BufferedReader out) {
        try {
            while (out.readLine() != null) {
                // the server's log
            }
        } catch (IOException e) {
            // the server ended
        }
    }

    /**
     * Creates and starts each service that the app asked for so far, as Android would. Starting one
     * runs the main looper's due tasks (Robolectric's service controller does), so what those ask
     * for waits for the next call, after the caller has looked.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void runStartedServices() {
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(next);
        }
        int startId = 1;
        for (Intent intent : started) {
            ComponentName component = intent.getComponent();
            try {
                Class service = Class.forName(component.getClassName());
                Robolectric.buildService(service, intent).create().startCommand(0, startId++);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The phone is on wifi, with the network's type name that Robolectric's default lacks. */
    public static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }

    /** Pulls a SwipeRefreshLayout down, as a user's gesture would. */
    public static void pullToRefresh(android.support.v4.widget.SwipeRefreshLayout layout) {
        try {
            java.lang.reflect.Field listener = layout.getClass().getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs started services and the main looper, with its clock, until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                runStartedServices();
                // the clock moves on too, for what waits on it (as Picasso's batched deliveries)
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
    }
}
