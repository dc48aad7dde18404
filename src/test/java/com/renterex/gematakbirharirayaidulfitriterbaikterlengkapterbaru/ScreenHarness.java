/*
 * Stands in for the Android system around the audio screens in Robolectric tests. The constructor
 * fixes every media file's length and registers real AudioService and AudioCacheService instances
 * as the binders returned for their start actions. start builds a screen through its whole
 * lifecycle and then calls run. run drains queued main-thread work and every intent passed to
 * startService, handing each to one of those two instances or, for any other class, to a new
 * service built by handle. Screens opened in turn on one harness therefore share the same service
 * objects.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the system's part for the screens under Robolectric: binds their two services to real
 * instances, and hands every intent the app starts to the service it names.
 */
final class ScreenHarness {
    static final String P = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.";
    static final int DURATION = 5000;

    final Application app = RuntimeEnvironment.getApplication();
    final AudioService audio = Robolectric.buildService(AudioService.class).create().get();
    final AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();

    ScreenHarness() {
        // Every media source reports a length of DURATION (5000 ms), so a test can play a track to
        // its end by moving the clock past that.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        bind(new Intent(P + "audio.action.START", null, app, AudioService.class), audio);
        bind(new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class), cache);
    }

    private void bind(Intent intent, Service service) {
        // Any bindService call whose intent matches this one connects to the given instance's
        // binder, so the screens talk to the same objects the tests inspect.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, service.getClass()), service.onBind(intent));
    }

    <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        run();
        return activity;
    }

    /** Delivers started services' intents and pending main-thread work until nothing is left. */
    void run() {
        idle();
        Intent intent;
        // Each delivered intent may start more services or post more work, so the loop idles again
        // and keeps popping until the started-service queue is empty.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(AudioService.class.getName())) {
                audio.onStartCommand(intent, 0, 1);
            } else if (name.equals(AudioCacheService.class.getName())) {
                cache.onStartCommand(intent, 0, 1);
            } else {
                handle(name, intent);
            }
            idle();
        }
    }

    /** Runs an IntentService's work for one intent on this thread. */
    void handle(String name, Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
            Service service = Robolectric.buildService(type, intent).create().get();
            // getDeclaredMethod looks only on the named class itself, so that class must declare
            // onHandleIntent; any reflection failure is rethrown as an AssertionError and fails
            // the test.
            Method work = type.getDeclaredMethod("onHandleIntent", Intent.class);
            work.setAccessible(true);
            work.invoke(service, intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
