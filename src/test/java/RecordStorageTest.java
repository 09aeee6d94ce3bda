import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RecordStorageTest {

	@Test(timeout = 30000)
	public void valuesOutliveAReopenInOneRecordThatASecondSaveOverwrites() throws Exception {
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
		storage.close();
	}
}
