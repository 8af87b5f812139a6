/*
 * Wraps a topicList of CurrentTopic entries alongside BaseBean's status and error fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class CurrentTopicBean extends BaseBean {
	public List<CurrentTopic> topicList;
}
