package Ben10.UA;

/**
 * Stub implementation of MIDP rms RecordStoreException 
 */
public class RecordStoreException extends Exception {
	/**
	 * Carries the record store error message.
	 */
	public RecordStoreException(String error) {
		super(error);
	}
}
