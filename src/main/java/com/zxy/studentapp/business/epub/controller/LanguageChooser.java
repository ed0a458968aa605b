/*
 * Builds a multi-choice dialog from the tome index and language names passed as arguments; checked
 * rows are tracked in chosen in click order, and OK hands the first two to
 * EpubMainActivity.refreshLanguages.
 */
package com.zxy.studentapp.business.epub.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择两种语言平行阅读(参数：tome 书的位置，lang 书的语言)
 */
public class LanguageChooser extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Argument keys are the string resources tome and lang, so the caller must put its values
        // under the same strings.
        final int tome = getArguments().getInt(getString(R.string.tome));
        String[] languages = getArguments().getStringArray(getString(R.string.lang));
        final List<Integer> chosen = new ArrayList<Integer>();
        return new AlertDialog.Builder(getActivity())
                .setMultiChoiceItems(languages, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Removes by value, since remove(int) would drop by list position instead;
                        // checking 2 then 0 gives chosen [2, 0], so 2 is passed before 0.
                        if (isChecked) chosen.add(which);
                        else chosen.remove(Integer.valueOf(which));
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With one or three rows checked, OK only closes the dialog.
                        if (chosen.size() == 2) {
                            ((EpubMainActivity) getActivity()).refreshLanguages(tome, chosen.get(0), chosen.get(1));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
