package boot;

/**
 * TODO
 */
public class Bootstrap {
}
