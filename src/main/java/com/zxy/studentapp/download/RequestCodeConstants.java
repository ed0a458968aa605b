/*
 * Holds the shared request-code constant INSTALL_CODE, valued 101.
 */
package com.zxy.studentapp.download;

public class RequestCodeConstants {
    public static final int INSTALL_CODE = 101;
}
