package com.ixlevel.login.domain;

import com.ixlevel.login.TaskState;

/** The result of one login task: its state, a message to show, and a task-specific value. */
public class TaskStateVo {
    public TaskState state;
    public String msg;
    public Object obj;
}
