package widgets;

/**
 * Callbacks for a newly set pattern and for a drawn pattern that matches or misses the expected
 * one. None returns a value, so a listener cannot veto a change.
 */
public interface DotListener {
    public void onPatternSet(String pattern);

    public void onPatternMismatch();

    public void onPatternMatch();
}
