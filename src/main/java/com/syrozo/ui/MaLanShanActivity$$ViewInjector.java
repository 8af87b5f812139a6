/*
 * Binds six views of a MaLanShanActivity from a source by ID and clears them again. inject casts
 * each found view into the matching target field. reset sets those same six fields back to null.
 */
package com.syrozo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syrozo.ui.widget.actionbar.TwoImageTabTitleActionBar;
import com.tianyue.R;

public class MaLanShanActivity$$ViewInjector {
    /**
     * Each findRequiredView call looks up one ID in source, and the quoted field description is
     * used in the error raised when that view is absent. The result is then cast to the field's
     * declared type, so a view of another type at that ID fails at the cast. inject must run
     * before the activity reads any of these fields.
     */
    public static void inject(ButterKnife.Finder finder, final com.syrozo.ui.MaLanShanActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.answer_button_text, "field 'mAnswerButtonTextView'");
        target.mAnswerButtonTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.questions_listview, "field 'mQuestionListview'");
        target.mQuestionListview = (ListView) view;
        view = finder.findRequiredView(source, R.id.help, "field 'mHelpView'");
        target.mHelpView = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.answered, "field 'mAnsweredView'");
        target.mAnsweredView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.answer_question, "field 'mAnswerQuestionView'");
        target.mAnswerQuestionView = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
        target.mActionBar = (TwoImageTabTitleActionBar) view;
    }

    /**
     * Nulls exactly the six fields that inject assigned, so the activity keeps no reference to
     * those views afterwards.
     */
    public static void reset(com.syrozo.ui.MaLanShanActivity target) {
        target.mAnswerButtonTextView = null;
        target.mQuestionListview = null;
        target.mHelpView = null;
        target.mAnsweredView = null;
        target.mAnswerQuestionView = null;
        target.mActionBar = null;
    }
}
