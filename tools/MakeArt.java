import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import javax.imageio.ImageIO;

/**
 * Writes the game's placeholder raw resources into src/main/res/raw: for each art width the two
 * bitmap fonts (glyph atlas PNG and BMFont binary v3 description), the logo and the image pack in
 * ResManParser's format, cut into 200000-byte parts; and a short tone for each sound.
 * Run from the project folder: java tools/MakeArt.java
 */
public class MakeArt {
	static final String RAW = "src/main/res/raw/";
	static final String FONTS = "/usr/share/fonts/truetype/dejavu/";
	static final String CHARS = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`"
			+ "abcdefghijklmnopqrstuvwxyz{|}~\u00a0\u00a9\u00c4\u00d6\u00dc\u00df\u00e4\u00f6\u00fc"
			+ "\u00d3\u00f3\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u015a\u015b"
			+ "\u0179\u017a\u017b\u017c\u2019\u2026";

	// index: width, height (at 320), shape (r rect, o oval, d round rect), colour, word
	static final Object[][] PACK = {
		{40, 40, "o", 0xE0B020, null}, // 0 trophy 20K
		{80, 40, "d", 0xD0A030, null}, // 1 all trophies
		{200, 28, "d", 0xC05000, null}, // 2 button focused
		{200, 28, "d", 0x2B4A8A, null}, // 3 button unfocused, label plate
		{200, 28, "d", 0xB02020, null}, // 4 exit button focused
		{200, 28, "d", 0x6A1A1A, null}, // 5 exit button unfocused
		{200, 28, "d", 0x9A7000, null}, // 6 settings button focused
		{200, 28, "d", 0x2A5A2A, null}, // 7 settings button unfocused
		{80, 30, "d", 0x404060, null}, // 8 soft corner plate
		{80, 30, "d", 0xA06000, null}, // 9 soft corner plate pressed
		{20, 20, "r", 0x808080, null}, // 10 unused
		{60, 60, "o", 0xC8D8E0, null}, // 11 cracked glass
		{40, 60, "r", 0x5A3A1A, null}, // 12 bank left down
		{40, 60, "r", 0x6A4422, null}, // 13 bank right down
		{40, 60, "r", 0x4E3216, null}, // 14 bank left up
		{40, 60, "r", 0x5E3C1C, null}, // 15 bank right up
		{24, 60, "r", 0x7A5028, null}, // 16 bank right piece
		{12, 200, "r", 0x202020, null}, // 17 tutorial frame left
		{12, 200, "r", 0x202020, null}, // 18 tutorial frame right
		{40, 200, "r", 0x303848, null}, // 19 tutorial frame middle tile
		{60, 24, "o", 0xB0C8D0, null}, // 20 cloud
		{50, 20, "o", 0xA0B8C8, null}, // 21 cloud
		{40, 16, "o", 0x90A8B8, null}, // 22 cloud
		{64, 56, "o", 0x7FB85F, null}, // 23 croc rising
		{64, 56, "o", 0x6EA84F, null}, // 24 croc rising
		{64, 56, "o", 0x2E8B2E, null}, // 25 croc looking
		{64, 56, "o", 0x287A28, null}, // 26 croc looking
		{64, 56, "o", 0x8B3A1A, null}, // 27 croc biting
		{64, 56, "o", 0x7A2A10, null}, // 28 croc biting
		{64, 56, "o", 0x8FA0B8, null}, // 29 armoured croc rising
		{64, 56, "o", 0x8090A8, null}, // 30 armoured croc rising
		{64, 56, "o", 0x506080, null}, // 31 armoured croc looking
		{64, 56, "o", 0x485870, null}, // 32 armoured croc looking
		{64, 56, "o", 0x6A3A70, null}, // 33 armoured croc biting
		{64, 56, "o", 0x5A2A60, null}, // 34 armoured croc biting
		{64, 56, "o", 0xE08040, null}, // 35 armoured croc hit
		{64, 56, "o", 0xD07030, null}, // 36 armoured croc hit
		{64, 56, "o", 0xC06020, null}, // 37 armoured croc hit
		{64, 56, "o", 0xF0E040, null}, // 38 croc hit
		{64, 56, "o", 0xE0D030, null}, // 39 croc hit
		{64, 56, "o", 0xD0C020, null}, // 40 croc hit
		{64, 56, "o", 0xC0B010, null}, // 41 croc hit
		{40, 40, "o", 0xF0F0A0, null}, // 42 trophy chicken farmer
		{32, 32, "o", 0xC040C0, null}, // 43 double blast
		{16, 12, "r", 0xFFFFFF, null}, // 44 next arrow
		{288, 64, "r", 0x5A3A1A, null}, // 45 board tile for text
		{320, 24, "r", 0x3A5A20, null}, // 46 ground strip
		{70, 28, "d", 0xFFD700, "1000"}, // 47 streak bonus
		{70, 28, "d", 0xFFC000, "100"}, // 48
		{70, 28, "d", 0xFFA800, "20"}, // 49
		{70, 28, "d", 0xFFE000, "500"}, // 50
		{70, 28, "d", 0xFFB400, "50"}, // 51
		{70, 28, "d", 0xFF9800, "5"}, // 52
		{200, 56, "d", 0x1A6A3A, "CROC WHACK"}, // 53 game logo
		{48, 28, "d", 0xF04040, "EXIT"}, // 54 exit icon highlighted
		{48, 28, "d", 0x902020, "EXIT"}, // 55 exit icon
		{40, 40, "o", 0x60C0F0, null}, // 56 trophy power saver
		{56, 24, "d", 0xE03030, "MISS"}, // 57 miss
		{40, 40, "o", 0xF07070, null}, // 58 trophy miss master
		{32, 32, "o", 0xF08020, null}, // 59 rocket fuel
		{20, 30, "o", 0x1E5030, null}, // 60 weed
		{20, 30, "o", 0x285A35, null}, // 61 weed
		{40, 40, "o", 0xF0A040, null}, // 62 trophy hits in row
		{200, 20, "r", 0x6B4226, null}, // 63 log
		{24, 24, "d", 0xFFD040, null}, // 64 fly trap icon active
		{40, 40, "o", 0xA0F060, null}, // 65 trophy fly trap killer
		{32, 32, "o", 0xC0A070, null}, // 66 fly trap
		{24, 24, "d", 0x606060, null}, // 67 fly trap icon idle
		{40, 20, "r", 0x203040, null}, // 68 HUD left piece
		{40, 60, "o", 0x2F6F2F, null}, // 69 vine top left
		{40, 60, "o", 0x357535, null}, // 70 vine top right
		{24, 16, "o", 0x80C080, null}, // 71 lily
		{24, 16, "o", 0x90D090, null}, // 72 lily
		{24, 16, "o", 0xE0A0C0, null}, // 73 lily
		{120, 80, "d", 0x800000, null}, // 74 you lost
		{120, 80, "d", 0xC00000, null}, // 75 you lost
		{40, 40, "o", 0xD060F0, null}, // 76 trophy lunch breaker
		{32, 32, "o", 0x90A0B0, null}, // 77 armoured oar
		{30, 30, "o", 0xF8F8F8, null}, // 78 chicken
		{30, 30, "o", 0xFFE060, null}, // 79 chicken
		{56, 28, "d", 0xF0A000, "CHICK"}, // 80 chicken button pressed
		{56, 28, "d", 0x805000, "CHICK"}, // 81 chicken button
		{100, 10, "r", 0xD02020, null}, // 82 hit point bar
		{56, 28, "d", 0x402020, "REC"}, // 83 rec button
		{10, 10, "o", 0xFF2020, null}, // 84 rec dot
		{20, 10, "o", 0xD0E0E0, null}, // 85 foam
		{24, 12, "o", 0xC0D8D8, null}, // 86 foam
		{40, 30, "o", 0xF8F0A0, null}, // 87 splat
		{56, 28, "d", 0x204060, "PAUSE"}, // 88 rec button paused
		{10, 10, "o", 0xFFD020, null}, // 89 rec dot paused
		{70, 28, "d", 0xFFD700, "1000"}, // 90 streak bonus (PL)
		{70, 28, "d", 0xFFC000, "100"}, // 91
		{70, 28, "d", 0xFFA800, "20"}, // 92
		{70, 28, "d", 0xFFE000, "500"}, // 93
		{70, 28, "d", 0xFFB400, "50"}, // 94
		{70, 28, "d", 0xFF9800, "5"}, // 95
		{200, 56, "d", 0x1A6A3A, "CROC WHACK"}, // 96 game logo (PL)
		{48, 28, "d", 0xF04040, "EXIT"}, // 97 exit icon highlighted (PL)
		{48, 28, "d", 0x902020, "EXIT"}, // 98 exit icon (PL)
		{40, 40, "o", 0x60C0F0, null}, // 99 trophy power saver (PL)
		{56, 24, "d", 0xE03030, "MISS"}, // 100 miss (PL)
		{40, 40, "o", 0xF07070, null}, // 101 trophy miss master (PL)
		{32, 32, "o", 0xF08020, null}, // 102 rocket fuel (PL)
		{32, 32, "o", 0x40C0F0, null}, // 103 random
		{40, 20, "r", 0x203040, null}, // 104 HUD right piece
		{120, 60, "o", 0xA01010, null}, // 105 bite scratch
		{120, 60, "o", 0xB02020, null}, // 106 bite scratch
		{120, 60, "o", 0xC03030, null}, // 107 bite scratch
		{8, 40, "r", 0x203028, null}, // 108 scroll track
		{36, 10, "o", 0x1E3A30, null}, // 109 bonus shadow
		{28, 8, "o", 0x1E3A30, null}, // 110 bonus shadow
		{20, 6, "o", 0x1E3A30, null}, // 111 bonus shadow
		{20, 20, "r", 0x808080, null}, // 112 unused
		{120, 28, "d", 0xF0A000, "SOUND OFF"}, // 113 sound off focused
		{120, 28, "d", 0x604040, "SOUND OFF"}, // 114 sound off
		{120, 28, "d", 0x40D040, "SOUND ON"}, // 115 sound on focused
		{120, 28, "d", 0x206020, "SOUND ON"}, // 116 sound on
		{30, 30, "o", 0x80C0F0, null}, // 117 water splash
		{30, 30, "o", 0x70B0E0, null}, // 118 water splash
		{30, 30, "o", 0x60A0D0, null}, // 119 water splash
		{24, 24, "d", 0x40E0E0, null}, // 120 oar icon active
		{24, 24, "d", 0x506060, null}, // 121 oar icon idle
		{12, 24, "d", 0xA0B0C0, null}, // 122 scroll thumb
		{64, 56, "o", 0xB0A0C0, null}, // 123 armoured croc eating
		{64, 56, "o", 0xA0D080, null}, // 124 croc eating
		{64, 56, "o", 0xA090B0, null}, // 125 armoured croc eating
		{64, 56, "o", 0x90C070, null}, // 126 croc eating
		{20, 20, "r", 0x808080, null}, // 127 unused
		{20, 20, "r", 0x808080, null}, // 128 unused
		{20, 20, "r", 0x808080, null}, // 129 unused
		{20, 20, "r", 0x808080, null}, // 130 unused
		{20, 20, "r", 0x808080, null}, // 131 unused
		{20, 20, "r", 0x808080, null}, // 132 unused
		{40, 40, "o", 0x40A040, null}, // 133 trophy predator
		{320, 24, "r", 0x1A2A3A, null}, // 134 HUD top bar
		{120, 28, "d", 0xF0A000, "VIBRA OFF"}, // 135 vibration off focused
		{120, 28, "d", 0x604040, "VIBRA OFF"}, // 136 vibration off
		{120, 28, "d", 0x40D040, "VIBRA ON"}, // 137 vibration on focused
		{120, 28, "d", 0x206020, "VIBRA ON"}, // 138 vibration on
		{40, 12, "r", 0x8A5A2A, null}, // 139 oar
		{40, 12, "r", 0x7A4A1A, null}, // 140 oar
		{40, 12, "r", 0x9A6A3A, null}, // 141 oar
		{64, 20, "o", 0x80B0C8, null}, // 142 water ripples
		{64, 24, "o", 0x90C0D8, null}, // 143 water ripples
	};

	public static void main(String[] args) throws IOException {
		for (int w : new int[] {240, 320, 480}) {
			String p = RAW + "w" + w + "_";
			int line = w == 240 ? 12 : w == 320 ? 16 : 22;
			font(p + "normal", FONTS + "DejaVuSans.ttf", line);
			font(p + "bold", FONTS + "DejaVuSans-Bold.ttf", line);
			BufferedImage logo = shape(w * 5 / 8, w / 4, "o", 0x2E7D32, null);
			ImageIO.write(logo, "png", new File(p + "logo_fazzi.png"));
			pack(p + "pack_", w);
		}
		String[] sounds = {"crock2", "helmet", "menuwac", "miss", "perk", "theme"};
		int[] hz = {220, 330, 660, 160, 880, 440};
		for (int i = 0; i < sounds.length; i++)
			tone(RAW + sounds[i] + ".wav", hz[i], i == 5 ? 2000 : 150);
	}

	static BufferedImage shape(int w, int h, String kind, int rgb, String word) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setColor(new Color(rgb));
		if (kind.equals("o"))
			g.fillOval(0, 0, w, h);
		else if (kind.equals("d"))
			g.fillRoundRect(0, 0, w, h, h / 2, h / 2);
		else
			g.fillRect(0, 0, w, h);
		if (word != null) {
			Color c = new Color(rgb);
			g.setColor(c.getRed() * 3 + c.getGreen() * 6 + c.getBlue() > 1400 ? Color.BLACK : Color.WHITE);
			int size = h * 3 / 5;
			FontMetrics fm;
			do {
				g.setFont(new Font("SansSerif", Font.BOLD, size--));
				fm = g.getFontMetrics();
			} while (fm.stringWidth(word) > w - 4 && size > 4);
			g.drawString(word, (w - fm.stringWidth(word)) / 2, (h + fm.getAscent() - fm.getDescent()) / 2);
		}
		g.dispose();
		// smooth edges in four alpha steps keep the palette within 16 colours
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int p = img.getRGB(x, y) & 0xffffff, a = ((img.getRGB(x, y) >>> 24) + 42) / 85 * 85;
				img.setRGB(x, y, a == 0 ? 0 : a << 24 | (p == 0 || p == 0xffffff ? p : rgb));
			}
		return img;
	}

	/** One image entry: type, format, size, then the palette and the packed indices. */
	static byte[] entry(BufferedImage img) throws IOException {
		int w = img.getWidth(), h = img.getHeight();
		int[] px = img.getRGB(0, 0, w, h, null, 0, w);
		ArrayList<Integer> palette = new ArrayList<>();
		for (int c : px)
			if (!palette.contains(c))
				palette.add(c);
		int bits = palette.size() <= 2 ? 1 : palette.size() <= 4 ? 2 : palette.size() <= 16 ? 4 : 8;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		out.writeByte(1);
		out.writeByte(4);
		out.writeShort(w);
		out.writeShort(h);
		out.writeShort(palette.size());
		out.writeShort(palette.size());
		for (int c : palette)
			out.writeInt(c);
		int perByte = 8 / bits;
		for (int i = 0; i < px.length; i += perByte) {
			int b = 0;
			for (int j = 0; j < perByte && i + j < px.length; j++)
				b |= palette.indexOf(px[i + j]) << (j * bits);
			out.writeByte(b);
		}
		return bos.toByteArray();
	}

	static void pack(String prefix, int width) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		DataOutputStream head = new DataOutputStream(all);
		head.writeInt(1);
		head.writeInt(PACK.length);
		for (Object[] e : PACK) {
			int w = Math.max(1, (Integer) e[0] * width / 320), h = Math.max(1, (Integer) e[1] * width / 320);
			byte[] b = entry(shape(w, h, (String) e[2], (Integer) e[3], (String) e[4]));
			head.writeInt(b.length);
			body.write(b);
		}
		all.write(body.toByteArray());
		byte[] data = all.toByteArray();
		for (int part = 0; part * 200000 < data.length; part++)
			try (FileOutputStream f = new FileOutputStream(prefix + part + ".res")) {
				f.write(Arrays.copyOfRange(data, part * 200000, Math.min(data.length, (part + 1) * 200000)));
			}
	}

	static void font(String prefix, String ttf, int line) throws IOException {
		Font font;
		try {
			font = Font.createFont(Font.TRUETYPE_FONT, new File(ttf)).deriveFont(line * 0.8f);
		} catch (java.awt.FontFormatException e) {
			throw new IOException(e);
		}
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = probe.createGraphics().getFontMetrics(font);
		int cols = 16, cell = line + 2, rows = (CHARS.length() + cols - 1) / cols;
		BufferedImage atlas = new BufferedImage(cols * cell, rows * line, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = atlas.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		g.setColor(Color.WHITE);
		ByteArrayOutputStream chars = new ByteArrayOutputStream();
		for (int i = 0; i < CHARS.length(); i++) {
			char c = CHARS.charAt(i);
			int x = i % cols * cell, y = i / cols * line, adv = fm.charWidth(c);
			g.drawString(String.valueOf(c), x, y + fm.getAscent());
			le(chars, c, 4);
			le(chars, x, 2);
			le(chars, y, 2);
			le(chars, Math.min(cell, adv + 1), 2);
			le(chars, line, 2);
			le(chars, 0, 2);
			le(chars, 0, 2);
			le(chars, adv - 1, 2); // ImageFont adds the outline width and one
			chars.write(0);
			chars.write(15);
		}
		g.dispose();
		ImageIO.write(atlas, "png", new File(prefix + ".png"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {'B', 'M', 'F', 3});
		String name = font.getFontName();
		ByteArrayOutputStream info = new ByteArrayOutputStream();
		le(info, line, 2);
		info.write(new byte[] {0, 0, 100, 0, 1, 0, 0, 0, 0, 0, 0, 0});
		info.write(name.getBytes("US-ASCII"));
		info.write(0);
		block(out, 1, info);
		ByteArrayOutputStream common = new ByteArrayOutputStream();
		le(common, line, 2);
		le(common, fm.getAscent(), 2);
		le(common, atlas.getWidth(), 2);
		le(common, atlas.getHeight(), 2);
		le(common, 1, 2);
		common.write(new byte[] {0, 0, 0, 0, 0});
		block(out, 2, common);
		ByteArrayOutputStream pages = new ByteArrayOutputStream();
		pages.write((new File(prefix).getName() + ".png\0").getBytes("US-ASCII"));
		block(out, 3, pages);
		block(out, 4, chars);
		try (FileOutputStream f = new FileOutputStream(prefix + "_fnt.fnt")) {
			f.write(out.toByteArray());
		}
	}

	static void block(ByteArrayOutputStream out, int type, ByteArrayOutputStream data) {
		out.write(type);
		le(out, data.size(), 4);
		out.writeBytes(data.toByteArray());
	}

	static void le(ByteArrayOutputStream out, int v, int n) {
		for (int i = 0; i < n; i++)
			out.write(v >> (8 * i));
	}

	/** A plain 8 kHz 8-bit mono WAV tone. */
	static void tone(String file, int hz, int ms) throws IOException {
		int n = 8 * ms;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes());
		le(out, 36 + n, 4);
		out.writeBytes("WAVEfmt ".getBytes());
		le(out, 16, 4);
		le(out, 1, 2);
		le(out, 1, 2);
		le(out, 8000, 4);
		le(out, 8000, 4);
		le(out, 1, 2);
		le(out, 8, 2);
		out.writeBytes("data".getBytes());
		le(out, n, 4);
		for (int i = 0; i < n; i++)
			out.write(128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / 8000)));
		try (FileOutputStream f = new FileOutputStream(file)) {
			f.write(out.toByteArray());
		}
	}
}
