/*
 * Single-method callback that receives the EpubMainActivity instance through playBack.
 */
package com.zxy.studentapp.business.epub.inter;

import com.zxy.studentapp.business.epub.activity.EpubMainActivity;

public interface EPUBImpl {
    public void playBack(EpubMainActivity epubMainActivity);
}
