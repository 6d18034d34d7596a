package com.altelix.library;

public final class R {
	public static final class string {
		public static final int app_name=2131165251;
		public static final int enter_card_number=2131165261;
	}
	public static final class drawable {
		public static final int amex=2130837573;
		public static final int credit_card=2130837622;
		public static final int mastercard=2130837650;
		public static final int visa=2130837669;
	}
}
