package com.xiaomi.ad.common.pojo;

/** Stand-in for the Mimo ad kinds. */
public enum AdType {
	AD_INTERSTITIAL
}
