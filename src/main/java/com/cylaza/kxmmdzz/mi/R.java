package com.cylaza.kxmmdzz.mi;

public final class R {
	public static final class xml {
		public static final int file_paths=0x7f060000;
	}

	public static final class style {
		public static final int GdxTheme=0x7f050000;
		public static final int PermissionDialog=0x7f050001;
	}

	public static final class string {
		public static final int app_name=0x7f040000;
	}

	public static final class layout {
		public static final int k_hcl_card=0x7f030000;
	}

	public static final class id {
		public static final int k_hcl_big_icon=0x7f020000;
		public static final int k_hcl_content=0x7f020001;
		public static final int k_hcl_rightContainer=0x7f020002;
		public static final int k_hcl_right_small_icon=0x7f020003;
		public static final int k_hcl_right_topText=0x7f020004;
		public static final int k_hcl_title=0x7f020005;
	}

	public static final class drawable {
		public static final int ic_launcher=0x7f010000;
		public static final int k_hcl=0x7f010001;
		public static final int k_hcw=0x7f010002;
	}
}
