package adjust;

/**
 * The video overlay entered its adjust (drag to seek) mode.
 */
public class AdjustModeOnEvent {
}
