import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The top scores, the level reached and the sound setting, which save() keeps in the record store
 * for the next start.
 */
final class Records {
	String[] names = new String[5];
	int[] scores = new int[5];
	int level;
	boolean soundOn = true;

	void load() {
		try {
			RecordStore store = RecordStore.openRecordStore("records", true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				level = in.readInt();
				soundOn = in.readBoolean();
				for (int i = 0; i < names.length; i++) {
					names[i] = in.readUTF();
					scores[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Exception during loading records " + e);
		}
	}

	void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(level);
			out.writeBoolean(soundOn);
			for (int i = 0; i < names.length; i++) {
				out.writeUTF(names[i]);
				out.writeInt(scores[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("records", true);
			if (store.getNumRecords() > 0)
				store.setRecord(1, data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Exception during saving records " + e);
		}
	}

	/** The row where score enters the table, below any equal score, or -1 if it does not. */
	int findRank(int score) {
		for (int i = 0; i < scores.length; i++)
			if (score > scores[i])
				return i;
		return -1;
	}

	/** Puts the row in at rank; the rows below move down and the last one drops out. */
	void insert(int rank, int score, String name) {
		for (int i = scores.length - 1; i > rank; i--) {
			names[i] = names[i - 1];
			scores[i] = scores[i - 1];
		}
		names[rank] = name;
		scores[rank] = score;
	}
}
