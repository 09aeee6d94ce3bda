/*
 * Keeps string key-value pairs in a Hashtable and persists them all as one record of an RMS record
 * store, writing each pair as two writeUTF strings. open creates or opens the store, and it loads
 * record 1 when the store holds exactly one record. It returns null when opening, counting or
 * parsing fails. Callers change the map with putValue, persist it with save and then close;
 * nothing is written until save.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStorage {

    private RecordStore store;

    private Hashtable data;

    private RecordStorage(String name)
            throws RecordStoreException {
        data = new Hashtable();
        store = RecordStore.openRecordStore(name, true);
    }

    public static RecordStorage open(String name) {
        RecordStorage storage = tryOpen(name);
        if (storage != null) {
            if (!storage.checkStore()) {
                storage = null;
            }
        }
        return storage;
    }

    private static RecordStorage tryOpen(String name) {
        RecordStorage storage = null;
        try {
            storage = new RecordStorage(name);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        return storage;
    }

    /**
     * A count of -1 means getNumRecords failed. Zero records leave an empty map, and a store with
     * two or more records is accepted without loading anything.
     */
    private boolean checkStore() {
        boolean correctStore = true;
        byte recordCount = getRecordCount();
        if (recordCount == -1) {
            correctStore = false;
        } else {
            if (recordCount == 1) {
                correctStore = loadData();
            }
        }
        return correctStore;
    }

    private byte getRecordCount() {
        byte count = -1;
        try {
            // The cast keeps the low 8 bits of the count, so 255 records would read as -1 and 256
            // as 0.
            count = (byte) store.getNumRecords();
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        }
        return count;
    }

    private boolean loadData() {
        byte data[] = readRecord();
        if (data != null) {
            return parseData(data);
        } else {
            return false;
        }
    }

    private byte[] readRecord() {
        byte[] data = null;
        try {
            data = store.getRecord(1);
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (InvalidRecordIDException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Closing does not save; call save first to keep changes made with putValue.
     */
    public void close() {
        try {
            store.closeRecordStore();
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    private boolean parseData(byte[] data) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream dataStream = new DataInputStream(byteStream);
        int itemsTotalLength = 0;
        int dataLength = data.length;

        // Reads pairs until the summed encoded sizes reach the record length, and an empty record
        // skips the loop. A truncated record ends in an EOFException, which makes open fail, and
        // pairs read before it stay in the discarded map. For example, key "hp" with value "10"
        // adds 4 + 4 = 8 bytes.
        while (itemsTotalLength < dataLength) {
            try {
                String key = dataStream.readUTF();
                String val = dataStream.readUTF();
                itemsTotalLength += utf8Length(key);
                itemsTotalLength += utf8Length(val);
                this.data.put(key, val);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Returns false, and leaves the stored record as it was, if a pair cannot be encoded or the
     * record cannot be written.
     */
    public boolean save() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        Enumeration curr = data.keys();
        String key;

        while (curr.hasMoreElements()) {
            try {
                key = (String) curr.nextElement();
                dataStream.writeUTF(key);
                dataStream.writeUTF((String) data.get(key));
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        // An empty store gets its first record added; otherwise record 1 is overwritten, which is
        // also what happens when the count could not be read.
        if (getRecordCount() == 0) {
            return createRecord(byteStream.toByteArray());
        } else {
            return writeRecord(byteStream.toByteArray());
        }
    }

    private boolean writeRecord(byte[] data) {
        try {
            store.setRecord(1, data, 0, data.length);
            return true;
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (InvalidRecordIDException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private boolean createRecord(byte[] data) {
        try {
            store.addRecord(data, 0, data.length);
            return true;
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when the key was never put or loaded.
     */
    public String getValue(String key) {
        return (String) data.get(key);
    }

    /**
     * Changes only the in-memory map, replacing any old value for the key; Hashtable rejects a
     * null key or value with a NullPointerException.
     */
    public void putValue(String key, String val) {
        data.put(key, val);
    }

    private int utf8Length(String s) {
        int strLength = s.length();
        int utfLength = 0;
        char[] str;
        str = new char[strLength];
        s.getChars(0, strLength, str, 0);
        for (int i = 0; i < strLength; i++) {
            char currentChar = str[i];
            // Counts bytes the way DataOutputStream.writeUTF encodes them: 1 for 0x0001-0x007F, 2
            // for the char 0 and for chars up to 0x07FF, and 3 above that. For example, "é" (0xE9)
            // gives 2 + 2 = 4 with the prefix.
            if (currentChar >= 0x0001 && currentChar <= 0x007F) {
                utfLength++;
            } else {
                if (currentChar <= 0x07FF) {
                    utfLength += 2;
                } else {
                    utfLength += 3;
                }
            }
        }
        return utfLength + 2; // plus the 2-byte length prefix written by writeUTF
    }
}
