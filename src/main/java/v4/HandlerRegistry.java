package v4;

/**
 * TODO
 */
public class HandlerRegistry {
}
