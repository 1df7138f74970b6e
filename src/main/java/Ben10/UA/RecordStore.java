package Ben10.UA;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the MIDP rms RecordStore: the records of one named store, kept in a file of the
 * app's private directory. Record ids are 0-based, as RecordEnumeration counts them.
 */
public class RecordStore {
	/** Folder of the store files, set by the framework. */
	static File dir;
	private File file;
	private List<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(File file) {
		this.file = file;
	}
	public static RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
		RecordStore rs = new RecordStore(new File(dir, name));
		if(!rs.file.exists()) {
			if(!create) throw new RecordStoreNotFoundException(name);
			return rs;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(rs.file));
			try {
				for(int i = in.readInt(); --i >= 0;) {
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					rs.records.add(data);
				}
			} finally {
				in.close();
			}
		} catch(IOException e) {
			throw new RecordStoreException("Cannot read " + name);
		}
		return rs;
	}
	public int getNumRecords() {
		return this.records.size();
	}
	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated) {
		return new RecordEnumeration(this.records, this.records.size());
	}
	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		this.records.add(copy(data, offset, numBytes));
		save();
		return this.records.size() - 1;
	}
	public void setRecord(int recordId, byte[] data, int offset, int numBytes) throws RecordStoreException {
		if(recordId < 0 || recordId >= this.records.size()) throw new RecordStoreException("Invalid record " + recordId);
		this.records.set(recordId, copy(data, offset, numBytes));
		save();
	}
	public void closeRecordStore() {
	}
	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] record = new byte[numBytes];
		System.arraycopy(data, offset, record, 0, numBytes);
		return record;
	}
	/**
	 * Writes every record and syncs the file, so a change survives the process.
	 */
	private void save() throws RecordStoreException {
		try {
			FileOutputStream fileOut = new FileOutputStream(this.file);
			DataOutputStream out = new DataOutputStream(fileOut);
			out.writeInt(this.records.size());
			for(byte[] data : this.records) {
				out.writeInt(data.length);
				out.write(data);
			}
			out.flush();
			fileOut.getFD().sync();
			out.close();
		} catch(IOException e) {
			throw new RecordStoreException("Cannot write " + this.file.getName());
		}
	}
}
