package net.zalvetia.entity;

/**
 * <p>
 * The GWT application requires any entities to be any <a
 * href="http://code.google.com/webtoolkit/doc/latest/tutorial/RPC.html">GWT
 * object</a>. The GWTFriendly interface could be implemented by classes which
 * from any other layer. This interface helps to generate a GWT object instance.
 * </p>
 * 
 */
public interface GWTFriendly {
	/**
	 * @return GWT object instance type's object
	 */
	Object toGWT();
}
