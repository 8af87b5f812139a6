/*
 * An empty subclass of BaseActivity that adds no members of its own.
 */
package com.syrozo.ui.topic;

import com.syrozo.BaseActivity;

public class CreatTopicActivity extends BaseActivity {

}
