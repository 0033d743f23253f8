// Stand-in for ShareSDK's share target (cn.sharesdk.framework.Platform) and its share parameters.
package cn.sharesdk.framework;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;

	public abstract String getName();

	public static class ShareParams {
		public String text;
	}
}
