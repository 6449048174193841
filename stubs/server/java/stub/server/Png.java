package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in back-end server: makes the pictures it serves (banners, logos, photos) as small PNGs of
 * one colour, chosen from the name so that each picture looks different.
 */
final class Png {

	private Png() {
	}

	static byte[] forName(String name, int width, int height) {
		int h = name.hashCode();
		int r = 64 + ((h >>> 16) & 0x7f);
		int g = 64 + ((h >>> 8) & 0x7f);
		int b = 64 + (h & 0x7f);
		return solid(width, height, r, g, b);
	}

	static byte[] solid(int width, int height, int r, int g, int b) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			byte[] row = new byte[1 + width * 3];
			for (int x = 0; x < width; x++) {
				row[1 + x * 3] = (byte) r;
				row[2 + x * 3] = (byte) g;
				row[3 + x * 3] = (byte) b;
			}
			for (int y = 0; y < height; y++) {
				z.write(row);
			}
			z.close();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(ihdr);
			hd.writeInt(width);
			hd.writeInt(height);
			hd.writeByte(8); // bit depth
			hd.writeByte(2); // colour type RGB
			hd.writeByte(0);
			hd.writeByte(0);
			hd.writeByte(0);
			chunk(d, "IHDR", ihdr.toByteArray());
			chunk(d, "IDAT", raw.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
