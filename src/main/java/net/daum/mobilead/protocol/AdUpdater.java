package net.daum.mobilead.protocol;

/**
 * 광고응답(MobileAd)을 MobileAdView에 적용시켜주는 클래스.
 *
 */
public abstract class AdUpdater {

	public abstract void updateAd(MobileAd mobileAd);
}
