// Stand-in for the CircleProgressView library's Direction (under the name the code uses): which way
// the progress arc grows from the top.
package progress;

public enum ProgressDirection {
    CW
}
