/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.symetro.xcomm;

public class DataBindingTriggerClass {
}
