/*
 * Iterates the first num byte arrays of a list in order, holding a position that nextRecord
 * advances and hasNextElement checks.
 */
package Ben10.UA;

import java.util.List;

public class RecordEnumeration {
	private List<byte[]> data;
	private int num = 0;
	private int current = 0;

	public RecordEnumeration(List<byte[]> recs, int num) {
		this.data = recs;
		this.num = num;
	}
	public boolean hasNextElement() {
		return (this.current < this.num);
	}
	public byte[] nextRecord() throws RecordStoreException {
		if(this.current >= this.num) throw new RecordStoreException("Error in reading the next Record!");
		this.current++;
		return this.data.get(this.current - 1);
	}
	/**
	 * Returns the zero-based index of the record the next nextRecord call would return, without
	 * advancing.
	 */
	public int nextRecordId() throws RecordStoreException {
		if(this.current >= this.num) throw new RecordStoreException("Error in nextRecordId");
		return this.current;
	}
}
