// Stand-in for a library's configuration object that ConfigHolder exposes; no member is used.
package configs;

public class Config {
}
