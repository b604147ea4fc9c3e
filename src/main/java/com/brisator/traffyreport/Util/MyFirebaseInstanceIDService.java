/*
 * Empty class with no members and no supertype.
 */
package com.brisator.traffyreport.Util;

public class MyFirebaseInstanceIDService
{
}
