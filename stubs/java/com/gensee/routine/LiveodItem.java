// Stand-in for the Gensee live-class SDK's data type LiveodItem (only passed through callbacks; stays empty).
package com.gensee.routine;

public class LiveodItem {
}
