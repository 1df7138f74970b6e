package Ben10.UA;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int icon = 0x7f020000;
	}

	public static final class raw {
		public static final int boss = 0x7f030000;
		public static final int credits = 0x7f030001;
		public static final int ping = 0x7f030002;
		public static final int room_complete = 0x7f030003;
		public static final int select = 0x7f030004;
		public static final int stage_complete = 0x7f030005;
		public static final int stage_failed = 0x7f030006;
		public static final int theme = 0x7f030007;
		public static final int zone1 = 0x7f030008;
		public static final int zone2 = 0x7f030009;
		public static final int zone3 = 0x7f03000a;
	}

	public static final class string {
		public static final int app_name = 0x7f040000;
	}
}
