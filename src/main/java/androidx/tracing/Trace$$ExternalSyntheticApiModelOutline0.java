/*
 * Wraps single platform and library calls in static methods: building image readers, class loaders
 * and priority queues, reading a view's window insets or an activity's back dispatcher, and
 * setting autofill or keyboard-cluster flags. Each forwards its arguments unchanged and returns
 * the callee's result, with no shared state or call order. The four no-argument methods do
 * nothing.
 */
package androidx.tracing;

import android.media.ImageReader;
import android.view.WindowInsets;
import android.window.OnBackInvokedDispatcher;

import com.google.android.material.appbar.AppBarLayout;

import dalvik.system.DelegateLastClassLoader;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterView;

import java.util.Comparator;
import java.util.PriorityQueue;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static ImageReader.Builder m(int i, int i2) {
        return new ImageReader.Builder(i, i2);
    }

    public static WindowInsets m(FlutterView flutterView) {
        // Yields null while the view is not attached to a window.
        return flutterView.getRootWindowInsets();
    }

    public static OnBackInvokedDispatcher m(FlutterActivity flutterActivity) {
        return flutterActivity.getOnBackInvokedDispatcher();
    }

    /**
     * The returned loader looks in its own path before asking the parent.
     */
    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static PriorityQueue m(Comparator comparator) {
        // The queue starts empty and orders by the comparator; a null comparator means natural
        // ordering.
        return new PriorityQueue(comparator);
    }

    public static void m() {
    }

    public static void m(AppBarLayout appBarLayout, boolean z) {
        appBarLayout.setKeyboardNavigationCluster(z);
    }

    public static void m(FlutterView flutterView, int i) {
        flutterView.setImportantForAutofill(i);
    }

    public static void m$1() {
    }

    public static void m$2() {
    }

    public static void m$3() {
    }
}
