/*
 * Tests for G2C, which converts latitude and longitude in degrees to GridData N and E values and
 * back. The tests cover the g2c.Main program run in a child JVM over a tab-separated file, the
 * ConvertParm reference point, and a round trip.
 */
package g2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class G2CTest {

	private final G2C g2c = new G2C();

	@Test
	public void mainConvertsEveryLineAfterTheFirstAndKeepsThemWhenALaterLineFails() throws Exception {
		File dir = Files.createTempDirectory("g2c").toFile();
		Files.write(new File(dir, "kl_route_details_out.txt").toPath(),
				"ROUTE\tSTOP\tX\tY\n1\tStop A\t836694\t819070\nnote\n2\tStop B\tx\ty\n".getBytes(StandardCharsets.UTF_8));
		// The child uses the same java binary and class path as the test, and it runs in the
		// temporary directory.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "g2c.Main").directory(dir).inheritIO().start();
		assertEquals(0, process.waitFor());

		List<String> lines = Files.readAllLines(new File(dir, "kl_route_details_out_convert.txt").toPath());
		assertEquals(2, lines.size());
		String[] fields = lines.get(0).split("\t");
		// The first four fields pass through unchanged, and latitude and longitude are appended as
		// fields 4 and 5.
		assertEquals("1\tStop A\t836694\t819070", lines.get(0).substring(0, lines.get(0).indexOf("\t22.")));
		assertEquals(22.3106, Double.parseDouble(fields[4]), 1e-4);
		assertEquals(114.1811, Double.parseDouble(fields[5]), 1e-4);
		assertEquals("note", lines.get(1));
	}

	@Test
	public void referencePointMapsToTheOriginWithTheCentamapOffsets() {
		ConvertParm p = new ConvertParm();
		// lat and lon go through toDegrees, so ConvertParm keeps them in radians.
		GridData grid = g2c.GoogleToCentamap(Math.toDegrees(p.lat), Math.toDegrees(p.lon));
		assertEquals(p.N0 + 175, grid.N, 0.01);
		assertEquals(p.E0 - 265, grid.E, 0.01);
	}

	@Test
	public void roundTripReturnsItsInput() {
		GridData grid = g2c.GoogleToCentamap(22.28, 114.16);
		assertTrue(Math.abs(grid.N - 815687) < 1 && Math.abs(grid.E - 834517) < 1);
		GeoData back = g2c.CentamapToGoogle(grid.N, grid.E);
		assertEquals(22.28, back.lat, 1e-7);
		assertEquals(114.16, back.lon, 1e-7);
	}
}
