package Ben10.UA;

/**
 * Stub implementation of MIDP rms RecordComparator
 */
public class RecordComparator {
}
