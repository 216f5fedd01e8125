// Stand-in for the remote-config client's failure result: why the fetch failed.
package configdata;

public class ConfigFailure {
    public final String message;

    public ConfigFailure(String message) {
        this.message = message;
    }
}
