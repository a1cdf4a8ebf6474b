package com.lorlator.chengyusuji.Event;

/**
 * Posted when the user's teacher changed.
 */
public class TeacherEvent {
}
