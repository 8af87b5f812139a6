/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.syrozo.ui.topic;

import com.syrozo.BaseActivity;

public class ReplyTopicActivity extends BaseActivity {
}
