package Ben10.UA;

/**
 * Stub implementation of MIDP rms RecordStoreNotFoundException
 */
public class RecordStoreNotFoundException extends RecordStoreException {
	/**
	 * Raised when a named record store is absent.
	 */
	public RecordStoreNotFoundException(String error) { 
		super(error);
	}
}
