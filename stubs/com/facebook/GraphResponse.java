/*
 * Stand-in for the Facebook SDK, a sign-in service: Facebook 17 comes as AARs whose dependencies
 * are not served.
 */
package com.facebook;

public class GraphResponse {
}
