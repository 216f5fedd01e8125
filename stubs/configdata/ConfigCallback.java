// Stand-in for the remote-config client's completion listener: told the fetched entry, or why the
// fetch failed.
package configdata;

public interface ConfigCallback {
    void onConfigLoaded(ConfigSuccess configSuccess);

    void onConfigFailed(ConfigFailure configFailure);
}
