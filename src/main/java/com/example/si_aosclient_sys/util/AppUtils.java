/*
 * Declares an empty public class with no members.
 */
package com.example.si_aosclient_sys.util;

public class AppUtils {
}
