package jp.allatra.twitter;

/**
 * R.java
 * @package          : jp.allatra.twitter
 */

public final class R {

	private R() {}

	public static final class string {
		
		private string() {}
		
		public static final int app_name = 0x7f020000;

	}
	
}
