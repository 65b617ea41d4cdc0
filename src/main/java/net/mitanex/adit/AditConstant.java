/*
 * Groups two option sets: the kind of banner and the targeted gender.
 */
package net.mitanex.adit;

public class AditConstant {

	public enum BannerType {
		FULL_BANNER,
		TOP_BANNER,
		SPLIT_BANNER
	}

	public enum Gender {
		MAN,
		WOMAN,
		ALL
	}
}
