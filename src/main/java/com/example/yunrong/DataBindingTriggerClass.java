package com.example.yunrong;

/**
 * Empty class with no members. Nothing in the shown code refers to it.
 */
public class DataBindingTriggerClass {
}
