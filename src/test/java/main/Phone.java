package main;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.*;
import javax.microedition.midlet.MIDlet;
import org.microemu.*;
import org.microemu.app.Common;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.*;
import org.microemu.device.j2se.*;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test phone: MicroEmulator's 240x320 resizable device, headless, in this JVM. RMS is in memory and outlives MIDlet restarts.
 * The game's classes are loaded by MicroEmulator's MIDlet class loader (as on the real emulator, which redirects their
 * getResourceAsStream calls to the MIDlet's resources), so tests reach the game's objects by reflection: get / set / call.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    public static final int WIDTH = 240, HEIGHT = 320;
    private static final MemoryRecordStoreManager RMS = new MemoryRecordStoreManager();
    private static final AtomicInteger FRAMES = new AtomicInteger();
    private static volatile Throwable error;
    private static MIDlet midlet;
    private static Display display;
    private static DisplayAccess access;

    static {
        System.setProperty("java.awt.headless", "true");
        Message.addListener((level, title, text, t) -> { if (level == Message.ERROR) fail(t != null ? t : new Error(title + ": " + text)); });
        Thread.setDefaultUncaughtExceptionHandler((th, t) -> { t.printStackTrace(); fail(t); });
    }

    private Phone() {}

    /** Starts the MIDlet (destroying the one before) and returns it once its startApp has returned. */
    public static synchronized MIDlet start(String midletClass) {
        error = null;
        final DisplayComponent screen = new NoUiDisplayComponent();
        screen.addDisplayRepaintListener(image -> FRAMES.incrementAndGet());
        Common common = new Common(new EmulatorContext() {
            final InputMethod input = new J2SEInputMethod();
            final DeviceDisplay display = new J2SEDeviceDisplay(this);
            final FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return screen; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        });
        common.setRecordStoreManager(RMS);
        common.initParams(new ArrayList<>(Arrays.asList("--resizableDevice", "" + WIDTH, "" + HEIGHT, midletClass)),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        common.initMIDlet(true);
        check();
        midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet == null || !midlet.getClass().getName().equals(midletClass)) throw new AssertionError("MIDlet did not start: " + midletClass);
        display = Display.getDisplay(midlet);
        access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        onEventThread(() -> {});   // Display.setCurrent is queued: let it happen
        return midlet;
    }

    /** True once the MIDlet called notifyDestroyed() (or was destroyed by a restart) and the emulator let its context go,
     *  so that the next start cannot meet the end of this one. The JVM goes on. */
    public static boolean destroyed() {
        try {
            Field f = MIDlet.class.getDeclaredField("destroyed");
            f.setAccessible(true);
            return f.getBoolean(midlet) && MIDletBridge.getMIDletContext(midlet) == null;
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    /** Ends the game loop a test left running (the MIDlet's destroyApp leaves it going), so it cannot touch the next test. */
    public static void stop() {
        if (!destroyed()) {
            call(current(), "stopRunning");
            waitUntil(Phone::destroyed, 3000);
        }
    }

    public static Displayable current() { return display.getCurrent(); }

    /** Presses a key as the phone's keypad does (also sets GameCanvas key states); returns once keyPressed has run on the event thread. */
    public static void press(int keyCode) { access.keyPressed(keyCode); onEventThread(() -> {}); }

    public static void release(int keyCode) { access.keyReleased(keyCode); onEventThread(() -> {}); }

    /** Press, hold for the given number of frames, release, and let one more frame pass. */
    public static void tap(int keyCode, int holdFrames) { press(keyCode); frames(holdFrames); release(keyCode); frames(1); }

    /** Waits until the display has been repainted n more times (10 s per frame at most). */
    public static void frames(int n) {
        int target = FRAMES.get() + n;
        waitUntil(() -> FRAMES.get() >= target, 10000L * Math.max(n, 1));
    }

    /** Waits until the condition holds; fails after timeoutMs or on an error raised by the MIDlet or the emulator. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            check();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + timeoutMs + " ms");
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        check();
    }

    /** Paints the current Canvas into a fresh 240x320 image on the event thread; its exceptions are thrown here. */
    public static BufferedImage render() {
        Image image = Image.createImage(WIDTH, HEIGHT);
        onEventThread(() -> {
            Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
            paint.setAccessible(true);
            paint.invoke(current(), image.getGraphics());
        });
        int[] argb = new int[WIDTH * HEIGHT];
        image.getRGB(argb, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        BufferedImage out = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, WIDTH, HEIGHT, argb, 0, WIDTH);
        return out;
    }

    interface Step { void run() throws Exception; }

    /** Runs the step on the MIDlet's event thread after the events queued before it; its exception is thrown here. */
    private static void onEventThread(Step step) {
        Throwable[] thrown = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        display.callSerially(() -> {
            try { step.run();
            } catch (InvocationTargetException e) { thrown[0] = e.getCause();
            } catch (Throwable e) { thrown[0] = e;
            } finally { done.countDown(); }
        });
        waitUntil(() -> done.getCount() == 0 || destroyed(), 10000);
        if (thrown[0] != null) throw new AssertionError("on the event thread: " + thrown[0], thrown[0]);
    }

    /** The value at a dotted path of fields (private or inherited), e.g. get(canvas, "scene.screenState"). */
    public static Object get(Object target, String path) {
        for (String name : path.split("\\.")) target = field(target, name, null, false);
        return target;
    }

    public static int getInt(Object target, String path) { return ((Number) get(target, path)).intValue(); }

    public static void set(Object target, String path, Object value) {
        int dot = path.lastIndexOf('.');
        field(dot < 0 ? target : get(target, path.substring(0, dot)), path.substring(dot + 1), value, true);
    }

    /** Calls the method of that name and argument count on the target (a Class for a static method), on the event thread. */
    public static Object call(Object target, String name, Object... args) {
        Object[] result = new Object[1];
        onEventThread(() -> {
            for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass())
                for (Method m : c.getDeclaredMethods())
                    if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                        m.setAccessible(true);
                        result[0] = m.invoke(target instanceof Class ? null : target, args);
                        return;
                    }
            throw new NoSuchMethodException(name);
        });
        return result[0];
    }

    /** A class of the running MIDlet (static fields: get(Phone.type("unnamed.BillingManager"), ...) reads them). */
    public static Class<?> type(String name) {
        try { return Class.forName(name, true, midlet.getClass().getClassLoader()); } catch (ClassNotFoundException e) { throw new AssertionError(e); }
    }

    private static Object field(Object target, String name, Object value, boolean write) {
        boolean isStatic = target instanceof Class;
        for (Class<?> c = isStatic ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                if (write) f.set(isStatic ? null : target, value);
                return f.get(isStatic ? null : target);
            } catch (NoSuchFieldException e) { // look in the superclass
            } catch (IllegalAccessException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("no field " + name + " in " + target);
    }

    /** Saves an image as PNG under target/screens/ (for looking at a failing test). */
    public static File save(BufferedImage image, String name) {
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try { ImageIO.write(image, "png", file); } catch (IOException e) { throw new AssertionError(e); }
        return file;
    }

    /** Deletes every record store. */
    public static void resetRms() { RMS.deleteStores(); }

    private static void fail(Throwable t) { if (error == null) error = t; }

    private static void check() { if (error != null) throw new AssertionError("MIDlet or emulator error: " + error, error); }
}
