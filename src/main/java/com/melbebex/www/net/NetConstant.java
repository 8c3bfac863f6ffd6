/*
 * Declares an empty class with no fields or methods.
 */
package com.melbebex.www.net;

public class NetConstant {
}
