/*
 * Sets, changes or checks the private folder's security answer; bindView reads the mode once from
 * the intent. In check mode (1) the spinner is swapped for a text view that shows the stored
 * question, and the typed answer is compared with the stored one. In the other modes the spinner's
 * question and the typed answer are saved to VideoPrefs. Each exit path here goes through
 * finishWith, so the caller gets a result code before the activity ends.
 */
package com.prisario.music.activity.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lb.library.AndroidUtil;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import app.videoplayer.prefs.VideoPrefs;
import online.video.hd.videoplayer.R;
import util.ToastUtil;

/**
 * The private folder's security question. Extra "key_operation_type": 0 sets a question and its
 * answer (skippable when started by the first password setup, which passes no extra), 2 changes
 * them, 1 asks the stored question for a forgotten password. Ends with RESULT_OK when the question
 * was set, skipped or answered right, RESULT_CANCELED on back.
 */
public class QuestionActivity extends BaseActivity implements View.OnClickListener {
    private int operationType;
    private Spinner questionSpinner;
    private EditText answerEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_question;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // A missing extra defaults to 0, the set mode; whether the extra was passed at all is
        // checked again for the skip button.
        operationType = getIntent().getIntExtra("key_operation_type", 0);
        CustomToolbarLayout toolbar = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbar.setBackNavigation(this, getString(operationType == 2 ? R.string.reset_secrecy
                : operationType == 1 ? R.string.security_question : R.string.secrecy_setting));
        questionSpinner = (Spinner) findViewById(R.id.question_spinner);
        answerEdit = (EditText) findViewById(R.id.answer_edit);
        findViewById(R.id.question_ok).setOnClickListener(this);
        View skip = findViewById(R.id.question_skip);
        skip.setOnClickListener(this);
        // Skip appears only when no mode extra was passed.
        skip.setVisibility(getIntent().hasExtra("key_operation_type") ? View.GONE : View.VISIBLE);
        if (operationType == 1) {
            questionSpinner.setVisibility(View.GONE);
            TextView questionText = (TextView) findViewById(R.id.question_text);
            questionText.setVisibility(View.VISIBLE);
            questionText.setText(VideoPrefs.getInstance().getSecurityQuestion());
        }
    }

    @Override
    public void onClick(View v) {
        VideoPrefs prefs = VideoPrefs.getInstance();
        if (v.getId() == R.id.question_skip) {
            // Skipping is recorded in VideoPrefs and still reports RESULT_OK.
            prefs.setQuestionSkip(true);
            finishWith(RESULT_OK);
            return;
        }
        String answer = answerEdit.getText().toString().trim();
        // An empty or whitespace-only answer does nothing and keeps the screen open.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        if (operationType == 1) {
            // With no stored answer the check cannot succeed, so the screen ends as cancelled.
            if (TextUtils.isEmpty(prefs.getSecurityAnswer())) {
                ToastUtil.show(this, R.string.security_question_not_set);
                finishWith(RESULT_CANCELED);
            } else if (answer.equalsIgnoreCase(prefs.getSecurityAnswer())) {
                finishWith(RESULT_OK);
            } else {
                // A wrong answer only shows a message; the user can try again any number of times.
                ToastUtil.show(this, R.string.security_answer_wrong);
            }
            return;
        }
        // The set and change modes both store the spinner's question as text and clear the skip
        // flag, so a later check no longer treats the setup as skipped.
        prefs.setSecurityQuestion(String.valueOf(questionSpinner.getSelectedItem()));
        prefs.setSecurityAnswer(answer);
        prefs.setQuestionSkip(false);
        finishWith(RESULT_OK);
    }

    private void finishWith(int result) {
        setResult(result);
        AndroidUtil.end(this);
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED);
    }
}
