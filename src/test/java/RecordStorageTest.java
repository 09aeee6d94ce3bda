/*
 * Tests RecordStorage against the MIDP record store. Values, non-ASCII text included, survive
 * close and reopen. A second save rewrites the single record rather than adding another. A save
 * that fails, either because a value is too long for writeUTF or because the storage is closed,
 * returns false and leaves the stored values unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RecordStorageTest {

	@Test(timeout = 30000)
	public void valuesOutliveAReopenInOneRecordThatASecondSaveOverwritesAndAFailedSaveLeavesAlone() throws Exception {
		// Phone.start boots the headless host, which gives RecordStore its in-memory backend.
		Phone.start();
		RecordStorage storage = RecordStorage.open("storage");
		assertNull(storage.getValue("name"));
		storage.putValue("name", "巴赫 café");
		storage.putValue("hp", "400");
		storage.save();
		storage.close();

		storage = RecordStorage.open("storage");
		assertEquals("巴赫 café", storage.getValue("name"));
		assertEquals("400", storage.getValue("hp"));
		storage.putValue("hp", "390");
		storage.save();
		storage.close();

		RecordStore store = RecordStore.openRecordStore("storage", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
		storage = RecordStorage.open("storage");
		assertEquals("巴赫 café", storage.getValue("name"));
		assertEquals("390", storage.getValue("hp"));
		// char 0 takes two bytes, past the 65535 that writeUTF can hold
		storage.putValue("hp", new String(new char[40000]));
		assertFalse(storage.save());
		storage.putValue("hp", "380");
		storage.close();
		assertFalse(storage.save());
		storage = RecordStorage.open("storage");
		assertEquals("390", storage.getValue("hp"));
		storage.close();
	}
}
