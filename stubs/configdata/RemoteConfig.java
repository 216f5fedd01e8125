// Stand-in for the remote-config service the launcher asks for the ad model. No network: the value
// is the content of the file that the system property "configdata.file" names. With no such setting,
// or a file that cannot be read, the fetch fails, so ads stay off by default. The result is posted to
// the main thread, as the real client answers later.
package configdata;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class RemoteConfig {
    public static final String SOURCE_PROPERTY = "configdata.file";

    private RemoteConfig() {
    }

    public static void fetch(final ConfigCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final String path = System.getProperty(SOURCE_PROPERTY);
        if (path == null || path.isEmpty()) {
            handler.post(() -> callback.onConfigFailed(new ConfigFailure("No config source set (" + SOURCE_PROPERTY + ")")));
            return;
        }
        try {
            // The file is read at once on the caller's thread; only the answer is posted.
            final String value = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            handler.post(() -> callback.onConfigLoaded(new ConfigSuccess(value)));
        } catch (IOException e) {
            handler.post(() -> callback.onConfigFailed(new ConfigFailure(e.toString())));
        }
    }
}
