package widgets;

/**
 * Callbacks for a name change and for previous/next steps. None returns a value, so a listener
 * cannot veto a change.
 */
public interface DotListener {
    public void onNameChanged(String name);

    public void onPrevious();

    public void onNext();
}
