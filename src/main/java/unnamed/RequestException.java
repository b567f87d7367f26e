package unnamed;

/**
 * A request that the fetcher refuses to send.
 */
public class RequestException extends Exception {
}
