import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a glyph table (.cpl). The format: a big-endian short holding the row count, then for each
 * row four big-endian shorts, the glyph's x, y, width and height in the font image.
 */
final class CplReader {
	static short[][] read(String resource) throws IOException {
		DataInputStream in = new DataInputStream(CplReader.class.getResourceAsStream(resource));
		try {
			short[][] rows = new short[in.readShort()][4];
			for (int i = 0; i < rows.length; i++)
				for (int j = 0; j < 4; j++)
					rows[i][j] = in.readShort();
			return rows;
		} finally {
			in.close();
		}
	}
}
