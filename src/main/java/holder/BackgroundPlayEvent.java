package holder;

/**
 * The Home key was pressed while a video played: go on as set for background play.
 */
public class BackgroundPlayEvent {
}
