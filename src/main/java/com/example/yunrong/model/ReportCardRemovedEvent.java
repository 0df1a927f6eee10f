/*
 * A field-less class whose instances differ only by their type.
 */
package com.example.yunrong.model;

public class ReportCardRemovedEvent {
}
