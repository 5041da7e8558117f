/*
 * Colour helpers for packed ARGB ints: CIE XYZ to sRGB conversion, clamping, compositing one
 * colour over another and replacing alpha. compositeColors first computes the combined alpha, then
 * passes it to compositeComponent for each of the three channels.
 */
package color;

import android.graphics.Color;

public final class ColorMath {
	static {
		new ThreadLocal<>();
	}

	public static int xyzToColor(double x, double y, double z) {
		// Linear RGB is computed from XYZ with the standard sRGB matrix. Inputs are expected on a
		// 0–100 scale, so the result is divided by 100 to reach 0–1.
		double r = (3.2406D * x + -1.5372D * y + -0.4986D * z) / 100.0D;
		double g = (-0.9689D * x + 1.8758D * y + 0.0415D * z) / 100.0D;
		double b = (0.0557D * x + -0.204D * y + 1.057D * z) / 100.0D;

		// sRGB gamma encoding uses a 1/2.4 power curve above the 0.0031308 threshold and a linear
		// 12.92 slope below it.
		r = (r > 0.0031308D) ? (1.055D * Math.pow(r, 0.41666666666666669D) - 0.055D) : (12.92D * r);
		g = (g > 0.0031308D) ? (1.055D * Math.pow(g, 0.41666666666666669D) - 0.055D) : (12.92D * g);
		b = (b > 0.0031308D) ? (1.055D * Math.pow(b, 0.41666666666666669D) - 0.055D) : (12.92D * b);

		// Out-of-gamut values can fall below 0 or above 1, so each channel is clamped to 0–255
		// after scaling.
		return Color.rgb(clamp((int) Math.round(r * 255.0D), 0, 255), clamp((int) Math.round(g * 255.0D), 0, 255), clamp((int) Math.round(b * 255.0D), 0, 255));
	}

	public static int clamp(int v, int min, int max) {
		return (v < min) ? min : ((v > max) ? max : v);
	}

	/**
	 * Composites foreground over background, taking the alpha of both colours into account.
	 */
	public static int compositeColors(int foreground, int background) {
		int bgAlpha = Color.alpha(background);
		int fgAlpha = Color.alpha(foreground);
		// Combined alpha is 255 minus the product of both transparencies. For example, foreground
		// alpha 128 over an opaque background gives 255 - 127*0/255 = 255.
		int a = 255 - (255 - fgAlpha) * (255 - bgAlpha) / 255;

		int r = compositeComponent(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, a);
		int g = compositeComponent(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, a);
		int b = compositeComponent(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, a);

		return Color.argb(a, r, g, b);
	}

	public static int compositeComponent(int fgC, int fgA, int bgC, int bgA, int a) {
		// A fully transparent result would divide by zero, so it yields 0.
		if (a == 0) return 0;
		// Integer division truncates. For example, red 200 at alpha 128 over opaque black gives
		// 255*200*128/(255*255) = 100.
		return ((255 * fgC * fgA) + (bgC * bgA * (255 - fgA))) / (a * 255);
	}

	public static int withAlpha(int color, int alpha) {
		if ((alpha < 0) || (alpha > 255)) {
			throw new IllegalArgumentException("alpha must be between 0 and 255.");
		}
		// Keeps the low 24 RGB bits and places alpha in the top byte.
		return color & 0xFFFFFF | alpha << 24;
	}
}
