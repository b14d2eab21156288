package PI;

/**
 * The side that gathers request parameters into the form sent to the service
 */
public interface Handler {
}
