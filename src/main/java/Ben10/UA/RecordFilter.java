package Ben10.UA;

/**
 * Stub implementation of MIDP rms RecordFilter
 */
public class RecordFilter {
}
