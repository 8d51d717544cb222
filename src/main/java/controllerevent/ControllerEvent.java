package controllerevent;

/**
 * A change of the video controller's layout.
 */
public class ControllerEvent {
}
