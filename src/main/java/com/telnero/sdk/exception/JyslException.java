/*
 * Checked exception with no added state; callers catch it by type alone.
 */
package com.telnero.sdk.exception;

public class JyslException extends Exception {
}
