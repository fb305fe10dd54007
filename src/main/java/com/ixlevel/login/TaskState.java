/*
 * The outcome of one login step: succeeded or failed.
 */
package com.ixlevel.login;

public enum TaskState {
    SUCCESS, ERROR
}
