package UI;

/**
 * The side that answers viewer requests
 */
public interface Responder {

    /** Line break used to join two log lines in one write */
    String LOG_NEWLINE = System.lineSeparator();
}
