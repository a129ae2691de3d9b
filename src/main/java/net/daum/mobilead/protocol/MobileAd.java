package net.daum.mobilead.protocol;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Class Saved mobile information from downloaded XML files
 */
public final class MobileAd {

	/**
	 * ad type - banner
	 */
	public static final String TYPE_BANNER = "B";	
	/**
	 * Text and HTML ad types. XMLContentHandler checks the parsed type against the same letters B,
	 * T and H, written there as literals.
	 */
	public static final String TYPE_TEXT = "T";
	public static final String TYPE_HTML = "H";	
	/**
	 * Every string field lives in this meta object and the accessors pass through to it, so
	 * setMeta swaps all of them at once. The three image buffers below stay on this object.
	 */
	private MobileAdMeta meta = new MobileAdMeta();	
	/**
	 * Image bytes are kept apart from the meta and stay null until their setter stores them.
	 */
	ByteArrayBuffer img = null;
	ByteArrayBuffer ctypeimg = null;
	ByteArrayBuffer bgimg = null;
	
	/**
	 * Getter for ad type
	 * @return ad type
	 */
	public String getType() {
		return meta.type;
	}
	/**
	 * Setter for ad type
	 * @param type ad type
	 */
	public void setType(String type) {
		this.meta.type = type;
	}
	/**
	 * Getter for ctype 
	 * @return ctype
	 */	
	public String getCtype() {
		return meta.ctype;
	}
	/**
	 * Setter for ctype
	 * @param ctype
	 */
	public void setCtype(String ctype) {
		this.meta.ctype = ctype;
	}	
	/**
	 * Getter for ad text
	 * @return ad text
	 */
	public String getText() {
		return meta.text;
	}	
	/**
	 * Setter for ad text
	 * @param text ad text
	 */
	public void setText(String text) {
		this.meta.text = text;
	}
	/**
	 * Appending text to current ad text
	 * @param text ad text
	 */
	public void appendText(String text) {
		// Appending to null text starts it with this piece. Otherwise pieces are joined in order,
		// so "ab" then "cd" gives "abcd".
		if (this.meta.text != null) {
			this.meta.text = this.meta.text + text;
		} else {
			this.meta.text = text;
		}
	}
	/**
	 * Getter for ad click url
	 * @return curl
	 */
	public String getCurl() {
		return meta.curl;
	}
	/**
	 * Setter for ad click url
	 * @param curl
	 */
	public void setCurl(String curl) {
		this.meta.curl = curl;
	}	
	/**
	 * Getter for text ad impress url
	 * @return texted impress url
	 */
	public String getTurl() {
		return meta.turl;
	}
	/**
	 * Setter for impress url (Text ad)
	 * @param textAdImpress
	 */		
	public void setTurl(String textAdImpress) {
		this.meta.turl = textAdImpress;
	}
	/**
	 * getter for ad image url
	 * @return ad image url
	 */
	public String getImgUrl() {
		return meta.imgUrl;
	}
	/**
	 * setter for ad image url
	 * @param imgUrl ad image url
	 */	
	public void setImgUrl(String imgUrl) {
		this.meta.imgUrl = imgUrl;
	}
	/**
	 * getter for ctype image url
	 * @return ctype image url
	 */	
	public String getCtypeimgUrl() {
		return meta.ctypeimgUrl;
	}
	/**
	 * setter for ctype image url
	 * @param ctypeimgUrl ctype image url
	 */		
	public void setCtypeimgUrl(String ctypeimgUrl) {
		this.meta.ctypeimgUrl = ctypeimgUrl;
	}
	/**
	 * getter for background image url
	 * @return background image url
	 */
	public String getBgimgUrl() {
		return meta.bgimgUrl;
	}	
	/**
	 * setter for background image url
	 * @param bgimgUrl background image url
	 */		
	public void setBgimgUrl(String bgimgUrl) {
		this.meta.bgimgUrl = bgimgUrl;
	}	
	/**
	 * getter for ad image
	 * @return ad image
	 */
	public ByteArrayBuffer getImg() {
		return img;
	}	
	/**
	 * setter for ad image
	 * @param img ad image
	 */	
	public void setImg(ByteArrayBuffer img) {
		this.img = img;
	}
	/**
	 * getter for ctype image
	 * @return ctype image
	 */
	public ByteArrayBuffer getCtypeimg() {
		return ctypeimg;
	}	
	/**
	 * setter for ctype image
	 * @param ctypeimg ctype image
	 */
	public void setCtypeimg(ByteArrayBuffer ctypeimg) {
		this.ctypeimg = ctypeimg;
	}	
	/**
	 * getter for background image
	 * @return background image
	 */
	public ByteArrayBuffer getBgimg() {
		return bgimg;
	}
	/**
	 * setter for background image
	 * @param bgimg background image
	 */			
	public void setBgimg(ByteArrayBuffer bgimg) {
		this.bgimg = bgimg;
	}	
	/**
	 * getter for background color 
	 * @return background color(#FF00FF)
	 */
	public String getBgcolor() {
		return meta.bgcolor;
	}
	/**
	 * setter for background color
	 * @param bgcolor background color(#FF00FF)
	 */		
	public void setBgcolor(String bgcolor) {
		this.meta.bgcolor = bgcolor;
	}
	/**
	 * getter for text color 
	 * @return text color(#FF00FF)
	 */	
	public String getTxcolor() {
		return meta.txcolor;
	}

	/**
	 * setter for text color
	 * @param txcolor text color(#FF00FF)
	 */	
	public void setTxcolor(String txcolor) {
		this.meta.txcolor = txcolor;
	}

	/**
	 * getter for HTML SRC
	 * @return HTML
	 */	
	public String getHtml() {
		return meta.html;
	}	
	
	/**
	 * setter for HTML SRC
	 * @param html HTML
	 */	
	public void setHtml(String html) {
		this.meta.html = html;
	}
	/**
	 * appender for HTML SRC
	 * @param html HTML
	 */	
	public void appendHtml(String html) {
		// Works like appendText: null starts fresh, and later pieces are concatenated in arrival
		// order.
		if (this.meta.html != null) {
			this.meta.html = this.meta.html + html;
		} else {
			this.meta.html = html;
		}
	}	
	/**
	 * setter for version
	 * @param version version
	 */
	public void setVersion(String version) {
		this.meta.version = version;
	}
	/**
	 * getter for version
	 */
	public String getVersion() {
		return this.meta.version;
	}
	/**
	 * internal data of meta info
	 */
	public MobileAdMeta getMeta() {
		// Returns the live meta object, so changes made through it show up in this ad's getters.
		return meta;
	}
	
	/**
	 * replaces the internal meta info
	 */	
	public void setMeta(MobileAdMeta meta) {
		// The meta is kept by reference, so later setters write into the object passed here. A
		// null meta makes every string accessor throw NullPointerException.
		this.meta = meta;
	}
	
}
