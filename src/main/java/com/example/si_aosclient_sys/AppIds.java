/*
 * Declares an empty final class with no fields or methods.
 */
package com.example.si_aosclient_sys;

public final class AppIds {
}
