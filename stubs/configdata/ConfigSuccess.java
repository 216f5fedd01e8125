// Stand-in for the remote-config client's success result: data.entry is the fetched value.
package configdata;

public class ConfigSuccess {
    public final Data data;

    public ConfigSuccess(String value) {
        this.data = new Data(new Entry(value));
    }

    public static class Data {
        public final Entry entry;

        public Data(Entry entry) {
            this.entry = entry;
        }
    }

    public static class Entry {
        public final String value;

        public Entry(String value) {
            this.value = value;
        }

        public boolean isEmpty() {
            return value == null || value.trim().isEmpty();
        }

        public String getValue() {
            return value;
        }
    }
}
