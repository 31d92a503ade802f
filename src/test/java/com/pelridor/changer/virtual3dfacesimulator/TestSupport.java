package com.pelridor.changer.virtual3dfacesimulator;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;

import backend.Backend;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend replacement with its sample data, waiting, reading a screen. */
public final class TestSupport {
    public static final int BACKEND_PORT = 8642;

    private TestSupport() {
    }

    /** The backend replacement with its sample data, started before a test (or a class) and stopped after. */
    public static class BackendRule extends ExternalResource {
        private Backend backend;

        @Override
        protected void before() throws IOException {
            backend = Backend.start(BACKEND_PORT, new File("stubs/backend/data"));
        }

        @Override
        protected void after() {
            backend.stop();
        }

        /** The stored row of table whose hash key is keyValue. */
        public JsonObject item(String table, String keyName, String keyValue) {
            return backend.item(table, keyName, keyValue);
        }
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The visible texts and images under view, one line each, indented by depth. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, "", out);
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.append(indent).append("[image ").append(((ImageView) view).getDrawable().getIntrinsicWidth())
                    .append('x').append(((ImageView) view).getDrawable().getIntrinsicHeight()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
