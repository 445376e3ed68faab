/*
 * Declares an empty class with no fields or methods.
 */
package com.elriren.zone.download.strategy;

public class RemoteFileHeadParse {
}
