/*
 * Declares an empty utility class that has no members.
 */
package com.brabevia.kmlib.kmprintsdk.utils;

public class BitmapUtils
{
}
