package com.eldavan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavan.data.AnalyticsApplication;
import com.eldavan.player.RadioManager;
import com.eldavan.player.RadioService;
import com.eldavan.view.BottomSlider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app as its host would: the backend stand-in on the port that base_url names, MainActivity
 * built through its life cycle, and RadioService bound through bindService. The app keeps its state
 * in static fields that live as long as its process, so each test starts from the values those
 * fields had before the app first ran, as a new process would.
 */
public abstract class AppTestBase {
    static final Class<?>[] PROCESS_STATE = {Manager.class, MainActivity.class, RadioManager.class,
            BottomSlider.class, AnalyticsApplication.class, EventBus.class, Picasso.class};
    static final Map<Field, Object> FIRST_VALUES = new HashMap<>();
    static BackendServer backend;

    ActivityController<MainActivity> controller;
    MainActivity activity;
    ServiceController<RadioService> serviceController;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(18431, Path.of("stubs/server/backend/stations.txt"));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void newProcess() throws IllegalAccessException {
        if (FIRST_VALUES.isEmpty()) {
            for (Class<?> type : PROCESS_STATE) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        FIRST_VALUES.put(field, field.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> entry : FIRST_VALUES.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
    }

    @After
    public void stopService() {
        if (serviceController != null) {
            serviceController.destroy();
        }
    }

    /**
     * Starts the app and waits until the backend's stations are listed and the service is bound.
     */
    MainActivity launch() {
        start();
        waitFor(() -> RadioManager.getService() != null && rows() > 0 && !activity.manager.getCountries().isEmpty());
        return activity;
    }

    /**
     * Creates, starts and resumes MainActivity, with RadioService's binder registered for bindService
     * and Picasso's provider created, as the host does.
     */
    void start() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        serviceController = Robolectric.buildService(RadioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class),
                serviceController.get().onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Starts the app again in a new process: the stored preferences stay.
     */
    MainActivity relaunch() throws IllegalAccessException {
        controller.pause().stop().destroy();
        stopService();
        newProcess();
        return launch();
    }

    RadioService service() {
        return serviceController.get();
    }

    int rows() {
        return MainActivity.stationList.getAdapter().getItemCount();
    }

    /**
     * The row view at a position of a list, as laid out on the screen.
     */
    static View row(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The drawable resource an image view shows.
     */
    static int drawableOf(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass, on the main looper's clock and for the threads that talk to the backend,
     * until the condition holds. Tasks that are due run one at a time, so that a state that lasts
     * a single task is seen.
     */
    static void waitFor(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            if (!looper.isIdle()) {
                looper.runOneTask();
                continue;
            }
            looper.idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
