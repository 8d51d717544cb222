package n6;

/** Listener of the lock view (com.prisario.mediaplayer.model.lock.LockView). */
public interface VerifyListener {
    /** The new password has been set. */
    void onVerifyComplete();

    /** The existing password was entered correctly. */
    void updateTitle();
}
