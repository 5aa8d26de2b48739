package com.example.testsdk;

/* Ids of the two drawables that FaceBlendFragmentNew.featherTest2 reads; res/values/public.xml pins them. */
public final class R {
	public static final class drawable {
		public static final int icn=0x7f0200e3;
		public static final int iconlc=0x7f0200e4;
	}
}
