/*
 * Stand-in for the T store in-app purchase library's item use answer, written from this project's
 * callers, which read nothing of it.
 */
package com.feelingk.iap.net;

public class ItemUse {
}
