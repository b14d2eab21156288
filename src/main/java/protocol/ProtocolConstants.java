package protocol;

/**
 * Protocol constants between the gateway and the report service
 */
public class ProtocolConstants {

    /** End mark of a request. The service reads up to this mark and then answers. */
    public static final String REQUEST_END = "%END%";
}
