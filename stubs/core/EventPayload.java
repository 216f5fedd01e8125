// Stand-in for the core SDK's DataCollectionDefaultChange event payload: whether collection is on.
package core;

public class EventPayload {
    public boolean enabled;
}
