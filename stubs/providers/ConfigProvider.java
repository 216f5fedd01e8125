// Stand-in for a library's provider interface that ConfigHolder implements; it declares no member.
package providers;

public interface ConfigProvider {
}
