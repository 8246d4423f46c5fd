// Stand-in for the host engine's progress listener (a long task reports its title, its current
// step and its progress in percent).
package client;

public interface ProgressListener {
    void showTitle(String title);

    void resetProgress(String title);

    void setLabel(String label);

    void setProgress(int percent);

    void flush();

    /** The title under util/HttpUtil's name (the client group's setTitle -> resetProgress). */
    default void setTitle(String title) {
        resetProgress(title);
    }

    /** The current step under util/HttpUtil's name. */
    default void setStatus(String status) {
        setLabel(status);
    }
}
