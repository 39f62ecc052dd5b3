package com.uc.channelsdk.adhost;

public final class R {

	private R() {
		
	}
	public static final class string {
		
		private string() {
			
		}
		
        public static final int adhost_res = 0x7f12003f;

	}

}
