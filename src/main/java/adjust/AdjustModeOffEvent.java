package adjust;

/**
 * The video overlay left its adjust mode.
 */
public class AdjustModeOffEvent {
}
