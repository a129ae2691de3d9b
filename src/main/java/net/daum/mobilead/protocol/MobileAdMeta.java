/*
 * Holds the raw string fields of one ad; they are package-private so MobileAd reads and writes
 * them directly, and each starts null.
 */
package net.daum.mobilead.protocol;

/**
 * internal data of meta info
 */
public final class MobileAdMeta {
	String version = null;
	String text = null;
	String type = null;
	String curl = null;
	String turl = null;
	String ctype = null;
	String imgUrl = null;
	String ctypeimgUrl = null;	
	String bgimgUrl = null;
	String bgcolor = null;
	String txcolor = null;
	String html;
}
