// Stand-in for the Gensee live-class SDK's document data type AbsAnno (no document server here, so it stays empty).
package com.gensee.pdu;

public class AbsAnno {
}
