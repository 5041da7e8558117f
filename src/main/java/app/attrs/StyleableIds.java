/*
 * Declares five constant int arrays, each under its own group name, for other code to read by
 * reference. Only the array references are final, so an element written by any caller is seen by
 * every later reader.
 */
package app.attrs;

public final class StyleableIds {
	public static final int[] ColorStateListItem =
			new int[] {16843173, 16843551, 16844359, 2130968618, 2130969159};
	public static final int[] FontFamily =
			new int[] {2130969056, 2130969057, 2130969058,
					2130969059, 2130969060, 2130969061,
					2130969062};
	public static final int[] FontFamilyFont =
			new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130969054,
					2130969063, 2130969064, 2130969065,
					2130969686};
	public static final int[] GradientColor =
			new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
					16843275, 16844048, 16844049, 16844050, 16844051};
	public static final int[] GradientColorItem = new int[] {16843173, 16844052};
}
