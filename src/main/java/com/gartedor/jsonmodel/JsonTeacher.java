package com.gartedor.jsonmodel;

/**
 * A teacher of a sign-up course; nothing reads its members.
 */
public class JsonTeacher {
}
