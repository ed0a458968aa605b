/*
 * Declares an empty subclass that inherits everything from EntryActivity.
 */
package com.zxy.studentapp.wxapi;

public class WXEntryActivity extends EntryActivity {
}
