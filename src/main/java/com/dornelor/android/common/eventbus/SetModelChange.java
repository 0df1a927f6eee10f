/*
 * Defines an empty class whose instances carry no data.
 */
package com.dornelor.android.common.eventbus;

public class SetModelChange {
}
