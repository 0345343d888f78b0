import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class RecordLayoutTest {

	@Test
	public void saveRecordWritesWhatLoadRecordReadsBack() throws Exception {
		GameScreen g = Emulator.toMainMenu(null).game;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);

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
	}
}
