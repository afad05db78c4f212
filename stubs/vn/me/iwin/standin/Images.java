/*
 * Part of the stand-in game server (see StandInServer): not the real server, which can't be had.
 * Avatar pictures (38 [s id] → [s id][s length][PNG]) and item pictures (79 [1][i id] → [1][i id][s length][PNG]): the
 * real art can't be had, so each id gets a plain placeholder, a small square of one colour whose hue follows the id.
 */
package vn.me.iwin.standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Images {
	private Images() {
	}

	static void register(final StandInServer server) {
		server.on(38, (from, in) -> {
			short id = in.readShort();
			byte[] png = placeholder(id);
			from.send(38, new Out().s(id).s(png.length).raw(png));
		});
		server.on(79, (from, in) -> {
			if (in.readByte() == 1) {
				int id = in.readInt();
				byte[] png = placeholder(id);
				from.send(79, new Out().b(1).i(id).s(png.length).raw(png));
			}
		});
	}

	/** A 16 px square PNG of one colour whose hue follows the id. */
	private static byte[] placeholder(int id) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int colour = Color.HSBtoRGB((id * 0.13f) % 1, 0.7f, 0.9f);
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
