import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;

public class RecordLayoutTest {

	@Test
	public void saveRecordWritesWhatLoadRecordReadsBack() throws Exception {
		GameScreen g = Emulator.toMainMenu(null).game;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// the constructor's seed: ids 1 and 2 hold only their own groups, level 1 at time 0
		assertArrayEquals(new byte[20], Emulator.record(1));
		assertArrayEquals(ByteBuffer.allocate(8).putInt(1).putInt(0).array(), Emulator.record(2));

		// id 1: the five ranking times as ints
		g.scores = new int[] {11, 22, 33, 44, 55};
		g.saveRecord(1);
		for (int t : g.scores) {
			out.writeInt(t);
		}
		assertArrayEquals(bytes.toByteArray(), Emulator.record(1));
		g.scores = null;
		g.loadRecord(1);
		assertArrayEquals(new int[] {11, 22, 33, 44, 55}, g.scores);

		// id 2: level, then the total time, which comes back as elapsed
		bytes.reset();
		g.levelNumber = 3;
		g.currentTime2 = -75;
		g.saveRecord(2);
		out.writeInt(3);
		out.writeInt(-75);
		assertArrayEquals(bytes.toByteArray(), Emulator.record(2));
		g.levelNumber = 0;
		g.elapsed = 0;
		g.loadRecord(2);
		assertEquals(3, g.levelNumber);
		assertEquals(-75, g.elapsed);

		// id 4: five slot names (UTF), then five map ids
		bytes.reset();
		String[] names = {"a", "迷宫", "", "x", "y"};
		int[] ids = {1, 2, 3, 4, 5};
		g.saveNames = names.clone();
		g.levelIds = ids.clone();
		g.saveRecord(4);
		for (String n : names) {
			out.writeUTF(n);
		}
		for (int id : ids) {
			out.writeInt(id);
		}
		assertArrayEquals(bytes.toByteArray(), Emulator.record(4));
		g.saveNames = null;
		g.levelIds = null;
		g.loadRecord(4);
		assertArrayEquals(names, g.saveNames);
		assertArrayEquals(ids, g.levelIds);

		// A failed write (no names) deletes the store; loadRecord, then saveRecord, seed it again.
		g.saveNames = null;
		g.saveRecord(4);
		g.levelNumber = 2;
		g.currentTime2 = 9;
		g.loadRecord(2);
		assertEquals(2, g.levelNumber);
		assertEquals(9, g.elapsed);
		assertArrayEquals(new byte[20], Emulator.record(1));
		g.saveRecord(4);
		g.levelNumber = 4;
		g.mapData = new byte[] {1};
		g.saveRecord(5);
		assertArrayEquals(ByteBuffer.allocate(8).putInt(4).putInt(9).array(), Emulator.record(2));
		assertArrayEquals(new byte[20], Emulator.record(1));
	}
}
