/*
 * Fills a caller-supplied list of MobileAd objects while a SAX parser walks the ad XML.
 * startElement creates a fresh MobileAd for each AD element and raises an in_* flag for each known
 * field element; characters writes the element text into the current ad according to the raised
 * flags; endElement lowers the flags. When a COLL element closes, the current ad is checked by
 * checkValidation and added to the list only if it survives. At endDocument the whole list is
 * emptied unless the closing DAP tag was seen and the last COLL was named MOBILEAD.
 */
package net.daum.mobilead.protocol;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler collecting MobileAd entries from the ad XML
 */
public final class XMLContentHandler extends DefaultHandler {
	
	/**
	 * The list ads are added to; it is shared with the caller, who reads the results from it after
	 * parsing.
	 */
	private ArrayList<MobileAd> arrAds = null; 
	/**
	 * The ad being filled; null means no ad is open or the current one has been discarded.
	 */
	private MobileAd newAd = null;
	
	private boolean in_type = false;
	private boolean in_text = false;
	private boolean in_curl = false;
	private boolean in_turl = false;
	private boolean in_ctype = false;
	private boolean in_imgUrl = false;
	private boolean in_ctypeimgUrl = false;
	private boolean in_bgimgUrl = false;
	private boolean in_bgcolor = false;
	private boolean in_txcolor = false;
	private boolean in_html = false;
	private String tempVersion = null;
	private boolean isFinished = false;
	private boolean isMobileAd = false;

	public XMLContentHandler() {
	}

	public XMLContentHandler(ArrayList<MobileAd> in_arrAds) {
		super();
		this.arrAds = in_arrAds;
	}

	/**
	 * drops the current ad if required fields for its type are missing
	 */
	private void checkValidation() {
		// Sets newAd to null to drop it. For example, an ad of type "T" with every URL and its
		// text but no bgcolor fails the fourth test and is never added. Type "B" needs only a
		// non-empty image URL, and "H" needs only non-null html. Any other type, or no type at
		// all, is always dropped.
		if (newAd != null) {
		    if ("B".equals(newAd.getType())) {
                // Banner type requires only imgUrl
                if (newAd.getImgUrl() != null && newAd.getImgUrl().length() > 0)
                {
                    // It's ok 
                }
                else {
                    newAd = null;
                }
            }
            else if ("T".equals(newAd.getType())) {
                // Text type requires 5 fields
                // (image , ctypeimage, text, bgcolor, txcolor)                
                if (newAd.getImgUrl() == null || newAd.getImgUrl().length() <= 0) {
                    newAd = null;
                } else if (newAd.getCtypeimgUrl()  == null || newAd.getCtypeimgUrl().length() <= 0) {
                    newAd = null;
                } else if (newAd.getText()  == null || newAd.getText().length() <= 0) {
                    newAd = null;
                } else if (newAd.getBgcolor()  == null) {
                    newAd = null;
                } else if (newAd.getTxcolor()  == null) {
                    newAd = null;
                }                
            } else if ("H".equals(newAd.getType())) {
            	//	HTMLAD
            	if (newAd.getHtml() == null) {
            		newAd = null;
            	}
            } else {
            	newAd = null;
            }
		}
	}

	/** parser start **/
	@Override
	public void startDocument() throws SAXException {
		in_type     = false;
		in_text     = false;
		in_curl     = false;
        in_turl     = false;
        in_ctype    = false;
		in_imgUrl    = false;
        in_ctypeimgUrl    = false;
        in_bgimgUrl = false;
        in_bgcolor  = false;
		in_txcolor  = false;
		tempVersion = null;
		isFinished  = false;
		isMobileAd  = false;
	}

	/** parser end process **/
	@Override
	public void endDocument() throws SAXException {
		// For example, a response cut off before </DAP> leaves isFinished false, so no partial
		// result is kept.
		if (isFinished == false || isMobileAd == false) {
			// Removing the list from itself empties it, discarding the ads added earlier in this
			// parse along with anything the caller had put there.
			arrAds.removeAll(arrAds);
		}
	}

	/** parser element start **/
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		// Matching is on localName, which SAX fills only when the parser is namespace-aware;
		// otherwise it is empty and no element here would match.
		if (localName.equals("DAP")) {	
			// The version is kept so that every AD that follows inherits it; getValue returns null
			// when the attribute is absent.
			tempVersion = atts.getValue("version");
			isFinished = false;
		} else if (localName.equals("COLL")) {
			// Only the most recent COLL decides isMobileAd, which is the value endDocument checks.
			if (atts.getValue("name").equals("MOBILEAD")) {
				isMobileAd = true;
			} else {
				isMobileAd = false;
			}
		} else if (localName.equals("AD")) {
			// A later AD in the same COLL replaces this object before it is added, so only the
			// last one is checked when the COLL closes.
			newAd = new MobileAd();
			if (tempVersion != null) {
				newAd.setVersion(tempVersion);
			}
		} else if (localName.equals("type")) {
			in_type = true;
		} else if (localName.equals("text")) {
			in_text = true;
		} else if (localName.equals("image")) {
			in_imgUrl = true;
        } else if (localName.equals("ctypeimg")) {
            in_ctypeimgUrl = true;
        } else if (localName.equals("bgimg")) {
            in_bgimgUrl = true;
		} else if (localName.equals("curl")) {
			in_curl = true;
		} else if (localName.equals("turl")) {
            in_turl = true;
        } else if (localName.equals("ctype")) {
            in_ctype = true;
        } else if (localName.equals("bgcolor")) {
			in_bgcolor = true;
		} else if (localName.equals("txcolor")) {
			in_txcolor = true;
		} else if (localName.equals("html")) {
			in_html = true;
		}
	}

	/** parser element end process **/
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		if (localName.equals("DAP")) {
			isFinished = true;
		} else if (localName.equals("COLL")) {
			// Validation and adding happen when COLL closes, not AD, so the ad is checked only
			// once all of its field elements have been read.
			checkValidation();
			if (newAd != null) {
				arrAds.add(newAd);
			}
		} else if (localName.equals("AD")) {
			;
		} 
		else if (localName.equals("type")) {
			in_type = false;
		} else if (localName.equals("text")) {
			in_text = false;
		} else if (localName.equals("image")) {
			in_imgUrl = false;
        } else if (localName.equals("ctypeimg")) {
            in_ctypeimgUrl = false;
        } else if (localName.equals("bgimg")) {
            in_bgimgUrl = false;
        } else if (localName.equals("curl")) {
            in_curl = false;
		} else if (localName.equals("turl")) {
            in_turl = false;
		} else if (localName.equals("ctype")) {
			in_ctype = false;
		} else if (localName.equals("bgcolor")) {
			in_bgcolor = false;
		} else if (localName.equals("txcolor")) {
			in_txcolor = false;
		} else if (localName.equals("html")) {
			in_html = false;
		} 
	}

	/** parser element insert values **/
	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one element's text across several calls (at an entity such as &amp;, or at
		// the end of its buffer). Text, html and the URLs are appended so no piece is lost, while
		// the other fields keep only the last piece.
		String str = new String(ch, start, length);
		
		// Empty string has an effect to remove ad data!
		if (str != null && str.length() > 0) {
			// Text arriving outside an AD element, or after the ad was discarded, is ignored.
			if (newAd != null) {
				if (in_type)     	newAd.setType(str);
				if (in_text)     	newAd.appendText(str);
				if (in_imgUrl)  	newAd.setImgUrl(joined(newAd.getImgUrl(), str));
				if (in_ctypeimgUrl)	newAd.setCtypeimgUrl(joined(newAd.getCtypeimgUrl(), str));
				if (in_bgimgUrl)	newAd.setBgimgUrl(joined(newAd.getBgimgUrl(), str));
				if (in_curl)     	newAd.setCurl(joined(newAd.getCurl(), str));
                if (in_turl)        newAd.setTurl(joined(newAd.getTurl(), str));
                if (in_ctype)       newAd.setCtype(str);
				if (in_bgcolor)  {
				    // If the setter throws, bgcolor is left null, and a "T" ad then fails
				    // validation.
				    try {
				        newAd.setBgcolor(str);
				    }
				    catch (IllegalArgumentException e) {
				        newAd.setBgcolor(null);
				    }
				}
				if (in_txcolor) {
				    try {
				        newAd.setTxcolor(str);
				    }
                    catch (IllegalArgumentException e) {
                        newAd.setTxcolor(null);
                    }
				}
				if (in_html)		newAd.appendHtml(str);
			}
		} else {	
            // A zero-length piece inside type, curl or turl discards the whole current ad, so
            // nothing is added when its COLL closes.
            if (newAd != null && (in_type || in_curl ||  in_turl)) {
		        newAd = null;
		    }
		}

	}

	/** The piece after the text read so far, or the piece alone when it is the first. */
	private static String joined(String head, String piece) {
		// For example, a head of "ab" and a piece of "cd" give "abcd", while a null head gives
		// just "cd".
		return head == null ? piece : head + piece;
	}
}
