/*
 * An empty interface in the protocol package that declares no methods.
 */
package net.daum.mobilead.protocol;

public interface AdBaseListener {
}
